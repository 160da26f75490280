/*
 * On click, asks for a 终止原因 and, on 确定, sends applyStop for the contract in mContractBean with
 * that text as the reason, then shows the server's msg and reloads the activity.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

internal class TerminationClickListener(private val activity: MusicanOrderDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        DialogUtil.showTitleInputDoubleBtnDialog(activity, "终止原因", "取消", "确定") { isok, input ->
            if (isok) {
                // mContractBean goes through !!, so a null contract at confirm time throws
                // NullPointerException.
                NetWork.applyStop(activity, activity.mContractBean!!.id, input, object : NetWork.TokenCallBack{
                    override fun doError(msg: String) {
                        toast(msg)
                    }

                    override fun doNext(resultData: String, headers: Headers) {
                        // The reply is parsed with Gson into BaseBean only for its msg.
                        toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                        activity.getData()
                    }

                    override fun doResult() {

                    }
                })
            }
        }
    }

}
