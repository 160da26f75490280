/*
 * Holds a growth response: a DataBean with points, level, the upgrade flag, the user, an Equity
 * list and a TaskBean. The TaskBean holds daily check-in data (an EdaytaskBean with its EdaysBean
 * records) and one-off tasks (TaskInfoBean). Every class here implements java.io.Serializable, so
 * the whole tree can pass through Java serialization. The nested bean references start as null and
 * need null checks. Lists start empty and other fields start at zero, false or an empty string.
 */
package com.dorsabex.htmusic.mymodule.bean

import java.io.Serializable

class GrowthBean : BaseBean(), Serializable {
    /**
     * Null until assigned, so callers must handle a missing payload before reading any field.
     */
    var data: DataBean? = null

    class DataBean : Serializable {

        var differ_integral: Int = 0  //离升级所需要的经验值
        var integral: Int = 0//积分
        var level: Int = 0  //等级
        var task: TaskBean? = null  //任务列表
        var upgrade: Boolean = false  //是否可以升级
        var uid: String = ""  //用户id
        var nickname: String = ""  //昵称
        /**
         * Starts as an empty mutable list rather than null, so it can be iterated or appended to
         * directly.
         */
        var equity: MutableList<Equity> = mutableListOf() //会员特权
        var help_url: String = ""  //会员连接
    }

    class TaskBean : Serializable {
        var edaytask: EdaytaskBean? = null
        /**
         * Defaults to an empty ArrayList, so an absent task list reads as zero tasks rather than
         * null.
         */
        var onetask: MutableList<TaskInfoBean> = ArrayList()
    }

    /**
     * 任务详情
     */
    class TaskInfoBean : Serializable {
        var branch: Int = 0
        var create_time: Long = 0
        var ico_info: ImgpicInfoBean? = null
        var is_admin: Int = 0
        var is_task: Boolean = false
        var level: Int = 0
        var status: Int = 0
        var types: Int = 0
        var update_time: Long = 0
        var id: String = ""
        var title: String = ""  //标题
        var desc: String = ""  //描述
        var ico: String = ""
        var url: String = ""   //跳转地址
        /**
         * Unlike the other string fields, this defaults to "0" rather than an empty string.
         */
        var url_id: String = "0"
    }

    /**
     * 每日签到
     */
    class EdaytaskBean : Serializable {
        var m_days: Boolean = false  //是否断签
        /**
         * An empty list means no check-in records, not missing data.
         */
        var edays: MutableList<EdaysBean> = mutableListOf()
    }

    /**
     * 会员特权
     */
    class Equity : Serializable {
        var branch: Int = 0
        var create_time: Long = 0
        var imgpic_info: ImgpicInfoBean? = null
        var level: Int = 0
        var update_time: Long = 0
        var id: String = ""
        var imgpic: String = ""  //图片地址
        var desc: String = ""
        var webimgpic: String = ""
        var level_title: String = ""
        var nex_level_1: String = "" //等级
        var nex_level_2: String = ""  //等级标题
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
     * 每日签到详情
     */
    class EdaysBean : Serializable {
        var create_time: Long = 0
        var is_valid: Int = 0
        var id: String = ""
        var task_id: String = ""
        var uid: String = ""
        var days: String = ""
    }
}
