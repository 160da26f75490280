/*
 * Runs the screen for withdrawing the "fish" balance to a bank card. initView reads a
 * MyDoughnutBean extra, shows the bound card and balance, and copies the card into bankCardBean.
 * The ensure-cash button checks the amount and the card, then asks for confirmation and requests a
 * verification code, which swaps the form for a code-entry panel. When the code is complete,
 * initEvent's listener posts card id, amount and code, and shows the success panel.
 * onActivityResult can replace bankCardBean after a card is added, so bankCardBean and fish are
 * the state every later step reads.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.BankCardBean
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutBean
import com.dorsabex.htmusic.projectmodule.activity.FastAutActivity
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.VerifyCodeView
import com.dorsabex.htmusic.toolmodule.utils.app.CountDownTimerUtils
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.startActivity
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer

import java.math.BigDecimal

import okhttp3.Headers

class ApplyCashActivity : StandardUiActivity() {

    //bean
    var bankCardBean: BankCardBean? = null
    //我的甜甜圈 bean
    lateinit var myDoughnutBean: MyDoughnutBean

    //倒计时
    var countDownTimerUtils: CountDownTimerUtils? = null
    //常量
    val ADD_CARD_REQUEST_CODE = 0x01//添加银行卡返回
    /**
     * Key under which the add-card screen's result intent must carry the new BankCardBean;
     * onActivityResult ignores results without it.
     */
    val CARD_BEAN = "CARD_BEAN"
    /**
     * Holds the balance text only when it is positive; otherwise it stays empty, so the cash-all
     * button then clears the amount field.
     */
    var fish = ""

    override fun initView() {
        setTitleText("申请提现")
        // Without this extra the card section keeps its layout defaults and bankCardBean stays
        // null, so ensure-cash later shows the bind-card toast.
        if (intent.getSerializableExtra("myDoughnutBean") != null) {
            myDoughnutBean = intent.getSerializableExtra("myDoughnutBean") as MyDoughnutBean
            // The card section is shown and bankCardBean built only when id_card is non-null; the
            // other bank_list fields are then read directly.
            if (myDoughnutBean.data.bank_list.id_card != null) {
                findViewById<LinearLayout>(R.id.ll_card_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_card).visibility = View.GONE
                Glide.with(this).load(myDoughnutBean.data.bank_list?.icon_info?.link).asBitmap().into(findViewById<CircleImageView>(R.id.img_card))
                findViewById<TextView>(R.id.bank_name).text = myDoughnutBean.data.bank_list.bank_name
                findViewById<TextView>(R.id.card_number).text = myDoughnutBean.data.bank_list.account_no
                // Positive balances, e.g. 12.5, are shown and kept in fish; zero or negative
                // relabels the field as 可提现金额 in 元 and shows the 小鱼干不足 tip.
                if (BigDecimal(myDoughnutBean.data.fish).compareTo(BigDecimal("0")) > 0) {
                    fish = myDoughnutBean.data.fish.toString()
                    findViewById<TextView>(R.id.tv_fish_num).text = fish
                } else {
                    findViewById<TextView>(R.id.type).text = "可提现金额"//设置标题
                    findViewById<TextView>(R.id.cash_tips).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.cash_tips).text = "小鱼干不足"
                    findViewById<TextView>(R.id.type_number).text = "元"
                }
                // Converting bank_list into a BankCardBean lets the ensure-cash check and the
                // apply request read one object, whether the card came from this extra or from
                // onActivityResult.
                bankCardBean = BankCardBean()
                val dataBean = BankCardBean.DataBean()
                dataBean.id = myDoughnutBean.data.bank_list.id
                dataBean.account_no = myDoughnutBean.data.bank_list.account_no
                dataBean.bank_name = myDoughnutBean.data.bank_list.bank_name
                dataBean.icon = myDoughnutBean.data.bank_list.icon
                dataBean.id_card = myDoughnutBean.data.bank_list.id_card
                dataBean.mobile = myDoughnutBean.data.bank_list.mobile
                dataBean.name = myDoughnutBean.data.bank_list.name
                bankCardBean!!.data = dataBean
            }
        }
        // Click streams are subscribed here, after the views above are set up.
        onViewClick()
    }

    override fun initData() {

    }

    override fun initEvent() {

        findViewById<VerifyCodeView>(R.id.verify_code_view).setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                // The extra is read again here rather than trusting the field; the card id sent is
                // the card the screen shows, bankCardBean.
                if (intent.getSerializableExtra("myDoughnutBean") != null) {
                    myDoughnutBean = intent.getSerializableExtra("myDoughnutBean") as MyDoughnutBean
                    if (myDoughnutBean.data.bank_list != null) {
                        // Paired with hideLoadingView in doResult.
                        showLoadingView()
                        // The card id is turned into text by concatenation, e.g. 7 becomes "7",
                        // and the amount is sent as raw field text. The code panel is shown only
                        // after the ensure-cash check found a card, and bankCardBean!! throws if
                        // it is null.
                        NetWork.getapplycash(this@ApplyCashActivity, "" + bankCardBean!!.data.id, findViewById<EditText>(R.id.et_fish_num).text.toString(), findViewById<VerifyCodeView>(R.id.verify_code_view).editContent, object : NetWork.TokenCallBack {
                            override fun doError(msg: String) {
                                ToastUtil.showToast(msg)
                            }

                            override fun doResult() {
                                hideLoadingView()
                            }

                            // Reads data.bank_desc, data.fish and data.cash_notice, then hides the
                            // form and shows the success panel; any exception here leaves the form
                            // showing.
                            override fun doNext(resultData: String, headers: Headers) {
                                try {
                                    val stringData = JSON.parseObject(resultData)
                                    stringData.getString("msg")
                                    val dataJson = stringData.getJSONObject("data")
                                    //设置数据
                                    findViewById<TextView>(R.id.success_id_card).text = dataJson.getString("bank_desc")
                                    // A returned fish of 20 displays as "剩余可提现  ￥20".
                                    findViewById<TextView>(R.id.success_id_mobey).text = "剩余可提现  ￥" + dataJson.getString("fish")
                                    findViewById<TextView>(R.id.success_tv_tv).text = dataJson.getString("cash_notice")
                                    //成功页面
                                    findViewById<RelativeLayout>(R.id.success_rl).visibility = View.VISIBLE
                                    findViewById<RelativeLayout>(R.id.scroll_view).visibility = View.GONE
                                } catch (e: Exception) {
                                }
                            }

                        })
                    }
                }
            }

            override fun invalidContent() {

            }
        })
        // Closing from the success panel ends the flow; there is no way back to the form.
        findViewById<TextView>(R.id.success_look).setOnClickListener {
            finish()
        }

        // Fills in the whole positive balance, e.g. "12.5"; with no positive balance fish is empty
        // and the field is cleared.
        findViewById<TextView>(R.id.tv_cash_all).setOnClickListener {
            findViewById<EditText>(R.id.et_fish_num).setText(fish)
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_apply_cash
    }

    /**
     * 点击事件
     */
    private fun onViewClick() {
        //无卡添加卡
        RxView.clicks(findViewById<LinearLayout>(R.id.ll_no_card)).subscribe(object : Consumer<Any> {
            // Adding a card needs a login first, then certification; the certification result
            // arrives through the callback below.
            override fun accept(t: Any) {
                //判断是否登录
                if (App.hasLogin()) {
                    //用户实名判断(已经实名、跳转至添加银行卡
                    App.hasCertification {
                        // A certified user opens the add-card screen for a result, which
                        // onActivityResult reads under ADD_CARD_REQUEST_CODE.
                        if (it){
                            val intent = Intent(this@ApplyCashActivity, AddCreditCardActivity::class.java)
                            startActivityForResult(intent, ADD_CARD_REQUEST_CODE)
                        }else{
                            DialogUtil.showDoubleBtnDialog(this@ApplyCashActivity, "温馨提示", "您尚未认证，认证后可添加银行卡",
                                    "取消", "去认证"  ) {
                                // The certification screen opens only when the dialog callback
                                // passes true.
                                if (it)
                                    startActivity(this@ApplyCashActivity, FastAutActivity::class.java)
                            }
                        }
                    }
                }else{
                    //未登录、开始登录界面
                    ActivityBuilder.openLoginActivity(this@ApplyCashActivity)
                }
            }
        })

        //跳转至协议
        RxView.clicks(findViewById<TextView>(R.id.user_notice)).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                ActivityBuilder.openProtocolActivity(this@ApplyCashActivity, "fish")
            }
        })

        //确定提现
        RxView.clicks(findViewById<TextView>(R.id.tv_ensure_cash)).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                val amount = findViewById<EditText>(R.id.et_fish_num).text.toString()
                // Empty or non-numeric input parses as 0.0 and is rejected; "9.99" is rejected and
                // "10" passes. The amount is not compared with fish here.
                if ((amount.toDoubleOrNull() ?: 0.0) >= 10) {
                    if (bankCardBean != null && bankCardBean!!.data != null) {
                        //弹框
                        BaseConfirmDialog.newInstance().title("确定提现吗？").content("取消后，您的金额将返还至小鱼干").confirmText("取消").cancelText("确定").showDialog(this@ApplyCashActivity, object : BaseConfirmDialog.onBtClick {
                            override fun onConfirm() {
                            }

                            override fun onCancel() {
                                // On success the form panel gives way to the code-entry panel,
                                // whose completed input triggers the apply request in initEvent.
                                NetWork.getCode("", "6", "1", "", this@ApplyCashActivity, object : NetWork.TokenCallBack {
                                    override fun doError(msg: String) {
                                        ToastUtil.showToast(msg)
                                    }

                                    override fun doResult() {
                                        hideLoadingView()
                                    }

                                    override fun doNext(resultData: String, headers: Headers) {
                                        // 60000 ms with 1000 ms steps gives 60 ticks on
                                        // countdown_tv.
                                        countDownTimerUtils = CountDownTimerUtils(findViewById<TextView>(R.id.countdown_tv), 60000, 1000)
                                        countDownTimerUtils!!.start()
                                        countDownTimerUtils!!.start()
                                        findViewById<LinearLayout>(R.id.withdrawal_ll).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.ll_code).visibility = View.VISIBLE
                                    }

                                })
                            }
                        })
                    } else {
                        ToastUtil.showToast("请先绑定银行卡")
                    }
                } else {
                    ToastUtil.showToast("单笔提现不能低于10元")
                }
            }
        })
    }

    private fun projectDate() {
    }

    /**
     * 添加银行卡返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All four checks must pass; backing out of the add-card screen, or a result without
        // CARD_BEAN, keeps the previous card.
        if (requestCode == ADD_CARD_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getSerializableExtra(CARD_BEAN) != null) {
            // The returned card replaces any card built from the extra, so later ensure-cash
            // checks and the apply request use it; the balance labels are not touched.
            bankCardBean = data.getSerializableExtra(CARD_BEAN) as BankCardBean
            findViewById<LinearLayout>(R.id.ll_card_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_card).visibility = View.GONE
            Glide.with(this).load(bankCardBean!!.data.icon_info.link).asBitmap().into(findViewById<CircleImageView>(R.id.img_card))
            findViewById<TextView>(R.id.bank_name).text = bankCardBean!!.data.bank_name
            findViewById<TextView>(R.id.card_number).text = bankCardBean!!.data.account_no
        }
    }

    companion object
}
