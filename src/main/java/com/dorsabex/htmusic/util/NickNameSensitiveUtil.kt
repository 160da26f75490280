/*
 * Shows a one-time prompt telling the user their nickname contains sensitive words. The shared
 * flag is cleared as soon as the dialog opens and nothing here sets it back to true, so it records
 * that the prompt has already been shown.
 */
package com.dorsabex.htmusic.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork

import okhttp3.Headers

/**
 * 昵称修改 敏感词修改提示
 */
class NickNameSensitiveUtil {

    companion object {
        var canShowNotice =true;
        fun showSensitiveNickDialog(context: Context, id:String){

            canShowNotice = false

            // context must be an Activity, or the cast throws before any dialog appears. Either
            // button marks the entry id as read and ignores the result; only the confirm button,
            // with isOk true, opens the profile editor.
            DialogUtil.showDoubleBtnDialog(context as Activity, "温馨提示", "您的昵称中含有敏感词，是否修改", "忽略", "立即修改", callback = { isOk ->
                NetWork.setLogRead(context,id,object:NetWork.TokenCallBack{
                    override fun doNext(resultData: String, headers: Headers?) {
                    }
                    override fun doError(msg: String) {
                    }
                    override fun doResult() {
                    }
                })

                if (isOk) {
                    context.startActivity(Intent(context, EditUserInfoActivity::class.java))
                }
            })



        }
    }
}
