/*
 * Lets the user bind an email address, first proving ownership of any address already on the
 * account. initView reads the passed user info: with no email it goes straight to the new-address
 * step, otherwise onViewClick sets up the old-address step, whose success stores the returned key
 * in the key field and swaps the screen to the new-address step through showBindStep. The bind
 * button set up in initData sends key, new address and code, and on success shows a result view
 * whose tv_determine button closes the activity. Both confirm buttons are enabled only while the
 * code field holds exactly four characters, and each valid send-code click starts a 60-second
 * countdown on the getCode view.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.KeyBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.Toast
import com.dorsabex.htmusic.toolmodule.utils.app.CountDownTimerUtils
import com.dorsabex.htmusic.util.RegexUtil
import com.dorsabex.htmusic.util.ToastUtil
import io.reactivex.functions.Consumer
import okhttp3.Headers

class UpdateEmailActivity : StandardUiActivity() {
    /**
     * Shared by every send-code listener; each valid click replaces it with a new 60 s timer, and
     * a failed request calls onFinish on whichever timer is current.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    /**
     * Token returned by the old-email check and sent with the bind request; when the account had
     * no email it is never reassigned and keeps its initial value.
     */
    var key: String? = ""

    override fun initView() {
        setTitleText("")
        // Without a userInfo extra no send-code listener is set at all; only the code watcher
        // below is registered.
        if (intent.getSerializableExtra("userInfo") != null) {
            val userInfo = intent.getSerializableExtra("userInfo") as UserInfo?
            findViewById<TextView>(R.id.phone_number).text = userInfo!!.data.email
            // The branch is chosen from the displayed text, so an email that shows as empty
            // selects the direct bind path.
            if (findViewById<TextView>(R.id.phone_number).text.toString() == "") {
                //尚未绑定邮箱, 直接进入绑定新邮箱
                findViewById<TextView>(R.id.phone_title).text = "绑定新邮箱号"
                findViewById<ImageView>(R.id.title_img).setImageResource(R.mipmap.img_account_tel_binding)
                //切换到绑定新邮箱的界面
                findViewById<TextView>(R.id.tv_ensure_cash_).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_ensure_cash).visibility = View.GONE
                findViewById<LinearLayout>(R.id.new_phone_lll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.phone_number_tv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.phone_number_ll).visibility = View.GONE

                findViewById<EditText>(R.id.et_code).setText("")
                findViewById<TextView>(R.id.getCode).text = "发送验证码"

                //监听点击事件
                findViewById<TextView>(R.id.getCode).setOnClickListener {
                    // The typed address must be non-empty and pass RegexUtil.isEmail before any
                    // request; failing either shows a snackbar and no countdown starts.
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_number).text.toString()) && RegexUtil.isEmail(findViewById<EditText>(R.id.et_number).text.toString())) {
                        //获取验证码
                        NetWork.getemailCode(
                            "3",
                            findViewById<EditText>(R.id.et_number).text.toString(), "",
                            this,
                            object : NetWork.TokenCallBack {
                                // Only an explicit code 400 counts as failure here; a missing code
                                // or any other value is treated as sent, and this path shows no
                                // confirmation toast.
                                override fun doNext(resultData: String, headers: Headers?) {
                                    val json = JSON.parseObject(resultData)
                                    val code = JSON.parseObject(resultData).getInteger("code")
                                    if (code != null && code == 400) {
                                        val result = json.getString("msg")
                                        setSnackBar(result, "", R.drawable.icon_fails)
                                    }
                                }

                                override fun doResult() {

                                }

                                // Calling onFinish resets the countdown so the user can retry
                                // without waiting out the 60 s started below.
                                override fun doError(msg: String) {
                                    ToastUtil.showToast(msg)
                                    if (countDownTimerUtils != null) {
                                        countDownTimerUtils!!.onFinish()
                                    }
                                }
                            })


                        //倒计时60秒
                        countDownTimerUtils = CountDownTimerUtils(
                            findViewById<TextView>(R.id.getCode),
                            (60 * 1000).toLong(), 1000
                        )
                        // The countdown starts right after the request is issued, not after a
                        // reply, so it runs while the request is still pending.
                        countDownTimerUtils!!.start()
                    } else {
                        setSnackBar("请输入正确的邮箱", "", R.drawable.icon_fails)
                    }
                }

            } else {
                // The account already has an email, so the old address must be verified before a
                // new one can be bound.
                onViewClick()

            }
        }

        //监听验证码
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Example: "123" leaves both buttons disabled, "1234" enables them, and a fifth
                // character disables them again; the length must be exactly 4.
                if (editable != null && editable.length == 4) {
                    findViewById<TextView>(R.id.tv_ensure_cash_).isEnabled = true
                    findViewById<TextView>(R.id.tv_ensure_cash).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tv_ensure_cash_).isEnabled = false
                    findViewById<TextView>(R.id.tv_ensure_cash).isEnabled = false
                }
            }
        })
    }

    override fun initData() {
        //保存数据
        RxView.clicks(findViewById<TextView>(R.id.tv_ensure_cash_)).subscribe(object : Consumer<Any?> {
            override fun accept(o: Any?) {
                // key comes from the old-email check; on the direct path it is still the field's
                // starting value.
                NetWork.getbindemail(
                    key, findViewById<EditText>(R.id.et_number).text
                        .toString(), findViewById<EditText>(R.id.et_code).text.toString(),
                    this@UpdateEmailActivity,
                    object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {
                            val jsonObject = JSON.parseObject(resultData)
                            val result = jsonObject.getString("msg")
                            setSnackBar(result, "", R.drawable.icon_fails)
                            // A 400 leaves the form as it is so the user can correct the code; any
                            // other or missing code switches to the success view.
                            val code = jsonObject.getInteger("code")
                            if (code != null && code == 400) {
                                return
                            }
                            //绑定完成, 显示结果界面
                            findViewById<TextView>(R.id.phone_title).text = "绑定成功"
                            findViewById<ImageView>(R.id.title_img).setImageResource(R.mipmap.img_account_email_success)
                            findViewById<TextView>(R.id.phone_number_tv).text = "邮箱账号绑定成功"
                            findViewById<TextView>(R.id.phone_number).text = ""
                            findViewById<TextView>(R.id.phone_number_tv2).text = ""
                            // Hiding the code row and the submit button while showing tv_determine
                            // leaves closing the activity as the only action.
                            findViewById<LinearLayout>(R.id.phone_code_ll).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_ensure_cash_).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_determine).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.new_phone_lll).visibility = View.GONE
                            findViewById<TextView>(R.id.phone_number_tv).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.phone_number_ll).visibility = View.VISIBLE
                        }

                        override fun doResult() {

                        }

                        override fun doError(msg: String) {
                            ToastUtil.showToast(msg)
                        }
                    })
            }
        })
        // tv_determine is made visible only by the bind success handler above, so this click is
        // reachable only after a successful bind.
        RxView.clicks(findViewById<TextView>(R.id.tv_determine)).subscribe(object : Consumer<Any?> {
            override fun accept(o: Any?) {
                finish()
            }

        })
    }

    override fun initEvent() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_updataemail
    }

    private fun onViewClick() {
        findViewById<TextView>(R.id.getCode).setOnClickListener {
            // Reads the email from getUserInfo(), not from the intent extra used in initView; the
            // request itself carries no address, only the fixed arguments below.
            if (!TextUtils.isEmpty(getUserInfo()!!.data.email)) {
                //获取验证码

                NetWork.getemailCode(
                    "9",
                    "", "1",
                    this,
                    object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {
                            val json = JSON.parseObject(resultData)
                            val code = JSON.parseObject(resultData).getInteger("code")
                            if (code != null && code == 400) {
                                val result = json.getString("msg")
                                setSnackBar(result, "", R.drawable.icon_fails)
                            } else {
                                Toast.create(this@UpdateEmailActivity).show("验证码已发送")
                            }
                        }

                        override fun doResult() {

                        }

                        override fun doError(msg: String) {
                            ToastUtil.showToast(msg)
                            if (countDownTimerUtils != null) {
                                countDownTimerUtils!!.onFinish()
                            }
                        }
                    })


                //倒计时60秒
                countDownTimerUtils = CountDownTimerUtils(
                    findViewById<TextView>(R.id.getCode),
                    (60 * 1000).toLong(), 1000
                )
                countDownTimerUtils!!.start()
            } else {
                setSnackBar("邮箱号不能为空", "", R.drawable.icon_fails)
            }
        }


        //验证旧邮箱
        RxView.clicks(findViewById<TextView>(R.id.tv_ensure_cash)).subscribe(object : Consumer<Any?> {
            // Sends only the typed code; et_number is not read in this step.
            override fun accept(o: Any?) {
                NetWork.getcheckoldemail(
                    findViewById<EditText>(R.id.et_code).text.toString(),
                    this@UpdateEmailActivity,
                    object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {
                            //保存验证旧邮箱返回的key
                            val json = JSON.parseObject(resultData)
                            // The body is parsed three times: as a generic object for msg, as
                            // KeyBean for the key, and again for the code.
                            val keyBean = JSON.parseObject(resultData, KeyBean::class.java)
                            val code = JSON.parseObject(resultData).getInteger("code")
                            if (code != null && code == 400) {
                                val result = json.getString("msg")
                                setSnackBar(result, "", R.drawable.icon_fails)
                            } else {
                                // The key must be stored before switching steps, because the bind
                                // click in initData reads this field.
                                this@UpdateEmailActivity.key = keyBean.data.key
                                showBindStep()
                            }
                        }

                        override fun doResult() {

                        }

                        override fun doError(msg: String) {
                            ToastUtil.showToast(msg)
                        }
                    })
            }

                //切换到绑定新邮箱的界面
            fun showBindStep() {
                // Declared inside the anonymous Consumer, so only the success branch above can
                // call it; it repeats the direct-bind setup from initView.
                findViewById<TextView>(R.id.phone_title).text = "绑定新邮箱号"
                findViewById<ImageView>(R.id.title_img).setImageResource(R.mipmap.img_account_tel_binding)
                findViewById<TextView>(R.id.tv_ensure_cash_).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_ensure_cash).visibility = View.GONE
                findViewById<LinearLayout>(R.id.new_phone_lll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.phone_number_tv).visibility = View.GONE
                findViewById<LinearLayout>(R.id.phone_number_ll).visibility = View.GONE

                // Clearing the code fires the watcher with length 0, which disables both confirm
                // buttons until a new 4-character code is typed.
                findViewById<EditText>(R.id.et_code).setText("")

                findViewById<TextView>(R.id.getCode).text = "发送验证码"

                //监听点击事件
                findViewById<TextView>(R.id.getCode).setOnClickListener {
                    // This listener replaces the old-email one set earlier in onViewClick, so
                    // later clicks request a code for the typed new address.
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_number).text.toString()) && RegexUtil.isEmail(findViewById<EditText>(R.id.et_number).text.toString())) {
                        //获取验证码
                        NetWork.getemailCode(
                            "3",
                            findViewById<EditText>(R.id.et_number).text.toString(), "",
                            this@UpdateEmailActivity,
                            object : NetWork.TokenCallBack {
                                override fun doNext(resultData: String, headers: Headers?) {
                                    val json = JSON.parseObject(resultData)
                                    val code = JSON.parseObject(resultData).getInteger("code")

                                    if (code != null && code == 400) {
                                        val result = json.getString("msg")
                                        setSnackBar(result, "", R.drawable.icon_fails)
                                    } else {
                                        Toast.create(this@UpdateEmailActivity)
                                            .show("验证码已发送")
                                    }
                                }

                                override fun doResult() {

                                }

                                override fun doError(msg: String) {
                                    ToastUtil.showToast(msg)
                                    if (countDownTimerUtils != null) {
                                        countDownTimerUtils!!.onFinish()
                                    }
                                }
                            })


                        //倒计时60秒
                        countDownTimerUtils = CountDownTimerUtils(
                            findViewById<TextView>(R.id.getCode),
                            (60 * 1000).toLong(), 1000
                        )
                        countDownTimerUtils!!.start()
                    } else {
                        setSnackBar("请输入正确的邮箱号", "", R.drawable.icon_fails)
                    }
                }
            }
        })
    }

    /**
     * Returning false tells the base activity not to show the bottom player on this screen.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    companion object
}
