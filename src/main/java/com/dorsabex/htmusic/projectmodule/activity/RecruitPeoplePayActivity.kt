package com.dorsabex.htmusic.projectmodule.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.pay.ali_pay.AliPayCallbackActivity
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import kotlinx.android.synthetic.main.activity_recruit_people_pay.*
import okhttp3.Headers

/**
 * 支付预付金: the recruiter pays a signed contract's money through Alipay (Bundle "id": the contract id). The result
 * shows in AliPayCallbackActivity, which marks a paid one in PAY_BACK_TYPE; this screen then closes.
 */
class RecruitPeoplePayActivity : StandardUiActivity() {
    companion object {
        var PAY_BACK_TYPE = false
    }

    private var mContract: ContractBean.DataBean? = null

    override fun setLayoutId(): Int = R.layout.activity_recruit_people_pay

    override fun initView() {
        setTitleText("支付预付金")
    }

    override fun initData() {
        showLoadingView()
        NetWork.getcontract(this, judgeNull(intent.getStringExtra("id")).toInt(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val contract = JSON.parseObject(resultData, ContractBean::class.java).data ?: return
                mContract = contract
                tv_project.text = contract.project.project_title
                tv_work_type.text = contract.work_type.title
                tv_musician.text = contract.sea_member.nickname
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
        btn_pay.setOnClickListener {
            val contract = mContract ?: return@setOnClickListener
            btn_pay.isEnabled = false
            NetWork.getcreateorder(this, contract.project_id, contract.project_task_id, contract.id, contract.uid,
                    contract.musician_id, 1, contract.money, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val payInfo = JSON.parseObject(resultData).getJSONObject("data").getString("pay_info")
                    // Alipay blocks while it pays, so it runs off the main thread.
                    Thread {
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

    override fun onResume() {
        super.onResume()
        if (PAY_BACK_TYPE) {
            PAY_BACK_TYPE = false
            finish()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
}
