/*
 * Shows the evaluation details of a finished project. initView reads the order side from the
 * intent, and initData fetches the evaluations by project id and hands the response to bindData,
 * which fills two comment panels. The evaluation whose to_uid matches the logged-in user goes into
 * the views whose ids end in 1, and any other evaluation goes into the unsuffixed views. mord
 * decides which rating labels and description tables each panel uses, and the two panels always
 * take opposite sets. The parsed response is kept in evaluation so that tapping the project row
 * can open the detail page, and a confirmed follow-up remark calls initData again to reload
 * everything.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ProjectEvaluateBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.Constants
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.ToastUtil

import kotlinx.android.synthetic.main.activity_project_evaluate.*

import kotlin.math.max

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import okhttp3.Headers

/**
 * 评价详情页面
 */
class ProjectEvaluateActivity : StandardUiActivity() {

    /**
     * true发布方订单 false音乐人订单
     */
    var mord = false
    /**
     * Holds the last parsed response; it stays null until bindData succeeds, and the project-row
     * click listener reads it.
     */
    var evaluation: ProjectEvaluateBean? = null

    override fun initView() {
        setTitleText("评价详情")
        // A missing extra counts as false, which selects the musician-order wording for e_text and
        // the label sets in bindData.
        mord = intent.getBooleanExtra("mord", false)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_project_evaluate
    }

    override fun initEvent() {
        // evaluation is only set once bindData runs, so a tap before the response arrives, or after
        // a failed one, does nothing.
        ll_project_deatail.setOnClickListener {
            ActivityBuilder.openProjectDetailActivity(
                this@ProjectEvaluateActivity,
                (evaluation?.data ?: return@setOnClickListener).project_id.toString()
            )
        }
    }

