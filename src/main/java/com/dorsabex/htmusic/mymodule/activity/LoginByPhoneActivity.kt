package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import butterknife.ButterKnife
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.ApiAddress
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.VerifyCodeView
import com.dorsabex.htmusic.toolmodule.utils.app.CountDownTimerUtils
import com.dorsabex.htmusic.util.ImLoginUtil
import com.dorsabex.htmusic.util.KeyboardUtil
import com.dorsabex.htmusic.util.RegexUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.toast
import com.dorsabex.yuanyintang.utils.app.ActivityCollector
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_quick_login_new.*
import okhttp3.Headers

/**
 * Two-step phone login screen: the phone entry step sends a code request, then the code entry step
 * logs in once the code is complete. QQ, WeChat and Sina sign-in run through the shared
 * authListener.
 */
class LoginByPhoneActivity : StandardUiActivity() {

    /**
     * Created again on each successful code request. Its onFinish is called from the error
     * callbacks whenever a countdown exists.
     */
    var countDownTimerUtils: CountDownTimerUtils?=null
    override fun setLayoutId(): Int = R.layout.activity_quick_login_new
    /**
     * Before the first phone edit, phonestr is empty, so the checkbox listener can only disable
     * the login button.
     */
    override fun initView() {
        hideTitle(true)
        ButterKnife.bind(this)
        mShareAPI = UMShareAPI.get(this)
        // Uses the same enabling rule as the phone TextWatcher: the phone must be non-empty, pass
        // RegexUtil.isPhoneNumber and the box must be checked. Storing the checkbox state in
        // phonecb lets the TextWatcher apply that rule without reading the box.
        findViewById<CheckBox>(R.id.cb_login_protocol).setOnCheckedChangeListener { compoundButton, b ->
            login_btn_by_phone.isEnabled = (phonestr.isNotNullOrEmpty()&& RegexUtil.isPhoneNumber(phonestr)&&b)
            phonecb=b
        }
        onViewClick()
    }

