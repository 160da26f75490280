package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

/**
 * Pages of fragments, each under its title in the tab strip above them.
 */
class SlidingViewPagerAdapter(
    private val fm: FragmentManager,
    private val titles: MutableList<String>,
    private val fragments: ArrayList<Fragment>,
    private val context: Context
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    // Pages are known by their fragment, so a refilled list brings its new fragments in.
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    // A page still in the list keeps its fragment and view (the fragments bind their lists once); one no longer in
    // it is removed.
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj !in fragments) fm.beginTransaction().remove(obj as Fragment).commitNowAllowingStateLoss()
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
