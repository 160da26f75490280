/*
 * Shows a bottom-sheet dialog that lists each work entry as a one-line chip, lets the user pick
 * one enabled chip and reports that pick. The chip clicked last is held in te. The bottom button
 * is relabelled on the first pick; it then passes that chip's task_id string and dialogType to
 * Backdata.back and closes, or shows a toast when nothing is picked. dialogType 1 selects one
 * title and any other value selects the other.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.util.ToastUtil

class TypeWorkDialog(context: Context, datas: MutableList<ProjectWorkBean.DataBean>, back: Backdata, dialogType: Int = 0) : Dialog(context, R.style.BottomDialog) {

    private var te: TextView? = null
    private val views = arrayListOf<TextView>()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_type_work, null)
        val c = view.findViewById<MultiLineRadioGroup>(R.id.list)
        for (i in datas) {
            val item = TextView(context)
            item.maxLines = 1
            item.setPadding(10, 10, 10, 10)
            item.setBackgroundResource(R.drawable.btn_bg)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(10, 10, 10, 10)
            item.layoutParams = lp
            item.text = i.title
            // only items with status 3 can be selected
            item.isEnabled = i.task_status == 3
            item.tag = "${i.task_id}"
            item.setOnClickListener {
                // Clearing the previous chip first keeps at most one chip selected, and clicking
                // the chip already selected leaves it selected.
                if (te != null) te!!.isSelected = false
                it.isSelected = !it.isSelected
                // Only the first pick relabels the bottom button, because te is set just after.
                if (te == null) {
                    val btn = view.findViewById<TextView>(R.id.btn_cancel)
                    btn.text = "确定"
                }
                te = it as TextView
            }
            views.add(item)
            c.addView(item)
        }
        val title = view.findViewById<TextView>(R.id.title)
        title.text = if (dialogType == 1) "终止发布" else "延长发布"
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            if (te != null) {
                // The tag was stored as the task_id string, so this cast holds.
                back.back(te!!.tag as String, dialogType)
                dismiss()
            } else {
                ToastUtil.showToast("请选择需要操作的工种")
            }
        }
        setContentView(view)

    }

    override fun show() {
        // Bottom gravity and full width are applied to the window on each show, before the dialog
        // appears.
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()
    }

    interface Backdata {
        fun back(id: String, enabledType: Int)
    }
}
