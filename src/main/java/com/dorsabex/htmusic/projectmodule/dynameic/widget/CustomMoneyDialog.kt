/*
 * Dialog for typing a custom minimum and maximum budget into two fields. The keyboard is raised
 * for the first field during construction. The dismiss listener hides it again whenever the dialog
 * closes. Cancel reports "-1" for both values. OK reports the pair only when both fields are
 * filled and the minimum is strictly below the maximum; otherwise it shows a toast and stays open.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.util.KeyboardUtil
import com.dorsabex.htmusic.util.toast

class CustomMoneyDialog(context: Context, min: String, max: String, back: SelectWorkTypeDialog.Back) : Dialog(context, R.style.BottomDialog) {

    var mCurrentMinBudget: String = ""
    var mCurrentMaxBudget: String = ""

    init {
        mCurrentMinBudget = min
        mCurrentMaxBudget = max
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_input_budget, null)
        val et1 = view.findViewById<EditText>(R.id.et_content)
        KeyboardUtil.showKeyboard(context, et1)
        val et2 = view.findViewById<EditText>(R.id.et_content2)
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
            // The "-1" pair is sent after dismiss, so the caller gets it as the cancel signal in
            // place of a range.
            back.back("-1", "-1")
        }
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            var budget1 = et1.text.toString()
            var budget2 = et2.text.toString()
            if (budget1.isNotEmpty() && budget2.isNotEmpty()) {
                // The check is strict: "200" and "200" is rejected here, while BudgetDialog
                // accepts equal values.
                if (budget1.toInt() >= budget2.toInt()) {
                    toast(R.string.minbudget_over_maxbudget)
                } else {
                    mCurrentMinBudget = budget1
                    mCurrentMaxBudget = budget2
                    back.back(mCurrentMinBudget, mCurrentMaxBudget)
                    this.dismiss()
                }

            } else {
                toast(R.string.content_cant_empty)
            }
        }
        // Runs on every way the dialog closes, including the Cancel and OK paths.
        setOnDismissListener { KeyboardUtil.hideKeyboard(context, et1) }
        setContentView(view)
    }
}
