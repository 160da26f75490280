/*
 * Cancels the dialog it was built with whenever the attached view is clicked.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Dialog
import android.view.View

class CancelClickListener(private val dialog: Dialog):View.OnClickListener {
    override fun onClick(view: View) {

        dialog.cancel()
    }

}
