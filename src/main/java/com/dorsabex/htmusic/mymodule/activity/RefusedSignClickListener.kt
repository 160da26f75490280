/*
 * On click, asks for a rejection reason. On 确定 it sends getrejectsign for the activity's mId with
 * that text. If that succeeds, getcontract is called for the same id, and when that succeeds too
 * the activity reloads through getData.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

internal class RefusedSignClickListener(private val activity: MusicanOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogUtil.showTitleInputDoubleBtnDialog(activity, "拒绝原因", "取消", "确定") { isok, input ->
            if (isok) {
                NetWork.getrejectsign(activity, activity.mId.toInt(), input, object : NetWork.TokenCallBack {
                    // An error from the rejection itself shows nothing; only the second request's
                    // error is toasted.
                    override fun doError(msg: String) {}

                    // The second request starts only inside this success branch, so it never runs
                    // after a failed rejection.
                    override fun doNext(resultData: String, headers: Headers) {
                        NetWork.getcontract(activity, activity.mId.toInt(), object : NetWork.TokenCallBack {
                            override fun doResult() {}

                            override fun doError(msg: String) {
                                toast(msg)
                            }

                            override fun doNext(resultData: String, headers: Headers) {
                                activity.getData()
                            }
                        })
                    }

                    override fun doResult() {

                    }
                })
            }
        }
    }

}
