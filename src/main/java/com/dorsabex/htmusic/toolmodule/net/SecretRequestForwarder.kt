/*
 * Passes every HttpUtils.DoNext callback straight to a NetWork.TokenCallBack, logging an error
 * line first on failure; unlike the caching forwarder, it stores nothing.
 */
package com.dorsabex.htmusic.toolmodule.net

import android.util.Log

import okhttp3.Headers

internal class SecretRequestForwarder(private val callBack: NetWork.TokenCallBack) : HttpUtils.DoNext() {


    override fun doNext(responseString: String, headers: Headers?) {
        callBack.doNext(responseString, headers)
    }

    override fun doError(msg: String) {
        Log.e("TAG", "ERRor!!!!!!!!!")
        callBack.doError(msg)
    }

    override fun doResult() {
        callBack.doResult()
    }
}
