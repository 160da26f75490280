package com.dorsabex.htmusic.toolmodule.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads a reply's envelope. Besides "code", "msg" and "data" the server signs each reply it stands
 * behind with "status" 1; a refused request comes back with another status and its reason in
 * "status_msg".
 */
public class FastJsonTools {

    public static JSONObject getResult(String body) {
        return JSON.parseObject(body);
    }

    public static boolean isSignSuccess(JSONObject result) {
        return result.getIntValue("status") == 1;
    }

    public static String getString(JSONObject result, String key) {
        return result.getString(key);
    }
}
