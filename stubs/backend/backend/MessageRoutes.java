/*
 * The backend replacement's paths for messages: the signed-in user's to-do messages and the system notices (10 a
 * page, newest first), marking them read, the unread counts, the push key, and the chat log the server keeps of
 * each message it lets through (check_msg refuses a message holding a sensitive word).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class MessageRoutes {
    static final int PAGE = 10;

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-messages.json");
        server.route("/member.msg/wait", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            JSONArray mine = new JSONArray();
            for (Object o : server.table("msg_wait")) {
                JSONObject msg = (JSONObject) o;
                if (!uid.equals(msg.getString("uid"))) continue;
                JSONObject reply = (JSONObject) msg.clone();
                JSONObject from = user(server, msg.getString("from_uid"));
                JSONObject toUser = new JSONObject();
                toUser.put("nickname", from.getString("nickname"));
                toUser.put("head_info", BackendServer.link(call, from.getString("head")));
                reply.put("to_user", toUser);
                mine.add(reply);
            }
            return page(mine, call);
        });
        server.route("/msg/system", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            JSONArray all = new JSONArray();
            for (Object o : server.table("msg_system")) {
                JSONObject msg = (JSONObject) o;
                JSONObject reply = new JSONObject();
                for (String key : new String[]{"id", "title", "content", "create_time", "jump_type", "jump_param"}) reply.put(key, msg.get(key));
                JSONArray imgs = new JSONArray();
                for (Object img : msg.getJSONArray("imgs")) imgs.add(BackendServer.link(call, (String) img));
                reply.put("imglist_info", imgs);
                all.add(reply);
            }
            return page(all, call);
        });
        server.route("/member.msg/set_read", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            String id = call.get("id");
            for (Object o : server.table("msg_wait")) {
                JSONObject msg = (JSONObject) o;
                if (msg.getString("id").equals(id) && uid.equals(msg.getString("uid"))) {
                    if (msg.getIntValue("read_time") == 0) msg.put("read_time", System.currentTimeMillis() / 1000);
                    return null;
                }
            }
            for (Object o : server.table("msg_system")) {
                JSONObject msg = (JSONObject) o;
                if (msg.getString("id").equals(id)) {
                    if (!msg.getJSONArray("read_by").contains(uid)) msg.getJSONArray("read_by").add(uid);
                    return null;
                }
            }
            throw new BackendServer.Refused("消息不存在");
        });
        // Unread to-do messages and system notices, and the notice that the nickname holds a sensitive word
        // (its id, until it is marked read for that nickname).
        server.route("/msg/no_read", call -> {
            JSONObject user = BaseRoutes.user(server, call);
            String uid = user.getString("uid");
            int wait = 0, system = 0;
            for (Object o : server.table("msg_wait")) {
                JSONObject msg = (JSONObject) o;
                if (uid.equals(msg.getString("uid")) && msg.getIntValue("read_time") == 0) wait++;
            }
            for (Object o : server.table("msg_system")) {
                if (!((JSONObject) o).getJSONArray("read_by").contains(uid)) system++;
            }
            JSONObject data = new JSONObject();
            data.put("wait", wait);
            data.put("system", system);
            String nickname = user.getString("nickname");
            data.put("nickname_notice", sensitive(server, nickname) && !nickname.equals(user.getString("nickname_notice_read")) ? uid : "");
            return data;
        });
        server.route("/member.msg/stLogRead", call -> {
            JSONObject user = BaseRoutes.user(server, call);
            if (!user.getString("uid").equals(call.get("id"))) throw new BackendServer.Refused("消息不存在");
            user.put("nickname_notice_read", user.getString("nickname"));
            return null;
        });
        server.route("/com/set_push_key", call -> {
            BaseRoutes.user(server, call).put("push_key", call.get("push_key"));
            return null;
        });
        server.route("/member.easemobe_log/check_msg", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            String content = call.get("content");
            if (content == null || content.trim().isEmpty()) throw new BackendServer.Refused("消息不能为空");
            if (sensitive(server, content)) throw new BackendServer.Refused("消息中含有敏感词");
            JSONObject log = new JSONObject();
            log.put("uid", uid);
            log.put("to_uid", call.get("to_uid"));
            log.put("content", content);
            log.put("create_time", System.currentTimeMillis() / 1000);
            server.table("chat_log").add(log);
            return null;
        });
        server.route("/member.easemobe_log/get_files", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            JSONArray logs = new JSONArray();
            for (Object o : server.table("chat_log")) {
                if (between((JSONObject) o, uid, call.get("to_uid"))) logs.add(o);
            }
            return logs;
        });
        server.route("/member.easemobe_log/del", call -> {
            String uid = BaseRoutes.user(server, call).getString("uid");
            server.table("chat_log").removeIf(o -> between((JSONObject) o, uid, call.get("to_uid")));
            return null;
        });
    }

    /** Newest first, the page the call asks for. */
    static JSONArray page(JSONArray rows, BackendServer.Call call) {
        rows.sort((a, b) -> ((JSONObject) b).getIntValue("id") - ((JSONObject) a).getIntValue("id"));
        int page = call.get("page") == null ? 1 : Integer.parseInt(call.get("page"));
        JSONArray reply = new JSONArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < rows.size() && i < page * PAGE; i++) reply.add(rows.get(i));
        return reply;
    }

    static JSONObject user(BackendServer server, String uid) throws BackendServer.Refused {
        for (Object o : server.table("users")) {
            if (((JSONObject) o).getString("uid").equals(uid)) return (JSONObject) o;
        }
        throw new BackendServer.Refused("用户不存在");
    }

    static boolean sensitive(BackendServer server, String text) {
        for (Object word : server.table("sensitive_words")) {
            if (text != null && text.contains((String) word)) return true;
        }
        return false;
    }

    static boolean between(JSONObject log, String uid, String other) {
        return uid.equals(log.getString("uid")) && log.getString("to_uid").equals(other)
                || uid.equals(log.getString("to_uid")) && log.getString("uid").equals(other);
    }
}
