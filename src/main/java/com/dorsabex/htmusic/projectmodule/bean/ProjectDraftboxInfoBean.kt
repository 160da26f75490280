/*
 * Models a draft-box project response: inherited base fields plus a nullable data object with one
 * project's details, its task list, derived text lists and a nullable member record that nests
 * nullable avatar info. The outer class and all three nested classes implement Serializable, so an
 * instance can be serialized as long as the referenced types also allow it.
 */
package com.dorsabex.htmusic.projectmodule.bean

import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.MyProjectRecruitBean
import java.io.Serializable

class ProjectDraftboxInfoBean:BaseBean(),Serializable {
    /**
     * Null until populated, so callers must null-check it before reading any project field.
     */
    var data: ProjectDraftboxInfo? = null

    class ProjectDraftboxInfo : Serializable {
        var id: Int = 0
        var uid: Int = 0
        var project_title: String = ""
        var project_type_id: Int = 0
        /**
         * The *_ids fields are single strings, while the matching *_arr and *_text fields hold
         * lists.
         */
        var work_use_ids: String = ""
        var use_channel_ids: String = ""
        var work_type_ids: String = ""
        /**
         * Budget bounds are plain Ints defaulting to 0, and nothing here enforces that the minimum
         * stays below the maximum.
         */
        var max_budget: Int = 0
        var min_budget: Int = 0
        var project_desc: String = ""
        var enroll_num: Int = 0
        var secrecy_days: String = ""
        var work_style_ids: String = ""
        var share_counts: Int = 0
        var collect_num: Int = 0
        var stop_reason: String = ""
        var stop_at: String = ""
        var check_reason: String = ""
        var check_at: String = ""
        var stop_recruit_at: String = ""
        var created_at: String = ""
        var updated_at: String = ""
        var deleted_at: String = ""
        /**
         * Defaults to an empty list, so iteration works without a null check.
         */
        var task: List<MyProjectRecruitBean.DataBean.TaskBean> = ArrayList()
        var status_text: String = ""
        var work_style_arr: List<String> = ArrayList()
        var work_type_arr: List<String> = ArrayList()
        var budget_range_text: String = ""
        var use_channel_ids_text: List<String> = ArrayList()
        var work_use_ids_text: List<String> = ArrayList()
        var project_status: Int = 0
        var sea_member: SeaMember? = null
    }

    class SeaMember : Serializable {
        /**
         * Declared val with empty defaults, so Kotlin code cannot reassign these after
         * construction.
         */
        val head: String = ""
        val musician_credit_score: String = ""
        val musician_finish_rate: String = ""
        val nickname: String = ""
        var uid: Int = 0
        var head_info: HeadInfo? = null
    }

    class HeadInfo : Serializable {
        val ext: String = ""
        val h: String = ""
        val is_long: String = ""
        val link: String = ""
        val md5: String = ""
        val size: String = ""
        val w: String = ""
    }
}
