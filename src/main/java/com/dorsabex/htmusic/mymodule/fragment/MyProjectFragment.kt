/*
 * Shows a paged, pull-to-refresh list of projects in one of two modes: for the user whose id
 * arrives in the "Uid" argument, or filtered by the "param" status argument with a sort order the
 * user picks. initData reads the arguments, wires refresh, load-more and the sort buttons, then
 * calls getData. getData calls one of two NetWork.getproject overloads, parses the reply with Gson
 * and passes successful data to bindData. bindData merges it into mList, the list the adapter
 * renders. Each trigger sets the shared mPage and order before calling getData, and doError steps
 * mPage back after a failed load-more.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.MyProjectRecruitBean
import com.dorsabex.htmusic.projectmodule.activity.FastAutActivity
import com.dorsabex.htmusic.projectmodule.activity.ReleaseProjectActivity
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.OtherUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_myjoinproject.*

import okhttp3.Headers

class MyProjectFragment : BaseFragment() {

    /**
     * Built lazily by bindData on the first reply, so it stays null until data arrives.
     */
    private var mAdapter: DateOrEmptyAdapter<MyProjectRecruitBean.DataBean>? = null

    /**
     * Sent only in status mode, and holds "desc" or "asc" as set by the two sort buttons.
     */
    private var order = "desc"
    /**
     * A 1-based page number. Page 1 makes bindData replace mList, and any higher page makes it
     * append.
     */
    private var mPage = 1
    var mStatus: String = ""
    /**
     * A non-empty value switches initData, getData and getAdapter into single-user mode; an empty
     * one means status mode.
     */
    var Uid: String = ""
    /**
     * The same list instance is handed to the adapter, so bindData changes it in place and only
     * has to notify the adapter.
     */
    val mList: MutableList<MyProjectRecruitBean.DataBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_myjoinproject
    }

    private fun initData() {
        // Throws if the fragment was created without an arguments bundle.
        mStatus = judgeNull(arguments!!.getString("param"))
        Uid = judgeNull(arguments!!.getString("Uid"))
        srl.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Advanced before the request is made. For example, page 2 becomes 3, and if that
                // request fails, doError brings it back to 2.
                mPage++
                getData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }
        })
        // In user mode the sort row is hidden and tv_tip is shown, so bindData can show the loaded
        // count there.
        if (Uid.isNotNullOrEmpty()) {
            ll_order.visibility = View.GONE
            tv_tip.visibility = View.VISIBLE
        } else {
            ll_order.visibility = View.VISIBLE
            tv_tip.visibility = View.GONE
            tv_desc.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Resetting to page 1 makes the reply replace the list instead of appending a
                    // page in the other order.
                    order = "desc"
                    mPage = 1
                    // The chosen button gets the highlight colours and the other one is dimmed,
                    // and tv_asc does the mirror image.
                    tv_desc.setTextColor(activity!!.resources.getColor(R.color.quanyue_color))
                    tv_desc.setBackgroundColor(activity!!.resources.getColor(R.color.color_CCFFFD))
                    tv_asc.setTextColor(activity!!.resources.getColor(R.color.text_color))
                    tv_asc.setBackgroundColor(activity!!.resources.getColor(R.color.toolbar_botom_devicer))
                    getData()
                }
            })
            tv_asc.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    tv_asc.setTextColor(activity!!.resources.getColor(R.color.quanyue_color))
                    tv_asc.setBackgroundColor(activity!!.resources.getColor(R.color.color_CCFFFD))
                    tv_desc.setTextColor(activity!!.resources.getColor(R.color.text_color))
                    tv_desc.setBackgroundColor(activity!!.resources.getColor(R.color.toolbar_botom_devicer))
                    order = "asc"
                    mPage = 1
                    getData()
                }
            })
        }
        // First load: page 1, and in status mode the order starts as "desc".
        getData()


    }


    private fun getData() {
        if (Uid.isNotNullOrEmpty()) {
            // The user-mode request carries only Uid and the page, so order plays no part here.
            NetWork.getproject(activity!!, Uid, mPage.toString(), object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val mMyProjectRecruitBean =
                            Gson().fromJson(resultData, MyProjectRecruitBean::class.java)

                    val data = mMyProjectRecruitBean.data
                    // When the success flag is false, bindData is skipped and the list on screen
                    // stays as it was.
                    if (mMyProjectRecruitBean.isSuccess) {
                        bindData(data)
                    }
                }

                override fun doError(msg: String) {
                    toast((msg))
                    // The null check covers a reply that arrives after the fragment's view is
                    // gone.
                    if (srl != null && srl.isRefreshing) {
                        srl.finishRefresh()
                    }
                    if (srl != null && srl.isLoading) {
                        srl.finishLoadmore()
                        // Only a failed load-more steps the page back, because a refresh always
                        // starts at page 1.
                        mPage--
                    }
                }

                override fun doResult() {
                    if (srl != null && srl.isRefreshing) {
                        srl.finishRefresh()
                    }
                    if (srl != null && srl.isLoading) {
                        srl.finishLoadmore()
                    }
                }

            })
        } else {
            NetWork.getproject(
                    activity!!,
                    mStatus,
                    order,
                    mPage.toString(),
                    object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers) {
                            val mMyProjectRecruitBean = Gson().fromJson(
                                    resultData,
                                    MyProjectRecruitBean::class.java
                            )
                            val data = mMyProjectRecruitBean.data
                            if (mMyProjectRecruitBean.isSuccess) {
                                bindData(data)
                            }
                        }

                        override fun doError(msg: String) {
                            toast((msg))
                            if (srl != null && srl.isRefreshing) {
                                srl.finishRefresh()
                            }
                            if (srl != null && srl.isLoading) {
                                srl.finishLoadmore()
                                mPage--
                            }
                        }

                        override fun doResult() {
                            // Unlike the user-mode callback, this one finishes both refresh and
                            // load-more without checking which is running.
                            if (srl != null) {
                                srl.finishRefresh()
                                srl.finishLoadmore()
                            }
                        }

                    })
        }
    }

    private fun bindData(list: List<MyProjectRecruitBean.DataBean>?) {
        // A reply that arrives after the view is gone has nothing to show, as in doError.
        if (srl == null) return
        if (!list.isNullOrEmpty()) {
            // Page 1 replaces the list and allows load-more again, and later pages are appended
            // to it. For example, 10 rows followed by a 10-row page 2 give a count of 20.
            if (mPage == 1) {
                mList.clear()
                srl.setLoadmoreFinished(false)
            }
            mList.addAll(list!!)
            // The count is mList.size, the rows loaded so far, so it grows with each appended
            // page.
            tv_tip.text = "共发布" + mList.size + "个项目"
        } else {
            // An empty page after the first stops further load-more until a page-1 reply turns it
            // back on.
            if (mPage > 1) srl.setLoadmoreFinished(true)
        }
        if (mAdapter == null || rv.adapter == null) {
            // The adapter is built on the first response, and again for a new view. The row layout
            // it picks from Uid is therefore fixed from then on.
            mAdapter = getAdapter()
            rv.setAdapter(mAdapter)
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The first layout argument is the row layout and depends on Uid, and mList is passed as the
     * live data list.
     */
    private fun getAdapter(): DateOrEmptyAdapter<MyProjectRecruitBean.DataBean> {

        return object : DateOrEmptyAdapter<MyProjectRecruitBean.DataBean>(
                activity!!,
                if (Uid.isNotNullOrEmpty())
                    R.layout.item_myproject_fragment
                else
                    R.layout.item_myprojectrecruitpeopleall_fragment,
                R.layout.layout_empty,
                mList
        ) {


            override fun bindData(holder: BaseViewHolder, data: MyProjectRecruitBean.DataBean, position: Int) {
                // The status text set here is replaced a few lines below with
                // OtherUtil.getProjectStatus.
                holder.setText(R.id.project_name, StringUtils.nullToEmpty(data.project_title))
                holder.setText(R.id.progect_money, StringUtils.nullToEmpty(data.budget_range_text))
                holder.setText(R.id.progect_time, StringUtils.nullToEmpty(data.created_at))
                holder.setText(R.id.project_musicans_name, StringUtils.nullToEmpty(data.status_text))
                // Only type ids 1, 2 and 3 set an icon, and any other id sets no image.
                when (data.project_type_id) {
                    1 -> {
                        holder.setImageResource(R.id.project_type, R.mipmap.img_project2)
                    }
                    2 -> {
                        holder.setImageResource(R.id.project_type, R.mipmap.img_project1)
                    }
                    3 -> {
                        holder.setImageResource(R.id.project_type, R.mipmap.img_project3)
                    }
                }

                holder.setVisible(R.id.project_type,true)


                val mulrg_type_tag: MultiLineRadioGroup = holder.getView(R.id.mulrg_type_tag)
                val workTypes = data.work_type_arr
                // A recycled row may still hold the previous project's tags, so they are removed
                // before the new ones are added.
                mulrg_type_tag.removeAllViews()
                if (!workTypes.isNullOrEmpty()) {
                    mulrg_type_tag.setChoiceMode(false)
                    mulrg_type_tag.addAll(workTypes)
                }

                val projectstatus = data.project_status

                Log.d("Uid及id", "Uid=" + Uid + " id= " + SaveMessage.getLoginUid(this@MyProjectFragment.context).toString())
                // Another user's projects: show the status only, without hints or the signup link
                if (Uid.isNotNullOrEmpty() && SaveMessage.getLoginUid(this@MyProjectFragment.context).toString() != Uid) {
                    holder.setText(R.id.project_musicans_name,OtherUtil.getProjectStatus(projectstatus).toString())
                    // The image is hidden and the hint cleared because a recycled row may carry
                    // them over from an owner-style row.
                    holder.setVisible(R.id.project_state_image,false)
                    holder.setText(R.id.stats,"")
                }else {
                    holder.setText(R.id.project_musicans_name,OtherUtil.getProjectStatus(projectstatus).toString())
                    // The hint is chosen by project_status. For example, status 3 with enroll_num
                    // 4 gives a hint that names 4 signups, and an unlisted status gives an empty
                    // hint.
                    val hint = when (projectstatus) {
                        1 -> "正在审核,请逛逛再来咯"
                        -1 -> "快去发布吧"
                        5 -> "项目已被举报"
                        2 -> "试试修改后再发布"
                        3 -> "有${data.enroll_num}人报名,快去看看吧"
                        4 -> "发布结束,重新发布"
                        else -> ""
                    }
                    holder.setText(R.id.stats, hint)

                    // 跳转到报名信息页面
                    holder.getView<View>(R.id.project_state_rl).setOnClickListener {
                        ActivityBuilder.openSignupInfoActivity(activity!!, data.id.toString())
                    }
                }

                // Tapping anywhere on the row opens the project detail by id, while the status
                // area opens the signup info instead.
                holder.itemView.setOnClickListener {
                    ActivityBuilder.openProjectDetailActivity(activity!!,data.id.toString())
                }


            }

            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_myproject)
                // Only when Uid matches the logged-in uid is the publish button made visible and
                // labelled, while the click listener below is attached in both cases.
                if (Uid == SaveMessage.getLoginUid(activity)) {
                    holder.setVisible(R.id.btn_empty, true)
                    holder.getView<Button>(R.id.btn_empty).text = "去发布项目"
                    holder.setText(R.id.tv_empty, getString(R.string.no_myproject_tip))
                } else {
                    holder.setText(R.id.tv_empty, getString(R.string.no_project))
                }
                holder.getView<Button>(R.id.btn_empty).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A certified user goes straight to ReleaseProjectActivity. Otherwise a
                        // two-button dialog offers to open FastAutActivity, and dismissing it does
                        // nothing.
                        App.hasCertification { isHas ->
                            if (isHas) {
                                val intent = Intent(this@MyProjectFragment.context!!, ReleaseProjectActivity::class.java)
                                startActivity(intent)
                            } else {

                                DialogUtil.showDoubleBtnDialog(activity!!, "温馨提示", "完成认证，立即发布项目", "忽略", "立即认证", colorCancel = R.color.not_choose_color, colorOk = R.color.quanyue_color) { isConfirm ->
                                    if (isConfirm) {
                                        startActivity(Intent(activity!!, FastAutActivity::class.java))
                                    }
                                }
                            }

                        }
                    }
                })
            }

        }
    }


    /**
     * initData runs here because it uses synthetic view references, which need the fragment's view
     * to exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initData()
    }

    override fun onPause() {
        super.onPause()
        // Closes the page tracking begun by UMengUtil.startPage in onActivityCreated.
        UMengUtil.endPage(this)
    }

}
