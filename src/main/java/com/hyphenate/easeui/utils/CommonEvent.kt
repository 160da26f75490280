/*
 * Carries an integer event code, with REFRESH_CHAT_CONVERSATION as its one predefined value.
 */
package com.hyphenate.easeui.utils

open class CommonEvent(val event: Int) {
    companion object {
        const val REFRESH_CHAT_CONVERSATION = 0x01
    }

}
