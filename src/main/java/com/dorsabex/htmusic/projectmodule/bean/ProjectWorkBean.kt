/*
 * Models a work list response holding a mutable list of task entries built from a title and an id.
 */
package com.dorsabex.htmusic.projectmodule.bean

import com.dorsabex.htmusic.mymodule.bean.BaseBean

class ProjectWorkBean : BaseBean() {

    var data = ArrayList<DataBean>()

    class DataBean(title :String,task_id:String){
        var id:String=""
        var title:String=""
        var task_id: String = ""
        var task_status: Int = 0
        // is_delay starts at 1, while task_status starts at 0.
        var is_delay: Int = 1
        init {
            this.title=title
            this.id=task_id
        }

    }
}
