/*
 * Drives the musician's order detail screen through each stage of an order against a local
 * backend, with uid 1001 signed in. Most tests open an order by id and expected status through
 * OrderScreens.open and act on a button. They then answer the dialog that follows with
 * OrderScreens.answer or pickDays, poll the status text and read the contract row from the
 * backend. Some tests build the screen directly from a MyInvolvedmusicanBean extra. A few change
 * backend routes or the forbidden list first, to drive the failure paths.
 */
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

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.music.MusicService;
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean;
import com.dorsabex.htmusic.mymodule.bean.MyInvolvedmusicanBean;
import com.dorsabex.htmusic.projectmodule.activity.UseCouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // The agree button opens a screen that shows the contract; its intent carries the text as
        // "content".
        Intent shown = nextStarted(5);
        assertTrue(shown.getStringExtra("content").contains("合作协议"));
        // Sends result code 1301 back for that intent. After that the screen sends the agreement
        // and its status moves on once reloaded.
        shadowOf(activity).receiveResult(shown, 1301, null);
        waitFor(() -> status(activity).equals("待支付"), 10);
        assertEquals(3, contract(server, 4101).getIntValue("require_status"));
    }

    /** ORD-03: the service-fee row picks a coupon, which agreeing then sends and uses up. */
    @Test
    public void agreesWithTheServiceFeeCouponPicked() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4101", "待签约");
        activity.findViewById(R.id.layout_service_fee).performClick();
        // The coupon picker is started for a result and receives the order id as "project_id".
        Intent coupons = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("4101", coupons.getStringExtra("project_id"));
        MyCouponFragmentBean.DataBean coupon = new MyCouponFragmentBean.DataBean();
        // Only the id is set on the coupon. The screen sends it on as discount_id when agreeing.
        coupon.id = 2;
        // The reply code is UseCouponActivity's BACK constant, which the screen must match for the
        // coupon to be taken.
        shadowOf(activity).receiveResult(coupons, UseCouponActivity.Companion.getBACK(), new Intent().putExtra("bean", coupon).putExtra("number", 1));
        assertEquals("全免", ((TextView) activity.findViewById(R.id.coupon_name)).getText().toString());
        activity.findViewById(R.id.btn_agree).performClick();
        // Agreeing opens the contract screen again; its reply goes to the next for-result intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1301, null);
        waitFor(() -> status(activity).equals("待支付"), 10);
        assertEquals("2", contract(server, 4101).getString("discount_id"));
        // The coupon is used up, and the order shows it when opened again.
        assertTrue(server.table("coupons").getJSONObject(1).getLongValue("use_time") > 0);
        // A fresh screen reads the order from the backend again, so the coupon label here comes
        // from stored data, not from the first screen's state.
        MusicanOrderDetailActivity again = open(MusicanOrderDetailActivity.class, "4101", "待支付");
        assertEquals("全免", ((TextView) again.findViewById(R.id.coupon_name)).getText().toString());
    }

    @Test
    public void refusesWithAReason() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4101", "待签约");
        activity.findViewById(R.id.refused_sign).performClick();
        // answer supplies the reason to the dialog that the refuse button opened.
        answer("档期已满");
        waitFor(() -> status(activity).equals("签约失败"), 10);
        assertEquals("档期已满", ((TextView) activity.findViewById(R.id.tv_signfail_info)).getText().toString());
    }

    @Test
    public void uploadsTheWorkOfTheCurrentStage() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4103", "进行中");
        // The second stage row, child index 1, holds the upload action and that stage's handed-in
        // works.
        ViewGroup stage = ((ViewGroup) activity.findViewById(R.id.ll_progress_container)).getChildAt(1).findViewById(R.id.ll_work_moudule);
        stage.findViewById(R.id.tv_upload).performClick();
        Intent pick = nextStarted(5);
        // The upload picks a file with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "demo.mp3");
        // Only the file's name and presence matter to the assertions; its content is a few bytes.
        Files.write(file.toPath(), "la la la".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Looks the stage up again on every poll instead of reusing `stage`, so the row is still
        // found if it has been rebuilt.
        waitFor(() -> {
            ViewGroup now = ((ViewGroup) activity.findViewById(R.id.ll_progress_container)).getChildAt(1).findViewById(R.id.ll_work_moudule);
            return now.getChildCount() == 1 && now.getChildAt(0).findViewById(R.id.tv_title) != null
                    && "demo.mp3".equals(((TextView) now.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        }, 20);
        // Exactly one work is registered on the backend for contract 4103.
        assertEquals(1, server.table("contract_works").stream().filter(w -> "4103".equals(((com.alibaba.fastjson.JSONObject) w).getString("contract_id"))).count());
    }

    @Test
    public void appliesForADelay() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4103", "进行中");
        activity.findViewById(R.id.btn_delay).performClick();
        // Picks the day option with pickDays, then gives the reason through answer, in that order,
        // as the delay flow asks for them.
        pickDays(2);
        answer("需要重新录音");
        waitFor(() -> toast().contains("7天"), 10);
        // The backend contract is flagged as having a delay applied.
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
        // With the fourth score still missing, the screen answers with the pls_select_score text
        // instead of completing.
        activity.findViewById(R.id.btn_confirm_comment).performClick();
        assertEquals(activity.getString(R.string.pls_select_score), toast());

        ((MaterialRatingBar) activity.findViewById(R.id.mrb_work_time)).setRating(3f);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("需求清晰");
        activity.findViewById(R.id.btn_confirm_comment).performClick();
        waitFor(() -> status(activity).equals("已完成"), 10);
        // Once the order is complete, the evaluate button becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_evaluate).getVisibility());
        assertEquals(6, contract(server, 4106).getIntValue("require_status"));
    }

    @Test
    public void linksOpenTheContractTheLogAndTheHandedInWork() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4104", "进行中");
        activity.findViewById(R.id.btn_find_contract).performClick();
        // The contract link opens the contract view with "show" set to true.
        assertTrue(nextStarted(5).getBooleanExtra("show", false));
        activity.findViewById(R.id.state_records).performClick();
        Intent log = nextStarted(5);
        // The log screen receives the recruiter's uid and the musician's id as separate extras.
        assertEquals("1002", log.getStringExtra("uid"));
        assertEquals("1001", log.getStringExtra("musician_id"));
        ViewGroup stages = activity.findViewById(R.id.ll_progress_container);
        ViewGroup works = stages.getChildAt(1).findViewById(R.id.ll_work_moudule);
        assertEquals(1, works.getChildCount());
        works.getChildAt(0).findViewById(R.id.tv_download).performClick();
        // The download link passes the work's file name on as "name".
        assertEquals("终稿.mp3", nextStarted(5).getStringExtra("name"));
    }

    /** A handed-in song plays from the order ("试听"). */
    @Test
    public void handedInSongPlays() throws Exception {
        // handedInSong prepares the backend with a handed-in song for the order opened below.
        OrderScreens.handedInSong(server);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a real MusicService for that component, so the screen's
        // bindService call connects under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(new Intent()));
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4104", "进行中");
        ViewGroup stages = activity.findViewById(R.id.ll_progress_container);
        stages.getChildAt(1).findViewById(R.id.tv_try_listen).performClick();
        // The player screen is built from the started intent, so its song title can be read.
        Activity player = com.dorsabex.htmusic.AppRunner.open(nextStarted(5));
        assertEquals("终稿.mp3", ((TextView) player.findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void finishedOrderOpensTheEvaluations() throws Exception {
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4001", "已完成");
        activity.findViewById(R.id.btn_evaluate).performClick();
        Intent evaluations = nextStarted(5);
        assertEquals("4001", evaluations.getStringExtra("projectid"));
        // The evaluation screen receives the order id as "projectid" and "mord" set to true.
        assertTrue(evaluations.getBooleanExtra("mord", false));
    }

    @Test
    public void signUpRowShowsItsHeaderWithoutAContract() {
        // The nested project and sea_require_member objects are assigned without being created
        // here, so a new DataBean must already hold them.
        MyInvolvedmusicanBean.DataBean bean = new MyInvolvedmusicanBean.DataBean();
        bean.status_text = "报名中";
        // A money value of "0" is shown as "无偿".
        bean.money = "0";
        bean.creation_days = 30;
        bean.project.project_title = "广告歌编曲";
        bean.sea_require_member.nickname = "周招募方";
        bean.sea_require_member.head_info.link = "http://127.0.0.1/upload/avatar.png";
        // With a bean under "aaa", the screen renders from the bean and can do so without a
        // contract.
        MusicanOrderDetailActivity activity = Robolectric.buildActivity(MusicanOrderDetailActivity.class,
                new Intent().putExtra("id", "6001").putExtra("aaa", bean)).setup().get();
        assertEquals("报名中", status(activity));
        assertEquals("报名成功,等待发布人选定", ((TextView) activity.findViewById(R.id.registration_state_describe)).getText().toString());
        assertEquals("无偿", ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());
        // Without a contract, the contract link stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_find_contract).getVisibility());
    }

    /** A sign-up row's head (its owner without avatar info) opens the owner's page. */
    @Test
    public void signUpRowHeadOpensTheOwnersPage() throws Exception {
        MyInvolvedmusicanBean.DataBean bean = new MyInvolvedmusicanBean.DataBean();
        bean.uid = 1001;
        bean.require_id = 1002;
        bean.sea_require_member.uid = 1002;
        // No avatar info, so the click below must work without it.
        bean.sea_require_member.head_info = null;
        MusicanOrderDetailActivity activity = Robolectric.buildActivity(MusicanOrderDetailActivity.class,
                new Intent().putExtra("id", "6001").putExtra("aaa", bean)).setup().get();
        activity.findViewById(R.id.project_head_image).performClick();
        // The owner's page receives the owner's uid 1002.
        assertEquals("1002", nextStarted(5).getStringExtra("uid"));
    }

    /** When its contract did not come, the order's contract and records open nothing. */
    @Test
    public void linksWaitForTheContract() throws Exception {
        // Refusing every read-contract path leaves the screen without a contract.
        server.route("/read-contract/*", call -> {
            throw new BackendServer.Refused("合同不存在");
        });
        MusicanOrderDetailActivity activity = Robolectric.buildActivity(MusicanOrderDetailActivity.class,
                new Intent().putExtra("id", "4103")).setup().get();
        // Waits for the failure toast, so the clicks below happen after the failed load has been
        // handled.
        waitFor(() -> "合同不存在".equals(com.dorsabex.htmusic.AppRunner.lastToast()), 10);
        activity.findViewById(R.id.btn_find_contract).performClick();
        activity.findViewById(R.id.state_records).performClick();
        // Neither link starts anything while no contract is loaded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A handed-in file the server fails to register can be uploaded again. */
    @Test
    public void offersAnotherUploadWhenTheWorkIsNotRegistered() throws Exception {
        // Adding "/create" to the server's forbidden list makes it refuse that path during this
        // test.
        server.forbidden.add("/create");
        MusicanOrderDetailActivity activity = open(MusicanOrderDetailActivity.class, "4103", "进行中");
        ViewGroup stage = ((ViewGroup) activity.findViewById(R.id.ll_progress_container)).getChildAt(1).findViewById(R.id.ll_work_moudule);
        stage.findViewById(R.id.tv_upload).performClick();
        Intent pick = nextStarted(5);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "demo.mp3");
        Files.write(file.toPath(), "la la la".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Uses the same limit of 20 as the upload test. The re-upload action appears in the stage
        // once registering the work has failed.
        waitFor(() -> stage.findViewById(R.id.tv_reupload).getVisibility() == View.VISIBLE, 20);
    }
}
