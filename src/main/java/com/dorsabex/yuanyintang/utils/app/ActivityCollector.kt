package com.dorsabex.yuanyintang.utils.app

import android.app.Activity

/** The login screens that are open, so that a finished login can close them all. */
object ActivityCollector {
    val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }
}
