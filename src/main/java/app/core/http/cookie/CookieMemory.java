package app.core.http.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieMemory implements CookieStore {
    private final HashMap<String, List<Cookie>> cookiesByHost = new HashMap<>();

    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        cookiesByHost.put(url.host(), cookies);
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = cookiesByHost.get(url.host());
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }
}
