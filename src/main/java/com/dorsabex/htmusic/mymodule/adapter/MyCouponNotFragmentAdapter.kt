/*
 * Renders each coupon row: convert passes the view holder and bean to bindCoupon, which fills in
 * the expiry text, switches the layout between type 1 and other types, wires the rules and use
 * buttons, and styles the row from statusLabel and then from can_use. statusLabel applies to every
 * row of the adapter alike, while type and can_use vary per item. The position argument is not
 * used.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.MyProjectActivity
import com.dorsabex.htmusic.mymodule.activity.ParticipateActivity
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot.DiaLogBuilder
import com.dorsabex.htmusic.util.DateUtil
import java.util.Date

/**
 * Row styling depends on statusLabel matching exactly "未使用", "已使用" or "已过期"; any other value leaves
 * background, labels and the use button as they were.
 */
class MyCouponNotFragmentAdapter(data: List<MyCouponFragmentBean.DataBean>, var statusLabel: String) : BaseQuickAdapter<MyCouponFragmentBean.DataBean, BaseViewHolder>(R.layout.item_mycouponnotfragment, data) {

    var diaLogBuilder: DiaLogBuilder? = null

    override fun convert(helper: BaseViewHolder, item: MyCouponFragmentBean.DataBean, position: Int) {
        bindCoupon(helper, item)
    }

    /*
    * 设置优惠券条目数据
    * */
    private fun bindCoupon(helper: BaseViewHolder, item: MyCouponFragmentBean.DataBean) {
        val couponBackgroundRl: RelativeLayout = helper.getView(R.id.coupon_background_rl)
        val overdueImg: ImageView = helper.getView(R.id.overdue_img)
        val overdueImg2: ImageView = helper.getView(R.id.overdue_img2)
        val faceValue: TextView = helper.getView(R.id.face_value)
        val fullReduction: TextView = helper.getView(R.id.full_reduction)
        val couponsType: TextView = helper.getView(R.id.coupons_type)
        val couponsTime: TextView = helper.getView(R.id.coupons_time)
        val couponsDescription: TextView = helper.getView(R.id.coupons_description)
        val couponsUse: TextView = helper.getView(R.id.coupons_use)
        val tvFree: TextView = helper.getView(R.id.tv_free)
        val qain: TextView = helper.getView(R.id.qain)

        // end_time is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted. Whole days come from Long division, which truncates. The suffix appears only
        // for 0 to 3 days and shows days+1: 2.5 days left gives 2, so "(仅剩3天)", while 5 days left
        // gives no suffix. A time up to a day past end_time also truncates to 0 and still shows 1
        // day.
        couponsTime.text = DateUtil.format(item.end_time * 1000, DateUtil.YYYY_MM_DD) + "到期" + if (((item.end_time * 1000 - Date().time) / (1000 * 60 * 60 * 24) > 3 || (item.end_time * 1000 - Date().time) / (1000 * 60 * 60 * 24) < 0)) "" else "(仅剩${((item.end_time * 1000 - Date().time) / (1000 * 60 * 60 * 24) + 1)}天)"

        // Type 1 shows the face value, the minimum spend and qain, and every other type hides them
        // and shows tv_free instead. Both branches set all four visibilities because a recycled
        // row may still hold the other type's state.
        if (item.type == 1) {
            tvFree.visibility = View.GONE
            fullReduction.visibility = View.VISIBLE
            faceValue.visibility = View.VISIBLE
            qain.visibility = View.VISIBLE
            // Cuts at the first dot without rounding: "20.00" becomes "20", "9.99" becomes "9",
            // and a value with no dot is shown as it is.
            val amount = if (item.money.indexOf(".") == -1) item.money else item.money.substring(0, item.money.indexOf("."))
            faceValue.text = amount;
            fullReduction.text = "满${item.min_use_price}使用"
            couponsType.text = "交易优惠券"
        } else {
            tvFree.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the space of these views in the layout.
            fullReduction.visibility = View.INVISIBLE
            faceValue.visibility = View.INVISIBLE
            qain.visibility = View.INVISIBLE
            couponsType.text = "服务抵用券"
        }

        helper.addOnClickListener(R.id.coupons_use)

        // Opens the coupon rules page for every row, whatever its type or status.
        couponsDescription!!.setOnClickListener {
            ActivityBuilder.openProtocolActivity(mContext, "use_coupon_rules")
        }

        // Used and expired rows hide the use button, so its click listener below only matters
        // where the button stays visible.
        if (statusLabel == "未使用") {
            couponBackgroundRl!!.setBackgroundResource(R.mipmap.img_coupon_green)
            couponsUse!!.visibility = View.VISIBLE
        } else if (statusLabel == "已使用") {
            couponBackgroundRl!!.setBackgroundResource(R.mipmap.img_coupon_gray)
            overdueImg!!.visibility = View.VISIBLE
            overdueImg!!.setBackgroundResource(R.mipmap.img_coupon_label1)
            couponsUse!!.visibility = View.GONE
        } else if (statusLabel == "已过期") {
            couponBackgroundRl!!.setBackgroundResource(R.mipmap.img_coupon_gray)
            overdueImg2!!.visibility = View.VISIBLE
            overdueImg2!!.setBackgroundResource(R.mipmap.img_coupon_label2)
            couponsUse!!.visibility = View.GONE
        }

        // This runs after the statusLabel branch, so can_use always decides the final background.
        if (item.can_use == 1) {
            couponBackgroundRl!!.setBackgroundResource(R.mipmap.img_coupon_green)
        } else {
            couponBackgroundRl!!.setBackgroundResource(R.mipmap.img_coupon_gray)
        }

        // Type 1 coupons lead to MyProjectActivity and all others to ParticipateActivity. The
        // intent carries no coupon data.
        couponsUse.setOnClickListener {
            if (item.type == 1) {
                mContext.startActivity(Intent(mContext, MyProjectActivity::class.java))
            } else {
                mContext.startActivity(Intent(mContext, ParticipateActivity::class.java))
            }

        }
    }
}
