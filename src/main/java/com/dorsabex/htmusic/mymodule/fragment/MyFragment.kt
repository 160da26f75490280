/*
 * Wires each entry once in onViewCreated and refreshes the header on every onResume. onResume
 * first clears user and resets the header to the signed-out state. When signed in, it then fetches
 * the user info and fills in the name and avatar from the callback. Most entries go through open,
 * which checks the login when tapped, so a session that ended elsewhere sends the user to the
 * login screen.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.CertificationActivity
import com.dorsabex.htmusic.mymodule.activity.CollectActivity
import com.dorsabex.htmusic.mymodule.activity.FeedbackActivity
import com.dorsabex.htmusic.mymodule.activity.InViteFriendsActivity
import com.dorsabex.htmusic.mymodule.activity.MyCouponsActivity
import com.dorsabex.htmusic.mymodule.activity.MyProjectActivity
import com.dorsabex.htmusic.mymodule.activity.ParticipateActivity
import com.dorsabex.htmusic.mymodule.activity.myaccount.MyDoughutActivity
import com.dorsabex.htmusic.mymodule.activity.settings.SettingActivity
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.util.AvatarUtil
import kotlinx.android.synthetic.main.fragment_my.*

/**
 * The home screen's "my" tab: the signed-in user's header (their own page) or a sign-in entry, and the user's own
 * screens. Signed out, every entry opens the login screen.
 */
class MyFragment : BaseFragment() {
    // The last fetched info. It is null while signed out or before the fetch answers, and both the
    // header click and the settings extra read it.
    private var user: UserInfo? = null

    override fun getLayoutId(): Int = R.layout.fragment_my

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        my_header.setOnClickListener {
            // Copied into a local so the null check and the uid read see the same value.
            val me = user
            if (me == null) ActivityBuilder.openLoginActivity(activity)
            else ActivityBuilder.openUserInfoActivity(activity, me.data.uid, App.mCurrentUserRole.toString())
        }
        // user can still be null here if the fetch has not answered yet.
        my_setting.setOnClickListener { open(Intent(activity, SettingActivity::class.java).putExtra("userInfo", user)) }
        my_wallet.setOnClickListener { open(Intent(activity, MyDoughutActivity::class.java)) }
        my_coupons.setOnClickListener { open(Intent(activity, MyCouponsActivity::class.java)) }
        my_collect.setOnClickListener { open(Intent(activity, CollectActivity::class.java)) }
        my_published.setOnClickListener { open(Intent(activity, MyProjectActivity::class.java)) }
        my_joined.setOnClickListener { open(Intent(activity, ParticipateActivity::class.java)) }
        // Growth is opened through ActivityBuilder instead of open, so it repeats the login check
        // itself. activity!! throws if the fragment is detached.
        my_growth.setOnClickListener { if (App.hasLogin()) ActivityBuilder.openGrowthActivity(activity!!) else ActivityBuilder.openLoginActivity(activity) }
        my_certification.setOnClickListener { open(Intent(activity, CertificationActivity::class.java)) }
        my_feedback.setOnClickListener { open(Intent(activity, FeedbackActivity::class.java)) }
        my_invite.setOnClickListener { open(Intent(activity, InViteFriendsActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        // Reset before the fetch so that signing out between visits leaves no stale name or
        // avatar.
        user = null
        my_name.text = "登录/注册"
        my_avatar.setImageResource(R.mipmap.ic_default_avatar)
        if (!App.hasLogin()) return
        UserInfoUtil.getMyUserInfo(activity) { info ->
            if (view == null) return@getMyUserInfo
            user = info
            my_name.text = info.data.nickname
            AvatarUtil.showAvatar(activity, info.data.head, my_avatar, true)
        }
    }

    private fun open(intent: Intent) {
        if (App.hasLogin()) startActivity(intent) else ActivityBuilder.openLoginActivity(activity)
    }
}
