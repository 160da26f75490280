/*
 * Shows the user's points total and a month-by-month log of point entries. initData fetches the
 * task log, parses it into info and calls bindData. bindData flattens the nested month groups into
 * one list: header rows carry only a month, and entry rows carry only month_info. The adapter
 * picks the layout for each row by which of the two fields is null. The layout's own back image
 * closes the screen.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.IntegralInfoBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers

class GrowthIntegralActivity: StandardUiActivity() {
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_growth_integral
    }

    override fun initView() {
        // The standard title bar is hidden. The layout supplies its own back button, wired up in
        // initEvent.
        hideTitle(true)
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.requirementsDescribe_finish).setOnClickListener {
            finish()
        }
    }

    var info: IntegralInfoBean? =null;
    override fun initData() {
        showLoadingView()
        NetWork.getTaskLog(this, object : NetWork.TokenCallBack{
            override fun doResult() {
                hideLoadingView()
            }

            override fun doNext(resultData: String, headers: Headers?) {
                info = JSON.parseObject(resultData, IntegralInfoBean::class.java)
               bindData()
            }

            override fun doError(msg: String) {

            }

        })
    }

    fun bindData(){
        // If info or its data is null, Kotlin's null.toString() shows the literal text "null".
        findViewById<TextView>(R.id.growth_integral).text = (info?.data?.integral).toString()
        // Example: two months with 3 and 0 entries give 5 rows: header, three entries, header.
        val list =mutableListOf<IntegralInfoBean.IntegralInfo>()
        info?.let { it ->
            it.data?.let {
                val bean = it
                bean.data?.let {
                    for (m in it){
                        list.add(IntegralInfoBean.IntegralInfo(m.month,null))
                        m.month_data?.let {
                            for (data in it){
                                list.add(IntegralInfoBean.IntegralInfo(null,data))
                            }
                        }
                    }
                }
            }
        }
        mAdapter = object : BaseQuickAdapter<IntegralInfoBean.IntegralInfo, BaseViewHolder>(R.layout.item_growth_integral, list) {
            override fun convert(helper: BaseViewHolder?, item: IntegralInfoBean.IntegralInfo?) {
                // A null month_info marks a header row, and a null item lands here too. Each
                // branch hides the other section, so a recycled view never shows both.
                if (item?.month_info == null) {
                    helper?.setVisible(R.id.item_time,true)
                    helper?.setGone(R.id.item_layout,false)
                    helper?.setText(R.id.item_time,item?.month_time.toString())
                }else{
                    helper?.setVisible(R.id.item_layout,true)
                    helper?.setGone(R.id.item_time,false)
                    helper?.setText(R.id.item_title, item?.month_info?.title.toString())
                    helper?.setText(R.id.item_text, item?.month_info?.remarks.toString())
                    // Every entry is shown as a gain with a "+" prefix.
                    helper?.setText(R.id.item_integral,"+${item?.month_info?.integral}")
                    helper?.setText(R.id.item_timestr, item?.month_info?.create_days.toString())
                }

            }

        }
        findViewById<RecyclerView>(R.id.integral_re).adapter = mAdapter
    }

    /**
     * Replaced by each bindData call, so it always points to the adapter for the latest response.
     */
    private var mAdapter: BaseQuickAdapter<IntegralInfoBean.IntegralInfo, BaseViewHolder>? = null

}
