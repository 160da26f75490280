/*
 * Stand-in for Umeng's push agent (com.umeng.message), a push service that is not rebuilt here: a plain stand-in
 * that lets the app's calls run. It is never registered, so its registration id stays empty.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public String getRegistrationId() {
        return "";
    }
}
