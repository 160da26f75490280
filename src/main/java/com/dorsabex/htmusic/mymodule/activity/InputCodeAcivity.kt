/*
 * Collects a verification code sent to a phone or an email address and, once the code view reports
 * full input, submits it by the request that the "type" intent extra selects. initView reads the
 * extras "type", "isPhone" and "phone" into fields, and every later step reads those fields, so it
 * must run before any handler fires. For the find, modify and other non-openId types, the server
 * returns a key that goNext passes to SetNewPwdActivity before closing this screen. For
 * TYPE_OPENID, regopenid registers the account and passes the raw response to ImLoginUtil.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity.Companion.TYPE_FIND
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity.Companion.TYPE_MODIFY
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity.Companion.TYPE_OPENID
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity.Companion.TYPE_UPPASS
import com.dorsabex.htmusic.mymodule.bean.KeyBean
import com.dorsabex.htmusic.mymodule.bean.VerifyCodeBean
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil
import com.dorsabex.htmusic.toolmodule.utils.VerifyCodeView
import com.dorsabex.htmusic.toolmodule.utils.app.CountDownTimerUtils
import com.dorsabex.htmusic.util.ImLoginUtil
import com.dorsabex.htmusic.util.KeyboardUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.toast
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_forgetfoundphone.*
import okhttp3.Headers

class InputCodeAcivity : StandardUiActivity() {


    private var countDownTimerUtils: CountDownTimerUtils? = null
    private var mPhone: String? = null
    private var mShareAPI: UMShareAPI? = null
    private var progressShow: Boolean = false
    /**
     * Chooses between the phone requests and the email requests in sendCode and verifyCode, and is
     * forwarded to SetNewPwdActivity; it stays true when the extra is absent.
     */
    private var isPhone = true
    /**
     * Holds one of the FindOrModifyPwdActivity type constants and selects the request on input
     * completion, the code type in sendCode and the target type in goNext.
     */
    private var mType = TYPE_FIND
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        hideTitle(true)
        if (intent.hasExtra("isPhone")) {
            isPhone = intent.getBooleanExtra("isPhone", true)
        }
        StatusBarUtil.baseTransparentStatusBar(this)
        mShareAPI = UMShareAPI.get(this)

        verify_code_view.requestFocus()
        KeyboardUtil.showKeyboard(this, verify_code_view)
        // Defaults to TYPE_FIND when the caller passes no "type" extra.
        mType = intent.getIntExtra("type", FindOrModifyPwdActivity.TYPE_FIND)

        //输入验证码
        mPhone = intent.getStringExtra("phone")
        header_prompt.text = getString(R.string.already_send_code_to, mPhone)
        // 60000 ms total with 1000 ms ticks gives a 60-step countdown, which starts as soon as the
        // screen opens.
        countDownTimerUtils = CountDownTimerUtils(tv_count_down, 60000L, 1000)
        countDownTimerUtils!!.start()
        finish.setOnClickListener {
            finish()
        }

        //重新发送验证码
        tv_count_down.setOnClickListener {
            sendCode()
        }

        // Fires when every code cell is filled. TYPE_OPENID registers, TYPE_UPPASS checks the old
        // mobile, and every other type goes to verifyCode.
        verify_code_view.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                if (mType == TYPE_OPENID) {
                    //如果是openId登录，则进行注册
                    regopenid()
                } else if (mType == TYPE_UPPASS) {
                    updatePass()
                } else {
                    verifyCode()
                }
            }

            override fun invalidContent() {

            }
        })
    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        // Maps mType to the server code type: TYPE_FIND sends "2", TYPE_OPENID sends "10", and
        // TYPE_MODIFY, TYPE_UPPASS and anything else send "7".
        val type = if (mType == FindOrModifyPwdActivity.TYPE_FIND) {
            //找回密码
            "2"
        } else if (mType == FindOrModifyPwdActivity.TYPE_MODIFY) {
            "7"

        } else if (mType == TYPE_OPENID) {
            "10";
        } else {
            "7"
        }
        if (isPhone) {
            NetWork.getCode("", type, "", mPhone, this, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    // Restarts the countdown only after the server accepts the resend.
                    countDownTimerUtils!!.start()
                }

                override fun doResult() {

                }

                override fun doError(msg: String) {
                    // On failure, onFinish is called directly instead of waiting for the timer,
                    // and the server message is shown.
                    if (countDownTimerUtils != null) {
                        countDownTimerUtils!!.onFinish()
                    }
                    msg.toast()
                }
            })
        } else {
            NetWork.getemailCode(type, mPhone, "", this, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    countDownTimerUtils!!.start()
                }

                override fun doError(msg: String) {
                    if (countDownTimerUtils != null) {
                        countDownTimerUtils!!.onFinish()
                    }
                    msg.toast()
                }

                override fun doResult() {
                }

            })
        }
    }

    /**
     * 取出验证吗去校验
     */
    private fun verifyCode() {
        val code = verify_code_view.editContent
        if (isPhone) {
            // The phone path needs mPhone to be non-null, because the !! throws if the "phone"
            // extra was missing.
            NetWork.checkFindPwdCode(App.mContext, mPhone!!, code, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val bean = Gson().fromJson(resultData, VerifyCodeBean::class.java)
                    // Only a successful VerifyCodeBean carries data; otherwise the server's msg is
                    // toasted and the user stays on this screen.
                    if (bean.isSuccess) {
                        val key = bean.data!!.key
                        goNext(key)
                    } else {
                        bean.msg.toast()
                    }
                }

                override fun doResult() {
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }
            })

        } else {
            NetWork.getEmailKey(mPhone, code, this, object : NetWork.TokenCallBack {
                override fun doResult() {
                }

                override fun doNext(resultData: String, headers: Headers?) {
                    // Unlike the phone branch, this parses with fastjson into KeyBean and sends
                    // data.key straight to goNext without checking a success flag.
                    val bean = com.alibaba.fastjson.JSON.parseObject(resultData, KeyBean::class.java)
                    goNext(bean.data.key)
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

            })

        }


    }

    /**
     * 修改手机号码
     */
    private fun updatePass() {
        val code = verify_code_view.editContent
        // Sends only the entered code; no phone number goes with this request.
        NetWork.getcheckoldmobile(code, this, object : NetWork.TokenCallBack {
            override fun doResult() {
            }

            override fun doNext(resultData: String, headers: Headers?) {
                val bean = com.alibaba.fastjson.JSON.parseObject(resultData, KeyBean::class.java)
                goNext(bean.data.key)
            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

        })

    }

    /***
     * opneid注册
     *
     */
    fun regopenid() {
        // These extras come from the caller's third-party login and are forwarded unchanged.
        val openId = intent.getStringExtra("openId");
        val Bytype = intent.getStringExtra("Bytype");
        val nickname = intent.getStringExtra("nickname");
        val head = intent.getStringExtra("head");
        val unionid = intent.getStringExtra("unionid");
        val phone = intent.getStringExtra("phone");
        val code = verify_code_view.editContent


        // The loading view stays up until doResult hides it.
        showLoadingView()
        // A null or empty nickname, head or unionid is sent as an empty string, while openId,
        // Bytype and phone are passed as read.
        NetWork.openidLoginReg(this, openId, Bytype, if (nickname.isNullOrEmpty()) "" else nickname,
                if (head.isNullOrEmpty()) "" else head, phone, code,
                if (unionid.isNullOrEmpty()) "" else unionid, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doNext(resultData: String, header: Headers?) {
                // Hands the raw response string to ImLoginUtil, which continues the login from
                // here.
                ImLoginUtil.loginSuccess(this@InputCodeAcivity, resultData)
            }

            override fun doResult() {
                hideLoadingView()

            }

        })
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_forgetfoundphone
    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    /**
     * Packs the server key as "params" with the matching SetNewPwdActivity type and the isPhone
     * flag, opens that screen, then finishes this one so Back skips the code entry.
     */
    private fun goNext(key: String) {
        val bundle = Bundle()
        bundle.putString("params", key)
        // TYPE_MODIFY and TYPE_UPPASS both map to TYPE_MODIFY_PWD, and every other type maps to
        // TYPE_FIND; isPhone is forwarded in every branch.
        if (mType == TYPE_FIND) {
            bundle.putInt("type", SetNewPwdActivity.TYPE_FIND)
            bundle.putBoolean("isPhone", isPhone)
        } else if (mType == TYPE_MODIFY) {


            bundle.putInt("type", SetNewPwdActivity.TYPE_MODIFY_PWD)
            bundle.putBoolean("isPhone", isPhone)


        } else if (mType == TYPE_UPPASS) {
            bundle.putInt("type", SetNewPwdActivity.TYPE_MODIFY_PWD)
            bundle.putBoolean("isPhone", isPhone)
        } else {

            bundle.putInt("type", SetNewPwdActivity.TYPE_FIND)
            bundle.putBoolean("isPhone", isPhone)
        }
        goActivity(SetNewPwdActivity::class.java, bundle)
        finish()
    }
}
