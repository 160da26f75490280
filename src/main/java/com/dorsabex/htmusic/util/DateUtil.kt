package com.dorsabex.htmusic.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {
    const val YYYY_MM_DD = "yyyy-MM-dd"

    fun format(ms: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(ms))

    /** Formats in the device's own time zone. */
    fun formatBySysZone(date: Date, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        format.timeZone = TimeZone.getDefault()
        return format.format(date)
    }

    /** The time left until ms in its largest whole unit: "3天", "5小时", "20分钟"; a passed time is "0天". */
    fun getSimpleDay(ms: Long): String {
        val left = ms - System.currentTimeMillis()
        if (left <= 0) return "0天"
        val minutes = left / 60000
        return when {
            minutes >= 24 * 60 -> "${minutes / (24 * 60)}天"
            minutes >= 60 -> "${minutes / 60}小时"
            else -> "${minutes}分钟"
        }
    }
}
