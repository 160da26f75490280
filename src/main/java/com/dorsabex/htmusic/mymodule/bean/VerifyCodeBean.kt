package com.dorsabex.htmusic.mymodule.bean

/**
 * The reply to a password-reset code check: {code,msg,data:{key}}.
 */
class VerifyCodeBean : BaseBean() {
    var data: KeyBean.DataBean? = null
}
