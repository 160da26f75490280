/*
 * Turns each server endpoint into one method on a singleton. Every public method fills an
 * HttpParams for one path, then calls getSecretRequest with a verb string. getSecretRequest
 * prefixes ApiAddress.BASE_URL and sends the request through HttpUtils.request. Replies come back
 * through private callbacks: SignRequest handles library cache hits, errors (a 403 also calls
 * MainApplication.jump403) and the end-of-request signal. SecretRequestCallback parses each fresh
 * body with FastJsonTools and passes it on only when isSignSuccess accepts it; otherwise it
 * reports status_msg as an error. A cache-keyed getSecretRequest answers from CacheUtils first,
 * then refreshes on ThreadPoolManager through SecretRequestRefresh and SecretRequestCacheCallback,
 * which writes each accepted body back.
 */
package com.dorsabex.htmusic.toolmodule.net

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.dorsabex.htmusic.toolmodule.MainApplication
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.toolmodule.utils.threadpool.ThreadPoolManager
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.Headers

/**
 * Each public method follows one pattern: build an HttpParams (or take one from the caller),
 * sometimes log it, then call getSecretRequest with needCache, a lowercase verb string and a path
 * relative to ApiAddress.BASE_URL. Apart from TAG the object has no fields, so every call builds
 * its own params and callback objects.
 */
public object NetWork {
    /**
     * Tag for every Log call in this object, including the debug body dump inside
     * SecretRequestCallback; all of those calls use Log.e, so they appear at error level.
     */
    private val TAG = "NetWork"

    /**
     * Sends one request straight to the network. The caller's TokenCallBack is wrapped in
     * SecretRequestCallback, so doNext only sees bodies that FastJsonTools.isSignSuccess accepts,
     * and doResult arrives through SignRequest.onFinish.
     */
    private fun getSecretRequest(
        needCache: Boolean,
        requestMethod: String,
        context: Context?,
        api: String,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {
        // A null context ends the call here: nothing is sent and no TokenCallBack method runs at
        // all, not even doError or doResult.
        if (context == null) {
            return
        }
        // The URL is plain string concatenation, so api is appended as given; every literal path
        // in this object carries its own leading slash, for example "/com/auth" becomes BASE_URL +
        // "/com/auth". needCache is passed to HttpUtils.request unchanged, and getstatus is the
        // only caller here that passes true.
        HttpUtils.request(
            needCache, requestMethod,
            context,
            ApiAddress.BASE_URL + api,
            params,
            SecretRequestCallback(callBack)
        )
    }

    /**
     * Answers from the cache stored under cacheKey first and refreshes it in the background;
     * without a cached value the request goes to the server and its result is cached.
     */
    private fun getSecretRequest(
        cacheKey: String?,
        requestMethod: String,
        context: Context,
        api: String,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {
        // A null or empty key turns this into an ordinary uncached request through the first
        // overload, with needCache false.
        if (cacheKey == null || cacheKey.isEmpty()) {
            getSecretRequest(false, requestMethod, context, api, params, callBack)
            return
        }
        // The cached JSON is read on the calling thread, before any network work starts.
        val json = CacheUtils.getString(context, cacheKey)
        // On a cache miss one request goes out, and SecretRequestCacheCallback stores the body
        // under cacheKey only after it passes the sign check. A failed first load therefore leaves
        // the cache empty, and the next call goes to the network again.
        if (json == null || json.isEmpty()) {
            HttpUtils.request(
                false, requestMethod,
                context,
                ApiAddress.BASE_URL + api,
                params,
                SecretRequestCacheCallback(callBack, context, cacheKey)
            )
        } else {
            // On a cache hit the stored JSON goes to doNext at once on the calling thread, with
            // null headers and no FastJsonTools check. No doResult follows this delivery; the only
            // doResult comes from the refresh request's onFinish.
            callBack.doNext(json, null)
            // Only the issuing of the refresh request moves to a pool thread. A successful reply
            // overwrites the cached JSON, so the next call under the same key starts from the
            // newer body.
            ThreadPoolManager.getInstance()
                .execute(SecretRequestRefresh(requestMethod, context, api, params, callBack, cacheKey))
        }
    }

    /**
     * GET /com/auth with no parameters; the raw body reaches doNext, and reading any token out of
     * it is left to the caller.
     */
    public fun getToken(context: Context, callBack: TokenCallBack) {
        getSecretRequest(false,"get", context, "/com/auth", null, callBack)
    }

    fun getUntying(
            context: Context,
            callBack: TokenCallBack
    ) {
        getSecretRequest(false,"post", context, "/member.bank/untying", null, callBack)
    }

    fun logout(
        context: Context,
        callBack: TokenCallBack
    ) {
        getSecretRequest(false,"post", context, "/user/logout", null, callBack)
    }

    fun getbanner(
        context: Context,
        type: Int,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("type", type)
        Log.e(TAG, "getbanner==: $params")
        getSecretRequest(false,"get", context, "/com/banner", params, callBack)
    }

    @JvmStatic
    fun checkmsg(
        context: Context, to_uid: String, content: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("to_uid", to_uid)
        params.put("content", content)
        Log.e(TAG, "getbanner==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.easemobe_log/check_msg",
            params,
            callBack
        )
    }

    fun postdeletework(
        context: Context, id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getbanner==: $params")
        getSecretRequest(false,"post", context, "/member.works/delete", params, callBack)
    }


    /**
     *  type	string	是	验证码类型(登录:login|注册:reg|找回密码:find_password|绑定手机:bind_mobile|更换手机:change_mobile|会员银行卡:bankcode)
     * @param mobile  string  否  手机号
     * @param read_mobile  string  否  老手机已读验证码
     * @param context  context
     * @param callBack 回调
     */
    public fun getCode(
        area_code: String?,
        type: String?,
        read_mobile: String?,
        mobile: String?,
        context: Context,
        callBack: TokenCallBack
    ) {
        // type!! throws NullPointerException for a null type before anything is sent, so no
        // callback runs in that case. For example area_code="86", type="login", read_mobile=null
        // and a non-empty mobile puts type, mobile and area_code.
        val params = HttpParams()
        params.put("type", type!!)
        if (isNotNullOrEmpty(read_mobile)) {
            params.put("read_mobile", read_mobile)
        }
        // TextUtils.isEmpty is true for null and for zero length, so an empty mobile or area_code
        // is left out of the form rather than sent blank.
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile)
        }
        if (!TextUtils.isEmpty(area_code)) {
            params.put("area_code", area_code)
        }

        Log.e(TAG, "getCode: $params")
        getSecretRequest(false,"post", context, "/code/send_sms", params, callBack)
    }


