/*
 * Shows a paged list of past issues that is filled from the server one page at a time. loadIssues
 * asks NetWork.gethistory for the current page, and its callbacks write into dataBeanList. The
 * adapter shares that same list, so each response changes what the adapter shows before it is
 * notified. Pull-to-refresh sets page back to 1 and load-more moves it forward; both then call
 * loadIssues again. Tapping a row opens FoundActivity with that issue's id.
 */
package com.dorsabex.htmusic.musicianmodule.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.adapter.IssuelistAdapter
import com.dorsabex.htmusic.musicianmodule.bean.IssuelistBean
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil

import kotlinx.android.synthetic.main.issuelist.*

import okhttp3.Headers

class IssuelistActivity : StandardUiActivity() {
    override fun setLayoutId(): Int {

        return R.layout.issuelist
    }




    override fun initEvent() {

    }

    override fun initView() {
        setTitleText("往期列表")
        onViewClick()
    }
    /**
     * lateinit: every load callback calls setStopRefreshing on this, so it has to be assigned
     * before any response arrives.
     */
    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore
    internal var issuelistAdapter: IssuelistAdapter? = null
    /**
     * The adapter keeps this exact instance. The list is changed in place and never reassigned,
     * otherwise the adapter would keep showing the old list.
     */
    internal var dataBeanList: MutableList<IssuelistBean.DataBean> = ArrayList()
    /**
     * Page number sent to the server, starting at 1. Refresh resets it, load-more raises it, and a
     * failed load lowers it again.
     */
    internal var page = 1
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initData() {
        loadIssues()
        recycler.layoutManager = LinearLayoutManager(this@IssuelistActivity)
        issuelistAdapter = IssuelistAdapter(dataBeanList,supportFragmentManager)
        recycler.adapter = issuelistAdapter
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(swipe_refresh,this@IssuelistActivity, object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onPullDistance(distance: Int) {

            }

            override fun onPushDistance(distance: Int) {

            }

            override fun onRefresh() {
                page = 1
                if (issuelistAdapter != null) {
                    if (issuelistAdapter!!.footerLayoutCount > 0) {
                        // The footer is only removed when the list is idle and not laying out,
                        // because RecyclerView rejects adapter changes in the middle of a layout
                        // pass.
                        if (recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE && !recycler.isComputingLayout()) {
                            issuelistAdapter!!.removeAllFooterView()
                        }
                    }
                }
                loadIssues()
            }

            override fun onLoadMore() {
                page++
                if (issuelistAdapter != null) {
                    if (issuelistAdapter!!.footerLayoutCount > 0) {
                        if (recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE && !recycler.isComputingLayout()) {
                            issuelistAdapter!!.removeAllFooterView()
                        }
                    }
                }
                loadIssues()
            }
        })
        // position indexes dataBeanList directly, and the chosen item's id is passed on as a
        // string under "id".
        issuelistAdapter!!.setOnItemClickListener { adapter, view, position ->
            var bundle=Bundle()
            bundle.putString("id",dataBeanList.get(position).id.toString())
            var intent=Intent(this@IssuelistActivity,FoundActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun onViewClick() {

    }


    //加载往期列表当前页
    private fun loadIssues() {
        NetWork.gethistory(this, page.toString(), object : NetWork.TokenCallBack {

            override fun doResult() {
                interfaceRefreshLoadMore.setStopRefreshing()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                interfaceRefreshLoadMore.setStopRefreshing()
                var issues = JSON.parseObject(resultData, IssuelistBean::class.java)
                // New items are appended before the empty check, so the "notting" placeholder
                // shows only when no items have been gathered at all.
                dataBeanList.addAll(issues.data)
                if (dataBeanList.size <= 0) {
                    findViewById<View>(R.id.notting).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.notting).visibility = View.GONE
                }
                if (dataBeanList != null && dataBeanList.size > 0) {
                    // On page 1 the list is cleared and refilled with only this response. This
                    // drops rows left from earlier pages after a refresh.
                    if (page == 1) {
                        dataBeanList.clear()
                        dataBeanList.addAll(issues.data)
                    }
                    issuelistAdapter!!.notifyDataSetChanged()

                    Log.e("ggggggggggggg", "" + dataBeanList)
                } else {
                    // Reached only when the list is empty after appending. Past page 1, a "no more
                    // data" footer is added.
                    if (page != 1) {
                        issuelistAdapter!!.addFooterView(LayoutInflater.from(this@IssuelistActivity).inflate(R.layout.no_more_data_text, null))
                    }
                }


            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
                // Rolls back the increment done by onLoadMore, so the same page is requested next
                // time. For example, if page 3 fails, page goes back to 2 and the next load-more
                // asks for 3 again.
                if (page > 1) {
                    page--
                }

            }

        })
    }

}
