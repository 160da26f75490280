/*
 * Fetches the project's tasks, keeps only those with task_status 3, and shows each as a row in
 * signup_tasks, with works holding the same tasks in the same order. Submit reads which rows are
 * ticked and checks the form. It then sends one EnrollBean per ticked task as a single JSON array
 * and closes the screen when the server accepts it.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.widget.CheckBox
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.projectmodule.bean.EnrollBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectWorkBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.toast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_sign_up.*
import okhttp3.Headers

/**
 * A musician signs up for a project: picks the recruiting tasks, quotes a price and the days the work takes,
 * adds a remark and sends one sign-up a task.
 */
class SignUpActivity : StandardUiActivity() {
    private var projectId = ""
    /**
     * Sent as require_id on every sign-up; empty when the extra is absent.
     */
    private var mId = ""
    /**
     * Index i here must match child i of signup_tasks, since submit pairs them by position.
     */
    private val works = ArrayList<ProjectWorkBean.DataBean>()

    override fun setLayoutId(): Int = R.layout.activity_sign_up

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initView() {
        setTitleText("报名")
        projectId = intent.getStringExtra("project_id") ?: ""
        mId = intent.getStringExtra("mId") ?: ""
        signup_tasks.setChoiceMode(false)
    }

    override fun initData() {
        NetWork.getProjectWorks(this, projectId, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // Both are cleared together so a reload cannot leave old rows out of step with
                // works.
                works.clear()
                signup_tasks.removeAllViews()
                // Only the tasks still recruiting can be signed up for.
                Gson().fromJson(resultData, ProjectWorkBean::class.java).data.filter { it.task_status == 3 }.forEach {
                    works.add(it)
                    signup_tasks.insert(signup_tasks.childCount, it.title)
                }
            }

            override fun doError(msg: String?) {
                toast(msg.toString())
            }

            override fun doResult() {
            }
        })
    }

    override fun initEvent() {
        signup_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        // A task counts as chosen when the CheckBox at its index is ticked.
        val chosen = works.filterIndexed { index, _ -> (signup_tasks.getChildAt(index) as CheckBox).isChecked }
        val money = signup_money.text.toString().trim()
        val days = signup_days.text.toString().trim()
        // Checks run in order and stop at the first gap; the remark may be empty.
        when {
            chosen.isEmpty() -> toast("请选择报名的工种")
            money.isEmpty() -> toast("请填写报价")
            days.isEmpty() -> toast("请填写创作天数")
            else -> {
                // Every chosen task gets the same price, days and remark, so two ticked tasks send
                // a two-element array.
                val enroll = chosen.map {
                    EnrollBean().apply {
                        uid = SaveMessage.getLoginUid(this@SignUpActivity)
                        require_id = mId
                        project_id = projectId
                        project_task_id = it.task_id
                        this.money = money
                        creation_days = days
                        remark = signup_remark.text.toString().trim()
                    }
                }
                NetWork.getprojectunenroll(this, Gson().toJson(enroll), object : NetWork.TokenCallBack {
                    override fun doNext(resultData: String, headers: Headers?) {
                        // The server's msg is shown before the screen closes; on error the form
                        // stays filled for another try.
                        toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                        finish()
                    }

                    override fun doError(msg: String?) {
                        toast(msg.toString())
                    }

                    override fun doResult() {
                    }
                })
            }
        }
    }
}
