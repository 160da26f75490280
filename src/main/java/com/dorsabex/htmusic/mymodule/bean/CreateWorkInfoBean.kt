/*
 * Response for a created work, with the status code and message from BaseBean and a nullable
 * CreateWorkInfo under data. Every field has a private setter, so outside code can read values but
 * not assign them. Each field stays null until it is set from inside its class or by a mechanism
 * that bypasses Kotlin visibility. WorkFileInfo resolves within this package.
 */
package com.dorsabex.htmusic.mymodule.bean

import com.dorsabex.htmusic.mymodule.bean.CreditBean.SeaMember

class CreateWorkInfoBean : BaseBean() {
    var data: CreateWorkInfo? = null
        private set

    class CreateWorkInfo {
        var created_at: String? = null
            private set
        var fail_remark: String? = null
            private set
        var file_format: String? = null
            private set
        var file_type: Int? = null
            private set
        var file_type_text: String? = null
            private set
        var id: Int? = null
            private set
        var contract_id: Int? = null
            private set
        var project_id: Int? = null
            private set
        var project_task_id: Int? = null
            private set
        var project_task_progress_id: Int? = null
            private set
        var status: Int? = null
            private set
        var status_text: String? = null
            private set
        var share_id: String? = null
            private set
        var share_url: String? = null
            private set
        var share_counts: Int? = null
            private set
        var uid: String? = null
            private set
        var updated_at: String? = null
            private set
        var work_title: String? = null
            private set
        var work_md5: String? = null
            private set
        var work_file_info: WorkFileInfo? = null
            private set
        /**
         * Reuses the SeaMember type nested in CreditBean rather than declaring its own.
         */
        var sea_member: SeaMember? = null
            private set
    }
}
