/*
 * Holds the addresses the app talks to: three full URLs and many relative endpoint paths. Each URL
 * getter reads a system property on every access and falls back to a fixed address when the
 * property is unset. Each path starts with a slash and is appended to BASE_URL, as
 * SecretRequestRunnable does with ApiAddress.BASE_URL + api. Because BASE_URL is a getter and not
 * a stored value, changing the htmusic.api property redirects every request built after the
 * change. The constants carry no HTTP method, so callers choose it.
 */
package com.dorsabex.htmusic.toolmodule.net

/**
 * As a Kotlin object this has one instance. The const paths are compile-time constants copied into
 * callers, while the three getter properties are evaluated afresh on each read.
 */
object ApiAddress {

    // The system property "htmusic.api" points the app at another server, such as one on this machine.
    val BASE_URL: String
        get() = System.getProperty("htmusic.api") ?: "https://api.musician-platform.example/api"

    // QQ's account lookup (unionid by access token); the system property "htmusic.qq" points it at another server.
    val QQ_ME: String
        get() = System.getProperty("htmusic.qq") ?: "https://graph.qq.com/oauth2.0/me"

    // The media server's image upload (feedback pictures); the system property "htmusic.media" points it at another server.
    val MEDIA_UPLOAD: String
        get() = System.getProperty("htmusic.media") ?: "http://media-server.example/files/image/upload"

    //token获取
    const val GET_TOKEN = "/com/auth"

    //    首页接口
    const val GET_HOME_INFO = "/user/home_info"

    //  验证码发送
    const val GET_CODE = "/code/send_sms"

    //    邮箱验证码发送
    const val GET_EMAILCODE = "/code/send_email"

    //  登陆
    const val GET_PWD_LOGIN = "/user/login"

    //  快速登陆
    const val FAST_LOGIN = "/user/fast_login"

    //  快速登陆校验
    const val GET_FAST_CHECK = "/fast-check"

    /**
     * This and LOGIN_BY_OPEN_ID are the only paths starting with /v2/api; like the rest, they hold
     * no host and rely on the caller to add one.
     */
    const val IS_BIND = "/v2/api/user/loginthird"
    const val LOGIN_BY_OPEN_ID = "/v2/api/user/openidlogin"

    //  获取城市
    const val GET_CITY = "/com/get_city"

    //  获取用户作品
    const val GET_WORKS = "/user/works"

    //  获取用户项目
    const val USER_PROJECT = "/user/project"

    //  获取邮箱验证key
    const val GET_EMAIL_KEY = "/user/email_find_key"

    //  获取用户团队
    const val GET_TEAM = "/member.auth/team"

    //  获取注册资质状态
    const val GET_STATUS = "/member.auth/status"

    //  注册提交所有信息
    const val GET_PERSONAL = "/member.auth/personal"

    //  快速认证
    const val AUTH_FASTAUTH = "/member.auth/fastauth"

    //  获取个人资料
    const val GET_PHOTO = "/user/photo"

    //  注册设置密码
    const val FAST_SET_PASSWORD = "/user/fast_set_password"

    //  用户注销
    const val GET_LOGOUT = "/user/logout"

    //  用户备选图修改
    const val GET_PHOTO_ADD = "/member.photo/add"

    //  用户备选图删除
    const val DEL_PHOTO = "/member.photo/del_photo"

    //添加作品
    const val GET_WORK_ADD = "/member.works/add"

    //作品修改
    const val POST_MODIFY_WORK = "/member.works/update"

    //删除作品
    const val POST_DELETE_WOEKS = "/member.works/delete"

    //作品详情
    const val WORK_INFO = "/works/info"

    //获取协议
    const val GET_PROTOCOL = "/com/agreement"

    //图片上传接口
    const val POST_IMGE_UPLOAD = "/files/image/upload"

    //设置常用作品
    const val SET_COMMAND_WORKS = "/member.works/set_spread"

    //取消常用作品
    const val CANCEL_COMMAND_WORKS = "/member.works/cancel_spread"

    //  设置友盟推送key
    const val SET_PUSH_KEY = "/com/set_push_key"

    //  获取广告Banner
    const val GET_BANNER = "/com/banner"

    //项目推荐首页
    const val GET_PROJECT_INDEX = "/project/index"

    //  项目推荐条件
    const val GET_PROJECT_CONDITION = "/project/condition"

    //  项目推荐
    const val GET_PROJECT = "/get-project"

    //     乐人推荐条件
    const val GET_MUSICIANS_CONDITION = "/musician/condition"

    //  乐人推荐
    const val GET_MUSIC_INDEX = "/musician/index"

    //    添加银行卡
    const val GET_BANKADD = "/member.bank/add"

    //  获取项目工作类型
    const val GET_WORK_TYPE = "/work-type"

    //  获取工作风格
    const val GET_WORK_STYTLE = "/work-style"

    //  获取项目合同内容
    const val GET_CONTRACT_TEXT = "/get-contract-text"

