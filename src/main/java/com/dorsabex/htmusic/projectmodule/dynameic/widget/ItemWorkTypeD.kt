/*
 * Row view that shows a work type and its budget range from a string map. It has a delete control
 * that hands the row to a click listener. Only the three-argument constructor inflates any
 * content.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsabex.htmusic.R

import java.util.HashMap

class ItemWorkTypeD : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, obj: HashMap<String, String>, click: OnClickListener) : super(context) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_work_type_d, null)
        val name = itemView.findViewById<TextView>(R.id.name)
        val money = itemView.findViewById<TextView>(R.id.money)
        name.text = obj["work_type"]
        // Kotlin string concatenation turns a missing key into "null". With min_budget "100" and
        // max_budget "300", the row shows "￥100-300".
        money.text = "￥" + obj["min_budget"] + "-" + obj["max_budget"]
        itemView.findViewById<View>(R.id.delete).setOnClickListener {
            // The map is stored as this view's tag before the click is passed on, so the listener
            // can tell which entry the row holds.
            tag = obj
            click.onClick(this)
        }
        addView(itemView)
    }
}
