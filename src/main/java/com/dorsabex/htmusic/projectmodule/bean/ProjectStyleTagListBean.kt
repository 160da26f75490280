package com.dorsabex.htmusic.projectmodule.bean

/** Reply of /work-style: the style tags a project can carry. */
class ProjectStyleTagListBean {
    var data: List<DataBean>? = null

    class DataBean {
        var id: String = ""
        var title: String = ""
    }
}
