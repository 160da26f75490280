package com.dorsabex.htmusic.messagemodule.chatui

import android.os.Handler
import android.os.Looper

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

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance(): DemoHelper = instance
    }
}
