/*
 * Binds one row layout for both kinds of wallet row and shows one of its two parts by item type.
 * Month rows set only their month text. Record rows fill title, time and signed amount and open
 * TradeDetailsActivity with the record's id under "itemid".
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount.adapter

import android.content.Intent
import android.support.v4.app.FragmentManager
import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.myaccount.TradeDetailsActivity
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutRecordBean
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder

/**
 * The wallet's records: a month's heading (item type 65281) or a record (65282), which opens its details.
 */
class NewDoughListAdapter(data: MutableList<MyDoughnutRecordBean.DataBeanX.DataBean.MonthDataBean>, val fragmentManager: FragmentManager)
    : BaseQuickAdapter<MyDoughnutRecordBean.DataBeanX.DataBean.MonthDataBean, BaseViewHolder>(R.layout.item_dough_record, data) {

    override fun convert(helper: BaseViewHolder, item: MyDoughnutRecordBean.DataBeanX.DataBean.MonthDataBean, position: Int) {
        // Any itemType other than 65281 is bound as a record, not only 65282.
        val heading = item.itemType == 65281
        // Both parts are set on every bind because holders are reused: a holder last used for a
        // record must hide record_row when it shows a month.
        helper.getView<View>(R.id.record_month).visibility = if (heading) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.record_row).visibility = if (heading) View.GONE else View.VISIBLE
        if (heading) {
            helper.setText(R.id.record_month, item.month)
            // Clears the listener that a reused record row may still carry, so tapping a month
            // opens nothing.
            helper.itemView.setOnClickListener(null)
            return
        }
        helper.setText(R.id.record_title, item.title)
        helper.setText(R.id.record_time, item.created_at)
        helper.setText(R.id.record_fish, item.fish_handle)
        helper.itemView.setOnClickListener {
            // The listener captures this bind's item, so a reused row opens the record it shows
            // now.
            mContext.startActivity(Intent(mContext, TradeDetailsActivity::class.java).putExtra("itemid", item.id))
        }
    }
}
