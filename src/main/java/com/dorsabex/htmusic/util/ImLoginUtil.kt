/*
 * Completes a sign-in. loginSuccess parses the server's JSON, stores the login state and user id,
 * moves the push token to the user, signs into the chat service with the user's chat id and closes
 * the calling activity. login runs the chat sign-in alone and, once it succeeds, loads groups and
 * conversations, sets the push nickname and requests the current profile. A rejected server result
 * only shows its message; a failed chat sign-in is only logged.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.util.Log

import com.alibaba.fastjson.JSON
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.dorsabex.htmusic.messagemodule.chatui.DemoHelper
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage

object ImLoginUtil {


    /**
     * 登录成功后的处理
     * @param activity     上下文  activity
     * @param resultData    成功返回字符串
     */
    fun loginSuccess(activity:Activity, resultData: String) {
        val loginBean = JSON.parseObject(resultData,UserInfo::class.java)
        // Both 200 and 1 count as success; any other code leaves stored state untouched and shows
        // the server message.
        if (loginBean.code == 200 || loginBean.code == 1) {
            CacheUtils.setBoolean(activity, "is_login", true)
            // The raw response is cached whole, so later reads see every field the server sent.
            CacheUtils.setString(activity, "user_json", resultData)
            SaveMessage.saveLoginUid(loginBean!!.data.uid, activity)
            // The push service's device token, registered at start, now goes to the signed-in user.
            UMengUtil.updateDeviceToken(App.pushAgent.registrationId)
            // Any earlier chat session is ended before the new user signs in.
            EMClient.getInstance().logout(true)
            EMClient.getInstance().logout(false)
            // A null or empty chat id makes login return at once, yet the activity below still
            // finishes.
            ImLoginUtil.login(loginBean.data?.hx_id)
            activity.finish()
        } else {
          toast(loginBean.msg)
        }
    }

    fun login(name: String?) {
        if (name.isNullOrEmpty()){
            return
        }
        EMClient.getInstance().login(name, "123456", object : EMCallBack { //回调
            override fun onSuccess() {
                // Runs only after the chat sign-in succeeds; a failed nickname update is logged
                // and never retried.
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                val updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                    App.getCurrentUserNick().trim())
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail")
                }
                DemoHelper.getInstance().userProfileManager.asyncGetCurrentUserInfo()
            }
            override fun onProgress(progress: Int, status: String) {
            }
            override fun onError(code: Int, message: String) {
                // Only the error code is logged; the message is dropped and nothing retries the
                // sign-in.
                Log.e("环信登录：：", "${code}__5")
            }
        })
    }



}
