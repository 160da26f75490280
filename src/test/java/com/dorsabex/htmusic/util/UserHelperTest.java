/*
 * Logging out through UserHelper is tested against the test backend. `setUp` writes a signed-in
 * state into CacheUtils. A successful logout must report true and clear both the login flag and
 * the stored user. With the backend stopped, the callback must report false and leave the cached
 * user in place.
 */
package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.toolmodule.App;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Logging out ends the session on the server and here. */
@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
    private BackendServer backend;
    /**
     * Null until the logout callback runs; `logout()` polls until it is set.
     */
    private Boolean result;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Signed in as ImLoginUtil leaves it.
        CacheUtils.INSTANCE.setBoolean(App.mContext, "is_login", true);
        // Cached user with uid 1001; `getCurrentUserNick` and `getUserInfo` read their values from
        // it.
        CacheUtils.INSTANCE.setString(App.mContext, "user_json", "{\"code\":200,\"data\":{\"uid\":\"1001\",\"nickname\":\"林音乐人\"}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void logout() throws InterruptedException {
        UserHelper.Companion.logout(ok -> {
            result = ok;
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> result != null, 10);
    }

    @Test
    public void logsOut() throws Exception {
        assertEquals("林音乐人", App.Companion.getCurrentUserNick());
        logout();
        assertTrue(result);
        assertFalse(App.Companion.hasLogin());
        assertNull(App.Companion.getUserInfo());
    }

    @Test
    public void staysSignedInWhenTheServerFails() throws Exception {
        // Stopping the backend before logging out makes the server call fail, which must leave the
        // local session untouched.
        backend.stop();
        logout();
        assertFalse(result);
        assertTrue(App.Companion.hasLogin());
        assertEquals("1001", App.Companion.getUserInfo().getData().uid);
    }
}
