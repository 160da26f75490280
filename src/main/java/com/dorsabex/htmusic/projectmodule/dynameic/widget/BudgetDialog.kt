/*
 * Bottom-anchored dialog for picking a budget range, reported as two strings through back.back.
 * The range can come from five preset views, each with a fixed min and max pair, or from two
 * EditTexts that a confirm button reads and checks. Every path that reports a range then cancels
 * the dialog. The close button cancels without reporting anything. show() sets the window's
 * position and size each time the dialog is displayed.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty

class BudgetDialog(context: Context, min: String, max: String, back: SelectWorkTypeDialog.Back) : Dialog(context, R.style.BottomDialog) {

    var mCurrentMinBudget: String = ""
    var mCurrentMaxBudget: String = ""
    var moneyDialog: CustomMoneyDialog? = null

    /**
     * The fields start from the constructor arguments and are only overwritten when a preset or
     * the confirm button reports a range.
     */
    init {
        mCurrentMinBudget = min
        mCurrentMaxBudget = max
        val view = LayoutInflater.from(context).inflate(R.layout.add_budget_dialog, null)
        val maxview = view.findViewById<EditText>(R.id.budget_max)
        val minview = view.findViewById<EditText>(R.id.budget_min)
        val closebtn = view.findViewById<View>(R.id.btn_cancel)
        // Each preset listener stores its fixed pair, passes it to back.back, and then cancels.
        // The view ids do not match the values sent: tv_30_100, for example, reports "100" and
        // "300".
        view.findViewById<View>(R.id.tv_0_0).setOnClickListener {

            mCurrentMinBudget = "0"
            mCurrentMaxBudget = "0"
            back.back(mCurrentMinBudget, mCurrentMaxBudget)
            cancel()
        }
        view.findViewById<View>(R.id.tv_30_100).setOnClickListener {
            mCurrentMinBudget = "100"
            mCurrentMaxBudget = "300"
            back.back(mCurrentMinBudget, mCurrentMaxBudget)
            cancel()
        }
        view.findViewById<View>(R.id.tv_100_300).setOnClickListener {

            mCurrentMinBudget = "300"
            mCurrentMaxBudget = "1000"
            back.back(mCurrentMinBudget, mCurrentMaxBudget)
            cancel()
        }
        view.findViewById<View>(R.id.tv_500_800).setOnClickListener {
            mCurrentMinBudget = "1000"
            mCurrentMaxBudget = "3000"
            back.back(mCurrentMinBudget, mCurrentMaxBudget)
            cancel()
        }
        view.findViewById<View>(R.id.tv_1000_3000).setOnClickListener {
            mCurrentMinBudget = "3000"
            mCurrentMaxBudget = "10000"
            back.back(mCurrentMinBudget, mCurrentMaxBudget)
            cancel()
        }

        // The confirm button is only enabled while both fields have input
        maxview.addTextChangedListener(object : TextWatcher {
            // This watcher checks both fields on every edit because afterTextChanged only receives
            // its own field's text. The minview watcher below does the same with the roles
            // swapped.
            override fun afterTextChanged(s: Editable?) {
                closebtn.isEnabled = s.toString().isNotNullOrEmpty() && minview.text.toString().isNotNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        minview.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                closebtn.isEnabled = s.toString().isNotNullOrEmpty() && maxview.text.toString().isNotNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // This is the same btn_cancel view held in closebtn, so it can only be clicked while the
        // text watchers have enabled it.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mCurrentMinBudget = minview.text.toString()
            mCurrentMaxBudget = maxview.text.toString()
            // The values are compared as Ints, so the order is numeric and not lexical: "50"
            // against "300" passes. Equal values pass too. Min "500" with max "300" shows the
            // toast and leaves the dialog open with the fields unchanged.
            if (mCurrentMinBudget.toInt() > mCurrentMaxBudget.toInt()) {
                ToastUtil.showToast("请输入正确的预算范围")
            } else {
                back.back(mCurrentMinBudget, mCurrentMaxBudget)
                cancel()
            }
        }
        // Cancels without calling back, so the caller's previous range stays in effect.
        view.findViewById<View>(R.id.close_btn).setOnClickListener {
            cancel()
        }
        setContentView(view)
    }

    /**
     * The gravity and width are set before super.show(), so the dialog appears pinned to the
     * bottom, full width, with its height following the content.
     */
    override fun show() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()
    }
}
