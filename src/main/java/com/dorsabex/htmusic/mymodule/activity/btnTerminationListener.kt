/*
 * Ends a cooperation through two dialogs: a warning that only the accumulated prepayment of
 * confirmed stages is paid, then a reason input. Confirming both sends getcontract with the
 * contract id and the reason, shows the server's msg and reloads the activity.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

/**
 * 终止合作
 */
class btnTerminationListener(private val activity: RecruiterOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogUtil.showDoubleBtnDialog(activity, "终止合作", "确认后,您仅需支付当前已确认节点的累计预付金,余额由平台原路退还", "取消", "确定") { isConfirm ->
            if (isConfirm) {
                // The inner lambda's isConfirm shadows the outer one; declining either dialog
                // sends nothing.
                DialogUtil.showTitleInputDoubleBtnDialog(activity, "终止原因", "取消", "确定", "请填写具体原因,让嗨塘君更好地为您推荐音乐人") { isConfirm, reason ->
                    if (isConfirm) {
                        NetWork.getcontract(activity, activity.mContractBean.id, reason, object : NetWork.TokenCallBack {
                            override fun doNext(resultData: String, headers: Headers) {
                                toast(JSON.parseObject(resultData, BaseBean::class.java).msg)
                                activity.getData()
                            }

                            // An error only shows its message and leaves the screen as it was.
                            override fun doError(msg: String) {
                                toast(msg)
                            }

                            override fun doResult() {

                            }
                        })
                    }
                }
            }
        }
    }
}
