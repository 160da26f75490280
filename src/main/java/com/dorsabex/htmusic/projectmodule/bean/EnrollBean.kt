/*
 * Holds mutable string fields for one enrollment entry; every field starts empty.
 */
package com.dorsabex.htmusic.projectmodule.bean

class EnrollBean {

    var uid:String=""
    var require_id:String=""
    var project_id:String=""
    var project_task_id:String=""
    var work_type_id:String=""
    var money:String=""
    var creation_days:String=""
    var remark:String=""

}
