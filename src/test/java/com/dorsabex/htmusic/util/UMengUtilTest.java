package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.waitFor;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** CORE-ANALYTICS: the push device token is handed to the server for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class UMengUtilTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void deviceTokenReachesTheServer() throws Exception {
        UMengUtil.Companion.updateDeviceToken("device-7f3a");
        JSONObject user = (JSONObject) backend.table("users").get(1);
        waitFor(() -> "device-7f3a".equals(user.getString("push_key")), 10);
    }
}
