/*
 * Tests the report dialog end to end against the test backend, signed in as user "1002". Opening
 * the dialog for work "6001" shows a list of reasons. Picking the second reason opens a text-input
 * dialog, and confirming it posts the report. The test waits for the completion callback and then
 * reads the stored report from the backend's "reports" table.
 */
package com.dorsabex.htmusic.util;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogUtilTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Every report in this test is made as user "1002".
        AppRunner.signIn(backend, "1002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A work is reported for "其他" with a typed reason; the report names the work, the reason and the text. */
    @Test
    public void reportsAWorkWithATypedReason() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the Kotlin callback lambda write its result where the test can
        // read it.
        boolean[] done = {false};
        ReportDialogUtil.INSTANCE.showReportDialog(screen, "6001", "sea_work", ok -> {
            done[0] = ok;
            // The callback is a Kotlin function type, so the Java lambda must return
            // `Unit.INSTANCE`.
            return kotlin.Unit.INSTANCE;
        });
        Dialog reasons = ShadowDialog.getLatestDialog();
        View root = reasons.getWindow().getDecorView();
        RecyclerView list = reasons.findViewById(R.id.rv_operation);
        // Each poll re-measures the dialog at 720 px wide and up to 1280 px high and lays it out.
        // The RecyclerView creates its rows only on layout, so polling continues until both reason
        // rows exist.
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return list.getChildCount() == 2;
        }, 10);
        // The second row is the "其他" reason, which is expected to open a second dialog for typed
        // text.
        list.getChildAt(1).performClick();
        // The latest dialog is now the input dialog, not the reason list.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("盗用了我的作品");
        input.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> done[0], 10);
        // The report is read from the first row of the backend's "reports" table.
        JSONObject report = backend.table("reports").getJSONObject(0);
        assertEquals("6001", report.getString("item_id"));
        assertEquals("其他", report.getString("reason"));
        assertEquals("盗用了我的作品", report.getString("content"));
        assertTrue(done[0]);
    }
}
