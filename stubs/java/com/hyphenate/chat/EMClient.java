/*
 * Stand-in for the Hyphenate (Easemob) chat client (com.hyphenate.chat), a chat service that is not rebuilt here:
 * a plain stand-in that lets the app's calls run.
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String name, String password, com.hyphenate.EMCallBack callBack) {
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken) {
    }

    public void logout(boolean unbindToken, com.hyphenate.EMCallBack callBack) {
        logout(unbindToken);
        callBack.onSuccess();
    }

    public PushManager pushManager() {
        return new PushManager();
    }

    public static class PushManager {
        /** The nickname push notices show; there are no notices here. */
        public boolean updatePushNickname(String nickname) {
            return true;
        }
    }

    public ChatManager chatManager() {
        return new ChatManager();
    }

    public GroupManager groupManager() {
        return new GroupManager();
    }

    public static class ChatManager {
        public void loadAllConversations() {
        }
    }

    public static class GroupManager {
        public void loadAllGroups() {
        }
    }
}
