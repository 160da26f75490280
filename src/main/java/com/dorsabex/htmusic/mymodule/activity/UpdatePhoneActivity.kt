/*
 * Runs a two-step change of the account's bound phone number: the user first proves the current
 * number with an SMS code, then enters a new number, gets a code for it and binds it. initView
 * shows the current mobile from the "userInfo" intent extra and wires the click handlers through
 * onViewClick. Each request goes through NetWork with a TokenCallBack whose doNext parses the JSON
 * reply with fastjson and treats code 400 as failure. Both steps share one layout, switched by
 * visibility, plus two fields: the countdown timer and the key from the old-number check, which
 * the bind request must send back.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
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

class UpdatePhoneActivity : StandardUiActivity() {

    companion object {}

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_updataphone

    /**
     * The title is set to an empty string. The text watcher below is registered in every case, but
     * the click handlers are only wired when the intent carries a "userInfo" extra.
     */
    override fun initView() {
        setTitleText("")
        if (intent.getSerializableExtra("userInfo") != null) {
            var userInfo = intent.getSerializableExtra("userInfo") as UserInfo
            var phoneNumber = findViewById<TextView>(R.id.phone_number)
            phoneNumber.text = userInfo.data.mobile
            onViewClick()
        }
        // Because showBindStep clears et_code, this watcher also runs on that reset: the length
        // drops to 0 and both confirm buttons are disabled until a new 4-character code is typed.
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The confirm buttons are only enabled once a 4-character code is entered
            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null && p0.length == 4) {
                    findViewById<TextView>(R.id.tv_ensure_cash_).isEnabled = true;
                    findViewById<TextView>(R.id.tv_ensure_cash).isEnabled = true;
                } else {
                    findViewById<TextView>(R.id.tv_ensure_cash_).isEnabled = false;
                    findViewById<TextView>(R.id.tv_ensure_cash).isEnabled = false;
                }

            }
        })
    }

    /**
     * This timer is shared by the old-number and new-number code buttons. Each tap replaces it
     * with a fresh timer, and the doError callbacks call onFinish on whichever timer is current to
     * reset the button early.
     */
    var countDownTimerUtils: CountDownTimerUtils? = null
    private fun onViewClick() {
        // This is the step-one handler. showBindStep later replaces it with a new listener on the
        // same view, since a view keeps only one click listener.
        findViewById<TextView>(R.id.getCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The mobile number is read from getUserInfo() here, not from the intent extra
                // that initView displayed.
                var userInfo = getUserInfo()!!
                if (!TextUtils.isEmpty(userInfo.data.mobile)) {
                    NetWork.getCode(
                        "",
                        "7",
                        "1",
                        "",
                        this@UpdatePhoneActivity,
                        object : NetWork.TokenCallBack {
                            override fun doResult() {
                            }

                            override fun doNext(resultData: String, headers: Headers?) {
                                var json = JSON.parseObject(resultData)
                                val code = JSON.parseObject(resultData).getInteger("code");
                                // Only code 400 counts as failure; for example, a reply of 400
                                // shows its "msg" in a snackbar, while 200 or a reply with no
                                // "code" key shows the code-sent toast.
                                if (code != null && code == 400) {

                                    val errorMessage = json.getString("msg")
                                    setSnackBar(errorMessage, "", R.drawable.icon_fails)

                                } else {
                                    Toast.create(this@UpdatePhoneActivity)
                                        .show("验证码已发送")
                                }

                            }

                            override fun doError(msg: String) {
                                ToastUtil.showToast(msg)
                                countDownTimerUtils?.onFinish()
                            }
                        })
                    // The timer is started as soon as the request is dispatched, without waiting
                    // for the reply. 60000 ms at 1000 ms ticks gives 60 ticks on the getCode view.
                    countDownTimerUtils =
                        CountDownTimerUtils(
                            findViewById<TextView>(R.id.getCode),
                            60000,
                            1000
                        )
                    countDownTimerUtils!!.start()
                } else {
                    setSnackBar("手机号不能为空", "", R.drawable.icon_fails)
                }
            }
        })
        // Step one confirm: sends the typed code to getcheckoldmobile. It is enabled by the text
        // watcher only when exactly 4 characters are entered.
        RxView.clicks(findViewById<TextView>(R.id.tv_ensure_cash))
            .subscribe(object : Consumer<Any?> {
                override fun accept(t: Any?) {
                    NetWork.getcheckoldmobile(
                        findViewById<EditText>(R.id.et_code).text.toString(),
                        this@UpdatePhoneActivity,
                        object : NetWork.TokenCallBack {
                            override fun doResult() {
                            }

                            override fun doNext(resultData: String, headers: Headers?) {
                                var json = JSON.parseObject(resultData);
                                // The whole reply is mapped to KeyBean before the code is checked,
                                // so keyBean.data is only read on the non-400 branch.
                                var keyBean: KeyBean =
                                    JSON.parseObject(resultData, KeyBean::class.java)
                                val code = JSON.parseObject(resultData).getInteger("code");
                                if (code != null && code == 400) {

                                    val errorMessage = json.getString("msg")
                                    setSnackBar(errorMessage, "", R.drawable.icon_fails)

                                } else {
                                    // The stored key is what the bind request on tv_ensure_cash_
                                    // sends; until this line runs it stays empty.
                                    key = keyBean.data.key
                                    Log.e("ddddddddd", "key received")
                                    showBindStep()
                                }

                            }

                            override fun doError(msg: String) {
                                ToastUtil.showToast(msg)
                            }
                        })
                }

                // This swaps the layout to the new-number step: it hides the old-number row and
                // the step-one button, shows the new-number input and the bind button, and clears
                // the code field. It also resets the getCode label from any running countdown
                // text.
                fun showBindStep() {
                    findViewById<TextView>(R.id.phone_title).text = "绑定新手机号"
                    findViewById<ImageView>(R.id.title_img).setImageResource(R.mipmap.img_account_tel_binding)
                    findViewById<TextView>(R.id.tv_ensure_cash_).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ensure_cash).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.phone_number_ll).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.new_phone_lll).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.phone_number_tv).visibility = View.GONE
                    findViewById<EditText>(R.id.et_code).setText("")
                    findViewById<TextView>(R.id.getCode).text = "发送验证码"
                    findViewById<TextView>(R.id.getCode).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            // An empty field and a number rejected by RegexUtil.isPhoneNumber lead
                            // to the same snackbar message; only a number passing both checks
                            // triggers a request.
                            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_number).text.toString())
                            ) {
                                if (RegexUtil.isPhoneNumber(findViewById<EditText>(R.id.et_number).text.toString())
                                ) {
                                    // The new number is passed as the fourth argument, where the
                                    // step-one request passed an empty string.
                                    NetWork.getCode(
                                        "",
                                        "8",
                                        "",
                                        findViewById<EditText>(R.id.et_number).text.toString(),
                                        this@UpdatePhoneActivity,
                                        object : NetWork.TokenCallBack {
                                            override fun doResult() {
                                            }

                                            override fun doNext(resultData: String, headers: Headers?) {
                                                var json = JSON.parseObject(resultData)
                                                val code =
                                                    JSON.parseObject(resultData).getInteger("code");
                                                if (code != null && code == 400) {

                                                    val errorMessage = json.getString("msg")
                                                    setSnackBar(errorMessage, "", R.drawable.icon_fails)

                                                } else {
                                                    Toast.create(this@UpdatePhoneActivity)
                                                        .show("验证码已发送")
                                                }

                                            }

                                            override fun doError(msg: String) {
                                                ToastUtil.showToast(msg)
                                                countDownTimerUtils?.onFinish()
                                            }
                                        })
                                    countDownTimerUtils =
                                        CountDownTimerUtils(
                                            findViewById<TextView>(R.id.getCode),
                                            60000,
                                            1000
                                        )
                                    countDownTimerUtils!!.start()
                                } else {
                                    setSnackBar("请输入正确的手机号", "", R.drawable.icon_fails)
                                }
                            } else {
                                setSnackBar("请输入正确的手机号", "", R.drawable.icon_fails)
                            }
                        }
                    })
                }
            })
        // Step two confirm: binds the number in et_number using the key from step one and the code
        // currently in et_code.
        RxView.clicks(findViewById<TextView>(R.id.tv_ensure_cash_))
            .subscribe(object : Consumer<Any?> {
                override fun accept(t: Any?) {
                    NetWork.getbindmobile(
                        key,
                        findViewById<EditText>(R.id.et_number).text.toString(),
                        findViewById<EditText>(R.id.et_code).text.toString(),
                        this@UpdatePhoneActivity,
                        object : NetWork.TokenCallBack {
                            override fun doResult() {
                            }

                            // The reply's "msg" is shown in a snackbar before the code is checked,
                            // so it appears on both success and failure. A 400 then returns early,
                            // leaving the bind form in place.
                            override fun doNext(resultData: String, headers: Headers?) {
                                var json = JSON.parseObject(resultData)
                                var errorMessage = json.getString("msg")
                                setSnackBar(errorMessage, "", R.drawable.icon_fails)
                                val code = json.getInteger("code")
                                if (code != null && code == 400) {
                                    return
                                }
                                // On success the same views are reused as a result screen. The
                                // code row and bind button are hidden, and tv_determine becomes
                                // the only way forward.
                                findViewById<TextView>(R.id.phone_title).text = "绑定成功"
                                findViewById<ImageView>(R.id.title_img).setImageResource(R.mipmap.img_account_tel_success)
                                findViewById<TextView>(R.id.phone_number_tv).text = "手机账号绑定成功"
                                findViewById<TextView>(R.id.phone_number).text =
                                    "你可以用" + findViewById<EditText>(R.id.et_number).text.toString()
                                findViewById<TextView>(R.id.phone_number_tv2).text = "登录嗨塘"
                                findViewById<LinearLayout>(R.id.phone_code_ll).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_ensure_cash_).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_determine).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.new_phone_lll).visibility = View.GONE
                                findViewById<TextView>(R.id.phone_number_tv).visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.phone_number_ll).visibility =
                                    View.VISIBLE
                            }

                            override fun doError(msg: String) {
                                ToastUtil.showToast(msg)
                            }
                        })
                }
            })
        // tv_determine is only made visible after a successful bind, and tapping it closes the
        // activity.
        RxView.clicks(findViewById<TextView>(R.id.tv_determine))
            .subscribe(object : Consumer<Any?> {
                override fun accept(t: Any?) {

                    finish()
                }
            })
    }

    /**
     * This is empty until the old-number check succeeds.
     */
    var key: String = ""

    /**
     * This is left empty; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun initEvent() {

    }
}
