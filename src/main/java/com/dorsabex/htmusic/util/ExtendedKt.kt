/*
 * Gathers small Kotlin extensions for toasts, color lookup, starting activities and null-safe
 * string and decimal checks, most paired with a plain function. The file compiles to the JVM class
 * ExtendedKt, and the paired functions carry their own JVM names so the extension and plain forms
 * can sit side by side.
 */
@file:JvmName("ExtendedKt")

package com.dorsabex.htmusic.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import java.math.BigDecimal

/**
 * 扩展方法
 */
//toast 字符串
fun toast(message: String?):Unit{
    ToastUtil.showToast(message)
}

//toast 文字
fun toast(resId: Int):Unit{
    ToastUtil.showToast(resId)
}

// Called on the text too ("...".toast(), R.string.x.toast()), under their own JVM names.
@JvmName("toastOf")
fun String?.toast() = toast(this)

/**
 * Without this name Int.toast() would compile to a static toast(int), the same signature as
 * toast(resId: Int) above; String?.toast() clashes with toast(String?) the same way.
 */
@JvmName("toastOf")
fun Int.toast() = toast(this)

/**
 * 获取颜色
 */
fun Context.getResColor(colorId:Int):Int{
    // Turns a color resource id into its resolved color value.
    return this.resources.getColor(colorId)
}

@JvmName("getResColorOf")
fun getResColor(context: Context, colorId: Int): Int = context.getResColor(colorId)

fun Activity.startActivity(cls: Class<*>){
    // Builds an explicit intent from this activity to cls with no extras; the result variant below
    // does the same with a request code.
    this.startActivity(Intent(this,cls))
}

@JvmName("startActivityOf")
fun startActivity(activity: Activity, cls: Class<*>) = activity.startActivity(cls)

fun Activity.startActivityForResult(cls: Class<*>,requestCode: Int){
    this.startActivityForResult(Intent(this,cls),requestCode)
}

@JvmName("startActivityForResultOf")
fun startActivityForResult(activity: Activity, cls: Class<*>, requestCode: Int) = activity.startActivityForResult(cls, requestCode)

/**
 * True only for a non-null string with at least one character; whitespace counts, so " " gives
 * true.
 */
fun CharSequence?.isNotNullOrEmpty():Boolean{
    if(this == null || this.isEmpty()){
        return false
    }
    return true
}

// Called as a plain function too, under its own JVM name beside the extension.
@JvmName("isNotNullOrEmptyOf")
fun isNotNullOrEmpty(s: CharSequence?): Boolean = s.isNotNullOrEmpty()

fun String?.judgeNull():String{
    // Maps null and empty alike to "", so callers always get a non-null string; any other value
    // comes back unchanged.
    if(this == null || this.isEmpty()){
        return ""
    }
    return this
}

@JvmName("judgeNullOf")
fun judgeNull(s: String?): String = s.judgeNull()

fun BigDecimal.isPositive():Boolean{
    // compareTo ignores scale, so 0.00 is not positive and 0.01 is, whereas equals would treat 0
    // and 0.00 as different.
    return this.compareTo(BigDecimal.ZERO) > 0
}
