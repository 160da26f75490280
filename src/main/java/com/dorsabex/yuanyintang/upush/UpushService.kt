package com.dorsabex.yuanyintang.upush

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Umeng push's message service; what its messages and the order screens use of it: opening a screen from any
 * context with the given extras.
 */
class UpushService {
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
