/*
 * Stand-in for XUpdate's download listener (com.xuexiang.xupdate.service), which is not served.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    /** progress is the share done, 0 to 1; total the file's size in bytes. */
    void onProgress(float progress, long total);

    /** Returns whether the library should go on to install the file itself. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
