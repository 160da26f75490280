/*
 * Response listing equity entries under data, which starts as an empty list rather than null.
 * EquityBean, EquityData and ImgpicInfoBean are Serializable. BaseBean is not Serializable, so
 * Java serialization drops code and msg and rebuilds them through its no-arg constructor as 0 and
 * "".
 */
package com.dorsabex.htmusic.mymodule.bean

import java.io.Serializable

class EquityBean : BaseBean() ,Serializable{
    var data: List<EquityData> = ArrayList<EquityData>()

    class EquityData : Serializable{
        var id = ""
        var title = ""
        var level = ""
        var coupon_id = ""
        var imgpic = ""
        var web_imgpic = ""
        var ios_imgpic = ""
        var android_imgpic = ""
        var wap_imgpic = ""
        var create_time = 0L
        var update_time = 0L
        var desc = ""
        var contact = ""
        var is_equity = false
        var status = 0
        var receiving_status = 0//领取状态
        var quantity = 0//优惠券剩余数量
        var status_type:Int=1
        var imgpic_info: ImgpicInfoBean? = null
    }

    class ImgpicInfoBean : Serializable{
        var ext = ""
        var w = ""
        var h = ""
        var size = ""
        var is_long = ""
        var md5 = ""
        var link = ""
    }
}
