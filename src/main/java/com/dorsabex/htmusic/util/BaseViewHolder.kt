/*
 * Looks each child view up by id only the first time and keeps it in a SparseArray, so later binds
 * of the same row skip findViewById. Every setter goes through getView and returns the holder, so
 * calls can be chained.
 */
package com.dorsabex.htmusic.util

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * DateOrEmptyAdapter 的 ViewHolder：按 id 找一次 view，再按 id 设置
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    /**
     * A null text clears the TextView.
     */
    fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    fun setTextColor(id: Int, color: Int): BaseViewHolder {
        getView<TextView>(id).setTextColor(color)
        return this
    }

    fun setImageResource(id: Int, resId: Int): BaseViewHolder {
        getView<ImageView>(id).setImageResource(resId)
        return this
    }

    fun setBackgroundResource(id: Int, resId: Int): BaseViewHolder {
        getView<View>(id).setBackgroundResource(resId)
        return this
    }

    fun setVisible(id: Int, visible: Boolean): BaseViewHolder {
        // Hidden views use GONE, so they take up no room in the row.
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
