/*
 * A builder for an AlertDialog: the chained setters store the texts and the mode, and showDialog
 * reads them once to build and show the dialog. Changes made after showDialog do not reach the
 * dialog it returned.
 */
package com.dorsabex.yuanyintang.base.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog

/**
 * A title, a text and two buttons (one with isOneBtn): the confirm button calls onConfirm, the
 * cancel button onCancel.
 */
class BaseConfirmDialog {
    private var title = ""
    private var content = ""
    /**
     * These defaults apply when confirmText or cancelText is never called.
     */
    private var confirmText = "确定"
    private var cancelText = "取消"
    private var oneBtn = false

    interface onBtClick {
        fun onConfirm()
        fun onCancel()
    }

    fun title(title: String) = apply { this.title = title }
    fun content(content: String) = apply { this.content = content }
    fun confirmText(text: String) = apply { confirmText = text }
    fun cancelText(text: String) = apply { cancelText = text }
    fun isOneBtn(oneBtn: Boolean) = apply { this.oneBtn = oneBtn }

    fun showDialog(activity: Activity, click: onBtClick): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText) { _, _ -> click.onConfirm() }
        // With oneBtn there is no cancel button, so no button can call onCancel.
        if (!oneBtn) builder.setNegativeButton(cancelText) { _, _ -> click.onCancel() }
        // Returns the dialog already shown, so the caller can dismiss it later.
        return builder.show()
    }

    companion object {
        fun newInstance() = BaseConfirmDialog()
    }
}
