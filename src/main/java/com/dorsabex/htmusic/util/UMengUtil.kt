/*
 * Sends page start and end events, and share events, to the Umeng analytics agent. Each event is
 * labelled with the caller's simple class name. It also uploads the push device token to the
 * server. Page tracking relies on startPage and endPage being called with objects of the same
 * class, so that the names match.
 */
package com.dorsabex.htmusic.util

import android.util.Log
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.umeng.analytics.MobclickAgent
import okhttp3.Headers
import java.util.HashMap

class UMengUtil {
    companion object {
        fun startPage(obj: Any) {
            // The label comes from the runtime class, so subclasses report under their own name.
            MobclickAgent.onPageStart(obj.javaClass.simpleName)
        }

        fun endPage(obj: Any) {
            MobclickAgent.onPageEnd(obj.javaClass.simpleName)
        }

        fun shareSuccess(obj: Any, platform: String) {
            val map = HashMap<String, String>().apply {
                put("activityName", obj.javaClass.simpleName)
                put("platform", platform)
            }
            // Sends the share event under this fixed event id, with the activity name and platform
            // attached.
            MobclickAgent.onEvent(App.mContext, "mxkj.02", map)
        }

        fun updateDeviceToken(deviceToken: String) {
            // The upload result is only logged, and nothing retries it or tells the caller.
            NetWork.setPushId(App.mContext, deviceToken, object : NetWork.TokenCallBack {
                override fun doError(msg: String) {
                    Log.d("上传deviceToken", "失败")
                }

                override fun doNext(resultData: String, headers: Headers?) {
                    Log.d("上传deviceToken", "成功")
                }

                override fun doResult() {
                }

            })
        }
    }
}
