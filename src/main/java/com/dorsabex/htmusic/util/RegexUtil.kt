/*
 * Checks text formats with regular expressions and a prefix test; each pattern is compiled on
 * every call and must match the whole input.
 */
package com.dorsabex.htmusic.util

import java.util.regex.Pattern

object RegexUtil {
    /**
     * 验证手机号是否正确
     * @param phone 手机号
     */
    fun isPhoneNumber(phone: String): Boolean {
        // Exactly 11 digits with the first being 1, e.g. 13812345678; spaces, + and country codes
        // fail.
        val regex = "^[1]\\d{10}$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    /**
     * 判断密码格式是否正确（6-16位数字或字母）
     */
    fun passwordOk(password: String): Boolean {
        // Letters and digits only, 6 to 16 long; "abc123" passes, while "abc12" and "abc_123"
        // fail.
        val regex = "^[0-9a-zA-Z]{6,16}\$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    //验证邮箱地址是否正确
    fun isEmail(email: String): Boolean {
        val check = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"

        val regex = Pattern.compile(check)

        val matcher = regex.matcher(email)

        return matcher.matches()
    }



    //验证url地址
    fun isURL(url: String): Boolean {
        return url.lastIndexOf("http://") == 0 || url.lastIndexOf("https://") == 0
    }
}
