/*
 * Password login screen that also offers QQ, WeChat and Sina login through the UMeng share SDK.
 * Two text watchers copy the field text into account and password, enable the login button only
 * when both are non-empty, show the clear icons, and open the email completion popup when the
 * account ends with '@'. The login button sends both fields to NetWork.getPwdLogin and passes a
 * successful result to ImLoginUtil.loginSuccess. A third-party tap re-runs authorization and
 * reports back through authListener, which calls login once any needed unionid is known. The SDK
 * result reaches authListener only because onActivityResult forwards it to UMShareAPI.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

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
import com.dorsabex.htmusic.toolmodule.utils.widget.EmailpopUpWindow
import com.dorsabex.htmusic.util.ImLoginUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.toast
import com.dorsabex.yuanyintang.utils.app.ActivityCollector
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_pwd_login_new.*

import okhttp3.Headers

class LoginByPwdActivity : StandardUiActivity() {
  /**
   * Holds the "params" string extra from the launching intent; stays empty when there are no
   * extras or no such key.
   */
  private var data: String = ""

  /**
   * Both are null until their field is first edited; the watchers compare them to decide the login
   * button state.
   */
  private var account: String? = null
  private var password: String? = null

  private var mShareAPI: UMShareAPI? = null
  private var popupWindow: PopupWindow? = null
  private var progressShow = false
  /**
   * 其他登录监听
   */
  internal var authListener: UMAuthListener = object : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA) {
      showLoadingView()
    }

    // Only a non-null data map with a known platform proceeds; QQ resolves its unionid
    // asynchronously first, while the other platforms call login at once with the default empty
    // unionid.
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
      hideLoadingView()
      if (data != null && platform != null) {
        ToastUtil.showToast("授权成功")
        MobclickAgent.onEvent(this@LoginByPwdActivity, "other_login")
        var unionid = ""
        when (platform) {
        //QQ需单独获取unionid
          SHARE_MEDIA.QQ -> {
            // Only QQ needs this extra request for the unionid. On failure onSuccess never runs,
            // so login is not called for QQ.
            OkGo.get<String>("${ApiAddress.QQ_ME}?access_token=${data["access_token"]}&unionid=1").execute(object : StringCallback() {
              override fun onSuccess(response: Response<String>?) {
                val body =response?.body()
                SysoutUtil.out("QQ登录返回", "$body")
                // Strips the "callback( " and " );" wrapper so the rest parses as JSON; if the
                // wrapper differs, the raw body goes to parseObject.
                val jsonText =body?.replace("callback( ","")?.replace(" );","")
                val obj = JSONObject.parseObject(jsonText)
                // A null parse result or a missing key gives an empty unionid rather than null.
                unionid =obj?.getString("unionid") ?: ""
                login(data, platform,unionid)
              }
            })
          }
          else -> {
            login(data, platform)
          }
        }
      } else {
        Log.e("返回内容为空", "~~~~~~~~~~~~~~~~~~~~")
      }
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
      hideLoadingView()
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
      hideLoadingView()
    }
  }

  /**
   * Maps the platform to the server code (WEIXIN "1", QQ "2", SINA "3", anything else empty) and
   * logs in by openid; the uid key is required and a missing one throws at the !!.
   */
  fun login(data: Map<String, String>, platform: SHARE_MEDIA?,unionid:String="") {
    val uid = "${data["uid"]!!}"
    var platformCode = ""
    when (platform) {
      SHARE_MEDIA.QQ -> {
        platformCode = "2"
      }
      SHARE_MEDIA.WEIXIN -> {
        platformCode = "1"
      }
      SHARE_MEDIA.SINA -> {
        platformCode = "3"
      }
      else -> {}
    }
    // The fourth argument is always passed empty; unionid is filled only on the QQ path.
    NetWork.openidLogin(this, uid, platformCode, "", unionid,object : NetWork.TokenCallBack {
      override fun doNext(resultData: String, headers: Headers) {
        ImLoginUtil.loginSuccess(this@LoginByPwdActivity, resultData)
      }

      override fun doError(msg: String) {
        // Only the exact message "未注册" leads to the bind-phone screen, which gets uid, code,
        // unionid, nickname and avatar; a missing "name" or "iconurl" key becomes the text "null"
        // through toString.
        if (msg == "未注册") {
          val uid = "${data["uid"]!!}"
          var platformCode = ""
          // Same platform code mapping as in login.
          when (platform) {
            SHARE_MEDIA.QQ -> {
              platformCode = "2"
            }
            SHARE_MEDIA.WEIXIN -> {
              platformCode = "1"
            }
            SHARE_MEDIA.SINA -> {
              platformCode = "3"
            }
            else -> {}
          }
          ActivityBuilder.openOpenidBindPhoneActivity(this@LoginByPwdActivity,
              uid, platformCode, unionid, data["name"].toString(),
              data["iconurl"].toString())
        } else {
          ToastUtil.showToast(msg)
        }
      }

      override fun doResult() {
      }
    })
  }


  /**
   * 邮箱弹窗
   */
  private var emailpopUpWindow: EmailpopUpWindow? = null

  /**
   * 软键盘控制类
   */
  private var mInputManager: InputMethodManager? = null

  override fun initView() {
    ButterKnife.bind(this)
    mShareAPI = UMShareAPI.get(this)
    hideTitle(true)
    if (intent.extras != null) {
      // The extra is read twice; a missing key leaves data as its empty default.
      if (intent.extras!!.getString("params") != null) {
        data = intent.extras!!.getString("params")
      }
    }
  }

  override fun initEvent() {
    //邮箱弹框 //只用初始化一次
    if (emailpopUpWindow == null) emailpopUpWindow = EmailpopUpWindow()
    //显示密码监听
    ck_show.setOnCheckedChangeListener { _, p1 ->
      if (p1) {
        // Shows the password as plain text; the else branch masks it again.
        et_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
      } else {
        et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
      }
      // Changing the transformation method moves the cursor, so it is put back at the end of the
      // text.
      et_pwd.setSelection(et_pwd.text.length)
    }
    /**
     * 软键盘控制类
     */
    mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    et_cout.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
      }

      override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
      }

      override fun afterTextChanged(editable: Editable) {
        account = editable.toString()

        // Both fields must be non-empty; the isEnabled checks only skip setting a state the button
        // already has.
        if (!isNotNullOrEmpty(account) || !isNotNullOrEmpty(password)) {
          if (login_btn.isEnabled) {
            login_btn.isEnabled = false
          }
        } else {
          if (!login_btn.isEnabled) {
            login_btn.isEnabled = true
          }
        }
        // The clear icon shows whenever the account has any text.
        if (account != "") {
          delete_phone.visibility = View.VISIBLE
        } else {
          delete_phone.visibility = View.GONE
        }
        // account was assigned just above, so it is non-null here. Typing a trailing '@' offers email
        // address completions.
        if (account!!.endsWith("@")) {
          //展示邮箱弹窗
          showEmailPop()
        }
      }
    })
    et_pwd.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
      }

      override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
      }

      override fun afterTextChanged(editable: Editable) {
        // Same enable rule as the account watcher, evaluated after a password edit.
        password = editable.toString()
        if (!isNotNullOrEmpty(account) || !isNotNullOrEmpty(password)) {
          if (login_btn.isEnabled) {
            login_btn.isEnabled = false
          }
        } else {
          if (!login_btn.isEnabled) {
            login_btn.isEnabled = true
          }
        }
        if (password != "") {
          delete_pwd.visibility = View.VISIBLE
        } else {
          delete_pwd.visibility = View.GONE
        }
      }
    })
  }

  override fun initData() {
    finish.setOnClickListener {
      MobclickAgent.onEvent(this, "pwd_back")
      finish()
    }

    /**
     * 登录按钮
     */
    login_btn.setOnClickListener {
      // Only an empty account is checked here, since an empty password already keeps the button
      // disabled.
      if (TextUtils.isEmpty(et_cout.getText().toString())) {
        toast(R.string.pls_input_account)
      } else {
        // The loading view is hidden in doError and doResult, not in doNext.
        showLoadingView()
        NetWork.getPwdLogin(this, et_cout.text.toString(), et_pwd.text.toString(), object : NetWork.TokenCallBack {
          override fun doNext(resultData: String, headers: Headers) {
            ImLoginUtil.loginSuccess(this@LoginByPwdActivity, resultData)
          }

          override fun doError(msg: String) {
            // The server message "404" is shown as an unregistered phone number; any other message
            // is shown unchanged.
            if (msg == "404") {
              ToastUtil.showToast("手机号未注册")
            } else {
              ToastUtil.showToast(msg)
            }
            hideLoadingView()
          }

          override fun doResult() {
            hideLoadingView()
          }
        })
      }
    }

    //切换登录
    tv_switch_login.setOnClickListener {
      //前往手机号登录
      val intent = Intent(this, LoginByPhoneActivity::class.java)
      startActivity(intent)
      // Finishing here replaces this screen with the phone login screen instead of stacking it.
      finish()
    }

    tv_forgot_password.setOnClickListener {
      // The current account text is passed along, so the find-password screen gets it even when
      // empty.
      ActivityBuilder.openFindOrModifyPwdActivity(this,FindOrModifyPwdActivity.TYPE_FIND,et_cout.text.toString())
    }

    delete_phone.setOnClickListener {
      et_cout.text.clear()
    }
    delete_pwd.setOnClickListener {
      et_pwd.text.clear()
    }
    qq.setOnClickListener {
      // Stored authorization for the platform is removed before requesting user info, so each tap
      // goes through authorization again.
      UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, authListener)
      UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
    }
    wechat.setOnClickListener {
      UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener)
      UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
    }
    sina.setOnClickListener {
      UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, authListener)
      UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener)
    }
  }

  override fun setLayoutId(): Int  = R.layout.activity_pwd_login_new

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Without this forwarding the SDK cannot deliver the platform result to authListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
  }

  override fun onResume() {
    super.onResume()
    // Registered on every resume and removed only in onDestroy.
    ActivityCollector.addActivity(this)
    MobclickAgent.onEvent(this, "pwd_count")
    // Closes this screen when it comes back to the front after a login has finished.
    if (App.hasLogin()) {
      finish()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    ActivityCollector.removeActivity(this)
  }

  /**
   * Relies on initEvent having created mInputManager and emailpopUpWindow; otherwise the !! calls
   * throw.
   */
  fun showEmailPop() {

    mInputManager!!.hideSoftInputFromWindow(et_cout.windowToken, 0)
    // An open popup is dismissed first so it is shown again with the current account text,
    // anchored at tvLine.
    if (emailpopUpWindow!!.isShowing) emailpopUpWindow!!.dismiss()
    emailpopUpWindow!!.showPop(this, tvLine, et_cout.getText().toString(), object : EmailpopUpWindow.EmailPopCallBack {
      override fun popEmailItemClick(s: String) {
        // Setting the chosen address re-runs the account watcher, which updates account and the
        // button state.
        et_cout.setText(s)
        et_cout.setSelection(et_cout.text.length)
        emailpopUpWindow!!.dismissPop()
      }
    })
  }

  /**
   * The bottom player stays hidden on this screen.
   */
  override fun isVisibilityBottomPlayer() = false

}
