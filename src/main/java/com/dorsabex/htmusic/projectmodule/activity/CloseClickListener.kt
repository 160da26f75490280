/*
 * Asks for confirmation before closing the project shown by ProjectDetailsActivity, then calls
 * NetWork.stopproject with its projectid. When a reply reaches doNext, the message parsed into
 * BaseBean is toasted and the activity finishes. On doError only the message is toasted and the
 * screen stays open. If the dialog returns false, no request is sent.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

//点击关闭
class CloseClickListener(private val activity: ProjectDetailsActivity): View.OnClickListener {
    override fun onClick(p0: View?) {

        DialogUtil.showDoubleBtnDialog(activity,
                "确定关闭", "关闭后，该项目下的所有工种都将停止发布，确定要关闭吗？", "取消", "确定")  {
            if (it) {
                NetWork.stopproject(activity, activity.projectid, object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers) {

                        val bean = Gson().fromJson(resultData, BaseBean::class.java)
						toast( bean.msg)
                        activity.finish()
                    }

                    override fun doError(msg: String) {
                        toast( msg)
                    }

                    override fun doResult() {

                    }

                })
            }
        }

    }
}
