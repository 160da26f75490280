/*
 * Lists the projects the user published in five status tabs, and links to the draft box from the
 * title bar's right button. initView wires the views and the button. initData fills the titles and
 * fragments and binds them to the pager, and onResume rebuilds the same two lists each time the
 * screen comes back to the front. Each MyProjectFragment receives its filter through the "param"
 * argument.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SousuoSlidingTabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.SlidingViewPagerAdapter
import com.dorsabex.htmusic.mymodule.fragment.MyProjectFragment
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import java.util.concurrent.TimeUnit

class MyProjectActivity : StandardUiActivity() {
    var count: Int = 0
    //标题数据
    internal var strings: ArrayList<String> = ArrayList<String>()

    //tab对应的Fragment的数据
    private val fragments = ArrayList<Fragment>()

    private var slidingViewPagerAdapter: SlidingViewPagerAdapter? = null

    internal var tabs: SousuoSlidingTabLayout? = null
    internal var viewpager: ViewPager? = null

    /**
     * 布局id
     * @return
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_myprojectrecruitpeopleparticipate
    }

    /**
     * 初始化布局
     */
    override fun initView() {
        setTitleText("我发布的")
        showRightButton()
        setRightButtonText("草稿箱")
        tabs = findViewById(R.id.tabs)
        viewpager = findViewById(R.id.partivipate_viewpager)
        navigationBar.rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_66_text))
        // The first tap opens the draft box and taps in the following 2 seconds are ignored, so
        // one burst of taps starts one activity.
        RxView.clicks(navigationBar.rightButton)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                goActivity(ProjectDraftBoxActivity::class.java)
            }
    }

    /**
     * Rebuilds the titles and fragments each time the activity resumes, replacing the fragment
     * objects in the lists that were handed to the adapter.
     */
    override fun onResume() {
        super.onResume()
        getheadpagerdata()
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        getheadpagerdata()
        slidingViewPagerAdapter = SlidingViewPagerAdapter(supportFragmentManager, strings, fragments, this)
        viewpager!!.adapter = slidingViewPagerAdapter
        tabs!!.setViewPager(this.viewpager)
        tabs!!.updateTabSelection(0)
        // Keeps one page on each side of the current tab alive; tabs farther away may have their
        // views released.
        viewpager!!.offscreenPageLimit = 1
    }

    private fun getheadpagerdata() {

        // Both lists are cleared first, so repeated calls from initData and onResume leave exactly
        // five titles and five fragments, paired index for index.
        strings.clear()
        fragments.clear()
        strings.add("全部")
        strings!!.add("审核中")
        strings!!.add("审核失败")
        strings!!.add("发布中")
        strings!!.add("发布结束")

        var mhtFragment: MyProjectFragment

        /**
         * 我发布的
         *
         * param:空 全部
         * param:1审核中
         * param:2审核失败
         * param:3发布中
         * param:4发布结束
         */
        val bundle1 = Bundle()
        // The "全部" tab sets only "param", with an empty value and no "biaoshi", unlike the four
        // status tabs below it.
        bundle1.putString("param", "")
        mhtFragment = MyProjectFragment()
        mhtFragment.arguments = bundle1
        fragments.add(mhtFragment)

        val bundle2 = Bundle()
        bundle2.putString("biaoshi", "审核中")
        bundle2.putString("param", "1")
        mhtFragment = MyProjectFragment()
        mhtFragment.arguments = bundle2
        fragments.add(mhtFragment)

        val bundle3 = Bundle()
        bundle3.putString("biaoshi", "审核失败")
        bundle3.putString("param", "2")
        mhtFragment = MyProjectFragment()
        mhtFragment.arguments = bundle3
        fragments.add(mhtFragment)

        val bundle4 = Bundle()
        bundle4.putString("biaoshi", "发布中")
        bundle4.putString("param", "3")
        mhtFragment = MyProjectFragment()
        mhtFragment.arguments = bundle4
        fragments.add(mhtFragment)

        val bundle5 = Bundle()
        bundle5.putString("biaoshi", "发布结束")
        bundle5.putString("param", "4")
        mhtFragment = MyProjectFragment()
        mhtFragment.arguments = bundle5
        fragments.add(mhtFragment)

    }

    /**
     * 初始化点击事件
     */
    override fun initEvent() {

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }


    companion object {

    }


}
