/*
 * Stand-in for the Hyphenate (Easemob) chat client's callback (com.hyphenate), a chat service that is not rebuilt here.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
