/*
 * Builds the app's custom dialogs from inflated layouts: twoButtonDialog fills the shared title
 * and button labels and wraps the view in a Dialog with the NoticeDialog style, then each show
 * method attaches its own button listeners and shows it. The listeners capture the dialog that
 * twoButtonDialog returns, so it has to exist before they are set. The bottom list passes its
 * items to BottomSelectionDialog as an array and passes on the chosen index.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorsabex.htmusic.R

/**
 * 通用对话框：确认、输入、底部列表
 */
object DialogUtil {

    /**
     * 两个按钮的确认框，点确定回调 true，点取消回调 false
     */
    fun showDoubleBtnDialog(activity: Activity, title: String, content: String, cancel: String = "取消", ok: String = "确定",
                            colorCancel: Int = R.color.color_1A1A1A, colorOk: Int = R.color.colorPrimary, callback: (Boolean) -> Unit) {
        // The layout must contain tv_content, tv_title, btn_cancel and btn_ok, because each lookup
        // result is used directly.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_double_btn, null)
        view.findViewById<TextView>(R.id.tv_content).text = content
        val dialog = twoButtonDialog(activity, view, title, cancel, ok)
        view.findViewById<Button>(R.id.btn_cancel).apply {
            // colorCancel and colorOk are colour resource ids (their defaults are R.color
            // entries), and getResColor is called on them before setTextColor.
            setTextColor(activity.getResColor(colorCancel))
            // Each button dismisses the dialog before calling back, so the dialog is already
            // closed when the caller acts on the choice.
            setOnClickListener { dialog.dismiss(); callback(false) }
        }
        view.findViewById<Button>(R.id.btn_ok).apply {
            setTextColor(activity.getResColor(colorOk))
            setOnClickListener { dialog.dismiss(); callback(true) }
        }
        dialog.show()
    }

    /**
     * 带标题的输入框，回调是否点了确定和输入的文字
     */
    fun showTitleInputDoubleBtnDialog(activity: Activity, title: String, cancel: String, ok: String, hint: String = "", callback: (Boolean, String) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_input, null)
        val etContent = view.findViewById<EditText>(R.id.et_content)
        etContent.hint = hint
        val dialog = twoButtonDialog(activity, view, title, cancel, ok)
        // The typed text is returned on cancel as well, so only the Boolean tells the two buttons
        // apart.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss(); callback(false, etContent.text.toString()) }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener { dialog.dismiss(); callback(true, etContent.text.toString()) }
        dialog.show()
    }

    /**
     * 底部列表，回调点中的位置
     */
    fun showBottomItemDialog(activity: Activity, list: List<String>, callback: (Int) -> Unit) {
        BottomSelectionDialog(activity, list.toTypedArray(), object : BottomSelectionDialog.OnItemClick {
            override fun onClick(index: Int) = callback(index)
        }).show()
    }

    /**
     * Used by both two-button dialogs: it only sets text, leaves listeners and colours to the
     * caller, and returns the dialog without showing it.
     */
    private fun twoButtonDialog(activity: Activity, view: View, title: String, cancel: String, ok: String): Dialog {
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<Button>(R.id.btn_cancel).text = cancel
        view.findViewById<Button>(R.id.btn_ok).text = ok
        val dialog = Dialog(activity, R.style.NoticeDialog)
        dialog.setContentView(view)
        return dialog
    }
}
