/*
 * Sends an inspection failure once the user confirms the warning dialog: the remark is put into
 * params as fail_remark and the request goes out through getinspectfail.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

/**
 * Confirm handler for failing an inspection. remark is the failure remark given at construction.
 */
class PassOrUnpassWorkConfirm(private val activity: RecruiterOrderDetailActivity, private val params: HttpParams, private val btnPass: View, private val btnUnPass: View, private val remark: String) : (Boolean) -> Unit {
    /**
     * A decline (isConfirm false) sends nothing and leaves params unchanged.
     */
    override fun invoke(isConfirm: Boolean) {
        if (isConfirm) {
            params.put("fail_remark", remark)
            NetWork.getinspectfail(activity, params, object : NetWork.TokenCallBack {
                // On success both verdict buttons are disabled, the server's msg is shown, and
                // getData reloads the order.
                override fun doNext(resultData: String, headers: Headers) {
                    val bean = JSON.parseObject(resultData, BaseBean::class.java)
                    btnPass.isEnabled = false
                    btnUnPass.isEnabled = false
                    toast(bean.msg)
                    activity.getData()
                }

                // An error only shows its message, and the buttons stay enabled.
                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        }
    }
}
