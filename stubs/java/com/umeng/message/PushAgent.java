/*
 * Stand-in for Umeng's push agent (com.umeng.message), a push service that is not rebuilt here: a plain stand-in
 * that lets the app's calls run. Registering gives this install a device token of its own, kept for the run, and
 * reports it; no push is ever sent.
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();
    private String registrationId = "";

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) registrationId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
