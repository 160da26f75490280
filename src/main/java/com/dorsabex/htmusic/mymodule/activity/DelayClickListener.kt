/*
 * Handles a click by asking for an extension length in days and then a reason, and submits both
 * for the activity's current contract. On success it shows the server's message and reloads the
 * activity's data.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.CommonDialog
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

internal class DelayClickListener(private val activity: MusicanOrderDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val days = arrayListOf("3", "5", "7", "15", "30")
        // The chosen value arrives as `it` and is later parsed with toInt, so it must be a numeric
        // string such as "15".
        CommonDialog.showInputNumDialog(activity, "延长合作", "(只能延长一次,最长只能延长30天)", days, null, "天", false) {
            DialogUtil.showTitleInputDoubleBtnDialog(activity, "延长原因", "取消", "确定") { isok, input ->
                if (isok) {
                    // The request is sent only when the reason dialog is confirmed; mContractBean
                    // must already be set, or `!!` throws.
                    NetWork.applyDelay(activity, activity.mContractBean!!.id, it.toInt(), input, object : NetWork.TokenCallBack{
                        override fun doError(msg: String) {
                            toast(msg)
                        }

                        override fun doNext(resultData: String, headers: Headers) {
                            toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                            // Reloads the activity's data so it reflects the submitted extension.
                            activity.getData()
                        }

                        override fun doResult() {

                        }
                    })
                }
            }
        }
    }

}
