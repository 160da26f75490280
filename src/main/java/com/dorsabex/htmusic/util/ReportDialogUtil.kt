/*
 * Shows a bottom dialog of report reasons for a given type and sends the reason the user picks
 * against the target id. showReportDialog opens the dialog at once with a progress bar, then fills
 * its list from the network callback. A tap goes through report to reportProject, which sends the
 * report and calls complete(true) only on a successful response. The list is created empty and
 * filled in place, and the adapter is told to refresh afterwards.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.projectmodule.adapter.ReportOperationAdapter
import com.dorsabex.htmusic.projectmodule.bean.ReportOperationBean
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers

object ReportDialogUtil {

    const val REPORT_TYPE_SEA_MUSICIAN = "sea_musician"
    const val REPORT_TYPE_SEA_WORK = "sea_work"
    const val REPORT_TYPE_SEA_PROJECT = "sea_project"
    const val REPORT_TYPE_SEA_CREATE = "sea_create"

    fun showReportDialog(activity: Activity, id: String, type: String, complete: (Boolean) -> Unit) {
        val dialog = Dialog(activity, R.style.BottomDialog)
        val view = View.inflate(activity, R.layout.dialog_report, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.pbar_report)
        val rv = view.findViewById<RecyclerView>(R.id.rv_operation)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

        // The adapter is built on this list before any data arrives. The callback adds rows to it
        // and then calls notifyDataSetChanged.
        val list: MutableList<ReportOperationBean.DataBean> = mutableListOf()
        val adapter = ReportOperationAdapter(list, activity)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // position indexes the same list the callback fills, so taps only work once rows
                // have been added.
                val bean = list[position]
                // Only the reason whose title equals this literal asks for free text. The typed
                // reason becomes the report content, while the other reasons send null.
                if (bean.title == "其他") {
                    DialogUtil.showTitleInputDoubleBtnDialog(activity, activity.getString(R.string.other_reason), activity.getString(R.string.cancel), activity.getString(R.string.confirm2)
                    ) { isOk, reason ->
                        if (isOk) {
                            report(activity, type, bean.id, id, reason, complete)
                        }
                    }
                } else {
                    report(activity, type, bean.id, id, null, complete)
                }
                // This dismissal runs on both paths as soon as the tap is handled, so the reason
                // dialog closes before the input dialog is answered.
                dialog.dismiss()
            }
        })
        rv.adapter = adapter

        // The request starts before dialog.show() is called, and its callback fills the list
        // whenever the response arrives.
        NetWork.getReportItems(activity, type, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                Log.d("举报类型：", "获取成功")
                val bean = Gson().fromJson(resultData, ReportOperationBean::class.java)
                Log.d("条数：", bean.data?.size.toString())
                // If the response is unsuccessful or has no data, the list stays empty but the
                // progress bar is still hidden and the empty list shown.
                if (bean.isSuccess) {
                    if (bean.data != null && bean.data!!.isNotEmpty()) {
                        for (item in bean.data!!) {
                            // Fresh beans carry over only the title and id of each item.
                            list.add(ReportOperationBean.DataBean().apply {
                                setTitle(item.title)
                                setId(item.id)
                            })
                        }
                    }
                }
                progressBar.visibility = View.GONE
                rv.visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            // On error the progress bar is hidden but the list is not made visible.
            override fun doError(msg: String) {
                progressBar.visibility = View.GONE
                Log.d("举报类型：", "获取失败")
            }

            override fun doResult() {
                Log.d("举报类型：", "获取")
            }

        })

        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Together with the bottom gravity, this makes the dialog a full-width sheet as tall as
        // its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    /**
     * Reports the item `id` for the reason `reportId`, which belongs to `type`'s reasons.
     */
    fun report(context: Context, type: String, reportId: String, id: String, content: String?, complete: (Boolean) -> Unit) {
        // reportId is passed as the first id and the target id as projectid.
        reportProject(context, reportId, id, content, complete)
    }

    fun reportProject(context: Context, id: String?, projectid: String?, content: String?, complete: (Boolean) -> Unit) {
        NetWork.reportProject(context, id.judgeNull(), projectid.judgeNull(), content.judgeNull(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = Gson().fromJson(resultData, BaseBean::class.java)
                // complete is called only on success. A failed response toasts the server message
                // and does not call it.
                if (bean.isSuccess) {
                    toast(R.string.report_success)
                    complete(true)
                } else {
                    toast(bean.msg)
                }
            }

            // Network errors are ignored here, so complete is not called and no toast is shown.
            override fun doError(msg: String) {

            }

            override fun doResult() {

            }
        })
    }

}
