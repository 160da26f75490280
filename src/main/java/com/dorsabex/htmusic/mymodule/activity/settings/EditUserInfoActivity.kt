/*
 * Profile-editing screen that loads the signed-in user's data, lets the user change it through
 * pickers, dialogs and separate editor screens, and posts the whole profile back in one update
 * request. initData fills the views and the id lists from UserInfoUtil. Click handlers set up in
 * initView and initEvent open the city picker, the text and switch editors, the work-type and
 * style multi-select dialogs and the quotation dialogs. Editor results come back through
 * onActivityResult, keyed by request code, and are written straight into the TextViews, so those
 * views hold the current value of most fields. saveProfile then reads the views together with
 * workTypeIds, styleIds, quotations and the province and city ids, validates them in order and
 * sends them with NetWork.getupdate. Leaving with the back key asks for confirmation and discards
 * the edits.
 */
package com.dorsabex.htmusic.mymodule.activity.settings

import android.app.Dialog
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.SelectCityActivity
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.mymodule.widget.EditUserDialog
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.projectmodule.bean.TypeWorkBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.BudgetDialog
import com.dorsabex.htmusic.projectmodule.dynameic.widget.ItemWorkTypeD
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectWorkTypeDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.startActivityForResult
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog

import okhttp3.Headers

import java.util.concurrent.TimeUnit

/**
 * StandardUiActivity supplies navigationBar, showLoadingView and hideLoadingView, and declares the
 * initView, initData, initEvent, setLayoutId and isVisibilityBottomPlayer members overridden here.
 */
class EditUserInfoActivity : StandardUiActivity() {
    internal lateinit var cancel_rl: TextView
    internal lateinit var wm: WindowManager
    internal lateinit var dialog: Dialog
    internal lateinit var determine: TextView
    internal lateinit var mulrg_tag: MultiLineRadioGroup
    internal lateinit var inflate: View
    /**
     * Both quotation dialogs are created on first use and reused on later taps.
     */
    var selectWorkDialog: SelectWorkTypeDialog? = null
    var budgetDialog: BudgetDialog? = null
    /**
     * Set only by the initData callback and null until the profile request returns; initEvent
     * reads it through safe calls.
     */
    private var userInfos: UserInfo? = null
    /**
     * Both ids must be non-empty for saveProfile to get past its first check. initData sets them
     * from the profile, and the city picker result replaces them.
     */
    private var mCurrentProvinceId = ""
    private var mCurrentCityId = ""
    /**
     * Request code for SelectCityActivity. It differs from the 3204 to 3212 codes used for the
     * editor screens, so onActivityResult can tell the results apart.
     */
    private val REQUEST_SELECT_CITY = 1

    /**
     * One map per quotation row, with keys work_type, min_budget and max_budget. The same map
     * instance is handed to the row view and removed from here when the row is deleted.
     * saveProfile sends the list as cooperation_offer.
     */
    var quotations = arrayListOf<Map<String, String>>()
    /**
     * Scratch values for the quotation being built. showLayout copies them into a new map, so they
     * can be overwritten for the next row after each call.
     */
    var quoteWorkType: String = ""
    var quoteMinBudget: String = ""
    var quoteMaxBudget: String = ""

    /**
     * Selected work-type ids as strings. They are passed to EditUserDialog as the current
     * selection and replaced when it returns.
     */
    private var workTypeIds = arrayListOf<String>()
    /**
     * Cached condition lists from getmusiciansCondition. Entries in styles are WorkTypeBean
     * objects whose work_type_id holds the style_id, so one dialog type serves both lists.
     */
    private var workTypes = arrayListOf<ItemListConditionBean.DataBean.WorkTypeBean>()
    private var styles = arrayListOf<ItemListConditionBean.DataBean.WorkTypeBean>()
    var dialogS: EditUserDialog? = null
    var dialogW: EditUserDialog? = null
    /**
     * Selected style ids. They play the same role for the style dialog as workTypeIds does for
     * work types, and saveProfile converts each one with toInt().
     */
    private var styleIds = arrayListOf<String>()
    var result: String = ""
    private var selectedTagList = arrayListOf<TypeWorkBean.DataBean>()