    override fun initData() {
        // A missing "projectid" extra makes the !! below throw before any request is sent.
        val id = intent.getStringExtra("projectid")
        NetWork.getprojectevaluate(this@ProjectEvaluateActivity, id!!, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                bindData(resultData)
            }

            // Failures and completion are ignored here, so a failed request leaves the page
            // unbound and evaluation null.
            override fun doError(msg: String) {
            }

            override fun doResult() {

            }
        })
    }

    fun bindData(resultData: String) {
        // Every panel is filled from this typed bean; the raw JSON parse below only refreshes two
        // flags on it.
        evaluation = JSON.parseObject(resultData, ProjectEvaluateBean::class.java)

        // Requires "data" with a non-empty "evaluate" array; a missing object or an empty array
        // throws here or at the index-0 reads below.
        val json = JSONObject.parseObject(resultData)
        val jsonData = json.getJSONObject("data")
        val jsonEvaluations = jsonData.getJSONArray("evaluate")

        // is_can_add and is_add on the bean are overwritten with the integers read straight from
        // the raw JSON, entry by entry.
        evaluation?.data?.evaluate!![0]?.is_can_add = jsonEvaluations.getJSONObject(0).getInteger("is_can_add")
        evaluation?.data?.evaluate!![0]?.is_add = jsonEvaluations.getJSONObject(0).getInteger("is_add")

        // Only the first two entries get this copy; a third or later entry keeps whatever the
        // typed parse produced.
        if (evaluation?.data?.evaluate!!.size > 1) {
            evaluation?.data?.evaluate!![1]?.is_can_add = jsonEvaluations.getJSONObject(1).getInteger("is_can_add")
            evaluation?.data?.evaluate!![1]?.is_add = jsonEvaluations.getJSONObject(1).getInteger("is_add")
        }

        //设置标题
        project_title.text = evaluation?.data?.project?.project_title.toString()
        //设置时间
        project_time.text = "合作完成时间 ${evaluation?.data?.inspect_at}"

        // Labels the user's own panel from the same flag that picks the rating labels below.
        e_text.text = if (mord) "发布人评价" else "音乐人评价"

        // If two evaluations fall into the same branch, the later one overwrites the views filled
        // by the earlier one.
        evaluation?.data?.evaluate?.forEach {
            //是否需要显示自己评论
            if (SaveMessage.getLoginUid(this).equals(it.to_uid)) {
                e_text.visibility = View.VISIBLE
                e_layout.visibility = View.VISIBLE
                // Each rating listener maps the star value to a description by index max(0, rating
                // - 1). For example, 4.0 gives index 3, and 0.5 truncates to 0, giving -1, which
                // is raised to 0.
                this@ProjectEvaluateActivity.mrb_21.setOnRatingChangeListener { ratingBar, rating ->
                    this@ProjectEvaluateActivity.desc_of_21.text = Constants.MUSICAN_COMMENT_COMMUNICATE[max(0, rating.toInt() - 1)]
                }
                this@ProjectEvaluateActivity.mrb_31.setOnRatingChangeListener { ratingBar, rating ->
                    this@ProjectEvaluateActivity.desc_of_31.text = Constants.MUSICAN_COMMENT_FEEDBACK[max(0, rating.toInt() - 1)]
                }
                AvatarUtil.showAvatar(this, it.sea_member?.head_info?.link.toString(), users_head_img1, true)
                users_head_name1.text = it.sea_member?.nickname.toString()
                head_time1.text = it.created_at.toString()
                body_tv1.text = it.remark.toString()
                if (!mord) {
                   //需求描述
                    this@ProjectEvaluateActivity.tv_rating_name_11.text = "需求描述"
                    this@ProjectEvaluateActivity.tv_rating_name_41.text = "验收及时"
                    this@ProjectEvaluateActivity.mrb_11.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_11.text =
                            Constants.MUSICAN_COMMENT_REQUIREDESC[max(0, rating.toInt() - 1)]
                    }
                    this@ProjectEvaluateActivity.mrb_41.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_41.text = Constants.MUSICAN_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    // The listeners above are attached before these ratings are assigned; each
                    // field is turned into a Float for the bar.
                    mrb_11.rating = it.description.toFloat()
                    mrb_21.rating = it.attitude.toFloat()
                    mrb_31.rating = it.response.toFloat()
                    mrb_41.rating = it.inspect_punctual.toFloat()
                } else {
                    //作品质量
                    this@ProjectEvaluateActivity.tv_rating_name_11.text = "作品质量"
                    this@ProjectEvaluateActivity.tv_rating_name_41.text = "交稿准时"
                    this@ProjectEvaluateActivity.mrb_11.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_11.text = Constants.RECRUITER_COMMENT_QUALITY[max(0, rating.toInt() - 1)]
                    }
                    this@ProjectEvaluateActivity.mrb_41.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_41.text = Constants.RECRUITER_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    mrb_11.rating = it.work_quality.toFloat()
                    mrb_21.rating = it.attitude.toFloat()
                    mrb_31.rating = it.response.toFloat()
                    mrb_41.rating = it.punctual.toFloat()
                }
                // Only the value 2 reveals the follow-up block; any other value leaves its
                // visibility as the layout set it.
                if (it.is_add == 2) {
                    findViewById<LinearLayout>(R.id.up_pl1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.text_content1).text =
                        Html.fromHtml("<font color='#FF0000'>追评：</font>${it.add_remark}")
                }
            } else {
                //非自己评论模块
                if (it.is_can_add == 2) {//可以追评

                    // The add-remark button appears only for an evaluation not addressed to the
                    // user, and only when is_can_add is 2.
                    btn_layout.visibility = View.VISIBLE
                    // The id is copied out first because inside the click lambda below, it refers
                    // to the clicked View and not to the evaluation.
                    val id = it.id
                    add_btn.setOnClickListener {
                        addRemark(id)
                    }
                }
                this@ProjectEvaluateActivity.mrb_2.setOnRatingChangeListener { ratingBar, rating ->
                    this@ProjectEvaluateActivity.desc_of_2.text = Constants.MUSICAN_COMMENT_COMMUNICATE[max(0, rating.toInt() - 1)]
                }
                this@ProjectEvaluateActivity.mrb_3.setOnRatingChangeListener { ratingBar, rating ->
                    this@ProjectEvaluateActivity.desc_of_3.text = Constants.MUSICAN_COMMENT_FEEDBACK[max(0, rating.toInt() - 1)]
                }
                AvatarUtil.showAvatar(this, it.sea_member?.head_info?.link.toString(), users_head_img, true)
                users_head_name.text = it.sea_member?.nickname.toString()
                body_tv.text = it.remark.toString()

                head_time.text = it.created_at.toString()

                if (mord) {
                    //需求描述
                    this@ProjectEvaluateActivity.tv_rating_name_1.text = "需求描述"
                    this@ProjectEvaluateActivity.tv_rating_name_4.text = "验收及时"
                    this@ProjectEvaluateActivity.mrb_1.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_1.text =
                            Constants.MUSICAN_COMMENT_REQUIREDESC[max(0, rating.toInt() - 1)]
                    }
                    this@ProjectEvaluateActivity.mrb_4.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_4.text = Constants.MUSICAN_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    // Fills the same four fields as the own panel, but into the unsuffixed bars.
                    mrb_1.rating = it.description.toFloat()
                    mrb_2.rating = it.attitude.toFloat()
                    mrb_3.rating = it.response.toFloat()
                    mrb_4.rating = it.inspect_punctual.toFloat()
                } else {
                    //作品质量
                    this@ProjectEvaluateActivity.tv_rating_name_1.text = "作品质量"
                    this@ProjectEvaluateActivity.tv_rating_name_4.text = "交稿准时"
                    this@ProjectEvaluateActivity.mrb_1.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_1.text = Constants.RECRUITER_COMMENT_QUALITY[max(0, rating.toInt() - 1)]
                    }
                    this@ProjectEvaluateActivity.mrb_4.setOnRatingChangeListener { ratingBar, rating ->
                        this@ProjectEvaluateActivity.desc_of_4.text = Constants.RECRUITER_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    mrb_1.rating = it.work_quality.toFloat()
                    mrb_2.rating = it.attitude.toFloat()
                    mrb_3.rating = it.response.toFloat()
                    mrb_4.rating = it.punctual.toFloat()
                }



            }
            // The follow-up of the evaluation not addressed to the user goes into up_pl and
            // text_content, the unsuffixed views; the one addressed to the user is shown above.
            if (it.is_add == 2 && !SaveMessage.getLoginUid(this).equals(it.to_uid)) {
                // The follow-up text is parsed as HTML, so any markup inside add_remark is
                // rendered and not shown as plain text.
                findViewById<LinearLayout>(R.id.up_pl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_content).text =
                    Html.fromHtml("<font color='#FF0000'>追评：</font>${it.add_remark}")
            }


        }

    }

    /**
     * 追加评论
     */
    fun addRemark(id: String) {
        // aBoolean is true when the confirm button is pressed, and data is the text that is sent
        // as the remark; cancelling sends nothing.
        DialogUtil.showTitleInputDoubleBtnDialog(this, "追加评价", "取消", "确定", "沟通顺畅，期待再次合作") { aBoolean, data ->
            if (aBoolean) {
                // The loading view covers the request and is removed in doResult below.
                showLoadingView()
                NetWork.putaddremark(this, id, data, object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers) {
                        // Refetches and rebinds the whole page so the new follow-up shows up;
                        // bindData only ever sets views to VISIBLE, so earlier panels stay shown.
                        initData()
                        ToastUtil.showToast("追加评论成功")
                    }

                    override fun doError(msg: String) {
                        // The server's message is shown as-is, and the page is not reloaded.
                        ToastUtil.showToast(msg)
                    }

                    override fun doResult() {
                        hideLoadingView()
                    }
                })
            }
        }
    }

    /**
     * Returns false for this page.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }
}
