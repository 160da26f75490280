package com.dorsabex.htmusic.toolmodule.base.basedialog

/**
 * One platform of the share sheet: its icon, its key and its label.
 */
class ShareBean(val drawable: Int, val type: String, val txt: String)
