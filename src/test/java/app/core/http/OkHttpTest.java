/*
 * Tests the HTTP layer against a local HttpServer started for each test on a free port. The
 * handler records each request's method, URI and body in received and its Cookie header in
 * cookies, sets a cookie and answers "done". The Callback puts each outcome into results, and the
 * tests read results with a timed poll, so a missing reply fails the test instead of hanging it.
 * Requests to /slow block in the handler until release opens, which keeps calls in flight for the
 * cancel test.
 */
package app.core.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.http.param.FormSubmit;
import app.core.http.param.JoinSubmit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** CORE-APPCORE-LIB, HTTP: query and form requests, their methods and bodies, the cookies kept, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpTest {
    private HttpServer server;
    private String url;
    /** "METHOD /path?query body" of each request the server received, and the cookie it came with. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * The Cookie header of each request, or "null" when none came.
     */
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    /**
     * One entry per finished call, either "<code> <body>" or "failure <message>".
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Stays closed for the whole test; tearDown opens it so that blocked handlers finish before
     * the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            results.add("failure " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            results.add(response.code() + " " + response.body().string());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // The value holds the port and the request count, for example seen=<port>-1 after the
            // first request; the port makes it differ from the cookie of any other test server.
            exchange.getResponseHeaders().add("Set-Cookie", "seen=" + server.getAddress().getPort() + "-" + received.size() + "; Path=/");
            byte[] reply = "done".getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer that no body follows, because a HEAD reply carries none.
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : reply.length);
            if (!exchange.getRequestMethod().equals("HEAD")) exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        OkHttp.init(RuntimeEnvironment.getApplication(), url);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops when read returns 0 or -1.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private String result() throws InterruptedException {
        // Returns null after ten seconds, which then fails the assertion it is compared in.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void queryRequestsJoinTheirParamsAndSendBackCookies() throws Exception {
        new JoinSubmit(new Request.Builder(), url + "/list").param("page", "2").param("q", "rock").get(callback);
        assertEquals("200 done", result());
        new JoinSubmit(new Request.Builder(), url + "/list").head(callback);
        // A HEAD reply has no body, so only the code and the space remain.
        assertEquals("200 ", result());
        // The query string the server received, in the exact form JoinSubmit builds it, with "&"
        // after each pair.
        assertEquals("GET /list?page=2&q=rock& ", received.get(0));
        assertEquals("HEAD /list ", received.get(1));
        // The HEAD request carried the cookie set by the first reply, which shows that the client
        // keeps cookies.
        assertEquals("seen=" + server.getAddress().getPort() + "-1", cookies.get(1));
        new JoinSubmit(new Request.Builder(), url + "/find").param("q", "rock & roll=1").get(callback);
        assertEquals("200 done", result());
        // Space, & and = are percent-encoded, with space as %20, so the value cannot split into
        // extra pairs.
        assertEquals("GET /find?q=rock%20%26%20roll%3D1& ", received.get(2));
    }

    @Test
    public void executeHandsBackTheResponse() throws Exception {
        // A synchronous call; try-with-resources closes the response afterwards.
        try (Response response = OkHttp.getInstance().execute(new Request.Builder().url(url + "/sync").build())) {
            assertEquals("done", response.body().string());
        }
    }

    @Test
    public void formRequestsSendTheirBodyWithEachMethod() throws Exception {
        new FormSubmit(new Request.Builder().url(url + "/work")).param("title", "歌").paramEn("name", "%E6%AD%8C").post(callback);
        assertEquals("200 done", result());
        new FormSubmit(new Request.Builder().url(url + "/work")).param("id", "7").put(callback);
        assertEquals("200 done", result());
        new FormSubmit(new Request.Builder().url(url + "/work")).param("id", "7").patch(callback);
        assertEquals("200 done", result());
        new FormSubmit(new Request.Builder().url(url + "/work")).param("id", "7").delete(callback);
        assertEquals("200 done", result());
        // param encodes 歌 to %E6%AD%8C, while paramEn sends its already-encoded value unchanged,
        // so both pairs read the same.
        assertEquals("POST /work title=%E6%AD%8C&name=%E6%AD%8C", received.get(0));
        assertEquals("PUT /work id=7", received.get(1));
        assertEquals("PATCH /work id=7", received.get(2));
        // DELETE also carries the form body.
        assertEquals("DELETE /work id=7", received.get(3));
    }

    @Test
    public void cancelStopsTaggedThenAllRequests() throws Exception {
        new JoinSubmit(new Request.Builder().tag("slow"), url + "/slow").get(callback);
        new JoinSubmit(new Request.Builder().tag("other"), url + "/slow").get(callback);
        // Both calls are blocked at /slow; cancelling by tag fails only the tagged call, and the
        // second cancel fails the other.
        OkHttp.getInstance().cancel("slow");
        assertTrue(result().startsWith("failure"));
        OkHttp.getInstance().cancel();
        assertTrue(result().startsWith("failure"));
        // No third outcome arrives, so neither call is reported twice.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }
}
