package com.dorsabex.yuanyintang.upush

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.messagemodule.bean.PendingMessageBean
import com.dorsabex.htmusic.toolmodule.PushJumpUtil

/**
 * Umeng push's message service: a push the user opens arrives here, its body (extra "body") a to-do message's
 * jump, {"jump_type": n, "jump_param": {...}}, and PushJumpUtil opens its screen. goActivity opens a screen from
 * any context with the given extras.
 */
class UpushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val push = JSON.parseObject(intent?.getStringExtra("body") ?: "{}", PendingMessageBean.DataBean::class.java)
        PushJumpUtil.handleJump(push.jump_type, push.jump_param ?: PendingMessageBean.DataBean.JumpParamBean())
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        fun goActivity(cls: Class<*>, bundle: Bundle, context: Context) {
            val intent = Intent(context, cls)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