    //    获取用户手机key
    const val CHECK_FIND_CODE = "/user/mobile_find_key"


    //    设置新密码
    const val SET_NEW_PWD = "/user/mobile_find_password"

    //撤销签约
    const val GET_CANCEL_SIGN = "/cancel-sign"

    //同意签约
    const val GET_AGREE_SIGN = "/agree-sign"

    //拒绝签约
    const val GET_REJECT_SIGN = "/reject-sign"

    //获取关注
    const val GET_RELATTION_FOLLOW = "/relation/follow"

    //获取粉丝
    const val GET_RELATTION_FANS = "/relation/fans"

    //取消关注
    const val GET_RELATTION_CANCLE = "/member.relation/cancel"

    //添加关注
    const val GET_RELATTION = "/member.relation/add"

    //查看合同详情
    const val GET_CONTRACT = "/contract"

    /**
     * Ends with a slash, so whatever the caller appends becomes one more path segment:
     * GET_CONTRACT_E + "15" gives /get-contract-e/15.
     */
    const val GET_CONTRACT_E = "/get-contract-e/"


    //生成支付订单
    const val GET_CREATE_ORDER = "/create-order"


    //支付审核未通过
    const val GET_INSPECT_FAIL = "/inspect-fail"

    //支付审核通过
    const val GET_INSPECT_PASS = "/inspect-pass"

    //使用优惠券获取有效优惠券
    const val GET_COUPON_CONTRACT = "/member.coupon/contract_coupon"

    //获取合同
    const val GET_CONREACT = "/get-contract"

    //    申请合同确认
    const val POST_EVALUATE = "/evaluate"

    //    确认时获取支付信息
    const val GET_EVALUATE = "/get-evaluate"

    //    合同撤销
    const val GET_CONRACT_STOP = "/contract-stop"

    //    获取使用渠道
    const val GET_USE_CHANNEL = "/get-use-channel"

    //    获取使用范围
    const val GET_USE_SCOPE = "/get-use-scope"

    //    获取报名信息
    const val GET_ENROOL = "/get-enroll"

    //意见反馈
    const val POST_FEEDBACK_ADD = "/feedback/add"

    //进入聊天页面消息
    const val GET_MSGLOG = "/member.easemobe_log/getMsgLog"

    //    获取聊天文件
    const val GET_CHAT_FILE = "/member.easemobe_log/get_files"

    //    获取用户合同
    const val GET_MUSICAN_CONTRACT = "/get-musician-contract"

    //检查账号是否存在
    const val CHECK_MSG = "/member.easemobe_log/check_msg"

    //删除聊天记录
    const val DELETE_CHAT = "/member.easemobe_log/del"

    //第三方登陆注册
    public const val  POST_OPENID_LOGIN_REG = "/third/openid_reg"
    //第三方登陆
    public const val POST_OPENID_LOGIN = "/third/openid_login"
    //第三方账号绑定
    public const val POST_OPENID_BIND = "/member.third/bind"

    /**
     * Paired with POST_OPENID_BIND; both sit under member.third.
     */
    public const val POST_OPENID_UNBIND = "/member.third/unbind"

    /**
     * This and the next two share the /com group with GET_TOKEN, GET_CITY and GET_BANNER; the
     * public modifier is Kotlin's default and changes nothing.
     */
    public const val POST_HELP = "/com/app"

    public const val POST_INVITE = "/com/invite"

    public const val POST_VERSION = "/com/about"


    /**
     * The only path under /share.
     */
    public const val POST_SHER_SUCCESS = "/share/index"

    //等级首页
    public const val LEVEL_INDEX = "/member.level/index"

    /**
     * One of the member.level paths, with LEVEL_INDEX, TASK_LOG, EQUITY_LIST and DRAW_EQUITY.
     */
    public const val LEVEL_TACKIN = "/member.level/tackin"

    //获取未读消息
    public const val GET_MO_READ = "/msg/no_read"


    //提现申请
    public const val GET_APPLY_CASH = "/member.fish/apply_cash"

    /**
     * A top-level hyphenated path, separate from GET_DELAY and PUT_TASK_DELAY despite the similar
     * names.
     */
    public const val GET_APPLY_DELAY = "/apply-delay"

    /**
     * This and the next two join GET_APPLY_CASH under member.fish.
     */
    public const val GET_LOG_INFO = "/member.fish/log_info"
    public const val GET_FINSH_INDEX = "/member.fish/index"
    public const val GET_FINSG_LOG = "/member.fish/fish_log"

    /**
     * The only path under /bug.
     */
    public const val BUGINFO = "/bug/submit"

    public const val GET_READ_PROJECT = "/read-project"


    /**
     * The PUT_ prefix is part of the name only; the HTTP verb is whatever requestMethod the caller
     * hands to HttpUtils.request.
     */
    public const val PUT_MYINFO = "/member.user/synopsis"


