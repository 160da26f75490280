/*
 * Shows the signups for one recruitment order as a paged list that can be filtered by status and
 * by work type. initdata reads the order id from the arguments and connects pull-to-refresh,
 * load-more and the two filter popups to getData. Each filter change sets mPage back to 1 before
 * calling getData. getData sends the current filters and page to the server, and bindData either
 * replaces or extends mList, which the one adapter reads directly. The largest reply size seen so
 * far is passed to the host as the first tab's count, so the host activity must be a
 * SignUpInfoActivity.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.SignUpInfoActivity
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean
import com.dorsabex.htmusic.projectmodule.bean.SelectedMusicansBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectTypeWorkDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import okhttp3.Headers

/**
 * 乐人报名界面
 * */
class SelectedSignupFragment: BaseFragment() {

    /**
     * Filled from the "id" argument in initdata. getData converts it with toInt, so it must hold
     * only digits before the first request goes out.
     */
    internal var mId: String = ""//招募单id

    /**
     * Starts empty and is sent empty until a type is picked from the second popup.
     */
    private var work_type_id = ""//作品分类的id
    /**
     * Holds the largest data.size from any successful reply and only ever grows. Pages of 10 and
     * then 4 rows leave it at 10, so the tab count stays at 10.
     */
    var count=0
    /**
     * An empty value means no status filter, because the popup turns its "0" choice into an empty
     * string.
     */
    private var require_status = ""//	状态 0全部 1待签约 2未签约 3待付款 4进行中 5已验收 6待评价 7已完成 8已终止
    /**
     * Refresh and every filter change set it back to 1. Load-more adds one before the request is
     * sent.
     */
    private var mPage = 1//页码
    private var mAdapter: DateOrEmptyAdapter<SelectedMusicansBean.DataBean>? = null
    val mList = mutableListOf<SelectedMusicansBean.DataBean>()
    override fun getLayoutId(): Int {
        return R.layout.simple_selectedlist_activity
    }


    /**
     * Page tracking starts here and is closed in onPause.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initdata()
    }

    private fun initdata() {

        //获取传递的id
        mId  = arguments?.getString("id").judgeNull()

        // A refresh asks for page 1 again, and bindData then clears the old rows. A load-more asks
        // for the next page, whose rows are appended.
        view.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadmoreListener(object:OnRefreshLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                mPage++
                getData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage=1
                getData()
            }
        })

        //筛选状态的弹框
        view.findViewById<TextView>(R.id.screen_01).setOnClickListener {
            // The ids 0 to 8 match the require_status codes, and the labels match the ones the
            // adapter shows for each row.
            val list=ArrayList<ProjectWorkBean.DataBean>()
            list.add(ProjectWorkBean.DataBean("全部","0"))
            list.add(ProjectWorkBean.DataBean("待签约","1"))
            list.add(ProjectWorkBean.DataBean("签约失败","2"))
            list.add(ProjectWorkBean.DataBean("待支付","3"))
            list.add(ProjectWorkBean.DataBean("进行中","4"))
            list.add(ProjectWorkBean.DataBean("已验收","5"))
            list.add(ProjectWorkBean.DataBean("待评价","6"))
            list.add(ProjectWorkBean.DataBean("已完成","7"))
            list.add(ProjectWorkBean.DataBean("已终止","8"))
            val dialog = SelectTypeWorkDialog(context!!,list,object: SelectTypeWorkDialog.Back {
                override fun back(id: String, name: String) {
                    val textview = view.findViewById<TextView>(R.id.screen_01)
                    textview.text = name
                    mPage = 1
                    // Picking 已完成 sends "7", while picking 全部 sends an empty string so that no
                    // status filter is applied.
                    require_status = if (id == "0") "" else id
                    getData()
                }
            })
            dialog.settitle("状态选择")
            dialog.show()
        }
        //筛选作品的弹框
        view.findViewById<TextView>(R.id.screen_02).setOnClickListener {

            // The list of work types depends on this order, so the order id is passed to the
            // fetch.
            getTypeWork(mId)

        }

        // The first load asks for page 1 with no filters set.
        getData()
    }

    //获取列表
    fun getData(){
        // The arguments go in this order: status filter, work type, an empty string, order id as
        // an Int, then page number as text.
        NetWork.getcontractlist(this.activity!!,require_status,work_type_id,"",mId.toInt(),mPage.toString(),object: NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // A reply that arrives after the view is gone has nothing to show.
                if (view == null) return
                val bean = JSON.parseObject(resultData, SelectedMusicansBean::class.java)
                val data = bean.data
                if(bean.isSuccess){
                    bindData(data)
                    if(count<data.size){
                        count = data.size
                        (this@SelectedSignupFragment.activity as SignUpInfoActivity).setTabCounts(0,count)
                    }
                }
            }

            override fun doError(msg: String) {
                toast(msg)
                // A failed load-more steps the page back, so the next one asks for the same page.
                if (view?.findViewById<SmartRefreshLayout>(R.id.srl)?.isLoading == true) mPage--
            }

            // Both indicators are stopped because either a refresh or a load-more may have started
            // this request, while the view is still there.
            override fun doResult() {
                view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore()
            }

        })
    }

    /**
     * A non-empty reply replaces mList on page 1 and is appended on later pages. An empty or null
     * reply on page 1 clears mList. An empty or null reply on a later page turns load-more off but
     * leaves mPage where it was.
     */
    private fun bindData(list: List<SelectedMusicansBean.DataBean>?) {
        if (list!=null&&list.size>0){
            if(mPage==1){
                mList.clear()
                // A new first page allows load-more again.
                view.findViewById<SmartRefreshLayout>(R.id.srl).setLoadmoreFinished(false)
            }
            mList.addAll(list)
        }else{
            //如果数据是空的 而且是第一页 此时没有数据返回 还要显示空布局
            if (mPage==1){
                mList.clear()
            }else{
                view.findViewById<SmartRefreshLayout>(R.id.srl).setLoadmoreFinished(true)
            }
        }

        // The adapter is built once over mList, and again for a new view, and later results only
        // trigger a full redraw.
        if(mAdapter==null||view.findViewById<RecyclerView>(R.id.rv).adapter==null){
            setAdapter()
            view.findViewById<RecyclerView>(R.id.rv).adapter=mAdapter
        }else{
            mAdapter?.notifyDataSetChanged()
        }
    }

