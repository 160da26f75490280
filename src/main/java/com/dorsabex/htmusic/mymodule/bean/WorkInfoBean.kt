/*
 * Holds one work's response: the BaseBean base plus an optional Data record with its text, image,
 * share link, timestamps and counters.
 */
package com.dorsabex.htmusic.mymodule.bean

class WorkInfoBean : BaseBean() {
    var data: Data? = null
        /**
         * The setter is private, so code outside this class can read data but not replace it.
         */
        private set

    /**
     * file_info and imgpic_info are plain strings, not WorkFileInfo objects.
     */
    data class Data(
            val file: String,
            val created_at: String,
            val file_info: String,
            val id: Int,
            val imgpic: String,
            val imgpic_info: String,
            val share_url: String,
            val spread_time: Int,
            val text: String,
            val title: String,
            val type: Int,
            val uid: Int,
            val update_time: String,
            val view_times: Int
    )
}
