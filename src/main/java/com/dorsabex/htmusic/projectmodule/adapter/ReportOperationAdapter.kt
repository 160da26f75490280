/*
 * Binds report option beans to item_report_operation rows, showing each title in a TextView and
 * adding a trailing icon for a single matching title.
 */
package com.dorsabex.htmusic.projectmodule.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ReportOperationBean
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils

class ReportOperationAdapter(data: List<ReportOperationBean.DataBean>, private val context: Context) : BaseQuickAdapter<ReportOperationBean.DataBean, BaseViewHolder>(R.layout.item_report_operation, data) {

    override fun convert(helper: BaseViewHolder, item: ReportOperationBean.DataBean, position: Int) {
        helper.setText(R.id.tv_item, StringUtils.nullToEmpty(item.title))
        val tv = helper.getView<TextView>(R.id.tv_item)
        // Only an exact match of the title gets the icon. Every other title clears the compound
        // drawables, because a recycled TextView may still carry the icon from an earlier row.
        if (item.title.equals("其他", ignoreCase = false)) {
            val drawable = ContextCompat.getDrawable(context, R.mipmap.icon_list_more_gray)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv.setCompoundDrawables(null, null, drawable, null)
        } else {
            tv.setCompoundDrawables(null, null, null, null)
        }


    }
}
