package com.dorsabex.htmusic.mymodule.bean

/**
 * The key a verified code earns, to be sent with the change it allows: {data:{key}}.
 */
class KeyBean : BaseBean() {
    var data: DataBean = DataBean()

    class DataBean {
        var key: String = ""
    }
}
