/*
 * Shows short toasts centred on the screen with a custom layout, reusing one Toast kept in the
 * companion object. The first call builds and shows it. Later calls either show it again for the
 * same text, limited by lastShowTime, or write the new text into the same view. oldMsg and
 * lastShowTime carry this state from call to call, and showToastUi moves calls onto the UI thread.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.App

class ToastUtil {
    companion object {
        /**
         * Created once with App.mContext and kept for every later call, so all toasts share one
         * view.
         */
        private var toast: Toast? = null

        private var oldMsg: String? = null
        private var lastShowTime: Long = 0
        private var currentTime: Long = 0

        /**
         * Turns the resource id into a string and passes it to the String overload.
         */
        fun showToast(res: Int) = showToast(App.mContext.resources.getString(res))

        @JvmStatic
        fun showToast(s: String?) {
            // Null or empty text is dropped before any state changes.
            if (TextUtils.isEmpty(s)) return
            if (toast == null) {
                toast = Toast(App.mContext)
                toast?.apply {
                    duration = Toast.LENGTH_SHORT
                    setGravity(Gravity.CENTER, 0, 0)
                    val inflate = View.inflate(App.mContext, R.layout.common_toast, null)
                    (inflate.findViewById<View>(R.id.tv_message) as TextView).text = s
                    view = inflate
                    lastShowTime = System.currentTimeMillis()
                    show()
                }
            } else {
                currentTime = System.currentTimeMillis()
                // The same message is shown again only if the clock has moved on since `lastShowTime`.
                if (s == oldMsg) {

                    if (currentTime - lastShowTime > 0) {
                        lastShowTime = currentTime
                        toast?.show()
                    }
                } else {
                    // The new text goes into the existing view, so no second Toast is created.
                    oldMsg = s
                    (toast?.view?.findViewById<View>(R.id.tv_message) as TextView).text = s
                    toast?.show()
                }
            }
            // This runs on every path, so `lastShowTime` ends up holding the latest `currentTime`.
            lastShowTime = currentTime
        }

        fun showToastUi(context: Activity, msg: String) {
            // Detects the UI thread by comparing the current thread's name with "main"; any other
            // thread posts the call through the activity.
            if ("main" == Thread.currentThread().name) {
                showToast(msg)
            } else {
                context.runOnUiThread { showToast(msg) }
            }
        }
    }
}
