/*
 * Holds a points-history response: current points, level and description, plus a list of months
 * that each carry their own point entries. IntegralInfo pairs one month string with one entry, and
 * both may be null.
 */
package com.dorsabex.htmusic.mymodule.bean

import java.io.Serializable

class IntegralInfoBean : BaseBean(), Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var integral: Int = 0 //当前积分
        var level: String = ""//当前等级
        var desc: String = ""//积分描述
        /**
         * Two-level nesting: each IntegralListData groups its month_data entries under one month
         * string.
         */
        var data: MutableList<IntegralListData> = mutableListOf() //积分列表
    }

    /**
     * 积分明细
     */
    class IntegralListData {
        var month: String = ""  //月份
        var month_data: MutableList<IntegralData> = mutableListOf() //每月积分列表
    }

    /**
     * 积分详情
     */
    class IntegralData {
        var branch: Int = 0
        var create_time: Long = 0
        var draw_time: Long = 0
        var integral: Int = 0
        var id: String = ""
        var title: String = ""   //标题
        var desc: String = ""    //描述
        var remarks: String = "" //备注
        var types: String = ""
        var month: String = ""
        var create_days: String = ""
    }

    /**
     * The constructor arguments are stored in mutable properties, so either one can be reassigned
     * later or left null.
     */
    class IntegralInfo(month: String?, monthInfo: IntegralData?) {
        var month_time: String? = month
        var month_info: IntegralData? = monthInfo
    }
}
