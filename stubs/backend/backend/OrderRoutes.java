/*
 * The backend replacement's order paths: the sign-ups of a project and of a musician, contracts (their text, sending,
 * reading, agreeing, refusing, cancelling), the order that pays a contract's advance and the payment service's
 * notice of it, works uploaded per stage and their inspection, delay, fast check, stopping, the contract's log and
 * both sides' evaluations. A contract's statuses (musician_status, require_status) move only by these calls.
 * Sign-ups ("enrolls") and evaluations are the tables ProjectRoutes keeps; contracts, works, orders and the log are
 * kept here (seed-orders.json).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderRoutes {
    /** The musician's side: waiting to sign, waiting for the advance, refused, working, to evaluate, done, stopped. */
    static final int M_SIGN = 3, M_PAY = 4, M_REFUSED = 5, M_WORKING = 6, M_EVALUATE = 8, M_DONE = 9, M_STOPPED = 10;
    /** The recruiter's side: invited, refused, to pay, inspecting, to evaluate, done, stopped. */
    static final int R_INVITED = 1, R_REFUSED = 2, R_PAY = 3, R_INSPECTING = 4, R_EVALUATE = 6, R_DONE = 7, R_STOPPED = 8;
    /** A work waiting for inspection, passed, failed. */
    static final int W_WAITING = 1, W_PASSED = 2, W_FAILED = 3;
    static final long DAY = 24 * 3600;
    static final Map<Integer, String> MUSICIAN_TEXT = texts(M_SIGN, "待签约", M_PAY, "待支付", M_REFUSED, "签约失败",
            M_WORKING, "进行中", M_EVALUATE, "待评价", M_DONE, "已完成", M_STOPPED, "已终止");
    static final Map<Integer, String> REQUIRE_TEXT = texts(R_INVITED, "待签约", R_REFUSED, "签约失败", R_PAY, "待支付",
            R_INSPECTING, "进行中", R_EVALUATE, "待评价", R_DONE, "已完成", R_STOPPED, "已终止");

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-orders.json");
        OrderRoutes r = new OrderRoutes(server);
        server.route("/get-enroll", r::projectEnrolls);
        server.route("/get-contract", r::projectContracts);
        server.route("/get-musician-contract", r::musicianRows);
        server.route("/get-contract-text", r::contractText);
        server.route("/contract", r::send);
        server.route("/read-contract/*", call -> r.read(call, r.party(call, call.tail)));
        server.route("/agree-sign/*", r::agree);
        server.route("/reject-sign", r::reject);
        server.route("/cancel-sign", r::cancel);
        server.route("/create-order", r::createOrder);
        server.route("/alipay-notify", r::paid);
        server.route("/create", r::upload);
        server.route("/inspect-pass", call -> r.inspect(call, true));
        server.route("/inspect-fail", call -> r.inspect(call, false));
        server.route("/apply-delay", r::applyDelay);
        server.route("/delay", r::delay);
        server.route("/fast-check", r::fastCheck);
        server.route("/apply-stop", call -> r.stop(call, call.get("id"), true, call.get("reason")));
        server.route("/contract-stop", call -> r.stop(call, call.get("contract_id"), false, call.get("is_stop_reason")));
        server.route("/get-contract-log", r::log);
        server.route("/evaluate", r::evaluate);
    }

    private final BackendServer server;

    private OrderRoutes(BackendServer server) {
        this.server = server;
    }

    // ---- lists ----

    /** The sign-ups for one of the caller's projects; work_type_id is the task's id, as /project/all_work_type gives it. */
    private Object projectEnrolls(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject project = ownProject(call, call.get("project_id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : rows("enrolls")) {
            if (!e.getString("project_id").equals(project.getString("id"))) continue;
            if (!blank(call.get("status")) && !call.get("status").equals(e.getString("status"))) continue;
            if (!blank(call.get("work_type_id")) && !call.get("work_type_id").equals(e.getString("project_task_id"))) continue;
            found.add(e);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject e : page(found, call.get("page"))) {
            JSONObject row = (JSONObject) e.clone();
            row.put("work_type", title(task(project, e.getString("project_task_id"))));
            JSONObject member = member(call, e.getString("uid"));
            JSONObject user = byKey(server.table("users"), "uid", e.getString("uid"));
            member.put("musician_credit_score", user != null && user.containsKey("musician_credit_score") ? user.get("musician_credit_score") : "100");
            JSONArray works = new JSONArray();
            for (JSONObject w : rows("works")) {
                if (!w.getString("uid").equals(e.getString("uid"))) continue;
                JSONObject work = new JSONObject(true);
                work.put("id", w.getString("id"));
                work.put("type", w.getIntValue("type"));
                work.put("title", w.getString("title"));
                work.put("imgpic_info", BackendServer.link(call, w.getString("imgpic")));
                if (w.getString("file") != null) work.put("file_info", BackendServer.link(call, w.getString("file")));
                works.add(work);
            }
            member.put("works", works);
            row.put("sea_member", member);
            rows.add(row);
        }
        return rows;
    }

    /** The contracts of one of the caller's projects; work_type_id is the task's id, as for the sign-ups. */
    private Object projectContracts(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject project = ownProject(call, call.get("project_id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : rows("contracts")) {
            if (!c.getString("project_id").equals(project.getString("id"))) continue;
            if (!blank(call.get("require_status")) && !call.get("require_status").equals(c.getString("require_status"))) continue;
            if (!blank(call.get("work_type_id")) && !call.get("work_type_id").equals(c.getString("project_task_id"))) continue;
            found.add(c);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject c : page(found, call.get("page"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getIntValue("id"));
            row.put("require_status", c.getIntValue("require_status"));
            row.put("sea_member", member(call, c.getString("musician_id")));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The caller's sign-ups (musician_status 99 all, 98 those not selected yet), or their contracts of one
     * musician_status, whose rows carry the contract's id and status 0.
     */
    private Object musicianRows(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        String status = blank(call.get("musician_status")) ? "99" : call.get("musician_status");
        List<JSONObject> found = new ArrayList<>();
        if (status.equals("99") || status.equals("98")) {
            for (JSONObject e : rows("enrolls")) {
                if (!e.getString("uid").equals(call.uid)) continue;
                if (status.equals("98") && e.getIntValue("status") != 1) continue;
                JSONObject row = (JSONObject) e.clone();
                row.put("status_text", e.getIntValue("status") == 1 ? "报名中" : "已选定");
                JSONObject contract = null;
                for (JSONObject c : rows("contracts")) {
                    if (c.getString("enroll_id").equals(e.getString("id"))) contract = c;
                }
                if (contract != null) {
                    JSONObject brief = new JSONObject(true);
                    brief.put("id", contract.getIntValue("id"));
                    brief.put("money", contract.getString("money"));
                    brief.put("musician_status_text", MUSICIAN_TEXT.get(contract.getIntValue("musician_status")));
                    row.put("contract", brief);
                }
                found.add(row);
            }
        } else {
            for (JSONObject c : rows("contracts")) {
                if (!c.getString("musician_id").equals(call.uid) || !status.equals(c.getString("musician_status"))) continue;
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"id", "project_id", "project_task_id", "money", "creation_days", "created_at"}) {
                    row.put(key, c.get(key));
                }
                row.put("uid", c.getString("musician_id"));
                row.put("require_id", c.getString("uid"));
                row.put("status", 0);
                row.put("status_text", MUSICIAN_TEXT.get(c.getIntValue("musician_status")));
                row.put("musician_status_text", MUSICIAN_TEXT.get(c.getIntValue("musician_status")));
                found.add(row);
            }
        }
        found.sort((a, b) -> a.getString("created_at").compareTo(b.getString("created_at")));
        if (!"asc".equals(call.get("order"))) java.util.Collections.reverse(found);
        JSONArray rows = new JSONArray();
        for (JSONObject row : page(found, call.get("page"))) {
            JSONObject project = project(row.getString("project_id"));
            String recruiter = row.containsKey("require_id") ? row.getString("require_id") : project.getString("uid");
            row.put("require_id", recruiter);
            row.put("sea_require_member", member(call, recruiter));
            JSONObject p = new JSONObject(true);
            p.put("project_title", project.getString("project_title"));
            p.put("project_type_id", project.getIntValue("project_type_id"));
            p.put("project_status", project.getIntValue("project_status"));
            row.put("project", p);
            row.put("work_type", title(task(project, row.getString("project_task_id"))));
            rows.add(row);
        }
        return rows;
    }

    // ---- contracts ----

    private Object contractText(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject project = ownProject(call, call.get("project_id"));
        String sn = "HT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + rows("contracts").size() + 1);
        JSONObject data = new JSONObject(true);
        data.put("content", contractHtml(call.uid, call.get("musician_id"), project, workTypeTitle(call.get("work_type_id")),
                digits(call.get("money")), digits(call.get("creation_days")), sn));
        data.put("contract_sn", sn);
        return data;
    }

    /** The recruiter sends a contract for a sign-up, which selects it. */
    private Object send(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject project = ownProject(call, call.get("project_id"));
        JSONObject enroll = byKey(server.table("enrolls"), "id", call.get("enroll_id"));
        if (enroll == null || !enroll.getString("project_id").equals(project.getString("id"))) throw new BackendServer.Refused("未找到报名");
        if (enroll.getIntValue("status") != 1) throw new BackendServer.Refused("已向TA发送过协议");
        String money = digits(call.get("money")), days = digits(call.get("creation_days"));
        if (money.isEmpty() || days.isEmpty() || Integer.parseInt(days) <= 0) throw new BackendServer.Refused("请填写报酬和创作周期");
        JSONObject task = task(project, enroll.getString("project_task_id"));
        JSONArray contracts = server.table("contracts");
        int id = 4101;
        for (JSONObject c : rows("contracts")) id = Math.max(id, c.getIntValue("id") + 1);
        String sn = "HT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + contracts.size() + 1);
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("contract_sn", sn);
        c.put("uid", call.uid);
        c.put("musician_id", enroll.getString("uid"));
        c.put("project_id", project.getString("id"));
        c.put("project_task_id", enroll.getString("project_task_id"));
        c.put("work_type_id", enroll.getString("work_type_id"));
        c.put("enroll_id", enroll.getString("id"));
        c.put("money", money);
        c.put("creation_days", Integer.parseInt(days));
        c.put("content", contractHtml(call.uid, enroll.getString("uid"), project, task.getString("work_type_title"), money, days, sn));
        JSONArray stages = new JSONArray();
        JSONArray progress = task.getJSONArray("progress");
        for (int i = 0; i < progress.size(); i++) {
            JSONObject stage = new JSONObject(true);
            stage.put("id", id * 10 + i + 1);
            stage.put("progress_name", progress.getJSONObject(i).getString("progress_name"));
            stage.put("deposit_rate", progress.getJSONObject(i).getIntValue("deposit_rate"));
            stages.add(stage);
        }
        c.put("task_progress", stages);
        c.put("musician_status", M_SIGN);
        c.put("require_status", R_INVITED);
        c.put("musician_sign_deadline", seconds() + 3 * DAY);
        c.put("created_at", now());
        contracts.add(c);
        enroll.put("status", 2);
        log(c, "发送签约协议", "", 1);
        return new BackendServer.Reply(200, "协议已发送", null);
    }

    private Object read(BackendServer.Call call, JSONObject c) {
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"id", "uid", "musician_id", "project_id", "project_task_id", "musician_status",
                "require_status", "musician_sign_deadline", "require_pay_deadline", "deadline_tsp", "require_sign_pass_at",
                "musician_fail_reason", "require_fail_reason", "is_stop_reason", "money", "creation_days", "content"}) {
            data.put(key, c.get(key));
        }
        data.put("musician_status_text", MUSICIAN_TEXT.get(c.getIntValue("musician_status")));
        data.put("require_status_text", REQUIRE_TEXT.get(c.getIntValue("require_status")));
        JSONObject project = project(c.getString("project_id"));
        JSONObject p = new JSONObject(true);
        p.put("id", project.getIntValue("id"));
        p.put("project_title", project.getString("project_title"));
        p.put("project_status", project.getIntValue("project_status"));
        data.put("project", p);
        data.put("work_type", title(task(project, c.getString("project_task_id"))));
        data.put("sea_member", member(call, c.getString("musician_id")));
        data.put("sea_require_member", member(call, c.getString("uid")));
        data.put("service_coupon", byKey(server.table("coupons"), "id", c.getString("discount_id")));
        JSONArray stages = new JSONArray();
        for (Object o : c.getJSONArray("task_progress")) {
            JSONObject stage = (JSONObject) ((JSONObject) o).clone();
            stage.put("deposit_rate_moeny", String.format("%.2f", Double.parseDouble(c.getString("money")) * stage.getIntValue("deposit_rate") / 100));
            stages.add(stage);
        }
        JSONObject task = new JSONObject(true);
        task.put("task_progress", stages);
        data.put("task", task);
        JSONArray creative = new JSONArray();
        for (JSONObject w : rows("contract_works")) {
            if (!w.getString("contract_id").equals(c.getString("id"))) continue;
            JSONObject row = (JSONObject) w.clone();
            JSONObject file = byKey(server.table("files"), "md5", w.getString("work_md5"));
            JSONObject info = new JSONObject(true);
            info.put("md5", w.getString("work_md5"));
            info.put("file_type", file == null ? "" : file.getString("file_type"));
            info.put("ext", file == null ? "" : file.getString("ext"));
            info.put("link", file == null ? null : call.base + file.getString("path"));
            info.put("download_link", file == null ? null : call.base + file.getString("path"));
            row.put("work_file_info", info);
            row.put("share_url", call.base + "/share/work?id=" + w.getString("id"));
            creative.add(row);
        }
        data.put("creative", creative);
        JSONArray evaluate = new JSONArray();
        JSONObject evaluations = byKey(server.table("evaluations"), "contract_id", c.getString("id"));
        if (evaluations != null) {
            for (Object o : evaluations.getJSONArray("evaluate")) {
                JSONObject row = (JSONObject) ((JSONObject) o).clone();
                row.put("identity_type", row.getString("uid").equals(c.getString("uid")) ? "1" : "2");
                row.put("is_can_add", row.getString("uid").equals(call.uid) && row.getIntValue("is_add") != 2 ? 2 : 1);
                evaluate.add(row);
            }
        }
        data.put("evaluate", evaluate);
        return data;
    }

    private Object agree(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = musicians(call, call.tail, M_SIGN);
        if (c.getLongValue("musician_sign_deadline") < seconds()) throw new BackendServer.Refused("签约时间已过");
        move(c, M_PAY, R_PAY);
        c.put("require_sign_pass_at", now());
        c.put("require_pay_deadline", seconds() + 3 * DAY);
        String discount = call.get("discount_id");
        if (discount != null && !discount.isEmpty()) {
            JSONObject coupon = byKey(server.table("coupons"), "id", discount);
            if (coupon == null || !coupon.getString("uid").equals(call.uid) || coupon.getIntValue("type") != 2
                    || coupon.getLongValue("use_time") > 0) throw new BackendServer.Refused("优惠券不可用");
            coupon.put("use_time", seconds());
        }
        c.put("discount_id", discount);
        log(c, "乐人同意签约", "", 1);
        return new BackendServer.Reply(200, "签约成功", null);
    }

    private Object reject(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = musicians(call, call.get("id"), M_SIGN);
        move(c, M_REFUSED, R_REFUSED);
        c.put("musician_fail_reason", call.get("reason"));
        log(c, "乐人拒绝签约", call.get("reason"), 2);
        return new BackendServer.Reply(200, "已拒绝签约", null);
    }

    private Object cancel(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = recruiters(call, call.get("id"), R_INVITED);
        move(c, M_REFUSED, R_REFUSED);
        c.put("require_fail_reason", call.get("reason"));
        log(c, "发布人取消签约", call.get("reason"), 2);
        return new BackendServer.Reply(200, "已取消签约", null);
    }

    // ---- paying the advance ----

    /**
     * An unpaid order for the contract's money, less an unused trade coupon of the payer's that the money reaches, with
     * the string the payment service signs it with.
     */
    private Object createOrder(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = recruiters(call, call.get("contract_id"), R_PAY);
        JSONObject order = new JSONObject(true);
        order.put("order_sn", "PO" + System.currentTimeMillis() + rows("orders").size());
        order.put("contract_id", c.getString("id"));
        order.put("uid", call.uid);
        order.put("order_money", c.getString("money"));
        String discount = call.get("discount_id");
        if (discount != null && !discount.isEmpty()) {
            JSONObject coupon = byKey(server.table("coupons"), "id", discount);
            BigDecimal money = new BigDecimal(c.getString("money"));
            if (coupon == null || !coupon.getString("uid").equals(call.uid) || coupon.getIntValue("type") != 1
                    || coupon.getLongValue("use_time") > 0 || coupon.getLongValue("end_time") < seconds()
                    || money.compareTo(new BigDecimal(coupon.getString("min_use_price"))) < 0) {
                throw new BackendServer.Refused("优惠券不可用");
            }
            order.put("order_money", money.subtract(new BigDecimal(coupon.getString("money"))).max(BigDecimal.ZERO).toPlainString());
            order.put("discount_id", discount);
        }
        order.put("pay_type", call.get("pay_type"));
        order.put("paid", 0);
        order.put("created_at", now());
        server.table("orders").add(order);
        JSONObject data = new JSONObject(true);
        data.put("order_sn", order.getString("order_sn"));
        data.put("order_money", order.getString("order_money"));
        try {
            data.put("pay_info", "out_trade_no=" + order.getString("order_sn") + "&total_amount=" + order.getString("order_money")
                    + "&subject=" + URLEncoder.encode("预付金", "UTF-8")
                    + "&notify_url=" + URLEncoder.encode(call.base + "/api/alipay-notify", "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    /** The payment service's notice that an order was paid: the contract starts. */
    private Object paid(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject order = byKey(server.table("orders"), "order_sn", call.get("out_trade_no"));
        if (order == null || !"TRADE_SUCCESS".equals(call.get("trade_status"))) throw new BackendServer.Refused("fail");
        if (order.getIntValue("paid") == 1) return "success";
        JSONObject c = byKey(server.table("contracts"), "id", order.getString("contract_id"));
        if (c.getIntValue("require_status") != R_PAY) throw new BackendServer.Refused("fail");
        order.put("paid", 1);
        order.put("paid_at", now());
        JSONObject coupon = byKey(server.table("coupons"), "id", order.getString("discount_id"));
        if (coupon != null) coupon.put("use_time", seconds());
        move(c, M_WORKING, R_INSPECTING);
        c.put("deadline_tsp", seconds() + c.getIntValue("creation_days") * DAY);
        log(c, "发布人已支付预付金", "¥" + order.getString("order_money"), 1);
        return "success";
    }

    // ---- works and inspection ----

    /** The musician hands in a work for the first stage that has none passed, when none of its works waits. */
    private Object upload(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = musicians(call, call.get("contract_id"), M_WORKING);
        JSONObject stage = null;
        for (Object o : c.getJSONArray("task_progress")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("deposit_rate") == 0 || !works(c, s, W_PASSED).isEmpty()) continue;
            stage = s;
            break;
        }
        if (stage == null || !stage.getString("id").equals(call.get("project_task_progress_id"))) throw new BackendServer.Refused("该阶段不能上传作品");
        if (!works(c, stage, W_WAITING).isEmpty()) throw new BackendServer.Refused("该阶段已有作品待验收");
        if (byKey(server.table("files"), "md5", call.get("work_md5")) == null) throw new BackendServer.Refused("文件不存在");
        JSONObject w = new JSONObject(true);
        w.put("id", 7001 + rows("contract_works").size());
        w.put("contract_id", c.getString("id"));
        w.put("project_task_progress_id", stage.getIntValue("id"));
        w.put("status", W_WAITING);
        w.put("work_title", call.get("work_title"));
        w.put("work_md5", call.get("work_md5"));
        w.put("fail_remark", "");
        w.put("updated_at", now());
        server.table("contract_works").add(w);
        log(c, "乐人提交作品：" + stage.getString("progress_name"), call.get("work_title"), 1);
        return new BackendServer.Reply(200, "上传成功", null);
    }

    /** Passes or fails a waiting work; every stage passed ends the work, a stage's second failure ends the contract. */
    private Object inspect(BackendServer.Call call, boolean pass) throws BackendServer.Refused {
        JSONObject c = recruiters(call, call.get("contract_id"), R_INSPECTING);
        JSONObject w = byKey(server.table("contract_works"), "id", call.get("id"));
        if (w == null || !w.getString("contract_id").equals(c.getString("id"))) throw new BackendServer.Refused("未找到作品");
        if (w.getIntValue("status") != W_WAITING) throw new BackendServer.Refused("该作品已验收");
        JSONObject stage = byKey(c.getJSONArray("task_progress"), "id", w.getString("project_task_progress_id"));
        w.put("updated_at", now());
        if (pass) {
            w.put("status", W_PASSED);
            log(c, "验收通过：" + stage.getString("progress_name"), w.getString("work_title"), 1);
            boolean all = true;
            for (Object o : c.getJSONArray("task_progress")) {
                JSONObject s = (JSONObject) o;
                if (s.getIntValue("deposit_rate") != 0 && works(c, s, W_PASSED).isEmpty()) all = false;
            }
            if (all) {
                move(c, M_EVALUATE, R_EVALUATE);
                log(c, "项目已验收", "", 1);
            }
            return new BackendServer.Reply(200, "验收通过", null);
        }
        if (blank(call.get("fail_remark"))) throw new BackendServer.Refused("请填写不通过原因");
        w.put("status", W_FAILED);
        w.put("fail_remark", call.get("fail_remark"));
        log(c, "验收未通过：" + stage.getString("progress_name"), call.get("fail_remark"), 1);
        if (works(c, stage, W_FAILED).size() >= 2) {
            move(c, M_STOPPED, R_STOPPED);
            c.put("is_stop_reason", "同一阶段作品两次验收未通过，合作终止");
            log(c, "合作终止", c.getString("is_stop_reason"), 2);
            return new BackendServer.Reply(200, "验收未通过，合作已终止", null);
        }
        return new BackendServer.Reply(200, "验收未通过", null);
    }

    // ---- delay, fast check, stop ----

    private Object applyDelay(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = musicians(call, call.get("contract_id"), M_WORKING);
        int days = delayDays(call);
        if (c.getBooleanValue("delay_applied")) throw new BackendServer.Refused("只能申请延期一次");
        c.put("delay_applied", true);
        log(c, "乐人申请延期" + days + "天", call.get("reason"), 1);
        return new BackendServer.Reply(200, "已申请延期" + days + "天，等待发布人确认", null);
    }

    private Object delay(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = recruiters(call, call.get("contract_id"), R_INSPECTING);
        int days = delayDays(call);
        if (c.getBooleanValue("delayed")) throw new BackendServer.Refused("只能延长一次");
        c.put("delayed", true);
        c.put("deadline_tsp", c.getLongValue("deadline_tsp") + days * DAY);
        log(c, "发布人延长合作" + days + "天", "", 1);
        return new BackendServer.Reply(200, "已延长" + days + "天", null);
    }

    private Object fastCheck(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject c = recruiters(call, call.get("contract_id"), R_INSPECTING);
        move(c, M_EVALUATE, R_EVALUATE);
        log(c, "发布人快速验收", "", 1);
        return new BackendServer.Reply(200, "已快速验收", null);
    }

    private Object stop(BackendServer.Call call, String id, boolean byMusician, String reason) throws BackendServer.Refused {
        JSONObject c = byMusician ? musicians(call, id, M_WORKING) : recruiters(call, id, R_INSPECTING);
        if (blank(reason)) throw new BackendServer.Refused("请填写终止原因");
        move(c, M_STOPPED, R_STOPPED);
        c.put("is_stop_reason", reason);
        log(c, (byMusician ? "乐人" : "发布人") + "终止合作", reason, 2);
        return new BackendServer.Reply(200, "合作已终止", null);
    }

    // ---- log and evaluations ----

    private Object log(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        JSONArray rows = new JSONArray();
        for (JSONObject c : rows("contracts")) {
            if (!c.getString("project_id").equals(call.get("project_id")) || !c.getString("project_task_id").equals(call.get("project_task_id"))
                    || !c.getString("uid").equals(call.get("uid")) || !c.getString("musician_id").equals(call.get("musician_id"))) continue;
            if (!call.uid.equals(c.getString("uid")) && !call.uid.equals(c.getString("musician_id"))) continue;
            for (JSONObject entry : rows("contract_logs")) {
                if (entry.getString("contract_id").equals(c.getString("id"))) rows.add(entry);
            }
        }
        return rows;
    }

    /** One side's evaluation of a contract's other side, which finishes the contract for that side. */
    private Object evaluate(BackendServer.Call call) throws BackendServer.Refused {
        boolean musician = "2".equals(call.get("identity_type"));
        JSONObject c = musician ? musicians(call, call.get("contract_id"), M_EVALUATE) : recruiters(call, call.get("contract_id"), R_EVALUATE);
        String[] scores = musician ? new String[]{"description", "attitude", "response", "inspect_punctual"}
                : new String[]{"work_quality", "attitude", "response", "punctual"};
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(5101 + rows("evaluations").size() * 2 + (musician ? 1 : 0)));
        row.put("uid", call.uid);
        row.put("to_uid", musician ? c.getString("uid") : c.getString("musician_id"));
        row.put("project_id", c.getString("project_id"));
        row.put("contract_id", c.getString("id"));
        for (String key : scores) {
            double score;
            try {
                score = Double.parseDouble(call.get(key));
            } catch (RuntimeException e) {
                score = 0;
            }
            if (score < 1 || score > 5) throw new BackendServer.Refused("请为每一项打分");
            row.put(key, (int) score);
        }
        row.put("remark", call.get("remark"));
        row.put("add_remark", "");
        row.put("is_add", 1);
        row.put("created_at", now());
        JSONObject evaluations = byKey(server.table("evaluations"), "contract_id", c.getString("id"));
        if (evaluations == null) {
            evaluations = new JSONObject(true);
            evaluations.put("contract_id", c.getString("id"));
            evaluations.put("project_id", c.getIntValue("project_id"));
            evaluations.put("inspect_at", now());
            evaluations.put("evaluate", new JSONArray());
            server.table("evaluations").add(evaluations);
        }
        evaluations.getJSONArray("evaluate").add(row);
        if (musician) c.put("musician_status", M_DONE);
        else c.put("require_status", R_DONE);
        log(c, (musician ? "乐人" : "发布人") + "已评价", "", 1);
        return new BackendServer.Reply(200, "评价成功", null);
    }

    // ---- helpers ----

    /** A contract of the caller's, as either side. */
    private JSONObject party(BackendServer.Call call, String id) throws BackendServer.Refused {
        signedIn(call);
        JSONObject c = byKey(server.table("contracts"), "id", id);
        if (c == null || !call.uid.equals(c.getString("uid")) && !call.uid.equals(c.getString("musician_id"))) throw new BackendServer.Refused("未找到合同");
        return c;
    }

    /** A contract where the caller is the musician, in the given musician_status. */
    private JSONObject musicians(BackendServer.Call call, String id, int status) throws BackendServer.Refused {
        JSONObject c = party(call, id);
        if (!call.uid.equals(c.getString("musician_id"))) throw new BackendServer.Refused("无权操作该合同");
        if (c.getIntValue("musician_status") != status) throw new BackendServer.Refused("合同当前状态不能进行该操作");
        return c;
    }

    /** A contract where the caller is the recruiter, in the given require_status. */
    private JSONObject recruiters(BackendServer.Call call, String id, int status) throws BackendServer.Refused {
        JSONObject c = party(call, id);
        if (!call.uid.equals(c.getString("uid"))) throw new BackendServer.Refused("无权操作该合同");
        if (c.getIntValue("require_status") != status) throw new BackendServer.Refused("合同当前状态不能进行该操作");
        return c;
    }

    private static void move(JSONObject c, int musicianStatus, int requireStatus) {
        c.put("musician_status", musicianStatus);
        c.put("require_status", requireStatus);
    }

    private void log(JSONObject c, String title, String content, int isEnd) {
        JSONObject entry = new JSONObject(true);
        entry.put("contract_id", c.getString("id"));
        entry.put("title", title);
        entry.put("content", content);
        entry.put("is_end", isEnd);
        entry.put("updated_at", now());
        server.table("contract_logs").add(entry);
    }

    private List<JSONObject> works(JSONObject c, JSONObject stage, int status) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject w : rows("contract_works")) {
            if (w.getString("contract_id").equals(c.getString("id")) && w.getString("project_task_progress_id").equals(stage.getString("id"))
                    && w.getIntValue("status") == status) found.add(w);
        }
        return found;
    }

    private static int delayDays(BackendServer.Call call) throws BackendServer.Refused {
        int days;
        try {
            days = Integer.parseInt(call.get("delay_days"));
        } catch (RuntimeException e) {
            days = 0;
        }
        if (days < 1 || days > 30) throw new BackendServer.Refused("最长只能延长30天");
        return days;
    }

    private JSONObject ownProject(BackendServer.Call call, String id) throws BackendServer.Refused {
        signedIn(call);
        JSONObject p = byKey(server.table("projects"), "id", id);
        if (p == null) throw new BackendServer.Refused("未找到项目");
        if (!p.getString("uid").equals(call.uid)) throw new BackendServer.Refused("无权操作该项目");
        return p;
    }

    private JSONObject project(String id) {
        JSONObject p = byKey(server.table("projects"), "id", id);
        if (p != null) return p;
        p = new JSONObject(true);
        p.put("id", id);
        p.put("project_title", "");
        p.put("task", new JSONArray());
        return p;
    }

    private static JSONObject task(JSONObject project, String id) {
        JSONObject t = byKey(project.getJSONArray("task"), "id", id);
        return t == null ? new JSONObject() : t;
    }

    private static JSONObject title(JSONObject task) {
        JSONObject workType = new JSONObject(true);
        workType.put("title", task.getString("work_type_title") == null ? "" : task.getString("work_type_title"));
        return workType;
    }

    private String workTypeTitle(String id) {
        JSONObject t = byKey(server.table("work_types"), "id", id);
        return t == null ? "" : t.getString("title");
    }

    private String contractHtml(String recruiter, String musician, JSONObject project, String workType, String money, String days, String sn) {
        return "<h3>合作协议</h3><p>协议编号：" + sn + "</p><p>甲方（发布人）：" + nickname(recruiter) + "</p><p>乙方（音乐人）："
                + nickname(musician) + "</p><p>项目：" + project.getString("project_title") + "，工种：" + workType + "</p><p>报酬：¥"
                + money + "，创作周期：" + days + "天</p><p>甲方在乙方签约后支付全部报酬作为预付金，由平台按验收节点结算。</p>";
    }

    private String nickname(String uid) {
        JSONObject u = byKey(server.table("users"), "uid", uid);
        return u == null ? "" : u.getString("nickname");
    }

    private JSONObject member(BackendServer.Call call, String uid) {
        JSONObject user = byKey(server.table("users"), "uid", uid);
        JSONObject m = new JSONObject(true);
        m.put("uid", Integer.parseInt(uid));
        m.put("nickname", user == null ? "" : user.getString("nickname"));
        m.put("head_info", BackendServer.link(call, user == null ? "/upload/avatar.png" : user.getString("head")));
        return m;
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.table(table)) list.add((JSONObject) o);
        return list;
    }

    private static void signedIn(BackendServer.Call call) throws BackendServer.Refused {
        if (call.uid == null) throw new BackendServer.Refused("请先登录");
    }

    private static JSONObject byKey(JSONArray table, String key, String value) {
        for (Object o : table) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int n = blank(page) ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), (n - 1) * ProjectRoutes.PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + ProjectRoutes.PAGE_SIZE));
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static Map<Integer, String> texts(Object... pairs) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((Integer) pairs[i], (String) pairs[i + 1]);
        return map;
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
