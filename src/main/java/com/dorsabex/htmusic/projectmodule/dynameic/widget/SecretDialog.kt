/*
 * Shows a bottom sheet where the user picks a secrecy period in days, and reports it as a string
 * through listener. A preset button stores "0", "90", "180" or "360" in mCurrentSecretDay,
 * notifies the listener, and then dismisses the sheet. The custom button hands off to a
 * CustomSecretDialog that is created once. That dialog can reopen this one through show(), and its
 * callback also updates mCurrentSecretDay and notifies. Set listener before the user taps, or the
 * choice is only stored.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.dorsabex.htmusic.R

class SecretDialog(context: Context) : Dialog(context, R.style.BottomDialog) {
    /**
     * Holds the last chosen day count, with "0" meaning none. It keeps its value between showings
     * of the same instance.
     */
    var mCurrentSecretDay: String = "0"
    var listener: onSelectionListener? = null
    var dialog: CustomSecretDialog? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.release_project_secret_dialog, null)

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.day_none).setOnClickListener {
            mCurrentSecretDay = "0"
            showSecretDayOnUi()
            dismiss()
        }
        view.findViewById<TextView>(R.id.day_90).setOnClickListener {
            mCurrentSecretDay = "90"
            showSecretDayOnUi()
            dismiss()
        }
        view.findViewById<TextView>(R.id.day_180).setOnClickListener {
            mCurrentSecretDay = "180"
            showSecretDayOnUi()
            dismiss()
        }
        view.findViewById<TextView>(R.id.day_360).setOnClickListener {
            mCurrentSecretDay = "360"
            showSecretDayOnUi()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            // The custom dialog is created on the first tap only, so later taps reuse the same
            // instance and its state.
            if (dialog == null) {
                // The custom dialog reopens this one on back and reports a custom day count
                dialog = CustomSecretDialog(context, View.OnClickListener { view -> show() },
                        object : onSelectionListener {
                            override fun callBack(str: String) {
                                mCurrentSecretDay = str
                                showSecretDayOnUi()
                            }
                        })
            }
            dialog?.show()
            // This sheet closes once the custom one opens. The click listener passed to
            // CustomSecretDialog brings it back by calling show() here.
            dismiss()
        }
        setContentView(view)
    }

    interface onSelectionListener {
        fun callBack(str: String)
    }


    /**
     * Does nothing when listener is null, but the value still stays in mCurrentSecretDay.
     */
    internal fun showSecretDayOnUi() {
        if (listener != null) {
            listener!!.callBack(mCurrentSecretDay)
        }
    }

    /**
     * Sets gravity and size before each show, so the sheet sits at the bottom, spans the full
     * width and wraps its height.
     */
    override fun show() {
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        super.show()
    }
}
