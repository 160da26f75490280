/*
 * Stand-in for OkGo (com.lzy.okgo), which is not served: only the members the app calls, doing real HTTP through
 * okhttp3 and delivering each result on the main thread. Cookies the server sets are kept in memory and sent back.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final Map<String, Map<String, Cookie>> cookies = new ConcurrentHashMap<>();
    private static final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            Map<String, Cookie> host = cookies.computeIfAbsent(url.host(), h -> new ConcurrentHashMap<>());
            for (Cookie cookie : list) host.put(cookie.name(), cookie);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            Map<String, Cookie> host = cookies.get(url.host());
            return host == null ? new ArrayList<>() : new ArrayList<>(host.values());
        }
    }).build();

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    public static <T> Request<T> put(String url) {
        return new Request<>("PUT", url);
    }

    public static <T> Request<T> delete(String url) {
        return new Request<>("DELETE", url);
    }
}
