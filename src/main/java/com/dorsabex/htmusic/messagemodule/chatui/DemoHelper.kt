package com.dorsabex.htmusic.messagemodule.chatui

import android.os.Handler
import android.os.Looper
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

/**
 * The app's side of the chat client.
 */
class DemoHelper private constructor() {
    /** Runs the chat client's events on the main thread. */
    var handler: Handler? = null
        private set

    fun initHandler(looper: Looper) {
        handler = Handler(looper)
    }

    /** The signed-in user's profile as chat shows it. */
    val userProfileManager = UserProfileManager()

    class UserProfileManager {
        /** Keeps the signed-in user's nickname, the name chat shows for them. */
        fun asyncGetCurrentUserInfo() {
            SaveMessage.saveUserNick(App.getCurrentUserNick(), App.mContext)
        }
    }

    /** Signs out of the chat client. */
    fun logout(unbindDeviceToken: Boolean, callback: EMCallBack) {
        EMClient.getInstance().logout(unbindDeviceToken, callback)
    }

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance(): DemoHelper = instance
    }
}
