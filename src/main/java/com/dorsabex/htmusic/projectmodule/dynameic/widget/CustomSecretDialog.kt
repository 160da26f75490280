/*
 * Dialog that collects one non-empty line of text. The keyboard is raised for the field on
 * construction and hidden by the dismiss listener. Cancel dismisses and forwards the clicked view
 * to dismissListener. OK passes the text to selectionListener.callBack, or shows a toast and stays
 * open if the field is empty.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.util.KeyboardUtil
import com.dorsabex.htmusic.util.toast

class CustomSecretDialog(context: Context, dismissListener: View.OnClickListener, selectionListener: SecretDialog.onSelectionListener) : Dialog(context, R.style.NoticeDialog) {

    override fun show() {
        super.show()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input_secret, null)
        val et = view.findViewById<EditText>(R.id.et_content)
        KeyboardUtil.showKeyboard(context, et)
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
            dismissListener.onClick(it)
        }
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            var secret = et.text.toString()
            if (secret.isNotEmpty()) {
                // callBack runs before dismiss, so the listener receives the text while the dialog
                // and its keyboard are still showing.
                selectionListener.callBack(secret)
                this.dismiss()
            } else {
                toast(R.string.content_cant_empty)
            }
        }
        setOnDismissListener { KeyboardUtil.hideKeyboard(context, et) }
        setContentView(view)
    }
}
