/*
 * Shows the recruiter's side of one contract order, loaded by the id passed in the intent.
 * onViewClick attaches the fixed listeners once in initView. Each onResume calls getData, which
 * fetches the contract, stores it in mContractBean and calls bindData. bindData first hides every
 * status-specific control, then shows those for the current require_status, and setProgress
 * rebuilds the stage and work list for statuses 4, 6, 7 and 8. Accepting a work and submitting a
 * rating both call getData on success, so the screen is redrawn from the server's state.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.SeaFileInfoBean
import com.dorsabex.htmusic.projectmodule.activity.RecruitPeoplePayActivity
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.Constants
import com.dorsabex.htmusic.util.DateUtil
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.yuanyintang.upush.UpushService

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_recruiter_orderdetail.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import okhttp3.Headers

class RecruiterOrderDetailActivity : StandardUiActivity() {

    /**
     * Holds the last successfully loaded contract. bindData, setProgress, passOrunpassWork and
     * commitComment read it without checking, so they depend on getData having succeeded at least
     * once.
     */
    lateinit var mContractBean: ContractBean.DataBean
    /**
     * Holds the contract id as a string. getData converts it with toInt, so it must be empty or
     * all digits, and the pay button forwards it unchanged.
     */
    var mId = ""
    /**
     * Holds require_status from the last bind. It chooses both the description text and which
     * controls bindData reveals.
     */
    private var mOrderStatus = 0
    override fun setLayoutId(): Int {
        return R.layout.activity_recruiter_orderdetail
    }

    override fun initView() {
        // The id is read once here; every later reload in getData reuses it.
        mId = judgeNull(intent.getStringExtra("id"))
        // Listeners are attached before any contract exists. The data arrives later through
        // onResume, which calls getData.
        onViewClick()
    }

    /**详情*/
    fun getData() {
        // Only doError and doResult hide the loading view; doNext leaves that to doResult.
        showLoadingView()
        // An empty id is sent to the server as 0 rather than skipping the request.
        NetWork.getcontract(this, if (mId.isEmpty()) 0 else mId.toInt(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                SysoutUtil.out("详情", resultData)
                val bean = JSON.parseObject(resultData, ContractBean::class.java)
                // When the response has no data, the previous contract and the views built from it
                // are left as they were.
                if (bean.data != null) {
                    // The click listeners set in onViewClick read mContractBean, which is assigned
                    // only here after a successful load; until then they do nothing.
                    mContractBean = bean.data
                    bindData()
                }
            }

            override fun doError(msg: String) {
                toast(msg)
                hideLoadingView()
            }

            override fun doResult() {
                hideLoadingView()
            }
        })
    }

    /**
     * Can run many times, once per successful load, so every view it touches is either reset or
     * overwritten here. It relies on mContractBean already being assigned.
     */
    fun bindData() {
        //标题
        setTitleText(judgeNull(mContractBean.require_status_text))
        registration_state.text = judgeNull(mContractBean.require_status_text)
        mOrderStatus = mContractBean.require_status
        // Statuses missing from this table, such as 5, leave the description empty. The same
        // status value is also used by the second when block below.
        registration_state_describe.text = when (mOrderStatus) {
            1 -> "签约邀请已发送,请等待接单方确认"//1招单方待接单(招单方状态:签约邀请待接单方确认)
            2 -> "接单方未同意合作协议"//2招单方拒单（签约失败）
            3 -> "接单方已签约,请尽快支付预付金"//3招单方待付款
            4 -> "项目已开始,等待对方提交作品并验收"//4招单方验收中(接单方进行中)
            6 -> "项目已验收~给盟友一个评价吧"//6招单方待评价
            7 -> "项目已完成"//7 招单方订单完成
            8 -> "合作已终止"//招单方订单终止
            else -> ""
        }

        project_name_tv.text = mContractBean.project.project_title
        tv_work_type.text = mContractBean.work_type.title
        tv_cycle.text = "${mContractBean.creation_days}天"
        // The money strings "0" and "0.00" both show the unpaid label; any other value gets a yen
        // sign, so "150" shows as ¥150.
        tv_pay_money.text = if (mContractBean.money != "0") if (mContractBean.money != "0.00") "\u00a5${mContractBean.money}" else "无偿" else "无偿"
        AvatarUtil.showAvatar(this, "${mContractBean.sea_member.head_info?.link}", project_head_image)
        musician_name.text = mContractBean.sea_member.nickname
        // Setting the listener again on every bind replaces the previous one, so the chat always
        // opens with the current member's uid, nickname and avatar link.
        btn_contact_him.setOnClickListener {
            ActivityBuilder.openSingleChatActivity(this,
                    "${mContractBean.sea_member.uid}",
                    mContractBean.sea_member.nickname, mContractBean.sea_member.head_info?.link ?: "")
        }

        // Resets each status-dependent control before the status block. A reload can change the
        // status, and without this reset the controls from the earlier status would stay visible.
        hideRightButton()//右按钮
        refused_sign.visibility = View.GONE//拒绝签约
        btn_delay.visibility = View.GONE//延期通知
        btn_termination.visibility = View.GONE//终止合作
        ll_ratting.visibility = View.GONE//评分布局
        layout_refuse.visibility = View.GONE//签约显示原因
        layout_terminate.visibility = View.GONE//终止原因
        rl_status_progress.visibility = View.GONE//进度内容
        btn_pay.visibility = View.GONE//去支付
        tv_pay_close_time.visibility = View.GONE//支付时间
        rapid_acceptance.visibility = View.GONE//快速验收

        when (mOrderStatus) {
            1 -> {
                refused_sign.visibility = View.VISIBLE
            }

            2 -> {//拒绝签约
                layout_refuse.visibility = View.VISIBLE
                // Both reasons are joined with no separator, so whichever side gave a reason
                // shows.
                tv_signfail_info.text = "${judgeNull(mContractBean.musician_fail_reason)}" + "${judgeNull(mContractBean.require_fail_reason)}"
            }

            3 -> {
                // For status 3 the right button opens the help_center protocol page. Other
                // statuses either hide the button through the reset above or replace it with
                // showHelpIcon.
                setRightButton("预付金说明?", null, View.OnClickListener {
                    ActivityBuilder.openProtocolActivity(this, "help_center")
                })
                btn_pay.visibility = View.VISIBLE
                if (mContractBean.require_pay_deadline != null) {
                    //还有多久支付
                    tv_pay_close_time.visibility = View.VISIBLE
                    val date = Date()
                    // The deadline is compared in seconds, so the current time in milliseconds is
                    // divided by 1000.
                    val startTimeStamp: Long = date.time / 1000

                    val endTimeStamp = mContractBean.require_pay_deadline
                    // A deadline already past shows the expired notice. A difference of exactly
                    // zero falls to the else branch and shows 0 days, 0 hours, 0 minutes.
                    if (endTimeStamp - startTimeStamp < 0) {
                        tv_pay_close_time.text = "注：支付时间已过"
                    } else {
                        val recover: Long = endTimeStamp - startTimeStamp
                        // Splits the remaining seconds into days, hours and minutes, and drops
                        // leftover seconds. For example, 93784 s gives 1 day (86400), then 7384 s
                        // gives 2 hours (7200), then 184 s gives 3 minutes.
                        val date_day = recover / (24 * 60 * 60)
                        val date_hour = recover % (24 * 60 * 60) / (60 * 60)
                        val date_minute = recover % (24 * 60 * 60) % (60 * 60) / 60
                        tv_pay_close_time.text = "注：支付将在${date_day}天${date_hour}小时${date_minute}分后关闭，请尽快支付"
                    }
                }
            }

            4 -> { //进行中
                rl_status_progress.visibility = View.VISIBLE
                btn_delay.visibility = View.VISIBLE
                btn_termination.visibility = View.VISIBLE
                setProgress()
                rapid_acceptance.visibility = View.VISIBLE//快速验收
            }

            6 -> {
                ll_ratting.visibility = View.VISIBLE
                // A step size of 1 keeps ratings to whole stars. This matches the labels in
                // onViewClick, which are indexed by rating.toInt() minus 1.
                setRatingStepSize(1f)
                rl_status_progress.visibility = View.VISIBLE
                setProgress()
                showHelpIcon()
            }

            7 -> {
                rl_status_progress.visibility = View.VISIBLE
                setProgress()

                showHelpIcon()

                btn_evaluate.visibility = View.VISIBLE
                // The evaluate button and its listener are set only for status 7, where it opens
                // the evaluation page for this contract id.
                btn_evaluate.setOnClickListener {
                    ActivityBuilder.openProjectEvaluateActivity(this, "${mContractBean.id}", false)
                }
            }

            8 -> {
                layout_terminate.visibility = View.VISIBLE
                // The termination reason is shown as it comes, with no judgeNull wrapper.
                tv_terminate_info.text = mContractBean.is_stop_reason
                rl_status_progress.visibility = View.VISIBLE
                setProgress()
            }

        }

    }

    // 右边帮助点击
    fun showHelpIcon() {
        // Replaces the text right button with an icon. Clicking it opens the credit_evaluation_wap
        // protocol page.
        setRightButtonImageView(R.mipmap.icon_pingjia_top)
        setOnRightClick(View.OnClickListener {
            ActivityBuilder.openProtocolActivity(this, "credit_evaluation_wap")
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the status after the user returns from the pay, chat
        // or evaluation screens opened from here.
        getData()
    }

    /**
     * Applies the same step size to all four rating bars used by commitComment.
     */
    private fun setRatingStepSize(score: Float) {
        mrb_work_quility.stepSize = score
        mrb_work_communicate.stepSize = score
        mrb_work_feedback.stepSize = score
        mrb_work_time.stepSize = score
    }

    /**
     * Switches the four rating bars to indicator mode, hides the comment input and confirm button,
     * and shows the evaluation text area. It then fills these from the contract's evaluate list.
     */
    private fun setRatingScore() {
        mrb_work_quility.setIsIndicator(true)
        mrb_work_communicate.setIsIndicator(true)
        mrb_work_feedback.setIsIndicator(true)
        mrb_work_time.setIsIndicator(true)

        et_comment.isEnabled = false
        et_comment.visibility = View.GONE
        btn_confirm_comment.visibility = View.GONE
        evaluate_l1.visibility = View.VISIBLE

        // Any exception while filling is caught and ignored, so fields set before the failure keep
        // their values.
        try {
            for (evaluateBean in mContractBean.evaluate) {
                // identity_type "1" is the same value commitComment sends. Every matching entry
                // overwrites the bars, so the last match in the list is what stays on screen.
                if (evaluateBean.identity_type == "1") {
                    mrb_work_quility.rating = evaluateBean.work_quality.toFloat()
                    mrb_work_communicate.rating = evaluateBean.attitude.toFloat()
                    mrb_work_feedback.rating = evaluateBean.response
                    mrb_work_time.rating = evaluateBean.punctual.toFloat()
                    et_comment.setText(evaluateBean.remark)
                    evaluate_t1.text = "${evaluateBean.remark}"

                    // is_add equal to 2 reveals the divider and the second text block holding
                    // add_remark.
                    if (evaluateBean.is_add == 2) {
                        evaluate_v.visibility = View.VISIBLE
                        evaluate_l2.visibility = View.VISIBLE
                        evaluate_t2.text = "${evaluateBean.add_remark}"
                    }

                    if (evaluateBean.is_can_add == 1) {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens an input dialog with a preset hint. The entered text is handled by addRemarkCallback
     * together with the given id.
     */
    fun addRemark(id: String) {
        DialogUtil.showTitleInputDoubleBtnDialog(this, "追加评价",
                "取消", "确定", "沟通顺畅，期待下次合作",
                addRemarkCallback(this, id))
    }

    /**
     * Writes the deadline and remaining-time labels, then rebuilds one view per task stage and
     * nests inside it one view per work submitted for that stage.
     */
    private fun setProgress() {
        // deadline_tsp is multiplied by 1000 because it holds seconds while Date expects
        // milliseconds.
        projectjindu_name_tv_describe.text = DateUtil.formatBySysZone(Date((mContractBean.deadline_tsp.toLong() * 1000)), DateUtil.YYYY_MM_DD)
        projectjindu_image1.text = "还剩${DateUtil.getSimpleDay(mContractBean.deadline_tsp.toLong() * 1000)}"

        //进度
        val taskBean = mContractBean.task
        val progress_list = taskBean?.task_progress
        val creative = mContractBean.creative

        if (mContractBean.task != null) {
            // The container is cleared only when stages exist. With no task or an empty stage
            // list, views from an earlier bind remain.
            if (progress_list != null && progress_list.size > 0) {
                ll_progress_container.removeAllViews()

                for (progress in progress_list) {
                    // A stage with deposit_rate 0 is treated as the prepayment; other stages are
                    // labelled with their percentage, for example 30 shows "30%".
                    val isDeposit = progress.deposit_rate == 0//是否是预付金
                    val progressView = View.inflate(this@RecruiterOrderDetailActivity, R.layout.item_layout_progress, null)
                    val tv_work_progress = progressView.findViewById<TextView>(R.id.tv_work_progress)
                    tv_work_progress.text = if (isDeposit) "预付金" else "${progress.deposit_rate}%"
                    val tv_work_name = progressView.findViewById<TextView>(R.id.tv_work_name)
                    tv_work_name.text = progress.progress_name

                    val tv_work_time = progressView.findViewById<TextView>(R.id.tv_work_time)
                    // This is the default time text; the prepayment branch, or a matching work
                    // below, replaces it.
                    tv_work_time.text = "预付  ￥" + progress.deposit_rate_moeny.toString()


                    // Counts the works found so far for this stage. Each work's listeners receive
                    // the count at that moment, so the first match gets 1 and the second gets 2.
                    var status_verify = 0//该阶段验收次数

                    if (isDeposit) {//预付金阶段显示签约通过时间
                        val passAt = "${mContractBean.require_sign_pass_at}"
                        // Keeps at most the first ten characters of the sign-pass time.
                        tv_work_time.text = if (passAt.length > 10) passAt.substring(0, 10) else passAt
                    } else {
                        // Every stage scans the whole creative list, picking the works whose
                        // project_task_progress_id equals this stage's id.
                        for (index in 0..(creative.size - 1)) {
                            val work = creative[index]
                            if (work.project_task_progress_id == progress.id) {//如果进度一样
                                status_verify++
                                val sb = StringBuilder()
                                sb.append("预付  ￥")
                                sb.append("" + progress.deposit_rate_moeny.toString())

                                // A work with status 2 gets its updated_at, cut to ten characters,
                                // appended after the amount.
                                if (work.status == 2) {//验收通过显示时间
                                    val updatedAt = "" + work.updated_at
                                    sb.append("           ${if (updatedAt.length > 10) updatedAt.substring(0, 10) else updatedAt}")
                                }
                                // Each matching work rewrites this label, so the text left on
                                // screen comes from the last matching work.
                                tv_work_time.text = sb.toString()

                                //===================每个流程添加作品操作
                                val workView = View.inflate(this@RecruiterOrderDetailActivity, R.layout.item_order_progress_recruiter, null)

                                //控制按钮
                                val btn_pass = workView.findViewById<View>(R.id.btn_pass)
                                RxView.clicks(btn_pass).throttleFirst(2, TimeUnit.SECONDS)
                                val btn_unpass = workView.findViewById<View>(R.id.btn_unpass)
                                RxView.clicks(btn_unpass).throttleFirst(2, TimeUnit.SECONDS)
                                // The works are added to a container inside the stage view, not to
                                // the outer list.
                                val ll_work_moudule = progressView.findViewById<LinearLayout>(R.id.ll_work_moudule)//放作品的地方

                                //操作监听 id--status---pass
                                btn_pass.setOnClickListener(passClickListener(
                                        work, btn_pass, btn_unpass, progress,
                                        status_verify, tv_work_time, progressView, this, creative))
                                btn_unpass.setOnClickListener(unpassClickListener(
                                        work, btn_pass, btn_unpass, progress,
                                        status_verify, tv_work_time, progressView, this, creative))

                                //作品名称
                                val tv_work_title = workView.findViewById<TextView>(R.id.tv_title)
                                tv_work_title.text = work.work_title

                                //作品选择状态
                                if (work.status == 1) {
                                    btn_pass.isEnabled = true
                                    btn_unpass.isEnabled = true
                                } else if (work.status == 3) {
                                    val reason = workView.findViewById<TextView>(R.id.tv_reason)
                                    reason.visibility = View.VISIBLE
                                    reason.text = work.fail_remark
                                }
                                //设置进度下所有作品
                                val stageLabel = progressView.findViewById<TextView>(R.id.tv_work_progress)
                                if (stageLabel.text == "终稿") {
                                    setWorkBtn(workView, work, true)
                                } else {
                                    setWorkBtn(workView, work)
                                }
                                ll_work_moudule.addView(workView)
                            }
                        }
                    }

                    // Every stage is added, including the prepayment stage, which never gets work
                    // views.
                    ll_progress_container.addView(progressView)
                }
            }
        }
    }


    /**
     * Looks up the work's action views and attaches workBtnListener, carrying the file info and
     * the work, to the more icon.
     */
    private fun setWorkBtn(workView: View, creative: ContractBean.DataBean.CreativeBean, dowlode: Boolean = false) {
        val fileInfo: SeaFileInfoBean = creative.work_file_info
        val find = workView.findViewById<View>(R.id.btn_find)
        val down = workView.findViewById<View>(R.id.btn_down)
        val tryPlay = workView.findViewById<View>(R.id.btn_try)
        val cut = workView.findViewById<View>(R.id.btn_cut)
        val more = workView.findViewById<View>(R.id.img_more)


        more.setOnClickListener(workBtnListener(this, fileInfo, creative))
    }


    /**作品操作通过或不通过*/
    fun passOrunpassWork(pass: Boolean, taskProgress: ContractBean.DataBean.TaskBean.TaskProgressBean,
                         work: ContractBean.DataBean.CreativeBean, btn_pass: View, btn_unpass: View,
                         isSecondCheck: Boolean = false) {
        // The same params back both the pass request and the rejection dialog, so both identify
        // the work by its id, the member uid, the project, task, contract and stage.
        val params = HttpParams()
        params.put("id", work.id)
        params.put("uid", mContractBean.sea_member.uid)
        params.put("project_id", mContractBean.project_id)
        params.put("project_task_id", mContractBean.project_task_id)
        params.put("contract_id", mContractBean.id)
        params.put("project_task_progress_id", taskProgress.id)
        if (pass) {
            NetWork.getinspectpass(this, params, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val bean = JSON.parseObject(resultData, BaseBean::class.java)
                    // After a successful pass both buttons are disabled at once, before getData
                    // rebuilds the list from the server.
                    btn_pass.isEnabled = false
                    btn_unpass.isEnabled = false
                    toast(bean.msg)
                    getData()
                }

                // On failure the buttons stay enabled, so the user can try again.
                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {
                }

            })
        } else {
            // A rejection is sent only after a reason is entered. The dialog callback receives the
            // prepared params together with isSecondCheck.
            DialogUtil.showTitleInputDoubleBtnDialog(this, "不通过原因",
                    "取消", "确定", "风格、方向等哪些问题呢",
                    passOrunpassWorkCallback(this, isSecondCheck, params, btn_pass, btn_unpass))
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    /**
     * Keeps the shared bottom player hidden on this screen.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    private fun onViewClick() {
        // Each label index is rating.toInt() minus 1, clamped at 0. A rating of 3 picks index 2,
        // and a rating of 0 falls back to the first label.
        mrb_work_quility.setOnRatingChangeListener { ratingBar, rating ->
            quality_of_work.text = Constants.RECRUITER_COMMENT_QUALITY[Math.max(0, rating.toInt() - 1)]
        }
        mrb_work_communicate.setOnRatingChangeListener { ratingBar, rating ->
            communication_attitude.text = Constants.RECRUITER_COMMENT_COMMUNICATE[Math.max(0, rating.toInt() - 1)]
        }
        mrb_work_feedback.setOnRatingChangeListener { ratingBar, rating ->
            tv_feedback.text = Constants.RECRUITER_COMMENT_FEEDBACK[Math.max(0, rating.toInt() - 1)]
        }
        mrb_work_time.setOnRatingChangeListener { ratingBar, rating ->
            tv_sendtime.text = Constants.RECRUITER_COMMENT_TIME[Math.max(0, rating.toInt() - 1)]
        }
        btn_confirm_comment.setOnClickListener {
            commitComment()
        }

        // These views show before the contract has loaded, and do nothing until it has.
        ll_project_deatail.setOnClickListener {
            if (::mContractBean.isInitialized) ActivityBuilder.openProjectDetailActivity(this, "${mContractBean.project_id}")
        }
        state_records.setOnClickListener {
            if (::mContractBean.isInitialized) ActivityBuilder.openStateRecordActivity(this,
                    "${mContractBean.project_id}", "${mContractBean.project_task_id}",
                    "${mContractBean.uid}", "${mContractBean.musician_id}")
        }
        btn_find_contract.setOnClickListener {
            if (::mContractBean.isInitialized) ActivityBuilder.openWebH5Activity(this, "协议", 2, mContractBean.content)
        }
        project_head_image.setOnClickListener {
            if (::mContractBean.isInitialized) ActivityBuilder.openUserInfoActivity(this, "${mContractBean.sea_member.uid}", "1");
        }
        // The listener objects receive the activity itself, which lets them reach its current
        // mContractBean and methods when clicked.
        refused_sign.setOnClickListener(refusedSignListener(this))
        // Pay uses only mId, so it opens the pay screen with the id from the intent even before
        // the contract loads.
        btn_pay.setOnClickListener {
            val bundle = Bundle();
            bundle.putString("id", mId)
            UpushService.goActivity(RecruitPeoplePayActivity::class.java, bundle, this)
        }
        rapid_acceptance.setOnClickListener(rapidAcceptanceListener(this))
        btn_delay.setOnClickListener(btnDelayListener(this))//延期通知
        btn_termination.setOnClickListener(btnTerminationListener(this))//停止合作
    }

    //评分
    private fun commitComment() {
        // Reads all four ratings and the comment text at the moment of the click.
        var qualityRating = mrb_work_quility.rating
        var attitudeRating = mrb_work_communicate.rating
        var responseRating = mrb_work_feedback.rating
        var punctualRating = mrb_work_time.rating
        var comment = et_comment.text.toString()
        // All four ratings must be non-zero; otherwise a prompt is shown and nothing is sent.
        if (qualityRating == 0f || attitudeRating == 0f || responseRating == 0f || punctualRating == 0f) {
            toast(R.string.pls_select_score)
        } else {
            val params = HttpParams()
            params.put("uid", mContractBean.uid)
            params.put("to_uid", mContractBean.musician_id)
            params.put("project_id", mContractBean.project_id)
            params.put("project_task_id", mContractBean.project_task_id)
            params.put("contract_id", mContractBean.id)
            // Sends identity_type "1", the value setRatingScore looks for when it displays a saved
            // evaluation.
            params.put("identity_type", "1")
            params.put("attitude", attitudeRating)
            params.put("response", responseRating)
            params.put("work_quality", qualityRating)
            params.put("punctual", punctualRating)
            params.put("remark", comment)//评分填空
            showLoadingView()
            NetWork.commitComment(this, params, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val bean = JSON.parseObject(resultData, BaseBean::class.java)
                    toast(bean.msg)
                    // Reloading after success redraws the screen from the server; the status
                    // returned then decides which controls bindData shows next.
                    getData()
                }

                override fun doError(msg: String) {
                    toast(msg)
                    hideLoadingView()
                }

                // doResult hides the loading view shown before the request, matching the pattern
                // in getData.
                override fun doResult() {
                    hideLoadingView()
                }
            })
        }
    }
}
