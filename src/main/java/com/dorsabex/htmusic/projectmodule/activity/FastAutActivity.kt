/*
 * Collects a user's quick-authentication details in six text fields and submits them with
 * NetWork.authFastauth. initData prefills the fields from the stored user info. The city comes
 * back from SelectCityActivity through onActivityResult, which also sets the province and city
 * ids. Work types are fetched once, picked in EditUserDialog, and kept as ids in workTypeIds with
 * joined titles in type_ed. Every text change runs updateReleaseEnabled, which turns the release
 * button on or off. Clicking release sends the field texts, the comma-joined ids and contactType.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.SelectCityActivity
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.mymodule.widget.EditUserDialog
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.BottomSelectionDialog
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.startActivityForResult
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_ast_authentication.*

import okhttp3.Headers

import org.apache.commons.lang3.tuple.ImmutablePair

class FastAutActivity:StandardUiActivity(), TextWatcher {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private val REQUEST_SELECT_CITY = 1
    /**
     * Contact type codes sent as contactType; the contact dialog maps indices 0, 1 and 2 to
     * NUMBER_QQ, NUMBER_WECHAT and NUMBER_WEIBO.
     */
    internal val NUMBER_QQ = 2
    internal val NUMBER_WECHAT = 3
    internal val NUMBER_WEIBO = 4


    /**
     * Defaults to NUMBER_QQ, so a submission carries the QQ code if neither the dialog nor the
     * prefill changes it.
     */
    var contactType = NUMBER_QQ
    /**
     * Set only by onActivityResult. The prefill in initData writes tv_city's text but not these
     * ids, so they stay empty unless a city is picked on this screen.
     */
    private var mCurrentProvinceId: String = ""
    private var mCurrentCityId: String = ""
    var dialog: BottomSelectionDialog? = null
    var dialogW: EditUserDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_ast_authentication
    }

    override fun initView() {
        setTitleText("快速认证")
        setLeftButtonImageView(R.mipmap.icon_login_close)
    }

    override fun initEvent() {
        // The chosen province, city and name arrive in onActivityResult.
        rl_city.setOnClickListener { startActivityForResult(SelectCityActivity::class.java, REQUEST_SELECT_CITY) }


        //选择工作类型
        RxView.clicks(type_rl)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { showWorkTypes() }
        //监听输入
        et_name.addTextChangedListener(this)
        // tv_city and type_ed are filled by code, not typing; setText still fires
        // afterTextChanged, so prefill and selection results also re-check the release button.
        tv_city.addTextChangedListener(this)
        type_ed.addTextChangedListener(this)
        weixin_ed.addTextChangedListener(this)
        name_ed.addTextChangedListener(this)
        idcard_ed.addTextChangedListener(this)

        //提交
        release.setOnClickListener {
            // Joins the selected ids with commas, e.g. ["3", "7"] gives "3,7"; an empty list gives
            // "".
            val buffer = StringBuffer()
            workTypeIds.forEachIndexed { index, s ->
                buffer.append(s)
                if (index != workTypeIds.size - 1) {
                    buffer.append(",")
                }
            }
            // The loading view is hidden again in doResult.
            showLoadingView()
            NetWork.authFastauth(this, name_ed.text.toString(), idcard_ed.text.toString(),
                    et_name.text.toString(), mCurrentProvinceId, mCurrentCityId, buffer.toString(),
                    "", weixin_ed.text.toString(), contactType, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    ToastUtil.showToast("认证成功")
                    // The activity closes only on success; on error the toast shows and all
                    // entries stay.
                    finish()
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {
                    hideLoadingView()
                }
            })
        }
        //选择联系方式
        call_type.setOnClickListener {
            // The dialog is built on the first click and kept; every click shows it.
            if (dialog == null) {
                // The entry order fixes the indices handled in onClick below: 0 is QQ, 1 is
                // WeChat, 2 is the Weibo id.
                val entrys = arrayOf<Map.Entry<String, Int>>(
                        ImmutablePair("QQ", getResColor(R.color.black)),
                        ImmutablePair("微信", getResColor(R.color.black)),
                        ImmutablePair("微博ID号", getResColor(R.color.black)))

                dialog = BottomSelectionDialog(this, entrys, object : BottomSelectionDialog.OnItemClick {
                    override fun onClick(index: Int) {
                        when (index) {
                            0 -> {
                                contactType = NUMBER_QQ
                                call_type.setText("QQ")
                                // QQ allows only digits, up to 11 characters. Switching type
                                // replaces the filters and input type but does not clear text
                                // already in weixin_ed.
                                weixin_ed.inputType = InputType.TYPE_CLASS_NUMBER
                                weixin_ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                                weixin_ed.hint = "请输入QQ号"
                            }
                            1 -> {
                                contactType = NUMBER_WECHAT
                                call_type.text = "微信"
                                weixin_ed.inputType = InputType.TYPE_CLASS_TEXT
                                weixin_ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                                weixin_ed.hint = "请输入微信号"
                            }
                            2 -> {
                                contactType = NUMBER_WEIBO
                                call_type.text = "微博ID号"
                                weixin_ed.inputType = InputType.TYPE_CLASS_TEXT
                                weixin_ed.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                                weixin_ed.hint = "请输入微博ID号"
                            }
                        }
                    }
                })
            }
            dialog?.show()
        }
    }

    override fun initData() {
        // Prefills the form from the current user's info; if data is null, nothing is filled.
        UserInfoUtil.getMyUserInfo(this, object : UserInfoUtil.UserCallBack {
            override fun doNext(info: UserInfo?) {
                if (info?.data != null) {
                    try {
                        et_name.setText(info?.data!!.nickname)
                        tv_city.setText(info?.data!!.city_name)
                        val buffer = StringBuffer()
                        if (info.data?.auth_work_type_text.isNotNullOrEmpty()) {
                            // auth_work_type_text is parsed as a JSON string array, and its titles
                            // are joined with "/", e.g. ["A", "B"] gives "A/B", the same format
                            // the dialog callback writes.
                            val list = Gson().fromJson<List<String>>(info.data?.auth_work_type_text, object : TypeToken<List<String>>() {
                            }.type)
                            list.forEachIndexed { index, s ->
                                buffer.append(s)
                                if (index + 1 != list.size) {
                                    buffer.append("/")
                                }
                            }
                        }
                        // The !! throws if auth_work_type is null. The empty catch then silently
                        // skips the rest of the prefill, including type_ed and the contact fields.
                        val split = info.data!!.auth_work_type!!
                        // "3,7" becomes ["3", "7"]. These ids become the preselection for the
                        // dialog and the value sent on submit.
                        workTypeIds = if (split.isNotNullOrEmpty()) ArrayList(split.split(",")) else ArrayList()
                        type_ed.setText(buffer.toString())
                        // QQ wins if both contacts are set. When a stored contact exists, its row
                        // and field are hidden, but weixin_ed keeps the text, so it is still
                        // submitted and counts toward enabling release.
                        if (info.data.qq_contact.isNotNullOrEmpty()) {
                            contactType = NUMBER_QQ
                            call_type.text = "QQ"
                            weixin_ed.setText(info.data.qq_contact)
                            rl_contact.visibility = View.GONE
                            weixin_ed.visibility = View.GONE
                        } else if (info.data.wx_contact.isNotNullOrEmpty()) {
                            contactType = NUMBER_WECHAT
                            call_type.text = "微信"
                            weixin_ed.setText(info.data.wx_contact)
                            rl_contact.visibility = View.GONE
                            weixin_ed.visibility = View.GONE
                        } else {
                            weixin_ed.visibility = View.VISIBLE
                            rl_contact.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        })
    }

    /**
     * Ids of the selected work types. Set by the prefill or the dialog callback, given to
     * EditUserDialog as the current selection, and comma-joined on submit.
     */
    internal var workTypeIds = ArrayList<String>()
    /**
     * Cache of the fetched work types; the network is asked only while it is empty.
     */
    private var workTypes = ArrayList<TypeWorkBean.DataBean>()
    /**
     * Built from workTypes in the same order, with title and work_type_id, which is the form
     * EditUserDialog takes.
     */
    private var workTypeChoices = ArrayList<ItemListConditionBean.DataBean.WorkTypeBean>()
    private var stylids = ArrayList<String>()

    private fun showWorkTypes() {
        // If the fetch fails or returns no items, the cache stays empty, so the next click fetches
        // again.
        if (workTypes.size == 0) {
            showLoadingView()
            NetWork.getworktype(this, null, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    // Parsed with fastjson, while the prefill uses Gson.
                    val bean = JSON.parseObject(resultData, TypeWorkBean::class.java)
                    workTypes.clear()
                    workTypes.addAll(bean.data)
                    // Rebuilt alongside workTypes so both lists hold the same items in the same
                    // order.
                    workTypeChoices.clear()
                    for (workType in bean.data) {
                        val choice = ItemListConditionBean.DataBean.WorkTypeBean()
                        choice.title = workType.title
                        choice.work_type_id = workType.id
                        workTypeChoices.add(choice)
                    }
                    // The dialog opens only after a successful fetch; on error only the toast
                    // shows.
                    showWorkTypeDialog()
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {
                    hideLoadingView()
                }
            })
        } else {
            showWorkTypeDialog()
        }
    }

    private fun showWorkTypeDialog() {
        // A new dialog is created on every open, given the current workTypeChoices and workTypeIds.
        dialogW = EditUserDialog(this, workTypeChoices, workTypeIds, "dialogW", object : EditUserDialog.EditUserDialogBack {
            override fun back(ids: ArrayList<String>, titles: ArrayList<String>) {
                // Replaces the selection with the dialog's ids, in place in the same list object.
                workTypeIds.clear()
                workTypeIds.addAll(ids)
                val buffer = StringBuffer()
                titles.forEachIndexed { index, s ->
                    buffer.append(s)
                    if (index + 1 != titles.size) {
                        buffer.append("/")
                    }
                }
                // Writing type_ed fires its watcher, so the release button is re-checked.
                type_ed.setText(buffer.toString())
            }
        })
        dialogW?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results with no data leave the current city and ids unchanged.
        if (requestCode == REQUEST_SELECT_CITY && resultCode == Activity.RESULT_OK && data != null) {
            mCurrentProvinceId = data.getStringExtra("provinceId")
            mCurrentCityId = data.getStringExtra("cityId")
            tv_city.setText(data.getStringExtra("cityName"))
        }
    }

    /**
     * Changes state only on a transition. When enabled, it disables if any of the six fields is
     * empty. When disabled, it enables once all six are non-empty. E.g. clearing idcard_ed
     * disables the button, and refilling it re-enables it if the other five have text.
     */
    fun updateReleaseEnabled() {
        if (release.isEnabled) {
            if (et_name.text.toString().isEmpty() ||
                    tv_city.text.toString().isEmpty() ||
                    type_ed.text.toString().isEmpty() ||
                    weixin_ed.text.toString().isEmpty() ||
                    name_ed.text.toString().isEmpty() ||
                    idcard_ed.text.toString().isEmpty()) {
                release.isEnabled = false
            }
        } else {
            if (et_name.text.toString().isNotNullOrEmpty() &&
                    tv_city.text.toString().isNotNullOrEmpty() &&
                    type_ed.text.toString().isNotNullOrEmpty() &&
                    weixin_ed.text.toString().isNotNullOrEmpty() &&
                    name_ed.text.toString().isNotNullOrEmpty() &&
                    idcard_ed.text.toString().isNotNullOrEmpty()) {
                release.isEnabled = true
            }
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs for every change in any of the six watched fields, both typed and set by code.
     */
    override fun afterTextChanged(s: Editable?) {
        updateReleaseEnabled()
    }

    /**
     * Other keys go to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key opens a confirmation once (on key down), and only confirming finishes the
        // activity.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the down and up events are consumed, so the default back handling never runs
            // and the confirm button is the only exit here.
            if (event.action == KeyEvent.ACTION_DOWN) BaseConfirmDialog.newInstance()
                    .title("确定退出编辑吗？")
                    .content("退出后，您编辑的内容将不会保存")
                    .confirmText("退出")
                    .cancelText("取消")
                    .showDialog(this, object : BaseConfirmDialog.onBtClick {
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {

                        }
                    })
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    var result: String = ""

}
