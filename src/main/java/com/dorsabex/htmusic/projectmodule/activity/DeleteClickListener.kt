/*
 * Confirms, then removes the project shown by ProjectDetailsActivity from the list through
 * NetWork.deleteprojectInfo with its projectid. Any reply reaching doNext is parsed into BaseBean,
 * its message is toasted and the details screen finishes. doError only toasts and leaves the
 * screen open. Declining the dialog sends nothing.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

//删除点击事件
class DeleteClickListener(private val activity: ProjectDetailsActivity): View.OnClickListener {
    override fun onClick(p0: View?) {

        DialogUtil.showDoubleBtnDialog(activity,
                "确定删除", "确定要将此项目从列表中删除吗", "取消", "确定") {
            if (it) {
                NetWork.deleteprojectInfo(activity, activity.projectid, object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers) {
                        // Only msg is read from the reply.
                        val bean = Gson().fromJson(resultData, BaseBean::class.java)
                        toast(bean.msg)
                        activity.finish()
                    }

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
