package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo;

/**
 * The signed-in user's uid, nickname and token, kept across launches.
 */
public class SaveMessage {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static void saveLoginUid(String uid, Context context) {
        sp(context).edit().putString("uid", uid).apply();
    }

    /** The signed-in user's uid, "" when there is none. */
    public static String getLoginUid(Context context) {
        return context == null ? "" : sp(context).getString("uid", "");
    }

    public static void clearLoginUid(Context context) {
        sp(context).edit().remove("uid").apply();
    }

    public static void clearLoginToken(Context context) {
        sp(context).edit().remove("token").apply();
    }

    public static void saveUserNick(String nick, Context context) {
        sp(context).edit().putString("nick", nick).apply();
    }

    /** The avatar of the user last stored from the server. */
    public static String getUserIcon(Context context) {
        UserInfo user = JSON.parseObject(CacheUtils.INSTANCE.getString(context, "user_json"), UserInfo.class);
        return user == null || user.getData() == null ? null : user.getData().head;
    }
}
