package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.content.Context
import android.view.View

/**
 * The filter panel's heading. Each choice in the panel already applies itself, so there is nothing left to
 * confirm here.
 */
class ConfirmClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