    //设置adapter
    private fun setAdapter() {
        // The adapter gets the row layout, the empty layout and mList itself, which it keeps
        // reading after every change. bindEmptyData fills the empty layout with the no-signup
        // image and text, and bindData fills one signup row.
        mAdapter = object : DateOrEmptyAdapter<SelectedMusicansBean.DataBean>(activity!!, R.layout.item_recruitpeopleall,R.layout.layout_empty,mList) {

            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setImageResource(R.id.iv_empty,R.mipmap.img_none)
                holder.setText(R.id.tv_empty,getString(R.string.no_siguup_people_tip))
            }

            override fun bindData(helper: BaseViewHolder, data: SelectedMusicansBean.DataBean, position: Int) {

                AvatarUtil.showAvatar(mContext, data.sea_member.head_info.link.toString(),helper.getView(R.id.project_image))
                helper.setText(R.id.registration_name,data.sea_member.nickname)
                //【1待签约/2未签约/3待付款/4进行中/5已验收/6待评价/7已完成/8已终止】
                val status = when(data.require_status){
                    1-> "待签约"
                    2-> "签约失败"
                    3-> "待支付"
                    4-> "进行中"
                    5-> "已验收"
                    6-> "待评价"
                    7-> "已完成"
                    8-> "已终止"
                    else -> ""

                }

                helper.setText(R.id.registration_status,status)

                //跳转订单详情页
                helper.itemView.setOnClickListener {
                    // The detail screen opens with this row's own id, not with the order id mId.
                    ActivityBuilder.openRecruiterOrderDetailActivity(this@SelectedSignupFragment.context!!,data.id.toString())

                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    /**
     * Filled by getTypeWork. showWorkTypeDialog reads it with !!, so it must only be called after
     * this field has been set.
     */
    var workTypes:ArrayList<ProjectWorkBean.DataBean>?=null


    //获取该项目下的作品的分类
    private fun getTypeWork(id:String){
        // The work type list is fetched once and then reused. If the fetch fails, workTypes stays
        // null and the next click tries again.
        if(workTypes!=null){
            showWorkTypeDialog()
            return
        }
        NetWork.getTypeWork(context!!,id,object:NetWork.TokenCallBack{
            override fun doNext(resultData: String, headers: Headers?) {
                // This reply is parsed with Gson, while getData parses its reply with fastjson.
                val bean = Gson().fromJson(resultData, ProjectWorkBean::class.java)
                workTypes = bean.data
                showWorkTypeDialog()
            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
            }

        })
    }

    private fun showWorkTypeDialog() {
        // The chosen id is stored as it is, with no special case for any value, and no title is
        // set on this popup.
        val dialog = SelectTypeWorkDialog(context!!,workTypes!!,object: SelectTypeWorkDialog.Back {
            override fun back(id: String, name: String) {
                val textview = view.findViewById<TextView>(R.id.screen_02)
                textview.text = name
                //进行筛选
                work_type_id=id
                // Setting the page back to 1 makes bindData replace the current rows instead of
                // appending to them.
                mPage = 1
                getData()
            }
        })
        dialog.show()
    }


}
