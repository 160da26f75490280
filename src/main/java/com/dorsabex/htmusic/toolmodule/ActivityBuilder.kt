/*
 * A singleton of launch helpers that turn arguments into Intent extras and start app screens, some
 * of them for a result. Most helpers only copy each argument under an extra key, and the target
 * screen must read those exact key strings. openProtocolActivity is the one helper that does more.
 * It shows a loading view, fetches help data through NetWork.gethelp, picks one entry from
 * help_list by type, and then hands the page URL to openWebH5Activity. Request codes come from
 * REQUEST_PREVIEW, from fixed literals, or from the caller, with defaults taken from
 * EditTextActivity and SwitchActivity.
 */
package com.dorsabex.htmusic.toolmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.dorsabex.htmusic.messagemodule.chatui.ui.ChatActivity
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.activity.BindActivity
import com.dorsabex.htmusic.mymodule.activity.ContractActivity
import com.dorsabex.htmusic.mymodule.activity.CreditRatingActivity
import com.dorsabex.htmusic.mymodule.activity.DownloadFileActivity
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity
import com.dorsabex.htmusic.mymodule.activity.GrowthActivity
import com.dorsabex.htmusic.mymodule.activity.InputCodeAcivity
import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity
import com.dorsabex.htmusic.mymodule.activity.MusicanOrderDetailActivity
import com.dorsabex.htmusic.mymodule.activity.OpenidBindPhoneActivity
import com.dorsabex.htmusic.mymodule.activity.PictureDetailsActivity
import com.dorsabex.htmusic.mymodule.activity.PreviewLyricsActivity
import com.dorsabex.htmusic.mymodule.activity.RecruiterOrderDetailActivity
import com.dorsabex.htmusic.mymodule.activity.SignUpInfoActivity
import com.dorsabex.htmusic.mymodule.activity.StateRecordsActivity
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity
import com.dorsabex.htmusic.mymodule.activity.WebH5Activity
import com.dorsabex.htmusic.mymodule.activity.WorksSeeActivity
import com.dorsabex.htmusic.mymodule.bean.MyInvolvedmusicanBean
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity
import com.dorsabex.htmusic.projectmodule.activity.ProjectEvaluateActivity
import com.dorsabex.htmusic.projectmodule.activity.ReleaseProjectActivity
import com.dorsabex.htmusic.projectmodule.activity.UseCouponActivity
import com.dorsabex.htmusic.projectmodule.activity.search.SearchActivity
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.music.PlayerActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.toast

import okhttp3.Headers

/**
 * A stateless object apart from REQUEST_PREVIEW, so every helper can be called from anywhere
 * without an instance.
 */
