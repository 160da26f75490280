package com.dorsabex.htmusic.projectmodule.bean

/** Reply of /get-use-scope and /get-use-channel: the uses of a work and the channels of one use. */
class WorkPurposesBean {
    var data: List<DataBean>? = null

    class DataBean {
        var id: String = ""
        var content: String = ""
        var isChecked: Boolean = false
    }
}
