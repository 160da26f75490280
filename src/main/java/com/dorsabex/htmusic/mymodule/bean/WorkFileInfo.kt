/*
 * Immutable record of one stored file's name, extension, type, MIME type, path, links, MD5 and
 * size, all held as strings.
 */
package com.dorsabex.htmusic.mymodule.bean

data class WorkFileInfo(
        val download_link: String,
        val ext: String,
        val file_name: String,
        val file_type: String,
        val link: String,
        val log_at: String,
        val md5: String,
        val mime: String,
        val path: String,
        val size: String
)
