/*
 * Lets the user pick a province and then one of its cities from lists loaded over the network, and
 * hands the pick back to the calling screen. getCity asks for the children of mCurrentPid, and
 * bindView fills the shared RecyclerView with the results. A province click makes that province
 * the new parent and loads again. A city click stores the city and ends the screen through
 * setIntentAndFinish. Each request shows the loading view, which is hidden again on success or
 * error.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.CityBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers

/**
 * 选择城市 界面
 */

class SelectCityActivity : StandardUiActivity() {
    /**
     * "0" marks the province level: bindView tests it to choose the adapter, and a province click
     * replaces it with that province's id.
     */
    private var mCurrentPid = "0"
    private var mCurrentProvinceId = ""
    private var mCurrentCityId = ""
    private var mCurrentCityName = ""
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_city
    }

    override fun initView() {
    }

    override fun initData() {
        getCity()
    }

    private fun getCity() {
        showLoadingView()
        NetWork.getCity(this, mCurrentPid, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                val bean: CityBean = JSON.parseObject(resultData, CityBean::class.java)
                val list = bean.data
                // On a null or empty list the current adapter stays in place, but the loading view
                // is still hidden below.
                if (list != null && list.isNotEmpty()) {
                    bindView(list)
                }
                hideLoadingView()
            }
            override fun doError(msg: String) {
                hideLoadingView()
            }

            override fun doResult() {
            }
        })
    }

    fun bindView(list: List<CityBean.DataBean>) {
        if (mCurrentPid == "0") {
            val adapter = SelectCityProvinceAdapter(list, R.layout.item_city, list)
            adapter.setOnItemClickListener { adapter, view, i ->
                val province = adapter.getItem(i) as CityBean.DataBean
                mCurrentProvinceId = province.id
                // The parent id must change before getCity runs, so that the next response is
                // bound as cities, not provinces.
                mCurrentPid = province.id
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                tvTitle.text = getString(R.string.select_city)
                getCity()
            }
            val rv = findViewById<RecyclerView>(R.id.rv)
            rv.adapter = adapter
        } else {
            val adapter = SelectCityCityAdapter(list, R.layout.item_city, list)
            adapter.setOnItemClickListener { adapter, view, i ->
                val city = adapter.getItem(i) as CityBean.DataBean
                //点击item 选定城市后，带结果返回上一界面
                mCurrentCityId = city.id
                mCurrentCityName = city.name
                setIntentAndFinish()
            }
            val rv = findViewById<RecyclerView>(R.id.rv)
            rv.adapter = adapter
        }
    }

    private fun setIntentAndFinish() {
        val intent = Intent()
        // The province id comes from the first-level click and the city id and name from the
        // second, so all three are set by the time this runs.
        intent.putExtra("provinceId", mCurrentProvinceId)
        intent.putExtra("cityId", mCurrentCityId)
        intent.putExtra("cityName", mCurrentCityName)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initEvent() {
    }


}
