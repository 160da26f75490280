/*
 * Loads the project named by the "projectid" extra, fills the page from it, and switches between
 * the owner's and the visitor's controls by comparing the project's uid with the signed-in uid.
 * initData is the only loader: onResume calls it again, and pickTask hands it to the stop and
 * extend listeners as their reload. A missing or status-5 project sends the user to
 * ProjectErrorActivity instead. The loaded bean is kept in mProjectDetailsBean, which the share
 * and edit taps read and which tells onResume that a first load has happened.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.adapter.ProjectDetailsListViewAdapter
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.TypeWorkDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.ReportDialogUtil
import com.dorsabex.htmusic.util.toast
import kotlinx.android.synthetic.main.activity_project_details.*
import okhttp3.Headers

/**
 * One project. A visitor collects it, shares it, reports it and signs up for its tasks; its owner edits and
 * re-publishes it, sees its sign-ups, stops or extends one task, closes it or deletes it.
 */
class ProjectDetailsActivity : StandardUiActivity() {
    /**
     * Stays empty when the extra is absent, and is still sent as it is to the project, report and
     * sign-ups requests.
     */
    var projectid: String = ""
    /**
     * Null until the first successful load; share does nothing while it is null.
     */
    var mProjectDetailsBean: ProjectDetailsBean? = null
    /** Whether the signed-in user has collected the project. */
    var flag: Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_project_details

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initView() {
        setTitleText("项目详情")
        projectid = intent.getStringExtra("projectid") ?: ""
    }

    override fun initEvent() {
        projectdetails_collect.setOnClickListener(CollectClickListener(this))
        projectdetails_signup.setOnClickListener(CertifyClickListener(this))
        projectdetails_delete.setOnClickListener(DeleteClickListener(this))
        projectdetails_close.setOnClickListener(CloseClickListener(this))
        projectdetails_report.setOnClickListener {
            ReportDialogUtil.showReportDialog(this, projectid, "sea_project", NoOpBooleanCallback)
        }
        projectdetails_share.setOnClickListener {
            val data = mProjectDetailsBean?.data ?: return@setOnClickListener
            val shareInfo = ShareInfoBean(ShareInfoBean.TYPE_URL)
            shareInfo.shareUrl = data.share_url
            shareInfo.shareTitle = data.project_title
            shareInfo.from_id = SaveMessage.getLoginUid(this)
            ShareBottomDialog(this, shareInfo).show()
        }
        projectdetails_edit.setOnClickListener {
            ActivityBuilder.openReleaseProjectActivity(this, mProjectDetailsBean, true)
        }
        projectdetails_signups.setOnClickListener { ActivityBuilder.openSignupInfoActivity(this, projectid) }
        projectdetails_stop.setOnClickListener { pickTask(1) }
        projectdetails_extend.setOnClickListener { pickTask(2) }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from editing, signing up or the sign-ups shows the project as it is now.
        if (mProjectDetailsBean != null) initData()
    }

