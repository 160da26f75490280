package com.dorsabex.htmusic.toolmodule

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.fragment.NewMessageFragment
import com.dorsabex.htmusic.musicianmodule.fragment.MusicansFragment
import com.dorsabex.htmusic.mymodule.fragment.MyFragment
import com.dorsabex.htmusic.projectmodule.fragment.ProjectFragment
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The home screen: the project list, musicians, messages and "my" tabs, each tab's fragment made once.
 */
class HomeActivity : BaseActivity() {
    private val fragments = HashMap<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        home_tabs.setOnCheckedChangeListener { _, id -> showTab(id) }
        home_tabs.check(intent.getIntExtra("tab", R.id.tab_project))
    }

    /** A push brings the running home screen forward on the tab it names. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        home_tabs.check(intent.getIntExtra("tab", home_tabs.checkedRadioButtonId))
    }

    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.values.forEach { transaction.hide(it) }
        val fragment = fragments.getOrPut(id) { newTab(id).also { transaction.add(R.id.home_container, it) } }
        transaction.show(fragment).commit()
    }

    private fun newTab(id: Int): Fragment = when (id) {
        R.id.tab_project -> ProjectFragment()
        R.id.tab_musician -> MusicansFragment()
        R.id.tab_message -> NewMessageFragment()
        else -> MyFragment()
    }

    /** Refreshes the unread-message mark after a message is read. */
    interface UpdateMsg {
        fun upmsg()
    }
}
