package com.dorsabex.htmusic.toolmodule.utils.bannerLayout.util

import android.util.SparseArray
import android.view.View

/** The views of one banner page, each looked up once. */
class ViewHolder(val itemView: View) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> bind(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }
}
