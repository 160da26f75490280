/*
 * Shows a chat settings menu as a dialog fragment. onCreateView inflates the menu, reads the uid
 * argument and wires each row: the profile row opens the user info screen for that uid, four rows
 * forward to the host's CallBack, and every row then dismisses the dialog.
 */
package com.dorsabex.htmusic.utils

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.ActivityBuilder

class ChatSettingDialog : DialogFragment(), View.OnClickListener {

    /**
     * Holds the peer id and stays empty until onCreateView reads the uid argument.
     */
    var uid = ""

    /**
     * The host must set this before the rows are tapped; when it is null, the callback rows only
     * close the dialog.
     */
    var callBack: CallBack? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_chat_setting, container, false)
        val bundle = arguments
        // Falls back to an empty string when the arguments lack the uid key.
        uid = bundle?.getString("uid", "").toString()
        view.findViewById<RelativeLayout>(R.id.show_user_index_rl).setOnClickListener {
            // Throws NullPointerException if the fragment is detached from its activity when the
            // row is tapped.
            ActivityBuilder.openUserInfoActivity(
                activity ?: throw NullPointerException(),
                uid,
                "1"
            )
            dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.put_frist_rl).setOnClickListener {
            callBack?.putFirst()
            dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.not_notice_rl).setOnClickListener {
            callBack?.notNotice()
            dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.show_history_file_rl).setOnClickListener {
            callBack?.showHistoryFile()
            dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.delete_chat_rl).setOnClickListener {
            callBack?.deleteChat()
            dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.cancel_rl).setOnClickListener {
            dismiss()
        }
        return view
    }

    /**
     * Repeats the row dispatch of onCreateView, keyed by view id; a null view or an unlisted id
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 查看资料
            R.id.show_user_index_rl -> {
                ActivityBuilder.openUserInfoActivity(
                    activity ?: throw NullPointerException(),
                    uid,
                    "1"
                )
                dismiss()
            }
            // 置顶
            R.id.put_frist_rl -> {
                callBack?.putFirst()
                dismiss()
            }
            // 消息免打扰
            R.id.not_notice_rl -> {
                callBack?.notNotice()
                dismiss()
            }
            // 查看聊天记录
            R.id.show_history_file_rl -> {
                callBack?.showHistoryFile()
                dismiss()
            }
            // 删除聊天
            R.id.delete_chat_rl -> {
                callBack?.deleteChat()
                dismiss()
            }
            // 取消
            R.id.cancel_rl -> {
                dismiss()
            }
        }
    }

    /**
     * Implemented by the host; each method runs when its row is tapped, just before the dialog is
     * dismissed.
     */
    interface CallBack {

        fun putFirst()

        fun notNotice()

        fun showHistoryFile()

        fun deleteChat()
    }
}
