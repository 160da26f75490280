/*
 * Shows the user's bank card screen by switching between a card panel (ll_card_view) and an empty
 * panel (ll_no_card). initView fills the card panel from a MyDoughnutBean passed in the launching
 * intent. Tapping the empty panel checks login and then certification before starting
 * AddCreditCardActivity for a result, and onActivityResult fills the card panel from what comes
 * back. Tapping the card panel opens a bottom dialog with an unbind option; after confirmation it
 * calls NetWork.getUntying and switches back to the empty panel on success.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.myaccount.AddCreditCardActivity
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.BankCardBean
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutBean
import com.dorsabex.htmusic.projectmodule.activity.FastAutActivity
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.BottomSelectionDialog
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.StringSecretUtils
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.startActivity
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog

import kotlinx.android.synthetic.main.activity_bankcard.*

import okhttp3.Headers

import org.apache.commons.lang3.tuple.ImmutablePair

class BankcardActivity : StandardUiActivity() {
    /**
     * Created on the first tap of the card panel and reused after that, so every later tap shows
     * the same dialog instance with the same listener.
     */
    var dialog: BottomSelectionDialog? = null
    /**
     * Request code given to startActivityForResult when the add-card screen is opened.
     */
    val ADD_CARD_REQUEST_CODE: Int = 1
    /**
     * Extra key under which the returned intent is expected to carry a BankCardBean.
     */
    val CARD_BEAN: String = "CARD_BEAN"
    private var bankCardBean: BankCardBean? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_bankcard

    }

    override fun initView() {
        setTitleText("银行卡")

        // The card panel is shown only when this extra exists and its bank_list has a non-null
        // id_card. Otherwise the layout's own panel visibility is left as is.
        if (intent.getSerializableExtra("myDoughnutBean") != null) {

            val bean = intent.getSerializableExtra("myDoughnutBean") as MyDoughnutBean

            if (bean.data.bank_list.id_card != null) {

                ll_card_view.visibility = View.VISIBLE
                ll_no_card.visibility = View.GONE
                Glide.with(this).load(bean.data.bank_list?.icon_info?.link).asBitmap().into(img_card)
                bank_name.text = bean.data.bank_list.bank_name
                // The account number is shown exactly as received here, while onActivityResult
                // passes it through StringSecretUtils.reBankCard before showing it.
                card_number.text = bean.data.bank_list.account_no
            }
        }
    }

    override fun initData() {


    }

    override fun initEvent() {

        // Login is checked first. App.hasCertification then reports through a callback whether the
        // user is certified, and only a true result opens the add-card screen.
        RxView.clicks(ll_no_card).subscribe {
            // 如果已经登录了,就执行操作  如果未登陆就添加登陆页面
            if (App.hasLogin()) {

                App.hasCertification {
                    if (it == true) {
                        val intent = Intent(this@BankcardActivity, AddCreditCardActivity::class.java)
                        startActivityForResult(intent, ADD_CARD_REQUEST_CODE)
                    } else {
                        //"去认证"
                        DialogUtil.showDoubleBtnDialog(this@BankcardActivity, "温馨提示", "您尚未认证，认证后可添加银行卡", "取消", "去认证") {
                            // Only the confirming button of the two-button dialog, which yields
                            // true, opens FastAutActivity.
                            if (it == true) {
                                startActivity(this@BankcardActivity, FastAutActivity::class.java)
                            }
                        }

                    }
                }
            } else {
                ActivityBuilder.openLoginActivity(this@BankcardActivity)
            }


        }

        ll_card_view.setOnClickListener {
            if (dialog == null) {
                // One entry, the unbind label, tinted with login_out_color; any tap on the dialog
                // therefore leads to the confirmation below.
                val buttons = arrayOf<Map.Entry<String, Int>>(ImmutablePair("解绑", this.getResColor(R.color.login_out_color)))
                dialog = BottomSelectionDialog(this@BankcardActivity, buttons, object : BottomSelectionDialog.OnItemClick {
                    override fun onClick(index: Int) {
                        BaseConfirmDialog.newInstance()
                                .title("确定解绑吗？")
                                .content("解绑后，则不能提现")
                                .confirmText("确定")
                                .cancelText("取消")
                                .showDialog(this@BankcardActivity, object : BaseConfirmDialog.onBtClick {
                                    override fun onConfirm() {
                                        // The loading view is shown before the request and hidden
                                        // from doResult.
                                        showLoadingView()
                                        NetWork.getUntying(this@BankcardActivity,
                                                object : NetWork.TokenCallBack {
                                                    override fun doNext(resultData: String, headers: Headers) {
                                                        // On success the panels switch back to the empty
                                                        // state, so the user can add a card again from the
                                                        // same screen.
                                                        ll_card_view.visibility = View.GONE
                                                        ll_no_card.visibility = View.VISIBLE
                                                    }
                                                    override fun doError(msg: String) {

                                                    }
                                                    override fun doResult() {
                                                        hideLoadingView()
                                                    }
                                                })
                                    }

                                    override fun onCancel() {

                                    }
                                })

                    }
                })
            }
            dialog?.show()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Whether the panel is updated depends only on a CARD_BEAN extra being present in the
        // returned intent.
        if (data != null && data.getSerializableExtra(CARD_BEAN) != null) {
            bankCardBean = data.getSerializableExtra(CARD_BEAN) as BankCardBean
            ll_card_view.visibility = View.VISIBLE
            ll_no_card.visibility = View.GONE
            Glide.with(this).load(bankCardBean!!.data.icon_info.link)
                    .asBitmap()
                    .into(img_card)
            bank_name.text = bankCardBean!!.data.bank_name
            // The account number is passed through StringSecretUtils.reBankCard before it is
            // displayed.
            card_number.text = StringSecretUtils.reBankCard(bankCardBean!!.data.account_no)
        }
    }

}
