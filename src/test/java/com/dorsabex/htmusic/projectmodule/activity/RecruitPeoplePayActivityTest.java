/*
 * Drives the recruiter's advance-payment screen for contract 4102 against an in-process backend,
 * signed in as user 1002. open() waits until the screen has loaded the contract. pay() sets the
 * answer PayTask will give, taps pay, builds the result screen from the intent it starts and
 * checks its text, then pauses and resumes the pay screen. Each test then reads the backend's
 * contracts, orders and coupons tables to see what the payment changed. tearDown resets two static
 * values so one test's payment cannot carry into the next.
 */
package com.dorsabex.htmusic.projectmodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.pay.ali_pay.AliPayCallbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** PRJ-PAY and CORE-ALIPAY-RESULT: the recruiter pays a signed contract's advance through Alipay's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecruitPeoplePayActivityTest {
    /**
     * A new backend is made for each test, and the tests inspect its tables directly to see what
     * the screens wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        // Done before any screen is built, since every test opens screens that query the backend.
        signIn(server, "1002");
    }

    @After
    public void tearDown() {
        // The PayTask answer is static, so it goes back to 6001, the answer the unpaid test also
        // uses.
        PayTask.answerWith("6001");
        // The companion flag outlives the activity, so it is put back to false for the next test's
        // pay screen.
        RecruitPeoplePayActivity.Companion.setPAY_BACK_TYPE(false);
        server.stop();
    }

    /**
     * Scans the contracts table for id 4102 and fails the test if no row matches; tests call it
     * after paying to read the statuses the backend wrote.
     */
    private JSONObject contract() {
        for (Object o : server.table("contracts")) {
            if (((JSONObject) o).getIntValue("id") == 4102) return (JSONObject) o;
        }
        throw new AssertionError();
    }

    /** The pay screen for contract 4102, once it shows the contract. */
    private ActivityController<RecruitPeoplePayActivity> open() throws Exception {
        // setup() takes the activity through create, start and resume, but the contract arrives
        // later, so the next lines poll for it.
        ActivityController<RecruitPeoplePayActivity> pay = Robolectric.buildActivity(RecruitPeoplePayActivity.class,
                new Intent().putExtra("id", "4102")).setup();
        TextView money = pay.get().findViewById(R.id.tv_money);
        // The money label filling in is the sign that the contract has loaded, and the title check
        // below relies on this wait.
        waitFor(() -> money.getText().toString().equals("预付金 ¥2000"), 10);
        assertEquals("流行单曲作曲招募", ((TextView) pay.get().findViewById(R.id.tv_project)).getText().toString());
        return pay;
    }

    /** Opens the pay screen, pays, and opens the result screen it starts. */
    private ActivityController<RecruitPeoplePayActivity> pay(String answer, String shown) throws Exception {
        return pay(open(), answer, shown);
    }

    /**
     * Takes an already open screen so the coupon test can pick a coupon first and then pay on the
     * same screen.
     */
    private ActivityController<RecruitPeoplePayActivity> pay(ActivityController<RecruitPeoplePayActivity> pay, String answer, String shown) throws Exception {
        // Set before the click so that the payment the button starts gets this answer.
        PayTask.answerWith(answer);
        pay.get().findViewById(R.id.btn_pay).performClick();
        // The result comes back as a started AliPayCallbackActivity intent whose PAY_CODE extra
        // must equal the answer given.
        Intent result = nextStarted(10);
        assertEquals(answer, result.getStringExtra(AliPayCallbackActivity.PAY_CODE));
        // Robolectric only records started activities, so the result screen is built from the
        // intent to read the status it shows.
        AliPayCallbackActivity callback = Robolectric.buildActivity(AliPayCallbackActivity.class, result).setup().get();
        assertEquals(shown, ((TextView) callback.findViewById(R.id.tv_status)).getText().toString());
        // Pausing and resuming acts out the user returning from the result screen, so whatever the
        // pay screen does on resume runs before the checks.
        pay.pause().resume();
        return pay;
    }

    @Test
    public void paidAdvanceStartsTheContractAndClosesTheScreen() throws Exception {
        // With 9000 the result screen reads 付款成功~ and the pay screen finishes; the contract's two
        // status fields and the order's paid flag show the backend recorded it.
        ActivityController<RecruitPeoplePayActivity> pay = pay("9000", "付款成功~");
        assertTrue(pay.get().isFinishing());
        assertEquals(4, contract().getIntValue("require_status"));
        assertEquals(6, contract().getIntValue("musician_status"));
        assertEquals(1, ((JSONObject) server.table("orders").get(0)).getIntValue("paid"));
    }

    /** A trade coupon picked for the order takes its money off, and paying uses it up. */
    @Test
    public void tradeCouponLowersTheMoneyPaid() throws Exception {
        ActivityController<RecruitPeoplePayActivity> pay = open();
        // The coupon row starts UseCouponActivity, and the test builds that picker itself from the
        // recorded intent.
        pay.get().findViewById(R.id.tv_coupon).performClick();
        Intent coupons = nextStarted(5);
        UseCouponActivity picker = Robolectric.buildActivity(UseCouponActivity.class, coupons).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        // A RecyclerView has no child views until it is measured and laid out, so it is given a
        // 720 by 1280 size before its first row is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        // The picker's result is delivered by hand. Passing the same intent lets Robolectric match
        // it to its request code.
        shadowOf(pay.get()).receiveResult(coupons, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("交易优惠券 -¥50.00", ((TextView) pay.get().findViewById(R.id.tv_coupon)).getText().toString());
        pay(pay, "9000", "付款成功~");
        JSONObject order = (JSONObject) server.table("orders").get(0);
        // The 2000 advance less the 50 coupon gives the 1950.00 that the order stores.
        assertEquals("1950.00", order.getString("order_money"));
        assertEquals(1, order.getIntValue("paid"));
        // A use_time above zero shows that paying marked the coupon as used.
        assertTrue(((JSONObject) server.table("coupons").get(0)).getLongValue("use_time") > 0);
    }

    @Test
    public void unpaidAnswerLeavesTheOrderUnpaid() throws Exception {
        // With 6001 the result screen reads 付款充值~, the pay screen stays open, the contract keeps
        // status 3 and the order stays unpaid.
        ActivityController<RecruitPeoplePayActivity> pay = pay("6001", "付款充值~");
        assertFalse(pay.get().isFinishing());
        assertEquals(3, contract().getIntValue("require_status"));
        assertEquals(0, ((JSONObject) server.table("orders").get(0)).getIntValue("paid"));
    }
}
