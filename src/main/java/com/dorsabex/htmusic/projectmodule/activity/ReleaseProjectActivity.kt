/*
 * Drives a form screen for creating or editing a project and its work-type tasks, then sends it to
 * the server as a published project or a saved draft. The activity's fields hold what the dialogs
 * and child activities return: work uses and channels, secrecy days, style tags, the description
 * HTML and the task list. A show helper copies each change into a TextView. When a
 * ProjectDetailsBean extra is given, initActivityData fills the same fields, and release() sends
 * an update instead of a new project. release() checks the input, builds HttpParams, normalizes
 * each task's progress steps, turns the tasks into Gson JSON and calls NetWork.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.rxbinding2.view.RxView
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.MyProjectActivity
import com.dorsabex.htmusic.mymodule.activity.ProjectDraftBoxActivity
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean.DataBean.TaskBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean.DataBean.TaskBean.MoreInfoBean.ProgressListBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectStyleTagListBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SecretDialog
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectUseforDialog
import com.dorsabex.htmusic.projectmodule.dynameic.widget.WorkStyleDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.startActivity
import com.dorsabex.htmusic.util.toast

import java.io.Serializable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import okhttp3.Headers

class ReleaseProjectActivity : StandardUiActivity() {

    /**
     * 项目分类，提交为 project_type_id
     */
    var work_classify: Int = 0
    /**
     * Replaced only when UserInfoUtil returns info with non-null data. Its data.uid is sent as uid
     * and stamped on any progress steps that release() adds.
     */
    var userBean: UserInfo = UserInfo()
    /**
     * Bound to the mWorkTypeList object itself in initData, so code changes that list and then
     * calls notifyDataSetChanged. It is lateinit, so any notifyDataSetChanged call must run after
     * initData has built it.
     */
    private lateinit var mWorkTypeAdapter: BaseQuickAdapter<TaskBean, BaseViewHolder>
    /**
     * Tasks of the project: passed to AddtypeActivity, shown by the adapter, summed by
     * calculateTotalBudget and sent as the task JSON.
     */
    var mWorkTypeList = ArrayList<TaskBean>()
    var project_status = 1//status:1:发布;-1:保存
    /**
     * Budget sums stored as strings; they are recomputed after every change to mWorkTypeList.
     */
    var mMinSum = "0"
    var mMaxSum = "0"
    /**
     * 临时的需求用途
     */
    var workIds = LinkedHashMap<String, String>()
    /**
     * 需求用途和渠道
     */
    val workChannelNameList = HashSet<String>()
    /**
     * Day count as returned by SecretDialog, sent unchanged as secrecy_days. It stays "0" until a
     * choice is made or a project is loaded.
     */
    var mCurrentSecretDay = "0"
    /**
     * 临时的风格 id 选用
     */
    internal val mStyleIdList = HashSet<String>()
    /**
     * 临时的风格id 对应的名字的显示
     */
    internal val mStyleNameList = HashSet<String>()
    private var mProjectDetailsBean: ProjectDetailsBean? = null
    private var update: Boolean = false
    /**
     * Comma-separated custom style names. They count toward the three-tag limit and are sent as
     * custom_style.
     */
    internal var mCustomStyleStr = ""
    /**
     * Null until the first reply to getCustomStyle. showWorkStyleDialog fetches only while it is
     * null.
     */
    internal var styleTags: ProjectStyleTagListBean? = null

    /**
     * Created on first use and then reused, so its selection state carries over between openings.
     */
    var dialog: SelectUseforDialog? = null
    /**
     * Built only inside the reply to getCustomStyle, so it stays null until a non-empty style list
     * has arrived.
     */
    var styleDialog: WorkStyleDialog? = null

    /**
     * The category TextView now marked selected. selectClassify clears the old one before it marks
     * the new one.
     */
    var classifyView : TextView? = null

     companion object{
        /**
         * Request codes for AddtypeActivity, one for adding a task and one for editing a task.
         * Request code 1 is used for the description editor.
         */
        const val ADD_WORK_TYPE = 3
        const val MODIFY_WORK_TYPE = 4
        /**
         * Result code from the edit screen that means the returned task must be removed.
         */
        const val RESULT_DELETE = 5
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_releasprogect
    }

    override fun initView() {
        setTitleText("发布项目")
        findViewById<Button>(R.id.rightButton).text = "保存"
        navigationBar.rightButton.setTextColor(ContextCompat.getColor(this, R.color.color_66_text))
        // Save sets project_status to -1 and runs the same release() path as publishing. Unlike
        // the publish button, it has no tap throttle.
        navigationBar.setOnRightClick(View.OnClickListener { v ->
            project_status = -1
            release()
        })
        findViewById<TextView>(R.id.publish_protocol).setOnClickListener {
            ActivityBuilder.openProtocolActivity(this,"project_pub_rules")
        }

        UserInfoUtil.getMyUserInfo(this, object : UserInfoUtil.UserCallBack {
            override fun doNext(info: UserInfo?) {
                // On a valid reply, posts "resetData" on RxBus and keeps the info so its uid can
                // be sent.
                if (info?.data != null) {
                    RxBus.getDefault().post("resetData")
                    userBean = info
                }
                // The publish button is wired only inside this callback, so publishing works only
                // after the user info call has answered. throttleFirst drops further taps for two
                // seconds, so a quick double tap calls release() once.
                RxView.clicks(findViewById<TextView>(R.id.release)).throttleFirst(2, TimeUnit.SECONDS).subscribe { obj ->
                    project_status = 1
                    release()
                }
            }
        })

        // The description is edited in AREActivity under request code 1. The current text goes out
        // as param, and the result comes back in onActivityResult.
        findViewById<TextView>(R.id.tv_demand_describe).setOnClickListener { view ->
            val intent = Intent(this, AREActivity::class.java)
            intent.putExtra("param", findViewById<TextView>(R.id.tv_demand_describe).text.toString())
            startActivityForResult(intent, 1)
        }
    }

    override fun initEvent() {
        findViewById<RelativeLayout>(R.id.work_purposes_rl).setOnClickListener { showSelectUseforDialog() }

        findViewById<RelativeLayout>(R.id.confidentiality_period_rl).setOnClickListener { showSecretDialog() }

        findViewById<RelativeLayout>(R.id.work_style_rl).setOnClickListener { showWorkStyleDialog() }

        // Sends the whole current list so the add screen can see the existing tasks. The new task
        // comes back under ADD_WORK_TYPE.
        findViewById<TextView>(R.id.release_project_add_type).setOnClickListener {
            val intent = Intent(this@ReleaseProjectActivity, AddtypeActivity::class.java)
            intent.putExtra("mWorkTypekList", mWorkTypeList as Serializable)
            startActivityForResult(intent, ADD_WORK_TYPE)
        }

        // Each of the three category views sets work_classify to 1, 2 or 3, which is sent as
        // project_type_id.
        findViewById<TextView>(R.id.work_classify1).setOnClickListener { v ->
            work_classify = 1
            selectClassify(v)
        }
        findViewById<TextView>(R.id.work_classify2).setOnClickListener { v ->
            work_classify = 2
            selectClassify(v)
        }

        findViewById<TextView>(R.id.work_classify3).setOnClickListener { v ->
            work_classify = 3
            selectClassify(v)
        }
    }

    private fun selectClassify(v: View) {
        classifyView?.isSelected = false
        classifyView = v as TextView
        classifyView?.isSelected = true
    }

    override fun initData() {
        mWorkTypeAdapter = object : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.typework_item, mWorkTypeList) {
            protected override fun convert(helper: BaseViewHolder?, data: TaskBean?) {
                helper!!.setText(R.id.tv_item_type_name, data!!.work_type_title)
                // Shows 无偿 only when both min and max are "0" or "0.00". Otherwise it shows
                // min-max, so min "0" with max "500" shows "0-500". Other zero forms such as "0.0"
                // appear as numbers.
                helper.setText(R.id.tv_budget, if (data.min_budget.equals("0") || data.min_budget.equals("0.00")) if (data.max_budget.equals("0") || data.max_budget.equals("0.00")) "无偿" else data.min_budget + "-" + data.max_budget else data.min_budget + "-" + data.max_budget)
            }
        }
        // Tapping a row opens AddtypeActivity with that task. The edited or deleted task comes
        // back under MODIFY_WORK_TYPE.
        mWorkTypeAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val bean = adapter.getItem(i) as TaskBean
                val intent = Intent(this@ReleaseProjectActivity, AddtypeActivity::class.java)
                intent.putExtra("param", bean as Serializable)
                startActivityForResult(intent, MODIFY_WORK_TYPE)
            }
        }
        val view = findViewById<RecyclerView>(R.id.rv)
        view.adapter = mWorkTypeAdapter
        // Both extras are read before initActivityData, which fills the form only when projectinfo
        // is present.
        mProjectDetailsBean = intent.getSerializableExtra("projectinfo") as ProjectDetailsBean?
        update = intent.getBooleanExtra("updete", false)
        initActivityData()
    }

    /**
     * 需求用途
     */
    private fun showSelectUseforDialog() {
        if (dialog == null) {
            dialog = SelectUseforDialog(this, workIds, workChannelNameList)
            dialog?.listener = (object :SelectUseforDialog.onSelectUseforListener{
                override fun back(map: LinkedHashMap<String, String>, ChannelNameList: HashSet<String>) {
                    // The chosen pairs go into a new map that replaces workIds. The channel-name
                    // set is instead cleared and refilled in place, so the set object the dialog
                    // holds is still the one showUserList displays.
                    workIds = LinkedHashMap()
                    Log.e("workIds::", workIds.size.toString())
                    Log.e("map::", map.size.toString())
                    workIds.putAll(map)
                    Log.e("workIds::", workIds.size.toString())
                    workChannelNameList.clear()
                    workChannelNameList.addAll(ChannelNameList)
                    showUserList()
                }
            })
        }
        dialog?.show()
    }

    /**
     * Joins the channel names with newlines. The index check leaves out the newline after the last
     * name, and an empty set gives empty text. The set is a HashSet, so the names follow no fixed
     * order.
     */
    private fun showUserList() {
        val sb = StringBuilder()
        var index = 0
        for (name in workChannelNameList) {
            sb.append(name)
            if (index != workChannelNameList.size - 1) {
                sb.append("\n")
            }
            index++
        }
        findViewById<TextView>(R.id.tv_work_purposes).text = sb.toString()
    }

    private fun showSecretDialog() {
        // A new SecretDialog is built on every tap, so it keeps no state from earlier openings.
        val dialog = SecretDialog(this)
        dialog.listener = (object : SecretDialog.onSelectionListener {
            override fun callBack(str: String) {
                mCurrentSecretDay = str
                showSecretDayOnUi()
            }
        })
        dialog.show()
    }

    /**
     * Appends 天 to the day count, so "30" shows as 30天.
     */
    private fun showSecretDayOnUi() {
        findViewById<TextView>(R.id.tv_confidentiality_period).text = "${mCurrentSecretDay}天"
    }

    private fun showWorkStyleDialog() {
        // getCustomStyle answers asynchronously, so while styleTags is null, show() runs before
        // the reply arrives. Nothing is shown until a reply has built styleDialog.
        if (styleTags == null) {
            getCustomStyle()
        }
        styleDialog?.show()
    }

    /**
     * Shows the chosen style names one per line, then the custom styles with their commas turned
     * into line breaks. For example, names {Pop} with custom "a,b" show Pop, a and b on three
     * lines.
     */
    internal fun showStyleOnUi() {
        val sb = StringBuilder()
        var index = 0
        for (name in mStyleNameList) {
            sb.append(name)
            if (index != mStyleNameList.size - 1) {
                sb.append("\n")
            }
            index++
        }
        if (mCustomStyleStr.isNotNullOrEmpty()) {
            sb.append("\n")
            sb.append(mCustomStyleStr.replace(",", "\n"))
        }
        findViewById<TextView>(R.id.tv_work_style).text = sb.toString()
        Log.d("*(*)*", mCustomStyleStr)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 checks only for data, not resultCode. The returned content is shown as text
        // and also rendered as HTML in the WebView.
        if (requestCode == 1 && data != null) {
            val string = data.getStringExtra("content")
            Log.d("00000000000000", string)
            findViewById<TextView>(R.id.tv_demand_describe).text = string
            findViewById<WebView>(R.id.show_web).loadDataWithBaseURL(null, string, "text/html", "UTF-8", null)
        } else if (requestCode == ADD_WORK_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            val tb = data.getSerializableExtra("param") as TaskBean
            mWorkTypeList.add(tb)
            mWorkTypeAdapter.notifyDataSetChanged()
            calculateTotalBudget()
        } else if (requestCode == MODIFY_WORK_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            val tb = data.getSerializableExtra("param") as TaskBean
            try {
                // An edit removes every task with the same id and then appends the returned one,
                // so the edited task moves to the end. For example, [A, B, C] with B edited
                // becomes [A, C, B'].
                mWorkTypeList.removeAll { b -> b.id == tb.id }
                mWorkTypeList.add(tb)
                mWorkTypeAdapter.notifyDataSetChanged()
                calculateTotalBudget()
            } catch (e: Exception) {
            }

        } else if (requestCode == MODIFY_WORK_TYPE && resultCode == RESULT_DELETE && data != null) {
            val bean = data.getSerializableExtra("param") as TaskBean
            mWorkTypeList.removeAll { b -> b.id == bean.id }
            mWorkTypeAdapter.notifyDataSetChanged()
            calculateTotalBudget()
        }
    }

    /**
     * toBigDecimal throws NumberFormatException when a budget string is not a number. Of the
     * callers, only the edit branch in onActivityResult catches it. An empty list gives "0-0".
     */
    fun calculateTotalBudget() {
        var minSum = BigDecimal.ZERO
        var maxSum = BigDecimal.ZERO
        for (project in mWorkTypeList) {
            // Budgets are summed as decimals. For example, tasks 100-200 and 50-80 give "150-280",
            // and 0.00-0.00 with 100-200 gives "100.00-200.00".
            minSum += project.min_budget.toBigDecimal()
            maxSum += project.max_budget.toBigDecimal()
        }
        mMinSum = minSum.toString()
        mMaxSum = maxSum.toString()
        findViewById<TextView>(R.id.all_budget).text = "$mMinSum-$mMaxSum"
    }


    /**
     * Checks run in this order: title, category, work uses, description, tag limit, then task
     * count. The first failure shows a toast and returns before any request is made. The budget
     * params come from the latest calculateTotalBudget run.
     */
    fun release() {
        val title = findViewById<EditText>(R.id.tv_project_title).text.toString()
        if (title.isEmpty()) {
            toast(R.string.pls_input_title)
            return
        }

        if (work_classify == 0) {
            toast(R.string.work_classify_tag)
            return
        }

        val sbUser = StringBuilder()
        // The values of workIds become work_use_ids and the keys become use_channel_ids. Each is
        // comma-joined in the map's insertion order, so the two lists line up by position.
        if (workIds.values.isEmpty()) {
            toast(R.string.pls_select_work_use)
            return
        }
        var index = 0
        for (workType in workIds.values) {
            sbUser.append(workType)
            if (index != workIds.values.size - 1) {
                sbUser.append(",")
            }
            index++
        }

        val sbChannel = StringBuilder()
        if (workIds.keys.isEmpty()) {
            toast(R.string.pls_select_work_use)
            return
        }
        index = 0
        for (workType in workIds.keys) {
            sbChannel.append(workType)
            if (index != workIds.keys.size - 1) {
                sbChannel.append(",")
            }
            index++
        }
        val desc = findViewById<TextView>(R.id.tv_demand_describe).text.toString()

        if (desc.isEmpty()) {
            toast(R.string.pls_input_project_desc)
            return
        }

        var customTagCount = 0
        // The empty check is needed because splitting an empty string still yields one element,
        // which would count as one tag.
        if (mCustomStyleStr.isNotEmpty()) {
            customTagCount = mCustomStyleStr.split(",").size
        }
        // At most three tags in total. For example, two chosen ids plus custom "a,b" make four and
        // are rejected.
        if (mStyleIdList.size + customTagCount > 3) {
            toast(R.string.pls_select_more_3_tag)
            return
        }

        val sb = StringBuilder()
        var index1 = 0
        for (name in mStyleIdList) {
            sb.append(name)
            if (index1 != mStyleIdList.size - 1) {
                sb.append(",")
            }
            index1++
        }

        val p = HttpParams()
        p.put("uid", userBean.data.uid)
        p.put("project_title", title)
        p.put("work_use_ids", sbUser.toString())
        p.put("use_channel_ids", sbChannel.toString())
        p.put("project_desc", desc)
        p.put("secrecy_days", mCurrentSecretDay)
        p.put("work_style_ids", sb.toString())
        p.put("custom_style", mCustomStyleStr)
        p.put("project_status", project_status)
        p.put("min_budget", mMinSum)
        p.put("max_budget", mMaxSum)
        p.put("project_type_id", work_classify)
        // Only the list is copied. The check below rejects a project with no tasks, even when it
        // is saved as a draft.
        val datas = ArrayList<TaskBean>()
        datas.addAll(mWorkTypeList)
        if (datas.size == 0) {
            toast(R.string.pls_select_more_n_tag)
            return
        }
        for (p1 in datas) {
            // Every task is normalized before sending, so the first progress step has deposit_rate
            // 0 and the last has 100. The beans are the same objects held in mWorkTypeList, so
            // the change stays after a failed submit. A repeat submit adds nothing, because both
            // ends then already match. For example, an empty list becomes [开始 0, 终稿 100], and [50]
            // becomes [0, 50, 100].
            if (p1.progress.isEmpty() || p1.progress?.get(0)?.deposit_rate != 0) {
                val progressListBean = ProgressListBean()
                // Added steps carry the current user's uid as a string.
                progressListBean.uid = userBean.data.uid.toString()
                progressListBean.progress_name = "开始"
                progressListBean.deposit_rate = 0
                p1.progress.add(0, progressListBean)
            }
            val size = p1.progress.size
            if (size > 0) {
                if (p1.progress?.last()?.deposit_rate != 100) {
                    val progressListBean = ProgressListBean()
                    progressListBean.uid = userBean.data.uid.toString()
                    progressListBean.progress_name = "终稿"
                    progressListBean.deposit_rate = 100
                    p1.progress.add(p1.progress.size, progressListBean)
                }
            }
            // Every task is sent with task_status "1".
            p1.task_status = "1"
        }


        // Skips any field named id or work_type_name in every serialized class, nested progress
        // beans included, so task ids are left out of the task JSON.
        val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                if (f != null) {
                    return f.name.equals("id") || f.name.equals("work_type_name")
                }
                return false
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }).create()
        p.put("task", gson.toJson(datas))
        // No loaded project means a new one. On success, a save opens ProjectDraftBoxActivity and
        // a publish opens MyProjectActivity, and then this screen closes. An error only shows a
        // toast and keeps the form.
        if (mProjectDetailsBean == null) {
            NetWork.addProject(this, p, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                    if (project_status == -1) {
                        goActivity(ProjectDraftBoxActivity::class.java)
                    } else {
                        goActivity(MyProjectActivity::class.java)
                    }
                    finish()
                }

                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        } else {
            // An edit sends the project id both as a param and as the separate updateProject
            // argument. Success always opens MyProjectActivity, whatever project_status was.
            p.put("id", mProjectDetailsBean!!.data!!.id.toString())
            NetWork.updateProject(this, p, mProjectDetailsBean!!.data!!.id.toString(), object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                    toast(Gson().fromJson(resultData, BaseBean::class.java).msg)
                    startActivity(this@ReleaseProjectActivity, MyProjectActivity::class.java)
                    finish()
                }

                override fun doError(msg: String) {
                    toast(msg)
                }

                override fun doResult() {

                }
            })
        }
    }

    private fun initActivityData() {
        // Fills the same fields the dialogs fill, so release() treats loaded values and newly
        // picked values alike.
        if (mProjectDetailsBean != null) {
            findViewById<EditText>(R.id.tv_project_title).setText(mProjectDetailsBean?.data?.project_title.toString())
            // Channel ids (keys) are paired with work-use ids (values) by position while iterating
            // the deduplicated set, in their given order. Channel ids beyond the number of work-use ids get no entry.
            val split = mProjectDetailsBean?.data?.use_channel_ids?.split(",")
            val set = LinkedHashSet<String>(split)
            val split_names = mProjectDetailsBean?.data?.work_use_ids?.split(",")
            // For example, channels "1,2,2" with uses "7,8" give {1=7, 2=8}, because LinkedHashSet
            // drops the repeated 2 but keeps first-seen order.
            val map = LinkedHashMap<String, String>()
            var i = 0
            for (uid in set) {
                if (split_names!!.size > i) {
                    map[uid] = split_names[i]
                }
                i++
            }
            workIds.clear()
            workIds.putAll(map)
            workChannelNameList.clear()
            workChannelNameList.addAll(HashSet<String>(mProjectDetailsBean?.data?.use_channel_text))
            showUserList()
            findViewById<TextView>(R.id.tv_demand_describe).text = mProjectDetailsBean?.data?.project_desc
            findViewById<WebView>(R.id.show_web).loadDataWithBaseURL(null, mProjectDetailsBean?.data?.project_desc, "text/html", "UTF-8", null)
            mStyleIdList.clear()
            // Style ids and names come from the loaded project. getCustomStyle below later keeps
            // only the names that match known tags and treats the rest as custom styles.
            val tips = mProjectDetailsBean!!.data!!.work_style_ids?.split(",")
            mStyleIdList.addAll(HashSet<String>(tips))

            mStyleNameList.clear()
            mStyleNameList.addAll(HashSet<String>(mProjectDetailsBean!!.data!!.work_style_arr))
            showStyleOnUi()
            mCurrentSecretDay = mProjectDetailsBean!!.data!!.secrecy_days
            showSecretDayOnUi()
            getCustomStyle()
            val task = mProjectDetailsBean!!.data!!.task
            mWorkTypeList.clear()
            // The loaded tasks go into the existing list object, so the adapter bound to it sees
            // them.
            mWorkTypeList.addAll(task)
            mWorkTypeAdapter.notifyDataSetChanged()
            calculateTotalBudget()
            if (update) {
            }
            // Categories 1 and 3 map to their own views. Any other value, null included, falls
            // back to category 2.
            val project_type_id = mProjectDetailsBean?.data?.project_type_id

            if (project_type_id==1){
                classifyView = findViewById<TextView>(R.id.work_classify1)
                work_classify = 1
            }else if (project_type_id==3){
                classifyView = findViewById<TextView>(R.id.work_classify3)
                work_classify = 3
            }else{
                classifyView = findViewById<TextView>(R.id.work_classify2)
                work_classify = 2
            }
            classifyView?.isSelected = true
            // For a loaded project, the publish button is relabeled 重新发布.
            findViewById<TextView>(R.id.release).text = "重新发布"
        }
    }

    /**
     * Fetches the style tag list and splits the current style names into known tags and custom
     * leftovers. For example, ids {4} and names {Pop, Lofi}, with tag 4 titled Pop, leave
     * mStyleNameList as {Pop} and custom as "Lofi". Errors are ignored, so a failed first fetch
     * leaves styleTags null and the next style tap fetches again.
     */
    private fun getCustomStyle() {
        NetWork.getworkstyle(this, "", object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {

                styleTags = Gson().fromJson(resultData, ProjectStyleTagListBean::class.java)
                val dataBeans = styleTags?.data
                if (dataBeans != null && dataBeans.isNotEmpty()) {


                    val rawSelectedTagIdList = HashSet<String>()
                    rawSelectedTagIdList.addAll(this@ReleaseProjectActivity.mStyleIdList)
                    val rawSelectedTagNameList = HashSet<String>()
                    rawSelectedTagNameList.addAll(this@ReleaseProjectActivity.mStyleNameList)

                    /**
                     * 临时的选取状态集合
                     */
                    val tempselectedTagNameList = HashSet<String>()

                    var index = 0
                    for (dataBean in dataBeans) {
                        // Only tags whose id is among the chosen ids count as selected. Their
                        // titles are removed from the copied name set, so only custom names remain
                        // in it.
                        if (this@ReleaseProjectActivity.mStyleIdList.contains(dataBean.id)) {
                            tempselectedTagNameList.add(dataBean.title)
                            if (rawSelectedTagNameList.size != 0) {
                                rawSelectedTagNameList.remove(dataBean.title)//过滤一次
                            }
                        }
                        index++
                    }

                    // The leftover names are comma-joined, which is the format mCustomStyleStr
                    // uses.
                    val sb = StringBuffer()
                    var index2 = 0
                    for (name in rawSelectedTagNameList) {
                        sb.append(name)
                        if (index2 != rawSelectedTagNameList.size - 1) {
                            sb.append(",")
                        }
                        index2++
                    }
                    //自定义的风格
                    val custom = sb.toString()

                    this@ReleaseProjectActivity.mStyleNameList.clear()
                    this@ReleaseProjectActivity.mStyleNameList.addAll(tempselectedTagNameList)

                    // The dialog is built once, from the first response, with the custom styles
                    // the screen then sends too. Later responses only refresh styleTags and mStyleNameList.
                    if (styleDialog == null) {
                        this@ReleaseProjectActivity.mCustomStyleStr = custom
                        // The dialog gets the live mStyleIdList and mStyleNameList sets. Its
                        // callback replaces their contents and mCustomStyleStr, then refreshes the
                        // style text.
                        styleDialog = WorkStyleDialog(this@ReleaseProjectActivity, custom, this@ReleaseProjectActivity.mStyleIdList, this@ReleaseProjectActivity.mStyleNameList, styleTags, object : WorkStyleDialog.Back {
                            override fun back(str: String, tempselectedTagIdList: HashSet<String>, tempselectedTagNameList: HashSet<String>) {
                                this@ReleaseProjectActivity.mCustomStyleStr = str
                                this@ReleaseProjectActivity.mStyleIdList.clear()
                                this@ReleaseProjectActivity.mStyleIdList.addAll(tempselectedTagIdList)
                                this@ReleaseProjectActivity.mStyleNameList.clear()
                                this@ReleaseProjectActivity.mStyleNameList.addAll(tempselectedTagNameList)
                                //回显展示
                                this@ReleaseProjectActivity.showStyleOnUi()
                            }
                        })
                    }

                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {

            }
        })
    }


    /**
     * Returns false to the base class's check for bottom-player visibility.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }
}
