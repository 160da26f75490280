package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.waitFor;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.toolmodule.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** The app's start registers with the push service and uploads the device token it gets. */
    @Test
    public void deviceTokenReachesTheServer() throws Exception {
        RuntimeEnvironment.getApplication().onCreate();
        String token = App.pushAgent.getRegistrationId();
        JSONObject user = (JSONObject) backend.table("users").get(1);
        waitFor(() -> !token.isEmpty() && token.equals(user.getString("push_key")), 10);
    }
}
