package com.dorsabex.htmusic.toolmodule.utils.bannerLayout

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsabex.htmusic.toolmodule.utils.bannerLayout.util.ViewHolder

/**
 * Pages of a looping banner: with more than one item the pager can be swiped on without end, page p showing
 * item p % size. Each page is inflated from layoutRes and bound by onBind.
 */
abstract class RecyclingUnlimitedPagerAdapter<T>(
    val viewPager: ViewPager,
    private val context: Context,
    val items: List<T>,
    private val layoutRes: Int
) : PagerAdapter() {

    abstract fun onBind(position: Int, item: T?, holder: ViewHolder?)

    /** The item a page shows. */
    fun itemPosition(page: Int): Int = if (items.isEmpty()) 0 else page % items.size

    /** A page in the middle of the range, so that the banner can be swiped both ways. */
    fun startPage(): Int = if (items.size > 1) LOOPS / 2 * items.size else 0

    override fun getCount(): Int = if (items.size > 1) LOOPS * items.size else items.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, page: Int): Any {
        val view = LayoutInflater.from(context).inflate(layoutRes, container, false)
        val position = itemPosition(page)
        onBind(position, items[position], ViewHolder(view))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, page: Int, any: Any) {
        container.removeView(any as View)
    }

    companion object {
        private const val LOOPS = 1000
    }
}