    /**
     * Trailing slash, so an appended id lands after it: GET_UPDETE_PROJECT + "7" is
     * /update-project/7, whereas GET_ADD_PROJECT below has no trailing slash.
     */
    public const val GET_UPDETE_PROJECT = "/update-project/"

    public const val GET_ADD_PROJECT = "/add-project"

    /**
     * Also ends with a slash, so callers append the next segment directly without adding one.
     */
    public const val GET_ADD_REMARK ="/add-remark/"


    public const val GET_PROJECT_INFO = "/project/info"

    /**
     * Holds the same string as GET_ALL_WORK_TYPE, so both names reach one endpoint, and a change
     * to either must be mirrored to keep them equal.
     */
    public const val GET_PROJECT_WORKS = "/project/all_work_type"
    public const val PUT_TASK_DELAY = "/task-delay"

    /**
     * Unlike PUT_TASK_DELAY above, this ends with a slash, so any appended value follows it as its
     * own segment.
     */
    public const val PUT_TASK_STOP = "/task-stop/"

    /**
     * Like DELETE_PROJECT_STOP, the DELETE_ prefix is only a name; the path itself carries no
     * verb.
     */
    public const val DELETE_PROJECT_INFO = "/del-project"

    public const val TASK_LOG = "/member.level/task_log"


    public const val EQUITY_LIST = "/member.level/equity_list"

    public const val DRAW_EQUITY = "/member.level/draw_equity"

    /**
     * Part of member.msg with ALL_READ, SET_READ and SET_LOG_READ; the segments mix camelCase and
     * snake_case, so copy them exactly.
     */
    public const val MSG_NOTICE_SET_READ = "/member.msg/noticeSetRead"

    /**
     * This and GET_COUPON_EXCHANGE join GET_COUPON_CONTRACT under member.coupon.
     */
    public const val  GET_COUPON_MINE = "/member.coupon/mine"

    public const val  GET_COUPON_EXCHANGE = "/member.coupon/exchange"
    public const val  DELETE_PROJECT_STOP = "/project-stop"

    public const val  ALL_READ = "/member.msg/all_read"
    public const val  SET_READ = "/member.msg/set_read"
    public const val  GET_PROJECT_PROJECT = "/member.project/my_collect"  //收藏记录
    public const val  GET_PROJECT_UN_COLLECT = "/member.project/un_collect"  //取消收藏


    public const val  SET_LOG_READ = "/member.msg/stLogRead"

    /**
     * A top-level path; GET_ENROOL points to /get-enroll, a different endpoint.
     */
    public const val  GET_PROJECT_ENROLL = "/project-enroll"



    /**
     * Under /project with GET_PROJECT_INFO and GET_PROJECT_TASK_INFO.
     */
    public const val  GET_ALL_TASK = "/project/get_all_task"


    public const val  GET_APPLY_STOP = "/apply-stop"


    public const val  GET_ALL_WORK_TYPE = "/project/all_work_type"


    /**
     * This and GET_TODAY are the two musician_recommend paths.
     */
    public const val  GET_HISTORY = "/musician_recommend/history"

    public const val  GET_TODAY = "/musician_recommend/today"


    public const val  GET_DELAY = "/delay"


    /**
     * The only path under member.report; GET_REPORT_ITEM sits under /com instead.
     */
    public const val REPORT_PROJECT = "/member.report/save"


    //获取举报项目和乐人
    const val GET_REPORT_ITEM ="/com/report"


    public const val GET_PROJECT_TASK_INFO = "/project/task_info"

    /**
     * Collect counterpart of GET_PROJECT_UN_COLLECT; both sit under member.project.
     */
    public const val GET_PROJECT_COLLECT = "/member.project/collect"


    //首页修改用户信息
    public const val GET_UPDATE = "/member.user/update"
    //验证旧手机
    public const val CHECK_OLD_MOBILE = "/member.user/check_old_mobile"
    //设置新密码
    public const val SET_NEW_PWD_BY_MOBILE = "/member.user/set_pwd_by_mobile"

    //验证旧邮箱
    public const val CHECK_OLD_EMAIL = "/member.user/check_old_email"
    //邮箱设置密码
    public const val SET_PSW_BY_EMAIL = "/member.user/set_pwd_by_email"
    //邮箱修改密码
    public const val CHANGE_PSW_BY_EMAIL = "/user/email_find_password"


    //获取详细的合同
    const val GET_CONTRACTTEXT = "/read-contract"
    //获取合同记录
    const val GET_CONTRACT_LOG = "/get-contract-log"


    /**
     * This and the two below sit under member.user, along with GET_UPDATE and the password and
     * check paths.
     */
    public const val READ = "/member.user/read"

    public const val BIND_MAIL = "/member.user/bind_email"


    public const val BIND_MOBILE = "/member.user/bind_mobile"




   //解绑收款账户
    public const val BANK_UNTYING = "/member.bank/untying"

}
