/*
 * Shows the personal identity verification screen in one of two modes. If the intent carries a
 * CertificationBean whose user.is_auth is 3, a finished panel shows the stored real name and ID
 * number; otherwise the input form is shown. Submitting checks that the name and ID number are not
 * empty, calls NetWork.getpersonal, toasts the server's message and closes. The ok button reads
 * the same certificationBean set in initView: it either just closes, or forwards the extras to
 * GroupAuthenticationActivity.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.CertificationBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.toast

import java.util.concurrent.TimeUnit

import okhttp3.Headers

/**
 * 类功能描述： 个人认证
 */

class PersonalAuthenticationActivity : StandardUiActivity() {
    /**
     * Stays null when the activity is started without the extra; then neither panel's visibility
     * is changed, and the ok handler takes the group-verification path.
     */
    var certificationBean: CertificationBean? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_personal_authentication
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        setTitleText("个人认证")
        if (intent.getSerializableExtra("certificationBean") != null) {
            certificationBean = intent.getSerializableExtra("certificationBean") as CertificationBean
            // The bean is assumed to carry data.user; nothing here checks it for null.
            val user = certificationBean!!.data.user
            // is_auth equal to 3 picks the finished view and hides the input form; any other value
            // shows the form.
            if (user.is_auth == 3) {
                (findViewById(R.id.personal_authentication_through_rl) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(R.id.personal_authentication_rl) as RelativeLayout).visibility = View.GONE
                (findViewById(R.id.through_name_tv) as TextView).text = "真实姓名: " + certificationBean!!.data.auth.realname
                (findViewById(R.id.idcard_tv) as TextView).text = "身份证号: " + certificationBean!!.data.auth.number
                // With team_state 3 the button just reads as an acknowledgement, matching the ok
                // handler, which then only closes the screen; any other value labels it as an
                // upgrade to team verification.
                if (certificationBean?.data?.team_state == 3){
                    (findViewById(R.id.ok)as TextView).text = "好的"
                }else{
                    (findViewById(R.id.ok)as TextView).text = "升级为团队认证"
                }
            } else {
                (findViewById(R.id.personal_authentication_rl) as RelativeLayout).visibility = View.VISIBLE
            }
        }
        onViewClick()
    }

    private fun onViewClick() {
        RxView.clicks(findViewById(R.id.release_rl)).throttleFirst(2, TimeUnit.SECONDS)
        (findViewById(R.id.release_rl) as RelativeLayout).setOnClickListener { view -> commit() }
        // throttleFirst lets only the first tap in each 2-second window through, so a double tap
        // cannot open the next screen twice.
        RxView.clicks(findViewById(R.id.ok)).throttleFirst(2, TimeUnit.SECONDS).subscribe { o ->
            if (certificationBean != null && certificationBean!!.data != null && certificationBean!!.data!!.team_state == 3){
                finish()
            }else {
                // Passes this activity's own extras along, including the CertificationBean when
                // one was given, then closes so Back skips this screen.
                goActivity(GroupAuthenticationActivity::class.java, intent.extras)
                finish()
            }
        }

    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    private fun commit() {
        // The phone number is sent as entered; it is not checked, even when empty.
        val phone = (findViewById(R.id.phone_ed) as EditText).text.toString()
        var realName = (findViewById(R.id.name_ed) as EditText).text.toString()
        // Only emptiness is checked, so a name of spaces passes and is sent.
        if (realName.length == 0) {
            toast(R.string.pls_input_realname)
            return
        }
        var idNumber = (findViewById(R.id.idcard_ed) as EditText).text.toString()
        if (idNumber.length == 0) {
            toast(R.string.pls_input_id)
            return
        }
        NetWork.getpersonal(this, phone, realName, idNumber, object : NetWork.TokenCallBack {

            // On success the response is parsed as BaseBean, its msg is shown and the screen
            // closes.
            override fun doNext(resultData: String, headers: Headers?) {
                toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                finish()
            }

            // On failure the screen stays open with the entered values, so the user can submit
            // again.
            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {

            }
        })
    }

}
