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
    private val musicListMusicIanBeanList = ArrayList<MyCouponFragmentBean.DataBean>()
    private var page = 1
    private var musicListMusicIanAdapter: MyCouponNotFragmentAdapter? = null
    internal var biaoshi = ""
    /**
     * Derived from biaoshi in initEvent and sent as the filter in the coupon request.
     */
    internal var status = ""//1.未使用 2.已使用 -1.已过期
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached root is reused across view recreation. It is detached from its previous
        // parent first, because Android will not add a view that already has a parent. initEvent
        // still runs each time, so every view creation sends a new request.
        if (rootView != null) {
            val group = rootView!!.getParent() as? ViewGroup
            group?.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.mycouponnotfragment, container, false)
        }
        initEvent()
        return rootView
    }

    private fun initEvent() {
        val bundle = arguments
        // Only the three known labels set status. Any other label leaves status unchanged, but it
        // is still passed to the adapter.
        if (bundle!!.getString("biaoshi") != null) {
            biaoshi = bundle!!.getString("biaoshi")
            if (biaoshi == "未使用") {
                status = "1"
            } else if (biaoshi == "已使用") {
                status = "2"
            } else if (biaoshi == "已过期") {
                status = "-1"
            }
        }
        recyclerview = rootView!!.findViewById<View>(R.id.recyclerview) as RecyclerView
        tv_no_data = rootView!!.findViewById<View>(R.id.tv_no_data) as TextView
        initdata()
    }

    /**
     * The request is asynchronous. The adapter is bound to the list as it stands now, and
     * jsonPondData refills it when the response arrives.
     */
    private fun initdata() {
        ParticipateDate()
        recyclerview!!.layoutManager = LinearLayoutManager(activity)
        if (musicListMusicIanAdapter == null) {
            musicListMusicIanAdapter = MyCouponNotFragmentAdapter(musicListMusicIanBeanList, biaoshi)
            recyclerview!!.adapter = musicListMusicIanAdapter
        } else {
            musicListMusicIanAdapter!!.setNewData(musicListMusicIanBeanList)
        }
    }

    /*
* 获取优惠券的列表
*/
    private fun ParticipateDate() {
        NetWork.getcouponmine(activity!!, status, "", "", object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                jsonPondData(resultData)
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
    private fun jsonPondData(resultData: String) {
        val musicListMusicIan = JSON.parseObject(resultData, MyCouponFragmentBean::class.java)
        val number = musicListMusicIan?.data?.size
        // An empty or missing data list only shows the no-data view. The list and adapter keep their
        // previous contents.
        if (number != null && number > 0) {
            val musicListMusicIanBeanList = JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(musicListMusicIan!!.data), MyCouponFragmentBean.DataBean::class.java)
            //添加数据
            if (page == 1) this.musicListMusicIanBeanList.clear()
            this.musicListMusicIanBeanList.addAll(musicListMusicIanBeanList)
            //设置数据
            if (musicListMusicIanAdapter != null) {
                musicListMusicIanAdapter!!.setNewData(this.musicListMusicIanBeanList)
            }
        } else {
            tv_no_data!!.visibility = View.VISIBLE
        }
    }
}
