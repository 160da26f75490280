/*
 * Lets the user add or edit one team member and hands the result back to the launching screen
 * instead of storing it. A serialized member in the "param" extra switches the screen to edit
 * mode, prefilling the fields and showing the delete control. Save returns RESULT_SAVE and delete
 * returns RESULT_DELETE, each with a member under "param", and then finishes.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.AddTeamMembersBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.toast
import kotlinx.android.synthetic.main.activity_addteammembers.*
import java.util.UUID

class AddTeamMembersActivity : StandardUiActivity() {

    /**
     * Null in add mode and set only from the launching intent in edit mode. Its tag is what ties a
     * returned member to the existing entry.
     */
    private var mCurrentMember: AddTeamMembersBean.DataBean? = null
    override fun setLayoutId(): Int = R.layout.activity_addteammembers

    override fun initView() {
        setTitleText("添加成员")
        val rightButton = findViewById<Button>(R.id.rightButton)
        rightButton.text = "保存"

        if (intent.getSerializableExtra("param") != null) {
            mCurrentMember = intent.getSerializableExtra("param") as AddTeamMembersBean.DataBean
            name_ed.setText(mCurrentMember!!.name)
            type_ed.setText(mCurrentMember!!.type)
            phone_ed.setText(mCurrentMember!!.phonenumber)
            delect_members.visibility = View.VISIBLE
            setTitleText("编辑成员")
        }

        onViewClick()
    }

    private fun onViewClick() {
        rightButton.setOnClickListener {
            saveMember()
        }

        delect_members.setOnClickListener {
            // The delete result carries only the tag, with name, type and phone left unset, so the
            // caller can identify the member only by tag.
            var member = AddTeamMembersBean.DataBean()
            if (mCurrentMember != null) {
                member.tag = mCurrentMember!!.tag
            }
            var intent = Intent()
            intent.putExtra("param", member)
            setResult(GroupAuthenticationActivity.RESULT_DELETE, intent)
            finish()
        }
    }

    /**
     * 保存成员
     * */
    private fun saveMember() {
        val name = name_ed.text.toString()
        val type = type_ed.text.toString()
        val phoneNumber = phone_ed.text.toString()
        if (name.isNotEmpty() && type.isNotEmpty() && phoneNumber.isNotEmpty()) {
            var member = AddTeamMembersBean.DataBean()
            // Editing keeps the original tag so the caller can replace the existing member. A new
            // member gets a random UUID instead, so separate additions do not share a tag.
            if (mCurrentMember != null) {
                member.tag = mCurrentMember!!.tag
            } else {
                member.tag = UUID.randomUUID().toString()
            }
            member.name = name
            member.type = type
            member.phonenumber = phoneNumber
            var intent = Intent()
            intent.putExtra("param", member)
            setResult(GroupAuthenticationActivity.RESULT_SAVE, intent)
            finish()
        } else {
            toast(R.string.pls_input_info)
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
}
