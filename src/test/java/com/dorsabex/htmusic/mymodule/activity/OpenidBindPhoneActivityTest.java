/*
 * Runs the first-time QQ login through to a bound phone. setUp points the "htmusic.qq" system
 * property at the local backend and puts a QQ account into UMShareAPI.accounts; tearDown clears
 * both, since the property is JVM-wide and the accounts map is static. bindQqTo clicks QQ on the
 * phone login screen, opens the bind screen from the intent it started, asks for a code for the
 * phone, types in the code the backend sent and waits for the code screen to close signed in; each
 * test then reads the users table.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.sentCode;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OpenidBindPhoneActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        System.setProperty("htmusic.qq", backend.url() + "/oauth2.0/me");
        Map<String, String> qq = new HashMap<>();
        qq.put("uid", "QQ2001");
        qq.put("name", "小林");
        qq.put("iconurl", backend.url() + "/upload/avatar.png");
        qq.put("access_token", "qq-token-2001");
        // Entered under SHARE_MEDIA.QQ with the fields the login is expected to read: uid, name,
        // icon url and access token.
        UMShareAPI.accounts.put(SHARE_MEDIA.QQ, qq);
    }

    @After
    public void tearDown() {
        UMShareAPI.accounts.clear();
        System.clearProperty("htmusic.qq");
        backend.stop();
    }

    /** A QQ account signing in for the first time binds a phone with its code, and is signed in on it. */
    @Test
    public void firstQqLoginBindsAPhone() throws Exception {
        bindQqTo("13700000001");
        // The new user is expected at index 2, after the two rows already in the table.
        JSONObject user = backend.table("users").getJSONObject(2);
        assertEquals("13700000001", user.getString("mobile"));
        assertEquals("小林", user.getString("nickname"));
        assertEquals("QQ2001", user.getJSONArray("third_binds").getJSONObject(0).getString("openid"));
    }

    /** Bound to a phone already registered, the QQ account joins that account, which keeps its nickname. */
    @Test
    public void qqBoundToAnExistingPhoneKeepsItsNickname() throws Exception {
        bindQqTo("13800000002");
        // Index 1 is the user already registered with 13800000002; that user keeps the nickname
        // "周招募方" instead of taking "小林".
        JSONObject user = backend.table("users").getJSONObject(1);
        assertEquals("周招募方", user.getString("nickname"));
        assertEquals("QQ2001", user.getJSONArray("third_binds").getJSONObject(0).getString("openid"));
    }

    private void bindQqTo(String phone) throws Exception {
        LoginByPhoneActivity login = Robolectric.setupActivity(LoginByPhoneActivity.class);
        login.findViewById(R.id.qq).performClick();
        Intent bindIntent = AppRunner.nextStarted(10);
        assertEquals("2", bindIntent.getStringExtra("Bytype"));
        // The unionid expected here is "UID-QQ2001", not the account uid "QQ2001" set in setUp.
        assertEquals("UID-QQ2001", bindIntent.getStringExtra("unionid"));
        OpenidBindPhoneActivity bind = (OpenidBindPhoneActivity) AppRunner.open(bindIntent);
        ((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
        bind.findViewById(R.id.rl_verification_code2).performClick();

        InputCodeAcivity input = (InputCodeAcivity) AppRunner.open(AppRunner.nextStarted(10));
        ((EditText) input.findViewById(R.id.verify_code_view)).setText(sentCode(backend, phone));
        waitFor(input::isFinishing, 10);
        assertTrue(App.Companion.hasLogin());
    }
}
