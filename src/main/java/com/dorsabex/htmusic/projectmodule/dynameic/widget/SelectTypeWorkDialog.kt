/*
 * Shows the given ProjectWorkBean.DataBean items by title in a bottom-anchored list. Tapping a row
 * stores its id and title, passes them to the Back callback, and then cancels the dialog. The
 * adapter is built once in init from the constructor's list. settitle can change the header text
 * at any time after construction.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean

class SelectTypeWorkDialog(context: Context, list: List<ProjectWorkBean.DataBean>, back: Back) :
    Dialog(context, R.style.BottomDialog) {
    /**
     * Both fields stay empty until a row is tapped, and they are updated just before back.back
     * runs.
     */
    var mCurrentWorkTypeId = ""
    var mCurrentWorkTypeName = ""
    var textview: TextView? = null
    var tvTitle: TextView? = null

    init {
        val view1 = LayoutInflater.from(context).inflate(R.layout.select_type_dialog, null)
        tvTitle = view1.findViewById(R.id.tvtitle)
        view1.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        val recyclerTypes = view1.findViewById<RecyclerView>(R.id.rec_type)
        val adapter = object : BaseQuickAdapter<ProjectWorkBean.DataBean, BaseViewHolder>(
            R.layout.addtypework_item,
            list
        ) {
            override fun convert(helper: BaseViewHolder, item: ProjectWorkBean.DataBean) {
                helper.setText(R.id.projectdetails_lyrics, item.title)
            }
        }

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                childView: View,
                position: Int
            ) {

                // position indexes the same list the adapter was built from, so the bean matches
                // the tapped row.
                val bean = list[position]
                mCurrentWorkTypeId = bean.id
                mCurrentWorkTypeName = bean.title
                back.back(mCurrentWorkTypeId, mCurrentWorkTypeName)
                // Runs after the callback. cancel() also triggers any cancel listener the caller
                // set, before the dialog is dismissed.
                cancel()

            }
        }

        recyclerTypes.adapter = adapter
        setContentView(view1)

    }
    /**
     * tvTitle is bound in init, so this works right after construction. If the layout has no
     * tvtitle view, the call is ignored.
     */
    fun settitle(title:String) {
        tvTitle?.text = title
    }

    /**
     * Before each show, sets the window to the bottom, full width and content height.
     */
    override fun show() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        super.show()
    }

    interface Back {
        fun back(id: String, name: String)
    }
}
