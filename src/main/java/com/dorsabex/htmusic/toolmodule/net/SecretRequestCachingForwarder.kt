/*
 * Relays each HttpUtils.DoNext callback to a NetWork.TokenCallBack. On success it also saves the
 * raw response text in CacheUtils under cacheKey, after the callback has already received it.
 */
package com.dorsabex.htmusic.toolmodule.net

import android.content.Context
import android.util.Log

import com.dorsabex.htmusic.toolmodule.utils.CacheUtils

import okhttp3.Headers

internal class SecretRequestCachingForwarder(private val callBack: NetWork.TokenCallBack,
                                             private val context: Context,
                                             private val cacheKey: String) : HttpUtils.DoNext() {


    override fun doNext(responseString: String, headers: Headers?) {
        callBack.doNext(responseString, headers)
        CacheUtils.setString(context, cacheKey, responseString)
    }

    override fun doError(msg: String) {
        Log.e("TAG", "ERRor!!!!!!!!!")
        callBack.doError(msg)
    }

    override fun doResult() {
        callBack.doResult()
    }
}
