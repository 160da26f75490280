/*
 * Shows the musician's side of one project contract and lets the musician act on it: sign or
 * refuse, upload work for each progress step, and rate the publisher. Data comes either from a
 * list item passed in the intent, which is bound directly, or from a contract fetched by id, after
 * which bindData picks the visible panels from the musician status. bindSimpleData must run before
 * that status switch because it stores mOrderStatus from the contract. setProgress then builds one
 * row per task step and may attach the single shared upload layout. A picked file goes through
 * FileUploadUtil, then uploadFileInfo registers it with the server, and a successful reply reloads
 * the contract.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.mymodule.bean.MyInvolvedmusicanBean
import com.dorsabex.htmusic.mymodule.bean.SeaFileInfoBean
import com.dorsabex.htmusic.projectmodule.activity.UseCouponActivity
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileBean
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileUploadUtil
import com.dorsabex.htmusic.toolmodule.utils.image.IMGCompressUtils
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.Constants
import com.dorsabex.htmusic.util.DateUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.yalantis.ucrop.util.FileUtils

import java.io.File
import java.util.Date

import okhttp3.Headers

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class MusicanOrderDetailActivity : StandardUiActivity() {
    /**
     * Set only when the screen is opened with a list item; the fetch path leaves it null, and
     * several click handlers check it before falling back to mContractBean.
     */
    var mBean: MyInvolvedmusicanBean.DataBean? = null
    /**
     * Contract id from the intent; getData and qianyue parse it with toInt, so it must be numeric
     * by the time either runs.
     */
    var mId = ""
    var contractBean: ContractBean? = null
    /**
     * Contract detail from the last successful fetch; bindData, setProgress, the upload
     * registration and the comment form read it with !!, so they expect a fetch to have filled it.
     */
    var mContractBean: ContractBean.DataBean? = null
    /**
     * Coupon applied to the service fee; preset from the contract's service_coupon or replaced by
     * the coupon screen's result in onActivityResult.
     */
    private var couponBean: MyCouponFragmentBean.DataBean? = null
    /**
     * Id of the applied coupon as text, sent with the sign request; set back to an empty string
     * when the coupon screen returns no coupon.
     */
    var discount_id = ""
    /**
     * The upload layout is inflated here once and reused by every later setProgress call, so it
     * exists before any step row can attach it.
     */
    override fun initView() {
        mId = judgeNull(intent.getStringExtra("id"))
        initUploadView()
        onViewClick()
    }

    override fun initData() {
        // With a serialized item under "aaa" the screen is bound from it alone, no request is made
        // and the contract button is hidden; otherwise the contract is fetched by mId. An extra of
        // another type fails at the cast.
        val listItem = intent.getSerializableExtra("aaa")
        if (listItem != null) {
            mBean = listItem as MyInvolvedmusicanBean.DataBean
            bindSimpleData()
            findViewById<View>(R.id.btn_find_contract).visibility = View.GONE
        } else {
            getData()
        }
    }

    /**
     * Fetches the contract and binds it; a reply whose data is null leaves the screen unchanged.
     * The loading view is hidden in doResult on success and in doError on failure. A successful
     * upload registration and any reply to a comment call this again to redraw.
     */
    fun getData() {
        showLoadingView()
        NetWork.getcontract(this, mId.toInt(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                SysoutUtil.out("详情", resultData)
                // Parsed with fastjson into ContractBean; only its data field is used.
                val baseBean = JSON.parseObject(resultData, ContractBean::class.java)
                if (baseBean.data != null) {
                    mContractBean = baseBean.data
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

    //绑定可见视图
    fun bindData() {
        // bindSimpleData runs first because it sets mOrderStatus, which the switch below reads;
        // every status-dependent view is then hidden so a refresh starts from a clean state before
        // one case reveals its own set.
        bindSimpleData()
        //签约截止时间
        findViewById<TextView>(R.id.tv_qianyue_close_time).visibility = View.GONE
        findViewById<TextView>(R.id.refused_sign).visibility = View.GONE
        findViewById<TextView>(R.id.btn_delay).visibility = View.GONE
        findViewById<TextView>(R.id.btn_termination).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_ratting).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_refuse).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_terminate).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_status_progress).visibility = View.GONE
        findViewById<TextView>(R.id.btn_agree).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_service_fee).visibility = View.GONE
        findViewById<TextView>(R.id.txt_hint).visibility = View.GONE
        // Codes without a case here, such as 4, leave all the panels above hidden and show only
        // the simple data.
        when (mOrderStatus) {
            3 -> {
                findViewById<TextView>(R.id.tv_qianyue_close_time).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_service_fee).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.refused_sign).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_agree).visibility = View.VISIBLE
                if (mContractBean != null) {
                    // Seconds left until musician_sign_deadline, measured against the current time
                    // in seconds. For 90061 seconds the text shows 1 day (90061 / 86400), 1 hour
                    // (3661 / 3600) and 1 minute (61 / 60).
                    val l =
                        mContractBean!!.musician_sign_deadline - Date().time / 1000
                    // A past deadline replaces the countdown and returns from bindData; the switch
                    // is the last step, so only the countdown text is skipped.
                    if (l < 0) {
                        findViewById<TextView>(R.id.tv_qianyue_close_time).text =
                            "注：签约时间已过"
                        return
                    }
                    findViewById<TextView>(R.id.tv_qianyue_close_time).text = "注：签约将在" + l / (24 * 3600) + "天" + l % (24 * 3600) / 3600 + "小时" + l % 3600 / 60 + "分后关闭"
                }
            }
            5 -> {
                findViewById<LinearLayout>(R.id.layout_refuse).visibility = View.VISIBLE
                // Both failure reasons are shown joined, the musician's first, then the
                // publisher's.
                findViewById<TextView>(R.id.tv_signfail_info).text =
                    judgeNull(mContractBean?.musician_fail_reason) + judgeNull(
                        mContractBean?.require_fail_reason
                    )
            }
            6 -> {
                findViewById<TextView>(R.id.btn_delay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_termination).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_status_progress).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.txt_hint).visibility = View.VISIBLE
                // Only this status lets setProgress attach the upload layout, because that step
                // checks mOrderStatus == 6.
                setProgress()
            }
            8 -> {
                findViewById<LinearLayout>(R.id.ll_ratting).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_status_progress).visibility =
                    View.VISIBLE
                setProgress()
                // Whole-star steps for the rating form shown in this state.
                setRatingStepSize(1f)
                showHelpIcon()
            }
            9 -> {
                findViewById<RelativeLayout>(R.id.rl_status_progress).visibility =
                    View.VISIBLE
                setProgress()
                showHelpIcon()
                findViewById<TextView>(R.id.btn_evaluate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_evaluate).setOnClickListener {
                    addRemark(
                        mContractBean?.id.toString()
                    )
                }
            }
            10 -> {
                findViewById<LinearLayout>(R.id.layout_terminate).visibility = View.VISIBLE
                // is_stop_reason is shown as the termination reason.
                findViewById<TextView>(R.id.tv_terminate_info).text =
                    mContractBean?.is_stop_reason
                findViewById<RelativeLayout>(R.id.rl_status_progress).visibility =
                    View.VISIBLE
                setProgress()
            }
        }
    }

    /**
     * 绑定简单的数据，无论通过那个入口进来的
     */
    private fun bindSimpleData() {
        // Fills the header, publisher and price views from whichever source is present: the list
        // item if it was passed in, otherwise the fetched contract, which also supplies
        // mOrderStatus and the status description. The coupon block at the end runs for both; in
        // the list-item path mContractBean is still null, so it shows the no-coupon text.
        var mStatus: String?
        if (mBean != null) {
            // Prefers the musician-specific status text and falls back to the general one when it
            // is null or empty.
            mStatus = if (mBean!!.musician_status_text.isNullOrEmpty()) {
                mBean!!.status_text
            } else {
                mBean!!.musician_status_text
            }
            mStatus = judgeNull(mStatus)
            findViewById<TextView>(R.id.registration_state).text = mStatus
            setTitleText(mStatus)
            findViewById<TextView>(R.id.registration_state_describe).text =
                (mBean!!.project?.stop_reason ?: "").ifEmpty { "报名成功,等待发布人选定" }

            AvatarUtil.showAvatar(
                this, mBean!!.sea_require_member.head_info?.link.toString(),
                findViewById(R.id.project_head_image)
            )
            findViewById<TextView>(R.id.musician_name).text =
                mBean!!.sea_require_member.nickname

            findViewById<TextView>(R.id.btn_contact_him).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    val head = mBean!!.sea_require_member.head_info?.link
                    ActivityBuilder.openSingleChatActivity(
                        this@MusicanOrderDetailActivity,
                        mBean!!.sea_require_member.uid.toString(),
                        mBean!!.sea_require_member.nickname,
                        head ?: ""
                    )
                }
            })

            findViewById<TextView>(R.id.project_name_tv).text = mBean!!.project.project_title
            findViewById<TextView>(R.id.tv_work_type).text = mBean!!.work_type.title
            findViewById<TextView>(R.id.tv_cycle).text = mBean!!.creation_days.toString() + "天"

            // Money arrives as text and only the exact strings "0" and "0.00" count as unpaid,
            // which also disables the service-fee row and swaps its hint; a value such as "0.0" is
            // shown as a price.
            findViewById<TextView>(R.id.tv_pay_money).text = if (mBean!!.money == "0.00" || mBean!!.money == "0") {
                "无偿"
            } else {
                "￥" + mBean!!.money
            }
            if (mBean!!.money == "0.00" || mBean!!.money == "0") {
                findViewById<RelativeLayout>(R.id.layout_service_fee).isEnabled = false
                findViewById<TextView>(R.id.fee_hint).text = "无偿项目不会收取服务费"
            }
        } else {
            mStatus = judgeNull(mContractBean?.musician_status_text)
            setTitleText(mStatus)
            findViewById<TextView>(R.id.registration_state).text = mStatus
            // mOrderStatus is assigned only here, from the contract's musician_status.
            mOrderStatus = mContractBean!!.musician_status

            // Status description for the header; codes without a case, such as 7, get an empty
            // text.
            val describe: String = when (mOrderStatus) {
                3 -> "你被发布人选定，请尽快签约"
                4 -> "您已签约,请等待发布人支付预付金"
                5 -> "你已拒绝,签约失败"
                6 -> "项目已开始,请尽快提交作品"
                8 -> "项目已验收-给盟友一个评价吧"
                9 -> "项目已完成"
                10 -> "合作已终止"
                else -> ""
            }
            findViewById<TextView>(R.id.registration_state_describe).text = describe

            AvatarUtil.showAvatar(
                this, mContractBean!!.sea_require_member.head_info?.link.toString(),
                findViewById(R.id.project_head_image)
            )
            findViewById<TextView>(R.id.musician_name).text =
                mContractBean?.sea_require_member?.nickname
            findViewById<TextView>(R.id.btn_contact_him).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val head = mContractBean?.sea_require_member?.head_info?.link
                    ActivityBuilder.openSingleChatActivity(
                        this@MusicanOrderDetailActivity,
                        mContractBean!!.sea_require_member.uid.toString(),
                        mContractBean!!.sea_require_member.nickname,
                        head ?: ""
                    )
                }
            })

            findViewById<TextView>(R.id.project_name_tv).text = mContractBean?.project?.project_title
            findViewById<TextView>(R.id.tv_work_type).text = mContractBean?.work_type?.title
            findViewById<TextView>(R.id.tv_cycle).text = mContractBean?.creation_days.toString() + "天"

            findViewById<TextView>(R.id.tv_pay_money).text = if (mContractBean?.money == "0" || mContractBean?.money == "0.00") {
                "无偿"
            } else {
                "￥" + mContractBean?.money
            }
            if (mContractBean?.money == "0.00" || mContractBean?.money == "0") {
                findViewById<RelativeLayout>(R.id.layout_service_fee).isEnabled = false
                findViewById<TextView>(R.id.fee_hint).text = "无偿项目不会收取服务费"
            }
        }
        //默认选中优惠券
        if (mContractBean?.service_coupon?.title != null) {
            couponBean = mContractBean!!.service_coupon
            discount_id = couponBean?.id.toString()
            findViewById<TextView>(R.id.coupon_name).setTextColor(Color.parseColor("#ff6666"))
            findViewById<TextView>(R.id.coupon_name).text = "全免"
        } else {
            findViewById<TextView>(R.id.coupon_name).setTextColor(Color.parseColor("#a1aab3"))
            findViewById<TextView>(R.id.coupon_name).text = "暂无优惠券"
        }
    }

    /**
     * 显示评价说明入口
     */
    fun showHelpIcon() {
        // Puts an icon on the title bar's right button that opens the protocol page keyed
        // "credit_evaluation_wap"; statuses 8 and 9 call this.
        setRightButtonImageView(R.mipmap.icon_pingjia_top)
        setOnRightClick(View.OnClickListener {
            ActivityBuilder.openProtocolActivity(
                this@MusicanOrderDetailActivity,
                "credit_evaluation_wap"
            )
        })
    }

    private fun setProgress() {
        // deadline_tsp is in seconds and is multiplied by 1000 for Date, so 1700000000 becomes
        // 1700000000000 ms. Both lines dereference it with !!, and they run before the task checks
        // below, so a deadline is needed even when there are no steps.
        findViewById<TextView>(R.id.projectjindu_name_tv_describe).text = DateUtil.formatBySysZone(
            Date(mContractBean!!.deadline_tsp!!.toLong() * 1000),
            DateUtil.YYYY_MM_DD
        )
        findViewById<TextView>(R.id.projectjindu_image1).text = "还剩" + DateUtil.getSimpleDay(
            mContractBean!!.deadline_tsp!!.toLong() * 1000
        )
        val taskBean = mContractBean?.task
        val taskSteps = taskBean?.task_progress
        val workList = mContractBean?.creative
        // Without a task, or with no progress steps, the method returns before clearing, so rows
        // from an earlier bind stay on screen.
        if (mContractBean?.task==null){
            return
        }
        if (taskSteps.isNullOrEmpty()) {
            return
        }
        mCurrentStage = 1
        // Any work in status 1 turns off the upload slot for every step; the flag is never set
        // back to true in this class, so it stays off across later refreshes.
        if (workList != null) {
            for (creative in workList) {
                if (creative.status == 1) {
                    mShowUpload = false
                }
            }
        }
        // Clears old rows so a refresh after an upload rebuilds the list instead of appending to
        // it.
        findViewById<LinearLayout>(R.id.ll_progress_container).removeAllViews()
        for (index in 0..taskSteps.size - 1) {
            val taskStep = taskSteps[index]
            val view = View.inflate(this, R.layout.item_layout_progress, null)
            //是否是预付金节点
            val isPayPrepay = taskStep.deposit_rate == 0
            val tv_label = view.findViewById<TextView>(R.id.tv_work_progress)
            val txtProgressName = view.findViewById<TextView>(R.id.tv_work_name)
            val txtStatus = view.findViewById<TextView>(R.id.tv_work_time)
            val workArea = view.findViewById<LinearLayout>(R.id.ll_work_moudule)

            //进度标签
            tv_label.text = if (isPayPrepay) "预付金" else taskStep.deposit_rate.toString() + "%"

            txtProgressName.text = taskStep.progress_name
            txtStatus.text = "预计收入  ￥" + taskStep.deposit_rate_moeny.toString()
            //预付金的显示签约通过时间
            if (isPayPrepay) {
                // Only the first 10 characters of the signing-pass time are kept; shorter values
                // are shown unchanged.
                var str = mContractBean?.require_sign_pass_at.toString()
                if (str.length > 10) {
                    str = str.substring(0, 10)
                }
                txtStatus.text = str
            } else {
                //添加作品信息
                workArea.removeAllViews()
                if (workList != null) {
                    for (creative in workList) {
                        // Works are matched to a step by project_task_progress_id; each match
                        // rewrites the step's status line, so the last matching work decides what
                        // it shows.
                        if (creative.project_task_progress_id == taskStep.id) {
                            val statusInfo = StringBuilder("预计收入  ￥").append(taskStep.deposit_rate_moeny.toString())
                            // Status 2 appends the work's updated_at, cut to 10 characters, after
                            // the expected income.
                            if (creative.status == 2) {
                                val time = "" + creative.updated_at
                                statusInfo.append("           ").append(
                                    if (time.length > 10) {
                                        time.substring(
                                            0,
                                            10
                                        )
                                    } else {
                                        time
                                    }
                                )
                            }
                            txtStatus.text = statusInfo.toString()
                            val workItem =
                                View.inflate(this, R.layout.item_order_progress_musican, null)
                            workItem.findViewById<TextView>(R.id.tv_title).text =
                                creative.work_title
                            if (!creative.fail_remark.isNullOrEmpty()){
                                workItem.findViewById<TextView>(R.id.tv_reason).visibility=View.VISIBLE
                                workItem.findViewById<TextView>(R.id.tv_reason).text=creative.fail_remark
                            }
                            setWorkBtn(workItem, creative)
                            workArea.addView(workItem)
                        }
                    }
                }
                //是否显示上传作品
                var showUpload = 0
                // showUpload ends as the status of the last work matched to this step, or 0 when
                // none matches.
                if (workList != null) {
                    for (creative in workList) {
                        if (creative.project_task_progress_id == taskStep.id) {
                            showUpload = creative.status
                        }
                    }
                }
                //作品状态为2时不显示上传
                if (showUpload != 2 && mShowUpload && !mHasAddUpload && mOrderStatus == 6) {
                    mCurrentProgressId = taskStep.id.toString()
                    workArea.addView(mUploadLayoutView)
                    mLlInsertWortItem = workArea
                    mHasAddUpload = true
                }
            }
            findViewById<LinearLayout>(R.id.ll_progress_container).addView(view)
        }
    }

    /**
     * Cleared by setProgress when any work is in status 1.
     */
    var mShowUpload = true
    var mCurrentStage = 1
    /**
     * Progress step the upload layout sits under; sent as project_task_progress_id when the
     * uploaded file is registered.
     */
    var mCurrentProgressId = ""
    /**
     * Inflates the upload layout with no parent; its three controls all open the file picker, and
     * showOnly later switches which one is visible.
     */
    @SuppressLint("InflateParams")
    private fun initUploadView() {
        mUploadLayoutView = View.inflate(this, R.layout.item_layout_upload, null)
        tvUpload = mUploadLayoutView!!.findViewById(R.id.tv_upload)
        tvUpload!!.setOnClickListener {
            selectFile()
        }
        tvReupload = mUploadLayoutView!!.findViewById(R.id.tv_reupload)
        tvReupload!!.setOnClickListener {
            selectFile()
        }
        uploadPb = mUploadLayoutView!!.findViewById(R.id.upload_pb)
        btnReupload = mUploadLayoutView!!.findViewById(R.id.btn_reupload)
        btnReupload!!.setOnClickListener {
            selectFile()
        }
    }

    /**
     * Applies the same star step to all four rating bars.
     */
    private fun setRatingStepSize(stepSize: Float) {
        findViewById<MaterialRatingBar>(R.id.mrb_requiredesc).stepSize = stepSize
        findViewById<MaterialRatingBar>(R.id.mrb_work_communicate).stepSize = stepSize
        findViewById<MaterialRatingBar>(R.id.mrb_work_feedback).stepSize = stepSize
        findViewById<MaterialRatingBar>(R.id.mrb_work_time).stepSize = stepSize
    }

    var mLlInsertWortItem: LinearLayout? = null
    /**
     * Set once the upload layout is attached; setProgress checks it first, and nothing in this
     * class clears it.
     */
    var mHasAddUpload = false
    var mUploadLayoutView: View? = null
    /**
     * Musician status from the fetched contract; it drives the switch in bindData and the upload
     * rule in setProgress.
     */
    private var mOrderStatus = 0
    /**
     * Turns the four rating bars into read-only indicators, hides the input form and fills scores
     * and remarks from the evaluation whose identity_type is "2"; an is_add of 2 also shows the
     * added remark. Any exception in the loop ends the method and leaves the values already set.
     */
    private fun setRatingScore() {
        findViewById<MaterialRatingBar>(R.id.mrb_requiredesc).setIsIndicator(true)
        findViewById<MaterialRatingBar>(R.id.mrb_work_communicate).setIsIndicator(true)
        findViewById<MaterialRatingBar>(R.id.mrb_work_feedback).setIsIndicator(true)
        findViewById<MaterialRatingBar>(R.id.mrb_work_time).setIsIndicator(true)
        findViewById<EditText>(R.id.et_comment).isEnabled = false
        findViewById<Button>(R.id.btn_confirm_comment).visibility = View.GONE
        findViewById<EditText>(R.id.et_comment).visibility = View.GONE
        findViewById<LinearLayout>(R.id.evaluate_l1).visibility = View.VISIBLE
        try {
            for (evaluate in mContractBean!!.evaluate) {
                if (evaluate.identity_type == "2") {
                    findViewById<MaterialRatingBar>(R.id.mrb_requiredesc).setRating(
                        evaluate.description.toFloat()
                    )
                    findViewById<MaterialRatingBar>(R.id.mrb_work_communicate).setRating(
                        evaluate.attitude.toFloat()
                    )
                    findViewById<MaterialRatingBar>(R.id.mrb_work_feedback).setRating(
                        evaluate.response.toFloat()
                    )
                    findViewById<MaterialRatingBar>(R.id.mrb_work_time).setRating(
                        evaluate.inspect_punctual.toFloat()
                    )
                    findViewById<EditText>(R.id.et_comment).setText(evaluate.remark)
                    findViewById<TextView>(R.id.evaluate_t1).text = evaluate.remark.toString()
                    if (evaluate.is_add == 2) {
                        findViewById<View>(R.id.evaluate_v).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.evaluate_l2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.evaluate_t2).text =
                            evaluate.add_remark.toString()
                    }
                    evaluate.is_can_add
                }
            }
        } catch (e: java.lang.Exception) {
            return
        }
    }

    //添加评价
    fun addRemark(id: String) {
        ActivityBuilder.openProjectEvaluateActivity(this, id, true)
    }


    //选择文件
    fun selectFile() {
        // Asks for any openable file of any MIME type under request code 1; the picked Uri is
        // handled in onActivityResult.
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file branch checks only the result code and data, not the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //获得文件路径
            val uri = data.data
            if (uri != null) {
                try {
                    // FileUtils.getPath turns the content Uri into a file path; any exception here
                    // or while starting the upload shows a toast instead.
                    val realPathFromUri = FileUtils.getPath(this, uri)
                    uploadFile(File(realPathFromUri))
                } catch (ignored: Exception) {
                    ToastUtil.showToast("获取文件失败")
                }
            }
        } else if (requestCode == 0 && resultCode == UseCouponActivity.BACK) {
            // The coupon screen returns either a coupon under "bean", which applies a full waiver,
            // or none together with a count under "number", so 3 produces the text for three
            // usable coupons; data must be non-null here.
            val bundle = data!!.extras
            couponBean = bundle!!.getSerializable("bean") as MyCouponFragmentBean.DataBean?
            if (couponBean != null) {
                discount_id = couponBean?.id.toString()
                findViewById<TextView>(R.id.coupon_name).text = "全免"
            } else {
                discount_id = ""
                findViewById<TextView>(R.id.coupon_name).text = bundle.getInt("number", 0).toString() + "张可用"
            }
        } else if (requestCode == 1 && resultCode == 1301) {
            qianyue()
        }
    }

    var tvUpload: View? = null
    var tvReupload: View? = null
    var uploadPb: ProgressBar? = null
    var btnReupload: View? = null
    /**
     * Hides the four upload controls, then shows only the given one; a null argument leaves all
     * four hidden, and any exception is swallowed.
     */
    fun showOnly(view: View?) {
        try {
            tvUpload!!.visibility = View.GONE
            tvReupload!!.visibility = View.GONE
            uploadPb!!.visibility = View.GONE
            btnReupload!!.visibility = View.GONE
            view!!.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * The file goes through the shared IMGCompressUtils.files list, which is cleared first so it
     * holds just this file; uploadFileInfo later reads the work title from the same list, so the
     * list must not change in between.
     */
    private fun uploadFile(file: File) {
        showOnly(uploadPb)
        IMGCompressUtils.files.clear()
        IMGCompressUtils.files.add(file)
        val fileUploadUtil =
            FileUploadUtil()
        fileUploadUtil.fileList = IMGCompressUtils.files
        fileUploadUtil.upload(this, 4, object :
            FileUploadUtil.UpLoadCallback {
            override fun onFileUploaded(fileMD5: String, file_format: String) {}
            override fun onProgressChange(progress: Int) {
                if (uploadPb != null) {
                    uploadPb!!.progress = progress
                }
            }

            // Only the first finished entry is used; if it has no sea_file_info, nothing is
            // registered and the progress bar stays at 100.
            override fun upLoadSuccess(finishList: List<FileBean.DataBean>) {
                if (finishList.isNotEmpty()) {
                    if (uploadPb != null) {
                        uploadPb!!.progress = 100
                    }
                    val fileInfoBean =
                        finishList[0].sea_file_info
                    fileInfoBean?.let { uploadFileInfo(it) }
                }
            }

            override fun upLoadFailure(
                request: PutObjectRequest,
                serviceException: ServiceException?
            ) {
                // A failed upload swaps the progress bar for the reupload control.
                showOnly(tvReupload)
            }
        })
    }

    /**
     * Registers the uploaded file as a work for this contract and for the step in
     * mCurrentProgressId; the work title is the local file name, or empty if the shared list was
     * cleared. A successful reply reloads the contract, which rebuilds the rows, and a failed
     * reply or a network error shows the reupload control.
     */
    fun uploadFileInfo(fileInfoBean: SeaFileInfoBean) {
        val params = HttpParams()
        params.put("uid", mContractBean!!.uid)
        params.put("project_id", mContractBean!!.project_id)
        params.put("project_task_id", mContractBean!!.project_task_id)
        params.put("contract_id", mContractBean!!.id)
        params.put("project_task_progress_id", mCurrentProgressId)
        val workTitle =if(IMGCompressUtils.files.isNotEmpty()) IMGCompressUtils.files[0].name else ""
        params.put("work_title", workTitle)
        params.put("work_md5", fileInfoBean.md5)
        params.put("file_type", fileInfoBean.file_type)
        params.put("file_format", fileInfoBean.ext)
        NetWork.uploadCreate(this, params, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val baseBean = Gson().fromJson(resultData, BaseBean::class.java)
                toast(baseBean.msg)
                if (baseBean.isSuccess) {
                    getData()
                } else {
                    showOnly(tvReupload)
                }
            }

            override fun doError(msg: String) {
                toast(msg)
                showOnly(tvReupload)
            }

            override fun doResult() {}
        })
    }

    /**
     * Picks one action for a work by work_file_info.file_type: "1" shows a view button, "2" a
     * listen button, and any other value a download button. Only the matching button is made
     * visible; the others keep the visibility the layout gives them.
     */
    fun setWorkBtn(
        workView: View,
        creative: ContractBean.DataBean.CreativeBean
    ) {


        val work =
            creative.work_file_info
        val tv_see: View = workView.findViewById(R.id.tv_find)
        val tv_download: View = workView.findViewById(R.id.tv_download)
        val tv_tryLisen = workView.findViewById<View>(R.id.tv_try_listen)
        // 设置点击事件
        when (work.file_type) {
            "1" -> { //图片
                tv_see.visibility = View.VISIBLE
                tv_see.setOnClickListener { ActivityBuilder.openShowBigPicActivity(this, work?.link.toString(), 1, null) }
            }
            "2" -> { //音乐
                tv_tryLisen.visibility = View.VISIBLE
                tv_tryLisen.setOnClickListener {
                    // The player takes a works bean, so one is built here with the work title, the
                    // playable link and an empty path.
                    val bean = MusicansFragmentBean.DataBean.WorksBean()
                    bean.title = creative.work_title
                    val sea_file_info = MusicansFragmentBean.DataBean.WorksBean.SeaFileInfoBean()
                    sea_file_info.link = work.link
                    sea_file_info.path = ""
                    bean.sea_file_info = sea_file_info
                    ActivityBuilder.openPlayerActivity(
                        this,
                        bean,
                        "",
                        101,
                        3
                    )
                }
            }
            else -> { //其他
                tv_download.visibility = View.VISIBLE
                tv_download.setOnClickListener {
                    ActivityBuilder.openDownloadActivity(
                        this,
                        creative.work_title,
                        work?.download_link.toString()
                    )
                }
            }
        }

    }


    override fun setLayoutId(): Int {
        return R.layout.activity_musican_orderdetail
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initEvent() {}
    /**
     * Wires every fixed control once at start-up; the listeners read mBean and mContractBean when
     * clicked, so they act on whatever has loaded by then.
     */
    private fun onViewClick() {
        findViewById<MaterialRatingBar>(R.id.mrb_requiredesc).onRatingChangeListener =
            object : MaterialRatingBar.OnRatingChangeListener {
                override fun onRatingChanged(
                    ratingBar: MaterialRatingBar,
                    rating: Float
                ) {
                    // Each rating picks a text by index rating minus one, floored at 0: 3 stars
                    // pick index 2, and 0 or 0.5 stars pick index 0.
                    findViewById<TextView>(R.id.desc_of_require).text =
                        Constants.MUSICAN_COMMENT_REQUIREDESC[Math.max(0, rating.toInt() - 1)]
                }
            }
        findViewById<MaterialRatingBar>(R.id.mrb_work_communicate).onRatingChangeListener =
            object : MaterialRatingBar.OnRatingChangeListener {
                override fun onRatingChanged(
                    ratingBar: MaterialRatingBar,
                    rating: Float
                ) {
                    findViewById<TextView>(R.id.communication_attitude).text =
                        Constants.MUSICAN_COMMENT_COMMUNICATE[Math.max(0, rating.toInt() - 1)]
                }
            }
        findViewById<MaterialRatingBar>(R.id.mrb_work_feedback).onRatingChangeListener =
            object : MaterialRatingBar.OnRatingChangeListener {
                override fun onRatingChanged(
                    ratingBar: MaterialRatingBar,
                    rating: Float
                ) {
                    findViewById<TextView>(R.id.tv_feedback).text =
                        Constants.MUSICAN_COMMENT_FEEDBACK[Math.max(0, rating.toInt() - 1)]
                }
            }
        findViewById<MaterialRatingBar>(R.id.mrb_work_time).onRatingChangeListener =
            object : MaterialRatingBar.OnRatingChangeListener {
                override fun onRatingChanged(
                    ratingBar: MaterialRatingBar,
                    rating: Float
                ) {
                    findViewById<TextView>(R.id.tv_sendtime).text =
                        Constants.MUSICAN_COMMENT_TIME[Math.max(0, rating.toInt() - 1)]
                }
            }
        findViewById<Button>(R.id.btn_confirm_comment).setOnClickListener {
            commitComment()
        }
        // Opens the coupon list with the current coupon id, or 0 when none is set, plus the
        // contract id.
        findViewById<RelativeLayout>(R.id.layout_service_fee).setOnClickListener {
            ActivityBuilder.openMyCouponsActivity(
                this@MusicanOrderDetailActivity,
                2,
                if (couponBean == null) 0 else couponBean?.id,
                mId
            )
        }
        findViewById<TextView>(R.id.btn_find_contract).setOnClickListener {
            // Before the contract has loaded there is nothing to show.
            mContractBean?.let { ActivityBuilder.openContractActivity(this@MusicanOrderDetailActivity, it.content, true) }
        }
        findViewById<LinearLayout>(R.id.ll_project_deatail).setOnClickListener {
            // Navigation is blocked when either source reports project_status 5; otherwise the
            // contract's project_id is preferred over the list item's.
            if (mContractBean?.project?.project_status == 5 || mBean?.project?.project_status == 5) {
                // 项目状态为5时不跳转
            } else {
                ActivityBuilder.openProjectDetailActivity(
                    this@MusicanOrderDetailActivity,
                    (if (mContractBean?.project_id == null) mBean?.project_id else mContractBean!!.project_id).toString()
                )
            }
        }
        findViewById<TextView>(R.id.state_records).setOnClickListener {
            // The two sources fill the last two arguments differently: the list item passes
            // require_id and uid, while the contract passes uid and musician_id.
            if (mBean != null) {
                ActivityBuilder.openStateRecordActivity(
                    this@MusicanOrderDetailActivity,
                    mBean!!.project_id.toString(),
                    mBean!!.project_task_id.toString(),
                    mBean!!.require_id.toString(),
                    mBean!!.uid.toString()
                )
            } else if (mContractBean != null) {
                ActivityBuilder.openStateRecordActivity(
                    this@MusicanOrderDetailActivity,
                    mContractBean!!.project_id.toString(),
                    mContractBean?.project_task_id!!.toString(),
                    mContractBean?.uid!!.toString(),
                    mContractBean?.musician_id!!.toString()
                )
            }
        }
        // Refuse, terminate and delay each use a listener class built with this activity.
        findViewById<TextView>(R.id.refused_sign)
            .setOnClickListener(RefusedSignClickListener(this))
        findViewById<ImageView>(R.id.project_head_image).setOnClickListener {
            ActivityBuilder.openUserInfoActivity(
                this@MusicanOrderDetailActivity,
                (if (mBean != null) mBean?.require_id else mContractBean?.sea_require_member?.uid).toString(),
                "1"
            )
        }
        findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            // Agreeing opens the contract text; the sign request itself is sent by qianyue, which
            // onActivityResult calls on result code 1301.
            ActivityBuilder.openContractActivity(this@MusicanOrderDetailActivity, mContractBean!!.content)
        }
        findViewById<TextView>(R.id.btn_termination).setOnClickListener(
            TerminationClickListener(
                this
            )
        )
        findViewById<TextView>(R.id.btn_delay).setOnClickListener(
            DelayClickListener(
                this
            )
        )
    }

    /**
     * Sends the sign agreement for mId with discount_id, which is empty when no coupon is applied;
     * the reply goes to QianyueTokenCallBack.
     */
    fun qianyue() {
        NetWork.getagreesign(this, mId.toInt(), discount_id, QianyueTokenCallBack(this))
    }

    private fun commitComment() {
        val rateRequireDesc = findViewById<MaterialRatingBar>(R.id.mrb_requiredesc).rating
        val rateCommunicate = findViewById<MaterialRatingBar>(R.id.mrb_work_communicate).rating
        val rateResponse = findViewById<MaterialRatingBar>(R.id.mrb_work_feedback).rating
        val rateChecktime = findViewById<MaterialRatingBar>(R.id.mrb_work_time).rating
        val comment = findViewById<EditText>(R.id.et_comment).text.toString()
        // All four ratings must be above zero before anything is sent; the comment text may be
        // empty.
        if (rateRequireDesc == 0f || rateCommunicate == 0f || rateResponse == 0f || rateChecktime == 0f) {
            toast(R.string.pls_select_score)
            return
        }
        val params = HttpParams()
        // The musician rates the publisher: uid is the contract's musician_id, to_uid is its uid,
        // and identity_type is "2", the same value setRatingScore reads back.
        params.put("uid", mContractBean!!.musician_id)
        params.put("to_uid", mContractBean!!.uid)
        params.put("project_id", mContractBean!!.project_id)
        params.put("project_task_id", mContractBean!!.project_task_id)
        params.put("contract_id", mContractBean!!.id)
        params.put(
            "identity_type",
            "2"
        )
        params.put("attitude", rateCommunicate)
        params.put("response", rateResponse)
        params.put("remark", comment)
        params.put("description", rateRequireDesc)
        params.put("inspect_punctual", rateChecktime)
        NetWork.commitComment(this, params, object : NetWork.TokenCallBack {
            override fun doNext(
                resultData: String,
                headers: Headers?
            ) {
                // Any reply, success or not, shows its message and reloads the contract.
                val baseBean = Gson().fromJson(resultData, BaseBean::class.java)
                toast(baseBean.msg)
                getData()
            }

            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {}
        })
    }
}