    override fun initData() {
        NetWork.getprojectInfo(this, projectid, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = JSON.parseObject(resultData, ProjectDetailsBean::class.java)
                // A reply without data, or with project_status 5, is treated like a missing
                // project, so this page gives way to the error page.
                if (bean.data == null || bean.data!!.project_status == 5) {
                    showError()
                } else {
                    mProjectDetailsBean = bean
                    bindData(bean.data!!)
                }
            }

            override fun doError(msg: String?) {
                // Only the two not-found messages lead to the error page; any other failure stays
                // here with a toast.
                if (msg == "404" || msg == "未找到项目") showError() else toast(msg.toString())
            }

            override fun doResult() {
            }
        })
    }

    /**
     * Finishing after starting the error page takes this screen off the back stack, so Back does
     * not return to an empty detail page.
     */
    private fun showError() {
        goActivity(ProjectErrorActivity::class.java)
        finish()
    }

    private fun bindData(data: ProjectDetailsBean.DataBean) {
        projectdetails_title.text = data.project_title
        projectdetails_status.text = data.status_text
        projectdetails_budget.text = data.budget_range_text
        projectdetails_work_types.text = data.work_type_arr.joinToString("、")
        projectdetails_styles.text = data.work_style_arr.joinToString("、")
        projectdetails_uses.text = data.use_channel_text.joinToString("\n")
        // For example, secrecy_days "0" reads 不保密 and "30" reads 30天.
        projectdetails_secrecy.text = if (data.secrecy_days == "0") "不保密" else "${data.secrecy_days}天"
        // Sign-ups over collects: 3 sign-ups and 12 collects show "3/12".
        projectdetails_counts.text = "${data.enroll_num}/${data.collect_num}"
        projectdetails_name.text = data.sea_member?.nickname
        projectdetails_time.text = data.created_at
        AvatarUtil.showAvatar(this, data.sea_member?.head_info?.link.toString(), projectdetails_head, true)
        // project_desc is loaded as HTML; a null description loads an empty page.
        projectdetails_desc.loadDataWithBaseURL(null, data.project_desc ?: "", "text/html", "UTF-8", null)
        projectdetails_tasks.adapter = ProjectDetailsListViewAdapter(data.task, this)
        // flag is public and follows is_collect after each load, and the collect icon is set to
        // match it.
        flag = data.is_collect == 1
        findViewById<ImageView>(R.id.projectdetails_collect)
            .setImageResource(if (flag) R.mipmap.icon_top_collect2 else R.mipmap.icon_top_collect)
        // The owner gets the owner bar and neither the visitor bar nor the collect button; anyone
        // else sees the opposite.
        val owner = data.uid == SaveMessage.getLoginUid(this)
        projectdetails_owner_bar.visibility = if (owner) View.VISIBLE else View.GONE
        projectdetails_visitor_bar.visibility = if (owner) View.GONE else View.VISIBLE
        projectdetails_collect.visibility = if (owner) View.GONE else View.VISIBLE
        // Status 1 or 3 offers editing; every other status offers re-publishing through the same
        // release screen.
        projectdetails_edit.text = if (data.project_status == 1 || data.project_status == 3) "编辑" else "重新发布"
    }

    /** Picks one of the project's tasks to stop (1) or extend (2). */
    private fun pickTask(type: Int) {
        // The task list is fetched again on each tap rather than taken from mProjectDetailsBean;
        // type goes to TypeWorkDialog unchanged.
        NetWork.getProjectWorks(this, projectid, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val works = Gson().fromJson(resultData, ProjectWorkBean::class.java).data
                // Declared before it is built so the callback below can hand this same dialog to
                // the listener; the !! needs back to run only after the constructor has returned.
                var dialog: TypeWorkDialog? = null
                dialog = TypeWorkDialog(this@ProjectDetailsActivity, works, object : TypeWorkDialog.Backdata {
                    override fun back(id: String, enabledType: Int) {
                        // The Int argument is ignored; calling this reloads the page through
                        // initData.
                        val reload: (Int) -> Unit = { initData() }
                        // enabledType, not the type the dialog was opened with, decides the
                        // action: 1 stops the picked task, anything else extends it, and the
                        // matching button is passed as the clicked view.
                        val button = findViewById<TextView>(if (enabledType == 1) R.id.projectdetails_stop else R.id.projectdetails_extend)
                        if (enabledType == 1) {
                            StopFindClickListener(this@ProjectDetailsActivity, id, reload, dialog!!).onClick(button)
                        } else {
                            ExtendTimeClickListener(this@ProjectDetailsActivity, id, reload, dialog!!).onClick(button)
                        }
                    }
                }, type)
                dialog.findViewById<View>(R.id.close).setOnClickListener(CancelClickListener(dialog))
                dialog.show()
            }

            override fun doError(msg: String?) {
                toast(msg.toString())
            }

            override fun doResult() {
            }
        })
    }
}
