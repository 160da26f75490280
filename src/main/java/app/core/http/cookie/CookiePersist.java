package app.core.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 可根据需要自定义保存机制
 */
public class CookiePersist implements CookieStore {
    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        return null;
    }
}
