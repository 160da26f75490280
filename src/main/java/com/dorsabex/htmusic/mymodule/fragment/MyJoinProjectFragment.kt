/*
 * Shows a paged, sortable list of the current user's involved projects, loaded from the server and
 * filtered by a type taken from the fragment arguments. onActivityCreated calls initdata, which
 * reads the type, wires pull-to-refresh, load-more and two sort buttons, then fetches page 1. Each
 * fetch passes mType, order and mPage to NetWork.getmusicancontract; a successful reply is parsed
 * and merged into mList by bindData, which either creates the adapter or redraws it. mPage, order
 * and mList are shared by the listeners, the network callbacks and the adapter, so each action
 * sets them before calling getData.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.MyInvolvedmusicanBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.UMengUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_myjoinproject.view.*
import okhttp3.Headers

class MyJoinProjectFragment : BaseFragment() {

    /**
     * Built lazily by setAdapter and reused across pages.
     */
    private var mAdapter: DateOrEmptyAdapter<MyInvolvedmusicanBean.DataBean>? = null
    /**
     * One-based page number sent to the server; load-more raises it and a refresh or sort change
     * resets it to 1.
     */
    private var mPage = 1
    var mType = "99"  //全部：99  已面试:98  已签约：10
    /**
     * Sent unchanged as the sort parameter; only the two sort buttons change it.
     */
    private var order: String = "desc"//时间排序方式 升序（asc）和降序（desc）
    /**
     * The single backing list handed to the adapter, so it is cleared and appended in place rather
     * than replaced.
     */
    val mList: MutableList<MyInvolvedmusicanBean.DataBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_myjoinproject

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initdata()

    }

    private fun initdata() {
        // The arguments must exist, or the non-null assertion throws; judgeNull wraps the "type"
        // value before it becomes the filter.
        mType = judgeNull(arguments!!.getString("type"))
        // Both gestures set mPage before fetching, so the reply handlers can tell a fresh first
        // page from an appended one.
        view.srl.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                mPage++
                getData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }
        })

        // Selecting descending order highlights this button, greys the other and reloads from page
        // 1.
        view.tv_desc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                order = "desc"
                mPage = 1
                view.tv_desc.setTextColor(activity!!.resources.getColor(R.color.quanyue_color))
                view.tv_desc.setBackgroundColor(activity!!.resources.getColor(R.color.color_CCFFFD))
                view.tv_asc.setTextColor(activity!!.resources.getColor(R.color.text_color))
                view.tv_asc.setBackgroundColor(activity!!.resources.getColor(R.color.toolbar_botom_devicer))
                getData()
            }

        })

        // Mirrors the descending button with the colours swapped.
        view.tv_asc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                order = "asc"
                mPage = 1
                view.tv_asc.setTextColor(activity!!.resources.getColor(R.color.quanyue_color))
                view.tv_asc.setBackgroundColor(activity!!.resources.getColor(R.color.color_CCFFFD))
                view.tv_desc.setTextColor(activity!!.resources.getColor(R.color.text_color))
                view.tv_desc.setBackgroundColor(activity!!.resources.getColor(R.color.toolbar_botom_devicer))
                getData()
            }

        })
        // First load uses the default type, descending order and page 1.
        getData()
    }

    private fun getData() {
        NetWork.getmusicancontract(activity!!, mType, order, mPage.toString(), object : NetWork.TokenCallBack {

            override fun doNext(resultData: String, headers: Headers?) {
                // When isSuccess is false nothing is bound, so the list keeps its previous rows.
                var bean = JSON.parseObject(resultData, MyInvolvedmusicanBean::class.java)
                var data = bean.data
                if (bean.isSuccess) {
                    bindData(data)
                }
            }

            // On failure any running refresh or load-more is stopped so the spinner does not hang.
            override fun doError(msg: String) {
                msg.toast()
                if (view?.srl != null && view.srl.isRefreshing) {
                    view.srl.finishRefresh()
                }
                // A failed load-more undoes its increment, e.g. page 3 fails, mPage returns to 2
                // and the next pull asks for 3 again.
                if (view?.srl != null && view.srl.isLoading) {
                    view.srl.finishLoadmore()
                    mPage--
                }

            }

            // Stops whichever indicator is still running; the view checks skip this when the
            // fragment's view is gone.
            override fun doResult() {
                if (view?.srl != null && view.srl.isRefreshing) {
                    view.srl.finishRefresh()
                }
                if (view?.srl != null && view.srl.isLoading) {
                    view.srl.finishLoadmore()
                }
            }
        })

    }

    private fun bindData(data: List<MyInvolvedmusicanBean.DataBean>?) {
        // A reply that arrives after the view is gone has nothing to show.
        if (view == null) return
        if (data != null && data.size > 0) {
            // Page 1 comes from a refresh, a sort change or the first load, so it replaces the old
            // rows and allows load-more again; later pages are appended.
            if (mPage == 1) {
                mList.clear()
                view.srl.isLoadmoreFinished = false
            }
            mList.addAll(data)
        } else {
            // An empty later page means the server has no more rows, so load-more is switched off
            // until a page-1 reply turns it back on.
            if (mPage != 1) {
                view.srl.isLoadmoreFinished = true
            }
        }
        // The adapter is built on the first successful response, and again for a new view, and then
        // reused, because it holds mList itself and only needs a redraw.
        if (mAdapter == null || view.rv?.adapter == null) {
            setAdapter()
            view.rv?.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun setAdapter() {
        // Uses the item layout for rows and the empty layout when mList has no rows, with a fixed
        // text and image for that case.
        mAdapter = object :DateOrEmptyAdapter<MyInvolvedmusicanBean.DataBean>(activity!!, R.layout.item_participate, R.layout.layout_empty, mList) {
            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setText(R.id.tv_empty, getString(R.string.no_project))
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_myattend)
            }


            override fun bindData(holder: BaseViewHolder, data: MyInvolvedmusicanBean.DataBean, position: Int) {
                val imageView =holder.getView<ImageView>(R.id.project_image)
                // Reads sea_require_member and head_info without safe calls, unlike the text
                // fields below.
                AvatarUtil.showAvatar(mContext,data.sea_require_member.head_info.link.toString(),imageView)
                holder.setText(R.id.registration_name, data.project?.project_title)
                holder.setText(R.id.project_musicans_name, data.sea_require_member?.nickname)
                holder.setText(R.id.project_arrangements, data.work_type?.title)
                holder.setText(R.id.project_time, StringUtils.nullToEmpty(data.created_at))
                val projectTypeId = data.project?.project_type_id
                // Types 1, 2 and 3 each get their own label image; any other value leaves the
                // image the view already holds.
                when (projectTypeId) {
                    1 -> holder.setImageResource(R.id.lable_iv, R.mipmap.img_project2)
                    2 -> holder.setImageResource(R.id.lable_iv, R.mipmap.img_project1)
                    3 -> holder.setImageResource(R.id.lable_iv, R.mipmap.img_project3)
                }
                // In the "10" list the row's musician_status_text wins and status_text is the
                // fallback when it is null or empty.
                if ("10" == mType) {
                    if (data.musician_status_text.isNotNullOrEmpty()) {
                        holder.setText(R.id.registration_status, data.musician_status_text)
                    } else {
                        holder.setText(R.id.registration_status, data.status_text)
                    }

                } else {
                    // Status 2 takes its status text and price from the attached contract; every
                    // other status reads them from the row itself.
                    when (data.status) {
                        2 -> {
                            holder.setText(R.id.registration_status, data?.contract?.musician_status_text)
                            // A money value of "0" or "0.00" shows a fixed label instead of a
                            // price; any other value gets a "¥" prefix, e.g. "150" shows as
                            // "¥150".
                            holder.setText(R.id.progect_price, if (data?.contract?.money == "0" || data?.contract?.money == "0.00") "无偿" else "¥" + data?.contract?.money)
                        }
                        else -> {
                            holder.setText(R.id.registration_status, data.status_text)
                            holder.setText(R.id.progect_price, if (data.money == "0" || data.money == "0.00") "无偿" else "¥" + data.money)
                        }
                    }
                }
                // The click opens the same detail screen each time, but the id and whether the row
                // object is passed depend on mType and status.
                holder.itemView.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        when (mType) {
                            "99"-> {
                                // For statuses 1 and 3 the row's own id and the row are sent; for
                                // other statuses the contract's id is sent with no row.
                                if(data.status==1|| data.status==3){
                                    //乐队邀请乐手待同意|| 自由人报名待处理
                                    ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.id.toString(),data)
                                }else{
                                    ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.contract?.id.toString(),null)
                                }
                            }
                            "98"-> {
                                //已面试
                                ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.id.toString(),data)
                            }
                            "10"->{
                                //已签约
                                if(data.status==0){
                                    ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.id.toString(),null)
                                }else{
                                    ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.id.toString(),data)
                                }
                            }
                            else ->{
                                // Any type not matched above opens by row id with no row.
                                ActivityBuilder.openMusicanOrderDetailActivity(context!!,data.id.toString(),null)

                            }

                        }
                    }

                })
            }
        }

    }

    /**
     * Closes the analytics page timing started in onActivityCreated.
     */
    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

}
