/*
 * Sends an appended remark through putaddremark once the remark dialog is confirmed. On success it
 * shows that remark in the evaluation block and hides the button that adds it.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import okhttp3.Headers

/**
 * Runs when the remark dialog closes. Declining it sends nothing. On confirm, remark is sent as the
 * remark for id.
 */
class addRemarkCallback(val activity: RecruiterOrderDetailActivity, private val id: String) : (Boolean, String) -> Unit {
    override fun invoke(isConfirm: Boolean, remark: String) {
        if (isConfirm) {
            // The loading view goes up before the request; doResult hides it, and doError hides it
            // too.
            activity.showLoadingView()
            NetWork.putaddremark(activity, id, remark, object : NetWork.TokenCallBack {
                // The views are filled from the local remark rather than from the reply, so the
                // screen shows what was typed without a reload.
                override fun doNext(resultData: String, headers: Headers) {
                    activity.findViewById<View>(R.id.evaluate_v).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.evaluate_l2).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.evaluate_t2).text = remark
                    activity.findViewById<TextView>(R.id.btn_evaluate).visibility = View.GONE
                    ToastUtil.showToast("追加评论成功")
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                    activity.hideLoadingView()
                }

                override fun doResult() {
                    activity.hideLoadingView()
                }
            })
        }
    }
}
