/*
 * Tests the recruiter's order detail screen under Robolectric against a test backend, signed in as
 * user 1002. Most tests open one seeded contract through OrderScreens.open, act on buttons and
 * dialogs, then check one of four things: the status text on screen, a toast, the next started
 * intent, or the contract record the backend now holds. Work rows are reached through the work
 * helper, which reads the last stage row. Some tests first replace the read-contract route, either
 * to feed a contract without avatar info or to refuse it outright.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.answer;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.confirm;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.contract;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.open;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.pickDays;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.status;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.toast;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.RecruitPeoplePayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** ORD-11 to ORD-21: the recruiter's side of an order. */
@RunWith(RobolectricTestRunner.class)
public class RecruiterOrderDetailActivityTest {
    /**
     * Assigned in setUp before each test and stopped in tearDown after it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        signIn(server, "1002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of the index-th work handed in, in the stage rows. */
    private static View work(RecruiterOrderDetailActivity activity, int index) {
        // The last child of the stage container is taken as the stage whose works are read. Its
        // work rows are indexed from 0, and getChildAt gives null for an index past the end, so a
        // missing row fails at the caller's findViewById.
        ViewGroup stages = activity.findViewById(R.id.ll_progress_container);
        ViewGroup works = stages.getChildAt(stages.getChildCount() - 1).findViewById(R.id.ll_work_moudule);
        return works.getChildAt(index);
    }

