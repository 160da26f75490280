/*
 * Lists the user's collected projects in a pull-to-refresh list that loads one page per request.
 * The page counter drives loadPage: refresh resets it to 1, load-more advances it, and a failed
 * request steps it back. Each response's items go into dataBeanList, which the adapter shares, so
 * later pages only need a change notification.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.CollectListAdapter
import com.dorsabex.htmusic.projectmodule.bean.ProjectListBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import okhttp3.Headers

class CollectActivity : StandardUiActivity() {

    internal var projectFragmentAdapter: CollectListAdapter? = null

    /**
     * Taken from the intent extra when present; loadPage does not pass it to the request.
     */
    private var uid = ""

    /**
     * One-based page index sent with each request; it changes before the request goes out, so it
     * names the page being loaded.
     */
    internal var page = 1
    internal var dataBeanList: MutableList<ProjectListBean.DataBean> = ArrayList()

    override fun initView() {
        setTitleText("我的收藏")
        if (intent.getSerializableExtra("uid") != null) {
            uid = intent.getStringExtra("uid")
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.simple_refershlist_activity
    }

    override fun initData() {

    }

    override fun initEvent() {

        // The first page loads before the listener is attached, so the list is filled without a
        // pull gesture.
        loadPage()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                page++
                loadPage()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                page = 1
                loadPage()
            }


        })

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }


    private fun loadPage() {
        NetWork.getCollectedProjects(this, page.toString(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {

                val bean = JSON.parseObject(resultData, ProjectListBean::class.java)

                // The list is cleared only when page 1 comes back with items, so an empty refresh
                // response keeps the old items on screen.
                if (bean.data != null && bean.data!!.size > 0) {
                    if (page == 1) {
                        dataBeanList.clear()
                    }
                    dataBeanList.addAll(bean.data!!)
                }


                // The adapter is built on the first response and bound to dataBeanList itself, so
                // later responses mutate that list and only notify.
                if (projectFragmentAdapter == null) {
                    projectFragmentAdapter = CollectListAdapter(this@CollectActivity, R.layout.item_project_fragment, R.layout.layout_empty, dataBeanList)
                    findViewById<RecyclerView>(R.id.rv).adapter = projectFragmentAdapter
                } else {
                    projectFragmentAdapter!!.notifyDataSetChanged()
                }
            }


            // Both the refresh and the load-more indicator are closed, because this callback does
            // not know which gesture started the request.
            override fun doResult() {
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }

            override fun doError(msg: String) {
                // Rolls back the failed load-more so the next attempt asks for the same page; for
                // example, page 3 fails, page returns to 2, and the next load-more requests 3
                // again.
                if (page > 1) {
                    page--
                }
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }

        })

    }


}