    override fun initView() {
        setTitleText("编辑资料")
        showRightButton()
        setRightButtonText("保存")
        navigationBar.getRightButton().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // throttleFirst passes the first tap and drops further taps for two seconds, so a burst of
        // taps sends at most one save request.
        RxView.clicks(navigationBar.getRightButton()).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            saveProfile()
        }

        //心情
        RxView.clicks(findViewById<RelativeLayout>(R.id.type_rl_fg)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // Opens the style picker, loading the condition list first when the cache is empty.
            showStyle()
        }
        //工种
        RxView.clicks(findViewById<RelativeLayout>(R.id.type_rl)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showWorkTypes()
        }
        // Plain click listener without throttling. The picked city comes back in onActivityResult
        // under REQUEST_SELECT_CITY.
        findViewById<RelativeLayout>(R.id.rl_city).setOnClickListener {
            startActivityForResult(this@EditUserInfoActivity, SelectCityActivity::class.java, REQUEST_SELECT_CITY)
        }
    }

    override fun initData() {
        // The profile arrives through a callback, so every view below is filled only after it
        // returns. Until then the ids and lists keep their empty start values, and saveProfile
        // stops at the city check.
        UserInfoUtil.getMyUserInfo(this, object : UserInfoUtil.UserCallBack {
            override fun doNext(info: UserInfo?) {
                if (info?.data != null) {
                    // Posts the "resetData" event on the shared RxBus each time a profile with
                    // data arrives, before any view is filled.
                    RxBus.getDefault().post("resetData")
                    userInfos = info
                    if (userInfos != null) {
                        try {
                            findViewById<TextView>(R.id.et_name).text = userInfos!!.data.nickname
                            findViewById<TextView>(R.id.tv_city).text = userInfos!!.data.city_name
                            val is_show_sex = userInfos?.data?.is_show_sex()
                            // A sex value of 2 hides the whole sex row. A value of 1 shows "男",
                            // and any other value shows "女". The visibility label is 0 for "所有人可见"
                            // and anything else, including null, for "仅自己可见".
                            if (userInfos?.data?.sex == 2) {
                                findViewById<RelativeLayout>(R.id.sex_ed_layout).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.sex_ed).text = if (userInfos?.data?.sex == 1) "男" else "女"
                                // The hint label is also the visibility state. saveProfile maps
                                // "所有人可见" back to "0" and any other text to "1", so the same
                                // strings must be used here, in onActivityResult and in
                                // saveProfile.
                                findViewById<TextView>(R.id.sex_hint_text).text = if (is_show_sex == 0) "所有人可见" else "仅自己可见"
                            }

                            // The age row is shown only when age is non-empty and is neither "未知"
                            // nor "0"; otherwise the row is hidden. Its label follows the same
                            // 0-means-public rule as sex.
                            if (isNotNullOrEmpty(userInfos!!.data.age) && userInfos!!.data.age != "未知" && userInfos!!.data.age != "0") {
                                findViewById<TextView>(R.id.age_hint_text).text = if (userInfos?.data?.is_show_birthday() == 0) "所有人可见" else "仅自己可见"
                                findViewById<TextView>(R.id.age_ed).text = userInfos!!.data.age
                            } else {
                                findViewById<RelativeLayout>(R.id.age_ed_layout).visibility = View.GONE
                            }
                            //保存省市ID，提交时使用
                            mCurrentProvinceId = userInfos!!.data.province
                            mCurrentCityId = userInfos!!.data.city

                            //工种
                            val buffer = StringBuffer()
                            if (isNotNullOrEmpty(userInfos?.data?.auth_work_type_text)) {
                                val workTypeTitles = Gson().fromJson<List<String>>(userInfos?.data?.auth_work_type_text, object : TypeToken<List<String>>() {}.type)
                                workTypeTitles.forEachIndexed { index, s ->
                                    buffer.append(s)
                                    if ((index + 1) != workTypeTitles.size) {
                                        buffer.append("/")
                                    }
                                }
                            }
                            // auth_work_type is a comma-separated id list, e.g. "3,7" becomes
                            // ["3","7"]. saveProfile converts each entry with toInt(), so the
                            // entries must be numeric.
                            workTypeIds = if (isNotNullOrEmpty(userInfos!!.data.auth_work_type)) ArrayList(userInfos!!.data.auth_work_type!!.split(",")) else arrayListOf()
                            //心情
                            if (isNotNullOrEmpty(userInfos?.data?.style_ids)) {
                                // style_ids is a JSON array of strings, unlike auth_work_type,
                                // which is comma-separated. The parsed ids replace styleIds.
                                val savedStyleIds = Gson().fromJson<List<String>>(userInfos?.data?.style_ids, object : TypeToken<List<String>>() {}.type)
                                styleIds.clear()
                                styleIds.addAll(savedStyleIds)
                            }
                            // type_ed is written only here, after both id lists. It stays empty
                            // when there are no work-type titles.
                            findViewById<TextView>(R.id.type_ed).text = buffer.toString()

                            //风格
                            val buffer2 = StringBuffer()
                            if (isNotNullOrEmpty(userInfos?.data?.style_text)) {
                                val styleTitles = Gson().fromJson<List<String>>(userInfos?.data?.style_text, object : TypeToken<List<String>>() {}.type)
                                styleTitles.forEachIndexed { index, s ->
                                    buffer2.append(s)
                                    if ((index + 1) != styleTitles.size) {
                                        buffer2.append("/")
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.type_ed_fg).text = buffer2.toString()
                            findViewById<TextView>(R.id.weixin_ed).text = userInfos!!.data.wx_contact
                            findViewById<TextView>(R.id.qq_ed).text = userInfos!!.data.qq_contact
                            findViewById<TextView>(R.id.wb_ed).text = userInfos!!.data.weibo_contact
                            val cooperation_offer = userInfos!!.data.cooperation_offer
                            if (isNotNullOrEmpty(cooperation_offer)) {
                                // cooperation_offer is a JSON array of objects with work_type,
                                // min_budget and max_budget. Each entry is replayed through
                                // showLayout, which rebuilds both quotations and the row views.
                                val cooperation_offer = JSONArray.parseArray(cooperation_offer)
                                cooperation_offer.forEach {
                                    val jsonObject = it as JSONObject
                                    // getString returns each field as text, so numeric budgets
                                    // become strings before they reach showLayout.
                                    quoteWorkType = jsonObject.getString("work_type")
                                    quoteMinBudget = jsonObject.getString("min_budget")
                                    quoteMaxBudget = jsonObject.getString("max_budget")
                                    showLayout()
                                }
                            }
                            // saveProfile later sends these three texts only when their views are
                            // non-empty.
                            findViewById<TextView>(R.id.brief_school_text).text = userInfos!!.data.school
                            findViewById<TextView>(R.id.brief_work_text).text = userInfos!!.data.works_desc
                            findViewById<TextView>(R.id.brief_exp_text).text = userInfos!!.data.self_evaluation
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        })
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so nothing is sent.
     * The order is city, nickname, at least one work type, at least one contact, then a minimum
     * length of six for each filled contact. Only after all checks pass is the request built from
     * the views and fields.
     */
    private fun saveProfile() {
        if (mCurrentProvinceId.isEmpty() || mCurrentCityId.isEmpty()) {
            ToastUtil.showToast("请选择城市")
            return
        }
        if (findViewById<TextView>(R.id.et_name).text.toString().isEmpty()) {
            ToastUtil.showToast("请设置昵称")
            return
        }
        // Work-type ids become integers in a fastjson array. For example, ["3","7"] serializes as
        // [3,7].
        val jsonArray = JSONArray()
        for (id in workTypeIds) {
            jsonArray.add(id.toInt())
        }

        // Checked after the conversion. An empty workTypeIds gives an empty array, and the save
        // stops here.
        if (jsonArray.isEmpty()) {
            ToastUtil.showToast("请选择工种")
            return
        }
        if (findViewById<TextView>(R.id.qq_ed).text.toString().isEmpty() && findViewById<TextView>(R.id.weixin_ed).text.toString().isEmpty() && findViewById<TextView>(R.id.wb_ed).text.toString().isEmpty()) {
            ToastUtil.showToast("请至少填写一种联系方式")
            return
        }
        // Each contact is checked only when it is filled. "12345" fails with five characters and
        // "123456" passes. An empty field skips its check, because the earlier test already
        // ensured at least one contact is present.
        if (((isNotNullOrEmpty(findViewById<TextView>(R.id.qq_ed).text.toString())) && (findViewById<TextView>(R.id.qq_ed).text.toString().length < 6))) {
            ToastUtil.showToast("QQ号格式错误")
            return
        }
        if (isNotNullOrEmpty(findViewById<TextView>(R.id.weixin_ed).text.toString()) && findViewById<TextView>(R.id.weixin_ed).text.toString().length < 6) {
            ToastUtil.showToast("微信号格式错误")
            return
        }
        if (isNotNullOrEmpty(findViewById<TextView>(R.id.wb_ed).text.toString()) && findViewById<TextView>(R.id.wb_ed).text.toString().length < 6) {
            ToastUtil.showToast("微博ID号格式错误")
            return
        }

        // Nickname, city, work types and contacts are always sent. The optional keys below are
        // added only when their views or lists hold something.
        val param = HttpParams()
        param.put("nickname", findViewById<TextView>(R.id.et_name).text.toString())
        param.put("province", mCurrentProvinceId)
        param.put("city", mCurrentCityId)
        param.put("work_type_json", jsonArray.toJSONString())
        param.put("qq_contact", findViewById<TextView>(R.id.qq_ed).text.toString())
        param.put("wx_contact", findViewById<TextView>(R.id.weixin_ed).text.toString())
        param.put("weibo_contact", findViewById<TextView>(R.id.wb_ed).text.toString())
        // The key is left out when the hint view is empty, so the request then carries no
        // visibility flag for that field.
        if (isNotNullOrEmpty(findViewById<TextView>(R.id.sex_hint_text).text)) {
            param.put("is_show_sex", if (findViewById<TextView>(R.id.sex_hint_text).text == "所有人可见") "0" else "1")
        }

        if (isNotNullOrEmpty(findViewById<TextView>(R.id.age_hint_text).text)) {
            param.put("is_show_birthday", if (findViewById<TextView>(R.id.age_hint_text).text == "所有人可见") "0" else "1")
        }

        // Gson writes the quotations as a JSON array of objects with the three keys. With no rows,
        // the cooperation_offer key is left out instead of being sent empty.
        val list = if (quotations.size > 0) Gson().toJson(quotations) else ""
        if (isNotNullOrEmpty(list)) {
            param.put("cooperation_offer", list)
        }

        if (isNotNullOrEmpty(findViewById<TextView>(R.id.brief_school_text).text)) {
            param.put("school", findViewById<TextView>(R.id.brief_school_text).text.toString())
        }
        if (isNotNullOrEmpty(findViewById<TextView>(R.id.brief_work_text).text)) {
            param.put("works_desc", findViewById<TextView>(R.id.brief_work_text).text.toString())
        }
        if (isNotNullOrEmpty(findViewById<TextView>(R.id.brief_exp_text).text)) {
            param.put("self_evaluation", findViewById<TextView>(R.id.brief_exp_text).text.toString())
        }

        // Style ids are converted the same way as work types, but they are always sent, as "[]"
        // when none are selected.
        val styleIdArray = JSONArray()
        styleIds.forEach {
            styleIdArray.add(it.toInt())
        }
        param.put("style_ids", styleIdArray.toJSONString())

        // On success, the response's msg is shown and the screen closes. On error, the message is
        // shown and the screen stays open with the edits intact. doResult does nothing here.
        NetWork.getupdate(this, param, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val optString = JSON.parseObject(resultData).getString("msg")
                toast(optString!!)
                this@EditUserInfoActivity.finish()
            }

            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {}
        })
    }

    /**
     * Each row opens an editor screen with its own request code. onActivityResult maps the code
     * back to the view to update, so the codes here and there must match.
     */
    override fun initEvent() {
        findViewById<RelativeLayout>(R.id.sex_ed_layout).setOnClickListener {
            // The switch starts on when the loaded flag is 0. The initial state comes from
            // userInfos, not from the current hint text, so reopening starts from the loaded
            // value, not the last choice.
            ActivityBuilder.openSwitchActivity(this, "设置性别可见", if (userInfos?.data?.sex == 1) "男" else "女", userInfos?.data?.is_show_sex() == 0, 3210, "所有人可见", "仅自己可见")
        }
        findViewById<RelativeLayout>(R.id.age_ed_layout).setOnClickListener {
            ActivityBuilder.openSwitchActivity(this, "设置年龄可见", userInfos?.data?.age.toString(), userInfos?.data?.is_show_birthday() == 0, 3211, "所有人可见", "仅自己可见")
        }
        findViewById<RelativeLayout>(R.id.et_name_layout).setOnClickListener {
            // The current view text is passed in, so the editor starts from the latest value and
            // not the loaded one; the other text editors do the same.
            ActivityBuilder.openEdittextActivity(this, "昵称设置", "昵称", "取个有意思的昵称吧", 16, 3204, findViewById<TextView>(R.id.et_name).text.toString())
        }
        findViewById<RelativeLayout>(R.id.weixin_ed_layout).setOnClickListener {
            ActivityBuilder.openEdittextActivity(this, "联系方式", "微信", "获得一份独家干货大礼包", 30, 3205, findViewById<TextView>(R.id.weixin_ed).text.toString())
        }
        findViewById<RelativeLayout>(R.id.qq_ed_layout).setOnClickListener {
            // QQ is the only editor that is asked for numeric input.
            ActivityBuilder.openEdittextActivity(this, "联系方式", "QQ", "获得一份独家干货大礼包", 11, 3206, findViewById<TextView>(R.id.qq_ed).text.toString(), InputType.TYPE_CLASS_NUMBER)
        }
        findViewById<RelativeLayout>(R.id.brief_school).setOnClickListener {
            ActivityBuilder.openEdittextActivity(this, "毕业院校", "学校", "专业更为锦上添花", 20, 3207, findViewById<TextView>(R.id.brief_school_text).text.toString())
        }
        findViewById<RelativeLayout>(R.id.brief_work).setOnClickListener {
            ActivityBuilder.openEdittextActivity(this, "参与作品/演出", "作品/演出", "例如：《稻香》作词、《泡沫》作曲", 300, 3208, findViewById<TextView>(R.id.brief_work_text).text.toString())
        }
        findViewById<RelativeLayout>(R.id.brief_exp).setOnClickListener {
            ActivityBuilder.openEdittextActivity(this, "经验及介绍", "经验及介绍", "有故事的人，总能吸引更多的人", 300, 3209, findViewById<TextView>(R.id.brief_exp_text).text.toString())
        }
        findViewById<RelativeLayout>(R.id.wb_ed_layout).setOnClickListener {
            ActivityBuilder.openEdittextActivity(this, "微博设置", "微博", "获得一份独家干货大礼包", 30, 3212, findViewById<TextView>(R.id.wb_ed).text.toString())
        }

        //报价
        findViewById<RelativeLayout>(R.id.brief_quotation).setOnClickListener {
            // The work-type picker is created once and reused. Choosing a type stores its name in
            // quoteWorkType and then asks for the budget.
            if (selectWorkDialog == null) {
                selectWorkDialog = SelectWorkTypeDialog(this, "", "", arrayListOf(), object : SelectWorkTypeDialog.Back {
                    override fun back(id: String, name: String) {
                        // Only the name is kept and the picker's id is dropped, so quotations
                        // carry work-type names.
                        quoteWorkType = name
                        showMoneyDialog()
                    }
                })
            }
            selectWorkDialog?.show()
        }
    }

    fun showMoneyDialog() {
        // Created once and reused. Confirming sets both budgets and appends a row using the work type
        // already held in quoteWorkType.
        if (budgetDialog == null) {
            // The budget callback reuses the SelectWorkTypeDialog.Back interface, with min and max
            // in its two string parameters.
            budgetDialog = BudgetDialog(this, "", "", object : SelectWorkTypeDialog.Back {
                override fun back(min: String, max: String) {
                    quoteMinBudget = min
                    quoteMaxBudget = max
                    showLayout()
                }
            })
        }
        budgetDialog?.show()
    }

    /**
     * Appends one quotation row built from whatever the three quote fields hold now. Callers must set all
     * three first: initData does this per server entry, and the dialogs set quoteWorkType and then both budgets.
     */
    private fun showLayout() {
        val map = hashMapOf<String, String>()
        map["work_type"] = quoteWorkType
        map["min_budget"] = quoteMinBudget
        map["max_budget"] = quoteMaxBudget
        quotations.add(map)

        // The empty-state hint is hidden when the first row appears. The remove listener shows it
        // again when the last row goes.
        if (quotations.size == 1) {
            findViewById<TextView>(R.id.brief_quotation_text).visibility = View.GONE
        }

        // The row view gets the same map instance, and its click listener removes both that map
        // and the view.
        findViewById<LinearLayout>(R.id.work_type_layout).addView(ItemWorkTypeD(this, map, View.OnClickListener {
            // The clicked row view's tag is used as the key into quotations. The row must be tagged with
            // the same map it was built from, or the entry stays in quotations and is still submitted.
            quotations.remove(it?.tag)
            findViewById<LinearLayout>(R.id.work_type_layout).removeView(it)
            if (quotations.size == 0) {
                findViewById<TextView>(R.id.brief_quotation_text).visibility = View.VISIBLE
            }
        }))
    }

    /**
     * The condition list is fetched only while workTypes is empty and is cached after that. Only
     * the first "全部" entry is dropped.
     */
    private fun showWorkTypes() {
        if (workTypes.size == 0) {
            showLoadingView()
            NetWork.getmusiciansCondition(this, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val bean = JSON.parseObject(resultData, ItemListConditionBean::class.java)
                    workTypes.clear()
                    workTypes.addAll(bean.data.work_type)
                    // An explicit iterator lets the match be removed during the loop. The break
                    // stops after the first match.
                    val iterator = workTypes.iterator()
                    while (iterator.hasNext()) {
                        val it = iterator.next()
                        if (it.title == "全部") {
                            iterator.remove()
                            break
                        }
                    }
                    // The same response also fills styles, so a later style picker opens without
                    // another request.
                    styles.clear()
                    bean.data.style.forEach {
                        val bean = ItemListConditionBean.DataBean.WorkTypeBean()
                        bean.title = it.title
                        bean.work_type_id = it.style_id
                        styles.add(bean)
                    }
                    // The dialog opens only after a successful response; on error only a toast
                    // appears. doResult hides the loading view.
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

    /**
     * A new EditUserDialog is built on every call from the cached workTypes and the current
     * workTypeIds, so it opens with the last confirmed selection.
     */
    private fun showWorkTypeDialog() {
        dialogW = EditUserDialog(this, workTypes, workTypeIds, "dialogW", object : EditUserDialog.EditUserDialogBack {
            override fun back(ids: ArrayList<String>, titles: ArrayList<String>) {
                // Clear followed by addAll keeps the same list object. The titles are joined with
                // "/" as in initData.
                workTypeIds.clear()
                workTypeIds.addAll(ids)
                val buffer = StringBuffer()
                titles.forEachIndexed { index, s ->
                    buffer.append(s)
                    if ((index + 1) != titles.size) {
                        buffer.append("/")
                    }
                }
                findViewById<TextView>(R.id.type_ed).text = buffer.toString()
            }
        })
        dialogW?.show()

    }

    private fun showStyle() {
        // This fills both caches the same way as showWorkTypes, except that "全部" is not removed
        // here.
        if (styles.size == 0) {
            showLoadingView()
            NetWork.getmusiciansCondition(this, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    val bean = JSON.parseObject(resultData, ItemListConditionBean::class.java)
                    // Once this has filled workTypes, showWorkTypes finds the list non-empty and
                    // opens its dialog without running its removal loop.
                    workTypes.clear()
                    workTypes.addAll(bean.data.work_type)

                    styles.clear()
                    bean.data.style.forEach {
                        val bean = ItemListConditionBean.DataBean.WorkTypeBean()
                        bean.title = it.title
                        bean.work_type_id = it.style_id
                        styles.add(bean)
                    }
                    showStyleDialog()
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {
                    hideLoadingView()
                }
            })
        } else {
            showStyleDialog()
        }
    }

    private fun showStyleDialog() {
        // Built each time from the cached styles and the current styleIds. Confirming replaces
        // styleIds and writes the joined titles to type_ed_fg.
        dialogS = EditUserDialog(this, styles, styleIds, "dialogS", object : EditUserDialog.EditUserDialogBack {
            override fun back(ids: ArrayList<String>, titles: ArrayList<String>) {
                styleIds.clear()
                styleIds.addAll(ids)
                val buffer = StringBuffer()
                titles.forEachIndexed { index, s ->
                    buffer.append(s)
                    if ((index + 1) != titles.size) {
                        buffer.append("/")
                    }
                }
                findViewById<TextView>(R.id.type_ed_fg).text = buffer.toString()
            }
        })
        dialogS?.show()
    }

    /**
     * The city result needs RESULT_OK and non-null data. The editor screens report success with
     * result code 3103 and are dispatched by request code. Any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            mCurrentProvinceId = data.getStringExtra("provinceId")
            mCurrentCityId = data.getStringExtra("cityId")
            findViewById<TextView>(R.id.tv_city).text = data.getStringExtra("cityName")
        } else if (resultCode == 3103) {
            when (requestCode) {
                // Text editors return the new value as the "content" string extra.
                3204 -> findViewById<TextView>(R.id.et_name).text = data?.getStringExtra("content").toString()
                3205 -> findViewById<TextView>(R.id.weixin_ed).text = data?.getStringExtra("content").toString()
                3206 -> findViewById<TextView>(R.id.qq_ed).text = data?.getStringExtra("content").toString()
                3207 -> findViewById<TextView>(R.id.brief_school_text).text = data?.getStringExtra("content").toString()
                3208 -> findViewById<TextView>(R.id.brief_work_text).text = data?.getStringExtra("content").toString()
                3209 -> findViewById<TextView>(R.id.brief_exp_text).text = data?.getStringExtra("content").toString()
                // Switch editors return a boolean "content". True maps to "所有人可见", which
                // saveProfile sends as "0".
                3210 -> findViewById<TextView>(R.id.sex_hint_text).text = if (data!!.getBooleanExtra("content", false)) "所有人可见" else "仅自己可见"
                3211 -> findViewById<TextView>(R.id.age_hint_text).text = if (data!!.getBooleanExtra("content", false)) "所有人可见" else "仅自己可见"
                3212 -> findViewById<TextView>(R.id.wb_ed).text = data!!.getStringExtra("content").toString()
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Asked once, on key down; the key is kept from closing the screen.
            if (event.action != KeyEvent.ACTION_DOWN) return true
            BaseConfirmDialog.newInstance()
                    .title("确定退出编辑吗？")
                    .content("退出后，您编辑的内容将不会保存")
                    .confirmText("退出")
                    .cancelText("取消")
                    .showDialog(this, object : BaseConfirmDialog.onBtClick {
                        // Only confirm closes the screen; cancel leaves it open with the edits
                        // kept.
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {

                        }
                    })
            return true
        }
        // Every key other than back goes through the normal handling.
        return super.dispatchKeyEvent(event)
    }


    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_editdata
    }

}
