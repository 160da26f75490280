/*
 * Shows a paged list of pending messages fetched by NetWork.getwait, keeping the current page
 * number in page and the rows in dataBeanList, which the adapter reads directly. onActivityCreated
 * sets up the adapter and the swipe layout, whose refresh and load-more callbacks set page and
 * then call initdata. Each response either replaces the list (page 1) or appends to it, and then
 * the adapter is notified. A failed load-more steps page back. Coming back to the screen through
 * onResume or onHiddenChanged reloads from page 1.
 */
package com.dorsabex.htmusic.messagemodule.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.adapter.PendingMessageFragmentAdapter
import com.dorsabex.htmusic.messagemodule.bean.PendingMessageBean
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout
import com.dorsabex.htmusic.util.UMengUtil
import okhttp3.Headers

class PendingMessageFragment : BaseFragment() {

    internal var pendingMessageFragmentAdapter: PendingMessageFragmentAdapter? = null

    internal var dataBeanList: MutableList<PendingMessageBean.DataBean> = ArrayList()
    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore
    /**
     * One-based page number, sent to the server as text. onLoadMore raises it before the request,
     * so doError must lower it again when the request fails.
     */
    internal var page = 1

    /**
     * Copied to the adapter only once, in initEvent, so a value set after onActivityCreated does
     * not reach the adapter.
     */
    var upmsg: HomeActivity.UpdateMsg? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initEvent()
        UMengUtil.startPage(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.systemmessagefragment
    }

    private fun initView() {
    }

    private fun initEvent() {
        initdata()
        // The adapter holds dataBeanList itself, so doNext edits that list in place and only has
        // to notify.
        pendingMessageFragmentAdapter = PendingMessageFragmentAdapter(activity!!, dataBeanList)
        view!!.findViewById<RecyclerView>(R.id.fans_recycler).adapter = pendingMessageFragmentAdapter
        pendingMessageFragmentAdapter?.upmsg = upmsg
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(view!!.findViewById<SuperSwipeRefreshLayout>(R.id.fans_swipe_refresh), activity!!, object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onRefresh() {
                page = 1
                initdata()
            }

            override fun onLoadMore() {
                page++
                initdata()
            }

            override fun onPullDistance(distance: Int) {

            }

            override fun onPushDistance(distance: Int) {

            }
        })
    }

    fun initdata() {

        com.dorsabex.htmusic.toolmodule.net.NetWork.getwait(activity!!, page.toString(), object : com.dorsabex.htmusic.toolmodule.net.NetWork.TokenCallBack {
            override fun doError(msg: String) {
                // Undoes the raise from onLoadMore so a retry asks for the same page. For example,
                // a failed request for page 4 leaves page at 3.
                if (page > 1) {
                    page--
                }
                interfaceRefreshLoadMore.setStopRefreshing()
            }

            override fun doResult() {
                // Every callback stops the refresh animation, so the spinner ends on success and
                // on failure alike.
                interfaceRefreshLoadMore.setStopRefreshing()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                interfaceRefreshLoadMore.setStopRefreshing()
                val reply = JSON.parseObject(resultData, PendingMessageBean::class.java)
                // An empty page 1 empties the list; an empty later page leaves it untouched.
                if (reply != null
                        && reply.getData() != null
                        && !reply.getData().isEmpty()) {
                    // With a first page of 10 rows, loading page 2 with 10 more rows leaves 20
                    // rows.
                    if (page == 1) {
                        dataBeanList.clear()
                    }
                    dataBeanList.addAll(reply.getData())
                } else {
                    if (page == 1) {
                        dataBeanList.clear()
                    }
                }
                pendingMessageFragmentAdapter!!.notifyDataSetChanged()

            }
        })
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing the fragment again triggers a reload. Hiding it leaves the list as it is.
        if (!hidden) {
            page = 1
            initdata()
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1, so the list is replaced rather than appended to.
        page = 1
        initdata()
    }


}
