/*
 * Stand-in for the Hyphenate (Easemob) chat client's conversation (com.hyphenate.chat), a chat service that is not
 * rebuilt here: the messages of one conversation in this run.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public void clearAllMessages() {
        messages.clear();
    }
}
