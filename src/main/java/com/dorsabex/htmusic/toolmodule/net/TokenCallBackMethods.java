package com.dorsabex.htmusic.toolmodule.net;

import okhttp3.Headers;

/**
 * The three methods of NetWork.TokenCallBack, declared in Java so that an override may take its
 * arguments as nullable or not.
 */
public interface TokenCallBackMethods {
    void doNext(String resultData, Headers headers);

    void doError(String msg);

    void doResult();
}
