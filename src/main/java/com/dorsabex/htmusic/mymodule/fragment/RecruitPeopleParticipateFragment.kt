/*
 * Shows a paged, pull-to-refresh list of the people who signed up for the project whose id arrives
 * in the "id" argument, and lets the user filter that list by selection status and by work type.
 * initData wires the refresh layout and the two filter buttons; each of them sets mPage, status or
 * work_type_id and then calls getData, which reads those fields when it builds the request. A
 * successful reply goes to bindData, which edits mList in place, and the row adapter wraps mList
 * directly. Each row can open a chat, a profile, or a confirm dialog that leads to
 * SendContractActivity. The hosting activity must be a SignUpInfoActivity, since the reply handler
 * casts to it to update the tab count.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.adapter.BaominFragmentWorksAdapter
import com.dorsabex.htmusic.mymodule.activity.SendContractActivity
import com.dorsabex.htmusic.mymodule.activity.SignUpInfoActivity
import com.dorsabex.htmusic.mymodule.bean.UserHomeInformationBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean
import com.dorsabex.htmusic.projectmodule.bean.SignUpMusicansBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectTypeWorkDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import java.io.Serializable
import okhttp3.Headers

class RecruitPeopleParticipateFragment : BaseFragment() {
    /**
     * Created lazily by setAdapter on the first bound result and reused until the RecyclerView
     * loses its adapter.
     */
    private var mAdapter: DateOrEmptyAdapter<SignUpMusicansBean.DataBean>? = null

    /**
     * Work types for the second filter, fetched on first use and kept for later dialogs.
     */
    var workTypes: ArrayList<ProjectWorkBean.DataBean>? = null
    /**
     * Project id from the arguments; getData calls toInt on it, so it must hold a decimal integer
     * when a request is sent.
     */
    internal var mId: String = ""
    /**
     * One-based page number; refresh and both filters reset it to 1, and load-more adds one before
     * requesting.
     */
    var mPage = 1
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended to rather
     * than replaced.
     */
    private val mList: MutableList<SignUpMusicansBean.DataBean> = mutableListOf()
    /**
     * Sent as the work-type filter; it stays empty until a type is picked in showWorkTypeDialog.
     */
    private var work_type_id: String = ""
    /**
     * Sent as the status filter; empty means no status filter, which is what the "0" choice maps
     * to.
     */
    private var status: String = ""

    /**
     * Largest single-reply size seen so far; the tab count is pushed only when a reply is larger,
     * so it never goes down.
     */
    var count: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.simple_refershlist_activity
    }

    /**
     * initData runs here because it looks up widgets through view!!, which already exists at this
     * point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initData()
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    private fun initData() {
        val bundle = this.arguments
        mId = bundle?.getString("id").judgeNull()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    mPage = 1
                    getData()
                }

                override fun onLoadmore(refreshlayout: RefreshLayout) {
                    mPage++
                    getData()
                }
            })
        // The status filter offers fixed ids "0", "1" and "2"; only "0" is rewritten, to an empty
        // status.
        view!!.findViewById<TextView>(R.id.screen_01).setOnClickListener {
            val types = mutableListOf<ProjectWorkBean.DataBean>(
                ProjectWorkBean.DataBean("全部", "0"),
                ProjectWorkBean.DataBean("未选定", "1"),
                ProjectWorkBean.DataBean("已选定", "2")
            )
            SelectTypeWorkDialog(context!!, types, object : SelectTypeWorkDialog.Back {
                override fun back(id: String, name: String) {
                    val view = view!!.findViewById<TextView>(R.id.screen_01)
                    view.text = name
                    mPage = 1
                    status = if (id == "0") {
                        ""
                    } else {
                        id
                    }
                    getData()
                }
            }).show()
        }
        // The work-type filter fetches its options once per fragment instance through getTypeWork.
        view!!.findViewById<TextView>(R.id.screen_02).setOnClickListener {
            getTypeWork(mId)
        }
        // Loads page 1 with no filters once the listeners are in place.
        getData()
    }

    fun getData() {
        (context as BaseActivity).showLoadingView(context)
        // Arguments in order: status filter, an always-empty string, work-type filter, project id
        // as Int, and page as text.
        NetWork.getEnrollList(activity!!, status,"", work_type_id, mId.toInt(),mPage.toString(),
            object : NetWork.TokenCallBack {
                override fun doError(msg: String) {
                    msg.toast()
                    // A failed load-more steps the page back, so the next one asks for the same page.
                    if (view?.findViewById<SmartRefreshLayout>(R.id.srl)?.isLoading == true) mPage--
                }

                // Both finish calls run because either a pull-to-refresh or a load-more may have
                // started this request, while the screen and its view are still there.
                override fun doResult() {
                    (context as BaseActivity?)?.hideLoadingView()
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore()
                }
                override fun doNext(resultData: String, headers: Headers) {
                    // A reply that arrives after the view is gone has nothing to show.
                    if (view == null) return

                    val reply = JSONObject.parse(resultData)
                    val data = (reply as JSONObject).getJSONArray("data")
                    // Log each entry in chunks of 100 characters
                    for (o in data.orEmpty()) {
                        // For example, a 250-character entry logs characters 0–100, 100–200 and
                        // 200–250, then stops because 300 exceeds 250.
                        var nextInt = 0
                        val format = o.toString()
                        while (true) {
                            val i = nextInt + 100
                            val end = if (i > format.length) format.length else i
                            val substring = format.substring(nextInt, end)
                            Log.e("返回:", substring)
                            if (i > format.length) break
                            nextInt = i
                        }
                    }
                    // The same reply is parsed a second time into a typed bean for binding.
                    val appBean: SignUpMusicansBean = Gson().fromJson(
                        resultData,
                        SignUpMusicansBean::class.java
                    )
                    val beans = appBean.data
                    if (appBean.isSuccess) {
                        bindData(beans)
                        // Compares only this reply's size, so a page of 20 after a page of 20
                        // leaves the tab count at 20.
                        if (count < beans.size) {
                            count = beans.size
                            (activity as SignUpInfoActivity).setTabCounts(1, count)

                        }
                    }
                }
            })
    }

    /**
     * Four cases: page 1 with rows replaces mList and re-enables load-more; a later page with rows
     * appends; page 1 with none clears mList; a later page with none marks load-more as finished.
     */
    private fun bindData(list: List<SignUpMusicansBean.DataBean>?) {
        if (list != null && list.isNotEmpty()) {
            if (mPage == 1) {
                mList.clear()
                view!!.findViewById<SmartRefreshLayout>(R.id.srl).setLoadmoreFinished(false)
            }
            mList.addAll(list)
        } else {
            if (mPage == 1) {
                mList.clear()
            } else {
                val layout = view!!.findViewById<SmartRefreshLayout>(R.id.srl)
                layout.setLoadmoreFinished(true)
            }
        }
        // The adapter is created on the first result, and again for a new view, and wraps mList
        // itself, so later in-place changes only need a notify.
        if (mAdapter == null || view!!.findViewById<RecyclerView>(R.id.rv).adapter == null) {
            setAdapter()
            val view = view!!.findViewById<RecyclerView>(R.id.rv)
            view?.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Binds one sign-up per row, plus an empty layout with its own image and text through
     * bindEmptyData.
     */
    private fun setAdapter() {
        mAdapter =
            object :
                DateOrEmptyAdapter<SignUpMusicansBean.DataBean>(
                    activity!!,
                    R.layout.item_recruitpeopleparticipate,
                    R.layout.layout_empty, mList
                ) {
                override fun bindEmptyData(holder: BaseViewHolder) {
                    holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_musician)
                    holder.setText(R.id.tv_empty,getString(R.string.no_siguup_people_tip))
                }

                override fun bindData(helper: BaseViewHolder, data: SignUpMusicansBean.DataBean, position: Int) {
                    val avatar = helper.getView<ImageView>(R.id.project_image)
                    // The avatar link, nickname and work-type title are inserted into string
                    // templates, so a null value shows up as the text "null" rather than failing.
                    AvatarUtil.showAvatar(mContext,"${data.sea_member.head_info.link}", avatar)
                    helper.setText(R.id.registration_name, "${data.sea_member.nickname}")
                    helper.setText(
                        R.id.registration_status,
                        getString(R.string.credit_score,data.sea_member.musician_credit_score)
                    )
                    helper.setText(
                        R.id.registration_sing_see,
                        "${data.work_type.title}"
                    )
                    // Both "0" and "0.00" count as no charge; any other amount, e.g. "150", is
                    // shown after the price prefix as "报价¥150".
                    val offer = if (data.money == "0"||data.money == "0.00") {
                        "无偿"
                    } else {
                        "报价¥"+data.money
                    }
                    helper.setText(
                        R.id.registration_offer,
                        offer
                    )
                    val expectedTime = "预计用时 " + data.creation_days + "天"
                    helper.setText(R.id.registration_expect, expectedTime)

                    val remark = data.remark
                    if (remark == null || remark.isEmpty()) {
                        helper.setVisible(R.id.tv_item_desc, false)
                    } else {
                        helper.setVisible(R.id.tv_item_desc, true)
                        helper.setText(R.id.tv_item_desc, remark)
                    }

                    // Fetches the member's home info first, because the chat screen needs the
                    // nickname and avatar link.
                    helper.getView<android.view.View>(R.id.tv_item_contact).setOnClickListener {
                        NetWork.gethomeinfo(context!!,"${data.uid}","1", object : NetWork.TokenCallBack {
                            override fun doError(msg: String) {
                                msg.toast()
                            }

                            override fun doResult() {
                            }

                            override fun doNext(resultData: String, headers: Headers) {
                                val userInfoBean = JSON.parseObject(resultData, UserHomeInformationBean::class.java)
                                // A reply that fails to parse, or that has no data, opens nothing
                                // and shows no message.
                                if(userInfoBean==null){
                                    return
                                }
                                if(userInfoBean.data==null){
                                    return
                                }
                                // A missing head_info passes an empty avatar link to the chat
                                // screen.
                                ActivityBuilder.openSingleChatActivity(activity!!, "${data.uid}", userInfoBean.data.nickname,userInfoBean.data.head_info?.link ?: "")
                            }

                        })
                    }

                    helper.getView<android.view.View>(R.id.registration_selected).setOnClickListener {
                        selectMusican(data)
                    }
                    helper.getView<android.view.View>(R.id.item_go).setOnClickListener {
                        ActivityBuilder.openUserInfoActivity(activity!!, "${data.uid}", "1")
                    }
                    val lv = helper.getView<GridView>(R.id.musicans_lv)
                    // Rows are recycled, so the grid's adapter is set to null when there are no
                    // works; otherwise works from an earlier row would still show.
                    if(data.sea_member.works.size>0){
                        helper.setVisible(R.id.musicans_lv, true)
                        val adapter = BaominFragmentWorksAdapter(data.sea_member.works,mContext)
                        lv.adapter=adapter
                    }else{
                        helper.setVisible(R.id.musicans_lv, false)
                        lv.adapter=null
                    }
                    // Status 1 shows the select button; any other status shows the
                    // already-selected marker instead.
                    if (data.status == 1) {
                        helper.setVisible(R.id.registration_selected, true)
                        helper.setVisible(R.id.registration_has_selected, false)
                    } else {
                        helper.setVisible(R.id.registration_selected, false)
                        helper.setVisible(R.id.registration_has_selected, true)
                    }
                }
            }
    }

    /**
     * On confirm, passes the whole row bean to SendContractActivity under "param"; the cast
     * requires DataBean to be Serializable, or it throws ClassCastException.
     */
    fun selectMusican(bean: SignUpMusicansBean.DataBean) {
        DialogUtil.showDoubleBtnDialog(
            activity!!,
            "确定选定",
            "【${bean.sea_member.nickname}】\n接单，并向TA发送签约协议",
            "取消",
            "确定"
        ) { result ->
            if (result) {
                val intent = Intent(context!!, SendContractActivity::class.java)
                intent.putExtra("param", bean as Serializable)
                startActivity(intent)
            }
        }
    }

    /**
     * The work-type list is fetched once and then cached in workTypes. The return inside apply exits
     * getTypeWork, since apply is inline.
     */
    private fun getTypeWork(id: String) {
        // A cached list, even an empty one, skips the network and opens the dialog directly.
        workTypes?.apply {
            showWorkTypeDialog()
            return
        }
        // No loading view is shown here, and doResult does nothing.
        NetWork.getTypeWork(context!!, id, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doNext(resultData: String, headers: Headers) {
                val appBean: ProjectWorkBean = Gson().fromJson(
                    resultData,
                    ProjectWorkBean::class.java
                )
                // Stores the list before showing the dialog, because showWorkTypeDialog reads workTypes with !!.
                workTypes = appBean.data
                showWorkTypeDialog()
            }

            override fun doResult() {
            }
        })
    }

    /**
     * Unlike the status filter, the chosen id is stored as is, so an id of "0" is sent as "0".
     */
    private fun showWorkTypeDialog() {
        SelectTypeWorkDialog(context!!, workTypes!!, object : SelectTypeWorkDialog.Back {
            override fun back(id: String, name: String) {
                val view = view!!.findViewById<TextView>(R.id.screen_02)
                view.text = name
                work_type_id = id
                // A new type restarts at page 1, so bindData replaces the list instead of
                // appending to it.
                mPage = 1
                getData()
            }
        }).show()
    }
}
