/*
 * Handles the sign-up button on the project details screen. A user who is not logged in is sent to
 * phone login and nothing else happens. Otherwise the certification check decides: certified users
 * open SignUpActivity with the project's id and uid, and others get a two-button prompt whose
 * confirm button opens FastAutActivity.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.os.Bundle
import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.util.DialogUtil

//立即报名
class CertifyClickListener(private val activity: ProjectDetailsActivity): View.OnClickListener {
    override fun onClick(v: View?) {

        if (!App.hasLogin()) {
            activity.goActivity(LoginByPhoneActivity::class.java)
            return
        }

        App.hasCertification {
            if (it) {
                val bundle = Bundle()
                // Both values go into the bundle as strings through toString().
                bundle.putString("project_id", activity.mProjectDetailsBean?.data!!.id.toString())
                bundle.putString("mId", activity.mProjectDetailsBean?.data!!.uid.toString())
                activity.goActivity(SignUpActivity::class.java, bundle)
            } else {
                DialogUtil.showDoubleBtnDialog(activity,
                        "温馨提示",
                        "完成认证，立即报名项目",
                        "忽略",
                        "立即认证",
                        R.color.not_choose_color,
                        R.color.quanyue_color) {
                    // Here it is the prompt's button result, not the certification flag of the
                    // outer lambda, and only true navigates.
                    if (it) {
                        activity.goActivity(FastAutActivity::class.java)
                    }
                }
            }
        }
    }
}
