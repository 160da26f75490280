/*
 * Stand-in for OkGo's FileCallback (com.lzy.okgo), which is not served: writes the body into a file in the given
 * folder under the given name, reporting the progress on the main thread as it arrives.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /** Some more of the file has arrived (on the main thread). */
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) throw new java.io.IOException("cannot make " + dir);
        File file = new File(dir, destName);
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final Progress progress = new Progress(done, total);
                main.post(() -> downloadProgress(progress));
            }
        }
        if (total <= 0) {
            final Progress progress = new Progress(done, done);
            main.post(() -> downloadProgress(progress));
        }
        return file;
    }

    @Override
    public void onCacheSuccess(Response<File> response) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void onFinish() {
    }
}
