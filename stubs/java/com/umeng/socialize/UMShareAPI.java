/*
 * Stand-in for Umeng share's sign-in entry (com.umeng.socialize.UMShareAPI), a sign-in service that is not rebuilt
 * here: no platform app is reached. A platform answers with the account a test has set for it (uid, name, iconurl,
 * access_token), and with an error while none is set. Answers come on the main thread, as the real SDK's do.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI instance = new UMShareAPI();
    /** The account each platform signs in with; only a test sets one. */
    public static final Map<SHARE_MEDIA, Map<String, String>> accounts = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Forgets the platform's authorization; this stand-in keeps none. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        main.post(() -> listener.onComplete(platform, ACTION_DELETE, null));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = accounts.get(platform);
        main.post(() -> {
            if (account == null) listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not available"));
            else listener.onComplete(platform, ACTION_GET_PROFILE, account);
        });
    }

    /** The platform's answer comes back through the screen's result; here it has already been given. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
