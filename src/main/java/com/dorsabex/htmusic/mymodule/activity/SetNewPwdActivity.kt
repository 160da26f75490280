/*
 * Lets the user enter a password twice and, depending on the "type" extra, register it, reset a
 * forgotten password by phone or by email, or change it through the mobile endpoint. initView
 * reads the extras into data, mType and isPhone. initEvent wires the fields, clear buttons and
 * btn_sure to the matching NetWork call. The button is enabled only while both fields pass
 * RegexUtil.passwordOk. The reset and change paths first require the two fields to match. On
 * success modifyPwdSuccess either logs out and opens login (change) or shows a toast (reset), then
 * closes the screen.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.util.Log

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.settings.SettingActivity
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.FinishEvent
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.toolmodule.utils.SimpleTextWatcher
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil
import com.dorsabex.htmusic.util.RegexUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UserHelper
import com.dorsabex.htmusic.util.toast

import kotlinx.android.synthetic.main.activity_pwd_setting_new.*

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

class SetNewPwdActivity : StandardUiActivity() {
    /**
     * Holds the "params" extra, or stays empty if it is absent. It is passed unchanged as the key
     * argument of every NetWork call here.
     */
    var data = ""
    /**
     * Selects which request btn_sure sends; stays TYPE_SET_NEW when there are no extras at all.
     */
    var mType = TYPE_SET_NEW
    /**
     * Only read by checkFindCode: true sends the reset through setNewPwd, false through
     * changePswByEmail. It stays true unless an "isPhone" extra is present.
     */
    private var isPhone: Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.activity_pwd_setting_new
    }

    override fun initView() {
        hideTitle(true)
        StatusBarUtil.baseTransparentStatusBar(this)
        if (intent.extras != null) {
            // The default keeps TYPE_SET_NEW when extras exist but carry no "type" entry.
            mType = intent.extras!!.getInt("type", TYPE_SET_NEW)
            intent.extras!!.getString("params")?.let { data = it }
            if (intent.hasExtra("isPhone")) {
                isPhone = intent.extras!!.getBoolean("isPhone", true)
            }
        }
        // Only TYPE_SET_NEW changes the header. The other two types keep the layout's header and
        // only set the button label.
        if (mType == TYPE_SET_NEW) {
            header.text = "新用户请设置密码"
            btn_sure.text = "注册"
        } else if (mType == TYPE_FIND) {
            btn_sure.setText(R.string.confirm)
        } else if (mType == TYPE_MODIFY_PWD) {
            btn_sure.setText(R.string.confirm)
        }
    }

    override fun initEvent() {
        // Both watchers re-run the enable check on every edit, so the button tracks the current
        // text of both fields.
        et_old_pwd.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkBtnCanClick()
            }
        })
        et_new_pwd.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkBtnCanClick()
            }
        })
        // Clearing a field and rechecking leaves btn_sure disabled, because an empty field fails
        // checkBtnCanClick.
        delete_old_pwd.setOnClickListener {
            et_old_pwd.text.clear()
            checkBtnCanClick()
        }
        delete_new_pwd.setOnClickListener {
            et_new_pwd.text.clear()
            checkBtnCanClick()
        }

        finish.setOnClickListener { finish() }
        // TYPE_SET_NEW sends only the second field's text without a match check. The other two
        // types validate first in their own methods.
        btn_sure.setOnClickListener {
            if (mType == TYPE_SET_NEW) {
                showLoadingView()
                NetWork.getfastsetpassword(
                        data,
                        et_new_pwd.text.toString(), this, object : NetWork.TokenCallBack {
                    // doResult is empty for this call, so the loading view is hidden here and in
                    // doError.
                    override fun doNext(resultData: String, headers: Headers?) {
                        hideLoadingView()
                        // The same response is parsed twice: as BaseBean for the message and the
                        // result, and on success as UserInfo for the uid stored by SaveMessage.
                        val bean = Gson().fromJson(resultData, BaseBean::class.java)
                        toast(bean.msg)
                        // On success the uid from the UserInfo parse is stored and the screen
                        // closes. Otherwise only the server message is toasted and the screen
                        // stays.
                        if (bean.isSuccess) {
                            SaveMessage.saveLoginUid(Gson().fromJson(resultData, UserInfo::class.java).data.uid, this@SetNewPwdActivity)
                            finish()
                        }
                    }

                    override fun doError(msg: String) {
                        ToastUtil.showToast(msg)
                        hideLoadingView()
                    }

                    override fun doResult() {

                    }
                })
            } else if (mType == TYPE_FIND) {
                checkFindCode()
            } else if (mType == TYPE_MODIFY_PWD) {
                checkFindCodeByMoble()

            }
        }
    }

    /**
     * Example: "" and "abc" disable the button without calling passwordOk. Two non-empty values
     * enable it only if both pass RegexUtil.passwordOk.
     */
    private fun checkBtnCanClick() {
        var oldPwd = et_old_pwd.text.toString()
        var newPwd = et_new_pwd.text.toString()
        if (oldPwd.length > 0 && newPwd.length > 0) {
            btn_sure.isEnabled = RegexUtil.passwordOk(oldPwd) && RegexUtil.passwordOk(newPwd)
        } else {
            btn_sure.isEnabled = false
        }
    }

    /**
     * Only the first field is checked for emptiness; once the two are equal, the second is
     * non-empty too. Example: "a1" and "a2" toast pwd_not_same and send nothing.
     */
    fun checkFindCode() {
        if ((et_old_pwd.text.toString()).length == 0) {
            toast(R.string.pwd_cant_empty)
            return
        } else if (et_old_pwd.text.toString() != et_new_pwd.text.toString()) {
            toast(R.string.pwd_not_same)
            return
        }
        showLoadingView()
        Log.e("上传的key", data)
        if (isPhone)
            NetWork.setNewPwd(App.mContext, data, et_new_pwd.text.toString(),
                    object : NetWork.TokenCallBack {
                        // Only a success result calls modifyPwdSuccess. Any other result leaves
                        // the screen open, and doResult or doError hides the loading view.
                        override fun doNext(resultData: String, headers: Headers?) {
                            if (Gson().fromJson(resultData, BaseBean::class.java).isSuccess()) {
                                modifyPwdSuccess()
                            }
                        }

                        override fun doError(msg: String) {
                            hideLoadingView()
                        }

                        override fun doResult() {
                            hideLoadingView()
                        }
                    })
        else
            NetWork.changePswByEmail(data,
                    et_new_pwd.text.toString(),
                    App.mContext, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    if (Gson().fromJson(resultData, BaseBean::class.java).isSuccess()) {
                        modifyPwdSuccess()
                    }
                }

                override fun doError(msg: String) {
                    hideLoadingView()
                }

                override fun doResult() {
                    hideLoadingView()
                }
            })

    }

    /**
     * Same validation as checkFindCode, but it always sends through setNewPwdByMoble, whatever
     * isPhone holds.
     */
    fun checkFindCodeByMoble() {
        if ((et_old_pwd.text.toString()).length == 0) {
            toast(R.string.pwd_cant_empty)
            return
        } else if (et_old_pwd.text.toString() != et_new_pwd.text.toString()) {
            toast(R.string.pwd_not_same)
            return
        }
        showLoadingView()
        Log.e("上传的key", data)
        NetWork.setNewPwdByMoble(App.mContext, data, et_new_pwd.text.toString(),
                object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers?) {
                        if (Gson().fromJson(resultData, BaseBean::class.java).isSuccess()) {
                            modifyPwdSuccess()
                        }
                    }

                    override fun doError(msg: String) {
                        hideLoadingView()
                    }

                    override fun doResult() {
                        hideLoadingView()
                    }
                })
    }

    /**
     * 修改密码成功之后
     */
    private fun modifyPwdSuccess() {
        // For a password change, this posts a FinishEvent carrying SettingActivity's simple class
        // name, logs out with an empty callback and opens the login screen. Other types only toast
        // success.
        if (mType == TYPE_MODIFY_PWD) {
            EventBus.getDefault().post(FinishEvent(SettingActivity::class.java.simpleName))
            UserHelper.logout {

            }
            ActivityBuilder.openLoginActivity(this)
        } else {
            toast(R.string.pwd_modify_success)
        }
        // Runs in both branches, so this screen always closes after a successful change.
        finish()
    }

    override fun initData() {
    }

    companion object {

        /**
         * These are the values read from the "type" extra in initView.
         */
        val TYPE_SET_NEW = 1//设置新密码
        val TYPE_FIND = 2//忘记密码
        val TYPE_MODIFY_PWD = 3//修改密码

    }

    /**
     * Returns false for this screen's bottom-player visibility hook.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }
}
