/*
 * Shows the server's list of level perks, each with a button to claim it or ask about it. initData
 * shows the loading view, fetches the list through NetWork, parses it into data and calls
 * bindData. bindData builds a fresh adapter from data and puts it on the RecyclerView. A
 * successful claim through getequity calls initData again, so the whole list is reloaded from the
 * server and the adapter is replaced, not patched row by row.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.EquityBean
import com.dorsabex.htmusic.mymodule.bean.EquityBean.EquityData
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import okhttp3.Headers

class GrowthEquityActivity: StandardUiActivity() {

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_growth_equity
    }

    override fun initView() {
        setTitleText("我的等级权益")
    }

    override fun initEvent() {

    }

    /**
     * Holds the last parsed list response; bindData dereferences it with !!, so bindData must only
     * run after doNext has set it.
     */
    var data: EquityBean ?= null
    override fun initData() {
        showLoadingView()
        NetWork.getequitylist(this, object : NetWork.TokenCallBack{
            override fun doResult() {
               hideLoadingView()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                data = JSON.parseObject(resultData, EquityBean::class.java)
                bindData();
            }

            override fun doError(msg: String) {

            }

        })
    }

    fun bindData(){
        // A new adapter is built on every load, so any scroll position or row state from the
        // previous adapter is dropped when a claim refreshes the list.
        var adapter = object : BaseQuickAdapter<EquityData, BaseViewHolder>(R.layout.item_growth_equity,  data!!.data as MutableList<EquityData>?) {
            override fun convert(helper: BaseViewHolder?, item: EquityData?) {
                helper?.setText(R.id.equity_title,item?.title.toString())
                helper?.setText(R.id.equity_content,item?.desc.toString())
                // A claimed row gets a disabled "claimed" button. The other branch re-enables the
                // button explicitly, because a recycled view may still carry the disabled state
                // from a claimed row.
                if(item!!.is_equity){
                    helper?.setText(R.id.equity_go,"已领取")
                    helper?.getView<TextView>(R.id.equity_go)!!.isEnabled = false
                }else{
                    helper?.getView<TextView>(R.id.equity_go)!!.isEnabled = true
                    // status_type 1 means the perk can be claimed directly. Any other value, for
                    // example 2, gives the consult label and the chat path below.
                    helper?.setText(R.id.equity_go,if (item.status_type == 1) "立即领取" else "立即咨询")
                    // Binding a row again replaces the earlier listener, so the click always acts
                    // on the item currently bound to this view.
                    helper?.getView<TextView>(R.id.equity_go)?.setOnClickListener {
                        if( item.status_type == 1){
                            getequity(item.id, item.coupon_id)
                        }else{
                            if (App.hasLogin()) {
                                // Opens a single chat with a fixed user ID. Without a login the
                                // user is sent to phone login instead.
                                ActivityBuilder.openSingleChatActivity(this@GrowthEquityActivity, "59267", "小助手", "")
                            } else {
                                goActivity(LoginByPhoneActivity::class.java)
                            }
                        }
                    }
                }
                // The image loads for every row, claimed or not. A null link becomes the text
                // "null" through toString.
                Glide.with(this@GrowthEquityActivity).load(item.imgpic_info?.link.toString()).asBitmap().into(helper?.getView<ImageView>(R.id.equity_img))
            }
        }
    findViewById<RecyclerView>(R.id.equity_re).adapter = adapter;
    }

    /**
     * Sends the perk id and coupon_id. On success it shows a toast and re-runs initData so the
     * claimed state comes from the server. On failure it shows the server's message.
     */
    fun getequity(id:String,coupon_id: String){
        showLoadingView()
        NetWork.getequity(this,id,coupon_id, object :NetWork.TokenCallBack{
            override fun doResult() {
               hideLoadingView()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                ToastUtil.showToast("领取成功")
                initData()
            }

            override fun doError(msg: String) {
               ToastUtil.showToast(msg)
            }

        })
    }

}