object ActivityBuilder {
    /**
     * The content argument is stored under the key "param", not "content". openProtocolActivity
     * calls this with type 1 and a URL that already carries the app flag.
     */
    fun openWebH5Activity(context: Context, title: String, type: Int, content: String) {
        val intent = Intent(context, WebH5Activity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.putExtra("param", content)
        context.startActivity(intent)
    }

    /**
     * 0x11 is 17. The private setter lets only this object change it. Both
     * openPreviewLyricsActivityForResult and openPlayerActivity start their screens with this same
     * request code.
     */
    var REQUEST_PREVIEW = 0X11
        private set
    fun openLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginByPhoneActivity::class.java))
    }

    fun openGrowthActivity(context: Context) {
        context.startActivity(Intent(context, GrowthActivity::class.java))
    }

    //记录提交之前的颜色
    fun openPreviewLyricsActivityForResult(context: Activity, resColor: Int,title:String,content:String) {
        // The context must be an Activity because startActivityForResult is only available there.
        // The colour, title and content travel as separate extras.
        val intent = Intent(context, PreviewLyricsActivity::class.java)
        intent.putExtra("color", resColor)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        context.startActivityForResult(intent, REQUEST_PREVIEW)
    }



    /**
     * Identifier strings for protocol screens, all grouped with the type values that
     * openProtocolActivity accepts.
     */
    const val PROTOCOL_TYPE_REGIST = "login_reg"//注册协议
    const val PROTOCOL_TYPE_COOPERATION = "cooperation"//合作协议
    const val PROTOCOL_TYPE_UPLOAD = "work_upload"//制作要求
    const val PROTOCOL_TYPE_PUBLISH = "pub_project"//合作协议 type

    /**
     * 打开官方协议入口
     * @param type 该协议/规则
     */
    fun openProtocolActivity(context: Context, type: String) {
        (context as BaseActivity).showLoadingView()
        // After the cast, context is known to be a BaseActivity, so the callbacks can call
        // hideLoadingView on it. A Context that is not a BaseActivity fails at the cast before any
        // request is sent. doError only shows a toast, and hiding the loading view is left to
        // doResult.
        NetWork.gethelp(context, type, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {
                context.hideLoadingView()
            }

            override fun doNext(resultData: String, headers: Headers) {
                // The response is expected to be an object of the form data.help_list, whose
                // entries are objects keyed by page name.
                val jsonObj = JSONObject.parse(resultData) as com.alibaba.fastjson.JSONObject
                val data = jsonObj.getJSONObject("data")
                val help_list = data.getJSONObject("help_list")
                // Most types map to their own name plus "_wap". For example, "payment" selects
                // "payment_wap" and "node" selects "node_wap". Types that already end in "_wap"
                // map to themselves. "credit_evaluation" and "credit_evaluation_wap" both select
                // "credit_evaluation_wap". "help_center" has no suffix. Any type not listed falls
                // back to "invite_rule_wap".
                val mData = when (type) {
                    "use_coupon_rules" -> help_list.getJSONObject("use_coupon_rules_wap")
                    "project_pub_rules" -> help_list.getJSONObject("project_pub_rules_wap")
                    "budget_total" -> help_list.getJSONObject("budget_total_wap")
                    "credit_evaluation_wap" -> help_list.getJSONObject("credit_evaluation_wap")
                    "payment" -> help_list.getJSONObject("payment_wap")
                    "secrecy_term" -> help_list.getJSONObject("secrecy_term_wap")
                    "fish" -> help_list.getJSONObject("fish_wap")
                    "node" -> help_list.getJSONObject("node_wap")
                    "home_common_problem" -> help_list.getJSONObject("home_common_problem_wap")
                    "invite_rule_wap" -> help_list.getJSONObject("invite_rule_wap")
                    "credit_evaluation" -> help_list.getJSONObject("credit_evaluation_wap")
                    "coupon_wap" -> help_list.getJSONObject("coupon_wap")
                    "help_center" -> help_list.getJSONObject("help_center")
                    "login_user_protocol" -> help_list.getJSONObject("login_user_protocol_wap")
                    "upload_fail" -> help_list.getJSONObject("upload_fail_wap")
                    "home_about" -> help_list.getJSONObject("home_about_wap")
                    "home_contact_us" -> help_list.getJSONObject("home_contact_us_wap")
                    "auth_help" -> help_list.getJSONObject("auth_help_wap")
                    "project_pub_rules_fail" -> help_list.getJSONObject("project_pub_rules_fail_wap")
                    else -> help_list.getJSONObject("invite_rule_wap")
                }
                // When help_list has no entry under the chosen key, getJSONObject yields null and
                // no page is opened.
                if (mData != null) {
                    var url = mData.getString("url")
                    val title = mData.getString("title")
                    // The flag is joined with "&" when the URL already has a query string and with
                    // "?" otherwise. So "page" becomes "page?isFormApp=1", and "page?a=2" becomes
                    // "page?a=2&isFormApp=1".
                    openWebH5Activity(
                        context,
                        title,
                        1,
                        if (url.contains("?")) "$url&isFormApp=1" else "$url?isFormApp=1"
                    )
                }
            }
        })
    }

    /**
     * Opens the player for a work, an optional course id and a processing state. The result comes
     * back under REQUEST_PREVIEW. The comments on the parameters give the meanings of the type
     * values.
     */
    fun openPlayerActivity(
        context: Activity,
        item: MusicansFragmentBean.DataBean.WorksBean?,
        id: String? = "",//音乐社的课程id
        type: Int? = 0,//0.默认是哪个音频处理类型为空，1.处理过后，2.处理中
        open: Int = 0//打开界面的途径标识
    ) {
        val intent = Intent(context, PlayerActivity::class.java)
        val bundle = Bundle()
        // item may be null. It is stored as a Serializable in a Bundle, and that Bundle is merged
        // into the extras.
        bundle.putSerializable("musicansModel", item)
        intent.putExtras(bundle)
        // type is an Int?, so Kotlin stores it through the Serializable overload of putExtra, and
        // a null value is kept as null.
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        intent.putExtra("openType", open)
        context.startActivityForResult(intent, ActivityBuilder.REQUEST_PREVIEW)
        Log.e("暂停", "暂停1")
    }

    /**
     * 打开项目详情页面
     */
    fun openProjectDetailActivity(context: Activity, id: String,) {
        val intent = Intent(context, ProjectDetailsActivity::class.java)
        // The receiver reads the project id under the key "projectid".
        intent.putExtra("projectid", id)//项目id
        context.startActivity(intent)
    }

    /**
     * 打开项目评价页面
     */
    fun openProjectEvaluateActivity(
        context: Activity,
        id: String,
        mord: Boolean//true:招募人传来 false:被招募人传来
    ) {
        val intent = Intent(context, ProjectEvaluateActivity::class.java)
        // mord is true when the caller is the recruiter and false when it is the recruited side.
        intent.putExtra("projectid", id)//项目id
        intent.putExtra("mord", mord)//是否是招募人
        context.startActivity(intent)
    }

    /**
     * 打开绑定手机号页面
     */
    fun openBindActivity(context: Activity, type: String, nickname: String) {
        val intent = Intent(context, BindActivity::class.java)
        // The bind type is passed under "bindType", next to the nickname.
        intent.putExtra("bindType", type)
        intent.putExtra("nickname", nickname)//nickname
        context.startActivity(intent)
    }

    /**
     * @param context
     * @param open 打开界面的途径标识 1.项目引用的使用优惠券，2.我的项目报名方面，3.我的优惠券页面的使用、4.我的优惠券页面
     * @param id 优惠券id
     * @param project_id 项目id
     */
    fun openMyCouponsActivity(context: Activity, open: Int, id: Int?, project_id: String) {
        // The open value selects one of the four entry paths listed above. id may be null, and it
        // is stored under "openId". The screen is started with request code 0.
        val intent = Intent(context, UseCouponActivity::class.java)
        intent.putExtra("open", open)
        intent.putExtra("openId", id)
        intent.putExtra("project_id", project_id)
        context.startActivityForResult(intent, 0)
    }

    fun openReleaseProjectActivity(
        context: Activity,
        mProjectDetailsBean: ProjectDetailsBean?,
        isUpdate: Boolean = false//是否是跳转更新项目
    ) {
        val intent = Intent(context, ReleaseProjectActivity::class.java)
        // The bean may be null. The update flag is stored under the literal key "updete", and the
        // receiver must use that exact spelling.
        intent.putExtra("projectinfo", mProjectDetailsBean)//项目实体类
        intent.putExtra("updete", isUpdate)//是否是更新项目
        context.startActivity(intent)
    }
    /**
     * @param context 上下文
     * @param title 页面标题
     * @param name item名称
     * @param hint item提示语
     * @param sum 字数最大数量
     * @param code 返回码
     * @param content item内容
     * @param inputType 输入的类型
     */
    fun openEdittextActivity(context: Activity, title: String, name:String, hint: String, sum:Int=-1, code:Int=EditTextActivity.RQC,content:String="",inputType:Int=-1) {
        // Every argument is copied under a key equal to its own name. By default the result
        // returns with EditTextActivity.RQC. A screen that opens several edit fields can pass a
        // different code for each one to tell the results apart.
        val intent = Intent(context, EditTextActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("name", name)
        intent.putExtra("hint", hint)
        intent.putExtra("sum", sum )
        intent.putExtra("content", content)
        intent.putExtra("inputType", inputType)
        context.startActivityForResult(intent, code)
    }
    /**
     * @param context 上下文
     * @param title 页面标题
     * @param name item名称
     * @param checked 开关状态
     * @param code 返回码
     * @param content_true 右侧开语句
     * @param content_false 右侧关语句
     */
    fun openSwitchActivity(context: Activity, title: String, name: String, checked: Boolean, code:Int=SwitchActivity.RQC,content_true:String="",content_false:String="") {
        // The checked state travels under "swit". The result code defaults to SwitchActivity.RQC
        // unless the caller passes another one.
        val intent = Intent(context, SwitchActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("name", name)
        intent.putExtra("swit", checked)
        intent.putExtra("content_true", content_true)
        intent.putExtra("content_false", content_false)
        context.startActivityForResult(intent, code)
    }

    /**
     * @param type 0：标识是忘记密码的用户 1:标识修改密码的用户
     */
    fun openFindOrModifyPwdActivity(context: Activity, type: Int, phone: String?) {
        // type 0 marks a user who forgot the password and 1 marks a user changing it. phone may be
        // null.
        val intent = Intent(context, FindOrModifyPwdActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("phone", phone)
        context.startActivity(intent)
    }

    fun openContractActivity(context: Activity, content: String, show: Boolean = false) {
        // Started with the fixed request code 1. show defaults to false.
        val intent = Intent(context, ContractActivity::class.java)
        intent.putExtra("content", content)
        intent.putExtra("show", show)
        context.startActivityForResult(intent, 1)
    }

    /**
     * @param context 上下文
     * @param type 0：是找回密码 1:修改密码
     * @param phone phone
     */
    fun openInputCodeAcivityActivity(context: Activity, type: Int, isPhone: Boolean, phone: String?) {
        // The same type values as the password screen, plus isPhone and a phone that may be null.
        val intent = Intent(context, InputCodeAcivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("phone", phone)
        intent.putExtra("isPhone", isPhone)
        context.startActivity(intent)
    }
    /**
     * @param type 1.QQ,2.微信,3.微博
     * @param openId openId
     * @param unionid unionid
     */
    fun openOpenidBindPhoneActivity(context: Activity, openId: String, type: String, unionid: String,nickname:String,head:String) {
        // The platform type goes under the key "Bytype". nickname and head are added only when
        // isNotNullOrEmpty accepts them, so the receiver finds no extra instead of an empty value.
        val intent = Intent(context, OpenidBindPhoneActivity::class.java)
        intent.putExtra("Bytype", type)
        intent.putExtra("openId", openId)
        intent.putExtra("unionid", unionid)
        if (isNotNullOrEmpty(nickname))    intent.putExtra("nickname", nickname)
        if (isNotNullOrEmpty(head))    intent.putExtra("head", head)
        context.startActivity(intent)
    }

    /**
     * @param id 项目id
     */
    fun openRecruiterOrderDetailActivity(context: Context, id: String) {
        val intent = Intent(context, RecruiterOrderDetailActivity::class.java)
        intent.putExtra("id", id)
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context, such as the
        // application context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * @param id 项目id
     * @param bean  已参与该项目的状态和记录信息
     */
    fun openMusicanOrderDetailActivity(context: Context, id: String, bean: MyInvolvedmusicanBean.DataBean?) {
        val intent = Intent(context, MusicanOrderDetailActivity::class.java)
        intent.putExtra("id", id)
        // The involved-musician record may be null and travels under the key "aaa".
        intent.putExtra("aaa", bean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * @param id 项目id
     */
    fun openSignupInfoActivity(context: Activity, id: String) {
        // Only the project id is passed, under "id".
        val intent = Intent(context, SignUpInfoActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }


    /**
     *聊天页面
     */
    @JvmStatic
    fun openSingleChatActivity(context: Context, id: String?, otherName: String?, otherAvatar: String?) {
        // @JvmStatic lets Java callers invoke this directly on ActivityBuilder rather than through
        // INSTANCE.
        val intent = Intent(context, ChatActivity::class.java)
        // Every "_sea" is removed and one is then appended, so "42" and "42_sea" both become
        // "42_sea". A null id is written into the template as "null", giving "null_sea".
        intent.putExtra("userId", ("${id?.replace("_sea", "")}_sea"))//将对象里的seaid去掉在进行拼接
        intent.putExtra("otherName", otherName)
        intent.putExtra("otherAvatar", otherAvatar)
        context.startActivity(intent)
    }

    /**
     * 打开查看大图界面入口
     */
    fun openShowBigPicActivity(
        context: Activity,
        url: String?,
        type: Int,
        id: String?,
        boolean: Boolean = false
    ) {
        val intent = Intent(context, PictureDetailsActivity::class.java)//大图显示页面
        // A null url or id is replaced by "", so the receiver always finds a non-null string under
        // both keys.
        intent.putExtra("url", url ?: "")//头像地址
        intent.putExtra("id", id ?: "")
        intent.putExtra("type", type)//0个人头像，1团队头像，2
        // The extra key is literally "boolean". It controls whether the update screen opens and
        // defaults to false.
        intent.putExtra("boolean", boolean)//是否打开更新界面，默认否
        context.startActivity(intent)
    }

    /**
     * @param id 项目id
     * 打开客户查看原曲化的界面
     */
    fun openWorksSeeActivity(context: Activity, id: String) {
        // Opens the screen where the client views the original work for the given project id.
        val intent = Intent(context, WorksSeeActivity::class.java)
        intent.putExtra("id", id)
        context.startActivity(intent)
    }

    /**
     * 打开项目各个状态反应的找出记录
     */
    fun openStateRecordActivity(
        context: Activity, project_id: String,
        project_task_id: String,
        uid: String,
        musician_id: String
    ) {
        val intent = Intent(context, StateRecordsActivity::class.java)
        // All four ids are passed unchanged, under keys equal to the parameter names.
        intent.putExtra("project_id", project_id)
        intent.putExtra("project_task_id", project_task_id)
        intent.putExtra("uid", uid)
        intent.putExtra("musician_id", musician_id)
        context.startActivity(intent)
    }

    /**
     * @param name 文件名称
     * @param url 文件地址
     */
    fun openDownloadActivity(context: Activity, name: String, url: String) {
        val intent = Intent(context, DownloadFileActivity::class.java)
        // The file name and address are passed for DownloadFileActivity to fetch.
        intent.putExtra("name", name)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    /**
     * 进入个人详情界面
     * @param id uid
     * @param type auth_type
     */
    fun openUserInfoActivity(context: Activity, id: String, type: String) {
        // The extras are built in a Bundle with putString and merged in. The receiver reads them
        // as "uid" and "auth_type".
        val intent = Intent(context, UserInfoActivity::class.java)
        val bundle = Bundle()
        bundle.putString("uid", id)
        bundle.putString("auth_type", type)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
    /**
     * 进入信用界面
     * @param id uid
     * @param type auth_type
     */
    fun openUCreditInfoActivity(context: Activity, id: String, type: String) {
        // Given the same arguments as openUserInfoActivity, this screen reads them under "id" and
        // "type" instead.
        val intent = Intent(context, CreditRatingActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("type", type)
        context.startActivity(intent)
    }
    /**
     * 进入搜索界面
     * @param type 1：狩猎 2：八爪鱼 3：声音
     *
     */
    fun openSearchActivity(context: Activity, type: String) {
        val intent = Intent(context, SearchActivity::class.java)
        // The search category, with 1, 2 or 3 as documented above, travels under the key
        // "biaoshi".
        intent.putExtra("biaoshi", type)
        context.startActivity(intent)
    }
}
