/*
 * Runs a screen that sends a verification code to find or change a password, by phone through
 * NetWork.getCode or by email through NetWork.getemailCode. initView reads the "type" extra into
 * mType and reshapes the layout. It also attaches a text watcher that switches between two
 * verification-code rows, and wires the phone/email toggle that flips isPhone. Clicking the second
 * row calls sendCode or sendEmailCode according to isPhone. On a success code the screen opens the
 * code-input activity with the entered value and finishes itself; otherwise it toasts the server
 * message.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil
import com.dorsabex.htmusic.toolmodule.utils.widget.EmailpopUpWindow
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.RegexUtil
import kotlinx.android.synthetic.main.activity_find_modify_pwd.*

import okhttp3.Headers

class FindOrModifyPwdActivity : StandardUiActivity() {


    override fun setLayoutId() = R.layout.activity_find_modify_pwd

    override fun isVisibilityBottomPlayer() = false

    /**
     * Chooses which check the watcher applies and which send method the second row calls; only the
     * use_email click changes it.
     */
    private var isPhone = true
    private var mInputManager: InputMethodManager? = null
    private var emailpopUpWindow: EmailpopUpWindow? = null
    /**
     * Falls back to TYPE_FIND when the extra is missing. A value other than TYPE_FIND or
     * TYPE_MODIFY leaves the layout unchanged, but both send methods treat it like a modify
     * request.
     */
    private var mType = TYPE_FIND
    override fun initEvent() {

    }



    override fun initView() {
        hideTitle(true)
        StatusBarUtil.baseTransparentStatusBar(this)
        mType = intent.getIntExtra("type", TYPE_FIND)
        when (mType) {
            TYPE_FIND -> {
            }
            TYPE_MODIFY -> {
                ll_login_byother.visibility = View.GONE
                use_email.visibility = View.GONE
                header.text = getString(R.string.cerification_phone_modify_pwd)
                header_prompt.text = getString(R.string.cerification_phone_modify_pwd_tip)
            }
        }
        // Must be set before showEmailPop runs, because that method force-unwraps it and the
        // watcher can call it.
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (emailpopUpWindow == null) {
            emailpopUpWindow = EmailpopUpWindow()
        }
        // The field is locked to the stored mobile and the send row shown at once only in modify
        // mode with a non-empty stored number. Find mode always leaves the field editable.
        if (TextUtils.isEmpty(App.mCurrentUserInfo?.data?.mobile ?: "") || mType == TYPE_FIND) {
            et_phone.isEnabled = true;
        } else {
            // The watcher is attached after this setText, so this prefill does not run
            // onTextChanged. That is why the rows are switched by hand here.
            et_phone.setText(App.mCurrentUserInfo!!.data.mobile)
            et_phone.isEnabled = false
            rl_verification_code.visibility = View.GONE
            rl_verification_code2.visibility = View.VISIBLE
            rl_verification_code2.isEnabled = true
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {
                val s = c.toString()
                // rl_verification_code2 is the row that sends. It appears only while the text
                // passes the current mode's check; for example, a complete valid phone number in
                // phone mode hides the first row and shows the second.
                if (isPhone && RegexUtil.isPhoneNumber(s)) {
                    rl_verification_code.visibility = View.GONE
                    rl_verification_code2.visibility = View.VISIBLE
                } else if (!isPhone && RegexUtil.isEmail(s)) {
                    rl_verification_code.visibility = View.GONE
                    rl_verification_code2.visibility = View.VISIBLE
                } else {
                    rl_verification_code.visibility = View.VISIBLE
                    rl_verification_code2.visibility = View.GONE
                }
                if(!isPhone){
                    getCode2.setText("发送")
                }
                if (!s.equals("")) {
                    deleTxt.visibility = View.VISIBLE
                } else {
                    deleTxt.visibility = View.GONE
                }
                // Typing text that ends in "@", such as "abc@", opens the email suffix popup.
                if (s.endsWith("@")) {
                    showEmailPop()
                }
            }
            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Besides emptying the field, resets the rows so that sending is hidden again.
        deleTxt.setOnClickListener {
            et_phone.text.clear()
            rl_verification_code.visibility = View.VISIBLE
            rl_verification_code2.visibility = View.GONE
        }
        finish.setOnClickListener {
            finish()
        }
        // Each toggle clears the field and resets the rows, so a value valid in one mode never
        // stays sendable in the other. It also writes the shared companion byWhat, "2" for email
        // and "1" for phone.
        use_email.setOnClickListener {
            rl_verification_code.visibility = View.VISIBLE
            rl_verification_code2.visibility = View.GONE
            if (isPhone) {
                isPhone = false
                byWhat = "2"
                use_email.text = "手机找回"
                et_phone.hint = "请输入邮箱号"
                header.text = "邮箱验证找回密码"
                getCode.text = "发送"
                header_prompt.text = "请发送验证邮件后至绑定的邮箱中按提示操作"
                area_code.visibility = View.GONE
                et_phone.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                et_phone.text.clear()
            } else {
                et_phone.text.clear()
                byWhat = "1"
                et_phone.setInputType(InputType.TYPE_CLASS_NUMBER)
                isPhone = true
                use_email.text = "邮箱找回"
                et_phone.hint = "请输入手机号"
                header.text = "手机验证找回密码"
                getCode.text = "获取验证码"
                header_prompt.text = "请输入您绑定的手机号找回"
                area_code.visibility = View.VISIBLE
            }
        }
        rl_verification_code2.setOnClickListener {
            if (isPhone) {
                sendCode()
            } else {
                sendEmailCode()
            }
        }
    }
    /**
     * Sends the literal type "2" with an empty third argument. On success it opens the code-input
     * screen with the flag false, where sendCode passes true.
     */
    private fun sendEmailCode() {
        val phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            "请填写邮箱号".toast()
            return
        }
        NetWork.getemailCode("2", phone, "", this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = JSON.parseObject(resultData, BaseBean::class.java)
                if (bean.code == BaseBean.CODE_SUCCESS) {
                    ActivityBuilder.openInputCodeAcivityActivity(this@FindOrModifyPwdActivity, if (mType == TYPE_FIND) TYPE_FIND else TYPE_UPPASS, false, phone)
                    this@FindOrModifyPwdActivity.finish()
                } else {
                    bean.msg.toast()
                }
            }
            override fun doError(msg: String) {
                msg.toast()
            }
            override fun doResult() {

            }
        })
    }
    private fun sendCode() {
        val phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            R.string.pls_input_phone.toast()
            return
        }
        // Find mode sends type "2" and modify mode "7"; bywhat is "1" only for TYPE_MODIFY and
        // empty otherwise.
        val type = if (mType == TYPE_FIND) "2" else "7"
        val bywhat = if (mType == TYPE_MODIFY) "1" else ""
        NetWork.getCode("", type, bywhat, phone, this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = JSON.parseObject(resultData, BaseBean::class.java)
                if (bean.code == BaseBean.CODE_SUCCESS) {
                    ActivityBuilder.openInputCodeAcivityActivity(this@FindOrModifyPwdActivity, if (mType == TYPE_FIND) TYPE_FIND else TYPE_UPPASS, true, phone)
                    this@FindOrModifyPwdActivity.finish()
                } else {
                    bean.msg.toast()
                }
            }
            override fun doError(msg: String) {
                msg.toast()
            }
            override fun doResult() {
            }
        })
    }
    /**
     * A non-empty "phone" extra prefills the field and hides its cursor; an absent or empty extra
     * changes nothing.
     */
    override fun initData() {
        val rephone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(rephone)) {
            et_phone.setText(rephone)
            et_phone.isCursorVisible = false
        }
    }
    /**
     * Hides the keyboard and dismisses any open popup before showing a new one seeded with the
     * current text. Picking an item replaces the whole field and moves the cursor to the end.
     */
    fun showEmailPop() {
        mInputManager!!.hideSoftInputFromWindow(et_phone.windowToken, 0)
        if (emailpopUpWindow!!.isShowing) {
            emailpopUpWindow!!.dismiss()
        }
        emailpopUpWindow!!.showPop(this, et_phone, et_phone.text.toString(), object : EmailpopUpWindow.EmailPopCallBack {
            override fun popEmailItemClick(shafix: String?) {
                et_phone.setText(shafix)
                et_phone.setSelection(et_phone.text.length)
                emailpopUpWindow!!.dismissPop()
            }
        })
    }

    /**
     * These are mutable vars shared by every instance, so a byWhat set on one screen is still
     * there when the next one opens.
     */
    companion object {
        var TYPE_FIND = 1 // 忘记密码
        var TYPE_MODIFY = 2 // 修改密码
        var byWhat = "1"
        var TYPE_OPENID = 16
        var TYPE_UPPASS = 17
    }
}
