/*
 * Shows the result of an Alipay payment, passed in as a string under PAY_CODE, as status text on a
 * plain layout, then closes itself one second later. The code "9000" also sets
 * RecruitPeoplePayActivity.PAY_BACK_TYPE to true for that activity to read.
 */
package com.dorsabex.htmusic.toolmodule.pay.ali_pay

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.activity.RecruitPeoplePayActivity
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil

class AliPayCallbackActivity : Activity() {

    companion object {
        const val PAY_CODE = "PAY_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.baseTransparentStatusBar(this)
        setContentView(R.layout.activity_qqpay_callback)
        val mTvStatus = findViewById<TextView>(R.id.tv_status)
        // A missing extra, or any code other than the three listed, leaves the status text as the
        // layout sets it.
        val code = intent.getStringExtra(PAY_CODE)
        if (code != null) {
            when (code) {
                "9000" -> {
                    mTvStatus.text = "付款成功~"
                    RecruitPeoplePayActivity.PAY_BACK_TYPE = true
                }
                "6001" -> mTvStatus.text = "付款充值~"
                "4000" -> mTvStatus.text = "付款失败~"
            }
        }
        // The close is scheduled whatever the code was.
        Handler().postDelayed({
            this@AliPayCallbackActivity.finish()
        }, 1000)
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(0, 0)
    }

    /**
     * Passing zero for both animations removes the transition when the screen closes, matching
     * onStart.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
