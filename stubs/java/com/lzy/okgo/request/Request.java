/*
 * Stand-in for OkGo's requests (com.lzy.okgo), which is not served: sends the method with its params through
 * okhttp3 (in the query for GET and DELETE, as a form otherwise) and reports on the main thread. A request with a
 * cache key first answers the body last stored under that key through onCacheSuccess. A request with files, or marked
 * multipart, sends its params and files as a multipart form.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request<T> {
    /**
     * Bodies kept under a cache key live only in this process's memory in this stub, unlike OkGo,
     * which keeps its cache in a database that outlasts a restart.
     */
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private HttpParams params = new HttpParams();
    private String cacheKey;
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean multipart;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> params(HttpParams params) {
        if (params != null) this.params = params;
        return this;
    }

    public Request<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public Request<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /**
     * The tag is dropped in this stub, unlike OkGo, which keeps it on the request so requests can
     * later be cancelled by tag.
     */
    public Request<T> tag(Object tag) {
        return this;
    }

    public Request<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        // Any cache key alone makes the stored body answer first here, whereas OkGo reads its
        // cache only under a cache mode that asks for it.
        final Object cached = cacheKey == null ? null : cache.get(cacheKey);
        if (cached != null) {
            main.post(() -> callback.onCacheSuccess(new Response<>((T) cached, null, 200, null)));
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        if (method.equals("GET") || method.equals("DELETE")) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) query.addQueryParameter(e.getKey(), e.getValue());
            builder.method(method, null);
        } else if (multipart || !files.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                if (e.getValue() != null) form.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            builder.method(method, form.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
            builder.method(method, form.build());
        }
        OkGo.getOkHttpClient().newCall(builder.url(query.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request reports nothing.
                if (call.isCanceled()) return;
                deliver(callback, new Response<>(null, null, -1, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, new Response<>(null, response.headers(), response.code(),
                                new IOException(response.code() + " " + response.message())), false);
                        return;
                    }
                    T body = callback.convertResponse(response);
                    if (cacheKey != null && body != null) cache.put(cacheKey, body);
                    deliver(callback, new Response<>(body, response.headers(), response.code(), null), true);
                } catch (Throwable e) {
                    deliver(callback, new Response<>(null, response.headers(), response.code(), e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        main.post(() -> {
            if (success) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
