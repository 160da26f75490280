/*
 * Shows a user's profile page. It takes the uid from the launching intent's extra or, for a link
 * launch, from the URI query, fetches that user's home info and fills the header, tags, follow
 * button and a tabbed pager. initView resolves mId and wires the click handlers. initData calls
 * getData, whose success path runs bindData, initViewPager and initViewHeight in that order, all
 * reading the shared mUserInfo. The follow state is kept only in tv_focus_on's label, which
 * focus() flips after the server answers, and repeated uid checks against the logged-in user
 * decide which buttons and menu entries appear.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity
import com.dorsabex.htmusic.mymodule.adapter.SlidingViewPagerAdapter
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.UserHomeInformationBean
import com.dorsabex.htmusic.mymodule.fragment.IntroductionFragment
import com.dorsabex.htmusic.mymodule.fragment.MyProjectFragment
import com.dorsabex.htmusic.mymodule.fragment.PhotoFragment
import com.dorsabex.htmusic.mymodule.fragment.WorksFragment
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.OtherUtil
import com.dorsabex.htmusic.util.ReportDialogUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.startActivity
import com.dorsabex.htmusic.util.toast
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.activity_userinfo.*
import okhttp3.Headers
import java.util.ArrayList

class UserInfoActivity: StandardUiActivity() {
    /**
     * Tab titles, kept index-aligned with fragments; both lists are cleared and refilled together
     * in initViewPager.
     */
    internal var strings: MutableList<String> = ArrayList()
    private val fragments = ArrayList<Fragment>()
    private lateinit var slidingViewPagerAdapter: SlidingViewPagerAdapter
    /**
     * Never reassigned in this class, so the first tab is always the one selected.
     */
    private var currentItem: Int = 0
    /**
     * Sent to the server as the look type and also gates the works tab and the musician tag row;
     * this class never reassigns it, so both are always enabled.
     */
    private var mlLookType = "1"
    var mUserInfo: UserHomeInformationBean.DataBean? = null
    /**
     * True when the profile shown belongs to the logged-in user; recomputed on each resume because
     * the login can change while this screen is in the background.
     */
    private var mIsMe = false
    private var mId = ""//用户ID
    private lateinit var homepageFragment: IntroductionFragment
    private lateinit var projectFragment: MyProjectFragment
    private lateinit var photoFragment: PhotoFragment
    private lateinit var worksFragment: WorksFragment
    /**
     * Filled by bindData and passed to the chat screen; both stay empty until the first successful
     * load.
     */
    private var nickName = ""
    private var userAvatar = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        hideTitle(true)
        // Two launch paths: an in-app start carries "uid" as an extra, while a link start carries
        // it as a query parameter of the intent's data URI.
        if(intent.getSerializableExtra("uid") != null){
            mId = intent.getStringExtra("uid")
            mIsMe = SaveMessage.getLoginUid(this).toString() == mId
            ll_contact_him.visibility = if(mIsMe)View.INVISIBLE else View.VISIBLE
            ll_musican_tag.visibility = if(mlLookType == "1")View.VISIBLE else View.INVISIBLE
        }else{
            mId = intent.data.getQueryParameter("uid")
            // Only link launches are checked for login here, and the login screen opens on top
            // without stopping the rest of setup.
            if (!App.hasLogin()) {
                startActivity(LoginByPhoneActivity::class.java)
            }
        }
        onclick()
    }

    override fun initData() {
        getData()
    }

    override fun initEvent() {

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the owner-only visibility in case the login changed, then refetches only when
        // the page is the viewer's own, so changes made on other screens show after returning.
        mIsMe = SaveMessage.getLoginUid(this).toString() == mId
        ll_contact_him.visibility = if(mIsMe)View.INVISIBLE else View.VISIBLE
        ll_musican_tag.visibility = if(mlLookType == "1")View.VISIBLE else View.INVISIBLE
        if (mId == SaveMessage.getLoginUid(App.mContext)) {
            getData()
        }
    }

    /**
     * Loads the profile for mId and rebuilds the page; on success, bindData must run before
     * initViewPager because the pager's bundle carries mUserInfo.
     */
    fun getData() {
        showLoadingView()
        NetWork.gethomeinfo(this, mId, mlLookType, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // A null bean or null data leaves the page as it was, with only the loading view
                // hidden.
                val bean = JSON.parseObject(resultData, UserHomeInformationBean::class.java)
                SysoutUtil.out("个人中心", resultData)
                if (bean != null && bean.getData() != null) {
                    mUserInfo = bean.data
                    bindData()
                    initViewPager()
                    initViewHeight()
                }
            }

            override fun doError(msg: String) {
                toast(msg)
            }

            // Hides the loading view shown at the top of getData.
            override fun doResult() {
                hideLoadingView()
            }
        })
    }

    /**
     * Copies mUserInfo into the header views; an empty age or sex hides that field together with
     * its divider view.
     */
    private fun bindData() {
        if (mUserInfo != null) {
            tv_title.text = judgeNull(mUserInfo?.nickname)
            tv_name.text = judgeNull(mUserInfo?.nickname)
            nickName = mUserInfo!!.nickname
            // An empty sex string maps to code 0; any other value must be an integer string, for
            // example "1" becomes 1 before OtherUtil.getSexName.
            tv_six.text = OtherUtil.getSexName(if (mUserInfo?.sex == "") 0 else Integer.parseInt(mUserInfo?.sex))
            tv_age.text = mUserInfo?.age
            if (mUserInfo?.age == "") {
                tv_age.visibility = View.GONE
                city_v.visibility = View.GONE
            } else {
                tv_age.visibility = View.VISIBLE
                city_v.visibility = View.VISIBLE
            }
            if (mUserInfo?.sex == "") {
                tv_six.visibility = View.GONE
                age_v.visibility = View.GONE
            } else {
                tv_six.visibility = View.VISIBLE
                age_v.visibility = View.VISIBLE
            }
            iv_level?.visibility = View.VISIBLE
            // Levels 0 to 5 pick a matching badge; any other level leaves the image as it was,
            // still made visible above.
            when (mUserInfo?.level) {
                0 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv0)
                1 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv1)
                2 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv2)
                3 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv3)
                4 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv4)
                5 -> iv_level?.setImageResource(R.mipmap.icon_musician_lv5)
            }
            tv_city.text = mUserInfo?.city_name
            // The city divider is only made INVISIBLE, keeping its space, unlike the GONE used for
            // age and sex.
            if (mUserInfo?.city_name!!.isEmpty()) {
                city_v.visibility = View.INVISIBLE
            }
            // Joins the style tags with a middle dot, for example ["pop", "rock"] becomes
            // "pop·rock"; with no tags the text and its divider are hidden.
            if (mUserInfo?.style_text != null && mUserInfo?.style_text!!.size > 0) {
                val buffer = StringBuffer()
                mUserInfo?.style_text!!.forEachIndexed { index, s ->
                    buffer.append(s)
                    if (index != mUserInfo?.style_text!!.size - 1) {
                        buffer.append("·")
                    }
                }
                tv_popularity_num.text = buffer.toString()
            } else {
                tv_popularity_num.visibility = View.GONE
                view_line_v_details.visibility = View.GONE
            }
            tv_score.text = mUserInfo?.credit_score.toString()
            // finish_rate must be a decimal string: "0.857" becomes 85.7 and is truncated to
            // "85%".
            tv_completion.text = (java.lang.Double.parseDouble(mUserInfo?.finish_rate) * 100).toInt().toString() + "%"
            tv_fans.text = mUserInfo?.fans_number.toString()
            tv_focus.text = mUserInfo?.follow_number.toString()
            // Cleared before inflating so a repeated load does not stack duplicate tag views; each
            // work type gets one item_userinfo_tag view.
            ll_musican_tag.removeAllViews()
            if (mUserInfo?.auth_work_type_text != null) {
                for (i in mUserInfo!!.auth_work_type_text) {
                    val inflate = View.inflate(this, R.layout.item_userinfo_tag, null)
                    val textView = inflate.findViewById<TextView>(R.id.tv)
                    textView.text = i
                    ll_musican_tag.addView(inflate)
                }
            }
            ll_musican_tag_fg.removeAllViews()
            // A relation_type of 0 means not followed, so the follow look is shown; any other
            // value shows the followed look.
            if (mUserInfo?.relation_type != 0) {
                setFocusView(false)
            } else {
                setFocusView(true)
            }
            val head_info = mUserInfo?.head_info
            if (head_info != null) {
                // The same avatar link feeds the round head image and, through Glide with a blur
                // transformation, the background image.
                AvatarUtil.showAvatar(this, head_info.link.toString() + "", circle_headimg, true)
                if (head_info.link != null) {
                    userAvatar = head_info.link
                }
                Glide.with(this)
                        .load(head_info.link.toString() + "")
                        .crossFade(500)
                        .bitmapTransform(BlurTransformation(this, 14, 2))
                        .into(imageview)
            }
        }
    }

    /**
     * notFollowed = true shows the "follow" look, meaning the user is not yet followed; false shows the
     * "already followed" look.
     */
    private fun setFocusView(notFollowed: Boolean) {
        if (notFollowed) {
            tv_focus_on.setBackgroundResource(R.drawable.bg_focus_on)
            tv_focus_on.setTextColor(Color.WHITE)
            tv_focus_on.text = "关注"
        } else {
            tv_focus_on.setBackgroundResource(R.drawable.bg_focus_on_grey)
            tv_focus_on.setTextColor(getResColor(this, R.color.color_A0AAB4))
            // This exact label is what the click handler on tv_focus_on compares against to decide
            // between follow and unfollow.
            tv_focus_on.text = "已关注"
        }
    }

    /**
     * Rebuilds the pages each load: 简介, 作品 when mlLookType is "1", 项目 and 相册, in that order.
     */
    private fun initViewPager(){
        // One Bundle object is passed to every fragment, holding "uid", "auth_type", "bean" and
        // "Uid"; the keys added after a fragment's arguments are set are put into that same
        // object.
        val bundle = Bundle()
        bundle.run {
            putString("uid", mId)
            putString("auth_type", mlLookType)
        }
        strings.clear()
        fragments.clear()
        strings.add("简介")
        homepageFragment = IntroductionFragment().apply {
            arguments = bundle
        }
        fragments.add(homepageFragment)
        bundle.putSerializable("bean", mUserInfo)
        if (mlLookType == "1") {
            strings.add("作品")
            worksFragment = WorksFragment().apply { arguments = bundle }
            fragments.add(worksFragment)
        }
        strings.add("项目")
        projectFragment = MyProjectFragment().apply {
            bundle.putString("Uid", mId)
            arguments = bundle
        }
        fragments.add(projectFragment)
        strings.add("相册")
        photoFragment = PhotoFragment().apply { arguments = bundle }
        fragments.add(photoFragment)
        // A new adapter replaces the old one each load, so the tabs reflect only the lists just
        // refilled.
        slidingViewPagerAdapter = SlidingViewPagerAdapter(supportFragmentManager, strings, fragments, this)
        viewpager.adapter = slidingViewPagerAdapter
        tabs.setViewPager(viewpager)
        viewpager.offscreenPageLimit = 1
        tabs.updateTabSelection(currentItem)
    }

    /**
     * Fades the header out and the title in as the app bar collapses.
     */
    private fun initViewHeight() {
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange
                if (verticalOffset == 0) {
                    //滚动到顶部
                    tv_title.alpha = 0f
                    layout_head.alpha = 1f
                } else {
                    // The ratio is rounded before scaling, so alpha snaps to 0 or 1: offset -150
                    // of range 300 gives -0.5, which rounds to 0; offset -200 gives -0.67, which
                    // rounds to -1 and then alpha 1.
                    val alphaF = Math.abs(Math.round(verticalOffset * 1.0f / totalScrollRange) * 10) / 10f
                    tv_title.alpha = alphaF
                    layout_head.alpha = 1 - alphaF
                }
            }

        })

    }

    /**
     * Wires all click handlers once from initView; the handlers read mUserInfo when clicked, so
     * they see the latest loaded data.
     */
    private fun onclick(){
        iv_more.setOnClickListener {
            // Builds the bottom "more" sheet on each tap; the owner sees edit profile, while
            // others see report, and the share row's background changes to match.
            val dialog = Dialog(this, R.style.BottomDialog)
            val inflate = LayoutInflater.from(this).inflate(R.layout.musicanpersonalhomepage_more_dialog, null)
            val edit_profile_rl = inflate.findViewById<RelativeLayout>(R.id.edit_profile_rl)
            val report_rl = inflate.findViewById<RelativeLayout>(R.id.report_rl)
            val share_rl = inflate.findViewById<RelativeLayout>(R.id.share_rl)
            val cancel = inflate.findViewById<RelativeLayout>(R.id.cancel_rl)
            cancel.setOnClickListener { dialog.cancel() }

            if (SaveMessage.getLoginUid(this).toString() != mId) {
                share_rl.setBackgroundResource(R.drawable.bg_type_layout_bg)
                edit_profile_rl.visibility = View.GONE
                report_rl.visibility = View.VISIBLE
            } else {
                share_rl.setBackgroundColor(Color.parseColor("#ffffff"))
                edit_profile_rl.visibility = View.VISIBLE
                report_rl.visibility = View.GONE
            }
            dialog.setContentView(inflate)
            val dialogWindow = dialog.window
            dialogWindow?.setGravity(Gravity.BOTTOM) //修改位置
            // Stretches the sheet to full width with wrap-content height, anchored at the bottom
            // by the gravity set above.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()

            cancel.setOnClickListener { dialog.cancel() }
            edit_profile_rl.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("uid", mId)
                bundle.putString("auth_type", mlLookType)
                bundle.putSerializable("bean", mUserInfo)
                // Hands the current uid, look type and loaded bean to the edit screen; returning
                // to this page triggers the own-profile refetch in onResume.
                goActivity(EditUserInfoActivity::class.java, bundle)
                dialog.cancel()
            }
            report_rl.setOnClickListener {
                // Reports this user under the "sea_musician" type; the completion callback does
                // nothing.
                ReportDialogUtil.showReportDialog(this, mId, "sea_musician", {

                })
            }
            share_rl.setOnClickListener {
                // Share fields are built from mUserInfo through string templates at tap time.
                val share = ShareInfoBean(1)
                share.shareUrl = "${mUserInfo?.share_url}"
                share.imgUrl = "${mUserInfo?.head_info?.link}"
                share.st = "1"
                share.from_id = "${mUserInfo?.id}"
                // The title uses only the first work type, and the prefix is dropped when the list
                // is empty or missing.
                share.shareTitle = getString(R.string.user_share_title,if ((mUserInfo?.auth_work_type_text?.size ?: 0) > 0) "靠谱${mUserInfo?.auth_work_type_text!![0]}" else "",mUserInfo?.nickname)
                // The description mentions the newest work's title only when it is non-null and
                // non-empty.
                share.shareDesc = getString(R.string.user_share_desc, if (isNotNullOrEmpty(mUserInfo?.new_works_title)) "代表作《${mUserInfo?.new_works_title}》点击链接，" else "")
                ShareBottomDialog(this, share).show()
                dialog.cancel()
            }
        }
        iv_back.setOnClickListener { finish() }
        // Opens the full-size avatar only when the shown profile id matches the logged-in user's
        // id from App.userInfo.
        circle_headimg.setOnClickListener {
            val intent2 = Intent(this, PictureDetailsActivity::class.java)
            intent2.putExtra("headimg", "1")
            if (mUserInfo?.head_info?.link != null){
                intent2.putExtra("url", "${mUserInfo?.head_info?.link}")
            }
            if ("${mUserInfo?.id}" ==  "${App.userInfo?.data?.id}"){
                startActivity(intent2)
            }
        }
        tv_focus_on.setOnClickListener {
            // Logged-out users are sent to login; otherwise the current label chooses the action,
            // so "已关注" unfollows and anything else follows.
            if (App.hasLogin()) {
                if (tv_focus_on.text == "已关注") {
                    focus(false)
                } else {
                    focus(true)
                }
            } else {
                goActivity(LoginByPhoneActivity::class.java)
            }
        }
        direct_messages.setOnClickListener {
            if (App.hasLogin()) {
                // Uses nickName and userAvatar filled by bindData, so they are empty if no profile
                // has loaded yet.
                ActivityBuilder.openSingleChatActivity(this, mId, nickName, userAvatar)
            } else {
                goActivity(LoginByPhoneActivity::class.java)
            }
        }
        // The credit score and completion-rate rows both open the same credit info screen for this
        // user.
        credit_rating_rl.setOnClickListener {
            if (App.hasLogin()) {
                ActivityBuilder.openUCreditInfoActivity(this, mId, mlLookType)
            } else {
                goActivity(LoginByPhoneActivity::class.java)
            }
        }
        ll_completion.setOnClickListener {
            if (App.hasLogin()) {
                ActivityBuilder.openUCreditInfoActivity(this, mId, mlLookType)
            } else {
                goActivity(LoginByPhoneActivity::class.java)
            }
        }
        fains.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("uid", mId)
            goActivity(FansActivity::class.java, bundle)
        }
        history.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("uid", mId)
            goActivity(FocusOnActivity::class.java, bundle)
        }
        // The growth screen opens only from the viewer's own level badge; taps on other users'
        // badges do nothing.
        iv_level.setOnClickListener { if (SaveMessage.getLoginUid(this).toString() == mId) goActivity(GrowthActivity::class.java) }
    }

    /**
     * true sends a follow request and false an unfollow, both for mId; only a successful reply
     * flips the button, so after an error the label stays and the next tap repeats the same
     * action.
     */
    fun focus(follow: Boolean) {
        if (follow) {
            NetWork.getrelation(this, mId, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    // The reply's msg is shown whatever it says, and the button then switches to
                    // the followed look.
                    val bean = Gson().fromJson(resultData, BaseBean::class.java)
                    toast(bean.msg)
                    setFocusView(false)
                }

                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        } else {
            NetWork.getrelationcancle(this, mId, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    // A successful unfollow switches the button back to the follow look, which
                    // makes the next tap a follow.
                    val bean = Gson().fromJson(resultData, BaseBean::class.java)
                    toast(bean.msg)
                    setFocusView(true)
                }

                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        }
    }
}
