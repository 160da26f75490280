/*
 * Extends an order. A number dialog offers preset day counts, and the chosen count is sent with
 * the contract id. Success toasts the server's message and reloads the order through getData.
 * Failure only toasts the error.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.CommonDialog
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

/**
 * 延期
 */
class btnDelayListener(private val activity: RecruiterOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Preset day choices, all within the 30-day cap stated in the dialog hint.
        val list = arrayListOf("3", "5", "7", "15", "30")
        CommonDialog.showInputNumDialog(activity, "延长合作", "(只能延长一次,最长只能延长30天)", list, null, "天", false, { input ->
            NetWork.getdelay(activity, activity.mContractBean.id, input.toInt(), object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    toast(JSON.parseObject(resultData, BaseBean::class.java).msg)
                    activity.getData()
                }

                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        })
    }
}