    /**
     *  type	string	是	验证码类型(登录:login|注册:reg|找回密码:find_password|绑定手机:bind_mobile|更换手机:change_mobile|会员银行卡:bankcode)
     * @param email  string  否  邮箱
     * @param read_email  string  否  老邮箱已读验证码
     * @param context  context
     * @param callBack 回调
     */
    public fun getemailCode(
        type: String?,
        email: String?,
        read_email: String?,
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Same contract as getCode: a null type throws here before the request, and email or
        // read_email are put only when TextUtils.isEmpty is false.
        params.put("type", type!!)
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email)
        }
        if (!TextUtils.isEmpty(read_email)) {
            params.put("read_email", read_email)
        }

        Log.e(TAG, "getemailCode: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/code/send_email",
            params,
            callBack
        )
    }

    /**
     * @param email  string  否  邮箱
     * @param context  context
     * @param callBack 回调
     */
    public fun getEmailKey(
        email: String?,
        code: String,
        context: Context,
        callBack: TokenCallBack
    ) {
        // Unlike getemailCode, email and code are put as given, with no null or empty check.
        val params = HttpParams()
        params.put("email", email)
        params.put("code", code)
        getSecretRequest(
            false,
            "post",
            context,
            "/user/email_find_key",
            params,
            callBack
        )
    }

    /**
     * @param password  string 否 密码(6-16位，数字，字母，标点符号)，必填
     * @param key  string 否 重设密码标识，必填
     * @param context  context
     * @param callBack 回调
     */
    public fun setPswByEmail(
        password: String?,
        key: String,
        context: Context,
        callBack: TokenCallBack
    ) {
        // The argument order here is password, then key. changePswByEmail takes key first and
        // sends the same two field names to /user/email_find_password, so swapping positional
        // arguments between the two methods sends each value under the other's name.
        val params = HttpParams()
        params.put("key", key)
        params.put("password", password)
        getSecretRequest(
            false,
            "post",
            context,
            "/member.user/set_pwd_by_email",
            params,
            callBack
        )
    }

    @JvmStatic
    fun deleteChat(
        to_uid: Int,
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // to_uid is an Int here, while checkmsg takes it as a String. HttpParams has a put
        // overload for each, so both reach the server under the name to_uid.
        params.put("to_uid", to_uid)
        getSecretRequest(
            false,
            "post",
            context,
            "/member.easemobe_log/del",
            params,
            callBack
        )
    }

    @JvmStatic
    fun getChatFile(
        to_uid: Int,
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("to_uid", to_uid)
        getSecretRequest(
            false,
            "post",
            context,
            "/member.easemobe_log/get_files",
            params,
            callBack
        )
    }

    /**
     * @param password  string 否 密码(6-16位，数字，字母，标点符号)，必填
     * @param key  string 否 重设密码标识，必填
     * @param context  context
     * @param callBack 回调
     */
    public fun changePswByEmail(
        key: String?,
        password: String,
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // key is nullable in this method but non-null in setPswByEmail; either way it is put
        // without a check.
        params.put("key", key)
        params.put("password", password)
        getSecretRequest(
            false,
            "post",
            context,
            "/user/email_find_password",
            params,
            callBack
        )
    }

    /**
     * @param code  string  否 验证码
     * @param context  context
     * @param callBack 回调
     */
    public fun getcheckoldemail(
        code: String?,
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("code", code)
        Log.e(TAG, "getcheckoldemail==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.user/check_old_email",
            params,
            callBack
        )
    }

    /**
     *
     * @param code String 帮助代码
     */
    public fun gethelp(
        context: Context,
        code: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // gethelp posts a code to /com/app; getHotfix reads the same path with GET and an empty
        // parameter set.
        params.put("code", code)
        getSecretRequest(false,"post", context, "/com/app", params, callBack)
    }

    /**
     *
     * @param key String 重设密码唯一标识，必填
     * @param email String 邮箱，必填
     * @param code String 验证码，必填
     */
    public fun getbindemail(key: String?,
                            email: String?,
                            code: String?, context: Context,
        callBack: TokenCallBack
    ) {
        // key, email and code are all put without a null or empty check, whatever the caller
        // passes.
        val params = HttpParams()
        params.put("key", key)
        params.put("email", email)
        params.put("code", code)
        Log.e(TAG, "getbindemail==: $params")
        getSecretRequest(false, "post", context, "/member.user/bind_email", params, callBack)
    }

    /**
     *
     * @param key String 重设密码唯一标识，必填
     * @param mobile String 手机号，必填
     * @param code String 验证码，必填
     */
    public fun getbindmobile(key: String?,
                             mobile: String?,
                             code: String?, context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("key", key)
        params.put("mobile", mobile)
        params.put("code", code)
        Log.e(TAG, "getbindmobile==: $params")
        getSecretRequest(false, "post", context, "/member.user/bind_mobile", params, callBack)
    }




    public fun getcheckoldmobile(
        code: String?,
        context: Context,
        callBack: TokenCallBack
    ) {
        // checkCode further down posts the same code field to the same
        // /member.user/check_old_mobile path, without logging.
        val params = HttpParams()
        params.put("code", code)
        Log.e(TAG, "getcheckoldmobile==: $params")
        getSecretRequest(false, "post", context, "/member.user/check_old_mobile", params, callBack)
    }




    /**
     *
     * @param mobile 手机号
     * @param code 验证码
     */
    fun getfastlogin(
            mobile: String?,area_code:String?,
            code: String?,
            context: Context
            ,
        callBack: TokenCallBack
    ) {

        // Each of mobile, area_code and code is put only when TextUtils.isEmpty is false, so with
        // all three empty the post to /user/fast_login carries no fields.
        val params = HttpParams()
        if (!TextUtils.isEmpty(mobile)){
            params.put("mobile", mobile)
        }
        if (!TextUtils.isEmpty(area_code)){
            params.put("area_code", area_code)
        }
        if (!TextUtils.isEmpty(code)){
            params.put("code", code)
        }

        Log.e(TAG, "getfastlogin: $params")
        getSecretRequest(false, "post", context, "/user/fast_login", params, callBack)
    }

    fun getUserInfo(
        context: Context?,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {
        // This is the only public method here that takes a nullable context. With null, the first
        // getSecretRequest returns before sending and no callback fires. params may be null too
        // and is passed on as is.
        getSecretRequest(false, "get", context, "/member.user/read", params, callBack)
    }


    /**
     *
     * @param key 原密码标识
     * @param password 新密码
     */
    public fun getfastsetpassword(
        key: String?,
        password: String?,
        context: Context,
        callBack: TokenCallBack
    ) {

        val params = HttpParams()
        if (!TextUtils.isEmpty(key)){
            params.put("key", key)
        }
        if (!TextUtils.isEmpty(password)){
            params.put("password", password)
        }

        // Only the text of the message is logged, so neither key nor password reaches the log,
        // unlike most neighbours that log the whole params set.
        Log.e(TAG, "getfastsetpassword")
        getSecretRequest(false, "post", context, "/user/fast_set_password", params, callBack)
    }


    /**
     *
     * @param openid String 是 第三方openid
     * @param type String 是 第三方类型(weixin:微信,qq:QQ,weibo:微博)
     */
    public fun postBind(
        context: Context,
        type: String,
        openid: String,
        nickname: String,
        head: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // All four bind fields are put unconditionally, including an empty nickname or head.
        params.put("type", type)
        params.put("openid", openid)
        params.put("nickname", nickname)
        params.put("head", head)
        getSecretRequest(
            false,
            "post",
            context,
            "/member.third/bind",
            params,
            callBack
        )
    }

    /**
     *
     * @param type String 是 解绑类型(weixin:微信,qq:QQ,weibo:微博,mobile:手机号,email:邮箱)
     */
    public fun postUPBind(
            context: Context
        ,
        type: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("type", type)
        getSecretRequest(
            false,
            "post",
            context,
            "/member.third/unbind",
            params,
            callBack
        )
    }


    /**
     *
     * @param login_name String 是 手机号|用户名|邮箱
     * @param password String 是 密码(6-16位，数字，字母，标点符号)
     */
    public fun getPwdLogin(
        context: Context,
        login_name: String,
        password: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("login_name", login_name)
        params.put("password", password)
        // Only login_name is logged; the password is in params but kept out of the log line.
        Log.e(TAG, "getPwdLogin==: $login_name")
        getSecretRequest(
            false,
            "post",
            context,
            "/user/login",
            params,
            callBack
        )
    }

    public fun getprojectIndex(
        context: Context,min_budget:String,
        max_budget: String,
        work_type_id: String,
        keyword: String,
        project_type_id: String,
        page: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        if (isNotNullOrEmpty(min_budget)){
            params.put("min_budget", min_budget)
        }
        if (isNotNullOrEmpty(max_budget)){
            params.put("max_budget", max_budget)
        }
        // work_type_id, keyword and project_type_id are never sent when they equal "0", whatever
        // isNotNullOrEmpty returns. The two budgets have no "0" rule and rely on isNotNullOrEmpty
        // alone. For example work_type_id="0" with keyword="rock" can send keyword but never
        // work_type_id.
        if (isNotNullOrEmpty(work_type_id)&&work_type_id != "0"){
            params.put("work_type_id", work_type_id)
        }
        if (isNotNullOrEmpty(keyword)&&keyword != "0"){
            params.put("keyword", keyword)
        }
        if (isNotNullOrEmpty(project_type_id)&&project_type_id != "0"){
            params.put("project_type_id", project_type_id)
        }


        // page is put unconditionally, so an empty page string is still sent.
        params.put("page", page)
        Log.e(TAG, "getprojectIndex==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/index",
            params,
            callBack
        )
    }

    public fun getprojectCondition(
        context: Context,
        callBack: TokenCallBack
    ) {
        // The set is empty here; getSearchRecommended passes null instead, and getSecretRequest
        // forwards either to HttpUtils.request unchanged.
        val params = HttpParams()
        Log.e(TAG, "getprojectCondition==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/condition",
            params,
            callBack
        )
    }

    public fun getmusiciansCondition(
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        Log.e(TAG, "getprojectCondition==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/musician/condition",
            params,
            callBack
        )
    }


    public fun getprojectInfo(
        context: Context,
        id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getprojectIndex==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/info",
            params,
            callBack
        )
    }



    public fun getreadProject(
        context: Context,
        id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        Log.e(TAG, "getprojectIndex==: $params")
        // The id travels only in the path, /read-project/{id}, and the params set stays empty.
        // getprojectInfo instead sends id as a field to /project/info.
        getSecretRequest(
            false,
            "get",
            context,
            "/read-project/$id",
            params,
            callBack
        )
    }


    public fun deleteprojectInfo(
        context: Context,
        id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        Log.e(TAG, "deleteprojectInfo==: $params")
        // "delete" is passed as the verb string; HttpUtils.request receives it as given, just as
        // "put" in stopproject and the other PUT calls.
        getSecretRequest(
            false,
            "delete",
            context,
            "/del-project/$id",
            params,
            callBack
        )
    }


    public fun stopproject(
            context: Context,
            id: String,
            callBack: TokenCallBack
    ) {
        val params = HttpParams()
        Log.e(TAG, "deleteprojectInfo==: $params")
        // The id is part of the path /project-stop/{id}; the params set stays empty.
        getSecretRequest(
                false,
                "put",
                context,
                "/project-stop/$id",
                params,
                callBack
        )
    }

    public fun getprojecttaskInfo(
        context: Context,
        task_id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("task_id", task_id)
        Log.e(TAG, "getprojecttaskInfo==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/task_info",
            params,
            callBack
        )

    }


    public fun getprojectcollection(
        context: Context,
        id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getprojectcollection==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.project/collect",
            params,
            callBack
        )

    }

    public fun getprojectuncollection(
        context: Context,
        id: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getprojectcollection==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.project/un_collect",
            params,
            callBack
        )

    }


    public fun getprojectunenroll(
        context: Context,
        enroll: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("enroll", enroll)
        Log.e(TAG, "getprojectunenroll==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/project-enroll",
            params,
            callBack
        )

    }

    public fun addProject(
        context: Context,
        params: HttpParams,
        callBack: TokenCallBack
    ) {
        // The caller builds params; this method only logs them and posts to /add-project.
        Log.e(TAG, "getaddproject==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/add-project",
            params,
            callBack
        )

    }

    public fun updateProject(
            context: Context,
            params: HttpParams,id:String,
            callBack: TokenCallBack
    ) {
        // The id goes into the path /update-project/{id}, and the caller's params go out with the
        // "put" verb.
        Log.e(TAG, "getaddproject==: $params")
        getSecretRequest(
                false,
                "put",
                context,
                "/update-project/$id",
                params,
                callBack
        )

    }

    public fun getworkstyle(
        context: Context,
        id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getworkstyle==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/work-style",
            params,
            callBack
        )

    }


    public fun stopFind(
        context: Context,
        id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Same verb and path as putworkstop: this one sends an empty parameter set, while
        // putworkstop also puts id as a field.
        getSecretRequest(
            false,
            "put",
            context,
            "/task-stop/$id",
            params,
            callBack
        )

    }

    public fun addTime(
        context: Context,
        id:String,days:String,
        callBack: TokenCallBack
    ) {
        // addTime and putwork build the same request: PUT /task-delay with id and days.
        val params = HttpParams()
        params.put("id", id)
        params.put("days", days)
        getSecretRequest(
            false,
            "put",
            context,
            "/task-delay",
            params,
            callBack
        )

    }

    public fun getusescope(
            context: Context,
            id:String,
            callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getworkstyle==: $params")
        getSecretRequest(
                false,
                "get",
                context,
                "/get-use-scope",
                params,
                callBack
        )

    }



    /**
     * @param pid  string  渠道类型(电影:movie|电视剧:tv|网络剧:network_drama|综艺:show|广告:advertisement|MV:mv)
     */
    public fun getusechannel(
            context: Context,
            pid:String,
            callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("pid", pid)
        Log.e(TAG, "getusechannel==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-use-channel",
            params,
            callBack
        )

    }



    /**
     *
     * @param id  string  否 授权类型（背景音乐:background|歌曲:song），为空时返回所有授权类型
     */
    public fun getworktype(
        context: Context,
        id:String?,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        if (isNotNullOrEmpty(id)){
            params.put("id", id)
        }
        Log.e(TAG, "params==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/work-type",
            params,
            callBack
        )

    }


    public fun getalltask(
        context: Context,
        project_id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("project_id", project_id)
        Log.e(TAG, "getalltask==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/get_all_task",
            params,
            callBack
        )
    }

    public fun getEnrollList(
            context: Context,
            status: String,
            order:String,
            work_type_id:String,
            project_id:Int,
            page:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // status, order, work_type_id and page are put only under the isNotNullOrEmpty check,
        // while project_id, an Int, is always put. getcontractlist, by contrast, puts page
        // unconditionally.
        if (isNotNullOrEmpty(status)) {
            params.put("status", status)
        }
        if (isNotNullOrEmpty(order)) {
            params.put("order", order)
        }
        if (isNotNullOrEmpty(work_type_id)) {
            params.put("work_type_id", work_type_id)
        }
        params.put("project_id", project_id)
        if (isNotNullOrEmpty(page)) {
            params.put("page", page)
        }
        Log.e(TAG, "getenroollist==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-enroll",
            params,
            callBack
        )
    }


    public fun getcontractlist(
            context: Context,
            require_status: String,
            work_type_id:String,
            order:String,
            project_id:Int,
            page:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        if (isNotNullOrEmpty(require_status)) {
            params.put("require_status", require_status)
        }
        if (isNotNullOrEmpty(work_type_id)) {
            params.put("work_type_id", work_type_id)
        }
        if (isNotNullOrEmpty(order)) {
            params.put("order", order)
        }
        // project_id and page are always put; only the three filters are checked with
        // isNotNullOrEmpty.
        params.put("project_id", project_id)
        params.put("page", page)
        Log.e(TAG, "getcontractlist==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-contract",
            params,
            callBack
        )
    }


    public fun createContract(
            context: Context,
            project_id:Int,project_task_id:Int,work_type_id:Int,enroll_id:Int,uid:String,
            musician_id:Int,money:String,creation_days:Int,content:String,
            callBack: TokenCallBack) {
        // All nine fields are put unconditionally, mixing Int and String values. money is a
        // String, so any formatting of the amount is up to the caller.
        val params = HttpParams()
        params.put("project_id", project_id)
        params.put("project_task_id", project_task_id)
        params.put("work_type_id", work_type_id)
        params.put("enroll_id", enroll_id)
        params.put("uid", uid)
        params.put("musician_id", musician_id)

        params.put("money", money)
        params.put("creation_days", creation_days)
        params.put("content", content)

        Log.e(TAG, "getconreact==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/contract",
            params,
            callBack
        )
    }


    public fun getcontracttext(
        context: Context,
        params:HttpParams,
        callBack: TokenCallBack) {
        // The caller builds the params; this method only logs them and sends GET
        // /get-contract-text.
        Log.e(TAG, "getcontracttext==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-contract-text",
            params,
            callBack
        )
    }

    public fun getcontract(
        context: Context,id:Int,
        callBack: TokenCallBack) {
        // Overloaded: this getcontract(context, id) reads /read-contract/{id} by GET.
        // getcontract(context, contract_id, is_stop_reason) further down posts to /contract-stop.
        // Kotlin picks the overload by argument count and types, so dropping the reason argument
        // changes the endpoint.
        val params = HttpParams()
        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
                false,
                "get",
                context,
                "/read-contract/$id",
                params,
                callBack
        )
    }

    public fun getsignupInfo(
        context: Context,id:Int,
        callBack: TokenCallBack) {
        // The id travels only in the path /read-enroll/{id}; the params set stays empty.
        val params = HttpParams()
        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/read-enroll/$id",
            params,
            callBack
        )
    }

    /**
     *
     * @param school String 学校
     * @param cooperation_offer String 期望合作报价
     * @param works_desc String 代表作品
     * @param self_evaluation String 自我评价
     * @param recruit_desc String 招募要求
     */
    public fun postMyInfo(
        context: Context
        ,
        school: String,
        cooperation_offer: String,
        works_desc: String,
        self_evaluation: String,
        recruit_desc: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Each text field is put only when its length is above zero. With school="A" and the other
        // four "", only school is posted; with all five empty, the post to /member.user/synopsis
        // has no fields.
        if (school.length > 0) {
            params.put("school", school)
        }

        if (cooperation_offer.length > 0) {
            params.put("cooperation_offer", cooperation_offer)
        }

        if (works_desc.length > 0) {
            params.put("works_desc", works_desc)
        }

        if (self_evaluation.length > 0) {
            params.put("self_evaluation", self_evaluation)
        }

        if (recruit_desc.length > 0) {
            params.put("recruit_desc", recruit_desc)
        }

        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.user/synopsis",
            params,
            callBack
        )
    }


    public fun getcontractlog(
            context: Context,
            project_id:String,project_task_id:String,uid:String,musician_id:String,
        callBack: TokenCallBack) {
        // All four ids are put unconditionally as Strings.
        val params = HttpParams()
        params.put("project_id", project_id)
        params.put("project_task_id", project_task_id)
        params.put("uid", uid)
        params.put("musician_id", musician_id)
        Log.e(TAG, "getcontractlog==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-contract-log",
            params,
            callBack
        )
    }

    public fun getproject(
            context: Context,project_status:String,order:String,page:String,
        callBack: TokenCallBack) {
        // Two getproject overloads exist: this one (project_status, order, page) reads
        // /get-project. The one taking (mid, page) reads /user/project.
        val params = HttpParams()
        params.put("project_status", project_status)
        params.put("order", order)
        params.put("page", page)
        Log.e(TAG, "getproject==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-project",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getmsglog(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()

        getSecretRequest(
            false,
            "get",
            context,
            "/member.easemobe_log/getMsgLog",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getGrowth(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()

        getSecretRequest(
            false,
            "get",
            context,
            "/member.level/index",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getTackin(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()
        getSecretRequest(
            false,
            "get",
            context,
            "/member.level/tackin",
            params,
            callBack
        )
    }

    public fun getTaskLog(
            context: Context,
            callBack: TokenCallBack){
        val params = HttpParams()

        getSecretRequest(false,
                "get",
                context,
                "/member.level/task_log",
                params, callBack)
    }

    fun getequitylist(
            context: Context,
            callBack: TokenCallBack){
        val params = HttpParams()
        getSecretRequest(false,
                "get",
                context,
                "/member.level/equity_list",
                params, callBack)
    }

    public fun getproject(
        context: Context,mid:String,page:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // mid is sent under the field name uid.
        params.put("uid", mid)
        params.put("page", page)
        Log.e(TAG, "getproject==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/user/project",
            params,
            callBack
        )
    }


    public fun getequity(
            context: Context,id:String,coupon_id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // coupon_id and id are both put unconditionally, so an empty coupon_id is still sent.
        params.put("coupon_id", coupon_id)
        params.put("id", id)
        Log.e(TAG, "getproject==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.level/draw_equity",
            params,
            callBack
        )
    }

    public fun getmusicancontract(
            context: Context,musician_status:String,order:String,page:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("musician_status", musician_status)
        params.put("order", order)
        params.put("page", page)
        Log.e(TAG, "getmusicancontract==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/get-musician-contract",
            params,
            callBack
        )
    }

    public fun getrejectsign(
            context: Context,id:Int,reason:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // Sent with the "put" verb; id and reason go as fields, not in the path.
        params.put("id", id)
        params.put("reason", reason)
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
            false,
                "put",
            context,
            "/reject-sign",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getprojectevaluate(
        context: Context,id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // The id goes both into the path /get-contract-e/{id} and into the fields.
        params.put("id", id)
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
                false,
                "get",
                context,
                "/get-contract-e/$id",
                params,
                callBack
        )
    }

    @JvmStatic
    public fun getnoRead(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
            false,
                "get",
            context,
            "/msg/no_read",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getnoticeSetRead(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
            false,
                "get",
            context,
            "/member.msg/noticeSetRead",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun getallread(
        context: Context,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // The type value is fixed in this method; callers cannot choose another.
        params.put("type", "5")
        getSecretRequest(
            false,
                "get",
            context,
            "/member.msg/all_read",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun setRead(
        context: Context,id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // set_read is sent with GET, while setLogRead below posts its id to /member.msg/stLogRead.
        params.put("id", id)
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
            false,
                "get",
            context,
            "/member.msg/set_read",
            params,
            callBack
        )
    }

    @JvmStatic
    public fun setLogRead(
        context: Context,id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("id", id)
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
                false,
                "post",
                context,
                "/member.msg/stLogRead",
                params,
                callBack
        )
    }


    public fun putaddremark(
            context: Context,id:String,reason:String,
            callBack: TokenCallBack) {
        val params = HttpParams()
        // id goes both into the path /add-remark/{id} and into the fields. The reason argument is
        // sent under the field name remark.
        params.put("id", id)

        params.put("remark", reason)
        Log.e(TAG, "getrejectsign==: $params")
        getSecretRequest(
            false,
                "put",
                context,
                "/add-remark/$id",
                params,
                callBack
        )
    }

    public fun getagreesign(
            context: Context,id:Int,discount_id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("id", id)
        // discount_id is put only when its length is not zero, checked directly rather than
        // through isNotNullOrEmpty. id goes both into the path /agree-sign/{id} and into the
        // fields.
        if (discount_id.length!=0){
            params.put("discount_id", discount_id)
        }
        Log.e(TAG, "getagreesign==: $params")
        getSecretRequest(
            false,
                "put",
            context,
            "/agree-sign/$id",
            params,
            callBack
        )
    }

    public fun applyStop(
            context: Context,id:Int,reason:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // id and reason are both put unconditionally; getcancelsign sends the same two fields with
        // "put" to /cancel-sign.
        params.put("id", id)
        params.put("reason", reason)
        Log.e(TAG, "getapplestop==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/apply-stop",
            params,
            callBack
        )
    }

    public fun openidLogin(
            context: Context,openid:String,type:String,name:String,unionid:String,
        callBack: TokenCallBack) {
        // openid and type are always put; name and unionid only under the isNotNullOrEmpty check.
        val params = HttpParams()
        params.put("openid", openid)
        params.put("type", type)
        if (isNotNullOrEmpty(name)){
            params.put("name", name)
        }
        if (isNotNullOrEmpty(unionid)){
            params.put("unionid", unionid)
        }
        Log.e(TAG, "getapplestop==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/third/openid_login",
            params,
            callBack
        )
    }

    public fun openidLoginReg(
        context: Context,openid:String,type:String,nickname:String,head:String,mobile:String,code:String,unionid:String,
        callBack: TokenCallBack) {
        // mobile and code are always put, while nickname, head and unionid only under the
        // isNotNullOrEmpty check.
        val params = HttpParams()
        params.put("openid", openid)
        params.put("type", type)
        if (isNotNullOrEmpty(nickname)){
            params.put("nickname", nickname)
        }
        if (isNotNullOrEmpty(head)){
            params.put("head", head)
        }
        if (isNotNullOrEmpty(unionid)){
            params.put("unionid", unionid)
        }
        params.put("mobile", mobile)
        params.put("code", code)

        Log.e(TAG, "getapplestop==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/third/openid_reg",
            params,
            callBack
        )
    }

    public fun applyDelay(
            context: Context,contract_id:Int,delay_days:Int,reason:String,
        callBack: TokenCallBack) {
        // contract_id and delay_days are Ints. getdelay posts the same two fields without a reason
        // to /delay.
        val params = HttpParams()
        params.put("contract_id", contract_id)
        params.put("delay_days", delay_days)
        params.put("reason", reason)
        Log.e(TAG, "getappledelay==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/apply-delay",
            params,
            callBack
        )
    }

    public fun getcancelsign(
            context: Context,id:Int,reason:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("id", id)
        params.put("reason", reason)
        Log.e(TAG, "getcancelsign==: $params")
        getSecretRequest(
            false,
                "put",
            context,
            "/cancel-sign",
            params,
            callBack
        )
    }

    public fun getfastcheck(
            context: Context,uid:Int,project_id:Int,project_task_id:Int,contract_id:Int,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("uid", uid)
        params.put("project_id", project_id)
        params.put("project_task_id", project_task_id)
        params.put("contract_id", contract_id)

        Log.e(TAG, "getfastcheck==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/fast-check",
            params,
            callBack
        )
    }
    public fun getdelay(
            context: Context,contract_id:Int,delay_days:Int,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("contract_id", contract_id)
        params.put("delay_days", delay_days)

        Log.e(TAG, "getdelay==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/delay",
            params,
            callBack
        )
    }

    public fun getcontract(
            context: Context,contract_id:Int,is_stop_reason:String,
        callBack: TokenCallBack) {
        // The second getcontract overload: unlike the id-only one, it posts contract_id and
        // is_stop_reason to /contract-stop.
        val params = HttpParams()
        params.put("contract_id", contract_id)
        params.put("is_stop_reason", is_stop_reason)

        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/contract-stop",
            params,
            callBack
        )
    }

    public fun putwork(
            context: Context,id:String,days:String,
        callBack: TokenCallBack) {
        // Same request as addTime: PUT /task-delay with id and days.
        val params = HttpParams()
        params.put("id", id)
        params.put("days", days)

        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
            "put",
            context,
            "/task-delay",
            params,
            callBack
        )
    }

    public fun putworkstop(
            context: Context,id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // id goes both into the path /task-stop/{id} and into the fields; stopFind sends the same
        // path with no fields.
        params.put("id", id)


        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
                "put",
            context,
            "/task-stop/$id",
            params,
            callBack
        )
    }
    public fun getTypeWork(
            context: Context,project_id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // getTypeWork and getProjectWorks both GET /project/all_work_type with project_id; only
        // this one logs.
        params.put("project_id", project_id)


        Log.e(TAG, "getcontract==: $params")
        getSecretRequest(
            false,
            "get",
            context,
            "/project/all_work_type",
            params,
            callBack
        )
    }


    public fun getinspectfail(
        context: Context,
        params:HttpParams,
        callBack: TokenCallBack) {
        // getinspectfail and getinspectpass both take caller-built params and post them, to
        // /inspect-fail and /inspect-pass.
        Log.e(TAG, "getinspectfail==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/inspect-fail",
            params,
            callBack
        )
    }

    public fun getinspectpass(
        context: Context,
        params:HttpParams,
        callBack: TokenCallBack) {
        Log.e(TAG, "getinspectpass==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/inspect-pass",
            params,
            callBack
        )
    }

    public fun commitComment(
            context: Context,
            params: HttpParams,
            callBack: TokenCallBack) {

        // Posts the caller's params to /evaluate without logging them.
        getSecretRequest(false,
                "post",
                context,
                "/evaluate",
                params, callBack)
    }

    public fun getcreateorder(
            context: Context ,project_id:Int, project_task_id:Int,contract_id:Int,
            uid:Int,musician_id:Int,pay_type:Int,order_money:String,
        callBack: TokenCallBack) {
        // This getcreateorder builds the order fields from its arguments. The overload below posts
        // a caller-built, possibly null, params set to the same /create-order path.
        val params = HttpParams()
        params.put("project_id", project_id)
        params.put("project_task_id", project_task_id)
        params.put("project_id", project_id)
        params.put("contract_id", contract_id)
        params.put("uid", uid)
        params.put("musician_id", musician_id)
        params.put("pay_type", pay_type)
        params.put("order_money", order_money)

        Log.e(TAG, "getcreateorder==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/create-order",
            params,
            callBack
        )
    }
    public fun getcreateorder(
            context: Context,
            params: HttpParams?,
            tokenCallBack: TokenCallBack) {
        Log.e(TAG, "getcreateorder==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/create-order",
            params,
            tokenCallBack
        )
    }

    public fun getenrot(
            context: Context,musician_status:Int,row:Int,order:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        getSecretRequest(
            false,
            "get",
            context,
            "/get-musician-contract?musician_status/$musician_status/order/$order",
            params,
            callBack
        )
    }

    public fun getProjectWorks(
        context: Context,
        project_id:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("project_id", project_id)
        getSecretRequest(false,
                "get",
                context, "/project/all_work_type", params, callBack)
    }

    /**
     * 获取已经上传的文件-true 表示是已经上传的文件-false 表示是未上传的文件
     * 上传文件之前需要执行此操作,
     * 如果已经上传,就直接返回地址即可
     * @param params file_md5_list
     */
    public fun isUploaded(
        context: Context,
        params: HttpParams?,
        tokenCallBack: TokenCallBack) {
        // params may be null and is passed through unchanged.
        getSecretRequest(false, "post", context, "/member.check_file/app", params, tokenCallBack)
    }
    public fun uploadCreate(
            context: Context,
            params: HttpParams,
            tokenCallBack: TokenCallBack) {
        // Posts caller-built params to /create.
        Log.e(TAG, "getpersonal==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/create",
            params,
            tokenCallBack
        )
    }


    public fun updateHead(
        context: Context,
        head:String,
        tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        // head is sent as a String value under the field name head; whatever the caller passes
        // goes as is.
        params.put("head", head)
        Log.e(TAG, "getfilehead==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.user/head",
            params,
            tokenCallBack
        )
    }

    public fun getStsToken(
        context: Context,
        params: HttpParams?,
        tokenCallBack: TokenCallBack) {
        // The reply body reaches doNext raw; reading any credential out of it is left to the
        // caller.
        getSecretRequest(false, "post", context, "/member.check_file/gettoken", params, tokenCallBack)
    }
    /**
     * 搜索热门
     */
    public fun getSearchRecommended(
        c: Context,
        callBack: TokenCallBack
    ) {
        // params is null here rather than an empty HttpParams, and getSecretRequest forwards it
        // unchanged.
        getSecretRequest(false,"get", c, "/project/hot_keyword", null, callBack)
    }

    public fun getSearchKeyword(
        context: Context,keyword:String,min_budget:String,max_budget:String,work_type_id:String,
        tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        // All four fields are always put, even when empty, unlike getprojectIndex, which drops
        // empty and "0" filters.
        params.put("keyword", keyword)
        params.put("min_budget", min_budget)
        params.put("max_budget", max_budget)
        params.put("work_type_id", work_type_id)

        getSecretRequest(false, "get", context, "/project/keyword", params, tokenCallBack)
    }


    public fun getstatus(
        context: Context
        ,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        Log.e(TAG, "getstatus==: $params")
        // This is the only request here with needCache true, and HttpUtils.request decides what
        // that means. Any response the library delivers through onCacheSuccess reaches doNext
        // without the FastJsonTools status check that onSuccess applies.
        getSecretRequest(true,
            "post", context, "/member.auth/status", params, callBack)
    }

    /**
     *
     * @param params
     * title	String	是	作品标题
     * work_style_id	int	是	作品风格
     * musician_id	String	是	乐手id
     * introduction	string	否	作品简介
     * issue_year	int	否	发行年份
     * durance	string	否	时长
     *
     *
     */
    public fun getworkadd(
        context: Context
        ,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {
        // Posts caller-built params to /member.works/add; modifyWork takes the same kind of params
        // and posts them to /member.works/update.
        Log.e(TAG, "getworkadd==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.works/add",
            params,
            callBack
        )
    }


    /**
     *
     * @param params
     * title	String	是	作品标题
     * work_style_id	int	是	作品风格
     * musician_id	String	是	乐手id
     * introduction	string	否	作品简介
     * issue_year	int	否	发行年份
     * durance	string	否	时长
     *
     *
     */
    public fun modifyWork(
            context: Context
            ,
            params: HttpParams?,
            callBack: TokenCallBack
    ) {
        Log.e(TAG, "getworkadd==: $params")
        getSecretRequest(
                false,
                "post",
                context,
                "/member.works/update",
                params,
                callBack
        )
    }


    /**
     *
     * @param phone 联系号码
     * @param realname 姓名
     * @param number 身份证号
     * @param callBack
     */
    fun getpersonal(
        context: Context
        ,
        phone: String,
        realname: String,
        number: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // phone, realname and number are always put; getteam sends these same three plus name and
        // team.
        params.put("phone", phone)
        params.put("realname", realname)
        params.put("number", number)
        Log.e(TAG, "getpersonal==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.auth/personal",
            params,
            callBack
        )
    }




    /**
     *
     * @param phone 联系号码
     * @param realname 姓名
     * @param number 身份证号
     * @param name 团队名称
     * @param team 团队成员/逗号隔开
     * @param callBack
     */
    fun getteam(
        context: Context
        ,
        phone: String,
        realname: String,
        number: String,
        name: String,
        team: String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("phone", phone)
        params.put("realname", realname)
        params.put("number", number)
        params.put("name", name)
        params.put("team", team)

        Log.e(TAG, "getteam==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.auth/team",
            params,
            callBack
        )
    }

    /**
     *
     * @param realname 姓名
     * @param number 身份证号
     * @param callBack
     */
    fun authFastauth(
        context: Context
        ,
        realname: String,
        number: String,
        nickname: String,
        province: String,
        city: String,
        work_type_json: String,
        auth_work_type_text: String,
        contact: String,
        type: Int,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // The seven profile fields are always put, whatever their content.
        params.put("nickname", nickname)
        params.put("realname", realname)
        params.put("number", number)
        params.put("province", province)
        params.put("city", city)
        params.put("work_type_json", work_type_json)
        params.put("auth_work_type_text", auth_work_type_text)
        // contact goes under a field chosen by type: 2 → qq_contact, 3 → wx_contact, 4 →
        // weibo_contact. Any other type, for example 1, matches no branch: contact is not sent at
        // all, and since the when has no else, no error is raised.
        when(type){
            2->params.put("qq_contact", contact)
            3->params.put("wx_contact", contact)
            4->params.put("weibo_contact", contact)
        }

        Log.e(TAG, "getteam==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.auth/fastauth",
            params,
            callBack
        )
    }

    /**
     *
     * @param params 注册固定params:@{@"action":@"app_register",@"mobile":mobileStr,@"code":codeStr,@"invite":inviteStr}
     * code    验证码
     * invite    邀请码
     * province    所在省份
     * city    所在城市
     * birthday    生日【2003-01-01】
     * real    真名
     * sex    性别（男:m|女:w|保密:s）
     * phone    联系电话
     * work_type_id    作品类型id（逗号隔开）
     * work_style_id    风格类型id（逗号隔开）
     * education_id    学历id
     * major_id    专业id
     * company    单位
     * website    个人网站
     * birthday    生日（2003-01-01）
     * schooling    就读学年（大一：1|大二：2|大三：3|大四：4）
     * school    就读学校
     * head    新头像
     * nickname    新昵称
     * introduction    新简介
     * qq_contact
     * wx_contact
     * phone_contact
     * weibo_contact
     * auth_head    申请头像
     * auth_nickname    申请昵称
     * auth_real    申请认证名字
     * auth_phone    申请联系电话
     * card_num    申请证件号码
     * auth_work_type_id    申请风格类型id（逗号隔开）
     * auth_work_type_text    申请风格类型其它（/分隔）
     * card1，card2，card3
     * avatar1，avatar2，avatar3
     * pic0，pic1，pic2，pic3
     * work_type_json    音乐人作品类型
     * 数组格式：{key1:[key1v1,key1v2,key1v3],key2:[key2v1,key2v2]}
     * 举例：{1:[如：语/默],2:[如：流行]}
     */
    public fun getupdate(
            context: Context
            ,
            params: HttpParams,
            callBack: TokenCallBack
    ) {
        // The caller builds every field; this method only logs them and posts to
        // /member.user/update.
        Log.e(TAG, "getupdate==: $params")
        getSecretRequest(
            false,
            "post",
            context,
            "/member.user/update",
            params,
            callBack
        )
    }

    /**
     *
     * @param uid 用户id
     * @param auth_type 认证类型(个人:personal|团体:team,如果自己clien传空值)
     * @param callBack
     */
    @JvmStatic
    fun gethomeinfo(
            context: Context,
            uid:String,
            auth_type:String,
            callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // uid and auth_type are always put, so an empty auth_type is sent as an empty value.
        params.put("uid", uid)
        params.put("auth_type", auth_type)

        getSecretRequest(
            false,
            "get",
            context,
            "/user/home_info",
            params,
            callBack
        )
    }




    /**
     *
     * @param uid 用户id
     * @param identity_type String 否 评价身份类型(总评:hire|接单好评:music)
     * @param order String 否 排序（new:最新|fever:好评|negative:差评）
     * @param callBack
     */
    fun gethomeevaluate(
            context: Context,
            uid:String,identity_type:String,
        order:String,

        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // uid, identity_type and order are all put unconditionally.
        params.put("uid", uid)
        params.put("identity_type", identity_type)

        params.put("order", order)

        getSecretRequest(
                false,
            "get",
            context,
            "/get-evaluate",
            params,
            callBack
        )
    }


    /**
     * @param page 分页
     * @param uid 用户id
     * @param callBack
     */
    fun getwork(
        context: Context,
        page:String,uid:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // uid and page are both put unconditionally for GET /user/works.
        params.put("uid", uid)
        params.put("page", page)

        getSecretRequest(
                false,
                "get",
            context,
            "/user/works",
            params,
            callBack
        )
    }

    /**
     *
     * @param uid 用户id
     * @param auth_type 认证类型(个人:personal|团体:team,如果自己clien传空值)
     * @param callBack
     */
    fun getphoto(
        context: Context,
        uid:String,
        auth_type:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Unlike gethomeinfo, which reads with GET, this posts uid and auth_type to /user/photo.
        params.put("uid", uid)
        params.put("auth_type", auth_type)

        getSecretRequest(
            false,
            "post",
            context,
            "/user/photo",
            params,
            callBack
        )
    }

    /**
     *
     * @param imgpic 多张图片 ｜ 分割
     * @param auth_type 乐手认证类型：认证中|待认证|已认证|认证失败
     */
    fun getphotoadd(
        context: Context,
        imgpic:String,
        auth_type:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // imgpic is passed through as one string; splitting it into images is left to the server.
        params.put("imgpic", imgpic)
        params.put("auth_type", auth_type)

        getSecretRequest(
            false,
            "post",
            context,
            "/member.photo/add",
            params,
            callBack
        )
    }


    /**
     *
     * @param uid 用户id
     * @param callBack
     */
    fun getrelation(
            context: Context,
            uid:String,

        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Posts a single uid to /member.relation/add; getrelationcancle posts the same field to
        // /member.relation/cancel.
        params.put("uid", uid)


        getSecretRequest(
                false,
                "post",
            context,
            "/member.relation/add",
            params,
            callBack
        )
    }


    /**
     *
     * @param uid 用户id
     * @param callBack
     */
    fun getrelationcancle(
            context: Context,
            uid:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("uid", uid)


        getSecretRequest(
                false,
                "post",
            context,
            "/member.relation/cancel",
            params,
            callBack
        )
    }


    /**
     *
     * @param content 必填【最多300字】
     * @param imglist 可选的
     * @param mobile 联系电话
     * @param qq qq
     */
    fun postfeedback(
            context: Context,
            content:String,
        imglist:String,mobile:String,qq:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // content is always put; imglist, mobile and qq only under the isNotNullOrEmpty check.
        params.put("content", content)

        if (isNotNullOrEmpty(imglist)){
            params.put("imglist", imglist)
        }
        if (isNotNullOrEmpty(mobile)){
            params.put("mobile", mobile)
        }
        if (isNotNullOrEmpty(qq)){
            params.put("qq", qq)
        }


        getSecretRequest(
                false,
                "post",
            context,
            "/feedback/add",
            params,
            callBack
        )
    }


    /**
     *
     * @param page 否 分页
     * @param uid 必填String 用户id
     * @param callBack
     */
    fun getrelationfans(
            context: Context,
            uid:String,page:String,

        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // uid and page are both put unconditionally and posted; getrelationfollow below does the
        // same against /relation/follow.
        params.put("uid", uid)
        params.put("page", page)

        getSecretRequest(
                false,
                "post",
            context,
            "/relation/fans",
            params,
            callBack
        )
    }


    /**
     *
     * @param page 否 分页
     * @param uid 必填String 用户id
     * @param callBack
     */
    fun getrelationfollow(
            context: Context,
            uid:String,page:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("uid", uid)
        params.put("page", page)

        getSecretRequest(
                false,
                "post",
            context,
            "/relation/follow",
            params,
            callBack
        )
    }



    /**
     *
     * @param page 否 分页
     * @param callBack
     */
    fun getCollectedProjects(
        context: Context,
        page:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        // page is put unconditionally for GET /member.project/my_collect.
        params.put("page", page)

        getSecretRequest(
                false,
                "get",
            context,
            "/member.project/my_collect",
            params,
            callBack
        )
    }



    fun getfishindex(
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        getSecretRequest(
                false,
                "get",
            context,
            "/member.fish/index",
            params,
            callBack
        )
    }

    /**
     *
     * @param id 鱼币记录id
     * @param callBack
     */
    fun getloginfo(
            context: Context,
            id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)
        getSecretRequest(
                false,
                "get",
            context,
            "/member.fish/log_info",
            params,
            callBack
        )
    }




    fun getfishlog(
            context: Context,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {

        // params may be null and is passed through unchanged to GET /member.fish/fish_log.
        getSecretRequest(
                false,
                "get",
            context,
            "/member.fish/fish_log",
            params,
            callBack
        )
    }


    fun addCard(
            context: Context,
            mobile:String,read_mobile:String,code:String,
            account_no:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // All four fields are put unconditionally, with no check on any of them.
        params.put("mobile", mobile)
        params.put("read_mobile", read_mobile)
          params.put("code", code)
        params.put("account_no", account_no)

        getSecretRequest(
                false,
                "post",
            context,
            "/member.bank/add",
            params,
            callBack
        )
    }


    /**
     *
     * @param bank_id 银行卡id
     * @param fish 鱼币
     * @param code 验证码
     * @param callBack
     */
    fun getapplycash(
            context: Context,
            bank_id:String,fish:String,code:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // bank_id, fish and code are all put unconditionally as Strings.
        params.put("bank_id", bank_id)
        params.put("fish", fish)
        params.put("code", code)
        getSecretRequest(
                false,
                "post",
            context,
            "/member.fish/apply_cash",
            params,
            callBack
        )
    }

    fun getcouponmine(
            context: Context,
            status:String,
        type:String,contract_id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // status is always put; type and contract_id only under the isNotNullOrEmpty check.
        // Another getcouponmine(context, code) below posts to /member.coupon/exchange instead, so
        // the argument list alone decides between listing and exchanging.
        params.put("status", status)
        if (isNotNullOrEmpty(type)){

            params.put("type", type)
        }
        if (isNotNullOrEmpty(contract_id)){


            params.put("contract_id", contract_id)
        }
        getSecretRequest(
                false,
                "get",
            context,
            "/member.coupon/mine",
            params,
            callBack
        )
    }


    fun getContractCoupons(
            context: Context,
        type: Int,contract_id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // type is an Int here, while getcouponmine takes it as a String; both end up under the
        // field name type.
        params.put("type", type)
        params.put("contract_id", contract_id)
        getSecretRequest(
            false,
                "get",
            context,
            "/member.coupon/contract_coupon",
            params,
            callBack
        )
    }


    fun getcouponmine(
        context: Context,
        code:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // The exchange overload of getcouponmine: a single code, posted rather than read with GET.
        params.put("code", code)
        getSecretRequest(
            false,
                "post",
            context,
            "/member.coupon/exchange",
            params,
            callBack
        )
    }



    fun setCommandWorks(
            context: Context,
            id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Posts a single id to /member.works/set_spread; cancelCommandWorks posts the same field
        // to /member.works/cancel_spread.
        params.put("id", id)


        getSecretRequest(
                false,
                "post",
            context,
            "/member.works/set_spread",
            params,
            callBack
        )
    }

    fun cancelCommandWorks(
            context: Context,
            id:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("id", id)

        getSecretRequest(
                false,
                "post",
            context,
            "/member.works/cancel_spread",
            params,
            callBack
        )
    }


    /**
     *

     * @param page [否] 分页
     * @param order [否] 排序（new:最新（默认）|quote:最低报价|enroll:最多报名|cooperation:最多合作|pass:成功率&#60;>80|evaluation:差评度&#60;>1星）
     * @param work_type [否] 作品类型id（项目性质）
     * @param style_id [否] 风格类型id
     * @param keyword [否] 关键字
     * @param callBack
     */
    fun getmusicianindex(
        context: Context,
        style_id:String,order:String,
        work_type:String,keyword:String,page:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        // order, work_type, style_id and keyword are never sent when they equal "0", and otherwise
        // depend on isNotNullOrEmpty; page is always put. Positional callers must follow the
        // signature order: style_id, order, work_type, keyword, page.
        if (isNotNullOrEmpty(order)&&order != "0"){
            params.put("order", order)
        }

        if (isNotNullOrEmpty(work_type)&&work_type != "0"){
            params.put("work_type", work_type)
        }

        if (isNotNullOrEmpty(style_id)&&style_id != "0"){
            params.put("style_id", style_id)
        }
        if (isNotNullOrEmpty(keyword)&&keyword != "0"){
            params.put("keyword", keyword)
        }
        params.put("page", page)


        getSecretRequest(
                false,
                "get",
            context,
            "/musician/index",
            params,
            callBack
        )
    }
    /**
     *

     * @param page [否] 分页
     *
     * @param callBack
     */
    fun gethistory(
        context: Context,

        page:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        // page is put unconditionally for GET /musician_recommend/history.
        params.put("page", page)


        getSecretRequest(
                false,
                "get",
            context,
            "/musician_recommend/history",
            params,
            callBack
        )
    }
    fun gettoday(
        context: Context,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()

        getSecretRequest(
                false,
                "get",
            context,
            "/musician_recommend/today",
            params,
            callBack
        )
    }

    /**
     * 搜索热门
     */
    public fun getMusicansSearchRecommended(
        c: Context,
        callBack: TokenCallBack
    ) {
        // params is null here rather than an empty HttpParams, as in getSearchRecommended.
        getSecretRequest(false,"get", c, "/musician/hot_keyword", null, callBack)
    }

    public fun getMusicansSearchKeyword(
        context: Context,keyword:String,work_type:String,
        tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        // Both fields are always put, even when empty.
        params.put("keyword", keyword)
        params.put("work_type", work_type)

        getSecretRequest(false, "get", context, "/musician/keyword", params, tokenCallBack)
    }

    public fun getmusicianrecommend(
        context: Context,id:String,
        tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        params.put("id", id)

        getSecretRequest(false, "get", context, "/musician_recommend/info", params, tokenCallBack)
    }

    fun getsystem(context: Context, page:String, tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        params.put("page", page)

        // getsystem logs its params while getwait does not; both put only page.
        Log.e(TAG, "getsystem==: $params")
        getSecretRequest(false, "get", context, "/msg/system", params, tokenCallBack)
    }
    fun getwait(context: Context, page:String, tokenCallBack: TokenCallBack) {
        val params = HttpParams()
        params.put("page", page)

        getSecretRequest(false, "get", context, "/member.msg/wait", params, tokenCallBack)
    }

    fun setPushId(context: Context, push_key:String, callBack: TokenCallBack) {
        val params = HttpParams()
        // push_key is posted as given to /com/set_push_key, with no emptiness check.
        params.put("push_key", push_key)

        getSecretRequest(false,"post", context, "/com/set_push_key", params, callBack)
    }

    @JvmStatic
    fun checkCode(
        context: Context,
        code:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // Same request as getcheckoldmobile: POST /member.user/check_old_mobile with code, but
        // without logging.
        params.put("code", code)

        getSecretRequest(false,"post",  context, "/member.user/check_old_mobile", params, callBack)
    }


    @JvmStatic
    fun checkFindPwdCode(
        context: Context,
        mobile: String,
        code:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // mobile and code are both put unconditionally for POST /user/mobile_find_key.
        params.put("mobile", mobile)
        params.put("code", code)

        getSecretRequest(false,"post",  context, "/user/mobile_find_key", params, callBack)
    }

    @JvmStatic
    fun setNewPwd(
        context: Context,
        key: String,
        password: String,
        callBack: TokenCallBack
    ) {
        // setNewPwd and setNewPwdByMoble take the same arguments and fields. setNewPwd posts to
        // /user/mobile_find_password and setNewPwdByMoble to /member.user/set_pwd_by_mobile, so
        // the method name alone decides the endpoint.
        val params = HttpParams()
        params.put("key", key)
        params.put("password", password)


        getSecretRequest(false,"post",  context, "/user/mobile_find_password", params, callBack)
    }

    @JvmStatic
    fun setNewPwdByMoble(
            context: Context,
            key: String,
            password: String,
            callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("key", key)
        params.put("password", password)


        getSecretRequest(false,"post",  context, "/member.user/set_pwd_by_mobile", params, callBack)
    }

    /**
     * @param code 类似于request这个接口的参数，传user，歌曲传song
     */
    @JvmStatic
    fun getReportItems(
        context: Context,
        code:String,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        params.put("code", code)

        getSecretRequest(false,"get",  context, "/com/report", params, callBack)
    }

    /**
     * @param  report_id 需要报名的项目“report_id”字段
     * @param  item_id 举报类型“item_id”
     * @param  content 举报内容
     */
    public fun reportProject(context: Context, report_id: String,item_id: String,content:String,
                             callBack: TokenCallBack) {
        val params = HttpParams()
        // report_id, item_id and content are all put unconditionally.
        params.put("report_id", report_id)
        params.put("item_id", item_id)
        params.put("content", content)
        getSecretRequest(false,"get", context, "/member.report/save", params, callBack)
    }



    /**
     * @param  code pt协议（awardnotice）；jlt协议（lvnotice）；yyt协议（serverrole）；鱼币协议(fishnotice)
     */
    public fun getProtocol(context: Context, code: String,
                             callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("code", code)
        getSecretRequest(false,"get", context, "/com/agreement", params, callBack)
    }
    /**
     * @param  id 作品id

     */
    public fun getWorkInfo(context: Context, id: String,
                           callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("id", id)
        getSecretRequest(false,"get", context, "/works/info", params, callBack)
    }


    fun getinvite(
            context: Context,
            callBack: TokenCallBack) {


        // A fresh empty HttpParams is passed here instead of null; getversion does the same for
        // /com/about.
        getSecretRequest(false,"get", context, "/com/invite", HttpParams(), callBack)
    }
    fun getversion(
            context: Context,
            callBack: TokenCallBack) {


        getSecretRequest(false,"get", context, "/com/about", HttpParams(), callBack)
    }

    public fun postShareSuccess(
            context: Context, type:String,share_type:String,from_id:String,desc:String?,
            device_info:String?,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // type, share_type and from_id are always put; the nullable desc and device_info only
        // under the isNotNullOrEmpty check.
        params.put("type", type)
        params.put("share_type", share_type)
        params.put("from_id", from_id)

        if (isNotNullOrEmpty(desc)){

            params.put("desc", desc)
        }
        if (isNotNullOrEmpty(device_info)){

            params.put("device_info", device_info)
        }
        getSecretRequest(
            false,
            "post",
            context,
            "/share/index",
            params,
            callBack
        )
    }

    public fun getCreateWorkInfo(
            context: Context, id: String,
        callBack: TokenCallBack) {
        val params = HttpParams()

        // The id travels only in the path /read-create/{id}; the params set stays empty.
        getSecretRequest(false,"get", context, "/read-create/$id", params, callBack)
    }

    public fun getCity(
            context: Context, pid: String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        params.put("pid", pid)

        getSecretRequest(false,"get", context, "/com/get_city", params, callBack)
    }

    fun IsBind(context: Context, platform: SHARE_MEDIA, data: Map<String, String>, callBack: TokenCallBack) {
        val params = HttpParams()
        // Both device_token and device_finger carry the same
        // MainApplication.pushAgent.registrationId value.
        params.put("device_token", MainApplication.pushAgent.registrationId)
        params.put("device_finger", MainApplication.pushAgent.registrationId)
        // The platform picks the type string: WEIXIN → "1", QQ → "2", SINA → "3". Any other
        // SHARE_MEDIA value leaves type out entirely.
        if (platform == SHARE_MEDIA.QQ) {
            params.put("type", 2.toString())
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            params.put("type", 1.toString())
        } else if (platform == SHARE_MEDIA.SINA) {
            params.put("type", 3.toString())
        }
        // openid comes from data["uid"], which is null when the map has no "uid" entry, and is put
        // without a check.
        params.put("openid", data["uid"])
        // The /v2/api path is still appended to ApiAddress.BASE_URL like every other path in this
        // object.
        getSecretRequest(
            false,
            "post",
            context,
            "/v2/api/user/loginthird",
            params,
            callBack
        )
    }

    /**
     *
     * @param openid 第三方平台唯一Id
     * @param type openid类型：1，微信；2,QQ，3微博
     */
    fun loginByOpenId(
            context: Context,
        params: HttpParams?,
        callBack: TokenCallBack
    ) {
        // params may be null and is passed through unchanged.
        getSecretRequest(false, "post", context, "/v2/api/user/openidlogin", params, callBack)
    }

    fun pushCount(
            context: Context,
            msg_id:String,
        tokenCallBack: TokenCallBack) {
        // msg_id is templated into the path as a query string and params is null, so nothing in
        // this method URL-encodes it.
        getSecretRequest(false, "get", context, "/v2/api/push?msg_id=$msg_id", null, tokenCallBack)
    }

    fun getOrderInfo(
            context: Context,
        payUrl:String,
        tokenCallBack: TokenCallBack) {
        // payUrl is appended to ApiAddress.BASE_URL like any literal path, so it must be relative
        // to that base; a full URL would have the base put in front of it as well.
        getSecretRequest(false, "get", context, payUrl, null, tokenCallBack)
    }

    fun search(
        c: Context,
        type: String,
        s_title: String?,
        page: Int,
        callBack: TokenCallBack
    ) {
        val params = HttpParams()
        // The page number is sent under the field name p, not page; for example page=2 gives
        // p="2".
        params.put("p", "" + page.toString())
        params.put("type", "" + type)
        // Only type "2" adds the fixed order value. A null s_title leaves keyword out, while an
        // empty s_title is still sent.
        if (type == "2") {
            params.put("order", "dynamic_time-desc")
        }
        if (s_title != null) {
            params.put("keyword", s_title)
        }
        NetWork.getSecretRequest(false,"get", c, "/v2/api/search", params, callBack)
    }

    fun submitBuginfo(
            context: Context,
            msg:String,scene:String,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // msg and scene are both put unconditionally and posted to /bug/submit.
        params.put("msg", msg)
        params.put("scene", scene)
        getSecretRequest(
                false,
                "post",
            context,
            "/bug/submit",
            params,
            callBack
        )
    }

    fun delPhoto(
            context: Context,
        ids: String?,
        callBack: TokenCallBack) {
        val params = HttpParams()
        // ids is nullable and is put without a check, then sent with GET.
        params.put("ids", ids)
        getSecretRequest(
                false,
                "get",
            context,
            "/member.photo/del_photo",
            params,
            callBack
        )
    }

    fun getHotfix(
            context: Context,
        callBack: TokenCallBack) {
        // Same path as gethelp, but read with GET and an empty parameter set.
        getSecretRequest(false, "get", context, "/com/app", HttpParams(), callBack)
    }

    /**
     * Callback for the cache-first path. It applies the same status checks as
     * SecretRequestCallback and, on success, stores the body under cacheKey. It keeps its own
     * non-null tokenCallBack, so it needs no !! on mCallBack. Cache hits, errors and onFinish
     * still come from SignRequest.
     */
    private class SecretRequestCacheCallback(
        val tokenCallBack: TokenCallBack,
        val context: Context,
        val cacheKey: String

    ) : SignRequest(tokenCallBack) {
        override fun onSuccess(t: Response<String>) {
            val body = t.body()
            // An empty body is reported as doError with an empty message, and the cache is left
            // untouched.
            if (body == null || body.isEmpty()) {
                tokenCallBack.doError("")
                return
            }
            try {
                // If getResult throws while parsing, the catch below turns that into doError with
                // the exception's message, and nothing is cached.
                val parentData = FastJsonTools.getResult(body)

                // A reply that isSignSuccess rejects is reported with its status_msg, or an empty
                // string when that is null, and is not cached.
                if (!FastJsonTools.isSignSuccess(parentData)) {
                    tokenCallBack.doError(FastJsonTools.getString(parentData, "status_msg") ?: "")
                    return
                }
                // doNext runs inside the try and before putString. An exception thrown by the
                // caller's doNext is caught and reported again through doError, and the new body
                // is then not written, so the previous cached value stays.
                tokenCallBack.doNext(body, t.headers())
                CacheUtils.putString(context, cacheKey, body)
            } catch (e: Exception) {
                tokenCallBack.doError(e.message ?: "")
            }
        }
    }

    /**
     * Carries everything needed to repeat the cache-first request from a pool thread. run only
     * issues the request; its reply is handled by a new SecretRequestCacheCallback bound to the
     * same cacheKey.
     */
    private class SecretRequestRefresh(
        val requestMethod: String,
        val context: Context,
        val api: String,
        val params: HttpParams?,
        val callBack: TokenCallBack,
        val cacheKey: String
    ) : Runnable {

        override fun run() {
            // The URL is built the same way as on the direct path, BASE_URL + api, with needCache
            // false.
            HttpUtils.request(
                false, requestMethod,
                context,
                ApiAddress.BASE_URL + api,
                params,
                SecretRequestCacheCallback(callBack, context, cacheKey)
            )
        }
    }

    /**
     * Base of both request callbacks, built on OkGo's StringCallback. mCallBack may be null; each
     * handler then does nothing visible for it, which is why doResult and doError use ?. calls.
     * The subclasses override only onSuccess, so cache hits, errors and onFinish behave alike for
     * both.
     */
    private open class SignRequest(val mCallBack: TokenCallBack? = null) : StringCallback() {

        /**
         * Bodies the library serves from its cache go to doNext as they are, without the
         * FastJsonTools status check that the subclasses apply in onSuccess.
         */
        override fun onCacheSuccess(response: Response<String>) {
            val body = response.body()
            if (mCallBack == null) {
                return
            }
            mCallBack.doNext(body, response.headers())
        }

        /**
         * super.onFinish() runs first, then doResult; the library calls onFinish when a request
         * ends, after onSuccess or onError.
         */
        override fun onFinish() {
            super.onFinish()
            mCallBack?.doResult()
        }

        override fun onError(response: Response<String?>) {
            // HTTP 403 first calls MainApplication.jump403(), and the caller still gets doError
            // for the same failure. The message is "null error" when the response carries no
            // exception, otherwise the exception's message or an empty string.
            if (response.code() == 403) {
                MainApplication.jump403()
            }
            mCallBack?.doError(if (response.exception == null) "null error" else response.exception.message ?: "")
        }

        /**
         * This pass-through has no status check and does not run for SecretRequestCallback or
         * SecretRequestCacheCallback, which both replace it.
         */
        override fun onSuccess(response: Response<String>) {
            val body = response.body()
            if (mCallBack == null) {
                return
            }
            mCallBack.doNext(body, response.headers())
        }
    }

    /**
     * Callback for every request sent through the first getSecretRequest: it parses each fresh
     * body and passes only sign-checked ones to doNext. That getSecretRequest always constructs it
     * with a non-null TokenCallBack, which the !! uses below rely on.
     */
    private class SecretRequestCallback(tokenCallBack: TokenCallBack?) :
        SignRequest(tokenCallBack) {
        override fun onSuccess(t: Response<String>) {
            val body = t.body()
            // An empty body is reported as doError with an empty message, with no parsing
            // attempted.
            if (body == null || body.isEmpty()) {
                mCallBack!!.doError("")
                return
            }
            try {
                val parentData = FastJsonTools.getResult(body)

                // The full response body goes to the error log only in debug builds.
                if (MainApplication.mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) Log.e(TAG, "onSuccess: $body" )

                // A reply that isSignSuccess rejects reaches the caller as doError with its
                // status_msg, or an empty string when that is null.
                if (!FastJsonTools.isSignSuccess(parentData)) {
                    mCallBack!!.doError(FastJsonTools.getString(parentData, "status_msg") ?: "")
                    return
                }
                // doNext runs inside the try, so an exception thrown by the caller's own doNext
                // lands in the catch, and the same caller then also receives doError.
                mCallBack!!.doNext(body, t.headers())
            } catch (e: Exception) {
                mCallBack!!.doError(e.message ?: "")
            }
        }
    }

    /**
     * Contract for every request in this object. doNext receives the raw body, with headers that
     * are null when the body came from the cache-first path. doError's message can be empty,
     * never null. doResult marks the end of a request, and the cache-first path can deliver doNext more
     * than once before it.
     */
    interface TokenCallBack : TokenCallBackMethods

}
