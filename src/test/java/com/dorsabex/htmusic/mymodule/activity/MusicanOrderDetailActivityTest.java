package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.answer;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.contract;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.open;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.pickDays;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.status;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** ORD-01 to ORD-09: the musician's side of an order. */
@RunWith(RobolectricTestRunner.class)
public class MusicanOrderDetailActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreesToTheContractItShows() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4101", "待签约");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_agree).getVisibility());
        activity.findViewById(R.id.btn_agree).performClick();
        Intent shown = nextStarted(5);
        assertTrue(shown.getStringExtra("content").contains("合作协议"));
        shadowOf(activity).receiveResult(shown, 1301, null);
        waitFor(() -> status(activity).equals("待支付"), 10);
        assertEquals(3, contract(server, 4101).getIntValue("require_status"));
    }

    @Test
    public void refusesWithAReason() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4101", "待签约");
        activity.findViewById(R.id.refused_sign).performClick();
        answer("档期已满");
        waitFor(() -> status(activity).equals("签约失败"), 10);
        assertEquals("档期已满", ((TextView) activity.findViewById(R.id.tv_signfail_info)).getText().toString());
    }

    @Test
    public void appliesForADelay() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4103", "进行中");
        activity.findViewById(R.id.btn_delay).performClick();
        pickDays(2);
        answer("需要重新录音");
        waitFor(() -> toast().contains("7天"), 10);
        assertTrue(contract(server, 4103).getBooleanValue("delay_applied"));
    }

    @Test
    public void stopsTheCooperation() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4103", "进行中");
        activity.findViewById(R.id.btn_termination).performClick();
        answer("身体原因");
        waitFor(() -> status(activity).equals("已终止"), 10);
        assertEquals("身体原因", ((TextView) activity.findViewById(R.id.tv_terminate_info)).getText().toString());
        assertEquals(8, contract(server, 4103).getIntValue("require_status"));
    }

    @Test
    public void evaluatesTheRecruiterOnceEveryScoreIsGiven() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4106", "待评价");
        ((MaterialRatingBar) activity.findViewById(R.id.mrb_requiredesc)).setRating(5f);
        ((MaterialRatingBar) activity.findViewById(R.id.mrb_work_communicate)).setRating(4f);
        ((MaterialRatingBar) activity.findViewById(R.id.mrb_work_feedback)).setRating(4f);
        activity.findViewById(R.id.btn_confirm_comment).performClick();
        assertEquals(activity.getString(R.string.pls_select_score), toast());

        ((MaterialRatingBar) activity.findViewById(R.id.mrb_work_time)).setRating(3f);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("需求清晰");
        activity.findViewById(R.id.btn_confirm_comment).performClick();
        waitFor(() -> status(activity).equals("已完成"), 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_evaluate).getVisibility());
        assertEquals(6, contract(server, 4106).getIntValue("require_status"));
    }
}
