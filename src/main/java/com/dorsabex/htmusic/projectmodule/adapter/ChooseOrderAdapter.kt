/*
 * Shows each order choice of the filter conditions as one choose_type_item cell holding its title.
 * The list is kept by reference, so the count follows its current size.
 */
package com.dorsabex.htmusic.projectmodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter

/** The cells of the filter panel's musician orders, one title each. */
class ChooseOrderAdapter(private val list: List<ItemListConditionBean.DataBean.OrderBean>, private val context: Context) : MyAdapter() {
    override fun getCount(): Int = list.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused and only its title is rewritten.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.choose_type_item, parent, false)
        view.findViewById<TextView>(R.id.title).text = list[position].title
        return view
    }
}
