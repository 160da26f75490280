package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of fragments, each under its title in the tab strip above them.
 */
class SlidingViewPagerAdapter(
    fm: FragmentManager,
    private val titles: MutableList<String>,
    private val fragments: ArrayList<Fragment>,
    private val context: Context
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
