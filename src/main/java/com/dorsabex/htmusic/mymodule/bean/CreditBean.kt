/*
 * Holds a credit summary as nested objects. CreditBean exposes one optional Data. Data carries a
 * user's scores and rates as strings, an optional SeaMember profile, and two optional lists of
 * evaluations: one of MusicianEvaluate and one of RequireEvaluateBean. Both evaluation types embed
 * a Project and a SeaMember, and SeaMember embeds HeadInfo, so one record reaches the full profile
 * and project without further lookups.
 */
package com.dorsabex.htmusic.mymodule.bean

class CreditBean : BaseBean() {
    /**
     * Starts null and has a private setter, so callers outside this class can only read it and
     * must handle the null case.
     */
    var data: Data? = null
        private set

    class Data {
        /**
         * Like every field in Data except level, this starts null and can be set only inside Data.
         */
        var uid: Int? = null
            private set
        /**
         * The only property of Data with a public setter and a non-null default; 0 stands until
         * something assigns it.
         */
        var level: Int = 0
        var musician_credit_score: String? = null
            private set
        var require_credit_score: String? = null
            private set
        var musician_finish_rate: String? = null
            private set
        var require_finish_rate: String? = null
            private set
        var sea_member: SeaMember? = null
            private set
        var musician_evaluate: List<MusicianEvaluate>? = null
            private set
        var require_evaluate: List<RequireEvaluateBean>? = null
            private set

    }

    /**
     * As a data class, equality and copy cover all four properties, and none is nullable, so
     * building a record needs every value.
     */
    data class SeaMember(
        val head: String,//头像url地址,
        val head_info: HeadInfo,
        val nickname: String,//会员昵称,
        val uid: Int//用户uid
    )

    data class HeadInfo(
        val ext: String,//头像后缀名,
        val h: String,//头像高度,
        val is_long: String,//是否是长头像,
        val link: String,//头像地址,
        val md5: String,//头像的md5,
        val size: String,//文件大小,
        val w: String//头像的宽
    )

    /**
     * Here global_score is a String and response an Int, the reverse of RequireEvaluateBean, so
     * code that compares the two kinds of evaluation must convert one side.
     */
    data class MusicianEvaluate(
        val attitude: String,//评论态度,
        val created_at: String,//创建时间
        val global_score: String,//综合评分,
        val id: Int,//评价id,
        val identity_type_text: String,//身份类型文案
        val project: Project,//项目,
        val project_id: Int,//项目id,
        val punctual: String,//守时度,
        val remark: String,//评论内容,
        val response: Int,//响应程度
        val sea_member: SeaMember,//会员信息
        val to_uid: Int,//被评价用户uid
        val type: Int,//评价类型,
        val type_text: String,//评价类型文案
        val uid: Int,//用户uid
        val work_quality: String,//作品质量,
        val is_can_add: Int,//是否可追评
        val is_add: Int,//是否已追评
        val add_remark: String,
        val add_remark_at: String
        )

    /**
     * Each ids string holds comma-joined ids, and some sit beside a list of display texts;
     * splitting work_type_ids "1,2" on commas yields two ids.
     */
    data class Project(
        val budget_range_text: String,//预算范围，文案,
        val check_at: String,//审核通过时间,
        val check_reason: String,//审核不通过原因,
        val collect_num: Int,//被收藏次数,
        val created_at: String,//创建时间,
        val deleted_at: String,//删除时间,
        val enroll_num: Int,//报名人数,
        val id: Int,//项目id,
        val max_budget: Int,//最大预算,
        val min_budget: Int,//最小预算,
        val project_desc: String,//项目介绍,
        val project_status: Int,//项目状态,
        val project_title: String,//项目标题,
        val project_type_id: Int,//项目分类id,
        val secrecy_days: String,//保密期,
        val share_counts: Int,//被分享次数,
        val status_text: String,//项目状态文案,
        val stop_at: String,//终止时间,
        val stop_reason: String,//终止理由,
        val stop_recruit_at: String,//停止招募时间,
        val uid: Int,//创建用户的uid,
        val updated_at: String,//更新时间,
        val use_channel_ids: String,//发行渠道id组合, "1,2",
        val use_channel_ids_text: List<String>,
        val work_style_arr: List<String>,
        val work_style_ids: String,//"2,3,4,6",
        val work_type_arr: List<String>,
        val work_type_ids: String,// "1,2",
        val work_use_ids: String,// "4,5,6,8",
        val work_use_ids_text: List<String>// ["动画","游戏","剧集","综艺"],


    )

    /**
     * project_id is a String here, while MusicianEvaluate and Project.id hold ids as Int, so
     * matching an evaluation to its project needs a conversion.
     */
    data class RequireEvaluateBean(
        val id: Int,
        val global_score: Int,
        val description: String,
        val attitude: String,
        val response: String,
        val inspect_punctual: String,
        val uid: Int,
        val to_uid: Int,
        val remark: String,
        val type: Int,
        val created_at: String,
        val type_text: String,
        val project: Project,
        val project_id: String,
        val sea_member: SeaMember,
        val is_can_add: Int,//是否可追评
        val is_add: Int,//是否已追评
        val add_remark: String,
        val add_remark_at: String

    )
}
