/*
 * Stand-in for the Hyphenate (Easemob) chat client's text body (com.hyphenate.chat), a chat service that is not
 * rebuilt here.
 */
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
