/*
 * Shows a contract state log. initData passes four string extras to NetWork.getcontractlog and
 * parses the reply as StateRecordBean. bindData then inflates one item_state_record row per record
 * into ll_container, last record first. An error message is toasted, and the loading view is
 * hidden in doResult.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.StateRecordBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.isNotNullOrEmpty

import okhttp3.Headers

import org.jetbrains.anko.toast

class StateRecordsActivity : StandardUiActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_staterecords
    }

    override fun initView() {
        setLeftButtonImageView(R.mipmap.icon_login_close)
        setTitleText("状态记录")
        onViewClick()
    }

    override fun initData() {
        // A missing extra yields null, which is passed to getcontractlog as is.
        var projectId = intent.getStringExtra("project_id")
        var taskId = intent.getStringExtra("project_task_id")
        var uid = intent.getStringExtra("uid")
        var musicianId = intent.getStringExtra("musician_id")
        showLoadingView()
        NetWork.getcontractlog(this, projectId, taskId, uid, musicianId,
                object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers?) {
                        var json = Gson().fromJson(resultData, StateRecordBean::class.java)
                        // A null or empty list adds no rows; doResult still hides the loading
                        // view.
                        if (json.data == null || json.data.isEmpty()) {
                            return
                        }
                        bindData(json.data)
                    }

                    override fun doError(msg: String) {
                        toast(msg)
                    }

                    override fun doResult() {
                        hideLoadingView()
                    }
                })
    }

    private fun bindData(data: List<StateRecordBean.RecordBean>) {
        // Runs from the last index down to 0, so the newest-listed record sits on top. Example:
        // with 3 records, rows are added for indexes 2, 1 and 0.
        for (index in data.size - 1 downTo 0) {
            var item = data[index]
            var view = View.inflate(this, R.layout.item_state_record, null)
            view.findViewById<TextView>(R.id.tv_title).setText(item.title)
            view.findViewById<TextView>(R.id.tv_time).setText(item.updated_at)
            view.findViewById<View>(R.id.head_view)
                    .setBackgroundResource(if (item.is_end() == 2) R.drawable.bg_selected_red else R.drawable.bg_seekbar_round2)
            // The content block is made visible only for non-empty content. Otherwise rl_content
            // keeps the visibility set in the layout.
            if (item.content.isNotNullOrEmpty()) {
                view.findViewById<View>(R.id.rl_content).visibility = View.VISIBLE
                var tv_content = view.findViewById<TextView>(R.id.tv_content)
                tv_content.setText(item.content)
            }

            // Each row is appended at the end of the container, so screen order follows the loop
            // order.
            findViewById<LinearLayout>(R.id.ll_container).addView(view)
        }
    }

    private fun onViewClick() {
    }

    override fun initEvent() {

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

}
