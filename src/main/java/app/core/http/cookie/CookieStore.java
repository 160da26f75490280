package app.core.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /**
     * 保存cookie
     *
     * @param url     url地址
     * @param cookies cookie
     */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /**
     * 加载cookie
     *
     * @param url url地址
     */
    List<Cookie> loadCookie(HttpUrl url);
}
