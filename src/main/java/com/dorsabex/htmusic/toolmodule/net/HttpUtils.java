/*
 * The first request builds an OkGo request for the method, adds the params and, if asked, a cache
 * key, then executes it with the given StringCallback. The second wraps that path in a
 * StringCallback that hands DoNext the body and headers on success, an error text on failure, and
 * a doResult call in onFinish.
 */
package com.dorsabex.htmusic.toolmodule.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import okhttp3.Headers;

/**
 * Runs one request through OkGo with the given method ("get", "post", "put" or "delete"). With
 * needCache the body is kept under the request's address and answered through onCacheSuccess the
 * next time.
 */
public class HttpUtils {

    public static void request(boolean needCache, String method, Context context, String url, HttpParams params, StringCallback callback) {
        Request<String> request;
        switch (method) {
            case "post":
                request = OkGo.post(url);
                break;
            case "put":
                request = OkGo.put(url);
                break;
            case "delete":
                request = OkGo.delete(url);
                break;
            // Any other string, such as "GET" in capitals or "patch", falls through to a GET
            // request.
            default:
                request = OkGo.get(url);
        }
        request.params(params);
        if (needCache) {
            // The key joins the URL with params' string form, so the same URL with different
            // params is cached under different keys.
            request.cacheKey(url + params);
        }
        request.execute(callback);
    }

    public static void request(boolean needCache, String method, Context context, String url, HttpParams params, final DoNext doNext) {
        request(needCache, method, context, url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                doNext.doNext(response.body(), response.headers());
            }

            @Override
            public void onError(Response<String> response) {
                // A failed response without an exception gives doError an empty string;
                // String.valueOf turns a null message into "null".
                doNext.doError(response.getException() == null ? "" : String.valueOf(response.getException().getMessage()));
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after onSuccess or onError, so doResult comes last in either
                // case.
                doNext.doResult();
            }
        });
    }

    public static abstract class DoNext {
        public abstract void doNext(String responseString, Headers headers);

        public abstract void doError(String msg);

        public abstract void doResult();
    }
}
