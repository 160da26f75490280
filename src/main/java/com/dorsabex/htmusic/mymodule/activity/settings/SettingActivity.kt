/*
 * Builds the settings screen and its actions. It shows the current user role and lets the user
 * switch roles from a bottom dialog. It opens the edit-profile, security, password, about and
 * system-settings screens. Logout runs in two stages: the server logout callback clears the stored
 * login data, then logout() signs out of the chat SDK. The screen registers with EventBus in
 * initEvent and unregisters in onDestroy, so a FinishEvent can close it from elsewhere.
 */
package com.dorsabex.htmusic.mymodule.activity.settings

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.chatui.DemoHelper
import com.dorsabex.htmusic.mymodule.activity.AboutHaitangActivity
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity
import com.dorsabex.htmusic.mymodule.bean.FinishEvent
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.startActivity

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : StandardUiActivity() {

    internal lateinit var inflate: View
    internal lateinit var dialog: Dialog
    internal lateinit var cancel: TextView

    /**
     * Role 1 shows the musician label and role 2 the recruiter label; any other value, including
     * an unset role, falls back to the musician label.
     */
    override fun initView() {
        setTitleText("设置")
        val identity = findViewById<TextView>(R.id.identity)
        when (App.mCurrentUserRole) {
            1 -> identity.text = getString(R.string.musician)
            2 -> identity.text = getString(R.string.recruiter)
            else -> identity.text = getString(R.string.musician)
        }
        onViewClick()
    }

    /**
     * Without this registration onEventCome would never receive a FinishEvent; the matching
     * unregister is in onDestroy.
     */
    override fun initEvent() {
        EventBus.getDefault().register(this)
    }

    private fun onViewClick() {
        /**
         * 切换账号
         */
        findViewById<RelativeLayout>(R.id.switch_account_rl).setOnClickListener {
            // A new dialog and layout are built on every tap, and these local values shadow the
            // class fields of the same names.
            val dialog = Dialog(this, R.style.BottomDialog)
            val inflate: View = LayoutInflater.from(this).inflate(R.layout.switch_role_dialog, null)

            val musiciansLl = inflate.findViewById<View>(R.id.musicians_rl)
            val recruitPeopleLl = inflate.findViewById<View>(R.id.recruit_people_rl)
            val cancel = inflate.findViewById<View>(R.id.cancel)
            musiciansLl.setOnClickListener {
                findViewById<TextView>(R.id.identity).text = "音乐人"
                // The role is saved through App.saveRole, and the label is set to literal text
                // instead of the string resource used in initView.
                App.saveRole(1)
                dialog.cancel()
            }
            recruitPeopleLl.setOnClickListener {
                findViewById<TextView>(R.id.identity).text = "发布人"
                App.saveRole(2)
                dialog.cancel()
            }
            cancel.setOnClickListener {
                dialog.cancel()
            }
            dialog.setContentView(inflate)
            // Bottom gravity plus a match-parent width and wrap-content height makes the dialog a
            // sheet along the bottom edge; the safe calls skip this when the window is null.
            val dialogWindow = dialog.window
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
        }

        /**
         * 编辑资料
         */
        RxView.clicks(findViewById<TextView>(R.id.edit_data)).subscribe {
            goActivity(EditUserInfoActivity::class.java)
        }

        /**
         * 安全设置
         */
        RxView.clicks(findViewById<TextView>(R.id.security_settings)).subscribe {
            // The button only navigates when the launching intent carried a "userInfo" extra; that
            // value is copied into a new bundle for SecuritySettingsActivity, and without it a tap
            // does nothing.
            if (intent.getSerializableExtra("userInfo") != null) {
                val bundle = Bundle()
                bundle.putSerializable("userInfo", intent.getSerializableExtra("userInfo"))
                goActivity(SecuritySettingsActivity::class.java, bundle)
            }
        }

        /**
         * 修改密码
         */
        RxView.clicks(findViewById<TextView>(R.id.change_password)).subscribe {
            // The phone is null because modify mode works on the signed-in account.
            ActivityBuilder.openFindOrModifyPwdActivity(
                    context = this,
                    type = FindOrModifyPwdActivity.TYPE_MODIFY,
                    phone = null
            )
        }

        /**
         * 关于海棠
         */
        RxView.clicks(findViewById<TextView>(R.id.about)).subscribe {
            startActivity(AboutHaitangActivity::class.java)
        }

        /**
         * 退出登录
         */
        RxView.clicks(findViewById<Button>(R.id.login_out)).subscribe {
            // The server logout comes first; the local state is cleared and the chat logout
            // started only from its success callback.
            NetWork.logout(this, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    try {
                        val data = JSON.parseObject(resultData)
                        val msg = data.getString("msg")
                        setSnackBar(msg!!, "", R.drawable.icon_fails)
                        // is_login is set to false and user_json is overwritten with the logout
                        // response; the uid, token and nickname are cleared before the chat
                        // logout.
                        CacheUtils.setBoolean(this@SettingActivity, "is_login", false)
                        CacheUtils.setString(this@SettingActivity, "user_json", resultData)
                        SaveMessage.clearLoginUid(App.mContext);
                        SaveMessage.clearLoginToken(App.mContext);
                        SaveMessage.saveUserNick("",App.mContext);
                        logout()
                    } catch (e: Exception) {
                    }
                }

                // A server failure only shows a toast, and the user stays logged in locally.
                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {}
            })
        }//关闭推送消息

        // The app-details settings screen is tried first; if starting it throws, the general
        // system settings screen opens instead.
        findViewById<RelativeLayout>(R.id.being_pushed).setOnClickListener {
            try {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
            } catch (e: java.lang.Exception) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }

    }

    /**
     * Starts two chat logouts, both with true: the EMClient one finishes the activity on success,
     * and the DemoHelper one dismisses the progress dialog created below.
     */
    internal fun logout() {
        showLoadingView()
        EMClient.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {
                finish()
            }

            override fun onProgress(progress: Int, status: String?) {
                hideLoadingView()
            }

            // The second button (isDoubleBtn true) calls logout() again, which restarts both
            // logouts and shows another progress dialog; the other button closes the screen.
            override fun onError(code: Int, message: String?) {
                // The callback may arrive off the main thread, so the dialog is shown on the UI
                // thread.
                runOnUiThread {
                    DialogUtil.showDoubleBtnDialog(this@SettingActivity
                            , "温馨提示", "聊天退出失败", "知道了", "再次退出") { isDoubleBtn: Boolean ->
                        if (isDoubleBtn) {
                            logout()
                        } else {
                            finish()
                        }
                    }
                }
            }
        })

        // This dialog cannot be closed by an outside touch and is dismissed only by the DemoHelper
        // success callback, on the UI thread.
        val dialog = ProgressDialog(this)
        dialog.setMessage(resources.getString(R.string.Are_logged_out))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        DemoHelper.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread { dialog.dismiss() }
            }

            override fun onError(code: Int, message: String) {
            }

            override fun onProgress(progress: Int, status: String) {}
        })
    }

    /**
     * Runs on the main thread and finishes only when the event names this class's simple name, so
     * events aimed at other activities are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCome(event: FinishEvent) {
        if (event.simpleActivityName == this.javaClass.simpleName) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Supplies the layout that StandardUiActivity inflates, which holds every view looked up by id
     * above.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Returning false hides the bottom player bar on this screen.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initData() {
    }
}
