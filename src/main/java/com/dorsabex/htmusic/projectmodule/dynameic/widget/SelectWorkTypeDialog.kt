/*
 * The constructor starts a NetWork.getworktype request and builds the list only when the response
 * arrives, so the sheet can appear empty at first. Each row is coloured primary if its id equals
 * the current id, black otherwise, and grey when its title matches a task's work_type_title.
 * Tapping a grey row does nothing. Any other tap moves the highlight, updates the current id and
 * name, calls Back and cancels the dialog. A request error is only shown as a toast.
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
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.getResColor

import okhttp3.Headers

/**
 * Bottom sheet that loads work types over the network. Types already used by a task in
 * mWorkTypeList are greyed out and can't be picked. id and name start as the current selection.
 */
class SelectWorkTypeDialog(context: Context, id: String, name: String, mWorkTypeList: ArrayList<ProjectDetailsBean.DataBean.TaskBean>, back: Back) : Dialog(context, R.style.BottomDialog) {
    /**
     * Seeded from the constructor's id and name. convert compares this id with each row's id to
     * choose the highlight colour.
     */
    var mCurrentWorkTypeId = ""
    var mCurrentWorkTypeName = ""
    /**
     * The TextView last highlighted by a tap. It starts null, so the first tap resets nothing,
     * even if convert has already coloured the current row primary.
     */
    var textview: TextView? = null

    init {
        mCurrentWorkTypeId = id
        mCurrentWorkTypeName = name
        val view1 = LayoutInflater.from(context).inflate(R.layout.select_type_dialog, null)
        view1.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        val recyclerTypes = view1.findViewById<RecyclerView>(R.id.rec_type)
        NetWork.getworktype(context, "", object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val gson = Gson().fromJson(resultData, TypeWorkBean::class.java)
                val data = gson.data
                // If data is empty, no adapter is attached and the list stays blank.
                if (!data.isEmpty()) {
                    val adapter = object : BaseQuickAdapter<TypeWorkBean.DataBean, BaseViewHolder>(R.layout.addtypework_item, data) {
                        override fun convert(helper: BaseViewHolder, item: TypeWorkBean.DataBean) {
                            helper.setText(R.id.projectdetails_lyrics, item.title)
                            if (mCurrentWorkTypeId == item.id) {
                                helper.setTextColor(R.id.projectdetails_lyrics, getResColor(context, R.color.colorPrimary))
                            } else {
                                helper.setTextColor(R.id.projectdetails_lyrics, getResColor(context, R.color.black))
                            }
                            // Work types already in the project are shown greyed out
                            for (task in mWorkTypeList) {
                                if (task.work_type_title == item.title) {
                                    helper.setTextColor(R.id.projectdetails_lyrics, getResColor(context, R.color.edtxnumberColor))
                                }
                            }
                        }
                    }


                    adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, childView: View, position: Int) {
                            val bean = data[position]
                            // Work types already in the project can't be picked again
                            for (task in mWorkTypeList) {
                                val work_type_title = task.work_type_title
                                if (work_type_title == bean.title) {
                                    return
                                }
                            }
                            // Resets the old highlight to black before colouring the tapped row,
                            // so at most one row tracked through textview is primary.
                            textview?.setTextColor(getResColor(context, R.color.black))
                            textview = childView.findViewById<TextView>(R.id.projectdetails_lyrics)
                            textview?.setTextColor(getResColor(context, R.color.colorPrimary))
                            mCurrentWorkTypeId = bean.id
                            mCurrentWorkTypeName = bean.title
                            back.back(mCurrentWorkTypeId, mCurrentWorkTypeName)
                            // The dialog closes right after reporting, so the new highlight is
                            // visible only briefly.
                            cancel()

                        }
                    }

                    recyclerTypes.adapter = adapter
                }
            }

            // The dialog stays open with no list, and only the error message is shown.
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {}
        })
        setContentView(view1)
    }

    /**
     * Before each show, anchors the window at the bottom with full width and content height.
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
