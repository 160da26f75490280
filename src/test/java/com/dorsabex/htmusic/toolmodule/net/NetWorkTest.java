/*
 * Checks how NetWork's token request sorts replies, using a local JDK HttpServer that answers
 * every path with the status and body set just before the call. A system property points the api
 * base at that server. Each call records the callback order as strings and waits for doResult,
 * which ends every case checked here. A reply with status 1 goes to doNext. An empty body, status
 * 0 or bad JSON goes to doError. A 403 also clears the login flag and opens the phone login
 * screen.
 */
package com.dorsabex.htmusic.toolmodule.net;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

/** The checks every reply passes before a screen sees it. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private HttpServer server;
    private int status;
    private String body;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the api URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked reply
            // of unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set again in every setup, because the port changes each time.
        System.setProperty("htmusic.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> call(int status, String body) throws Exception {
        // Written before the request starts, since the handler reads these fields on the server's
        // thread.
        this.status = status;
        this.body = body;
        // Cleared so that events from an earlier call in the same test do not count.
        events.clear();
        NetWork.INSTANCE.getToken(RuntimeEnvironment.getApplication(), new NetWork.TokenCallBack() {
            @Override
            public void doNext(String resultData, Headers headers) {
                events.add("next " + resultData);
            }

            @Override
            public void doError(String msg) {
                events.add("error " + msg);
            }

            @Override
            public void doResult() {
                events.add("result");
            }
        });
        // Returns once doResult arrives, so doNext or doError must already be in the list for the
        // checks to see it.
        waitFor(() -> events.contains("result"), 10);
        return events;
    }

    @Test
    public void signedReplyReachesDoNextThenDoResult() throws Exception {
        // With status 1, doNext receives the whole body unchanged, then doResult follows.
        String signed = "{\"code\":200,\"status\":1,\"data\":{}}";
        assertEquals(Arrays.asList("next " + signed, "result"), call(200, signed));
    }

    @Test
    public void replyBodyStaysOutOfTheLog() throws Exception {
        call(200, "{\"code\":200,\"status\":1,\"data\":{\"token\":\"t-77\"}}");
        // Every log line is searched for the token value, so the reply body must appear nowhere in
        // the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("t-77"));
    }

    @Test
    public void emptyBodyAndRefusedSignReachDoError() throws Exception {
        // An empty body gives doError an empty message.
        assertEquals(Arrays.asList("error ", "result"), call(200, ""));
        // Status 0 passes the status_msg text to doError.
        assertEquals(Arrays.asList("error 404", "result"), call(200, "{\"code\":200,\"status\":0,\"status_msg\":\"404\"}"));
        // Bad JSON still ends with doResult second; only the error prefix is fixed, not its
        // message.
        assertEquals("result", call(200, "not json").get(1));
        assertTrue(events.get(0).startsWith("error "));
    }

    @Test
    public void forbiddenSignsOutThenReachesDoError() throws Exception {
        // Marked signed in first so the test can see the 403 clear it.
        CacheUtils.INSTANCE.setBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        List<String> events = call(403, "");
        assertFalse(CacheUtils.INSTANCE.getBoolean(RuntimeEnvironment.getApplication(), "is_login"));
        assertEquals(LoginByPhoneActivity.class.getName(), nextStarted(5).getComponent().getClassName());
        assertTrue(events.get(0).startsWith("error "));
        assertEquals("result", events.get(1));
    }
}
