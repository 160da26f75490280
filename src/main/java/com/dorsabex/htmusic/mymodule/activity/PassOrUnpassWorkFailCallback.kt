/*
 * Answers a getinspectfail request: success disables both verdict buttons, shows the server's msg
 * and reloads the activity through getData.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

class PassOrUnpassWorkFailCallback(private val activity: RecruiterOrderDetailActivity, private val btnPass: View, private val btnUnPass: View) : NetWork.TokenCallBack {
    override fun doNext(resultData: String, headers: Headers) {
        val bean = JSON.parseObject(resultData, BaseBean::class.java)
        btnPass.isEnabled = false
        btnUnPass.isEnabled = false
        toast(bean.msg)
        activity.getData()
    }

    /**
     * An error only shows its message, and the buttons stay enabled.
     */
    override fun doError(msg: String) {
        toast(msg)
    }

    override fun doResult() {

    }
}
