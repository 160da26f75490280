/*
 * Quick acceptance: after a dialog warns that it ends the project early, confirming sends
 * getfastcheck, then shows the server's msg and reloads the activity.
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
 * 快速验收
 */
class rapidAcceptanceListener(private val activity: RecruiterOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogUtil.showDoubleBtnDialog(activity, "快速验收", "快速验收后,将会提前结束项目\n" + "确定要快速验收吗?", "取消", "确定") { isConfirm ->
            if (isConfirm) {
                // The request takes, in order, the musician's uid, the project id, the project
                // task id and the contract id, all read from mContractBean when the dialog is
                // confirmed.
                NetWork.getfastcheck(activity, activity.mContractBean.sea_member.uid, activity.mContractBean.project.id, activity.mContractBean.project_task_id, activity.mContractBean.id, object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers) {
                        toast(JSON.parseObject(resultData, BaseBean::class.java).msg)
                        activity.getData()
                    }

                    // An error only shows its message.
                    override fun doError(msg: String) {
                        toast(msg)
                    }

                    override fun doResult() {

                    }
                })
            }
        }
    }
}
