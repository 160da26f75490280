/*
 * Shows the chosen sign-up's musician, work type, price and days, then passes them on to
 * ContractActivity. When that screen reports success, this one reports RESULT_OK to its own caller
 * and closes. The next button reads bean, so initView must have filled it before the tap.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Activity
import android.content.Intent
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.SignUpMusicansBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import kotlinx.android.synthetic.main.activity_send_contract.*

/**
 * 发送协议: the sign-up a recruiter selected (extra "param"), with the musician's quote and days; next opens the
 * contract made from them (ContractActivity), and sending it there closes this screen too.
 */
class SendContractActivity : StandardUiActivity() {
    // Set from the "param" extra in initView. Because it is lateinit, reading it before then
    // throws.
    private lateinit var bean: SignUpMusicansBean.DataBean

    override fun setLayoutId(): Int = R.layout.activity_send_contract

    override fun initView() {
        setTitleText("发送协议")
        // The cast throws if the extra is missing or is not a DataBean.
        bean = intent.getSerializableExtra("param") as SignUpMusicansBean.DataBean
        tv_musician.text = bean.sea_member.nickname
        tv_work_type.text = bean.work_type.title
        tv_money.text = "¥" + bean.money
        tv_days.text = bean.creation_days + "天"
    }

    override fun initData() {}

    override fun initEvent() {
        btn_next.setOnClickListener {
            val intent = Intent(this, ContractActivity::class.java)
            intent.putExtra("signUpMusicansBean", bean)
            // These are the shown texts, so they keep their decorations, e.g. "¥500" for "money"
            // and "7天" for "creation_days".
            intent.putExtra("money", tv_money.text.toString())
            intent.putExtra("title", bean.work_type.title)
            intent.putExtra("creation_days", tv_days.text.toString())
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the contract screen closes this one and passes RESULT_OK back. A
        // cancel leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
}
