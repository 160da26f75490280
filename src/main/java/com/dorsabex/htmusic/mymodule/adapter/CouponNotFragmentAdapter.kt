/*
 * Binds coupon rows and holds two adapter-wide values that every row reads. `open` is compared
 * with each coupon's type to choose a green or gray background, and `id` picks the one coupon
 * whose checkbox is checked. setNewData replaces both values together with the data, so all rows
 * rebind against the same selection. Type 1 coupons show a face value and a spending threshold,
 * while other types show the free label instead. Times from the bean are treated as seconds and
 * multiplied by 1000 before comparing with the clock.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.util.DateUtil
import java.util.Date

class CouponNotFragmentAdapter(id:Int,data: List<MyCouponFragmentBean.DataBean>, var statusLabel: String):BaseQuickAdapter<MyCouponFragmentBean.DataBean,BaseViewHolder>(R.layout.item_couponnotfragment,data) {
    /**
     * Coupon type that currently counts as usable; see the background choice in bindCoupon.
     */
    var open:Int=1
    var id:Int=0
    init {
        this.id=id

    }
    override fun convert(helper: BaseViewHolder, item: MyCouponFragmentBean.DataBean, position: Int) {
        bindCoupon(helper,item)

    }

    /**
     * Updates the state before handing over the data, so rows rebound by the superclass see the
     * new open and id.
     */
    fun setNewData(open: Int, id: Int, data: MutableList<MyCouponFragmentBean.DataBean>) {
        this.open=open
        this.id=id
        super.setNewData(data)
    }

    private fun bindCoupon(helper: BaseViewHolder, item: MyCouponFragmentBean.DataBean) {
        val coupon_background_rl = helper.getView<RelativeLayout>(R.id.coupon_background_rl)
        val overdue_img = helper.getView<ImageView>(R.id.overdue_img)
        val overdue_img2 = helper.getView<ImageView>(R.id.overdue_img2)
        val face_value = helper.getView<TextView>(R.id.face_value)
        val full_reduction = helper.getView<TextView>(R.id.full_reduction)
        val coupons_type = helper.getView<TextView>(R.id.coupons_type)
        val coupons_time = helper.getView<TextView>(R.id.coupons_time)
        val coupons_description = helper.getView<TextView>(R.id.coupons_description)
        val checkbox = helper.getView<CheckBox>(R.id.checkbox)
        val tv_free = helper.getView<TextView>(R.id.tv_free)

        val qain = helper.getView<TextView>(R.id.qain)
        // Whole days left = (end_time*1000 − now) / 86,400,000, truncated. Values from 0 to 3
        // append a count of n+1. For example, 30 hours left gives 1, which shows "(仅剩2天)"; 5 days
        // left shows nothing extra.
        coupons_time.text=DateUtil.format(item.end_time*1000,DateUtil.YYYY_MM_DD)+"到期"+if (((item.end_time*1000-Date().time)/(24*60*60*1000))<=3&&((item.end_time*1000-Date().time)/(24*60*60*1000))>=0){

            "(仅剩"+(((item.end_time*1000-Date().time)/(24*60*60*1000))+1)+"天)"
        }else{
            ""
        }
        if (item.type==1){
            tv_free.visibility=View.GONE
            full_reduction.visibility=View.VISIBLE
            face_value.visibility=View.VISIBLE
            qain.visibility=View.VISIBLE
            coupons_type.text="交易优惠券"
            // Drops everything from the first dot onward, so "50.00" becomes "50" and "50" stays
            // as it is.
            val amount = if (item.money.indexOf(".")==-1){
                item.money
            }else{
                item.money.substring(0,item.money.indexOf("."))
            }

            face_value.text = amount
            full_reduction.text="满"+item.min_use_price+"使用"

        }else{
            tv_free.visibility=View.VISIBLE
            full_reduction.visibility=View.INVISIBLE
            face_value.visibility=View.INVISIBLE
            qain.visibility=View.INVISIBLE
            coupons_type.text="服务抵用券"

        }

        // Only the row whose id equals the selected id is checked; every other row is unchecked,
        // which resets recycled rows.
        if (id==item.id){
            checkbox.isChecked=true
        }else{
            checkbox.isChecked=false
        }
        coupons_description.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                //使用规则
                ActivityBuilder.openProtocolActivity(mContext!!,"use_coupon_rules")
            }

        })
         // Green needs both can_use == 1 and a coupon type equal to `open`; anything else is gray.
         if (item.can_use==1&&open==item.type){
             coupon_background_rl.setBackgroundResource(R.mipmap.img_coupon_green)
         }else{
            coupon_background_rl.setBackgroundResource(R.mipmap.img_coupon_gray)
         }
        // Any positive use_time shows the first overlay.
        if (item.use_time>0){
            overdue_img.visibility=View.VISIBLE
        }else{
            overdue_img.visibility=View.GONE
        }
        // The second overlay shows only when use_time is below 1 and end_time, in seconds, is
        // already before the current time.
        if (item.use_time<1&&item.end_time<(Date().time/1000)){
            overdue_img2.visibility=View.VISIBLE
        }else{
            overdue_img2.visibility=View.GONE

        }
    }



}
