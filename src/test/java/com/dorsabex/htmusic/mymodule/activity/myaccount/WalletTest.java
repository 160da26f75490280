/*
 * Exercises the wallet screens for signed-in user 1001 against a local backend: the balance and
 * record list with its spending filter, a record's details, untying a bound card, and withdrawals.
 * Cards are bound by writing rows straight into the backend's bank_cards table, and the wallet
 * bean the card and withdrawal screens need is fetched over HTTP. The two withdraw helpers carry a
 * withdrawal through amount, confirmation and code entry, and the last test chains
 * AddCreditCardActivity into the withdrawal screen by handing its result back by hand.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.BankcardActivity;
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.MyDoughnutBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The wallet: balance and records, a record's details, the bound card and withdrawing to it. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Binds a card to the user on the server, as AddCreditCardActivity leaves it. */
    private void bindCard() {
        // The fields match what AddCreditCardActivityTest finds stored after a real bind, with the
        // account number the withdrawal screen is expected to show.
        JSONObject card = new JSONObject();
        card.put("id", "1");
        card.put("uid", "1001");
        card.put("account_no", "6222020000005678");
        card.put("bank_name", "工商银行");
        card.put("icon", "/upload/bank.png");
        card.put("id_card", "310101199001011234");
        card.put("mobile", "13800000001");
        card.put("name", "林音");
        // table returns a live array: the server sees this row at once, and later reads see the
        // server's changes, as untiesTheCard and withdrawsToTheCard rely on.
        backend.table("bank_cards").add(card);
    }

    /** The wallet as MyDoughutActivity fetches it and hands it on. */
    private MyDoughnutBean wallet() throws Exception {
        // The call goes through OkGo's shared OkHttpClient, so it reaches the backend the way the
        // app's own requests do.
        okhttp3.Response reply = com.lzy.okgo.OkGo.getOkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url() + "/member.fish/index").build()).execute();
        // The parsed bean is what the card and withdrawal screens take as their myDoughnutBean
        // extra.
        return JSON.parseObject(reply.body().string(), MyDoughnutBean.class);
    }

    private static void layout(RecyclerView list) {
        // A RecyclerView has no child views until it is measured and laid out; in a 720 by 1280
        // frame the rows here fit, so getChildAt(n) is row n of the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /** ACC-17: the balance and the records under their months' headings, filtered to spending; a record opens its details. */
    @Test
    public void balanceAndRecords() throws Exception {
        MyDoughutActivity screen = Robolectric.buildActivity(MyDoughutActivity.class).setup().get();
        RecyclerView records = screen.findViewById(R.id.recycler);
        // The balance and the five rows both arrive with the backend reply, so both are awaited
        // before laying out.
        waitFor(() -> text(screen, R.id.dought_num).equals("1280.00") && records.getAdapter().getItemCount() == 5, 10);
        layout(records);
        // Row 0 is the list heading and row 3 a month heading, so headings and records share the
        // five rows.
        assertEquals("交易记录", ((TextView) records.getChildAt(0).findViewById(R.id.record_month)).getText().toString());
        assertEquals("2026-11", ((TextView) records.getChildAt(3).findViewById(R.id.record_month)).getText().toString());
        assertEquals("+1000.00", ((TextView) records.getChildAt(4).findViewById(R.id.record_fish)).getText().toString());
        screen.findViewById(R.id.tv_content_type).performClick();
        // The filter dialog's outcome row keeps only spending: one heading and the -220.00 record.
        ShadowDialog.getLatestDialog().findViewById(R.id.outcome_rl).performClick();
        waitFor(() -> records.getAdapter().getItemCount() == 2, 10);
        layout(records);
        assertEquals("-220.00", ((TextView) records.getChildAt(1).findViewById(R.id.record_fish)).getText().toString());
        records.getChildAt(1).performClick();
        // Robolectric only records the started activity; its intent carries the record id as
        // itemid.
        Intent details = nextStarted(5);
        assertEquals(TradeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5003", details.getStringExtra("itemid"));
    }

    /** ACC-18: a withdrawal's state and the card it went to. */
    @Test
    public void tradeDetails() throws Exception {
        // 5003 is the withdrawal opened from the list in balanceAndRecords.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeDetailsActivity.class).putExtra("itemid", "5003");
        TradeDetailsActivity screen = Robolectric.buildActivity(TradeDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(screen, R.id.consumption_details_state).equals("提现成功"), 10);
        assertEquals("支出", text(screen, R.id.consumption_details_name));
        assertEquals("工商银行(1234)", text(screen, R.id.consumption_details_draw_bank));
        // The pay-way row is hidden for a withdrawal, which shows the card it went to instead.
        assertEquals(View.GONE, screen.findViewById(R.id.consumption_details_payway_rl).getVisibility());
    }

    /** ACC-19: the bound card is shown and untied after confirming. */
    @Test
    public void untiesTheCard() throws Exception {
        bindCard();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankcardActivity.class).putExtra("myDoughnutBean", wallet());
        BankcardActivity screen = Robolectric.buildActivity(BankcardActivity.class, intent).setup().get();
        assertEquals("工商银行", text(screen, R.id.bank_name));
        screen.findViewById(R.id.ll_card_view).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The no-card view appears once the server has removed the row.
        waitFor(() -> screen.findViewById(R.id.ll_no_card).getVisibility() == View.VISIBLE, 10);
        assertTrue(backend.table("bank_cards").isEmpty());
    }

    /** Asks to withdraw the amount, confirms, and enters the code sent to the user's phone. */
    private ApplyCashActivity withdraw(String amount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCashActivity.class).putExtra("myDoughnutBean", wallet());
        ApplyCashActivity screen = Robolectric.buildActivity(ApplyCashActivity.class, intent).setup().get();
        // Both come from the bean fetched after bindCard, so they match that row.
        assertEquals("工商银行", text(screen, R.id.bank_name));
        assertEquals("6222020000005678", text(screen, R.id.card_number));
        return withdraw(screen, amount);
    }

    private ApplyCashActivity withdraw(ApplyCashActivity screen, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.et_fish_num)).setText(amount);
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Confirming is on the alert's negative button; the code row shows after it.
        waitFor(() -> screen.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE, 10);
        ((EditText) screen.findViewById(R.id.verify_code_view)).setText(AppRunner.sentCode(backend, "13800000001"));
        // Entering the code alone sends the request, so the latest dialog is the loading view;
        // waiting for it to close puts the outcome in place before returning.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing(), 10);
        return screen;
    }

    /** ACC-21: more than the balance is refused and moves nothing; a smaller amount lowers the balance and adds a record. */
    @Test
    public void withdrawsToTheCard() throws Exception {
        bindCard();
        JSONArray logs = backend.table("fish_logs");
        // logs is the live table, so its size here is compared with the size after each attempt.
        int before = logs.size();
        // 2000 is more than the 1280.00 balance.
        ApplyCashActivity refused = withdraw("2000");
        assertEquals("小鱼干余额不足", AppRunner.lastToast());
        assertEquals(View.GONE, refused.findViewById(R.id.success_rl).getVisibility());
        assertEquals("1280.00", wallet().data.fish);
        assertEquals(before, logs.size());

        // 1280.00 less 100 leaves 1180.00, shown on the success panel and returned by the next
        // fetch.
        ApplyCashActivity done = withdraw("100");
        assertEquals(View.VISIBLE, done.findViewById(R.id.success_rl).getVisibility());
        assertEquals("剩余可提现  ￥1180.00", text(done, R.id.success_id_mobey));
        assertEquals("1180.00", wallet().data.fish);
        // The refused attempt added nothing, so the new record sits at index before.
        JSONObject record = logs.getJSONObject(before);
        assertEquals("-100.00", record.getString("fish_handle"));
        assertEquals(2, record.getIntValue("type"));
    }

    /** An amount that is no number is refused as too small, and the button still takes a real amount. */
    @Test
    public void aNonNumericAmountIsRefused() throws Exception {
        bindCard();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCashActivity.class).putExtra("myDoughnutBean", wallet());
        ApplyCashActivity screen = Robolectric.buildActivity(ApplyCashActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_fish_num)).setText(".");
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        assertEquals("单笔提现不能低于10元", AppRunner.lastToast());
        withdraw(screen, "100");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.success_rl).getVisibility());
    }

    /** ACC-20 then ACC-21: a card added from the withdrawal screen takes the withdrawal. */
    @Test
    public void withdrawsToACardAddedOnTheScreen() throws Exception {
        // Only the identity needed to add a card is set, so the screen opens on its no-card view.
        AddCreditCardActivityTest.certify(backend, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCashActivity.class).putExtra("myDoughnutBean", wallet());
        ApplyCashActivity screen = Robolectric.buildActivity(ApplyCashActivity.class, intent).setup().get();
        screen.findViewById(R.id.ll_no_card).performClick();
        Intent add = nextStarted(10);
        AddCreditCardActivity adding = Robolectric.buildActivity(AddCreditCardActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.et_cxmm_jc_new)).setText("13800000001");
        adding.findViewById(R.id.get_code).performClick();
        // Waits on the backend's record of the sent code rather than on the toast.
        waitFor(() -> AppRunner.sentCode(backend, "13800000001") != null, 10);
        ((EditText) adding.findViewById(R.id.et_card_number)).setText("6222020000005678");
        ((EditText) adding.findViewById(R.id.et_code)).setText(AppRunner.sentCode(backend, "13800000001"));
        adding.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(adding::isFinishing, 10);
        // Robolectric does not route activity results, so the add screen's result code and intent
        // are handed to the withdrawal screen against the intent it started.
        shadowOf(screen).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        assertEquals("工商银行", text(screen, R.id.bank_name));
        ApplyCashActivity done = withdraw(screen, "100");
        assertEquals(View.VISIBLE, done.findViewById(R.id.success_rl).getVisibility());
        // The same 1280.00 balance less 100 as in withdrawsToTheCard.
        assertEquals("1180.00", wallet().data.fish);
    }
}
