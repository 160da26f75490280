package com.dorsabex.htmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the app as a person would: the backend replacement behind it, its screens opened as it opens them. */
public class AppRunner {
    public static BackendServer backend() throws Exception {
        // Requests a former test left running end here, so their answers don't reach this test's screens.
        com.lzy.okgo.OkGo.getOkHttpClient().dispatcher().cancelAll();
        BackendServer backend = BackendServer.start();
        System.setProperty("htmusic.api", backend.url());
        return backend;
    }

    /** Signs the user in, as the login screens leave it: a session on the backend and the uid kept by the app. */
    public static void signIn(BackendServer backend, String uid) throws java.io.IOException {
        backend.route("/test/sign-in", call -> {
            call.login(call.get("uid"));
            return null;
        });
        com.lzy.okgo.OkGo.getOkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url() + "/test/sign-in?uid=" + uid).build()).execute().close();
        Application app = RuntimeEnvironment.getApplication();
        com.dorsabex.htmusic.toolmodule.utils.SaveMessage.saveLoginUid(uid, app);
        com.dorsabex.htmusic.toolmodule.utils.CacheUtils.INSTANCE.setBoolean(app, "is_login", true);
    }

    /** The signed-in user's info, as the app loads it. */
    public static com.dorsabex.htmusic.toolmodule.base.bean.UserInfo myUserInfo() throws InterruptedException {
        com.dorsabex.htmusic.toolmodule.base.bean.UserInfo[] user = new com.dorsabex.htmusic.toolmodule.base.bean.UserInfo[1];
        com.dorsabex.htmusic.mymodule.bean.UserInfoUtil.getMyUserInfo(RuntimeEnvironment.getApplication(), info -> user[0] = info);
        waitFor(() -> user[0] != null, 10);
        return user[0];
    }

    /** The backend's own route of the path. */
    @SuppressWarnings("unchecked")
    public static BackendServer.Route route(BackendServer backend, String path) throws ReflectiveOperationException {
        java.lang.reflect.Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((java.util.Map<String, BackendServer.Route>) routes.get(backend)).get(path);
    }

    /** Holds the backend's replies of the paths until the gate opens, counting those asked for and served. */
    public static void hold(BackendServer backend, java.util.concurrent.CountDownLatch gate, java.util.concurrent.atomic.AtomicInteger asked,
            java.util.concurrent.atomic.AtomicInteger served, String... paths) throws ReflectiveOperationException {
        for (String path : paths) {
            BackendServer.Route real = route(backend, path);
            backend.route(path, call -> {
                asked.incrementAndGet();
                try {
                    gate.await();
                    return real.handle(call);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                } finally {
                    served.incrementAndGet();
                }
            });
        }
    }

    /** A QQ account QQ3001 that QQ's sign-in hands over, and whose lookup on the backend gives no unionid. */
    public static void qqAccountWithoutUnionid(BackendServer backend) {
        System.setProperty("htmusic.qq", backend.url() + "/oauth2.0/me");
        com.alibaba.fastjson.JSONObject account = new com.alibaba.fastjson.JSONObject();
        account.put("access_token", "qq-token-3001");
        account.put("openid", "QQ3001");
        backend.table("qq_accounts").add(account);
        java.util.Map<String, String> qq = new java.util.HashMap<>();
        qq.put("uid", "QQ3001");
        qq.put("name", "小周");
        qq.put("access_token", "qq-token-3001");
        com.umeng.socialize.UMShareAPI.accounts.put(com.umeng.socialize.bean.SHARE_MEDIA.QQ, qq);
    }

    /** The code the backend last sent to a phone or e-mail address. */
    public static String sentCode(BackendServer backend, String to) {
        String code = null;
        for (Object o : backend.table("sent_codes")) {
            com.alibaba.fastjson.JSONObject sent = (com.alibaba.fastjson.JSONObject) o;
            if (sent.getString("to").equals(to)) code = sent.getString("code");
        }
        return code;
    }

    /** The text of the last toast shown, the app's own toast (ToastUtil) or a plain one. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        android.view.View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_message);
        return text == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : ((android.widget.TextView) text).getText().toString();
    }

    /** The permissions the splash asks for, allowed as a person would allow them. */
    /** FileProvider keeps the folders of the first test it served, and each test has folders of its own. */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static void allowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main thread until the condition holds, failing after the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the screen to open the next one, and returns the intent it used. */
    public static Intent nextStarted(int seconds) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
