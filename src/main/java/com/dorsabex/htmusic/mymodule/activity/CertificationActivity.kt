/*
 * Shows the user's identity-verification state as two buttons, personal and team, that each open
 * their own authentication screen. Each time the screen resumes, getAuthInfo fetches the status,
 * parses it into certificationBean and restyles the buttons from it. A tap hands the current bean
 * to the chosen screen, so what that screen receives depends on the latest finished request. A
 * user whose profile is unfinished gets a dialog that either closes this screen or opens profile
 * editing.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity
import com.dorsabex.htmusic.mymodule.bean.CertificationBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog
import okhttp3.Headers

class CertificationActivity : StandardUiActivity() {

    /**
     * Filled on each successful status response and serialized into the bundle for both
     * authentication screens; it stays null until the first response arrives, so an early tap
     * passes null.
     */
    var certificationBean: CertificationBean? = null

    override fun initView() {
        setTitleText("身份认证")
        // Click listeners are attached once here, and they read certificationBean only when
        // tapped, so later refreshes are picked up without rebinding.
        onViewClick()

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_certification
    }

    override fun initData() {

        findViewById<TextView>(R.id.help).setOnClickListener {
            ActivityBuilder.openProtocolActivity(this@CertificationActivity, "auth_help")
        }


    }

    /**
     * Decision path: is_auth 0 shows the dialog; any other value first enables both buttons, and
     * only is_auth 3 can then mark one or both as verified. For example, is_auth 3, distinction 1,
     * auth_state 2 marks only the personal button; the team button stays enabled.
     */
    private fun getAuthInfo() {
        val activity = this@CertificationActivity
        NetWork.getstatus(this@CertificationActivity, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                certificationBean = JSON.parseObject(resultData, CertificationBean::class.java)
                // A missing data block leaves the buttons in whatever style they already had, so
                // the layout's defaults or the previous response's styling remain.
                if (certificationBean?.data == null) {
                    return
                }

                Log.e("is_auth", certificationBean!!.data.user.is_auth.toString())
                // Profile not completed yet: ask the user to fill it in first
                if (certificationBean!!.data.user.is_auth == 0) {
                    // The confirm slot carries the "取消" label, so onConfirm closes this screen and
                    // onCancel (labelled "去完善") opens profile editing.
                    BaseConfirmDialog.newInstance().title("温馨提示").content("还没有完善资料呢~")
                            .confirmText("取消").cancelText("去完善").showDialog(activity, object : BaseConfirmDialog.onBtClick {
                                override fun onConfirm() {
                                    finish()
                                }

                                override fun onCancel() {
                                    goActivity(EditUserInfoActivity::class.java, null)
                                }

                            })

                } else {
                    // Both buttons are reset to the enabled style first, so a result that no
                    // longer counts as verified undoes a verified style from an earlier resume.
                    setTvEnableStyle(findViewById<TextView>(R.id.personal_Certification), true)
                    setTvEnableStyle(findViewById<TextView>(R.id.group_Certification), true)
                    if (certificationBean!!.data.user.is_auth == 3) {

                        if (certificationBean!!.data.user.distinction == 1) {

                            if (certificationBean!!.data.user.auth_state == 2) {
                                findViewById<TextView>(R.id.personal_Certification).text = "已认证"
                                setTvEnableStyle(findViewById<TextView>(R.id.personal_Certification), false)
                                // Returning here skips the team checks below, because an approved
                                // personal verification needs no further changes.
                                return
                            }
                        }

                        // An approved team (distinction 2, auth_state 2) marks both kinds as verified and disables
                        // both buttons; a team under review or refused keeps the team button open.
                        if (certificationBean!!.data.user.distinction == 2 && certificationBean!!.data.user.auth_state == 2) {
                            findViewById<TextView>(R.id.personal_Certification).text = "已认证"
                            findViewById<TextView>(R.id.group_Certification).text = "已认证"
                            setTvEnableStyle(findViewById<TextView>(R.id.personal_Certification), false)
                            setTvEnableStyle(findViewById<TextView>(R.id.group_Certification), false)
                        } else if (certificationBean!!.data.user.distinction == 2) {
                            if (certificationBean!!.data.user.auth_state == 2) {
                                findViewById<TextView>(R.id.group_Certification).text = "已认证"
                                findViewById<TextView>(R.id.personal_Certification).text = "已认证"
                                setTvEnableStyle(findViewById<TextView>(R.id.group_Certification), false)
                            }
                        }
                    }

                }

            }

            override fun doResult() {

            }

            override fun doError(msg: String) {

            }

        })

    }

    override fun initEvent() {


    }

    /**
     * Changes only the background and text colour; the click listeners from onViewClick stay
     * attached in both states.
     */
    fun setTvEnableStyle(tv: TextView, enabled: Boolean) {
        if (enabled) {
            tv.setBackgroundResource(R.drawable.bg_btn_checked_r5)
            tv.setTextColor(Color.WHITE)
        } else {
            tv.setBackgroundResource(R.drawable.bg_btn_normal_r5)
            tv.setTextColor(getResColor(this@CertificationActivity, R.color.color_A0AAB4))
        }
    }


    private fun onViewClick() {
        findViewById<TextView>(R.id.personal_Certification).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("certificationBean", certificationBean)
            goActivity(PersonalAuthenticationActivity::class.java, bundle)

        }

        findViewById<TextView>(R.id.group_Certification).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("certificationBean", certificationBean)
            goActivity(GroupAuthenticationActivity::class.java, bundle)
        }

    }

    /**
     * Refetching on every resume refreshes the buttons after the user returns from profile editing
     * or either authentication screen.
     */
    override fun onResume() {
        super.onResume()
        getAuthInfo()
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }
}
