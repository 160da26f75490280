/*
 * Lists the current user's coupons filtered by one status, taken from the "biaoshi" argument.
 * onCreateView reuses a cached root view, and initEvent then maps the label to a status code,
 * finds the views and calls initdata. initdata starts the network request and binds the adapter to
 * the shared coupons list. When the response arrives, showCoupons parses it and refills that same
 * list, or makes the no-data view visible if nothing came back.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.MyCouponNotFragmentAdapter
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.trello.rxlifecycle2.components.support.RxFragment

import okhttp3.Headers

//我的优惠券  未使用  已过期  已使用
class MyCouponNotFragment : RxFragment() {
    private var recyclerview: RecyclerView? = null
    private var tv_no_data: TextView? = null
    private var rootView: View? = null
    /**
     * This single list is shared with the adapter: showCoupons changes it in place and hands it
     * back through setNewData.
     */
    private val coupons = ArrayList<MyCouponFragmentBean.DataBean>()
    /**
     * Nothing in this class moves page off 1, so every successful response clears the list before
     * adding to it.
     */
    private var page = 1
    private var couponAdapter: MyCouponNotFragmentAdapter? = null
    /**
     * Passed to the adapter together with the list, so rows can be drawn according to the selected
     * status.
     */
    internal var statusLabel = ""
    /**
     * Derived from statusLabel in initEvent and sent as the filter in the coupon request.
     */
    internal var status = ""//1.未使用 2.已使用 -1.已过期
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A cached view still attached to its old container must be detached first, since Android
        // refuses to add a view that already has a parent.
        if (rootView != null) {
            val group = rootView!!.getParent() as? ViewGroup
            group?.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.mycouponnotfragment, container, false)
        }
        // Runs on every onCreateView, so each re-creation of the view sends the request again.
        initEvent()
        return rootView
    }

    private fun initEvent() {
        val bundle = arguments
        // Arguments must be set before the view is created. A missing or unmatched label leaves
        // status as "", which is then sent as the filter.
        if (bundle!!.getString("biaoshi") != null) {
            statusLabel = bundle!!.getString("biaoshi")
            // Example: the label "已过期" maps to status "-1".
            if (statusLabel == "未使用") {
                status = "1"
            } else if (statusLabel == "已使用") {
                status = "2"
            } else if (statusLabel == "已过期") {
                status = "-1"
            }
        }
        recyclerview = rootView!!.findViewById<RecyclerView>(R.id.recyclerview)
        tv_no_data = rootView!!.findViewById<TextView>(R.id.tv_no_data)
        initdata()
    }

    /**
     * The request is asynchronous. The adapter is bound to the list as it stands now, and
     * showCoupons refills it when the response arrives.
     */
    private fun initdata() {
        loadCoupons()
        recyclerview!!.layoutManager = LinearLayoutManager(activity)
        // A reused root view keeps its RecyclerView, which still holds this adapter, so only its
        // data needs refreshing.
        if (couponAdapter == null) {
            couponAdapter = MyCouponNotFragmentAdapter(coupons, statusLabel)
            recyclerview!!.adapter = couponAdapter
        } else {
            couponAdapter!!.setNewData(coupons)
        }
    }

    /*
* 获取优惠券的列表
*/
    private fun loadCoupons() {
        // doError and doResult do nothing, so a failed request leaves the list and the no-data
        // view as they were.
        NetWork.getcouponmine(activity!!, status, "", "", object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                showCoupons(resultData)
            }

            override fun doError(str: String) {

            }

            override fun doResult() {

            }
        }
        )
    }

    /**
     * 解析从网络获取的优惠券集合
     */
    private fun showCoupons(resultData: String) {
        val couponBean = JSON.parseObject(resultData, MyCouponFragmentBean::class.java)
        val number = couponBean?.data?.size
        // An empty or missing data list only shows the no-data view. The list and adapter keep their
        // previous contents.
        if (number != null && number > 0) {
            // The data list is serialized and parsed again as DataBean, giving a fresh, typed list
            // separate from couponBean.
            val newCoupons = JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(couponBean!!.data), MyCouponFragmentBean.DataBean::class.java)
            //添加数据
            if (page == 1) this.coupons.clear()
            this.coupons.addAll(newCoupons)
            //设置数据
            if (couponAdapter != null) {
                couponAdapter!!.setNewData(this.coupons)
            }
        } else {
            tv_no_data!!.visibility = View.VISIBLE
        }
    }
}
