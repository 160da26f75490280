/*
 * Plain holders for a page of projects: each DataBean carries its own fields plus one MemberBean,
 * whose HeadInfo holds the picture link. MemberBean and HeadInfo implement Serializable, while
 * DataBean does not.
 */
package com.dorsabex.htmusic.projectmodule.bean

import java.io.Serializable

/**
 * Reply of /project/index and /get-project: one page of projects, each with its owner.
 */
class ProjectListBean {
    var data: MutableList<DataBean> = ArrayList()

    class DataBean {
        var id: Int = 0
        var project_title: String? = null
        var budget_range_text: String? = null
        // Unlike work_style_arr, this list starts empty rather than null.
        var work_type_arr: List<String> = ArrayList()
        var work_style_arr: List<String>? = null
        var updated_at_date: String? = null
        var created_at: String? = null
        var project_type_id: Int = 0
        // Starts as an empty MemberBean, so member and member.head_info are there unless a reply
        // sets them to null.
        var member: MemberBean = MemberBean()
    }

    class MemberBean : Serializable {
        var uid: String = ""
        var nickname: String? = null
        var head_info: HeadInfo = HeadInfo()
    }

    class HeadInfo : Serializable {
        var link: String? = null
    }
}
