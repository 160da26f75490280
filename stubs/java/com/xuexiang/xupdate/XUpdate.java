/*
 * Stand-in for XUpdate's entry (com.xuexiang.xupdate.XUpdate), which is not served: downloads a file over HTTP
 * (okhttp3) into the app's files, reporting start, progress, completion and errors on the main thread.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XUpdate {
    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder build() {
            return this;
        }

        public void download(String url, OnFileDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            listener.onStart();
            File file = new File(context.getFilesDir(), fileName(url));
            new Thread(() -> {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            float progress = total > 0 ? done / (float) total : 0;
                            main.post(() -> listener.onProgress(progress, total));
                        }
                    }
                    main.post(() -> {
                        if (listener.onCompleted(file)) _XUpdate.startInstallApk(context, file);
                    });
                } catch (Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }).start();
        }

        private static String fileName(String url) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            name = query < 0 ? name : name.substring(0, query);
            return name.isEmpty() ? "update.apk" : name;
        }
    }
}
