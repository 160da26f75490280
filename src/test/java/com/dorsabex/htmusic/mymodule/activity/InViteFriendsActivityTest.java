/*
 * Checks the invite page's share flow against a local backend with uid 1001 signed in, and with a
 * cached "user_json" for the same user. The page text loads from the backend, the share button
 * opens a sheet of platforms, and tapping the first platform records a share on the backend. That
 * tap also hands a ShareAction to the share library. The test reads that action from
 * ShareAction.shared to check its platform and title.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InViteFriendsActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        CacheUtils.INSTANCE.setString(RuntimeEnvironment.getApplication(), "user_json", "{\"code\":200,\"data\":{\"id\":\"1001\",\"nickname\":\"林音乐人\"}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The invite page loads its text; sharing it from the share sheet to WeChat is logged as an invite share. */
    @Test
    public void sharesTheInvite() throws Exception {
        InViteFriendsActivity screen = Robolectric.buildActivity(InViteFriendsActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.name_text);
        // The title is filled in only after the invite text loads, so sharing after this wait uses
        // the loaded title.
        waitFor(() -> title.getText().toString().equals("邀请好友得优惠券"), 10);
        screen.findViewById(R.id.share_get).performClick();
        // The share sheet is the latest dialog shown after the click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        RecyclerView platforms = sheet.findViewById(R.id.recyclerView);
        waitFor(() -> {
            // Measures the sheet's root at 720 wide and at most 1280 tall, then lays it out, on
            // every poll. RecyclerView adds its child rows only during a layout pass.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return platforms.getChildCount() == 6;
        }, 10);
        // The first platform row leads to the WEIXIN share checked below.
        platforms.getChildAt(0).performClick();
        // The share is confirmed on the backend before its fields are read.
        waitFor(() -> backend.table("shares").size() == 1, 10);
        JSONObject share = backend.table("shares").getJSONObject(0);
        assertEquals("4", share.getString("type"));
        assertEquals("3", share.getString("share_type"));
        assertEquals("1001", share.getString("from_id"));
        // The last entry in ShareAction.shared is the share this tap produced.
        ShareAction done = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, done.platform);
        // The shared web title matches the title the page loaded.
        assertEquals(title.getText().toString(), done.web.getTitle());
    }
}
