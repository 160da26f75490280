/*
 * Shows the details of one account transaction, looked up by the id passed in the launching
 * intent. initView copies that id into a field, and initData sends it through NetWork.getloginfo.
 * On a success code, the JSON reply is parsed into ConsumptionDetailsBean. The numeric type field
 * then decides which label, status text and optional rows appear. For example, type 2 shows the
 * withdrawal status and bank row, types 3 to 5 show the linked project, and type 1 shows the
 * payment method.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.ConsumptionDetailsBean
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.OtherUtil

import okhttp3.Headers

class TradeDetailsActivity : StandardUiActivity() {

    /**
     * Empty until initView copies the "itemid" extra into it; initData sends whatever value this
     * holds when it runs.
     */
    var id: String = ""

    /**
     * Any reply whose code is not BaseBean.CODE_SUCCESS leaves every view as the layout defines
     * it, and so do the empty error and result callbacks.
     */
    override fun initData() {
        NetWork.getloginfo(this, id, object : NetWork.TokenCallBack {

            override fun doNext(resultData: String, headers: Headers?) {
                val details = Gson().fromJson(resultData, ConsumptionDetailsBean::class.java)
                if (details.code == BaseBean.CODE_SUCCESS) {
                    val type = details.data.type
                    val consumption_details_name: TextView = findViewById(R.id.consumption_details_name)
                    // Types 2 and 3 get the expense label; every other type, including unknown
                    // ones, gets the income label.
                    consumption_details_name.setText(
                        if (type == 2 || type == 3) "支出" else "收入"
                    )
                    val consumption_details_money: TextView = findViewById(R.id.consumption_details_money)
                    consumption_details_money.setText(details.data.fish_handle.toString())
                    if (type == 2) {
                        val cashInfo = details.data.cash_info
                        val consumption_details_state: TextView = findViewById(R.id.consumption_details_state)
                        // Only statuses -1, 0, 1 and -2 have texts; any other status leaves the
                        // state view unchanged.
                        if (cashInfo.status == -1) {
                            consumption_details_state.setText("提现失败")
                        } else if (cashInfo.status == 0) {
                            consumption_details_state.setText("待处理")
                        } else if (cashInfo.status == 1) {
                            consumption_details_state.setText("提现成功")
                        } else if (cashInfo.status == -2) {
                            consumption_details_state.setText("用户主动取消")
                        }
                    }
                    // The bank row is shown for type 2 and hidden for every other type, so its
                    // visibility never depends on the layout default.
                    val consumption_details_order_draw_bank_rl: RelativeLayout =
                        findViewById(R.id.consumption_details_order_draw_bank_rl)
                    if (type == 2) {
                        consumption_details_order_draw_bank_rl.setVisibility(View.VISIBLE)
                        val cashInfo = details.data.cash_info
                        val consumption_details_draw_bank: TextView =
                            findViewById(R.id.consumption_details_draw_bank)
                        // Bank name followed by the part of the account number that
                        // OtherUtil.getEnd4Str returns, in parentheses.
                        val str =
                            cashInfo.bank + "(" + OtherUtil.getEnd4Str(cashInfo.account_no) + ")"
                        consumption_details_draw_bank.setText(str)
                        val msg = details.msg
                        OtherUtil.getEnd4Str(msg)
                    } else {
                        consumption_details_order_draw_bank_rl.setVisibility(View.GONE)
                    }
                    val consumption_details_associated_rl: LinearLayout =
                        findViewById(R.id.consumption_details_associated_rl)
                    // Types 3, 4 and 5 show the linked-project row, but its text and click handler
                    // are set only when project_info is non-null; otherwise the row shows whatever
                    // text the layout holds.
                    if (type == 3 || type == 4 || type == 5) {
                        consumption_details_associated_rl.setVisibility(View.VISIBLE)
                        if (details.data.project_info != null) {
                            val consumption_details_associated: TextView =
                                findViewById(R.id.consumption_details_associated)
                            consumption_details_associated.setText(details.data.project_info.text)
                            findViewById<TextView>(R.id.consumption_details_associated)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // The project id is read from the parsed bean when the
                                        // user taps, not when the listener is created.
                                        val id: String = details.data.project_info.id
                                        ActivityBuilder.openProjectDetailActivity(
                                            this@TradeDetailsActivity,
                                            id
                                        )
                                    }
                                })

                            // Type 3 also fills the summary block with the project amount, the
                            // discount amount and the transaction amount, in that order.
                            if (type == 3) {
                                val project_view: LinearLayout = findViewById(R.id.project_view)
                                project_view.setVisibility(View.VISIBLE)
                                val top_text1: TextView = findViewById(R.id.top_text1)
                                top_text1.setText(details.data.project_info.money.toString())
                                val top_text2: TextView = findViewById(R.id.top_text2)
                                top_text2.setText(details.data.project_info.discount_money.toString())
                                val top_text3: TextView = findViewById(R.id.top_text3)
                                top_text3.setText(details.data.fish_handle.toString())
                            }
                        }
                    } else {
                        consumption_details_associated_rl.setVisibility(View.GONE)
                    }
                    val consumption_details_order_number: TextView =
                        findViewById(R.id.consumption_details_order_number)
                    consumption_details_order_number.setText(details.data.serial_number)

                    val consumption_details_earnings: TextView =
                        findViewById(R.id.consumption_details_earnings)
                    consumption_details_earnings.setText(details.data.remark)

                    val consumption_details_payway_rl: RelativeLayout =
                        findViewById(R.id.consumption_details_payway_rl)
                    // The payment method row is shown only for type 1, and pay_info is read only
                    // in that case.
                    if (type == 1) {
                        consumption_details_payway_rl.setVisibility(View.VISIBLE)
                        val consumption_details_payway: TextView =
                            findViewById(R.id.consumption_details_payway)
                        consumption_details_payway.setText(details.data.pay_info.pay_type_text)
                    } else {
                        consumption_details_payway_rl.setVisibility(View.GONE)
                    }
                    val consumption_details_order_creation_time: TextView =
                        findViewById(R.id.consumption_details_order_creation_time)
                    // The creation time is shown exactly as the server sends it, with no
                    // formatting.
                    consumption_details_order_creation_time.setText(details.data.created_at)

                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {

            }
        })
    }

    /**
     * Returning false tells the base activity to keep the bottom player hidden on this screen.
     */
    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initView() {
        setTitleText("交易详情")
        // A missing extra keeps id as the empty string instead of null, so the request still
        // receives a non-null value.
        intent.getStringExtra("itemid")?.let { id = it }
        onViewClick()
    }

    private fun onViewClick() {
    }


    /**
     * Several views used by initData live only in this layout, including the bank, project,
     * payment-method and summary views.
     */
    override fun setLayoutId(): Int = R.layout.activity_consumption_details
    override fun initEvent() {
    }
}
