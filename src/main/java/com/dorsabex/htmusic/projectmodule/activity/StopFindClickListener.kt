/*
 * After confirmation, stops publishing the item identified by id through NetWork.stopFind. A reply
 * reaching doNext toasts the server message, reports 1 to onDone (ExtendTimeClickListener reports
 * 2) and dismisses the dialog that was passed in. Errors only toast and keep that dialog open.
 * Declining sends nothing.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Dialog
import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

//点击终止发布
class StopFindClickListener(private val activity: ProjectDetailsActivity, private val id:String,
							private val onDone: (Int) -> Unit,
							private val dialog: Dialog
):View.OnClickListener {
    override fun onClick(view: View) {

		DialogUtil.showDoubleBtnDialog(activity,
				"确定要终止发布吗?", "终止后,该工种将不接收新报名" , "取消", "确定") {

			if (it) {
				NetWork.stopFind(activity, id, object : NetWork.TokenCallBack {
					override fun doNext(resultData: String, headers: Headers) {
						val bean = Gson().fromJson(resultData, BaseBean::class.java)
						toast( bean.msg)
						onDone(1)
						dialog.dismiss()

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
