/*
 * Shows the signed-in user's mobile number and whether an email and third-party accounts (WeChat,
 * QQ, Weibo) are bound, and lets the user open the edit or bind screens for each. The screen
 * starts from a UserInfo passed in the intent, then reloads it from the server on every onResume
 * and caches the raw JSON. The fields wx, qq and wb hold the current bind records and are shared
 * with the click handlers: a non-null record opens the bind screen, and a null one starts
 * third-party authorization. That authorization ends in authListener, which posts the bind to the
 * server.
 */
package com.dorsabex.htmusic.mymodule.activity.settings

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.UpdateEmailActivity
import com.dorsabex.htmusic.mymodule.activity.UpdatePhoneActivity
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.Headers

class SecuritySettingsActivity : StandardUiActivity() {
    /**
     * Latest user info, from the intent or the last successful refresh; passed on to the phone and
     * email screens and may still be null if neither has supplied it.
     */
    var userInfoBean: UserInfo? = null
    /**
     * Bind record per platform; null means unbound, which makes the row click start authorization
     * instead of opening the bind screen.
     */
    var wx: UserInfo.DataBean.BindBean? = null
    var qq: UserInfo.DataBean.BindBean? = null
    var wb: UserInfo.DataBean.BindBean? = null

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_aecuritysettings
    }

    override fun initView() {
        setTitleText("账号管理")

        // Both fields are display-only; changes go through the screens opened from their rows.
        findViewById<EditText>(R.id.phone_de).isEnabled = false
        findViewById<EditText>(R.id.city_ed).isEnabled = false

        // Seeds the screen from the caller's data so it shows values before the network refresh in
        // getData finishes.
        if(!(intent.getSerializableExtra("userInfo") == null)){
            val user = intent.getSerializableExtra("userInfo") as UserInfo
            userInfoBean = user
            findViewById<EditText>(R.id.phone_de).setText(user.data.mobile)
            if (user.data.email!=""){
                findViewById<EditText>(R.id.city_ed).setText("已绑定")
            }
        }

        onViewClick()

    }

    /**
     * Refreshing here also updates the screen after the user returns from the phone, email or bind
     * screens.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    override fun onRestart() {
        super.onRestart()

    }

    fun getData(){
        val params = HttpParams()
        val uid = SaveMessage.getLoginUid(this)
        // The uid is sent only when one is stored; otherwise the request goes out without it.
        if (uid.isNotEmpty()) params.put("uid", "$uid")
        // Paired with hideLoadingView in doResult, so the loading view is removed on success and
        // on error.
        showLoadingView()

        NetWork.getUserInfo(this, params, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                SysoutUtil.out("个人信息", resultData)

                userInfoBean = JSON.parseObject(resultData, UserInfo::class.java)

                findViewById<EditText>(R.id.phone_de).setText(userInfoBean!!.data.mobile)
                if (userInfoBean!!.data.email!=""){
                    findViewById<EditText>(R.id.city_ed).setText("已绑定")
                }



                // The raw response is cached under "user_json" for other readers of CacheUtils.
                CacheUtils.setString(this@SecuritySettingsActivity, "user_json", resultData)
                // Labels and records are cleared before the loop, so a platform missing from the
                // new response shows as unbound instead of keeping an older state.
                findViewById<TextView>(R.id.weixin_ed).text = ""
                wx = null
                findViewById<TextView>(R.id.qq_ed).text = ""
                qq = null
                findViewById<TextView>(R.id.weibo_ed).text = ""
                wb = null

                // Bind type: 1 = WeChat, 2 = QQ, 3 = Weibo
                if (userInfoBean?.data?.third_binds != null) {
                    for (bean in userInfoBean!!.data.third_binds!!) {
                        // If the list holds two entries of one type, the later entry's record is
                        // the one kept.
                        when (bean.type) {
                            1 -> {
                                findViewById<TextView>(R.id.weixin_ed).text = "已绑定"
                                wx = bean
                            }
                            2 -> {
                                findViewById<TextView>(R.id.qq_ed).text = "已绑定"
                                qq = bean
                            }
                            3 -> {
                                findViewById<TextView>(R.id.weibo_ed).text = "已绑定"
                                wb = bean
                            }
                        }
                    }
                }
            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
                hideLoadingView()
            }


        })
    }
    private fun onViewClick() {
        RxView.clicks(findViewById<RelativeLayout>(R.id.phone_rl)).subscribe {
            val bundle = Bundle()
            // Passes whatever userInfoBean holds at click time, which may be null before any data
            // arrives.
            bundle.putSerializable("userInfo", userInfoBean)
            goActivity(UpdatePhoneActivity::class.java,bundle)
        }

        RxView.clicks(findViewById<RelativeLayout>(R.id.emila_rl)).subscribe {
            val bundle = Bundle()
            bundle.putSerializable("userInfo", userInfoBean)
            goActivity(UpdateEmailActivity::class.java,bundle)
        }



        RxView.clicks(findViewById<RelativeLayout>(R.id.weix_l)).subscribe {
            if (wx != null) {
                // Opens the bind screen with the stored type code and nickname.
                ActivityBuilder.openBindActivity(this@SecuritySettingsActivity, wx?.type.toString(), wx?.nickname.toString())
            } else {
                // Asks the share SDK for the user's platform info; the result arrives in
                // authListener.
                UMShareAPI.get(this@SecuritySettingsActivity).getPlatformInfo(this@SecuritySettingsActivity, SHARE_MEDIA.WEIXIN, authListener);
            }
        }
        RxView.clicks(findViewById<RelativeLayout>(R.id.qq_l)).subscribe {
            if (qq != null) {
                ActivityBuilder.openBindActivity(this@SecuritySettingsActivity, qq?.type.toString(), qq?.nickname.toString())
            } else {
                UMShareAPI.get(this@SecuritySettingsActivity).getPlatformInfo(this@SecuritySettingsActivity, SHARE_MEDIA.QQ, authListener);
            }
        }
        RxView.clicks(findViewById<RelativeLayout>(R.id.weibo_l)).subscribe {
            if (wb != null) {
                ActivityBuilder.openBindActivity(this@SecuritySettingsActivity, wb?.type.toString(), wb?.nickname.toString())
            } else {
                UMShareAPI.get(this@SecuritySettingsActivity).getPlatformInfo(this@SecuritySettingsActivity, SHARE_MEDIA.SINA, authListener);
            }
        }

    }
    override fun initEvent() {
    }

    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            showLoadingView()
        }

        // The first hideLoadingView closes the spinner from onStart; a second spinner covers the
        // bind request.
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
            hideLoadingView()
            if (data == null) {
                return
            }else  if (platform == null) {
                return
            }
            showLoadingView()
            // The platform maps to the same type codes used in third_binds, so a WEIXIN login
            // posts "1".
            NetWork.postBind(this@SecuritySettingsActivity, when (platform) {
                SHARE_MEDIA.WEIXIN -> "1"
                SHARE_MEDIA.QQ -> "2"
                SHARE_MEDIA.SINA -> "3"
                else -> ""
            }, data["uid"]!!, data["name"]!!, data["iconurl"]!!, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    // wx, qq and wb are not set here; they are filled by the getData call that
                    // runs when this screen resumes.
                    ActivityBuilder.openBindActivity(this@SecuritySettingsActivity, when(platform){
                        SHARE_MEDIA.WEIXIN ->"1"
                        SHARE_MEDIA.QQ ->"2"
                        SHARE_MEDIA.SINA ->"3"
                        else ->""
                    } , data["name"]!!)
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {
                    hideLoadingView()
                }

            })
        }

        // Failure and cancellation only close the loading view and show nothing to the user.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            hideLoadingView()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            hideLoadingView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so it can finish the authorization and call
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    companion object
}
