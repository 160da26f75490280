package com.dorsabex.htmusic.mymodule.bean

open class BaseBean {
    companion object {
        //成功
        const val CODE_SUCCESS = 200
    }

    var code: Int = 0
    var msg: String = ""

    /**
     * Only 200 counts as success, and code stays 0 (failure) until set.
     */
    fun isSuccess(): Boolean = code == CODE_SUCCESS

    // Read as a property by most callers.
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = isSuccess()
}
