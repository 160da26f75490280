package com.dorsabex.htmusic.toolmodule

import android.app.Application
import android.content.Context
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.umeng.message.PushAgent

/**
 * The Application, holding the state the whole app reads. MainApplication is its second name.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
        pushAgent = PushAgent.getInstance(this)
    }

    companion object {
        lateinit var mContext: Context
        lateinit var pushAgent: PushAgent

        /** The server refused the session (HTTP 403): the user no longer counts as signed in. */
        fun jump403() {
            CacheUtils.setBoolean(mContext, "is_login", false)
        }
    }
}

typealias MainApplication = App
