package com.dorsabex.htmusic.toolmodule

import android.app.Application
import android.content.Context
import android.content.Intent
import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity
import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.crash.QueryUtils
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.Headers
import java.io.File

/**
 * The Application, holding the state the whole app reads. MainApplication is its second name.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
        pushAgent = PushAgent.getInstance(this)
        configSp = getSharedPreferences("config", Context.MODE_PRIVATE)
        val files = getExternalFilesDir(null) ?: filesDir
        mImgDir = File(files, "img").apply { mkdirs() }.path
        mFileDir = File(files, "download").apply { mkdirs() }.path
        // A crash stored by the last run is sent to the server, and the table emptied once it is received.
        FlowManager.init(this)
        QueryUtils(this).submitSavedCrash()
        // The push service's device token goes to the server, which pushes to the signed-in user through it; signed
        // out, sign-in hands it on (ImLoginUtil).
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                if (hasLogin()) UMengUtil.updateDeviceToken(deviceToken)
            }

            override fun onFailure(code: String, message: String) {}
        })
    }

    companion object {
        lateinit var mContext: Context
        lateinit var pushAgent: PushAgent
        lateinit var configSp: SharedPreferences
        /** Folders for saved pictures and downloaded files. */
        lateinit var mImgDir: String
        lateinit var mFileDir: String

        /** Set by login, cleared by logout. */
        fun hasLogin(): Boolean = CacheUtils.getBoolean(mContext, "is_login")

        /** The signed-in user, from the last user reply stored under "user_json"; null when signed out. */
        val userInfo: UserInfo?
            get() = if (hasLogin()) JSON.parseObject(CacheUtils.getString(mContext, "user_json"), UserInfo::class.java) else null

        val mCurrentUserInfo: UserInfo?
            get() = userInfo

        /** 1 musician, 2 recruiter. */
        val mCurrentUserRole: Int
            get() = configSp.getInt("role", 1)

        fun saveRole(role: Int) = configSp.edit().putInt("role", role).apply()

        fun getCurrentUserNick(): String = userInfo?.data?.nickname ?: ""

        /** Asks the server whether the user's identity is certified (is_auth 3, approved). */
        fun hasCertification(callback: (Boolean) -> Unit) {
            NetWork.getstatus(mContext, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    // A stored answer (no headers) comes first and the server's follows: only the server's counts.
                    if (headers == null) return
                    val user = JSON.parseObject(resultData).getJSONObject("data")?.getJSONObject("user")
                    callback(user != null && user.getIntValue("is_auth") == 3 && user.getIntValue("auth_state") == 2)
                }

                override fun doError(msg: String?) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {}
            })
        }

        /** The server refused the session (HTTP 403): the user no longer counts as signed in and is asked to sign in. */
        fun jump403() {
            CacheUtils.setBoolean(mContext, "is_login", false)
            mContext.startActivity(Intent(mContext, LoginByPhoneActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

typealias MainApplication = App
