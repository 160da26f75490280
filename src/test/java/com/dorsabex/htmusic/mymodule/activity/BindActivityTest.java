/*
 * Adds a QQ binding of type 2 to the first user record, signs in as "1001", and opens the bind
 * screen with the extras the security screen passes. It then checks that submitting removes the
 * binding from the server record. The label is built from the intent extras alone, so it can be
 * asserted without waiting.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // The binding is added before signing in, so the record already holds it when the screen
        // calls the server. The test treats the first record as user "1001".
        backend.table("users").getJSONObject(0).getJSONArray("third_binds")
                .add(JSON.parseObject("{\"type\":2,\"openid\":\"QQ2001\",\"nickname\":\"小林\"}"));
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The bound QQ account is shown, as the security screen opens it, and unbound. */
    @Test
    public void unbindsTheAccount() throws Exception {
        // The "bindType" extra "2" matches the binding's type 2, and the screen labels it as QQ.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("bindType", "2").putExtra("nickname", "小林");
        BindActivity screen = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        assertEquals("已绑定QQ账号", ((TextView) screen.findViewById(R.id.bindtype)).getText().toString());

        screen.findViewById(R.id.submit).performClick();
        // The screen finishing is the sign that the unbind reply has been handled.
        waitFor(screen::isFinishing, 10);
        // An empty array means the only binding was removed.
        assertTrue(backend.table("users").getJSONObject(0).getJSONArray("third_binds").isEmpty());
    }
}
