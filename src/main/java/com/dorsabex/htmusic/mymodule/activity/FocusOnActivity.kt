/*
 * Shows a paged list of the users that a given uid follows, fetched with NetWork.getrelationfollow
 * and parsed by Gson into FansBean. initView picks the uid and the title, and initEvent loads page
 * 1 and ties refresh and load-more to the shared page counter. loadPage merges each response into
 * dataBeanList, which backs an adapter built on the first successful response and only notified
 * afterwards.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.FansActivityAdapter
import com.dorsabex.htmusic.mymodule.bean.FansBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.activity_fans.*
import okhttp3.Headers

class FocusOnActivity : StandardUiActivity() {
    /**
     * Stays empty unless the intent carries a "uid" extra.
     */
    private var uid = ""
    /**
     * 1-based page number sent as a string; load-more raises it before the request and a failed
     * request lowers it back.
     */
    internal var page = 1
    internal var dataBeanList: MutableList<FansBean.DataBean> = ArrayList()
    internal var fansactivityAdapter: FansActivityAdapter? = null

    override fun initView() {
        if (intent.getSerializableExtra("uid") != null) {
            uid = intent.getStringExtra("uid")
        }

        val loginUid = SaveMessage.getLoginUid(this)

        // Only a uid equal to the logged-in user's selects the first-person title; any other uid,
        // including an empty one, gets the third-person title.
        if (uid == loginUid) {
            setTitleText("我的关注")
        } else {
            setTitleText("TA的关注")
        }
    }

    override fun initData() {

    }

    override fun initEvent() {
        // The first request uses the field's initial page of 1, before the listener is attached.
        loadPage()
        fans_swipe_refresh.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Example: with pages 1 and 2 loaded, load-more sends page 3; if it fails, doError
                // returns page to 2, so the next load-more asks for 3 again.
                page += 1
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

    override fun setLayoutId(): Int {
        return R.layout.activity_fans
    }

    private fun loadPage() {

        NetWork.getrelationfollow(this, uid, page.toString(), object : NetWork.TokenCallBack{
            override fun doNext(resultData: String, headers: Headers?) {

                val fansBean = Gson().fromJson(resultData, FansBean::class.java)
                // Page 1 replaces the list, even when it is empty; a null page, or an empty later
                // page, leaves the list untouched.
                if (page == 1 && fansBean.data != null) {
                    dataBeanList.clear()
                }
                if (fansBean.data != null && fansBean.data.size > 0) {
                    dataBeanList.addAll(fansBean.data)
                }

                // The adapter keeps dataBeanList itself, so later responses reach it through
                // notifyDataSetChanged.
                if (fansactivityAdapter == null) {
                    fansactivityAdapter = object : FansActivityAdapter(this@FocusOnActivity,R.layout.item_fans,R.layout.layout_empty, dataBeanList) {
                        // Fills the empty layout, with text that depends on whether the shown uid
                        // is the logged-in user's.
                        override fun bindEmptyData(holder: BaseViewHolder) {
                            holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_fans)

                            val loginUid = SaveMessage.getLoginUid(this@FocusOnActivity)

                            if (uid == loginUid) {
                                holder.setText(R.id.tv_empty, mContext.getString(R.string.hasnt_foucs_anyone))
                            } else {
                                holder.setText(R.id.tv_empty, "TA暂时还没有关注")
                            }
                        }
                    }

                    fans_recycler.adapter = fansactivityAdapter
                } else {
                    fansactivityAdapter!!.notifyDataSetChanged()
                }
            }




            override fun doError(msg: String) {
                // Page 1 is never decremented, so a failed refresh retries page 1.
                if (page > 1) {
                    page--
                }

                // The synthetic view lookup can return null, and then both finish calls are
                // skipped.
                if (fans_swipe_refresh != null) {
                    fans_swipe_refresh.finishLoadmore()
                    fans_swipe_refresh.finishRefresh()
                }
            }

            override fun doResult() {
                if (fans_swipe_refresh != null) {
                    fans_swipe_refresh.finishLoadmore()
                    fans_swipe_refresh.finishRefresh()
                }
            }
        })

    }
}
