/*
 * Shows a modal dialog that collects a link address and a title, checks them when confirm is
 * tapped, then hands both to the caller's Back callback and closes; cancel just closes.
 */
package com.dorsabex.htmusic.projectmodule.richtml

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.util.RegexUtil
import com.dorsabex.htmusic.util.ToastUtil
import kotlinx.android.synthetic.main.dialog_insert_link.*

class InsertLinkDialog(context: Context, back: Back) : Dialog(context, R.style.NoticeDialog) {
    interface Back {
        fun back(link: String, title: String)
    }

    init {
        setContentView(R.layout.dialog_insert_link)
        (findViewById(R.id.btn_doubledialog_ok) as Button).setOnClickListener {
            // A blank or non-URL address shows a toast and keeps the dialog open, whatever the
            // title holds.
            if (et_link_content.text.toString().isNotEmpty() && RegexUtil.isURL(et_link_content.text.toString())) {
                // The title is checked only after the address passes.
                if (et_title_content.text.toString().isEmpty()) {
                    ToastUtil.showToast("请输入链接名称")
                    return@setOnClickListener
                }
                // Runs before dismiss.
                back.back(et_link_content.text.toString(), et_title_content.text.toString())
                dismiss()
            } else {
                ToastUtil.showToast("请输入正确的链接")
            }
        }

        (findViewById(R.id.btn_doubledialog_cancel) as Button).setOnClickListener { dismiss() }
    }
}
