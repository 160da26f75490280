/*
 * Shows the user's growth screen: initView builds seven sign-in day cells once, then initData
 * fetches growth data and bindData fills in the avatar, name, level badge, perks pager, sign-in
 * streak, sign-in button and task list. beanData is the state they share: the network callback
 * sets it, and bindData and the help button read it. initData runs on every onResume and again
 * when the sign-in reward dialog closes, so bindData has to work when it runs repeatedly.
 * getTackin sends the sign-in request, shows the reward in a dialog, and closing that dialog
 * reloads the screen.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Dialog
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity
import com.dorsabex.htmusic.mymodule.activity.settings.SecuritySettingsActivity
import com.dorsabex.htmusic.mymodule.adapter.GrowthViewPagerAdapter
import com.dorsabex.htmusic.mymodule.bean.GrowthBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Headers

class GrowthActivity : StandardUiActivity() {
    /**
     * Holds the seven inflated day cells in order, so index 0 is day 1. bindData indexes it by
     * position in edays, so edays must hold at most 7 entries.
     */
    val sin_in_items = ArrayList<View>()
    /**
     * Stays null until the first successful growth response. bindData dereferences it with !!, so
     * bindData is only called right after this field is assigned.
     */
    var  beanData: GrowthBean.DataBean?=null
    override fun setLayoutId(): Int {
        return R.layout.activity_growth
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        hideTitle(true)
        // Each cell gets weight 1 with MATCH_PARENT, so the seven cells share the row width
        // equally. Cells are appended to sin_in_layout without clearing it first.
        for (i in 1..7) {
            var sin_in_item = LayoutInflater.from(this).inflate(R.layout.item_sin_in, null)
            var params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            sin_in_item.layoutParams = params
            var name = sin_in_item.findViewById<TextView>(R.id.sin_in_num)
            name.text = "" + i
            var no = sin_in_item.findViewById<TextView>(R.id.sin_in_no)
            no.text = i.toString() + "天"
            // Only days 3 and 7 swap both images to gift icons. The other days keep the images
            // their layout defines.
            if (i == 3 || i == 7) {
                sin_in_item.findViewById<ImageView>(R.id.sin_in_img).setImageResource(R.mipmap.icon_lv_signin_gift2);
                sin_in_item.findViewById<ImageView>(R.id.sin_in_img1).setImageResource(R.mipmap.icon_lv_signin_gift);
            }
            sin_in_items.add(sin_in_item)
            findViewById<LinearLayout>(R.id.sin_in_layout).addView(sin_in_item)
        }
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.work_time).setOnClickListener {
            goActivity(GrowthIntegralActivity::class.java)
        }
        findViewById<ImageView>(R.id.requirementsDescribe_finish).setOnClickListener {
            finish()
        }
        /* 成长帮助 */
        findViewById<ImageView>(R.id.growth_help).setOnClickListener {

            // Appends isFormApp=1 with "&" when the URL already has a query, otherwise with "?".
            // For example, "h.html?a=1" becomes "h.html?a=1&isFormApp=1".
            // Before the growth page has loaded there is no link to open yet.
            val helpUrl = beanData?.help_url ?: return@setOnClickListener
            if (helpUrl.contains("?")) {
                ActivityBuilder.openWebH5Activity(this@GrowthActivity, "成长等级", 1, helpUrl + "&isFormApp=1")
            } else {
                ActivityBuilder.openWebH5Activity(this@GrowthActivity, "成长等级", 1, helpUrl + "?isFormApp=1")
            }

        }


    }

    override fun initData() {
        showLoadingView()
        NetWork.getGrowth(this, object : NetWork.TokenCallBack {
            // Parses the whole response into GrowthBean but keeps only its data part. The screen
            // is then rebound from that part.
            override fun doNext(resultData: String, headers: Headers?) {
                SysoutUtil.out("我的成长等级", resultData)
                var data = JSON.parseObject(resultData, GrowthBean::class.java)
                beanData = data.data
                bindData()
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {
                hideLoadingView()
            }

        })
    }

    /**
     * Reloads on every resume, so the data is fetched again after returning from any screen opened
     * here, such as a task target.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    fun bindData() {
        /* 用户头像 */
        AvatarUtil.showAvatar(this, SaveMessage.getUserIcon(this).toString(), findViewById<CircleImageView>(R.id.user_icon))
        /* 用户名称 */
        findViewById<TextView>(R.id.nick_name).text = beanData?.nickname
        /* 用戶等級 */
        when (beanData!!.level) {
            // Only levels 1 and 2 have their own badges. Any other value, such as 0 or 3, gets the
            // lv0 icon.
            1 -> findViewById<ImageView>(R.id.level_img).setImageResource(R.mipmap.icon_musician_lv1)
            2 -> findViewById<ImageView>(R.id.level_img).setImageResource(R.mipmap.icon_musician_lv2)
            else -> findViewById<ImageView>(R.id.level_img).setImageResource(R.mipmap.icon_musician_lv0)
        }
        /* viewpager */
        findViewById<ViewPager>(R.id.viewpager).adapter = GrowthViewPagerAdapter(this, beanData!!.equity, beanData!!.level, beanData!!.integral)
        // The pager opens at the page whose index equals the level. For example, level 0 shows the
        // first page and level 2 shows the third.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(beanData!!.level)

        /* 连续签到，加倍成长 */
        findViewById<TextView>(R.id.sign_in_num).text = "连续签到，加倍成长（" + beanData!!.task!!.edaytask!!.edays?.size!!.toString() + "/7）"
        /*连续签到（7天）*/
        beanData!!.task!!.edaytask!!.edays?.forEachIndexed { index, s ->
            var sin_in_item = sin_in_items.get(index)
            // Only the position of each edays entry matters, not its value. With three entries,
            // cells for days 1 to 3 get a disabled background, the default image and day label
            // hidden, and the second image and sin_in_in shown.
            sin_in_item.findViewById<TextView>(R.id.sin_in_bg).setEnabled(false)
            sin_in_item.findViewById<ImageView>(R.id.sin_in_img).visibility = View.GONE
            sin_in_item.findViewById<ImageView>(R.id.sin_in_img1).visibility = View.VISIBLE
            sin_in_item.findViewById<ImageView>(R.id.sin_in_in).visibility = View.VISIBLE
            sin_in_item.findViewById<TextView>(R.id.sin_in_no).visibility = View.GONE
        }

        /* 签到按钮 */
        if (beanData!!.task!!.edaytask!!.m_days || beanData!!.task!!.edaytask!!.edays?.size == 7) {
            // The button is disabled when m_days is true or all seven days are in edays. For
            // example, five entries with m_days false show "签到领奖励", and the button is enabled and
            // calls getTackin.
            findViewById<TextView>(R.id.growth_tackin).text = "今日已签到"
            findViewById<TextView>(R.id.growth_tackin).isEnabled = false
        } else {
            findViewById<TextView>(R.id.growth_tackin).text = "签到领奖励"
            findViewById<TextView>(R.id.growth_tackin).isEnabled = true
            findViewById<TextView>(R.id.growth_tackin).setOnClickListener {
                /*签到*/
                getTackin()
            }
        }


        /* 任务完成列表 */
        findViewById<LinearLayout>(R.id.task_list).removeAllViews()
        // task_list was emptied just above because bindData runs on every refresh; without that
        // the tasks would be appended again.
        beanData!!.task!!.onetask?.forEach {
            // Each onetask entry becomes one row in task_list.
            var item = LayoutInflater.from(this).inflate(R.layout.item_growth_list, null)
            Glide.with(this).load(it.ico_info?.link.toString()).asBitmap().into(item.findViewById<ImageView>(R.id.list_icon))
            item.findViewById<TextView>(R.id.list_name).text = it.title
            item.findViewById<TextView>(R.id.list_text).text = it.desc
            // Shows the task's growth reward with a plus sign. For example, a branch of 10
            // displays "+10".
            item.findViewById<TextView>(R.id.growth_num).text = "+" + it.branch
            // url_id is copied into a local variable so that each row's click lambda keeps its own
            // task's value.
            var url_id = it.url_id
            // A task with is_task true gets a disabled button, so finished tasks cannot be opened
            // again.
            item.findViewById<TextView>(R.id.list_btn).isEnabled = !it.is_task
            item.findViewById<TextView>(R.id.list_btn).setOnClickListener {
                gotoActivity(url_id!!)
            }
            findViewById<LinearLayout>(R.id.task_list).addView(item)
        }
    }

    /* 签到 */
    fun getTackin() {
        showLoadingView()
        NetWork.getTackin(this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // The reward dialog text comes from the integral, msg and equity_text fields
                // inside the response's data object.
                var data = JSONObject.parseObject(resultData).getJSONObject("data")
                var view = LayoutInflater.from(this@GrowthActivity).inflate(R.layout.dialog_growth_tackin, null)
                view.findViewById<TextView>(R.id.tackin_number).text = data.getString("integral").toString()
                view.findViewById<TextView>(R.id.tackin_text).text = data.getString("msg").toString()
                view.findViewById<TextView>(R.id.tackin_text1).text = data.getString("equity_text").toString()
                // When equity_text is non-empty, its line is shown and tackin_l is hidden.
                // Otherwise both keep their layout visibility.
                if (data.getString("equity_text").isNotNullOrEmpty()) {
                    view.findViewById<View>(R.id.tackin_text1).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.tackin_l).visibility = View.GONE
                }
                // The dialog is created per sign-in and uses the NoticeDialog style. Its own
                // button only dismisses it.
                var dialog = Dialog(this@GrowthActivity, R.style.NoticeDialog)
                view.findViewById<View>(R.id.tackin_btn).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.setContentView(view)
                // Reloading on dismiss brings in the new streak, so the signed day cell and the
                // disabled button appear after the dialog closes.
                dialog.setOnDismissListener {
                    initData()
                }
                dialog.show()
            }

            override fun doError(msg: String) {
                // Sign-in errors are shown as a toast, while the growth load's doError shows
                // nothing.
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
                // The loading view shown at the start of getTackin is hidden here, not in doNext.
                hideLoadingView()
            }

        })

    }

    /**
     * Maps a task's url_id string to a screen. "1" opens profile editing, "2" opens certification,
     * "3" through "6" all open security settings, and any other value does nothing.
     */
    fun gotoActivity(type: String) {
        when (type) {
            "1" -> {
                /*跳转个人信息*/
                goActivity(EditUserInfoActivity::class.java)
            }
            "2" -> {
                /*跳转实名认证*/
                goActivity(CertificationActivity::class.java)
            }
            "3" -> {
                goActivity(SecuritySettingsActivity::class.java)
            }
            "4" -> {
                goActivity(SecuritySettingsActivity::class.java)
            }
            "5" -> {
                goActivity(SecuritySettingsActivity::class.java)
            }
            "6" -> {
                goActivity(SecuritySettingsActivity::class.java)
            }
            else -> {

            }
        }
    }

}
