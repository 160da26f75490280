/*
 * Drives the one-to-one chat screen against the backend replacement, signed in as 1001, with
 * 1002_sea as the other side's chat id. Setup clears that conversation in the chat client, so
 * every test starts from an empty history. Helpers build the chat activity with the extras it
 * reads, send text through the input and send button, and open the settings dialog through the
 * title bar's right button. The tests check the list adapter, the last toast, the chat client's
 * conversation and push state, and the backend's chat_log table.
 */
package com.dorsabex.htmusic.messagemodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.messagemodule.chatui.ui.ChatActivity;
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The one-to-one chat: opened from a user's page, sending checked messages, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        // Without this, messages left in the chat client by an earlier test could count toward the
        // item counts waited for below.
        EMClient.getInstance().chatManager().getConversation("1002_sea").clearAllMessages();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ChatActivity chat() {
        // The chat id is uid 1002 with a _sea suffix. It matches the id the user page sends in the
        // navigation test, and the settings remove the suffix again to open that page with uid
        // 1002.
        Intent intent = new Intent().putExtra("userId", "1002_sea").putExtra("otherName", "周招募方").putExtra("otherAvatar", "");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Types the text and presses send. Returns the message list so callers can wait on its
     * adapter, since the message shows up later.
     */
    private static RecyclerView send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        return chat.findViewById(R.id.chat_list);
    }

    /** NAV-CHAT: the user's page opens a chat with them; a sent message shows, and the server keeps it in the chat log. */
    @Test
    public void chatFromUserPageSendsAndShowsMessage() throws Exception {
        Intent page = new Intent().putExtra("uid", "1002").putExtra("auth_type", "2");
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, page).setup().get();
        // The name filling in shows the page's user data has loaded from the backend; only then is
        // the direct-message button clicked.
        waitFor(() -> !((TextView) user.findViewById(R.id.tv_name)).getText().toString().isEmpty(), 10);
        user.findViewById(R.id.direct_messages).performClick();
        Intent opened = nextStarted(5);
        assertEquals("1002_sea", opened.getStringExtra("userId"));
        ChatActivity chat = (ChatActivity) AppRunner.open(opened);
        assertEquals("周招募方", chat.getTitleText());
        RecyclerView list = send(chat, "你好，合作愉快");
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        // The RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("你好，合作愉快", ((TextView) list.getChildAt(0).findViewById(R.id.chat_text)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        // The first chat_log entry holds the text, which shows the message went through the
        // server, not only into the local list.
        assertEquals("你好，合作愉快", ((JSONObject) backend.table("chat_log").get(0)).getString("content"));
    }

    /** A message holding a sensitive word is refused by the server and not sent. */
    @Test
    public void refusedMessageIsNotSent() throws Exception {
        ChatActivity chat = chat();
        RecyclerView list = send(chat, "可以代开发票吗");
        waitFor(() -> "消息中含有敏感词".equals(AppRunner.lastToast()), 10);
        // After the refusal toast has shown, the list is still empty, so nothing was added for the
        // refused text.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private DialogFragment settings(ChatActivity chat) throws Exception {
        chat.getRightButton().performClick();
        // The settings dialog is added through the fragment manager after the click, so the lookup
        // by its chat_setting tag is polled before use.
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("chat_setting") != null, 5);
        return (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("chat_setting");
    }

    /** CORE-CHAT-SETTING: the settings' "查看资料" opens the other user's page. */
    @Test
    public void settingsOpenTheUserPage() throws Exception {
        ChatActivity chat = chat();
        settings(chat).getView().findViewById(R.id.show_user_index_rl).performClick();
        Intent page = nextStarted(5);
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1002", page.getStringExtra("uid"));
        // Opened from the chat settings, the page gets auth_type 1; the navigation test opened it
        // with 2.
        assertEquals("1", page.getStringExtra("auth_type"));
    }

    /** "置顶" pins this conversation and "消息免打扰" mutes this chat, in the chat client. */
    @Test
    public void settingsPinAndMuteTheChat() throws Exception {
        ChatActivity chat = chat();
        settings(chat).getView().findViewById(R.id.put_frist_rl).performClick();
        // Pinning is stored as the conversation's ext field, set to top, and is read right after
        // the click with no wait.
        assertEquals("top", EMClient.getInstance().chatManager().getConversation("1002_sea").getExtField());
        settings(chat).getView().findViewById(R.id.not_notice_rl).performClick();
        // Muting puts the chat id in the push manager's list of no-push users.
        assertTrue(EMClient.getInstance().pushManager().getNoPushUsers().contains("1002_sea"));
    }

    /** Deleting the chat empties it here and in the server's log. */
    @Test
    public void deletingTheChatEmptiesIt() throws Exception {
        ChatActivity chat = chat();
        RecyclerView list = send(chat, "第一条");
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        // The wait above makes sure the sent message is in before the delete, so both the emptied
        // adapter and the empty chat_log show a real removal.
        settings(chat).getView().findViewById(R.id.delete_chat_rl).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0, 10);
        assertEquals(0, backend.table("chat_log").size());
    }
}
