/*
 * Handles the reply to a signing request made from MusicanOrderDetailActivity: a success toast,
 * followed by a second, chained request for the contract.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

internal class QianyueTokenCallBack(private val activity: MusicanOrderDetailActivity) : NetWork.TokenCallBack {
    /**
     * A failed signing shows nothing and leaves the page as it was.
     */
    override fun doError(msg: String) {}

    /**
     * After signing succeeds, the contract is reloaded first, so getData runs only if that fetch
     * succeeds.
     */
    override fun doNext(resultData: String, headers: Headers) {
        ToastUtil.showToast("签约成功")
        // mId has to be digits, because toInt is applied to it.
        NetWork.getcontract(activity, activity.mId.toInt(), object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doNext(resultData: String, headers: Headers) {
                activity.getData()
            }

            override fun doResult() {
            }
        })

    }

    override fun doResult() {

    }

}
