package com.dorsabex.htmusic.util

import android.util.Log

object SysoutUtil {
    /** Debug log of a reply or value under its tag. */
    @JvmStatic
    fun out(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }
}
