/*
 * Drives the web page screen under Robolectric: each test starts WebH5Activity from an intent
 * carrying a title, a type and a parameter, then reads back the navigation title and what the
 * WebView shadow recorded as loaded. The page's own title is simulated by calling the registered
 * WebChromeClient directly, since nothing is really fetched. One test starts from the app's
 * protocol link instead, replaying the intent it fires against a local backend that a finally
 * block stops.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen: a page by its address or as HTML, under the caller's title or the page's own. */
@RunWith(RobolectricTestRunner.class)
public class WebH5ActivityTest {
    private WebH5Activity open(String title, int type, String param) {
        // The extras ActivityBuilder.openWebH5Activity puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class)
                .putExtra("title", title).putExtra("type", type).putExtra("param", param);
        // setup() runs create, start and resume, so the page has already been handed to the
        // WebView when this returns.
        return Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
    }

    private static String title(WebH5Activity activity) {
        return ((TextView) activity.findViewById(R.id.navTitleTextView)).getText().toString();
    }

    private static ShadowWebView web(WebH5Activity activity) {
        // The shadow keeps the last URL or data given to the WebView and the WebChromeClient set
        // on it, which the tests read in place of a rendered page.
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    @Test
    public void showsThePageUnderTheGivenTitle() {
        String url = "http://127.0.0.1:8080/api/com/page?key=help_center&isFormApp=1";
        WebH5Activity activity = open("帮助中心", WebH5Activity.TYPE_WEB, url);
        assertEquals("帮助中心", title(activity));
        assertEquals(url, web(activity).getLastLoadedUrl());
        // The page's own title does not replace the given one.
        web(activity).getWebChromeClient().onReceivedTitle(null, "其他");
        assertEquals("帮助中心", title(activity));
    }

    @Test
    public void addsTheSchemeAndTakesThePageTitleWhenNoneIsGiven() {
        WebH5Activity activity = open(null, WebH5Activity.TYPE_WEB, "www.example.com/help");
        assertEquals("http://www.example.com/help", web(activity).getLastLoadedUrl());
        web(activity).getWebChromeClient().onReceivedTitle(null, "帮助");
        assertEquals("帮助", title(activity));
    }

    /** CORE-PROTOCOL: a help entry of /com/app opens as a page under its own title. */
    @Test
    public void helpEntryOpensItsPage() throws Exception {
        backend.BackendServer server = com.dorsabex.htmusic.AppRunner.backend();
        try {
            // The login screen only serves as the starting context; Robolectric records the
            // started intent without opening it, so nextStarted hands it back to build the web
            // screen by hand.
            com.dorsabex.htmusic.toolmodule.ActivityBuilder.INSTANCE.openProtocolActivity(
                    Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get(), "login_user_protocol");
            Intent next = com.dorsabex.htmusic.AppRunner.nextStarted(10);
            WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, next).setup().get();
            assertFalse(title(activity).isEmpty());
            // The address comes from the local backend's reply, so it starts with that server's
            // URL.
            assertTrue(web(activity).getLastLoadedUrl().startsWith(server.url()));
            assertTrue(web(activity).getLastLoadedUrl().endsWith("isFormApp=1"));
        } finally {
            server.stop();
        }
    }

    /** The HTML reaches the page whole, a colour's "#" and a "%" included. */
    @Test
    public void showsHtml() {
        String html = "<p style=\"color:#333\">合同内容 100%</p>";
        WebH5Activity activity = open("合同", WebH5Activity.TYPE_HTML, html);
        ShadowWebView.LoadData loaded = web(activity).getLastLoadData();
        // In plain loadData content a # starts a URL fragment and a % starts an escape, so base64
        // is what keeps this HTML intact.
        assertEquals("base64", loaded.encoding);
        assertEquals(html, new String(android.util.Base64.decode(loaded.data, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A secure page loads no plain-HTTP scripts or frames; its plain-HTTP pictures still show. */
    @Test
    public void keepsPlainHttpScriptsOutOfSecurePages() {
        WebH5Activity activity = open("帮助中心", WebH5Activity.TYPE_WEB, "https://www.example.com/help");
        // The shadow WebView loads nothing, so the mixed-content mode itself is asserted.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((WebView) activity.findViewById(R.id.web)).getSettings().getMixedContentMode());
    }
}
