/*
 * Lets a user submit a team certification and see its current review state. initData asks
 * NetWork.getstatus for the user's certification, and bindView uses the distinction and auth_state
 * values to show either a status panel or the editable form. The team members live in
 * mTeamMemberList, which the list adapter displays, onActivityResult edits by matching tags, and
 * commit serializes to JSON. Each path that changes that list then notifies the adapter, toggles
 * the empty-state view and re-runs checkCanCommit, which enables the submit button only when the
 * required fields and at least one member are present.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.AddTeamMemberBeabAdapter
import com.dorsabex.htmusic.mymodule.bean.AddTeamMembersBean
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.CertificationBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SimpleTextWatcher
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.ToastUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_group_authentication.*

import okhttp3.Headers

import java.util.UUID
import java.util.concurrent.TimeUnit

class GroupAuthenticationActivity : StandardUiActivity() {

    /**
     * Each entry is identified by its tag, not by its position, when edit results come back from
     * AddTeamMembersActivity. Members copied from a previous submission get a random UUID as their
     * tag.
     */
    var mTeamMemberList: ArrayList<AddTeamMembersBean.DataBean> = arrayListOf()
    var mTeamMemberAdapter: AddTeamMemberBeabAdapter? = null

    companion object {
        /**
         * One request code is used both for adding a new member and for editing a tapped one.
         * onActivityResult compares the result code with 17 or 18 to tell a delete from a save.
         */
        const val REQUEST_ADD_TEAMER = 1
        const val RESULT_DELETE = 17
        const val RESULT_SAVE = 18
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_group_authentication
    }

    override fun initView() {
        setTitleText("团队认证")
        onViewClick()
        mTeamMemberAdapter = AddTeamMemberBeabAdapter(mTeamMemberList, this)
        lv.setAdapter(mTeamMemberAdapter)
        // The tapped member is sent as "param". If the bean that comes back keeps the same tag,
        // saveMember updates that row in place instead of appending it.
        lv.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var bean = mTeamMemberList.get(position)
                var intent = Intent(this@GroupAuthenticationActivity, AddTeamMembersActivity::class.java)
                intent.putExtra("param", bean)
                startActivityForResult(intent, REQUEST_ADD_TEAMER)
            }
        })
    }

    override fun initEvent() {
        // One watcher is shared by all four fields, so a change in any of them re-evaluates
        // whether submit is enabled.
        var mTextWatcher = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanCommit()
            }
        }
        name_ed!!.addTextChangedListener(mTextWatcher)
        head_name!!.addTextChangedListener(mTextWatcher)
        phone!!.addTextChangedListener(mTextWatcher)
        idcard.addTextChangedListener(mTextWatcher)

    }

    override fun initData() {
        getTeamCertification()
    }

    /**
     * Parses the response as a CertificationBean. bindView runs only when code equals
     * BaseBean.CODE_SUCCESS; otherwise the server message is shown. doResult is left empty.
     */
    private fun getTeamCertification() {
        NetWork.getstatus(this, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doNext(resultData: String, headers: Headers?) {
                var bean = Gson().fromJson<CertificationBean>(resultData, CertificationBean::class.java)
                if (bean.code == BaseBean.CODE_SUCCESS) {
                    bindView(bean.data!!)
                } else {
                    toast(bean.msg)
                }
            }

            override fun doResult() {
            }

        })
    }

    /**
     * When distinction is 2, the panel is chosen by auth_state: -1 shows a failure panel with the
     * reason and a modify button, 0 leaves the views as they are, 1 shows an under-review notice,
     * 2 shows success with the team and member names, and any other value shows the form. When
     * distinction is any other value, the form is shown together with a tip dialog.
     */
    private fun bindView(bean: CertificationBean.DataBean) {
        if (bean.user!!.distinction == 2) {
            when (bean.user!!.auth_state) {
                -1 -> {
                    ll_team_certification_msg!!.visibility = View.VISIBLE
                    ll_team_certification!!.visibility = View.GONE
                    iv_team_certification_img!!.setImageResource(R.mipmap.icon_identification_fail)
                    tv_team_certification_title!!.text = getString(R.string.cerification_fail)
                    tv_team_certification_line1!!.text = bean.auth!!.reason
                    btn_team_certification_modify!!.visibility = View.VISIBLE
                    // Pressing modify copies the rejected submission into the form and swaps the
                    // status panel for the form.
                    btn_team_certification_modify!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            bindData(bean)
                            ll_team_certification_msg!!.visibility = View.GONE
                            ll_team_certification!!.visibility = View.VISIBLE
                        }
                    })
                }
                0 -> {
                }
                1 -> {
                    ll_team_certification_msg!!.visibility = View.VISIBLE
                    ll_team_certification!!.visibility = View.GONE
                    iv_team_certification_img!!.setImageResource(R.mipmap.icon_identification_review)
                    tv_team_certification_title!!.text = getString(R.string.shengheing)
                    tv_team_certification_line1!!.text = getString(R.string.shengheing_tip)
                    btn_team_certification_modify!!.visibility = View.GONE
                }
                2 -> {
                    ll_team_certification_msg!!.visibility = View.VISIBLE
                    ll_team_certification!!.visibility = View.GONE
                    btn_team_certification_modify!!.visibility = View.GONE
                    iv_team_certification_img!!.setImageResource(R.mipmap.icon_identification_team)
                    tv_team_certification_title!!.text = getString(R.string.team_certification_success)
                    tv_team_certification_line1!!.text = getString(R.string.team_certification_success_tip1, bean.auth!!.name.toString() + "")
                    tv_team_certification_line2!!.text = getString(R.string.team_certification_success_tip2, bean.auth!!.realname)
                    // Each member becomes one line, made of the work type, four spaces and the
                    // name. For example, work_type "A" and name "B" give "A    B\n". The text is
                    // reassigned on every pass, so it ends up holding all members.
                    if (bean.auth!!.team_member != null && !bean.auth!!.team_member.isEmpty()) {
                        var buffer = StringBuffer()
                        for (item in bean.auth!!.team_member) {
                            buffer.append(item.work_type + "    ")
                            buffer.append(item.name)
                            buffer.append("\n")
                            tv_member!!.text = buffer
                        }
                    }
                }
                else -> {
                    ll_team_certification_msg!!.visibility = View.GONE
                    ll_team_certification!!.visibility = View.VISIBLE
                }
            }
        } else {
            ll_team_certification_msg!!.visibility = View.GONE
            ll_team_certification!!.visibility = View.VISIBLE
            var string = getString(R.string.wenxin_tip)
            DialogUtil.showDoubleBtnDialog(this, string, getString(R.string.group_certification_tip)) { }
        }
        // This runs after the branch above whatever its outcome. When is_auth is 3 and auth data
        // exists, the leader's name, phone and ID fields are prefilled and locked against editing.
        if (bean.user!!.is_auth == 3 && bean.auth != null) {
            head_name.setText(bean.auth!!.realname)
            phone.setText(bean.auth!!.phone)
            idcard.setText(bean.auth!!.number)
            head_name.isEnabled = false
            phone.isEnabled = false
            idcard.isEnabled = false
        }
    }

    /**
     * Fills the form from the earlier submission. Each member gets a new random tag so later edit
     * results can be matched back to it, and is appended to whatever is already in
     * mTeamMemberList.
     */
    private fun bindData(bean: CertificationBean.DataBean) {
        name_ed!!.setText(bean.auth!!.name)
        head_name!!.setText(bean.auth!!.realname)
        phone!!.setText(bean.auth!!.phone)
        idcard!!.setText(bean.auth!!.number)
        for (item in bean.auth!!.team_member!!) {
            var member = AddTeamMembersBean.DataBean()
            member.tag = UUID.randomUUID().toString()
            member.name = item.name
            member.phonenumber = item.phone
            member.type = item.work_type
            mTeamMemberList.add(member)
        }
        mTeamMemberAdapter?.notifyDataSetChanged()
        checkListEmpty()
        checkCanCommit()
    }

    private fun onViewClick() {
        //发布按钮
        RxView.clicks(team_release_rl).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(o: Any) {
                commit()
            }
        })

        RxView.clicks(add_team_members).throttleFirst(1, TimeUnit.SECONDS)
        // A plain click listener opens the member editor with no "param" extra, so whatever it
        // returns is appended as a new member.
        add_team_members!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent = Intent(this@GroupAuthenticationActivity, AddTeamMembersActivity::class.java)

                startActivityForResult(intent, REQUEST_ADD_TEAMER)
            }

        })
    }

    fun checkCanCommit() {
        var headName = head_name.text.toString()
        var headIdNumber = idcard.text.toString()
        var teamName = name_ed!!.text.toString()
        // For example, when all three fields are filled but the member list is empty, the button
        // stays disabled. The phone field is watched but is not part of this test.
        team_release_rl!!.isEnabled = headName.isNotEmpty() && headIdNumber.isNotEmpty() && teamName.isNotEmpty() && mTeamMemberList.isNotEmpty()
    }

    /**
     * 提交数据
     */
    private fun commit() {

        // The member list is sent as a JSON array string along with the leader's phone, name, ID
        // number and the team name.
        var teamMemberString = Gson().toJson(mTeamMemberList)
        var headPhone = phone.text.toString()
        var headName = head_name.text.toString()
        var headIdNumber = idcard.text.toString()
        var teamName = name_ed!!.text.toString()

        NetWork.getteam(this, headPhone, headName, headIdNumber, teamName, teamMemberString, object : NetWork.TokenCallBack {
            override fun doResult() {
            }

            override fun doNext(resultData: String, headers: Headers) {
                var bean = Gson().fromJson<BaseBean>(resultData, BaseBean::class.java)
                // On success the server message is shown and the screen closes. On failure only
                // the message is shown and the form stays open for another try.
                if (bean.isSuccess) {
                    toast(bean.msg)
                    finish()
                } else {
                    toast(bean.msg)
                }
            }

            override fun doError(msg: String) {
                toast(msg)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result 17 removes the returned member and result 18 updates or adds it. Any other
        // result, or a missing intent, leaves the list unchanged, but the views are refreshed
        // anyway.
        if (requestCode == REQUEST_ADD_TEAMER) {
            if (resultCode == RESULT_DELETE && data != null) {
                var param = data.getSerializableExtra("param") as AddTeamMembersBean.DataBean
                deleteMember(param)
            } else if (resultCode == RESULT_SAVE && data != null) {
                var param = data.getSerializableExtra("param") as AddTeamMembersBean.DataBean
                saveMember(param)
            }
            mTeamMemberAdapter?.notifyDataSetChanged()
            checkListEmpty()
            checkCanCommit()
        }
    }

    private fun checkListEmpty() {
        if (mTeamMemberList.isEmpty()) {
            not_members!!.visibility = View.VISIBLE
            lv!!.visibility = View.GONE

        } else {
            not_members!!.visibility = View.GONE
            lv!!.visibility = View.VISIBLE
        }
    }

    /**
     * Matches by tag. On the first match, the name, phone number and type are overwritten on the
     * existing entry. With no match, the bean is appended as a new member.
     */
    private fun saveMember(bean: AddTeamMembersBean.DataBean) {
        var containsTag = false
        for (item in mTeamMemberList) {
            if (item.tag == bean.tag) {
                containsTag = true
                item.name = bean.name
                item.phonenumber = bean.phonenumber
                item.type = bean.type
                break
            }
        }
        if (!containsTag) {
            mTeamMemberList.add(bean)
        }
    }

    /**
     * Removes the first entry whose tag matches the returned bean. When no tag matches, the list
     * is left as it is.
     */
    private fun deleteMember(bean: AddTeamMembersBean.DataBean) {
        var isFind = false
        var selectItem: AddTeamMembersBean.DataBean? = null
        for (item in mTeamMemberList) {
            if (item.tag == bean.tag) {
                isFind = true
                selectItem = item
                break
            }
        }
        if (isFind)
            mTeamMemberList.remove(selectItem)
    }
}
