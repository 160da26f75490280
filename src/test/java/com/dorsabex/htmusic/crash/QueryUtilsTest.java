/*
 * Tests that a crash stored by an earlier run is uploaded at app start. Each test starts the
 * backend replacement and puts one row in the app database's CrashInfo table. It then calls the
 * application's onCreate by hand and waits. When the report is accepted, the backend's bugs table
 * gets it and the local table is empty. When the submit path is refused, the row stays and the
 * backend records nothing.
 */
package com.dorsabex.htmusic.crash;

import static com.dorsabex.htmusic.AppRunner.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** CORE-CRASH-UPLOAD: a crash stored by the last run is sent as the app starts, and the table emptied. */
@RunWith(RobolectricTestRunner.class)
public class QueryUtilsTest {
    private BackendServer backend;
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        app = RuntimeEnvironment.getApplication();
        // Opens the file the app uses, AppDatabase.NAME with a .db suffix, so the row written here
        // is the one the app reads and deletes.
        db = app.openOrCreateDatabase(AppDatabase.NAME + ".db", 0, null);
        db.execSQL("INSERT INTO `CrashInfo`(`msg`,`scene`) VALUES (?,?)", new Object[]{"java.lang.IllegalStateException: it's broken", "release"});
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(db, "CrashInfo");
    }

    @Test
    public void storedCrashIsSentOnStartThenCleared() throws Exception {
        // onCreate is called by hand after the row exists, so the startup upload finds it.
        app.onCreate();
        // Upload and deletion finish at different moments, so both are awaited together before the
        // row is read.
        waitFor(() -> backend.table("bugs").size() == 1 && rows() == 0, 10);
        JSONObject bug = backend.table("bugs").getJSONObject(0);
        // The sent message is a version label, here 1.0, joined to the stored text with no
        // separator.
        assertEquals("版本号：1.0java.lang.IllegalStateException: it's broken", bug.getString("msg"));
        assertEquals("release", bug.getString("scene"));
    }

    @Test
    public void refusedReportKeepsTheCrash() throws Exception {
        backend.forbidden.add("/bug/submit");
        CacheUtils.INSTANCE.setBoolean(app, "is_login", true);
        app.onCreate();
        // The refusal signs the user out; by then the reply has been handled.
        waitFor(() -> !CacheUtils.INSTANCE.getBoolean(app, "is_login"), 10);
        // The row is still there after the reply has been handled, so a refused upload keeps the
        // crash for a later start.
        assertEquals(1, rows());
        assertTrue(backend.table("bugs").isEmpty());
    }
}
