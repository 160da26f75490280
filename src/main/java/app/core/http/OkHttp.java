package app.core.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.core.http.cookie.CookieJarImpl;
import app.core.http.cookie.CookieMemory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp {

    public static final int DEFAULT_TIMEOUT = 30 * 1000;//默认超时时间30秒

    private static Application context;

    private final Handler mainHandler;
    private final OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    /**
     * 单例模式*
     */
    private static class OkHttpHolder {
        private static OkHttp holder = new OkHttp();
    }

    public static OkHttp getInstance() {
        return OkHttpHolder.holder;
    }

    private OkHttp() {
        File cacheFile = new File(context.getExternalCacheDir(), "httpCache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb

        clientBuilder = new OkHttpClient.Builder();
        clientBuilder
                .retryOnConnectionFailure(false) //连接失败时不重试
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache) //设置缓存
                .cookieJar(new CookieJarImpl(new CookieMemory()))
                .build();
        client = clientBuilder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化OkHttp
     */
    public static void init(Application app, String baseUrl) {
        context = app;
    }

    public void toUiThread(Runnable runnable) {
        OkUtil.del(client);
        mainHandler.post(runnable);
    }

    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * 同步请求，调用方读取并关闭返回的Response
     */
    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * 根据Tag取消单个请求
     */
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

    /**
     * 取消全部请求
     */
    public void cancel() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
