/*
 * Immutable value of seven required non-null strings, with data-class equality and copy.
 */
package com.dorsabex.htmusic.mymodule.bean

data class HeadInfo(
    val ext: String,
    val h: String,
    val is_long: String,
    val link: String,
    val md5: String,
    val size: String,
    val w: String
) {
}