    override fun initData() {
       }

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initEvent() {
        // Runs when the code view reports a full code. It sends the typed phone, the same "86"
        // value that sendCode uses, and the entered code.
        verify_code_view.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener{
            override fun inputComplete() {
                showLoadingView()
                NetWork.getfastlogin(et_cout.text.toString(),"86",verify_code_view.editContent,this@LoginByPhoneActivity,object : NetWork.TokenCallBack{
                    override fun doNext(resultData: String, headers: Headers) {
                        // The raw response goes to ImLoginUtil.loginSuccess. After that,
                        // onResume's App.hasLogin check can close this screen.
                        ImLoginUtil.loginSuccess(this@LoginByPhoneActivity,resultData)
                    }
                    override fun doError(msg: String) {
                        // A failed login calls onFinish on the running countdown, if one exists,
                        // before the error is shown.
                        if (countDownTimerUtils!=null)countDownTimerUtils?.onFinish()
                        toast(msg)
                        hideLoadingView()
                    }
                    override fun doResult() {
                        hideLoadingView()
                    }

                })
            }

            override fun invalidContent() {

            }

        })
        // Each edit recomputes the button state from the new text and the stored phonecb. It also
        // shows the clear control only while the field has text.
        et_cout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phonestr = s.toString()
                login_btn_by_phone.isEnabled = (phonestr.isNotNullOrEmpty()&& RegexUtil.isPhoneNumber(phonestr) &&phonecb)
                if(s==null||s.isEmpty()){
                    deleTxt.visibility=View.GONE
                }else{
                    deleTxt.visibility=View.VISIBLE
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }


        })
    }


    /**
     * Registered again on every resume, so the collector may be handed this activity more than
     * once. It closes itself once a login exists, for example when returning from the bind-phone
     * screen.
     */
    override fun onResume() {
        super.onResume()
        ActivityCollector.addActivity(this)
        MobclickAgent.onEvent(this,"quick_login")
        if (App.hasLogin()) finish()
    }

    /**
     * Removes this activity from the collector that onResume registered it with.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }
    /**
     * 设置各控件的点击事件
     */
    fun onViewClick(){
        finish.setOnClickListener {
            finish()
        }

        deleTxt.setOnClickListener {
            et_cout.text?.clear()
        }
        // Returns from the code step to the phone step by reversing the visibility changes made in
        // sendCode, and resets the header prompt.
        back.setOnClickListener {
                ll_phone.visibility= View.VISIBLE
                finish.visibility=View.VISIBLE
                back.visibility=View.GONE
                ll_code.visibility=View.GONE
                header_prompt.text="请输入您的手机号码进行登录或注册"
        }
        // Each social button removes any stored authorization for its platform, then asks for the
        // user's profile. The result comes back through authListener, with onActivityResult
        // forwarding the platform's reply.
        qq.setOnClickListener { view: View? ->
            UMShareAPI.get(this@LoginByPhoneActivity).deleteOauth(this@LoginByPhoneActivity, SHARE_MEDIA.QQ, authListener)
            UMShareAPI.get(this@LoginByPhoneActivity).getPlatformInfo(this@LoginByPhoneActivity, SHARE_MEDIA.QQ, authListener)

        }
        wechat.setOnClickListener { view: View? ->
            UMShareAPI.get(this@LoginByPhoneActivity).deleteOauth(this@LoginByPhoneActivity, SHARE_MEDIA.WEIXIN, authListener)
            UMShareAPI.get(this@LoginByPhoneActivity).getPlatformInfo(this@LoginByPhoneActivity, SHARE_MEDIA.WEIXIN, authListener)
        }
        sina.setOnClickListener { view: View? ->
            UMShareAPI.get(this@LoginByPhoneActivity).deleteOauth(this@LoginByPhoneActivity, SHARE_MEDIA.SINA, authListener)
            UMShareAPI.get(this@LoginByPhoneActivity).getPlatformInfo(this@LoginByPhoneActivity, SHARE_MEDIA.SINA, authListener)
        }

        // Both the login button and the countdown label go through sendCode, so resending a code
        // is the same request as the first send.
        login_btn_by_phone.setOnClickListener {
            sendCode()
        }

        // Switches to the password login screen and closes this one, so only one login screen
        // stays on the stack.
        tv_switch_login.setOnClickListener {
            goActivity(LoginByPwdActivity::class.java)
            finish()
        }

        btn_login_protocol.setOnClickListener {
            ActivityBuilder.openProtocolActivity(this,"login_user_protocol")
        }
        countdown_tv.setOnClickListener {
          sendCode()
        }
    }

    /**
     * Requests a code for the typed phone. Only on success does the view switch to the code step:
     * the phone row and agreement are hidden, the code view gets focus and the keyboard, and a new
     * countdown starts with 60000 and 1000 as its arguments.
     */
    fun sendCode() {
        showLoadingView()
        NetWork.getCode("86", "1", "", et_cout.text.toString(), this, object : NetWork.TokenCallBack{
            override fun doNext(resultData: String, headers: Headers) {
                Log.e("",resultData+"")
                ll_phone.visibility= View.GONE
                finish.visibility=View.GONE
                back.visibility=View.VISIBLE
                ll_code.visibility=View.VISIBLE
                ll_agreement.visibility = View.GONE
                verify_code_view.requestFocus()
                KeyboardUtil.showKeyboard(this@LoginByPhoneActivity, verify_code_view)
                header_prompt.text="已发送验证码至"+et_cout.text.toString()
                countDownTimerUtils=  CountDownTimerUtils(countdown_tv, 60000, 1000)
                countDownTimerUtils?.start()
                toast("验证码发送成功")
            }
            override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                if (countDownTimerUtils!=null)countDownTimerUtils?.onFinish()
                hideLoadingView()
            }
            override fun doResult() {
                hideLoadingView()
            }

        })
    }

    var inviteCode:String=""
    /**
     * Shared by the checkbox listener and the TextWatcher so that either one can decide the login
     * button's enabled state.
     */
    var phonestr:String=""
    /**
     * Starts true, so a valid phone alone enables the button until the checkbox reports an
     * unchecked state.
     */
    var phonecb=true
    private var mShareAPI: UMShareAPI? = null
    /**
     * UMShareAPI needs this forwarded call to deliver authorization results to authListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private var progressShow = false

    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            showLoadingView()

        }

        // Without both data and a platform it only logs. For QQ, login waits for a second request
        // that fetches the unionid; the other platforms log in at once with an empty unionid.
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
            hideLoadingView()
            // data 中包含该用户的基本信息
            if (data != null && platform != null) {
                ToastUtil.showToast("授权成功")
                MobclickAgent.onEvent(this@LoginByPhoneActivity,"other_login")
                    var unionid=""

              if (platform == SHARE_MEDIA.QQ) {
                  // Builds the request from the access_token in the auth data plus unionid=1.
                  // Login is called only from onSuccess.
                  OkGo.get<String>(ApiAddress.QQ_ME + "?access_token=" + data["access_token"] + "&unionid=1")
                      .execute(object : StringCallback() {
                          override fun onSuccess(response: Response<String>?) {
                              val res = response?.body()
                              SysoutUtil.out("QQ登录返回", "" + res)
                              // Strips the wrapper text before parsing. For example, callback(
                              // {"unionid":"u1"} ); becomes {"unionid":"u1"}, and the unionid is
                              // then "u1". A missing field gives an empty string.
                              val json = JSONObject.parseObject(res?.replace("callback( ", "")?.replace(" );", ""))
                              unionid = json?.getString("unionid") ?: ""
                                login(data,platform,unionid)
                          }
                      })
              }else{
                  login(data,platform)
                  }
            } else {
                Log.e("返回内容为空", "~~~~~~~~~~~~~~~~~~~~")
            }

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            Log.e("返回内容报错", "~~~~~~~~~~~~~~~~~~~~")
            hideLoadingView()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            hideLoadingView()
        }
    }
    /**
     * The platform is sent as a code: WEIXIN becomes "1", QQ becomes "2", SINA becomes "3", and
     * any other platform becomes an empty string. The uid is read with !!, so auth data without
     * "uid" throws before any request is made.
     */
    fun login(data:Map<String,String>,platform:SHARE_MEDIA?,unionid:String=""){
        NetWork.openidLogin(this,"${data["uid"]!!}","${when(platform){
            SHARE_MEDIA.QQ->2
            SHARE_MEDIA.WEIXIN->1
            SHARE_MEDIA.SINA->3
           else -> {""}
        }}","",unionid,object : NetWork.TokenCallBack{
            override fun doNext(resultData: String, headers: Headers) {
                ImLoginUtil.loginSuccess(this@LoginByPhoneActivity,resultData)

            }

            override fun doError(msg: String) {
                // Only the exact "未注册" message opens the bind-phone screen. That screen gets the
                // same uid, the same platform code mapping, the unionid and the profile name and
                // icon, so both mappings must change together.
                if (msg=="未注册"){
                    ActivityBuilder.openOpenidBindPhoneActivity(this@LoginByPhoneActivity,"${data["uid"]!!}", "${when(platform){
                        SHARE_MEDIA.QQ->2
                        SHARE_MEDIA.WEIXIN->1
                        SHARE_MEDIA.SINA->3
                        else -> {""}
                    }}",unionid,data["name"].toString(),data["iconurl"].toString())
                }else{
                    // Any other error is shown as a toast. The loading view was already hidden in
                    // authListener.onComplete.
                    ToastUtil.showToast(msg)
                }
            }

            override fun doResult() {
            }

        })
    }
}
