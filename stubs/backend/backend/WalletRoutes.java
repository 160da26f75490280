/*
 * The backend replacement's wallet, bank card, certification and coupon paths: the balance ("fish") with its records
 * by month and one record's details, binding a bank card with an SMS code and untying it, withdrawing to the card
 * (the only path that moves money: the balance drops and a record is added), personal, team and fast certification
 * (kept on the user's row, where /member.auth/status reads it), and coupons: a user's by state, those usable on a
 * contract, and redeeming a code. Data lives in seed-wallet.json's tables; users in seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WalletRoutes {
    private static final int PAGE = 10;
    private final BackendServer server;

    private WalletRoutes(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-wallet.json");
        WalletRoutes r = new WalletRoutes(server);
        server.route("/member.fish/index", r::index);
        server.route("/member.fish/fish_log", r::log);
        server.route("/member.fish/log_info", r::logInfo);
        server.route("/member.fish/apply_cash", r::applyCash);
        server.route("/member.bank/add", r::addCard);
        server.route("/member.bank/untying", call -> {
            JSONObject card = r.card(BaseRoutes.user(server, call).getString("uid"));
            if (card == null) throw new BackendServer.Refused("未绑定银行卡");
            server.table("bank_cards").remove(card);
            return new BackendServer.Reply(200, "解绑成功", null);
        });
        server.route("/member.auth/personal", r::personal);
        server.route("/member.auth/team", r::team);
        server.route("/member.auth/fastauth", r::fastAuth);
        server.route("/member.coupon/mine", r::myCoupons);
        server.route("/member.coupon/contract_coupon", r::contractCoupons);
        server.route("/member.coupon/exchange", r::exchange);
    }

    private static List<JSONObject> rows(JSONArray table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table) rows.add((JSONObject) o);
        return rows;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private JSONObject wallet(String uid) {
        for (JSONObject w : rows(server.table("wallets"))) if (w.getString("uid").equals(uid)) return w;
        JSONObject w = new JSONObject(true);
        w.put("uid", uid);
        w.put("fish", "0.00");
        server.table("wallets").add(w);
        return w;
    }

    private JSONObject card(String uid) {
        for (JSONObject c : rows(server.table("bank_cards"))) if (c.getString("uid").equals(uid)) return c;
        return null;
    }

    private JSONObject cardReply(BackendServer.Call call, JSONObject card) {
        JSONObject reply = (JSONObject) card.clone();
        reply.remove("uid");
        reply.put("icon_info", BackendServer.link(call, card.getString("icon")));
        return reply;
    }

    /** Uses up the code last sent to the address for this purpose; a wrong one is refused. */
    private void checkCode(String to, String type, String code) throws BackendServer.Refused {
        for (Iterator<Object> it = server.table("sent_codes").iterator(); it.hasNext(); ) {
            JSONObject sent = (JSONObject) it.next();
            if (sent.getString("to").equals(to) && sent.getString("type").equals(type) && sent.getString("code").equals(code)) {
                it.remove();
                return;
            }
        }
        throw new BackendServer.Refused("验证码错误");
    }

    private Object index(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        JSONObject data = new JSONObject(true);
        data.put("fish", wallet(uid).getString("fish"));
        data.put("min_cash_fish", server.db.getJSONObject("wallet_rules").getString("min_cash_fish"));
        JSONObject card = card(uid);
        data.put("bank_list", card == null ? new JSONObject() : cardReply(call, card));
        return data;
    }

    /** A page of the user's records, newest first, grouped by month; cate 1 income only, -1 spending only. */
    private Object log(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        String cate = call.get("cate");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject l : rows(server.table("fish_logs"))) {
            if (!l.getString("uid").equals(uid)) continue;
            boolean income = !l.getString("fish_handle").startsWith("-");
            if ("1".equals(cate) && !income || "-1".equals(cate) && income) continue;
            mine.add(l);
        }
        mine.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        int page = call.get("page") == null ? 1 : Integer.parseInt(call.get("page"));
        JSONArray months = BackendServer.byMonth(mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE)), l -> {
            JSONObject row = new JSONObject(true);
            row.put("id", l.getString("id"));
            row.put("title", l.getString("title"));
            row.put("fish_handle", l.getString("fish_handle"));
            row.put("created_at", l.getString("created_at"));
            row.put("month", l.getString("created_at").substring(0, 7));
            return row;
        });
        JSONObject data = new JSONObject(true);
        data.put("data", months);
        return data;
    }

    private Object logInfo(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        for (JSONObject l : rows(server.table("fish_logs"))) {
            if (!l.getString("uid").equals(uid) || !l.getString("id").equals(call.get("id"))) continue;
            JSONObject data = new JSONObject(true);
            int type = l.getIntValue("type");
            data.put("type", type);
            data.put("fish_handle", l.getString("fish_handle"));
            if (type == 2) {
                JSONObject cash = new JSONObject(true);
                cash.put("status", l.getIntValue("cash_status"));
                cash.put("bank", l.getString("bank"));
                cash.put("account_no", l.getString("account_no"));
                data.put("cash_info", cash);
            }
            if (type >= 3 && l.containsKey("project_id")) {
                JSONObject project = new JSONObject(true);
                project.put("text", l.getString("project_text"));
                project.put("id", l.getString("project_id"));
                project.put("money", l.getString("money"));
                project.put("discount_money", l.getString("discount_money"));
                data.put("project_info", project);
            }
            if (type == 1) {
                JSONObject pay = new JSONObject();
                pay.put("pay_type_text", l.getString("pay_type_text"));
                data.put("pay_info", pay);
            }
            data.put("serial_number", l.getString("serial_number"));
            data.put("remark", l.getString("remark"));
            data.put("created_at", l.getString("created_at"));
            return data;
        }
        throw new BackendServer.Refused("记录不存在");
    }

    /** Binds a card to a certified user, once the code sent to the given phone (type 5) checks out. */
    private Object addCard(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        JSONObject auth = user.getJSONObject("auth");
        if (user.getIntValue("is_auth") != 3 || auth == null) throw new BackendServer.Refused("请先完成实名认证");
        if (card(user.getString("uid")) != null) throw new BackendServer.Refused("已绑定银行卡，请先解绑");
        String number = call.get("account_no") == null ? "" : call.get("account_no");
        if (!number.matches("\\d{12,19}")) throw new BackendServer.Refused("银行卡号格式不正确");
        String bank = null;
        for (JSONObject bin : rows(server.table("bank_bins"))) if (number.startsWith(bin.getString("prefix"))) bank = bin.getString("bank_name");
        if (bank == null) throw new BackendServer.Refused("暂不支持该银行的卡");
        checkCode(call.get("mobile"), "5", call.get("code"));
        int id = 1;
        for (JSONObject c : rows(server.table("bank_cards"))) id = Math.max(id, c.getIntValue("id") + 1);
        JSONObject card = new JSONObject(true);
        card.put("id", String.valueOf(id));
        card.put("uid", user.getString("uid"));
        card.put("account_no", number);
        card.put("bank_name", bank);
        card.put("icon", "/upload/bank.png");
        card.put("id_card", auth.getString("number"));
        card.put("mobile", call.get("mobile"));
        card.put("name", auth.getString("realname"));
        server.table("bank_cards").add(card);
        return new BackendServer.Reply(200, "绑定成功", cardReply(call, card));
    }

    /** Takes the amount off the balance and records the withdrawal, once the code sent to the user's phone (type 6) checks out. */
    private Object applyCash(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        JSONObject card = card(user.getString("uid"));
        if (card == null || !card.getString("id").equals(call.get("bank_id"))) throw new BackendServer.Refused("请先绑定银行卡");
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.get("fish")).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (RuntimeException e) {
            throw new BackendServer.Refused("请输入提现金额");
        }
        JSONObject rules = server.db.getJSONObject("wallet_rules");
        if (amount.compareTo(new BigDecimal(rules.getString("min_cash_fish"))) < 0) throw new BackendServer.Refused("单笔提现不能低于" + rules.getString("min_cash_fish"));
        JSONObject wallet = wallet(user.getString("uid"));
        BigDecimal balance = new BigDecimal(wallet.getString("fish"));
        if (amount.compareTo(balance) > 0) throw new BackendServer.Refused("小鱼干余额不足");
        checkCode(user.getString("mobile"), "6", call.get("code"));
        String left = balance.subtract(amount).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        wallet.put("fish", left);
        JSONObject log = new JSONObject(true);
        int id = 1;
        for (JSONObject l : rows(server.table("fish_logs"))) id = Math.max(id, l.getIntValue("id") + 1);
        log.put("id", String.valueOf(id));
        log.put("uid", user.getString("uid"));
        log.put("type", 2);
        log.put("title", "提现");
        log.put("fish_handle", "-" + amount.toPlainString());
        log.put("cash_status", 0);
        log.put("bank", card.getString("bank_name"));
        log.put("account_no", card.getString("account_no"));
        log.put("serial_number", "TX" + System.currentTimeMillis());
        log.put("remark", "提现至" + card.getString("bank_name"));
        log.put("created_at", now());
        server.table("fish_logs").add(log);
        String number = card.getString("account_no");
        JSONObject data = new JSONObject(true);
        data.put("bank_desc", card.getString("bank_name") + "(" + number.substring(number.length() - 4) + ")");
        data.put("fish", left);
        data.put("cash_notice", rules.getString("cash_notice"));
        return data;
    }

    private static void checkIdentity(String realname, String number) throws BackendServer.Refused {
        if (realname == null || realname.trim().isEmpty()) throw new BackendServer.Refused("请输入真实姓名");
        if (number == null || !number.matches("\\d{17}[\\dXx]|\\d{15}")) throw new BackendServer.Refused("身份证号格式不正确");
    }

    private static void certify(JSONObject user, int distinction, JSONObject auth) {
        user.put("is_auth", 3);
        user.put("distinction", distinction);
        user.put("auth_state", 2);
        user.put("auth", auth);
    }

    private static JSONObject auth(BackendServer.Call call, JSONObject user) {
        JSONObject auth = new JSONObject(true);
        auth.put("realname", call.get("realname"));
        auth.put("number", call.get("number"));
        String phone = call.get("phone");
        auth.put("phone", phone == null || phone.isEmpty() ? user.getString("mobile") : phone);
        return auth;
    }

    private Object personal(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        checkIdentity(call.get("realname"), call.get("number"));
        if (user.getIntValue("is_auth") == 3) throw new BackendServer.Refused("您已通过认证");
        certify(user, 1, auth(call, user));
        return new BackendServer.Reply(200, "认证成功", null);
    }

    /** Team members arrive as the form holds them ({name, phonenumber, type}) and are kept as the status reads them ({name, phone, work_type}). */
    private Object team(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        checkIdentity(call.get("realname"), call.get("number"));
        if (call.get("name") == null || call.get("name").trim().isEmpty()) throw new BackendServer.Refused("请输入团队名称");
        JSONArray sent = JSON.parseArray(call.get("team") == null ? "[]" : call.get("team"));
        if (sent.isEmpty()) throw new BackendServer.Refused("请添加团队成员");
        JSONArray members = new JSONArray();
        for (Object o : sent) {
            JSONObject m = (JSONObject) o;
            JSONObject member = new JSONObject(true);
            member.put("name", m.getString("name"));
            member.put("phone", m.getString("phonenumber"));
            member.put("work_type", m.getString("type"));
            members.add(member);
        }
        JSONObject auth = auth(call, user);
        auth.put("name", call.get("name"));
        auth.put("reason", "");
        auth.put("team_member", members);
        certify(user, 2, auth);
        user.put("team_state", 3);
        return new BackendServer.Reply(200, "提交成功", null);
    }

    /** Fills in the profile the form sends (nickname, city, work types, contact) and certifies the user in one step. */
    private Object fastAuth(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        checkIdentity(call.get("realname"), call.get("number"));
        for (String field : new String[]{"nickname", "province", "city"}) {
            if (call.get(field) != null && !call.get(field).isEmpty()) user.put(field, call.get(field));
        }
        for (JSONObject c : rows(server.table("cities"))) if (c.getString("id").equals(user.getString("city"))) user.put("city_name", c.getString("name"));
        String ids = call.get("work_type_json") == null ? "" : call.get("work_type_json");
        JSONArray titles = new JSONArray();
        for (String id : ids.split(",")) {
            for (JSONObject t : rows(server.table("work_types"))) if (t.getString("id").equals(id)) titles.add(t.getString("title"));
        }
        user.put("auth_work_type", ids);
        user.put("auth_work_type_text", titles.toJSONString());
        for (String contact : new String[]{"qq_contact", "wx_contact", "weibo_contact"}) {
            if (call.get(contact) != null) user.put(contact, call.get(contact));
        }
        certify(user, 1, auth(call, user));
        return new BackendServer.Reply(200, "认证成功", null);
    }

    /** 1 unused, 2 used, -1 expired. */
    private static int state(JSONObject coupon) {
        if (coupon.getLongValue("use_time") > 0) return 2;
        return coupon.getLongValue("end_time") * 1000 < System.currentTimeMillis() ? -1 : 1;
    }

    private Object myCoupons(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        JSONArray list = new JSONArray();
        for (JSONObject c : rows(server.table("coupons"))) {
            if (!c.getString("uid").equals(uid) || !String.valueOf(state(c)).equals(call.get("status"))) continue;
            JSONObject row = (JSONObject) c.clone();
            row.put("can_use", state(c) == 1 ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    /** The user's unused coupons; usable on this contract when of the asked type (1 trade, 2 service fee) and, for a trade coupon, the contract reaches its least price. */
    private Object contractCoupons(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        String type = call.get("type");
        BigDecimal money = null;
        for (JSONObject c : rows(server.table("contracts"))) if (c.getString("id").equals(call.get("contract_id"))) money = new BigDecimal(c.getString("money"));
        JSONArray list = new JSONArray();
        int usable = 0;
        for (JSONObject c : rows(server.table("coupons"))) {
            if (!c.getString("uid").equals(uid) || state(c) != 1) continue;
            boolean can = c.getString("type").equals(type)
                    && (c.getIntValue("type") != 1 || money == null || money.compareTo(new BigDecimal(c.getString("min_use_price"))) >= 0);
            JSONObject row = (JSONObject) c.clone();
            row.put("can_use", can ? 1 : 0);
            if (can) {
                list.add(usable++, row);
            } else {
                list.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("can_use_num", usable);
        data.put("coupon", list);
        return data;
    }

    /** Turns a redeem code into a coupon of the user's, once per user; an unknown code is refused as "404". */
    private Object exchange(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        for (JSONObject code : rows(server.table("coupon_codes"))) {
            if (!code.getString("code").equals(call.get("code"))) continue;
            int id = 1;
            for (JSONObject c : rows(server.table("coupons"))) {
                if (c.getString("uid").equals(uid) && code.getString("code").equals(c.getString("from_code"))) throw new BackendServer.Refused("您已兑换过该优惠券");
                id = Math.max(id, c.getIntValue("id") + 1);
            }
            JSONObject coupon = new JSONObject(true);
            coupon.put("id", id);
            coupon.put("uid", uid);
            coupon.put("type", code.getIntValue("type"));
            coupon.put("title", code.getString("title"));
            coupon.put("money", code.getString("money"));
            coupon.put("min_use_price", code.getString("min_use_price"));
            coupon.put("end_time", System.currentTimeMillis() / 1000 + code.getLongValue("days") * 24 * 3600);
            coupon.put("use_time", 0);
            coupon.put("from_code", code.getString("code"));
            server.table("coupons").add(coupon);
            return new BackendServer.Reply(200, "兑换成功", coupon);
        }
        throw new BackendServer.Refused("404");
    }
}
