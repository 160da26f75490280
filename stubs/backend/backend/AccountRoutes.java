/*
 * The backend replacement's account paths: the codes it sends by SMS and e-mail (kept in "sent_codes", where a test
 * reads them), password, code and third-party login and registration, the keys a checked code earns, password resets
 * and changes, changing the phone and the e-mail, binding and unbinding third-party accounts, and reading a user.
 * It also answers QQ's account lookup (/oauth2.0/me, the address the app reads from "htmusic.qq") from the QQ
 * accounts of seed-account.json.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class AccountRoutes {
    private final BackendServer server;

    private AccountRoutes(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-account.json");
        AccountRoutes r = new AccountRoutes(server);
        server.route("/code/send_sms", call -> r.send(call, "mobile", "请输入手机号", "手机号未注册", "该手机号已被绑定", "8"));
        server.route("/code/send_email", call -> r.send(call, "email", "请输入邮箱", "邮箱未绑定", "该邮箱已被绑定", "3"));
        server.route("/user/login", r::login);
        server.route("/user/fast_login", call -> {
            r.check(call.get("mobile"), "1", call.get("code"));
            return r.signIn(call, r.userOrNew(call.get("mobile")));
        });
        server.route("/third/openid_login", call -> {
            JSONObject user = r.boundUser(call.get("type"), call.get("openid"));
            if (user == null) throw new BackendServer.Refused("未注册");
            return r.signIn(call, user);
        });
        server.route("/third/openid_reg", call -> {
            r.check(call.get("mobile"), "10", call.get("code"));
            boolean fresh = r.find("mobile", call.get("mobile")) == null;
            JSONObject user = r.userOrNew(call.get("mobile"));
            if (call.get("nickname") != null && fresh) user.put("nickname", call.get("nickname"));
            r.bind(user, call);
            return r.signIn(call, user);
        });
        server.route("/user/mobile_find_key", call -> r.key(call, "mobile", "find"));
        server.route("/user/email_find_key", call -> r.key(call, "email", "find"));
        server.route("/member.user/check_old_mobile", call -> r.ownKey(call, "mobile", "7", "old_mobile"));
        server.route("/member.user/check_old_email", call -> r.ownKey(call, "email", "9", "old_email"));
        server.route("/user/mobile_find_password", call -> r.setPassword(call, r.take(call.get("key"), "find", null)));
        server.route("/user/email_find_password", call -> r.setPassword(call, r.take(call.get("key"), "find", null)));
        server.route("/member.user/set_pwd_by_mobile", call -> r.setPassword(call, r.take(call.get("key"), "old_mobile", BaseRoutes.user(server, call))));
        server.route("/member.user/bind_mobile", call -> r.change(call, "mobile", "old_mobile", "8"));
        server.route("/member.user/bind_email", call -> r.change(call, "email", "old_email", "3"));
        server.route("/member.user/read", call -> {
            String uid = call.get("uid") == null || call.get("uid").isEmpty() ? call.uid : call.get("uid");
            JSONObject user = r.find("uid", uid);
            if (user == null) throw new BackendServer.Refused("用户不存在");
            return r.reply(call, user);
        });
        server.route("/member.third/bind", call -> {
            r.bind(BaseRoutes.user(server, call), call);
            return null;
        });
        server.route("/member.third/unbind", call -> {
            JSONArray binds = BaseRoutes.user(server, call).getJSONArray("third_binds");
            if (!binds.removeIf(b -> ((JSONObject) b).getString("type").equals(call.get("type")))) throw new BackendServer.Refused("未绑定该账号");
            return null;
        });
        server.route("/oauth2.0/me", call -> {
            JSONObject me = new JSONObject(true);
            for (Object o : server.table("qq_accounts")) {
                JSONObject account = (JSONObject) o;
                if (!account.getString("access_token").equals(call.get("access_token"))) continue;
                me.put("client_id", "htmusic");
                me.put("openid", account.getString("openid"));
                if ("1".equals(call.get("unionid"))) me.put("unionid", account.getString("unionid"));
            }
            if (me.isEmpty()) {
                me.put("error", 100016);
                me.put("error_description", "access token check failed");
            }
            return new BackendServer.Page("callback( " + me.toJSONString() + " );");
        });
    }

    /** Sends a new code to the given address (or the signed-in user's, with read_mobile / read_email "1"). */
    private Object send(BackendServer.Call call, String field, String empty, String unknown, String taken, String newType) throws BackendServer.Refused {
        String type = call.get("type");
        String to = "1".equals(call.get("read_" + field)) ? BaseRoutes.user(server, call).getString(field) : call.get(field);
        if (to == null || to.isEmpty()) throw new BackendServer.Refused(empty);
        JSONObject owner = find(field, to);
        if (type.equals(newType) && owner != null) throw new BackendServer.Refused(taken);
        if ((type.equals("2") || type.equals("7") || type.equals("9")) && owner == null) throw new BackendServer.Refused(unknown);
        JSONObject sent = new JSONObject();
        sent.put("to", to);
        sent.put("type", type);
        sent.put("code", String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)));
        server.table("sent_codes").add(sent);
        return null;
    }

    /** Uses up the code last sent to the address for this purpose; a wrong one is refused. */
    private void check(String to, String type, String code) throws BackendServer.Refused {
        for (Iterator<Object> it = server.table("sent_codes").iterator(); it.hasNext(); ) {
            JSONObject sent = (JSONObject) it.next();
            if (sent.getString("to").equals(to) && sent.getString("type").equals(type) && sent.getString("code").equals(code)) {
                it.remove();
                return;
            }
        }
        throw new BackendServer.Refused("验证码错误");
    }

    private Object login(BackendServer.Call call) throws BackendServer.Refused {
        String name = call.get("login_name");
        JSONObject user = name == null ? null : find(name.contains("@") ? "email" : "mobile", name);
        if (user == null) throw new BackendServer.Refused("404");
        if (user.getString("password").isEmpty() || !user.getString("password").equals(call.get("password"))) throw new BackendServer.Refused("密码错误");
        return signIn(call, user);
    }

    private Object signIn(BackendServer.Call call, JSONObject user) {
        call.login(user.getString("uid"));
        return reply(call, user);
    }

    /** A key for the user the address belongs to, once the find-password code sent there checks out. */
    private Object key(BackendServer.Call call, String field, String purpose) throws BackendServer.Refused {
        check(call.get(field), "2", call.get("code"));
        return newKey(find(field, call.get(field)), purpose);
    }

    /** A key for the signed-in user, once the code sent to their own phone or e-mail checks out. */
    private Object ownKey(BackendServer.Call call, String field, String type, String purpose) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        check(user.getString(field), type, call.get("code"));
        return newKey(user, purpose);
    }

    private Object newKey(JSONObject user, String purpose) {
        JSONObject key = new JSONObject();
        key.put("key", UUID.randomUUID().toString());
        key.put("uid", user.getString("uid"));
        key.put("purpose", purpose);
        server.table("account_keys").add(key);
        JSONObject data = new JSONObject();
        data.put("key", key.getString("key"));
        return data;
    }

    /** The user a key was given to, the key used up; when a user is named the key must be theirs. */
    private JSONObject take(String key, String purpose, JSONObject user) throws BackendServer.Refused {
        for (Iterator<Object> it = server.table("account_keys").iterator(); it.hasNext(); ) {
            JSONObject k = (JSONObject) it.next();
            if (k.getString("key").equals(key) && k.getString("purpose").equals(purpose)
                    && (user == null || k.getString("uid").equals(user.getString("uid")))) {
                it.remove();
                return find("uid", k.getString("uid"));
            }
        }
        throw new BackendServer.Refused("验证已失效，请重新获取验证码");
    }

    private Object setPassword(BackendServer.Call call, JSONObject user) throws BackendServer.Refused {
        String password = call.get("password");
        if (password == null || !password.matches("[0-9a-zA-Z]{6,16}")) throw new BackendServer.Refused("密码为6-16位字母或数字");
        user.put("password", password);
        return new BackendServer.Reply(200, "密码修改成功", null);
    }

    /** Moves the signed-in user to a new phone or e-mail: the new one's code checked, then the old one's key used up (when there is one). */
    private Object change(BackendServer.Call call, String field, String purpose, String type) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        String old = user.getString(field);
        check(call.get(field), type, call.get("code"));
        if (old != null && !old.isEmpty()) take(call.get("key"), purpose, user);
        user.put(field, call.get(field));
        return new BackendServer.Reply(200, "绑定成功", null);
    }

    /** Binds the third-party account of the call (type, openid, nickname) to the user, in place of their earlier one of that type. */
    private void bind(JSONObject user, BackendServer.Call call) throws BackendServer.Refused {
        JSONObject owner = boundUser(call.get("type"), call.get("openid"));
        if (owner != null && owner != user) throw new BackendServer.Refused("该账号已绑定其他用户");
        JSONArray binds = user.getJSONArray("third_binds");
        binds.removeIf(b -> ((JSONObject) b).getString("type").equals(call.get("type")));
        JSONObject bind = new JSONObject(true);
        bind.put("type", Integer.parseInt(call.get("type")));
        bind.put("openid", call.get("openid"));
        bind.put("nickname", call.get("nickname") == null ? "" : call.get("nickname"));
        binds.add(bind);
    }

    private JSONObject boundUser(String type, String openid) {
        for (Object o : server.table("users")) {
            for (Object b : ((JSONObject) o).getJSONArray("third_binds")) {
                JSONObject bind = (JSONObject) b;
                if (bind.getString("type").equals(type) && bind.getString("openid").equals(openid)) return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject find(String field, String value) {
        for (Object o : server.table("users")) {
            JSONObject user = (JSONObject) o;
            if (value != null && value.equals(user.getString(field))) return user;
        }
        return null;
    }

    /** The phone's user, registered on first sign-in. */
    private JSONObject userOrNew(String mobile) {
        JSONObject user = find("mobile", mobile);
        if (user != null) return user;
        int uid = 1000;
        for (Object o : server.table("users")) uid = Math.max(uid, ((JSONObject) o).getIntValue("uid"));
        user = new JSONObject(true);
        user.put("id", String.valueOf(uid + 1));
        user.put("uid", String.valueOf(uid + 1));
        user.put("hx_id", "");
        user.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
        user.put("head", "/upload/avatar.png");
        user.put("mobile", mobile);
        user.put("email", "");
        user.put("password", "");
        user.put("role", 1);
        user.put("third_binds", new JSONArray());
        server.table("users").add(user);
        return user;
    }

    /** The user as the app reads it: no password, the avatar's address absolute. */
    private JSONObject reply(BackendServer.Call call, JSONObject user) {
        JSONObject data = (JSONObject) user.clone();
        data.remove("password");
        data.put("head", call.base + user.getString("head"));
        return data;
    }
}
