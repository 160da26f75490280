/*
 * Saves and reads strings and ints in App.configSp, using apply so each write is committed in the
 * background.
 */
package com.dorsabex.htmusic.util

import com.dorsabex.htmusic.toolmodule.App

class SpUtil {
    companion object {
        fun putString(key: String, s: String) {
            App.configSp.edit().putString(key, s).apply()
        }

        /**
         * A missing key is read with an empty-string default and passed through judgeNull.
         */
        fun getString(key: String): String = App.configSp.getString(key, "").judgeNull()

        fun putInt(key: String, i: Int) {
            App.configSp.edit().putInt(key, i).apply()
        }

        /**
         * A missing key returns 0, the same as a stored 0.
         */
        fun getInt(key: String): Int = App.configSp.getInt(key, 0)
    }
}
