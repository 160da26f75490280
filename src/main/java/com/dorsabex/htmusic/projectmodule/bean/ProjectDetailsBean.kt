/*
 * Parses the project reply into a DataBean whose plain fields start with empty or zero defaults,
 * so the detail screen can bind them without null checks. Only data, project_desc, sea_member,
 * project_type_id and the ids strings may be null.
 */
package com.dorsabex.htmusic.projectmodule.bean

import com.dorsabex.htmusic.mymodule.bean.BaseBean
import java.io.Serializable

/**
 * Reply of /project/info: one project with its owner, uses, styles and tasks. It travels in an Intent to the
 * release screen for editing, so every nested type is Serializable.
 */
class ProjectDetailsBean : BaseBean(), Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var id: Int = 0
        /**
         * A String, compared with the signed-in uid to choose the owner's controls.
         */
        var uid: String = ""
        var project_title: String = ""
        var project_type_id: Int? = null
        /**
         * 5 is shown as a missing project; 1 and 3 label the button 编辑, and any other status
         * labels it 重新发布.
         */
        var project_status: Int = 0
        var status_text: String = ""
        var use_channel_ids: String? = null
        var work_use_ids: String? = null
        var use_channel_text: List<String> = ArrayList()
        var project_desc: String? = null
        var work_style_ids: String? = null
        var work_style_arr: List<String> = ArrayList()
        var work_type_arr: List<String> = ArrayList()
        /**
         * "0" displays as 不保密, and any other value as that many 天.
         */
        var secrecy_days: String = ""
        var budget_range_text: String = ""
        var enroll_num: Int = 0
        var collect_num: Int = 0
        /**
         * 1 means the signed-in user has collected it.
         */
        var is_collect: Int = 0
        var created_at: String = ""
        var share_url: String = ""
        var sea_member: ProjectListBean.MemberBean? = null
        /**
         * Shown as the task list of the detail page.
         */
        var task: List<TaskBean> = ArrayList()

        class TaskBean : Serializable {
            var id: String = ""
            var uid: String = ""
            var work_type_id: String = ""
            var work_type_title: String = ""
            var work_type_name: String = ""
            var min_budget: String = ""
            var max_budget: String = ""
            var recruit_days: Int = 0
            var creation_days: Int = 0
            var task_status: String = ""
            var budget_text: String = ""
            var progress: MutableList<MoreInfoBean.ProgressListBean> = ArrayList()

            class MoreInfoBean : Serializable {
                class ProgressListBean : Serializable {
                    var uid: String = ""
                    var progress_name: String = ""
                    var deposit_rate: Int = 0
                }
            }
        }
    }
}
