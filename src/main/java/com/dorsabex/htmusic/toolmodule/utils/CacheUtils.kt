/*
 * Each call opens the same private "cache" preferences file and writes with apply, so later reads
 * see a value at once while it reaches disk in the background. Missing keys read as null for
 * strings and false for booleans, and putString does the same as setString.
 */
package com.dorsabex.htmusic.toolmodule.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Values kept across launches, in one preferences file.
 */
object CacheUtils {
    private fun sp(context: Context): SharedPreferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE)

    fun setString(context: Context, key: String, value: String) = sp(context).edit().putString(key, value).apply()

    fun putString(context: Context, key: String, value: String) = setString(context, key, value)

    fun getString(context: Context, key: String): String? = sp(context).getString(key, null)

    fun setBoolean(context: Context, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

    fun getBoolean(context: Context, key: String): Boolean = sp(context).getBoolean(key, false)

    fun setInt(context: Context, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    fun setLong(context: Context, key: String, value: Long) = sp(context).edit().putLong(key, value).apply()
}
