/*
 * The backend replacement's paths for the shared layer: help pages (/com/app and the pages it links), the signed-in
 * user's certification status and logging out.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class BaseRoutes {
    public static void register(BackendServer server) throws IOException {
        server.seed("seed-base.json");
        // Every help entry, linked to its page on the address the app used; the app picks the one it wants.
        server.route("/com/app", call -> {
            JSONObject list = new JSONObject(true);
            for (Object o : server.table("help")) {
                JSONObject help = (JSONObject) o;
                JSONObject entry = new JSONObject();
                entry.put("title", help.getString("title"));
                entry.put("url", call.base + "/api/com/page?key=" + help.getString("key"));
                list.put(help.getString("key"), entry);
            }
            JSONObject data = new JSONObject();
            data.put("code", call.get("code"));
            data.put("help_list", list);
            return data;
        });
        server.route("/com/page", call -> {
            for (Object o : server.table("help")) {
                JSONObject help = (JSONObject) o;
                if (help.getString("key").equals(call.get("key"))) {
                    return new BackendServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + help.getString("title")
                            + "</title></head><body><h3>" + help.getString("title") + "</h3><p>" + help.getString("content") + "</p></body></html>");
                }
            }
            throw new BackendServer.Refused("404");
        });
        server.route("/member.auth/status", call -> {
            JSONObject user = user(server, call);
            JSONObject status = new JSONObject();
            status.put("is_auth", user.getIntValue("is_auth"));
            status.put("auth_state", user.getIntValue("auth_state"));
            status.put("distinction", user.getIntValue("distinction"));
            JSONObject data = new JSONObject();
            data.put("user", status);
            data.put("auth", user.get("auth"));
            data.put("team_state", user.get("team_state"));
            return data;
        });
        server.route("/user/logout", call -> {
            call.logout();
            return null;
        });
    }

    /** The signed-in user's row. */
    static JSONObject user(BackendServer server, BackendServer.Call call) throws BackendServer.Refused {
        for (Object o : server.table("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getString("uid").equals(call.uid)) return user;
        }
        throw new BackendServer.Refused("未登录");
    }
}
