package app.core.http.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies a server sets in the given store and sends them back with the next requests.
 */
public class CookieJarImpl implements CookieJar {
    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A store that keeps nothing returns null, which OkHttp takes as no cookies.
        List<Cookie> cookies = cookieStore.loadCookie(url);
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }
}
