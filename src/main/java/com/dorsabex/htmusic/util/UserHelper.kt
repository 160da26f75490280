/*
 * Logs the user out through the network layer and reports the result to complete. On success it
 * clears the cached login flag, stores the response, and passes true. On error it passes false.
 */
package com.dorsabex.htmusic.util

import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils

import okhttp3.Headers

class UserHelper {
    companion object {
        fun logout(complete: (Boolean) -> Unit) {
            NetWork.logout(
                App.mContext,
                object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers?) {
                        CacheUtils.setBoolean(App.mContext, "is_login", false)
                        // The logout response body replaces the cached user JSON rather than
                        // removing it.
                        CacheUtils.setString(App.mContext, "user_json", resultData)
                        complete(true)
                    }

                    override fun doError(msg: String) {
                        complete(false)
                    }

                    override fun doResult() {}
                })
        }
    }
}
