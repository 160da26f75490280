/*
 * Carries the data for one share: an Int type fixed at construction, for which the companion
 * defines TYPE_URL and TYPE_IMG, plus mutable text fields with defaults and an optional Bitmap.
 */
package com.dorsabex.htmusic.projectmodule.bean

import android.graphics.Bitmap

class ShareInfoBean(val type     //分享类型（链接，图片）
                    : Int) {
    var shareUrl //链接
            : String = ""
    var imgUrl //图片
            : String = ""
    var shareTitle //分享标题
            : String = "分享给你，海塘音乐的好创作！"
    var shareDesc //分享描述
            : String = "分享给你，海塘音乐的好创作！"
    var st //分享平台
            : String = "1"
    var from_id: String = ""
    var device_info: String = ""
    var localImage: Bitmap? = null

    companion object {
        const val TYPE_URL = 1
        const val TYPE_IMG = 2
    }
}
