package com.dorsabex.htmusic.toolmodule

import android.os.Bundle
import android.support.v4.app.Fragment
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The home screen: the project list, messages and "my" tabs, each tab's fragment made once.
 */
class HomeActivity : BaseActivity() {
    private val fragments = HashMap<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        home_tabs.setOnCheckedChangeListener { _, id -> showTab(id) }
        home_tabs.check(R.id.tab_project)
    }

    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.values.forEach { transaction.hide(it) }
        val fragment = fragments[id] ?: newTab(id)?.also {
            fragments[id] = it
            transaction.add(R.id.home_container, it)
        }
        fragment?.let { transaction.show(it) }
        transaction.commit()
    }

    private fun newTab(id: Int): Fragment? = when (id) {
        else -> null
    }

    /** Refreshes the unread-message mark after a message is read. */
    interface UpdateMsg {
        fun upmsg()
    }
}
