/*
 * Shows one ViewPager page per growth level. Each page is styled by comparing that page's level
 * with the user's level: earlier levels get a hidden icon and a full-width bar, the current level
 * gets a clickable image and a bar sized by points earned, and later levels get a different icon
 * and a zero-width bar. The inflated view itself is the page key, matched by identity in
 * isViewFromObject and removed in destroyItem.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hyphenate.util.DensityUtil
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.GrowthEquityActivity
import com.dorsabex.htmusic.mymodule.bean.GrowthBean

class GrowthViewPagerAdapter(context: Context, datas: List<GrowthBean.Equity>, level: Int, integral: Int) : PagerAdapter() {
    internal var context: Context
    /**
     * The user's level, compared against each Equity.level.
     */
    internal var level: Int
    /**
     * The user's points, measured against each level's branch threshold.
     */
    internal var integral: Int
    internal var datas: List<GrowthBean.Equity> = ArrayList()

    init {
        this.context = context
        this.level = level
        this.integral = integral
        this.datas = datas
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val from = LayoutInflater.from(context)
        val inflate = from.inflate(R.layout.item_viewpager_growth, null)
        val equity = datas[position]
        // Earlier levels hide the icon. The current level shows the "now" icon and later levels
        // show the "later" icon.
        inflate.findViewById<ImageView>(R.id.level_img).visibility = if (equity.level < level) View.GONE else View.VISIBLE
        inflate.findViewById<ImageView>(R.id.level_img).setImageResource(if (equity.level > level) R.mipmap.icon_lv_equity_later else R.mipmap.icon_lv_equity_now)
        inflate.findViewById<TextView>(R.id.lv_name).text = equity.level_title
        inflate.findViewById<TextView>(R.id.lv_other).text = equity.nex_level_1
        inflate.findViewById<TextView>(R.id.lv_l).text = equity.level_title
        // The right label names the next page's level, and the last page shows fixed text because
        // no level follows it.
        inflate.findViewById<TextView>(R.id.lv_r).text = if (position != datas.size - 1) datas[position + 1].level_title else "待开放"

        Glide.with(context).load("" + equity.imgpic_info?.link).asBitmap().into(inflate.findViewById<ImageView>(R.id.equity_img))
        inflate.findViewById<TextView>(R.id.next_hint).text = equity.nex_level_2
        container.addView(inflate)
        inflate.findViewById<ImageView>(R.id.equity_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the page for the user's current level opens GrowthEquityActivity.
                if (level == equity.level)
                    context.startActivity(Intent(context, GrowthEquityActivity::class.java))
            }
        })
        val view = inflate.findViewById<View>(R.id.spen_view)
        // A passed level fills the full width with a 5dp-high bar.
        if (equity.level < level) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 5f))
            params.topMargin = DensityUtil.dip2px(context, 5f)
            view.layoutParams = params
        } else if (equity.level == level) {
            val pointsPastLevel = integral - equity.branch
            // On the last page no new params are set, so the bar keeps its layout-defined size.
            if (datas.size - 1 != position) {
                // The gap in points between this level and the next, so the fill is the share of
                // that gap already earned. All of this is integer arithmetic.
                val between = datas[position + 1].branch - equity.branch
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val width = wm.defaultDisplay.width
                // Example: (1080 - 135) * 25 / 100 = 236 px. This uses a 1080px screen, 45dp as
                // 135px, a gap of 100 and 25 points past the threshold. The multiplication runs
                // first, so a gap wider than the screen still gives a share of it.
                val space = (width - DensityUtil.dip2px(context, 45f)) * pointsPastLevel / between
                // 22.5dp is added as a base width, so 236px from the example becomes 236 + 67 =
                // 303px at 3x density.
                val params = RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 22.5f) + space, DensityUtil.dip2px(context, 5f))
                params.topMargin = DensityUtil.dip2px(context, 5f)
                view.layoutParams = params
            }
        } else {
            // Levels not yet reached get a zero-width bar.
            val params = RelativeLayout.LayoutParams(0, DensityUtil.dip2px(context, 5f))
            view.layoutParams = params
        }
        return inflate
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
