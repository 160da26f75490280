/*
 * Tests that binding a third-party account from the security settings screen, using a Weibo
 * account that the test places in `UMShareAPI.accounts` in place of a real login. The flow clicks
 * the Weibo row, reads the bind screen that starts next, and checks the bind stored on the user's
 * row.
 */
package com.dorsabex.htmusic.mymodule.activity.settings;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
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
public class SecuritySettingsActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        // Account data that authorization hands back for SINA: uid, display name, and an icon URL
        // served by the local backend.
        Map<String, String> weibo = new HashMap<>();
        weibo.put("uid", "WB3001");
        weibo.put("name", "林在微博");
        weibo.put("iconurl", backend.url() + "/upload/avatar.png");
        UMShareAPI.accounts.put(SHARE_MEDIA.SINA, weibo);
    }

    @After
    public void tearDown() {
        // The accounts map is static, so it is cleared to keep this account out of later tests.
        UMShareAPI.accounts.clear();
        backend.stop();
    }

    /** An unbound Weibo row authorizes the account, binds it on the server and shows it on the bind screen. */
    @Test
    public void bindsAThirdPartyAccount() throws Exception {
        SecuritySettingsActivity screen = Robolectric.setupActivity(SecuritySettingsActivity.class);
        // Clicking waits until the loaded phone number shows, so the screen holds the user's data
        // first.
        waitFor(() -> "13800000001".equals(((EditText) screen.findViewById(R.id.phone_de)).getText().toString()), 10);
        screen.findViewById(R.id.weibo_l).performClick();

        Intent bound = AppRunner.nextStarted(10);
        // The bind screen must get bind type "3" and the Weibo nickname, and the server must
        // record the Weibo uid as the openid.
        assertEquals("3", bound.getStringExtra("bindType"));
        assertEquals("林在微博", bound.getStringExtra("nickname"));
        JSONObject bind = backend.table("users").getJSONObject(0).getJSONArray("third_binds").getJSONObject(0);
        assertEquals("WB3001", bind.getString("openid"));
    }
}
