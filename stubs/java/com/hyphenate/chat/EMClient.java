/*
 * Stand-in for the Hyphenate (Easemob) chat client (com.hyphenate.chat), a chat service that is not rebuilt here:
 * a plain stand-in that lets the app's calls run. It keeps the messages sent in a run, by conversation, for that run.
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    private String currentUser;
    private final ChatManager chatManager = new ChatManager();

    /** The signed-in chat user's name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String name, String password, com.hyphenate.EMCallBack callBack) {
        currentUser = name;
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void logout(boolean unbindToken, com.hyphenate.EMCallBack callBack) {
        logout(unbindToken);
        callBack.onSuccess();
    }

    private final PushManager pushManager = new PushManager();

    public PushManager pushManager() {
        return pushManager;
    }

    public static class PushManager {
        private final java.util.Set<String> noPushUsers = new java.util.LinkedHashSet<>();

        /** The nickname push notices show; there are no notices here. */
        public boolean updatePushNickname(String nickname) {
            return true;
        }

        /** Mutes (noPush) or unmutes the chats with these users, for the run. */
        public synchronized void updatePushServiceForUsers(java.util.List<String> userIds, boolean noPush) {
            if (noPush) noPushUsers.addAll(userIds);
            else noPushUsers.removeAll(userIds);
        }

        /** The users whose chats are muted. */
        public synchronized java.util.List<String> getNoPushUsers() {
            return new java.util.ArrayList<>(noPushUsers);
        }
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public GroupManager groupManager() {
        return new GroupManager();
    }

    public static class ChatManager {
        private final java.util.Map<String, EMConversation> conversations = new java.util.HashMap<>();

        public void loadAllConversations() {
        }

        /** The conversation with a user, made empty on first use. */
        public synchronized EMConversation getConversation(String username) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) conversations.put(username, conversation = new EMConversation());
            return conversation;
        }

        /** Sends a message: it joins its conversation. */
        public void sendMessage(EMMessage message) {
            getConversation(message.getTo()).messages.add(message);
        }
    }

    public static class GroupManager {
        public void loadAllGroups() {
        }
    }
}
