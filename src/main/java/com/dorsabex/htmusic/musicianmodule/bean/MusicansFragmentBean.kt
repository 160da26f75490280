package com.dorsabex.htmusic.musicianmodule.bean

import java.io.Serializable

/**
 * Reply of /musician/index: one page of musician cards, each with its roles, styles and works. A work also
 * travels alone to the player, so it is Serializable.
 */
class MusicansFragmentBean {
    var data: MutableList<DataBean> = ArrayList()

    class DataBean {
        var id: String = ""
        var nickname: String? = null
        var musician_credit_score: String = ""
        var auth_work_type_text: String? = null
        var style_text: List<String> = ArrayList()
        var head_info: HeadInfo = HeadInfo()
        var works: List<WorksBean> = ArrayList()

        class HeadInfo {
            var link: String? = null
        }

        class WorksBean : Serializable {
            var id: String = ""
            var title: String? = null
            /** 1 audio, 2 picture, 3 lyrics as a picture. */
            var type: Int = 0
            var sea_file_info: SeaFileInfoBean? = null
            var sea_img_info: SeaImgInfoBean? = null
            /** The same two under the names a sign-up's works come with (/get-enroll). */
            var file_info: SeaFileInfoBean? = null
            var imgpic_info: SeaImgInfoBean? = null

            class SeaFileInfoBean : Serializable {
                var link: String? = null
                var md5: String? = null
                var path: String? = null
            }

            class SeaImgInfoBean : Serializable {
                var link: String? = null
            }
        }
    }
}
