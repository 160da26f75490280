package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Activity
import android.content.Context
import android.view.View
import com.dorsabex.htmusic.toolmodule.ActivityBuilder

/** The filter panel's search box: opens the search of projects (showType 0) or of musicians. */
class HomeSearchClickListener(private val showType: Int, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityBuilder.openSearchActivity(context as Activity, if (showType == 0) "1" else "2")
    }
}
