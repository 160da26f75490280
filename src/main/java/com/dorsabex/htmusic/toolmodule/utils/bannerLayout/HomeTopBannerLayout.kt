/*
 * Stacks a ViewPager and a row of dots in one frame and drives the pager from a main-thread
 * Handler. setAdapter has to come first: it fills the pager, jumps to the adapter's middle start
 * page and builds one dot per item. Every page change, swiped or timed, is turned back into an
 * item position that lights the matching dot and goes to the listener. startAutoScroll and
 * stopAutoScroll post and remove the timed runnable, and leaving the window stops it too.
 */
package com.dorsabex.htmusic.toolmodule.utils.bannerLayout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The home screen's banner: a looping pager that turns to the next page every few seconds, with a row of dots
 * marking the page shown.
 */
class HomeTopBannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val autoScrollViewPager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private val handler = Handler(Looper.getMainLooper())
    private var adapter: RecyclingUnlimitedPagerAdapter<*>? = null
    var bannerItemListener: BannerItemListener? = null

    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // The modulo only wraps at the end of the long looping range, e.g. 3 items give 3000
            // pages; with one item or none the page stays put, yet the runnable still reposts
            // itself.
            if (count > 1) autoScrollViewPager.currentItem = (autoScrollViewPager.currentItem + 1) % count
            handler.postDelayed(this, INTERVAL)
        }
    }

    init {
        autoScrollViewPager.id = View.generateViewId()
        addView(autoScrollViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.visibility = View.GONE
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        autoScrollViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                // Page indexes run far past the item count, so they are reduced to the item shown
                // before reaching the dots or the listener.
                val position = adapter?.itemPosition(page) ?: 0
                markDot(position)
                bannerItemListener?.onPageSelected(position)
            }
        })
    }

    fun setAdapter(adapter: RecyclingUnlimitedPagerAdapter<*>) {
        this.adapter = adapter
        autoScrollViewPager.adapter = adapter
        // Starting mid-range allows swiping backward at once; for 3 items the start page is 1500,
        // which shows item 0 and matches markDot(0) below.
        autoScrollViewPager.currentItem = adapter.startPage()
        indicator.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(adapter.items.size) {
            val dot = View(context)
            val lp = LinearLayout.LayoutParams(size, size)
            lp.setMargins(size / 2, size, size / 2, size)
            indicator.addView(dot, lp)
        }
        markDot(0)
    }

    fun showIndicator(show: Boolean) {
        indicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun startAutoScroll() {
        // Removing first keeps repeated starts from queuing a second runnable, which would turn
        // pages twice as often.
        handler.removeCallbacks(next)
        handler.postDelayed(next, INTERVAL)
    }

    fun stopAutoScroll() {
        handler.removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        // Ends the repost loop so the handler stops running the runnable, which holds this view,
        // once the view leaves the window.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    private fun markDot(position: Int) {
        for (i in 0 until indicator.childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(if (i == position) Color.WHITE else Color.argb(120, 255, 255, 255))
            indicator.getChildAt(i).background = dot
        }
    }

    interface BannerItemListener {
        fun onItemClick(position: Int)
        fun onPageSelected(position: Int)
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
