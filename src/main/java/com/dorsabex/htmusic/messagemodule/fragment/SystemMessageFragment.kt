/*
 * Shows a paged list of system messages fetched by NetWork.getsystem, with the same page counter
 * and in-place list as the pending-message screen, plus two extra views on the adapter. A footer
 * marks that a later page came back empty. A header holding an empty-state picture and text
 * appears whenever the list has no rows. Refresh and load more remove the footer before they
 * request. Each response adds or removes the header after the list is updated, so the header check
 * must come after the list changes.
 */
package com.dorsabex.htmusic.messagemodule.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.adapter.SystemMessageFragmentAdapter
import com.dorsabex.htmusic.messagemodule.bean.SystemMessageBean
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout
import com.dorsabex.htmusic.util.UMengUtil
import okhttp3.Headers

class SystemMessageFragment : BaseFragment() {

    internal var systemMessageFragmentAdapter: SystemMessageFragmentAdapter? = null

    internal var dataBeanList: MutableList<SystemMessageBean.DataBean> = ArrayList()
    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore
    /**
     * One-based page number. Load more raises it before the request and doError lowers it again,
     * while an empty later page leaves it where it is.
     */
    internal var page = 1

    var upmsg : HomeActivity.UpdateMsg? = null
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
        systemMessageFragmentAdapter = SystemMessageFragmentAdapter(activity!!, dataBeanList)
        // upmsg is copied only once here, so it must be set on the fragment before
        // onActivityCreated runs.
        systemMessageFragmentAdapter?.upmsg = upmsg
        view!!.findViewById<RecyclerView>(R.id.fans_recycler).adapter = systemMessageFragmentAdapter
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(view!!.findViewById<SuperSwipeRefreshLayout>(R.id.fans_swipe_refresh), activity!!, object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onRefresh() {


                page = 1

                // Removes the no-more-data footer so that a new load can add rows below the list.
                // RecyclerView rejects adapter changes while it scrolls or lays out, so the
                // removal is skipped then and the footer stays.
                if (systemMessageFragmentAdapter != null && systemMessageFragmentAdapter!!.footerLayoutCount > 0) {
                    if (view!!.findViewById<RecyclerView>(R.id.fans_recycler).scrollState == RecyclerView.SCROLL_STATE_IDLE && !view!!.findViewById<RecyclerView>(R.id.fans_recycler).isComputingLayout) {
                        systemMessageFragmentAdapter!!.removeAllFooterView()
                    }
                }

                initdata()
            }

            override fun onLoadMore() {
                page++
                if (systemMessageFragmentAdapter != null && systemMessageFragmentAdapter!!.footerLayoutCount > 0) {
                    if (view!!.findViewById<RecyclerView>(R.id.fans_recycler).scrollState == RecyclerView.SCROLL_STATE_IDLE && !view!!.findViewById<RecyclerView>(R.id.fans_recycler).isComputingLayout) {
                        systemMessageFragmentAdapter!!.removeAllFooterView()
                    }
                }
                initdata()
            }

            override fun onPullDistance(distance: Int) {

            }

            override fun onPushDistance(distance: Int) {

            }
        })
    }

    private fun initdata() {


        com.dorsabex.htmusic.toolmodule.net.NetWork.getsystem(activity!!, page.toString(), object : com.dorsabex.htmusic.toolmodule.net.NetWork.TokenCallBack {

            override fun doError(msg: String) {
                // Rolls back the raise from onLoadMore. For example, a failed request for page 5
                // leaves page at 4, so the next load more asks for page 5 again.
                if (page > 1) {
                    page--
                }
                interfaceRefreshLoadMore.setStopRefreshing()
            }

            override fun doResult() {
                interfaceRefreshLoadMore.setStopRefreshing()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                interfaceRefreshLoadMore.setStopRefreshing()

                val reply = JSON.parseObject(resultData, SystemMessageBean::class.java)
                if (reply != null
                        && reply.getData() != null
                        && !reply.getData().isEmpty()) {
                    if (page == 1) {
                        dataBeanList.clear()
                    }
                    dataBeanList.addAll(reply.getData())
                    // Notifies here when rows were added. An empty page 1 clears the list and
                    // notifies below; on an empty later page only the footer changes.
                    systemMessageFragmentAdapter!!.notifyDataSetChanged()
                } else {
                    if (page != 1) {
                        // An empty later page adds the footer and keeps page unchanged. If page 3
                        // is empty, page stays 3 and the next load more asks for page 4.
                        systemMessageFragmentAdapter!!.addFooterView(LayoutInflater.from(activity).inflate(R.layout.no_more_data_text, null))
                    } else {
                        dataBeanList.clear()
                        systemMessageFragmentAdapter!!.notifyDataSetChanged()
                    }
                }
                // Runs after every successful response, so the empty-state header follows the list
                // whichever branch ran above.
                if (dataBeanList == null || dataBeanList.isEmpty()) {
systemMessageFragmentAdapter?.let{
    // Any existing header stops a new one from being added, so repeated empty loads show only one
    // empty view.
    if (systemMessageFragmentAdapter!!.headerLayoutCount == 0) {
                        //空展示
                        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, view!!.findViewById<RecyclerView>(R.id.fans_recycler), false)
                        val emptyText: TextView = emptyView.findViewById(R.id.tv_empty)
                        emptyText.text = getString(R.string.no_todo_list)
                        emptyView.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.img_none_message)
                        systemMessageFragmentAdapter!!.addHeaderView(emptyView)
                    }

                }
                } else {
                    // Rows exist, so all headers are removed, including an empty view added
                    // earlier.
                    systemMessageFragmentAdapter!!.removeAllHeaderView()
                }


            }



        })

    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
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
