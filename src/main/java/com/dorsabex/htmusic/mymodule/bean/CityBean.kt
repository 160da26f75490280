/*
 * Response holding a nullable list of cities with string id, name and pid.
 */
package com.dorsabex.htmusic.mymodule.bean

class CityBean:BaseBean(){
    var data:List<DataBean>?=null
    class DataBean{
        var id=""
        var name=""
        var pid=""
    }
}
