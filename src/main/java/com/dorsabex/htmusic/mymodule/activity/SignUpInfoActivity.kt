package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.SlidingViewPagerAdapter
import com.dorsabex.htmusic.mymodule.fragment.RecruitPeopleParticipateFragment
import com.dorsabex.htmusic.mymodule.fragment.SelectedSignupFragment
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import kotlinx.android.synthetic.main.activity_signup_info.*

/**
 * 报名信息: the musicians selected for a project and those who signed up for it, a tab each, with their counts in
 * the tab titles. Extra "id": the project id.
 */
class SignUpInfoActivity : StandardUiActivity() {
    private val titles = arrayListOf("已选定", "报名者")
    private val fragments = ArrayList<Fragment>()

    override fun setLayoutId(): Int = R.layout.activity_signup_info

    override fun initView() {
        setTitleText("报名信息")
        for (fragment in listOf(SelectedSignupFragment(), RecruitPeopleParticipateFragment())) {
            val bundle = Bundle()
            bundle.putString("id", intent.getStringExtra("id"))
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        viewpager.adapter = SlidingViewPagerAdapter(supportFragmentManager, titles, fragments, this)
        tabs.setupWithViewPager(viewpager)
    }

    override fun initData() {}

    override fun initEvent() {}

    override fun isVisibilityBottomPlayer(): Boolean = false

    /** Shows the count beside the title of the tab at index: 0 selected, 1 signed up. */
    fun setTabCounts(index: Int, count: Int) {
        tabs.getTabAt(index)?.text = "${titles[index]}($count)"
    }
}
