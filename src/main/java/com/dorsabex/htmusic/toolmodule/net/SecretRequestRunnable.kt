/*
 * Performs one request when run: it joins ApiAddress.BASE_URL with api, sends params by
 * requestMethod through HttpUtils, and relays the outcome to callBack. A successful response is
 * also written to CacheUtils under cacheKey after callBack has it.
 */
package com.dorsabex.htmusic.toolmodule.net

import android.content.Context
import android.util.Log

import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils

import okhttp3.Headers

internal class SecretRequestRunnable(private val requestMethod: String,
                                     private val context: Context,
                                     private val api: String,
                                     private val params: HttpParams,
                                     private val callBack: NetWork.TokenCallBack,
                                     private val cacheKey: String) : Runnable {


    override fun run() {

        // BASE_URL is read at this moment, so the htmusic.api property in effect when run()
        // executes decides the host; with the default base, api "/user/works" gives
        // .../api/user/works.
        HttpUtils.request(false, requestMethod, context, ApiAddress.BASE_URL + api, params, object : HttpUtils.DoNext() {
            override fun doNext(responseString: String, headers: Headers?) {
                callBack.doNext(responseString, headers)
                Log.e(cacheKey, "pageCount")
                CacheUtils.setString(context, cacheKey, responseString)
            }

            override fun doError(msg: String) {
                Log.e("TAG", "ERRor!!!!!!!!!")
                callBack.doError(msg)
            }

            override fun doResult() {
                callBack.doResult()
            }
        })
    }
}
