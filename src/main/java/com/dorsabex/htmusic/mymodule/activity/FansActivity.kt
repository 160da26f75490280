/*
 * Shows a paged list of the followers of the user whose uid arrives in the launching intent.
 * initEvent sends the first request and wires pull-to-refresh and load-more to loadPage. loadPage
 * asks for the current page number and, on reply, either replaces or extends dataBeanList. The
 * adapter is built around that same list on the first successful reply and is only notified after
 * that, so the list is always changed in place and never reassigned. The title and the empty-state
 * text both depend on whether uid equals the logged-in uid.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.FansActivityAdapter
import com.dorsabex.htmusic.mymodule.bean.FansBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import okhttp3.Headers

class FansActivity : StandardUiActivity() {

    /**
     * Stays the empty string when the intent carries no uid extra, and is sent to the server as it
     * is.
     */
    private var uid = ""
    /**
     * 1-based page index; it is raised before a load-more request and rolled back in doError if
     * that request fails.
     */
    internal var page = 1
    /**
     * The adapter holds this same list, so it is cleared and filled in place rather than replaced.
     */
    internal var dataBeanList: MutableList<FansBean.DataBean> = mutableListOf()
    internal var fansactivityAdapter :FansActivityAdapter?=null
    override fun initData() {

    }

    override fun initEvent() {
       loadPage()

        findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh).setOnRefreshLoadmoreListener(object :OnRefreshLoadmoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Going back to the first page makes doNext clear the old rows before it adds the
                // new ones.
                page=1
                loadPage()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout) {
                page++
                loadPage()
            }

        })
    }

    override fun initView() {
        if (intent.getSerializableExtra("uid") != null) {
            uid=intent.getStringExtra("uid")
        }

        // Same comparison as the empty-state text uses: a match shows the own-fans title, and
        // anything else, including an empty uid, shows the other-user title.
        if (uid.equals( SaveMessage.getLoginUid(this))){
            setTitleText("我的粉丝")
        }else{
            setTitleText("TA的粉丝")
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_fans
    }

    private fun loadPage() {
        NetWork.getrelationfans(this,uid, page.toString(), object : NetWork.TokenCallBack{
            override fun doError(msg: String) {
                // Undoes the page++ from onLoadmore so the next load-more asks for the same page
                // again; page 1 is never lowered.
                if (page>1){
                    page--
                }
                // Stops both the refresh and the load-more spinner, whichever one started the
                // request; the check skips this when the view is not found.
                if (findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh)!=null){
                    findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh).finishRefresh()
                }
            }

            override fun doResult() {
                if (findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh)!=null){
                    findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.fans_swipe_refresh).finishRefresh()
                }
            }

            override fun doNext(resultData: String, headers: Headers?) {
                var fans = JSON.parseObject(resultData, FansBean::class.java)

                if (fans.data != null && fans.data.size>0){
                    // A first-page reply replaces the rows, and a later page appends, e.g. page 2
                    // with 20 items after 20 gives 40 rows. A reply with no items leaves the list
                    // untouched.
                    if (page==1) dataBeanList.clear()
                    dataBeanList.addAll(fans.data)
                }
                // The first reply creates the adapter over dataBeanList and attaches it to the
                // recycler; later replies only tell it that the shared list changed.
                if (fansactivityAdapter==null){
                    fansactivityAdapter=object :FansActivityAdapter(this@FansActivity ,R.layout.item_fans,R.layout.layout_empty,dataBeanList){
                        override fun bindEmptyData(holder: BaseViewHolder) {
                            holder.setImageResource(R.id.iv_empty,R.mipmap.img_none_fans)
                            if (uid == SaveMessage.getLoginUid(this@FansActivity)){
                                holder.setText(R.id.tv_empty,mContext.getString(R.string.hasnt_fans_anyone))
                            }else{
                                holder.setText(R.id.tv_empty,"暂时还没有人关注TA哦")
                            }

                        }


                    }
                    findViewById<RecyclerView>(R.id.fans_recycler).adapter=fansactivityAdapter
                }else{
                    fansactivityAdapter!!.notifyDataSetChanged()
                }

            }

        })
    }

}
