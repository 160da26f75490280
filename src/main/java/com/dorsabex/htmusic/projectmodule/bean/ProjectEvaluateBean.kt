/*
 * Models an evaluation response: nullable data carries the project reference, the inspection time,
 * the project id and a list of evaluations. Each evaluation links two nullable member records with
 * nullable avatar info. Every class here implements Serializable, and the list defaults to empty,
 * so it can be iterated without a null check.
 */
package com.dorsabex.htmusic.projectmodule.bean

import com.dorsabex.htmusic.mymodule.bean.BaseBean
import java.io.Serializable

class ProjectEvaluateBean : BaseBean(),Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var project: ProjectBean? = null
        var inspect_at: String = ""
        var project_id: String = ""
        var evaluate: List<EvaluateBean> = ArrayList()
    }

    class EvaluateBean : Serializable {
        var id: String = ""
        /**
         * Numeric code paired with identity_type_text, just as type is paired with type_text.
         */
        var identity_type: Int = 0
        var identity_type_text: String = ""
        var uid: String = ""
        var to_uid: String = ""
        var project_id: String = ""
        var project_task_id: String = ""
        var contract_id: String = ""
        var type: Int = 0
        var type_text: String = ""
        /**
         * Scores are Ints defaulting to 0, so an unset score cannot be told apart from a real
         * zero.
         */
        var global_score: Int = 0
        var description: String = ""
        var punctual: Int = 0
        var inspect_punctual: String = ""
        var attitude: Int = 0
        var response: Int = 0
        var work_quality: Int = 0
        var remark: String = ""
        var add_remark: String = ""
        var add_remark_at: String  = ""
        var created_at: String  = ""
        var sea_member: MemberBean? = null
        var sea_to_member: MemberBean? = null
        /**
         * is_add and is_can_add are Int flags, not Booleans, so callers compare them against
         * numbers.
         */
        var is_add: Int = 0
        var is_can_add: Int = 0
    }

    class MemberBean : Serializable {
        var uid: String = ""
        var nickname: String = ""
        var head: String = ""
        var head_info: ImgpicInfoBean? = null
    }

    class ImgpicInfoBean : Serializable {
        var ext: String = ""
        var w: String = ""
        var h: String = ""
        var size: String = ""
        var is_long: String = ""
        var md5: String = ""
        var link: String = ""
    }

    /**
     * Carries only the project's title and id, not the full project record.
     */
    class ProjectBean : Serializable {
        var project_title: String = ""
        var id: String = ""
    }
}
