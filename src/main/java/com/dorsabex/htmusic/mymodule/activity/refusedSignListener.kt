/*
 * Cancels a contract from the recruiter's order screen: a dialog asks for a reason, and only on
 * confirm are the contract's id and that reason sent; the server's message is then shown and the
 * screen reloads its data.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

/**
 * 取消签约
 */
class refusedSignListener(private val activity: RecruiterOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogUtil.showTitleInputDoubleBtnDialog(activity, "取消签约", "我再想想", "狠心取消", "放弃很疼,给点儿原因疗伤吧") { isConfirm, reason ->
            if (isConfirm) {
                NetWork.getcancelsign(activity, activity.mContractBean.id, reason, object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers) {
                        // The reply is read as a BaseBean only for its msg; getData then refetches
                        // so the screen shows the contract's new state.
                        toast(JSON.parseObject(resultData, BaseBean::class.java).msg)
                        activity.getData()
                    }

                    override fun doError(msg: String) {
                        toast(msg)
                    }

                    // Nothing more runs here after success or error.
                    override fun doResult() {

                    }
                })
            }
        }
    }
}
