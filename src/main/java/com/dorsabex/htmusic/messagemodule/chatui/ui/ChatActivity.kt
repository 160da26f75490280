/*
 * Shows the chat client's conversation with one user, and sends text to it only after the server
 * accepts that text. initView reads the extras and builds the list, so it has to run before
 * showMessages, which uses the list. showMessages reloads the whole message list from the
 * conversation after every send or clear. The settings dialog calls back into deleteChat,
 * showHistoryFile, putFirst and notNotice; the first two are server requests keyed by the numeric
 * uid.
 */
package com.dorsabex.htmusic.messagemodule.chatui.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.utils.ChatSettingDialog
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import okhttp3.Headers

/**
 * A one-to-one conversation with the user the extras name: userId (the chat name, "<uid>_sea"), otherName,
 * otherAvatar. A message is checked by the server before it is sent; the title bar's button opens the chat's
 * settings.
 */
class ChatActivity : StandardUiActivity(), ChatSettingDialog.CallBack {
    private var userId = ""
    private var uid = ""
    /**
     * A getter, so every use asks the chat manager again for the conversation named by userId
     * instead of keeping one.
     */
    private val conversation get() = EMClient.getInstance().chatManager().getConversation(userId)
    /**
     * Replaced as a whole by showMessages. The adapter reads it at bind time, so a new list
     * appears only after notifyDataSetChanged.
     */
    private var messages: List<EMMessage> = ArrayList()
    private lateinit var list: RecyclerView

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_chat

    override fun initView() {
        userId = intent.getStringExtra("userId") ?: ""
        // Strips the suffix to get the server's user id, so "12_sea" becomes "12", and a name
        // without the suffix is kept as it is. deleteChat and showHistoryFile need the result to
        // be digits for toInt.
        uid = userId.replace("_sea", "")
        setTitleText(intent.getStringExtra("otherName") ?: "")
        list = findViewById(R.id.chat_list)
        list.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

            override fun getItemCount() = messages.size

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                val message = messages[position]
                holder.setText(R.id.chat_text, message.body.message)
                // Sent messages sit on the right, the other user's on the left.
                holder.getView<LinearLayout>(R.id.chat_row).gravity = if (message.to == userId) Gravity.RIGHT else Gravity.LEFT
            }
        }
    }

    override fun initData() {
        showMessages()
    }

    override fun initEvent() {
        // The dialog gets this activity as its callback, which is how the settings choices reach
        // the overrides below.
        setRightButton(getString(R.string.chat_more), null) {
            val dialog = ChatSettingDialog()
            dialog.arguments = Bundle().apply { putString("uid", uid) }
            dialog.callBack = this
            dialog.show(supportFragmentManager, "chat_setting")
        }
        findViewById<android.view.View>(R.id.chat_send).setOnClickListener { send() }
    }

    private fun showMessages() {
        // Takes whatever the conversation holds now and redraws the whole list. The scroll brings
        // the last, newest, message into view; it is skipped on an empty list, where position -1
        // would not exist.
        messages = conversation.allMessages
        list.adapter!!.notifyDataSetChanged()
        if (messages.isNotEmpty()) list.scrollToPosition(messages.size - 1)
    }

    private fun send() {
        val input = findViewById<EditText>(R.id.chat_input)
        val content = input.text.toString().trim()
        // Blank or whitespace-only input sends nothing and makes no request.
        if (content.isEmpty()) return
        // The server checks the text first. Only on success is the message handed to the chat
        // client, the box cleared and the list redrawn. On error the text stays in the box and the
        // server's message is toasted.
        NetWork.checkmsg(this, uid, content, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // Addressed to userId, the chat name with the suffix, not to uid.
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, userId))
                input.setText("")
                showMessages()
            }

            override fun doError(msg: String?) {
                toast(msg)
            }

            override fun doResult() {}
        })
    }

    override fun deleteChat() {
        // The server's copy is deleted first, and the local messages are cleared only after that
        // succeeds, so on error both stay.
        NetWork.deleteChat(uid.toInt(), this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                conversation.clearAllMessages()
                showMessages()
            }

            override fun doError(msg: String?) {
                toast(msg)
            }

            override fun doResult() {}
        })
    }

    /** The server's record of this chat, one line a message. */
    override fun showHistoryFile() {
        NetWork.getChatFile(uid.toInt(), this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // A reply without a data array shows nothing. Each record's content becomes one
                // item of a bottom dialog, and picking an item does nothing.
                val records = JSON.parseObject(resultData).getJSONArray("data") ?: return
                DialogUtil.showBottomItemDialog(this@ChatActivity, records.map { (it as com.alibaba.fastjson.JSONObject).getString("content") }) {}
            }

            override fun doError(msg: String?) {
                toast(msg)
            }

            override fun doResult() {}
        })
    }

    /** 置顶: the conversation is marked as pinned. */
    override fun putFirst() {
        conversation.extField = "top"
    }

    /** 消息免打扰: the chat client sends no notices of this chat. */
    override fun notNotice() {
        EMClient.getInstance().pushManager().updatePushServiceForUsers(listOf(userId), true)
    }
}