    @Test
    public void cancelsTheInvitationWithAReason() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4101", "待签约");
        activity.findViewById(R.id.refused_sign).performClick();
        // The reason typed into the dialog is the text tv_signfail_info must show afterwards.
        answer("预算调整");
        waitFor(() -> status(activity).equals("签约失败"), 10);
        assertEquals("预算调整", ((TextView) activity.findViewById(R.id.tv_signfail_info)).getText().toString());
    }

    @Test
    public void payButtonOpensThePayScreenForTheContract() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4102", "待支付");
        activity.findViewById(R.id.btn_pay).performClick();
        Intent pay = nextStarted(5);
        assertEquals(RecruitPeoplePayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the same contract id, as a string, under "id".
        assertEquals("4102", pay.getStringExtra("id"));
    }

    @Test
    public void passingTheLastStageEndsTheWork() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4104", "进行中");
        // On contract 4104 the first work's pass button is enabled. Passing it moves the order to
        // 待评价, and the backend record to musician_status 8.
        View pass = work(activity, 0).findViewById(R.id.btn_pass);
        assertTrue(pass.isEnabled());
        pass.performClick();
        waitFor(() -> status(activity).equals("待评价"), 10);
        assertEquals(8, contract(server, 4104).getIntValue("musician_status"));
    }

    @Test
    public void failingAWorkAsksForTheReasonAndWarnsOnlyAtTheStagesSecondWork() throws Exception {
        RecruiterOrderDetailActivity first = open(RecruiterOrderDetailActivity.class, "4104", "进行中");
        // A first failure on 4104 asks for a reason and then only toasts. The contract's
        // require_status becomes 4, and no warning dialog is involved.
        work(first, 0).findViewById(R.id.btn_unpass).performClick();
        answer("节奏不对");
        waitFor(() -> toast().equals("验收未通过"), 10);
        assertEquals(4, contract(server, 4104).getIntValue("require_status"));

        RecruiterOrderDetailActivity second = open(RecruiterOrderDetailActivity.class, "4105", "进行中");
        // On 4105 the first work can no longer be failed. Failing the second work shows, after the
        // reason, the warning that this check is the last one, and confirming it ends the order as
        // 已终止.
        assertFalse(work(second, 0).findViewById(R.id.btn_unpass).isEnabled());
        work(second, 1).findViewById(R.id.btn_unpass).performClick();
        answer("仍然不符");
        assertEquals("为保证质量，同一作品最多可验收两次，若本次未通过，本次合作将终止，请谨慎确认。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        confirm();
        waitFor(() -> status(second).equals("已终止"), 10);
    }

    @Test
    public void fastCheckEndsTheWorkEarly() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4103", "进行中");
        // Fast check needs a single confirmation and lands on 待评价, the same status a passed last
        // stage gives.
        activity.findViewById(R.id.rapid_acceptance).performClick();
        confirm();
        waitFor(() -> status(activity).equals("待评价"), 10);
    }

    @Test
    public void delayMovesTheDeadline() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4103", "进行中");
        long before = contract(server, 4103).getLongValue("deadline_tsp");
        activity.findViewById(R.id.btn_delay).performClick();
        // The argument to pickDays is not a day count: picking entry 4 yields a 30-day extension,
        // in both the toast and the stored deadline.
        pickDays(4);
        waitFor(() -> toast().equals("已延长30天"), 10);
        // deadline_tsp counts seconds: 30 × 24 × 3600 = 2,592,000 is added, so 1,000,000 would
        // become 3,592,000.
        assertEquals(before + 30 * 24 * 3600, contract(server, 4103).getLongValue("deadline_tsp"));
    }

    @Test
    public void stopsTheCooperationAfterConfirmingWithAReason() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4103", "进行中");
        activity.findViewById(R.id.btn_termination).performClick();
        // Here the confirmation dialog comes first and the reason prompt second, the reverse of
        // the failed-work case.
        confirm();
        answer("项目取消");
        waitFor(() -> status(activity).equals("已终止"), 10);
        assertEquals("项目取消", ((TextView) activity.findViewById(R.id.tv_terminate_info)).getText().toString());
        // Termination leaves musician_status at 10, where a passed or evaluated order leaves 8.
        assertEquals(10, contract(server, 4103).getIntValue("musician_status"));
    }

    @Test
    public void evaluatesTheMusician() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4106", "待评价");
        // All four rating bars get full marks before the comment is sent. After sending, the
        // status reads 已完成 and btn_evaluate turns visible.
        for (int id : new int[]{R.id.mrb_work_quility, R.id.mrb_work_communicate, R.id.mrb_work_feedback, R.id.mrb_work_time}) {
            ((MaterialRatingBar) activity.findViewById(id)).setRating(5f);
        }
        ((EditText) activity.findViewById(R.id.et_comment)).setText("作品质量很好");
        activity.findViewById(R.id.btn_confirm_comment).performClick();
        waitFor(() -> status(activity).equals("已完成"), 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_evaluate).getVisibility());
        assertEquals(8, contract(server, 4106).getIntValue("musician_status"));
    }

    @Test
    public void workMenuDownloadsTheWork() throws Exception {
        // Seeds a handed-in song before the screen opens. The work menu's third entry, index 2,
        // then starts an activity whose "name" extra is that song's file name.
        OrderScreens.handedInSong(server);
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4104", "进行中");
        work(activity, 0).findViewById(R.id.img_more).performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
        menu.getChildAt(2).performClick();
        assertEquals("终稿.mp3", nextStarted(5).getStringExtra("name"));
    }

    @Test
    public void finishedOrderOpensTheEvaluations() throws Exception {
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4001", "已完成");
        activity.findViewById(R.id.btn_evaluate).performClick();
        Intent evaluations = nextStarted(5);
        assertEquals("4001", evaluations.getStringExtra("projectid"));
        // Because getBooleanExtra defaults to true here, this check fails unless "mord" was put
        // explicitly as false.
        assertFalse(evaluations.getBooleanExtra("mord", true));
        // ORD-21: the help icon shows and opens the evaluation rules.
        assertEquals(View.VISIBLE, activity.getRightButton().getVisibility());
        // On a finished order the title bar's right button is visible and opens WebH5Activity.
        activity.getRightButton().performClick();
        assertEquals(WebH5Activity.class.getName(), nextStarted(10).getComponent().getClassName());
    }

    /** A musician without avatar info: the contract still shows. */
    @Test
    public void showsAContractWhoseMusicianHasNoAvatar() throws Exception {
        // The raw reply carries only the fields the header needs, with head_info null. The
        // musician's nickname must still render.
        server.route("/read-contract/*", call -> new BackendServer.Raw(("{\"code\":200,\"msg\":\"ok\",\"status\":1,\"data\":{\"id\":4101,"
                + "\"require_status\":1,\"require_status_text\":\"待签约\",\"sea_member\":{\"uid\":1001,\"nickname\":\"林音乐人\",\"head_info\":null}}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json"));
        RecruiterOrderDetailActivity activity = open(RecruiterOrderDetailActivity.class, "4101", "待签约");
        assertEquals("林音乐人", ((TextView) activity.findViewById(R.id.musician_name)).getText().toString());
    }

    /** When its contract did not come, the order's project, records, contract and head open nothing. */
    @Test
    public void linksWaitForTheContract() throws Exception {
        server.route("/read-contract/*", call -> {
            // With read-contract refused, the error text comes back as a toast, and the test waits
            // for it before clicking.
            throw new BackendServer.Refused("合同不存在");
        });
        RecruiterOrderDetailActivity activity = org.robolectric.Robolectric.buildActivity(RecruiterOrderDetailActivity.class,
                new Intent().putExtra("id", "4103")).setup().get();
        waitFor(() -> "合同不存在".equals(com.dorsabex.htmusic.AppRunner.lastToast()), 10);
        // Project detail, state records, contract and head image are each clicked, and none may
        // start an activity.
        for (int id : new int[]{R.id.ll_project_deatail, R.id.state_records, R.id.btn_find_contract, R.id.project_head_image}) {
            activity.findViewById(id).performClick();
        }
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
