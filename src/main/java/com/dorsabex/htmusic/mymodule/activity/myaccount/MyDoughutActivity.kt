/*
 * Shows the user's fish balance and a paged history of their fish records, and links to cash-out,
 * bank card and help screens. On every resume, onResume fetches the balance and stores it in
 * myDoughnutBean, which the cash-out and bank-card handlers later read. initEvent wires the
 * RecyclerView and the pull-to-refresh and load-more callbacks. Each callback adjusts page and
 * calls initMemberData, which requests one page of records, filtered by type. The reply is
 * flattened into dataBeanList, shared with the adapter, and doResult redraws the list.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.BankcardActivity
import com.dorsabex.htmusic.mymodule.activity.myaccount.adapter.NewDoughListAdapter
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutBean
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutRecordBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog

import okhttp3.Headers

import java.math.BigDecimal

class MyDoughutActivity : StandardUiActivity() {
    override fun isVisibilityBottomPlayer(): Boolean = false
    internal lateinit var appBar: AppBarLayout
    internal lateinit var mRecyclerView: RecyclerView

    internal lateinit var layoutHead:LinearLayout
    internal lateinit var collapsingToolbar:CollapsingToolbarLayout
    /**
     * Null until the first balance reply arrives, so the buttons that read it do nothing or pass
     * null before then.
     */
    var myDoughnutBean: MyDoughnutBean? = null
    var myDoughnutRecordBean: MyDoughnutRecordBean? = null
    var myDoughnutRecordBeanX: MyDoughnutRecordBean.DataBeanX? = null
    internal var data: MyDoughnutBean.DataBean? = null
    private var isNotify = false
    internal var minutes: Int = 0
    internal var hours: Int = 0
    internal var seconds: Int = 0
    private var fishAmount = BigDecimal(0)
    /**
     * The page to request next; set to 1 by refresh and by a filter change, raised by load-more,
     * and lowered again when a load fails.
     */
    private var page = 1
    internal var adapter: NewDoughListAdapter? = null
    internal lateinit var superSwipeRefreshLayout: SuperSwipeRefreshLayout
    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore
    /**
     * The same list instance is handed to NewDoughListAdapter, so it must be changed in place and
     * never reassigned.
     */
    internal var dataBeanList: MutableList<MyDoughnutRecordBean.DataBeanX.DataBean.MonthDataBean> = ArrayList()
    /**
     * "0" sends no category filter, while "1" and "-1" are sent as cate.
     */
    var type = "0"
    private var firstDataMonth = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_my_doughnut_new
    }

    override fun initView() {
        hideTitle(true)
        appBar = findViewById<AppBarLayout>(R.id.app_bar)
        layoutHead = findViewById<LinearLayout>(R.id.layout_head)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler)
        superSwipeRefreshLayout = findViewById<SuperSwipeRefreshLayout>(R.id.superSwipeRefreshLayout)
        collapsingToolbar =   findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so the balance is fetched again every time the activity comes back
        // to the foreground.
        NetWork.getfishindex(this@MyDoughutActivity, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                myDoughnutBean = JSON.parseObject(resultData, MyDoughnutBean::class.java)
                data = myDoughnutBean?.data

                // The text view is only updated when the reply has a data object; otherwise the
                // previous balance stays shown.
                if (myDoughnutBean?.data != null) {
                    val fish = myDoughnutBean!!.data!!.fish
                    val fishText = findViewById<TextView>(R.id.dought_num)
                    fishText.text = fish!!.toString()
                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {

            }
        })
    }

    override fun initData() {
        onViewClick()
    }

    override fun initEvent() {
        initMemberData()
        // initMemberData is started before the adapter exists; the reply reaches it later through
        // notifyDataSetChanged in doResult.
        mRecyclerView.layoutManager = LinearLayoutManager(this@MyDoughutActivity)
        adapter = NewDoughListAdapter(dataBeanList, supportFragmentManager)
        mRecyclerView.adapter = adapter
        val refreshLoadMoreCallback = object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onRefresh() {
                page = 1
                if (adapter != null) {
                    // RecyclerView forbids adapter changes during layout, so the footer is removed
                    // only while the list is idle and not computing layout.
                    if (adapter!!.footerLayoutCount > 0 && mRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.isComputingLayout) {
                        adapter!!.removeAllFooterView()
                    }
                }
                initMemberData()

            }

            override fun onPullDistance(distance: Int) {

            }

            override fun onPushDistance(distance: Int) {

            }

            override fun onLoadMore() {
                // The page is raised before the request; doError lowers it again if the load
                // fails.
                page += 1
                if (adapter != null) {
                    if (adapter!!.footerLayoutCount > 0 && mRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.isComputingLayout) {
                        adapter!!.removeAllFooterView()
                    }
                }
                initMemberData()

            }
        }
        // The helper holds the swipe layout and calls the callbacks above on pull and push; each
        // reply handler calls setStopRefreshing to end the spinner.
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(superSwipeRefreshLayout, this@MyDoughutActivity, refreshLoadMoreCallback)
    }

    fun initMemberData() {
        val params = HttpParams()
        // Every request carries the current page, so a filter change has to reset page to 1 first.
        params.put("page", page)
        if(type!="0"){
            params.put("cate", type)
        }
        Log.e("params", params.toString())
        NetWork.getfishlog(this@MyDoughutActivity, params, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                interfaceRefreshLoadMore.setStopRefreshing()
                myDoughnutRecordBean = JSON.parseObject(resultData, MyDoughnutRecordBean::class.java)
                // A reply without data returns early, so dataBeanList and page keep their previous
                // state.
                myDoughnutRecordBeanX = myDoughnutRecordBean!!.data
                if (myDoughnutRecordBeanX == null) {
                    return
                }
                val dataList = myDoughnutRecordBeanX!!.data
                // Page 1 replaces the list, so refresh and filter changes don't append to stale
                // rows; later pages append.
                if (page == 1) {
                    dataBeanList.clear()
                }
                for (i in dataList!!.indices) {
                    if (dataList.size == 0) {
                        return
                    }
                    // firstDataMonth is overwritten with the first month of this reply on each
                    // pass.
                    firstDataMonth = dataList[0].month
                    val dataBean = dataList[i]
                    val monthRecords = dataBean.month_data

                    // 月份标题项
                    val monthDataBean = MyDoughnutRecordBean.DataBeanX.DataBean.MonthDataBean()
                    monthDataBean.month = dataBean.month
                    // Header rows are marked 65281 and record rows 65282, and both kinds sit in
                    // the same flat list.
                    monthDataBean.itemType = 65281
                    // The first month's header on the first page shows the fixed caption instead of its
                    // month name.
                    if (i == 0 && page == 1) {
                        monthDataBean.month = "交易记录"
                    }
                    dataBeanList.add(monthDataBean)

                    val monthListSize = monthRecords!!.size

                    // For example, a reply with two months holding 3 and 2 records adds 2 header
                    // rows and 5 record rows, 7 rows in all.
                    for (j in 0..monthListSize - 1) {
                        val childMonthDataBean = monthRecords[j]
                        childMonthDataBean.itemType = 65282
                        dataBeanList.add(childMonthDataBean)
                    }
                }
                Log.e("ggggggggggggg", "" + resultData)

            }

            override fun doError(msg: String) {
                interfaceRefreshLoadMore.setStopRefreshing()
                // Rolls back the raise from onLoadMore, so the next load-more asks for the same
                // page again. For example, a failed page 3 leaves page at 2, and the next
                // load-more requests 3.
                if (page > 1) {
                    page -= 1
                }
            }

            override fun doResult() {
                interfaceRefreshLoadMore.setStopRefreshing()
                // The list is only redrawn here; doNext changes dataBeanList without notifying the
                // adapter.
                adapter!!.notifyDataSetChanged()
            }
        })
    }
    private fun onViewClick() {
        val bundle = Bundle()
        bundle.putBoolean("isShowFirstDialog", true)
        var mTvChargeNow=findViewById<TextView>(R.id.tv_charge_now)
        mTvChargeNow.setOnClickListener {

            if (myDoughnutBean != null) {

                // Both values are compared as BigDecimal, and equality counts as enough. For
                // example, a fish of 100 with a min_cash_fish of 100 gives compareTo 0 and opens
                // ApplyCashActivity, while 99 shows the minimum-amount dialog.
                if (BigDecimal(myDoughnutBean!!.data!!.fish!!).compareTo(BigDecimal(myDoughnutBean!!.data!!.min_cash_fish!!)) >= 0) {
                    if (data != null) {
                        // The whole balance bean is passed to the cash-out screen as a
                        // Serializable extra.
                        val intent = Intent(this@MyDoughutActivity, ApplyCashActivity::class.java)
                        val bundle1 = Bundle()
                        bundle1.putSerializable("myDoughnutBean", myDoughnutBean)
                        intent.putExtras(bundle1)
                        startActivity(intent)
                    }
                } else {
                    // 提示弹框
                    BaseConfirmDialog.newInstance()
                            .title("温馨提示")
                            .content("至少提现" + myDoughnutBean!!.data!!.min_cash_fish + "个小鱼干哦~")
                            .confirmText("好的")
                            .isOneBtn(true)
                            .showDialog(this@MyDoughutActivity,object : BaseConfirmDialog.onBtClick{
                                // Both buttons only close the dialog, so no action is attached to
                                // them.
                                override fun onCancel() {

                                }

                                override fun onConfirm() {

                                }
                            })
                }
            }
        }
        //常见问题
        RxView.clicks(findViewById<TextView>(R.id.tv_tips)).subscribe {
            // Opens the protocol screen with the key "fish".
            ActivityBuilder.openProtocolActivity(this@MyDoughutActivity, "fish")
        }

        val iv_dought_back = findViewById<ImageView>(R.id.iv_back)
        iv_dought_back.setOnClickListener { v -> finish() }
        //银行卡
        val card_btn = findViewById<TextView>(R.id.card_btn)
        card_btn.setOnClickListener {
            val intent = Intent(this@MyDoughutActivity, BankcardActivity::class.java)

            val bundle1 = Bundle()
            // myDoughnutBean may still be null here if the balance request has not answered.
            bundle1.putSerializable("myDoughnutBean", myDoughnutBean)
            intent.putExtras(bundle1)
            startActivity(intent)
        }
        //tab选择器
        var tv_content_type_selector = findViewById<TextView>(R.id.tv_content_type)
        tv_content_type_selector.setOnClickListener {
            // A new bottom dialog is inflated on every tap, and each option sets the label, type
            // and page before reloading.
            val dialog = Dialog(this@MyDoughutActivity, R.style.BottomDialog)
            val contentView = LayoutInflater.from(this@MyDoughutActivity).inflate(R.layout.dialog_fishlog_type, null)
            var all_rl = contentView.findViewById<RelativeLayout>(R.id.all_rl)
            var income_rl = contentView.findViewById<RelativeLayout>(R.id.income_rl)
            var outcome_rl = contentView.findViewById<RelativeLayout>(R.id.outcome_rl)
            var cancel_rl = contentView.findViewById<RelativeLayout>(R.id.cancel_rl)
            all_rl.setOnClickListener {
                tv_content_type_selector.text="全部"
                // Changing the type reloads from the first page.
                type = "0"
                page = 1
                initMemberData()
                dialog.dismiss()
            }
            income_rl.setOnClickListener {
                tv_content_type_selector.text="收入"
                type = "1"
                page = 1
                initMemberData()
                dialog.dismiss()

            }
            outcome_rl.setOnClickListener {
                tv_content_type_selector.text="支出"
                type = "-1"
                page = 1
                initMemberData()
                dialog.dismiss()
            }
            cancel_rl.setOnClickListener {
                // Cancel closes the dialog without changing type or page, so the current filter
                // stays.
                dialog.cancel()
            }
            dialog.setContentView(contentView)
            // 按底部对齐
            val dialogWindow = dialog.window!!
            dialogWindow.setGravity(Gravity.BOTTOM)
            // Full-width and content-high, so the sheet spans the bottom of the screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()

        }
    }

    /**
     * 将秒数拆分为时、分、秒
     * @param s 秒数
     */
    fun change(s: Int) {
        // h first holds the remainder after whole hours, and hours receives the hour count. For
        // example, s = 3725 gives hours = 1, remainder 125, minutes = 2 and seconds = 5.
        val h = s % 3600
        // Exactly 3600 takes the else branch and gives minutes = 60 with no hours.
        if (s > 3600) {
            hours = s / 3600
            if (h != 0) {
                // A remainder of 60 or less is stored as seconds only. For example, s = 3650 gives
                // hours = 1 and seconds = 50, and minutes is not written.
                if (h > 60) {
                    minutes = h / 60
                    val ss = h % 60
                    // minutes, hours and seconds are written only when their part applies, so a
                    // zero part leaves that field at its earlier value.
                    if (ss != 0) {
                        seconds = ss
                    }
                } else {
                    seconds = h
                }
            }
        } else {
            // Values up to 3600 are split into minutes and seconds only. For example, s = 125
            // gives minutes = 2 and seconds = 5.
            minutes = s / 60
            val second = s % 60
            if (second != 0) {
                seconds = second
            }

        }
    }

    companion object
}
