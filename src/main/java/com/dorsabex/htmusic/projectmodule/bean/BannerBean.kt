package com.dorsabex.htmusic.projectmodule.bean

/**
 * Reply of /com/banner: the banners of one place, each with its picture, title, link and the seconds
 * it is shown for.
 */
class BannerBean {
    var data: List<DataBean?> = ArrayList()

    class DataBean {
        var title: String? = null
        var show_time: Int = 0
        lateinit var imgpic_info: ImgpicInfo
        var jump_param: JumpParam? = null
    }

    class ImgpicInfo {
        var link: String = ""
    }

    class JumpParam {
        var url: String? = null
    }
}
