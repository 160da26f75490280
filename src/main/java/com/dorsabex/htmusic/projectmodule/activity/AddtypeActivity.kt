/*
 * Lets the user create or edit one task entry: a work type, a budget range, a recruiting cycle, a
 * creation period in days, and a row of progress nodes given as percentages. Each picker dialog
 * writes its choice into an mCurrent* field and then calls the matching show*OnUI method, and save
 * reads only those fields. mNodeList holds the node percentages as strings, and resetNode rebuilds
 * the node row from it after every change. When started with a TaskBean under "param", the fields
 * are prefilled and a delete button returns RESULT_DELETE. Otherwise save validates the fields and
 * returns a new TaskBean with RESULT_OK.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.BudgetDialog
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectWorkTypeDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.util.Constants
import com.dorsabex.htmusic.util.KeyboardUtil
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.toast
import kotlinx.android.synthetic.main.activity_addtype.*
import java.util.ArrayList
import java.util.UUID

class AddtypeActivity : StandardUiActivity(){
    /**
     * Both dialogs are built on first open and then reused, so the initial values handed to their
     * constructors are the ones current at that first open.
     */
    var budgetDialog: BudgetDialog?=null
    var selectDialog: SelectWorkTypeDialog?=null
    /**
     * A new task gets a random UUID; bindIntentView replaces it with the passed task's id, so
     * saving an edit returns the same id.
     */
    var mCurrentId : String = UUID.randomUUID().toString()
    /**
     * Stays an empty UserInfo until the fetch started in initView delivers info with non-null
     * data; save reads data.uid from it.
     */
    var userBean : UserInfo = UserInfo()
    var mCurrentWorkTypeId = ""
    var mCurrentWorkTypeName = ""
    /**
     * Budget bounds are kept as strings; "0" for both is shown as 无偿 by showBudgetOnUI.
     */
    var mCurrentMinBudget = ""
    var mCurrentMaxBudget = ""
    var mCurrentCycle = ""
    var mCurrentCreateDay = ""
    /**
     * Percentages as strings. resetNode sorts them numerically and turns each into one node view,
     * and save turns them into the progress list in that same order.
     */
    val mNodeList = ArrayList<String>()

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun setLayoutId(): Int {
        return R.layout.activity_addtype
    }

    override fun initView() {
        setTitleText("添加工种")
        rightButton.text = "保存"
        rightButton.setOnClickListener { save() }

        // The presence of this extra decides between edit mode, with the fields prefilled and
        // delete enabled, and add mode, which starts with an empty node row.
        val taskBean = intent.getSerializableExtra("param")
        if (taskBean != null){
            //重新设置
            taskBean as ProjectDetailsBean.DataBean.TaskBean
            bindIntentView(taskBean)
            btn_delete.visibility = android.view.View.VISIBLE
            btn_delete.setOnClickListener {
                val intent = Intent()
                intent.putExtra("param",taskBean)
                // The original bean is sent back unchanged so the caller can tell which task to
                // remove.
                setResult(ReleaseProjectActivity.RESULT_DELETE,intent)
                finish()
            }
        }else{
            resetNode()
        }

        // The result arrives through the callback, so userBean may still be the empty default
        // until doNext runs with data.
        UserInfoUtil.getMyUserInfo(this,object : UserInfoUtil.UserCallBack{
            override fun doNext(info: UserInfo?) {
                if (info?.data != null) {
                    RxBus.getDefault().post("resetData")
                    userBean = info
                }
            }
        })

        //工种
        add_type_rl.setOnClickListener {
            showSelectWorkType()
        }

        //预算
        add_budget_rl.setOnClickListener {
            showBudgetDialog()
        }

        //周期
        add_cycle_rl.setOnClickListener {
            showCycleDialog()
        }

        //创建时间
        add_time_rl.setOnClickListener {
            showCreateDialog()
        }

    }

    /**
     * Copies every field of the passed task into the mCurrent* state and refreshes each label. It
     * then fills mNodeList from the progress entries and redraws the nodes.
     */
    private fun bindIntentView(bean: ProjectDetailsBean.DataBean.TaskBean) {
        mCurrentId = bean.id.toString()

        mCurrentWorkTypeId = bean.work_type_id.toString()
        mCurrentWorkTypeName = bean.work_type_title
        showWorkTypeOnUI()
        mCurrentMinBudget = bean.min_budget
        mCurrentMaxBudget = bean.max_budget
        showBudgetOnUI()

        mCurrentCycle = bean.recruit_days.toString()
        showCycleOnUI()

        mCurrentCreateDay = bean.creation_days.toString()
        showCreateOnUI()

        //去掉首个为0和末个为100的节点
        for ((index, moreInfoBean) in bean.progress.withIndex()) {
            if (index == 0 && moreInfoBean.deposit_rate == 0){
                continue
            }
            if (index == bean.progress.size - 1) {
                if (moreInfoBean.deposit_rate != 100){
                    mNodeList.add(moreInfoBean.deposit_rate.toString())
                }
            }else{
                mNodeList.add(moreInfoBean.deposit_rate.toString())
            }
        }
        resetNode()
    }

    override fun initEvent() {

    }

    override fun initData() {
        help.setOnClickListener {
            // Opens the protocol screen with the "node" key, from the help view.
            ActivityBuilder.openProtocolActivity(this,"node")
        }
    }

    /**
     * 显示工种
     */
    private fun showSelectWorkType(){
        // The dialog is built with the current work type id and name and a list passed by the
        // caller; its back callback updates both fields and the label.
        if (selectDialog == null){
            // A missing extra falls back to an empty list, so the dialog is always given a
            // non-null list.
            val mWorkTypeList = intent.getSerializableExtra("mWorkTypekList") as ArrayList<ProjectDetailsBean.DataBean.TaskBean>? ?: ArrayList()
            selectDialog = SelectWorkTypeDialog(this,mCurrentWorkTypeId,mCurrentWorkTypeName,mWorkTypeList,object : SelectWorkTypeDialog.Back {
                override fun back(id: String, name: String) {
                    mCurrentWorkTypeId = id
                    mCurrentWorkTypeName = name
                    showWorkTypeOnUI()
                }
            })
        }
        selectDialog?.show()
    }

    /**
     * 展示工种到UI
     */
    private fun showWorkTypeOnUI(){
        add_type.text = mCurrentWorkTypeName
    }

    /**
     * 显示选择预算
     */
    private fun showBudgetDialog(){
        if (budgetDialog == null){
            // The callback interface is SelectWorkTypeDialog.Back, whose two strings are used here
            // as the minimum and maximum budget.
            budgetDialog = BudgetDialog(this, mCurrentMinBudget,mCurrentMaxBudget,object : SelectWorkTypeDialog.Back{
                override fun back(min: String, max: String) {
                    mCurrentMinBudget = min
                    mCurrentMaxBudget = max
                    showBudgetOnUI()
                }
            })
        }
        budgetDialog?.show()
    }

    /**
     * 显示预算到UI
     */
    private fun showBudgetOnUI(){
        // For example, min "500" and max "1000" show "500-1000", while "0" and "0" show 无偿.
        add_budget.text = if (mCurrentMinBudget == "0" && mCurrentMaxBudget == "0"){
            "无偿"
        }else{
            "$mCurrentMinBudget-$mCurrentMaxBudget"
        }
    }

    /**
     * Inflates a fresh bottom dialog on every call. The preset buttons set 30, 60, 180 or 360 days
     * and close it; the custom button takes whatever is typed.
     */
    private fun showCycleDialog(){
        val dialog = Dialog(this, R.style.BottomDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.add_cycle_dialog, null)
        val btn_custom = view.findViewById<View>(R.id.btn_custom)
        val editNum = view.findViewById<EditText>(R.id.tv_custom)
        view.findViewById<View>(R.id.day_30).setOnClickListener{
            mCurrentCycle = "30"
            showCycleOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_60).setOnClickListener{
            mCurrentCycle = "60"
            showCycleOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_180).setOnClickListener{
            mCurrentCycle = "180"
            showCycleOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_360).setOnClickListener{
            mCurrentCycle = "360"
            showCycleOnUI()
            dialog.dismiss()
        }

        view.findViewById<EditText>(R.id.tv_custom).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Swaps the custom button's background depending on whether the input has any
                // text, as a visual cue only; the button stays clickable either way.
                if (s.toString().length > 0){
                    btn_custom.setBackgroundResource(R.mipmap.icon_submit_dynamic)
                }else{
                    btn_custom.setBackgroundResource(R.mipmap.icon_cycle5)
                }
            }

        })

        view.findViewById<View>(R.id.close_btn).setOnClickListener{dialog.dismiss()}
        view.findViewById<View>(R.id.btn_custom).setOnClickListener {
            // Empty input is accepted here and clears mCurrentCycle, which save then rejects with
            // its cycle tip.
            mCurrentCycle = editNum.text.toString()
            showCycleOnUI()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        val window: Window? = dialog.window
        // Anchors the dialog to the bottom of the screen at full width, with height fitted to
        // content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    /**
     * 自定义周期输入对话框
     */
    private fun showCustomCycleDialog() {
        // A centered input dialog for the cycle. OK rejects empty text with a toast, and cancel
        // closes it and reopens the preset cycle dialog.
        val dialog = Dialog(this, R.style.NoticeDialog)
        val v = LayoutInflater.from(this).inflate(com.dorsabex.htmusic.R.layout.dialog_input_secret, null)
        v.findViewById<TextView>(com.dorsabex.htmusic.R.id.tv_title).text = getString(R.string.find_cycle)
        val et = v.findViewById<EditText>(R.id.et_content)
        // Caps the typed cycle at four characters.
        et.filters = arrayOf(InputFilter.LengthFilter(4))
        KeyboardUtil.showKeyboard(this, et)
        v.findViewById<Button>(R.id.btn_cancel).setOnClickListener{
            dialog.dismiss()
            showCycleDialog()
        }
        v.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val content = et.text.toString()
            if (content.isNotEmpty()) {
                mCurrentCycle = content
                showCycleOnUI()
                dialog.dismiss()
            } else {
                toast(R.string.content_cant_empty)
            }
        }

        // The keyboard is hidden whenever the dialog goes away, whether through OK, cancel or
        // back.
        dialog.setOnDismissListener {KeyboardUtil.hideKeyboard(this, et)}
        dialog.setContentView(v)
        dialog.show()
    }

    /**
     * 展示周期到UI
     */
    private fun showCycleOnUI(){
        add_cycle.text = mCurrentCycle
    }

    /**
     * Follows the same pattern as showCycleDialog for the creation period, with presets of 90,
     * 180, 60 and 15 days. An empty custom entry likewise clears mCurrentCreateDay.
     */
    private fun showCreateDialog(){
        val dialog = Dialog(this, R.style.BottomDialog)
        val view: View = LayoutInflater.from(this).inflate(R.layout.add_create_dialog, null)
        val btn_custom = view.findViewById<View>(R.id.btn_custom)
        val editNum = view.findViewById<EditText>(R.id.tv_custom)

        view.findViewById<View>(R.id.day_90).setOnClickListener{
            mCurrentCreateDay = "90"
            showCreateOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_180).setOnClickListener{
            mCurrentCreateDay = "180"
            showCreateOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_60).setOnClickListener{
            mCurrentCreateDay = "60"
            showCreateOnUI()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.day_15).setOnClickListener{
            mCurrentCreateDay = "15"
            showCreateOnUI()
            dialog.dismiss()
        }

        view.findViewById<EditText>(R.id.tv_custom).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0){
                    btn_custom.setBackgroundResource(R.mipmap.icon_submit_dynamic)
                }else{
                    btn_custom.setBackgroundResource(R.mipmap.create_btn)
                }
            }

        })

        view.findViewById<View>(R.id.close_btn).setOnClickListener{dialog.dismiss()}
        view.findViewById<View>(R.id.btn_custom).setOnClickListener {
            mCurrentCreateDay = editNum.text.toString()
            showCreateOnUI()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        val window: Window? = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    /**
     * 自定义创作时间输入对话框
     */
    private fun showCustomCreateDialog() {
        // An input dialog for the creation period; OK stores non-empty text into mCurrentCreateDay
        // and refreshes its label, while empty text only shows a toast.
        val dialog = Dialog(this, R.style.NoticeDialog)
        val v = LayoutInflater.from(this).inflate(com.dorsabex.htmusic.R.layout.dialog_input_secret, null)
        v.findViewById<TextView>(com.dorsabex.htmusic.R.id.tv_title).text = getString(R.string.create_time)
        val et = v.findViewById<EditText>(R.id.et_content)
        KeyboardUtil.showKeyboard(this, et)
        v.findViewById<Button>(R.id.btn_cancel).setOnClickListener{
            dialog.dismiss()
            showCycleDialog()
        }
        v.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val content = et.text.toString()
            if (content.isNotEmpty()) {
                mCurrentCreateDay = content
                showCreateOnUI()
                dialog.dismiss()
            } else {
                toast(R.string.content_cant_empty)
            }
        }

        dialog.setOnDismissListener { KeyboardUtil.hideKeyboard(this, et) }
        dialog.setContentView(v)
        dialog.show()
    }

    private fun showCreateOnUI(){
        add_time.text = mCurrentCreateDay
    }

    /**
     * 重新设置节点
     */
    private fun resetNode(){
        // The whole row is rebuilt on each call, so the old views must be removed first or nodes
        // would accumulate.
        ll_node_container.removeAllViews()
        // The same weight-1 params object is given to every child, so all views in the row share
        // the width equally.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        val startView = View.inflate(this, R.layout.item_node_start, null)
        startView.layoutParams = params
        ll_node_container.addView(startView)

        // The end view is created here but added only after all nodes and add slots, so it always
        // sits last.
        val endView = View.inflate(this, R.layout.item_node_end, null)
        endView.layoutParams = params

        // Sorting by integer value keeps numeric order; for example ["60", "5", "30"] becomes
        // ["5", "30", "60"], whereas a plain string sort would put "30" first.
        mNodeList.sortBy { it.toInt() }

        // With no nodes, the row is start, one add slot, end.
        if (mNodeList.isEmpty()){
            val addSlot = View.inflate(this, R.layout.item_node, null)
            addSlot.setOnClickListener { showAddNodeDialog(null) }
            addSlot.layoutParams = params
            ll_node_container.addView(addSlot)
        }else {
            for ((index,s) in mNodeList.withIndex()) {
                val view = View.inflate(this, R.layout.item_node, null)
                view.findViewById<TextView>(R.id.tv_top).text = s + "%"
                // Labels come from the index after sorting, so the first label always goes to the
                // smallest percentage.
                view.findViewById<TextView>(R.id.tv_bottome).text = Constants.UPPER_CHINESE_NUM[index] + "稿"
                view.layoutParams = params
                // Tapping a node opens the dialog in edit mode with that node's value.
                view.setOnClickListener { showAddNodeDialog(s) }
                ll_node_container.addView(view)

                // While there are fewer than three nodes, an add slot follows each node. For
                // example, [30, 60] gives start, 30%, add, 60%, add, end. With three nodes, no add
                // slots appear.
                if (mNodeList.size < 3) {
                    val addSlot = View.inflate(this, R.layout.item_node, null)
                    addSlot.setOnClickListener { showAddNodeDialog(null) }
                    addSlot.layoutParams = params
                    ll_node_container.addView(addSlot)
                }
            }
        }
        ll_node_container.addView(endView)
    }

    /**
     * 显示添加节点对话框
     */
    internal fun showAddNodeDialog(
        percent: String?
    ) {
        // A null percent means adding a node: the cancel button just closes the dialog. A value
        // means editing: the cancel button becomes a red delete button.
        val dialog = Dialog(this, R.style.NoticeDialog)
        val view: View = LayoutInflater.from(this).inflate(com.dorsabex.htmusic.R.layout.dialog_input_node, null)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val btn_cancel = view.findViewById<Button>(R.id.btn_cancel)
        if (percent == null) {
            tv_title.text = getString(R.string.add_check_node)
            btn_cancel.text = getString(R.string.cancel)
            btn_cancel.setTextColor(getResColor(this, R.color.colorPrimary))
        } else {
            tv_title.text = getString(R.string.edit_check_node)
            btn_cancel.text =
                getString(R.string.delete)
            btn_cancel.setTextColor(getResColor(this, R.color.color_ff6666))
        }

        val et = view.findViewById<EditText>(R.id.et_content)
        // In add mode this sets null, leaving the field empty.
        et.setText(percent)
        KeyboardUtil.showKeyboard(this, et)
        btn_cancel.setOnClickListener {
            // Only a non-empty percent removes an entry, and it removes the first entry equal to
            // that string.
            if (percent.isNullOrEmpty()){
                dialog.dismiss()
            }else{
                mNodeList.remove(percent)
                resetNode()
                dialog.dismiss()
            }
        }
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener{
            val content = et.text.toString()
            val length = content.length
            if (length > 0) {
                // Duplicates are checked by string equality, so "5" and "05" count as different
                // entries.
                if (mNodeList.contains(content)) {
                    toast(R.string.already_contain_this_node)
                    return@setOnClickListener
                }
                if (percent.isNullOrEmpty()){
                    mNodeList.add(content)
                    resetNode()
                    dialog.dismiss()
                }else{
                    //移除旧的，添加新的
                    mNodeList.remove(percent)
                    mNodeList.add(content)
                    resetNode()
                    dialog.dismiss()
                }
            } else {
                toast(R.string.content_cant_empty)
            }
        }

        dialog.setOnDismissListener { KeyboardUtil.hideKeyboard(this, et) }
        dialog.setContentView(view)
        dialog.show()
    }

    private fun save(){
        // The checks run in a fixed order, and the first missing field shows its own tip and stops
        // the save. The maximum budget is not checked.
        if (mCurrentWorkTypeId.isEmpty()){
            toast(R.string.addtype_notify_tip)
            return
        }

        if (mCurrentMinBudget.isEmpty()){
            toast(R.string.addtype_notify_tip2)
            return
        }

        if (mCurrentCycle.isEmpty()){
            toast(R.string.addtype_notify_tip3)
            return
        }

        if (mCurrentCreateDay.isEmpty()){
            toast(R.string.addtype_notify_tip4)
            return
        }

        val bean = ProjectDetailsBean.DataBean.TaskBean()
        bean.id = mCurrentId
        // The uid comes from userBean, which holds real data only after the user info fetch in
        // initView has delivered it.
        bean.uid = userBean.data.uid
        bean.work_type_id = mCurrentWorkTypeId
        bean.work_type_title = mCurrentWorkTypeName
        bean.min_budget = mCurrentMinBudget
        bean.max_budget = mCurrentMaxBudget
        // Both day counts are parsed with toInt, so they must be plain integers by this point.
        bean.recruit_days = mCurrentCycle.toInt()
        bean.creation_days = mCurrentCreateDay.toInt()
        bean.task_status = "1"

        val list = ArrayList<ProjectDetailsBean.DataBean.TaskBean.MoreInfoBean.ProgressListBean>()
        // Progress entries follow the sorted mNodeList and reuse the same labels as the node row.
        // The 0 and 100 endpoints removed by bindIntentView are not added back.
        for ((index,it) in mNodeList.withIndex()) {
            val bean = ProjectDetailsBean.DataBean.TaskBean.MoreInfoBean.ProgressListBean()
            bean.uid = userBean.data.uid
            bean.progress_name = Constants.UPPER_CHINESE_NUM[index] + "稿"
            bean.deposit_rate = it.toInt()
            list.add(bean)
        }
        bean.progress = list

        val intent = Intent()
        intent.putExtra("param",bean)
        // The new bean goes back under the same "param" key the activity reads on entry.
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
}
