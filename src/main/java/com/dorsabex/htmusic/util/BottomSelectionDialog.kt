/*
 * Bottom-anchored dialog that lists text rows and reports the tapped row's position through
 * OnItemClick. One constructor fills arrdata with plain labels, and the other fills mapdata with
 * label-to-color entries. onCreate adds the arrdata rows and then the mapdata rows into
 * content_layout, each full width and 45dp tall. Tapping a row dismisses the dialog before calling
 * the listener with one running index across both lists. The cancel area only dismisses. Rows are
 * built in onCreate, so the data must be set before the dialog is first created.
 */
package com.dorsabex.htmusic.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.luck.picture.lib.tools.ScreenUtils
import com.dorsabex.htmusic.R

import org.jetbrains.anko.textColor

class BottomSelectionDialog : Dialog {


    constructor(context: Context, data: Array<String>, click: OnItemClick) : super(context, R.style.BottomDialog) {
        arrdata = data
        itemClick = click
    }

    constructor(context: Context, data: Array<Map.Entry<String, Int>>, click: OnItemClick) : super(context, R.style.BottomDialog) {
        mapdata = data
        itemClick = click
    }

    /**
     * Property initializers run before a secondary constructor's body, so the constructor's
     * assignment replaces this empty array. The list the constructor did not set stays empty.
     */
    var arrdata: Array<String> = arrayOf()
    var itemClick: OnItemClick? = null
    var mapdata: Array<Map.Entry<String, Int>> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_selection)
        // Pins the window to the screen bottom at full width, with height following the rows.
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        arrdata.forEachIndexed { i, s ->
            val view = TextView(context)
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 45f))
            // Only the first row gets the bg_type_layout_bg drawable, and every later row is plain
            // white.
            if (i == 0) {
                view.background = context.resources.getDrawable(R.drawable.bg_type_layout_bg)
            } else {
                view.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            view.gravity = Gravity.CENTER
            view.text = s
            // The dialog is dismissed first, then the listener receives the zero-based position.
            view.setOnClickListener {
                dismiss()
                itemClick?.onClick(i)
            }
            findViewById<LinearLayout>(R.id.content_layout).addView(view)
        }

        // Colored entries follow the plain ones, so their indices continue after arrdata
        mapdata.forEachIndexed { i, entry ->
            val view = TextView(context)
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 45f))
            view.gravity = Gravity.CENTER
            view.text = entry.key
            // Only true when arrdata is empty and this is the first entry. For example, with two
            // plain rows, i = 0 gives 2, so the row is white.
            if (arrdata.size + i == 0) {
                view.background = context.resources.getDrawable(R.drawable.bg_type_layout_bg)
            } else {
                view.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // The map value is used directly as a color int for the text.
            view.textColor = entry.value
            view.setOnClickListener {
                dismiss()
                // For example, with three plain rows, the second colored row (i = 1) reports index
                // 4.
                itemClick?.onClick(arrdata.size + i)
            }
            findViewById<LinearLayout>(R.id.content_layout).addView(view)
        }
        // Cancel closes the dialog without calling itemClick.
        findViewById<RelativeLayout>(R.id.cancel_rl).setOnClickListener {
            dismiss()
        }

    }

    interface OnItemClick {
        fun onClick(index: Int)
    }
}
