/*
 * Shared constants live in a companion object, so they are read without an instance: Chinese label
 * arrays, HTTP status codes and plain string keys.
 */
package com.dorsabex.htmusic.util

open class Constants {
    companion object {
        val UPPER_CHINESE_NUM = arrayOf("一", "二", "三")

        /**
         * Each comment array holds five labels ordered from most negative at index 0 to most
         * positive at index 4, with the neutral label always at index 2.
         */
        val RECRUITER_COMMENT_QUALITY = arrayOf("差", "未达标", "一般", "优秀", "非常优秀")
        val RECRUITER_COMMENT_COMMUNICATE = arrayOf("差", "不太顺畅", "一般", "顺畅", "非常顺畅")
        val RECRUITER_COMMENT_FEEDBACK = arrayOf("非常不及时", "不及时", "一般", "及时", "非常及时")
        val RECRUITER_COMMENT_TIME = arrayOf("非常不准时", "不准时", "一般", "准时", "非常准时")

        val MUSICAN_COMMENT_REQUIREDESC = arrayOf("非常不准确", "不太准确", "一般", "准确", "非常准确")//符合要求
        val MUSICAN_COMMENT_COMMUNICATE = arrayOf("差", "不太顺畅", "一般", "顺畅", "非常顺畅")//沟通
        val MUSICAN_COMMENT_FEEDBACK = arrayOf("非常不及时", "不及时", "一般", "及时", "非常及时")//反馈
        val MUSICAN_COMMENT_TIME = arrayOf("非常不准时", "不准时", "一般", "准时", "非常准时")//准时


        const val NET_SUCCESS = 200//网络请求成功
        const val NET_UNLOGIN = 401//未登录

        /**
         * Plain string keys whose values are their names in lowercase.
         */
        const val ID = "id"
        const val TYPE = "type"
        const val URL = "url"
        const val TITLE = "title"
        const val PHONE = "phone"
        const val PARAM = "param"
    }
}
