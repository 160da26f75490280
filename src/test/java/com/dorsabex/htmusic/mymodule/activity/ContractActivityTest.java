/*
 * Covers ContractActivity in the two modes chosen by the "show" extra, and the recruiter path that
 * builds a contract from a sign-up. The first two tests use only intent extras. The third signs in
 * as "1002", creates a sign-up with OrderScreens.signUp, and passes control from
 * SendContractActivity to the contract screen and back through receiveResult. It then checks the
 * server's contracts table and the sign-up record.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.bean.SignUpMusicansBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** ORD-24 and ORD-25: the contract shown to be agreed to, and the one a recruiter makes from a sign-up and sends. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingNeedsTheTickAndAnswersTheCaller() {
        // With "show" false, the contract HTML is loaded into the WebView and the agree flow is
        // offered.
        Intent intent = new Intent().putExtra("content", "<p>协议</p>").putExtra("show", false);
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
        View send = activity.findViewById(R.id.send_contract_btn);
        assertEquals("<p>协议</p>", shadowOf((WebView) activity.findViewById(R.id.wb_notice)).getLastLoadDataWithBaseURL().data);
        // The send button stays disabled until the checkbox is ticked.
        assertFalse(send.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_composition)).setChecked(true);
        send.performClick();
        // 1301 is the result code the test expects the caller to receive after agreeing.
        assertEquals(1301, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readOnlyContractHasNoButton() {
        Intent intent = new Intent().putExtra("content", "<p>协议</p>").putExtra("show", true);
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
        // With "show" true, the send button is GONE and the notice row is INVISIBLE, so the
        // contract can only be read.
        assertEquals(View.GONE, activity.findViewById(R.id.send_contract_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_notice).getVisibility());
    }

    @Test
    public void recruiterSendsTheContractMadeFromASignUp() throws Exception {
        signIn(server, "1002");
        // The returned enrollment record is kept so its status can be checked after sending.
        JSONObject enroll = OrderScreens.signUp(server);
        SignUpMusicansBean.DataBean bean = new SignUpMusicansBean.DataBean();
        bean.id = 6001;
        bean.uid = 1001;
        bean.project_id = 2002;
        bean.project_task_id = 3002;
        bean.work_type_id = 2;
        bean.money = "200";
        bean.creation_days = "30";
        bean.work_type.title = "编曲";
        bean.sea_member.uid = 1001;
        bean.sea_member.nickname = "林音乐人";

        // The controller is kept so the form can later receive the contract screen's result.
        ActivityController<SendContractActivity> form = Robolectric.buildActivity(SendContractActivity.class,
                new Intent().putExtra("param", bean)).setup();
        form.get().findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(5);
        ContractActivity contract = Robolectric.buildActivity(ContractActivity.class, next).setup().get();
        WebView web = contract.findViewById(R.id.wb_notice);
        // The contract text only appears after the server's reply, so the test waits for the
        // WebView to load it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10);
        // The money "200" and creation_days "30" from the bean appear in the generated contract
        // text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("报酬：¥200，创作周期：30天"));
        ((CheckBox) contract.findViewById(R.id.cb_composition)).setChecked(true);
        // Clicking before the send button has a listener would do nothing, so the test waits for
        // one.
        waitFor(() -> shadowOf((View) contract.findViewById(R.id.send_contract_btn)).getOnClickListener() != null, 10);
        contract.findViewById(R.id.send_contract_btn).performClick();
        waitFor(contract::isFinishing, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(contract).getResultCode());

        // The last row of the contracts table is the contract just sent.
        JSONObject sent = (JSONObject) server.table("contracts").get(server.table("contracts").size() - 1);
        assertEquals("1001", sent.getString("musician_id"));
        assertEquals("200", sent.getString("money"));
        // musician_status 3 on the contract and status 2 on the enrollment are the values the test
        // expects after sending.
        assertEquals(3, sent.getIntValue("musician_status"));
        assertEquals(2, enroll.getIntValue("status"));
        // Handing RESULT_OK back to the form makes it finish as well.
        shadowOf(form.get()).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(form.get().isFinishing());
    }
}
