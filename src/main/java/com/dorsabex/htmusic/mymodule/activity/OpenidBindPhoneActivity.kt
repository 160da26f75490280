/*
 * Collects a phone number, asks the server to send a verification code to it, and moves on to the
 * code-entry screen. initView switches which of two verification-code rows is visible as the
 * number is typed, and handles the clear and close icons. initEvent hooks sendCode to the row that
 * appears only for a valid number. On success the screen hands the phone number to
 * InputCodeAcivity and closes itself.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.RegexUtil
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

class OpenidBindPhoneActivity : StandardUiActivity() {
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_openid_bind_phone
    }

    override fun initView() {
        hideTitle(true)
        val text: EditText = findViewById(R.id.et_phone)
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // A number that passes RegexUtil.isPhoneNumber shows rl_verification_code2, the row
            // that can send a code, and hides rl_verification_code; any other text reverses the
            // two.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phone = s.toString()
                if (RegexUtil.isPhoneNumber(phone)) {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_verification_code2).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_verification_code).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_verification_code2).visibility = View.GONE
                }
                // The clear icon is shown only while the field holds some text.
                if (phone != "") {
                    findViewById<ImageView>(R.id.deleTxt).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.deleTxt).visibility = View.GONE
                }
            }

        })
        val delect_search_all = findViewById<ImageView>(R.id.deleTxt)
        delect_search_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text: EditText = findViewById(R.id.et_phone)
                // Clearing the text already fires onTextChanged with an empty string; the rows are
                // set again here to the no-number state.
                text.getText().clear()
                findViewById<RelativeLayout>(R.id.rl_verification_code).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_verification_code2).visibility = View.GONE
            }

        })

        val finish = findViewById<ImageView>(R.id.finish)
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@OpenidBindPhoneActivity.finish()
            }
        })
    }

    override fun initEvent() {
        val rl_verification_code2 = findViewById<RelativeLayout>(R.id.rl_verification_code2)
        // Only this row triggers sendCode, and it is hidden with GONE until the typed number is
        // valid, so a send starts only after the regex check has passed.
        rl_verification_code2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendCode()
            }
        })

    }

    private fun sendCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        // An empty field shows a prompt and sends nothing.
        if (phone.isEmpty()) {
            toast(R.string.pls_input_phone)
            return
        }
        NetWork.getCode("", "10", "",phone, this,
                object : NetWork.TokenCallBack {
                    override fun doResult() {

                    }

                    override fun doNext(resultData: String, headers: Headers) {
                        val bean = Gson().fromJson(resultData, BaseBean::class.java)
                        if (bean.code == BaseBean.CODE_SUCCESS) {
                            // Reuses the intent that launched this activity, so its extras travel
                            // on to InputCodeAcivity together with the added type and phone.
                            var intent = intent
                            intent.setClass(this@OpenidBindPhoneActivity, InputCodeAcivity::class.java)
                            intent.putExtra("type", FindOrModifyPwdActivity.TYPE_OPENID)
                            intent.putExtra("phone", phone)
                            startActivity(intent)
                            // Closes this screen so that going back from code entry does not
                            // return to the phone form.
                            finish()
                        } else {
                            toast(bean.msg);
                        }
                    }

                    override fun doError(msg: String) {
                        toast(msg)
                    }
                })
    }

    override fun initData() {
    }

}
