/*
 * Loads the contract and shows its project, work type, musician and advance. On pay it creates an
 * order and hands the order's pay_info to Alipay. Both taps return early until the contract has
 * loaded into mContract. The pay button stays disabled from the tap until the order request fails
 * or Alipay has answered, so repeated taps cannot start a second order in the meantime.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.pay.ali_pay.AliPayCallbackActivity
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_recruit_people_pay.*
import okhttp3.Headers

/**
 * 支付预付金: the recruiter pays a signed contract's money through Alipay (Bundle "id": the contract id). The result
 * shows in AliPayCallbackActivity, which marks a paid one in PAY_BACK_TYPE; this screen then closes. A trade coupon
 * picked in UseCouponActivity (type 1) goes with the order as discount_id.
 */
class RecruitPeoplePayActivity : StandardUiActivity() {
    companion object {
        /**
         * Shared by every instance; onResume clears it before finishing so a later payment screen
         * does not close at once.
         */
        var PAY_BACK_TYPE = false
    }

    private var mContract: ContractBean.DataBean? = null
    private var mCoupon: MyCouponFragmentBean.DataBean? = null

    override fun setLayoutId(): Int = R.layout.activity_recruit_people_pay

    override fun initView() {
        setTitleText("支付预付金")
    }

    override fun initData() {
        showLoadingView()
        // The id extra is turned into an Int with toInt, so it must hold decimal digits.
        NetWork.getcontract(this, judgeNull(intent.getStringExtra("id")).toInt(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // With no data the page stays blank and mContract stays null, which leaves both
                // buttons doing nothing.
                val contract = JSON.parseObject(resultData, ContractBean::class.java).data ?: return
                mContract = contract
                tv_project.text = contract.project.project_title
                tv_work_type.text = contract.work_type.title
                tv_musician.text = contract.sea_member.nickname
                // For example, money "500.00" shows 预付金 ¥500.00.
                tv_money.text = "预付金 ¥" + contract.money
            }

            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {
                hideLoadingView()
            }
        })
    }

    override fun initEvent() {
        tv_coupon.setOnClickListener {
            val contract = mContract ?: return@setOnClickListener
            // Passes the id of the coupon already picked (null when none) and the contract id as
            // text; the choice comes back through onActivityResult.
            ActivityBuilder.openMyCouponsActivity(this, 1, mCoupon?.id, contract.id.toString())
        }
        btn_pay.setOnClickListener {
            val contract = mContract ?: return@setOnClickListener
            btn_pay.isEnabled = false
            val params = HttpParams()
            params.put("project_id", contract.project_id)
            params.put("project_task_id", contract.project_task_id)
            params.put("contract_id", contract.id)
            params.put("uid", contract.uid)
            params.put("musician_id", contract.musician_id)
            params.put("pay_type", 1)
            params.put("order_money", contract.money)
            // With no coupon, an empty discount_id is sent instead of leaving the key out.
            params.put("discount_id", mCoupon?.id?.toString() ?: "")
            NetWork.getcreateorder(this, params, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val payInfo = JSON.parseObject(resultData).getJSONObject("data").getString("pay_info")
                    // Alipay blocks while it pays, so it runs off the main thread.
                    Thread {
                        // Only resultStatus from Alipay's result map travels on, under
                        // AliPayCallbackActivity.PAY_CODE; it is null when the map has no such
                        // key.
                        val status = PayTask(this@RecruitPeoplePayActivity).payV2(payInfo, true)["resultStatus"]
                        runOnUiThread {
                            btn_pay.isEnabled = true
                            val intent = Intent(this@RecruitPeoplePayActivity, AliPayCallbackActivity::class.java)
                            intent.putExtra(AliPayCallbackActivity.PAY_CODE, status)
                            startActivity(intent)
                        }
                    }.start()
                }

                override fun doError(msg: String) {
                    btn_pay.isEnabled = true
                    toast(msg)
                }

                override fun doResult() {}
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with UseCouponActivity.BACK marks the coupon list's reply; other results
        // are ignored.
        if (requestCode == 0 && resultCode == UseCouponActivity.BACK) {
            // A null bean clears any earlier coupon, and the label then shows how many are usable
            // from the "number" extra, so 3 gives 3张可用. A coupon titled T worth 20 shows T -¥20.
            mCoupon = data?.getSerializableExtra("bean") as MyCouponFragmentBean.DataBean?
            tv_coupon.text = mCoupon?.let { it.title + " -¥" + it.money } ?: "${data?.getIntExtra("number", 0)}张可用"
        }
    }

    override fun onResume() {
        super.onResume()
        if (PAY_BACK_TYPE) {
            PAY_BACK_TYPE = false
            finish()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
}
