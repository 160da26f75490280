/*
 * Shows the installed version name and asks the server for its latest version, enabling the update
 * dialog only when a newer build exists. initView fills in the title and version text. initData
 * makes the network call, whose doNext callback reads the "data" object from the JSON reply.
 * Failures from that call are shown as a toast.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.alibaba.fastjson.JSONObject
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetUpdate
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.app.RxDeviceTool
import com.dorsabex.htmusic.util.ToastUtil
import kotlinx.android.synthetic.main.activity_about_haitang.*
import okhttp3.Headers
import java.util.concurrent.TimeUnit

/**
 * 关于海棠
 * */
class AboutHaitangActivity : StandardUiActivity() {
    override fun setLayoutId(): Int = R.layout.activity_about_haitang
    override fun initView() {
        setTitleText("关于我们")
        v_name.text = "当前版本 ${RxDeviceTool.getAppVersionName(this)}"
    }

    override fun initData() {
        NetWork.getversion(this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                var data = JSONObject.parseObject(resultData).getJSONObject("data")
                // Only offer the update when the server's version code is newer than the installed one
                if (data.getInteger("code") > RxDeviceTool.getAppVersionNo(this@AboutHaitangActivity)) {

                    version.text = data.getString("version")
                    // The click subscription is attached only inside this branch, so the update
                    // control does nothing when the installed build is current. throttleFirst(1,
                    // SECONDS) keeps the first tap and drops any further taps within the next
                    // second, so a double tap opens one dialog.
                    RxView.clicks(update)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe({
                            NetUpdate().showUpdateDialog(this@AboutHaitangActivity,data.getString("version"),data.getString("desc"),data.getString("url"))
                        })
                }
            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
            }


        })
    }

    override fun initEvent() {
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
}
