/*
 * Extends the time of the item identified by id. An input dialog offers the preset values 30, 60
 * and 90, and the chosen value is sent with id through NetWork.addTime. A reply reaching doNext
 * toasts the server message, reports 2 to onDone and dismisses the dialog that was passed in.
 * Errors only toast.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Dialog
import android.view.View
import com.google.gson.Gson
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.CommonDialog
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

//延长时间
class ExtendTimeClickListener(private val activity: ProjectDetailsActivity, private val id:String,
							  private val onDone: (Int) -> Unit,
							  private val dialog: Dialog
):View.OnClickListener {
    override fun onClick(view: View) {

		CommonDialog.showInputNumDialog(activity, "延长时间", null, arrayListOf("30", "60", "90"), null, "天", false) {
			NetWork.addTime(activity, id, it, object : NetWork.TokenCallBack {
				override fun doNext(resultData: String, headers: Headers) {
					val bean = Gson().fromJson(resultData, BaseBean::class.java)
					toast( bean.msg)
					onDone(2)
					dialog.dismiss()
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
