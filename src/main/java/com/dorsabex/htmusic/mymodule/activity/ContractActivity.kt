/*
 * Shows a contract in a WebView in one of two modes, chosen in initView by whether the intent
 * carries a signUpMusicansBean. In agree mode the HTML comes straight from the "content" extra and
 * the button only returns result 1301. In sign-up mode initData sends the bean's ids with a
 * digits-only money and creation_days to getcontracttext and renders the returned contract, then
 * the button calls createContract. The send button is enabled only while cb_composition is
 * checked, and isAgreeMode and the extras must be set before onViewClick and initData read them.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Activity
import android.os.Build
import android.view.View
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.ContracBean
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.projectmodule.bean.SignUpMusicansBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.util.toast
import kotlinx.android.synthetic.main.activity_contract.*
import okhttp3.Headers
import java.util.regex.Pattern

/**
 * 关于合同
 */
class ContractActivity : StandardUiActivity() {

    internal var money: String? = ""
    internal var project_title: String? = ""
    internal var title: String? = ""
    internal var creation_days: String? = ""
    internal var contract_sn: String? = ""
    var signUpMusicansBean: SignUpMusicansBean.DataBean = SignUpMusicansBean.DataBean()

    /**
     * Strips each character in this CJK range from creation_days, so "30天" becomes "30".
     */
    val REGEX_CHINESE = "[\u4e00-\u9fa5]"// 中文正则
    /**
     * Matches every non-digit; stripping money with it turns "1,500元" into "1500", and a decimal
     * point is dropped too, so "12.5" becomes "125".
     */
    val regEx = "[^0-9]"// 非数字正则


    /**
     * True when no signUpMusicansBean extra was passed; decides which branch initData and
     * onViewClick take.
     */
    var isAgreeMode: Boolean = false
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initEvent() {
        close.setOnClickListener {
            this.finish()
        }
    }

    override fun initView() {
        hideTitle(true)
        // The bean's presence alone selects sign-up mode; the four string extras are read only in
        // this branch and stay "" in agree mode.
        if (intent.getSerializableExtra("signUpMusicansBean") != null) {
            signUpMusicansBean =
                    intent.getSerializableExtra("signUpMusicansBean") as SignUpMusicansBean.DataBean
            money = intent.getStringExtra("money")
            project_title = intent.getStringExtra("project_title")
            title = intent.getStringExtra("title")
            creation_days = intent.getStringExtra("creation_days")
            isAgreeMode = false
        } else {
            isAgreeMode = true
            send_contract_btn.text = "同意签约"
        }
        // onViewClick has to run after isAgreeMode is set above, because it installs a different
        // click handler for each mode.
        initWebView()
        onViewClick()
        // Ties the send button's enabled state to the checkbox, so a click handler installed later
        // still cannot fire until the box is checked.
        cb_composition.setOnCheckedChangeListener { buttonView, isChecked ->
            send_contract_btn.isEnabled = isChecked
        }
    }

    fun initWebView() {
        val settings = wb_notice.settings
        // JavaScript is switched on for the contract HTML loaded later.
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true     //显示放大缩小按钮
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.displayZoomControls = false
        wb_notice.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        settings.defaultTextEncodingName = "UTF-8"
        settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= 19) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }
    }

    override fun initData() {
        if (isAgreeMode) {
            // With "show" true the contract is view-only: the button is removed and the notice row
            // is hidden but keeps its space.
            if (intent.getBooleanExtra("show", false)) {
                send_contract_btn.visibility = View.GONE
                ll_notice.visibility = View.INVISIBLE
            }

            // A null base URL means relative links in the content are not resolved against any
            // site.
            wb_notice.loadDataWithBaseURL(
                    null,
                    intent.getStringExtra("content"), "text/html", "UTF-8", null
            )
        } else {
            // Relies on initView having read money and creation_days, since these matchers are
            // built on them.
            val p = Pattern.compile(regEx)
            val m = p.matcher(money)
            val p1 = Pattern.compile(REGEX_CHINESE)
            val m1 = p1.matcher(creation_days)
            val params = HttpParams()
            params.put("uid", signUpMusicansBean.uid.toString())
            params.put("musician_id", signUpMusicansBean.sea_member.uid.toString())
            params.put("project_id", signUpMusicansBean.project_id.toString())
            params.put("work_type_id", signUpMusicansBean.work_type_id.toString())
            params.put("money", m.replaceAll("").trim().toString())
            params.put("creation_days", m1.replaceAll(""))

            NetWork.getcontracttext(this, params, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val contracBean = JSON.parseObject(resultData, ContracBean::class.java)
                    wb_notice.loadDataWithBaseURL(
                            null,
                            contracBean.data.content, "text/html", "UTF-8", null
                    )
                    // Keeps the serial number from the server's response alongside the rendered
                    // text.
                    contract_sn = contracBean.data.contract_sn
                }

                override fun doResult() {

                }

                override fun doError(msg: String) {
                    toast(msg)
                }
            })
        }
    }

    private fun onViewClick() {
        if (isAgreeMode) {
            send_contract_btn.setOnClickListener {
                // Result code 1301 tells the caller the user agreed; no request is sent in this
                // mode.
                setResult(1301)
                this.finish()
            }
        } else {
            var userBean = UserInfo()
            // The matchers are built once and reused on every click; replaceAll resets a matcher
            // before replacing, so repeated clicks give the same strings.
            val p = Pattern.compile(regEx)
            val m = p.matcher(money)
            val p1 = Pattern.compile(REGEX_CHINESE)
            val m1 = p1.matcher(creation_days)
            UserInfoUtil.getMyUserInfo(this, object : UserInfoUtil.UserCallBack {
                override fun doNext(t: UserInfo?) {

                    // The send button gets no click handler until user info with data arrives, so
                    // a failed or empty lookup leaves it inert.
                    if (t?.data != null) {
                        RxBus.getDefault().post("resetData")
                        userBean = t

                        send_contract_btn.setOnClickListener {

                            // The logged-in user's id goes in as the sender and the musician's uid
                            // as the receiver; creation_days is parsed to an Int, so "30天" is sent
                            // as 30.
                            NetWork.createContract(
                                    this@ContractActivity,
                                    signUpMusicansBean.project_id,
                                    signUpMusicansBean.project_task_id,
                                    signUpMusicansBean.work_type_id,
                                    signUpMusicansBean.id,
                                    userBean.data.id,
                                    signUpMusicansBean.sea_member.uid,
                                    m.replaceAll("").trim().toString(),
                                    m1.replaceAll("").toInt(),
                                    "发个协议",
                                    object : NetWork.TokenCallBack {
                                        override fun doNext(resultData: String, headers: Headers) {
                                            toast(
                                                    Gson().fromJson(
                                                            resultData,
                                                            BaseBean::class.java
                                                    ).msg
                                            )
                                            // RESULT_OK tells the caller the contract was sent.
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }

                                        override fun doResult() {

                                        }

                                        override fun doError(msg: String) {
                                            toast(msg)
                                        }
                                    }
                            )
                        }
                    }
                }
            })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_contract
    }
}
