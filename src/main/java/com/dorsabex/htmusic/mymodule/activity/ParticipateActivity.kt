/*
 * Builds a tabbed list of the projects the user has signed up for, one tab per status.
 * getheadpagerdata fills two index-matched lists, tab titles and MyJoinProjectFragment instances,
 * and each fragment gets its own "type" argument. initData then hands both lists to
 * SlidingViewPagerAdapter, attaches the ViewPager to the tab strip and selects the first tab.
 * initData relies on initView having already assigned tabs and viewpager, because it dereferences
 * them with !!.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.flyco.tablayout.SousuoSlidingTabLayout
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.SlidingViewPagerAdapter
import com.dorsabex.htmusic.mymodule.fragment.MyJoinProjectFragment
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity

class ParticipateActivity : StandardUiActivity() {
    var count: Int = 0

    /**
     * Tab titles; position i belongs to the fragment at position i in fragments.
     */
    internal var strings: ArrayList<String> = ArrayList()
    /**
     * Fragments shown by the pager, in the same order as their titles in strings.
     */
    private val fragments = ArrayList<Fragment>()
    internal var tabs: SousuoSlidingTabLayout? = null
    private var slidingViewPagerAdapter: SlidingViewPagerAdapter? = null

    internal var viewpager: ViewPager? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_participate
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        setTitleText("我报名的")
        tabs = findViewById(R.id.tabs) as SousuoSlidingTabLayout
        viewpager = findViewById(R.id.partivipate_viewpager) as ViewPager
        showRightButton()
        onViewClick()

    }

    private fun onViewClick() {

    }


    override fun initData() {
        getheadpagerdata()
        // The lists are filled just above, so the adapter is built with all nine titles and
        // fragments in place.
        slidingViewPagerAdapter = SlidingViewPagerAdapter(supportFragmentManager, strings, fragments, this)
        viewpager!!.setAdapter(slidingViewPagerAdapter)
        tabs!!.setViewPager(viewpager)
        // Marks tab 0 as selected so the strip matches the pager's initial page.
        tabs!!.updateTabSelection(0)
        // Keeps one page on each side of the current one alive; pages further away may be torn
        // down and rebuilt when the user swipes back to them.
        viewpager!!.setOffscreenPageLimit(1)

    }

    override fun initEvent() {

    }

    /**
     * 构建各状态的标签页及对应的列表页面
     */
    private fun getheadpagerdata() {
        // Only the titles are cleared here; fragments is appended to without clearing.
        strings.clear()
        strings.add("全部")
        // The first tab shows every project; the fragment reads its "type" argument to decide
        // which status to list.
        var fragment = MyJoinProjectFragment()
        var bundle  = Bundle()
        bundle.putString("type","99")
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("报名中")
        // A new Bundle is made for each fragment, so each fragment keeps its own "type" value
        // instead of sharing one object.
        bundle= Bundle()
        bundle.putString("type","98")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("待签约")
        bundle= Bundle()
        bundle.putString("type","3")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("待支付")
        bundle= Bundle()
        bundle.putString("type","4")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("签约失败")
        bundle= Bundle()
        bundle.putString("type","5")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("进行中")
        bundle= Bundle()
        bundle.putString("type","6")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("待评价")
        bundle= Bundle()
        bundle.putString("type","8")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("已完成")
        bundle= Bundle()
        bundle.putString("type","9")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
        strings.add("已终止")
        bundle= Bundle()
        bundle.putString("type","10")
        fragment = MyJoinProjectFragment()
        fragment.arguments = bundle
        fragments.add(fragment)
    }

}
