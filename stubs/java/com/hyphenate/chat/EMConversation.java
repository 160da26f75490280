/*
 * Stand-in for the Hyphenate (Easemob) chat client's conversation (com.hyphenate.chat), a chat service that is not
 * rebuilt here: the messages of one conversation and the app's mark on it, in this run.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    /** The app's own mark on the conversation, kept for the run. */
    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public void clearAllMessages() {
        messages.clear();
    }
}
