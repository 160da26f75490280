/*
 * The backend replacement's profile paths: a user's home page with works, projects and album, profile editing and
 * cities, follows and fans, growth level with daily sign-in, equities and points, credit, invite, version, feedback
 * (with its image upload, standing in for the media server), collections, the share log and reports. It also
 * stands in for the object storage (Aliyun OSS) the app uploads files to: a token from /member.check_file/gettoken
 * lets the OSS SDK put a file under /htmusic/{md5.ext} (the token's dir and the file's name: for an IP endpoint the
 * SDK leaves the bucket out of the path), and /member.check_file/app returns the stored records.
 * Data lives in the server's tables (seed-profile.json; users in seed.json).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the profile-side routes of the replacement backend. register binds each path to a handler
 * that reads and edits the JSON tables kept by BackendServer, so every change lasts as long as
 * those tables do. Uploaded bytes go into one in-memory map, which is shared by the feedback image
 * upload, the object PUT and both file-serving routes. The files table records each uploaded
 * object by its MD5. A client must fetch a token from gettoken before its PUT is accepted, and
 * must upload a file before its MD5 can be used for an avatar or album photo, because those routes
 * look the record up and refuse unknown hashes.
 */
public class ProfileRoutes {
    private static final String BUCKET = "htmusic";
    private static final int PAGE = 10;
    private final BackendServer server;
    /** Stored file bytes by their path. */
    private final Map<String, byte[]> stored = new HashMap<>();

    private ProfileRoutes(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-profile.json");
        ProfileRoutes r = new ProfileRoutes(server);
        server.route("/user/home_info", r::home);
        server.route("/user/works", r::works);
        server.route("/works/info", r::workInfo);
        server.route("/member.works/delete", call -> {
            server.table("works").remove(r.ownWork(call));
            return new BackendServer.Reply(200, "删除成功", null);
        });
        server.route("/member.works/set_spread", call -> {
            r.ownWork(call).put("spread_time", System.currentTimeMillis() / 1000);
            return null;
        });
        server.route("/member.works/cancel_spread", call -> {
            r.ownWork(call).put("spread_time", 0);
            return null;
        });
        server.route("/user/project", r::projects);
        server.route("/member.project/my_collect", r::collected);
        server.route("/user/photo", r::photos);
        server.route("/member.photo/add", r::addPhotos);
        server.route("/member.photo/del_photo", r::deletePhotos);
        server.route("/member.user/head", call -> {
            BaseRoutes.user(server, call).put("head", r.file(call.get("head")).getString("path"));
            return new BackendServer.Reply(200, "头像已更新", null);
        });
        server.route("/member.user/update", r::update);
        server.route("/com/get_city", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject c : rows(server.table("cities"))) if (c.getString("pid").equals(call.get("pid"))) rows.add(c);
            return rows;
        });
        server.route("/relation/fans", call -> r.relations(call, "to_uid", "uid"));
        server.route("/relation/follow", call -> r.relations(call, "uid", "to_uid"));
        server.route("/member.relation/add", call -> r.follow(call, true));
        server.route("/member.relation/cancel", call -> r.follow(call, false));
        server.route("/member.level/index", r::growth);
        server.route("/member.level/tackin", r::signIn);
        server.route("/member.level/equity_list", r::equities);
        server.route("/member.level/draw_equity", r::drawEquity);
        server.route("/member.level/task_log", r::pointsLog);
        server.route("/get-evaluate", r::credit);
        server.route("/com/invite", call -> {
            JSONObject data = (JSONObject) server.db.getJSONObject("invite").clone();
            data.put("share_url", call.base + "/invite?from=" + (call.uid == null ? "" : call.uid));
            return data;
        });
        server.route("/com/about", call -> {
            JSONObject version = server.db.getJSONObject("app_version");
            JSONObject data = (JSONObject) version.clone();
            data.remove("path");
            data.put("url", call.base + version.getString("path"));
            return data;
        });
        server.route("/files/image/upload", r::feedbackImage);
        server.route("/files/image/*", call -> r.storedFile("/files/image/" + call.tail));
        server.route("/feedback/add", r::feedback);
        server.route("/share/index", call -> {
            if (empty(call.get("from_id"))) throw new BackendServer.Refused("分享内容不存在");
            JSONObject share = new JSONObject(true);
            for (String key : new String[]{"type", "share_type", "from_id", "desc", "device_info"}) share.put(key, call.get(key));
            share.put("uid", call.uid);
            server.table("shares").add(share);
            return null;
        });
        server.route("/com/report", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject item : rows(server.table("report_items"))) if (item.getString("code").equals(call.get("code"))) rows.add(item);
            return rows;
        });
        server.route("/member.report/save", r::report);
        server.route("/member.check_file/gettoken", r::ossToken);
        server.route("/" + BUCKET + "/*", r::object);
        server.route("/member.check_file/app", r::fileRecords);
    }

    // ---- home page ----

    private Object home(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = user(call.get("uid"));
        boolean self = user.getString("uid").equals(call.uid);
        JSONObject data = new JSONObject(true);
        data.put("id", user.getString("uid"));
        for (String key : new String[]{"nickname", "city_name", "school", "works_desc", "self_evaluation", "recruit_desc"}) {
            data.put(key, user.getString(key) == null ? "" : user.getString(key));
        }
        data.put("sex", self || user.getIntValue("is_show_sex") == 0 ? user.getString("sex") : "");
        data.put("age", self || user.getIntValue("is_show_birthday") == 0 ? user.getString("age") : "");
        data.put("level", level(user.getString("uid")));
        data.put("style_text", array(user.getString("style_text")));
        data.put("auth_work_type_text", array(user.getString("auth_work_type_text")));
        boolean musician = !"2".equals(call.get("auth_type"));
        data.put("credit_score", score(evaluations(user.getString("uid"), musician)));
        data.put("finish_rate", finishRate(user.getString("uid")));
        data.put("fans_number", count("to_uid", user.getString("uid")));
        data.put("follow_number", count("uid", user.getString("uid")));
        data.put("relation_type", relation(call.uid, user.getString("uid")));
        data.put("head_info", BackendServer.link(call, user.getString("head")));
        data.put("share_url", call.base + "/share/user?uid=" + user.getString("uid"));
        List<JSONObject> works = worksOf(user.getString("uid"));
        data.put("new_works_title", works.isEmpty() ? "" : works.get(0).getString("title"));
        JSONArray offers = new JSONArray();
        for (Object o : array(user.getString("cooperation_offer"))) {
            JSONObject offer = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("work_type", offer.getString("work_type"));
            row.put("budget_text", offer.getString("min_budget") + "-" + offer.getString("max_budget"));
            offers.add(row);
        }
        data.put("cooperation_offer", offers);
        return data;
    }

    // ---- works ----

    private List<JSONObject> worksOf(String uid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject w : rows(server.table("works"))) if (w.getString("uid").equals(uid)) found.add(w);
        found.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        return found;
    }

    private Object works(BackendServer.Call call) throws BackendServer.Refused {
        JSONArray rows = new JSONArray();
        for (JSONObject w : page(worksOf(user(call.get("uid")).getString("uid")), call.get("page"))) rows.add(work(call, w));
        return rows;
    }

    private JSONObject work(BackendServer.Call call, JSONObject w) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "uid", "type", "title", "text", "describe", "spread_time", "created_at"}) row.put(key, w.get(key));
        row.put("share_url", call.base + "/share/work?id=" + w.getString("id"));
        JSONObject img = BackendServer.link(call, w.getString("imgpic"));
        img.put("md5", w.getString("imgpic_md5"));
        row.put("imgpic_info", img);
        JSONObject file = BackendServer.link(call, w.getString("file"));
        file.put("md5", w.getString("file_md5"));
        file.put("file_name", w.getString("file_name"));
        row.put("file_info", file);
        return row;
    }

    private Object workInfo(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject w = byKey(server.table("works"), "id", call.get("id"));
        if (w == null) throw new BackendServer.Refused("作品不存在");
        JSONObject data = work(call, w);
        JSONObject owner = user(w.getString("uid"));
        JSONObject member = new JSONObject(true);
        member.put("uid", owner.getString("uid"));
        member.put("nickname", owner.getString("nickname"));
        member.put("head_info", BackendServer.link(call, owner.getString("head")));
        data.put("member", member);
        return data;
    }

    private JSONObject ownWork(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        JSONObject w = byKey(server.table("works"), "id", call.get("id"));
        if (w == null || !w.getString("uid").equals(user.getString("uid"))) throw new BackendServer.Refused("作品不存在");
        return w;
    }

    // ---- projects ----

    private Object projects(BackendServer.Call call) throws BackendServer.Refused {
        String uid = user(call.get("uid")).getString("uid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : rows(server.table("projects"))) if (p.getString("uid").equals(uid)) found.add(p);
        found.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        JSONArray rows = new JSONArray();
        for (JSONObject p : page(found, call.get("page"))) {
            JSONObject row = project(call, p);
            int enrolls = 0;
            for (JSONObject e : rows(server.table("enrolls"))) if (p.getString("id").equals(e.getString("project_id"))) enrolls++;
            row.put("enroll_num", enrolls);
            row.put("project_status", p.get("project_status"));
            rows.add(row);
        }
        return rows;
    }

    private Object collected(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : rows(server.table("projects"))) {
            JSONArray collectors = p.getJSONArray("collectors");
            if (collectors != null && collectors.contains(uid)) found.add(p);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject p : page(found, call.get("page"))) rows.add(project(call, p));
        return rows;
    }

    private JSONObject project(BackendServer.Call call, JSONObject p) throws BackendServer.Refused {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "project_title", "project_type_id", "created_at"}) row.put(key, p.get(key));
        String min = p.getString("min_budget"), max = p.getString("max_budget");
        row.put("budget_range_text", "0".equals(min) && "0".equals(max) ? "无偿" : "￥" + min + "-" + max);
        JSONArray types = new JSONArray();
        for (Object t : p.getJSONArray("task")) types.add(((JSONObject) t).getString("work_type_title"));
        row.put("work_type_arr", types);
        JSONArray styles = new JSONArray();
        List<String> ids = Arrays.asList(p.getString("work_style_ids").split(","));
        for (JSONObject s : rows(server.table("work_styles"))) if (ids.contains(s.getString("id"))) styles.add(s.getString("title"));
        row.put("work_style_arr", styles);
        JSONObject owner = user(p.getString("uid"));
        JSONObject member = new JSONObject(true);
        member.put("uid", owner.getString("uid"));
        member.put("nickname", owner.getString("nickname"));
        member.put("head_info", BackendServer.link(call, owner.getString("head")));
        row.put("member", member);
        return row;
    }

    // ---- album and avatar ----

    private Object photos(BackendServer.Call call) throws BackendServer.Refused {
        String uid = user(call.get("uid")).getString("uid");
        JSONArray rows = new JSONArray();
        for (JSONObject p : rows(server.table("photos"))) {
            if (!p.getString("uid").equals(uid)) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", p.get("id"));
            row.put("imgpic_info", BackendServer.link(call, p.getString("path")));
            rows.add(row);
        }
        return rows;
    }

    private Object addPhotos(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        JSONArray photos = server.table("photos");
        int have = 0;
        for (JSONObject p : rows(photos)) if (p.getString("uid").equals(uid)) have++;
        String[] md5s = call.get("imgpic") == null ? new String[0] : call.get("imgpic").split("[,|]");
        if (have + md5s.length > 12) throw new BackendServer.Refused("相册最多12张");
        for (String md5 : md5s) {
            JSONObject photo = new JSONObject(true);
            photo.put("id", nextId(photos, 7001));
            photo.put("uid", uid);
            photo.put("auth_type", call.get("auth_type"));
            photo.put("path", file(md5).getString("path"));
            photos.add(photo);
        }
        return new BackendServer.Reply(200, "添加成功", null);
    }

    private Object deletePhotos(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        List<String> ids = Arrays.asList(String.valueOf(call.get("ids")).split(","));
        if (!server.table("photos").removeIf(o -> ((JSONObject) o).getString("uid").equals(uid)
                && ids.contains(((JSONObject) o).getString("id")))) throw new BackendServer.Refused("图片不存在");
        return new BackendServer.Reply(200, "删除成功", null);
    }

    // ---- profile ----

    private Object update(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        if (empty(call.get("nickname"))) throw new BackendServer.Refused("请设置昵称");
        JSONObject city = byKey(server.table("cities"), "id", call.get("city"));
        if (city == null || !city.getString("pid").equals(call.get("province"))) throw new BackendServer.Refused("请选择城市");
        JSONArray typeIds = JSON.parseArray(call.get("work_type_json") == null ? "[]" : call.get("work_type_json"));
        if (typeIds.isEmpty()) throw new BackendServer.Refused("请选择工种");
        user.put("nickname", call.get("nickname"));
        user.put("province", call.get("province"));
        user.put("city", call.get("city"));
        user.put("city_name", city.getString("name"));
        user.put("auth_work_type", join(typeIds));
        user.put("auth_work_type_text", titles(server.table("work_types"), typeIds).toJSONString());
        JSONArray styleIds = JSON.parseArray(call.get("style_ids") == null ? "[]" : call.get("style_ids"));
        user.put("style_ids", styleIds.toJSONString());
        user.put("style_text", titles(server.table("work_styles"), styleIds).toJSONString());
        for (String key : new String[]{"qq_contact", "wx_contact", "weibo_contact", "school", "works_desc", "self_evaluation", "cooperation_offer"}) {
            if (call.get(key) != null) user.put(key, call.get(key));
        }
        if (call.get("is_show_sex") != null) user.put("is_show_sex", Integer.parseInt(call.get("is_show_sex")));
        if (call.get("is_show_birthday") != null) user.put("is_show_birthday", Integer.parseInt(call.get("is_show_birthday")));
        JSONObject task = byKey(server.table("growth_tasks"), "url_id", "1");
        if (task != null && !taskDone(user, "1")) award(user.getString("uid"), task.getString("title"), task.getString("desc"), task.getIntValue("branch"));
        return new BackendServer.Reply(200, "保存成功", null);
    }

    // ---- follows ----

    private Object relations(BackendServer.Call call, String ofField, String otherField) throws BackendServer.Refused {
        String uid = user(call.get("uid")).getString("uid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject rel : rows(server.table("relations"))) if (rel.getString(ofField).equals(uid)) found.add(rel);
        JSONArray rows = new JSONArray();
        for (JSONObject rel : page(found, call.get("page"))) {
            JSONObject other = user(rel.getString(otherField));
            JSONObject row = new JSONObject(true);
            row.put("uid", other.getString("uid"));
            row.put("nickname", other.getString("nickname"));
            row.put("rel_type", relation(call.uid, other.getString("uid")));
            row.put("head_info", BackendServer.link(call, other.getString("head")));
            row.put("auth_work_type_text", array(other.getString("auth_work_type_text")));
            rows.add(row);
        }
        return rows;
    }

    private Object follow(BackendServer.Call call, boolean add) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        String to = user(call.get("uid")).getString("uid");
        if (uid.equals(to)) throw new BackendServer.Refused("不能关注自己");
        JSONArray relations = server.table("relations");
        boolean following = relations.removeIf(o -> ((JSONObject) o).getString("uid").equals(uid) && ((JSONObject) o).getString("to_uid").equals(to));
        if (add) {
            if (following) throw new BackendServer.Refused("已关注");
            JSONObject rel = new JSONObject(true);
            rel.put("uid", uid);
            rel.put("to_uid", to);
            relations.add(rel);
            return new BackendServer.Reply(200, "关注成功", null);
        }
        if (!following) throw new BackendServer.Refused("未关注");
        return new BackendServer.Reply(200, "已取消关注", null);
    }

    /** The viewer's relation to a user: 0 not following, 1 following, 2 following each other. */
    private int relation(String viewer, String uid) {
        if (viewer == null) return 0;
        boolean follows = false, followed = false;
        for (JSONObject rel : rows(server.table("relations"))) {
            if (rel.getString("uid").equals(viewer) && rel.getString("to_uid").equals(uid)) follows = true;
            if (rel.getString("uid").equals(uid) && rel.getString("to_uid").equals(viewer)) followed = true;
        }
        return follows ? (followed ? 2 : 1) : 0;
    }

    private int count(String field, String uid) {
        int n = 0;
        for (JSONObject rel : rows(server.table("relations"))) if (rel.getString(field).equals(uid)) n++;
        return n;
    }

    // ---- growth ----

    private int integral(String uid) {
        int sum = 0;
        for (JSONObject p : rows(server.table("points"))) if (p.getString("uid").equals(uid)) sum += p.getIntValue("integral");
        return sum;
    }

    private int level(String uid) {
        int integral = integral(uid), level = 0;
        for (JSONObject l : rows(server.table("level_equities"))) if (l.getIntValue("branch") <= integral) level = Math.max(level, l.getIntValue("level"));
        return level;
    }

    private void award(String uid, String title, String remarks, int integral) {
        JSONObject p = new JSONObject(true);
        p.put("uid", uid);
        p.put("title", title);
        p.put("remarks", remarks);
        p.put("integral", integral);
        p.put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        server.table("points").add(p);
    }

    private boolean taskDone(JSONObject user, String urlId) {
        if ("2".equals(urlId)) return user.getIntValue("is_auth") == 1;
        JSONObject task = byKey(server.table("growth_tasks"), "url_id", urlId);
        for (JSONObject p : rows(server.table("points"))) {
            if (p.getString("uid").equals(user.getString("uid")) && task != null && task.getString("title").equals(p.getString("title"))) return true;
        }
        return false;
    }

    /** The days signed in a row, ending today or yesterday. */
    private List<String> streak(String uid) {
        List<String> dates = new ArrayList<>();
        for (JSONObject s : rows(server.table("signins"))) if (s.getString("uid").equals(uid)) dates.add(s.getString("date"));
        LocalDate day = LocalDate.now();
        if (!dates.contains(day.toString())) day = day.minusDays(1);
        List<String> run = new ArrayList<>();
        while (dates.contains(day.toString())) {
            run.add(0, day.toString());
            day = day.minusDays(1);
        }
        return run;
    }

    private Object growth(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = BaseRoutes.user(server, call);
        String uid = user.getString("uid");
        JSONObject data = new JSONObject(true);
        data.put("uid", uid);
        data.put("nickname", user.getString("nickname"));
        data.put("level", level(uid));
        data.put("integral", integral(uid));
        JSONArray equity = new JSONArray();
        for (JSONObject l : rows(server.table("level_equities"))) {
            JSONObject row = (JSONObject) l.clone();
            row.put("imgpic_info", BackendServer.link(call, l.getString("img")));
            equity.add(row);
        }
        data.put("equity", equity);
        data.put("help_url", call.base + "/api/com/page?key=level_help");
        List<String> run = streak(uid);
        boolean today = run.contains(LocalDate.now().toString());
        int shown = run.size() % 7 == 0 && !run.isEmpty() ? (today ? 7 : 0) : run.size() % 7;
        JSONArray edays = new JSONArray();
        for (String date : run.subList(run.size() - shown, run.size())) {
            JSONObject d = new JSONObject(true);
            d.put("uid", uid);
            d.put("days", date);
            edays.add(d);
        }
        JSONObject daily = new JSONObject(true);
        daily.put("m_days", today);
        daily.put("edays", edays);
        JSONArray once = new JSONArray();
        for (JSONObject t : rows(server.table("growth_tasks"))) {
            JSONObject row = (JSONObject) t.clone();
            row.put("ico_info", BackendServer.link(call, t.getString("ico")));
            row.put("is_task", taskDone(user, t.getString("url_id")));
            once.add(row);
        }
        JSONObject task = new JSONObject(true);
        task.put("edaytask", daily);
        task.put("onetask", once);
        data.put("task", task);
        return data;
    }

    private Object signIn(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        String today = LocalDate.now().toString();
        if (streak(uid).contains(today)) throw new BackendServer.Refused("今日已签到");
        JSONObject s = new JSONObject(true);
        s.put("uid", uid);
        s.put("date", today);
        server.table("signins").add(s);
        int day = (streak(uid).size() - 1) % 7 + 1;
        int integral = day == 3 || day == 7 ? 15 : 5;
        award(uid, "每日签到", "连续签到第" + day + "天", integral);
        JSONObject data = new JSONObject(true);
        data.put("integral", integral);
        data.put("msg", "已连续签到" + day + "天");
        data.put("equity_text", day == 3 || day == 7 ? "连续签到" + day + "天，额外获得10成长值" : "");
        return data;
    }

    private Object equities(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        int level = level(uid);
        JSONArray rows = new JSONArray();
        for (JSONObject e : rows(server.table("equities"))) {
            if (e.getIntValue("level") != level) continue;
            JSONObject row = (JSONObject) e.clone();
            row.put("is_equity", drawn(uid, e.getString("id")));
            row.put("imgpic_info", BackendServer.link(call, e.getString("img")));
            rows.add(row);
        }
        return rows;
    }

    private boolean drawn(String uid, String id) {
        for (JSONObject d : rows(server.table("equity_draws"))) if (d.getString("uid").equals(uid) && d.getString("equity_id").equals(id)) return true;
        return false;
    }

    private Object drawEquity(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        JSONObject e = byKey(server.table("equities"), "id", call.get("id"));
        if (e == null || e.getIntValue("level") > level(uid)) throw new BackendServer.Refused("未达到领取等级");
        if (e.getIntValue("status_type") != 1) throw new BackendServer.Refused("该权益请咨询小助手");
        if (drawn(uid, e.getString("id"))) throw new BackendServer.Refused("已领取");
        JSONObject d = new JSONObject(true);
        d.put("uid", uid);
        d.put("equity_id", e.getString("id"));
        d.put("coupon_id", e.getString("coupon_id"));
        server.table("equity_draws").add(d);
        return new BackendServer.Reply(200, "领取成功", null);
    }

    private Object pointsLog(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : rows(server.table("points"))) if (p.getString("uid").equals(uid)) mine.add(p);
        mine.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
        JSONArray months = BackendServer.byMonth(mine, p -> {
            JSONObject row = new JSONObject(true);
            row.put("title", p.getString("title"));
            row.put("remarks", p.getString("remarks"));
            row.put("integral", p.getIntValue("integral"));
            row.put("create_days", p.getString("created_at").substring(5, 10));
            return row;
        });
        JSONObject data = new JSONObject(true);
        data.put("integral", integral(uid));
        data.put("level", String.valueOf(level(uid)));
        data.put("data", months);
        return data;
    }

    // ---- credit ----

    /** Evaluations a user received as the musician of a project (true) or as its owner (false). */
    private List<JSONObject> evaluations(String uid, boolean asMusician) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : rows(server.table("evaluations"))) {
            JSONObject p = byKey(server.table("projects"), "id", group.getString("project_id"));
            boolean owner = p != null && p.getString("uid").equals(uid);
            for (Object o : group.getJSONArray("evaluate")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("to_uid").equals(uid) && owner != asMusician) found.add(e);
            }
        }
        return found;
    }

    private static String score(List<JSONObject> evaluations) {
        if (evaluations.isEmpty()) return "0.0";
        double sum = 0;
        for (JSONObject e : evaluations) {
            sum += (e.getDoubleValue("attitude") + e.getDoubleValue("response")
                    + e.getDoubleValue(e.containsKey("work_quality") ? "work_quality" : "description")
                    + e.getDoubleValue(e.containsKey("punctual") ? "punctual" : "inspect_punctual")) / 4;
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / evaluations.size());
    }

    /** The share of a user's contracts that were finished (evaluated). */
    private String finishRate(String uid) {
        int finished = 0, all = 0;
        for (JSONObject c : rows(server.table("contracts"))) {
            if (!uid.equals(c.getString("uid")) && !uid.equals(c.getString("musician_id"))) continue;
            all++;
            if (byKey(server.table("evaluations"), "contract_id", c.getString("id")) != null) finished++;
        }
        if (all == 0) {
            for (JSONObject group : rows(server.table("evaluations"))) {
                for (Object o : group.getJSONArray("evaluate")) if (((JSONObject) o).getString("to_uid").equals(uid)) finished = all = 1;
            }
        }
        return all == 0 ? "0" : String.valueOf(finished / (double) all);
    }

    private Object credit(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject user = user(call.get("uid"));
        String uid = user.getString("uid");
        JSONObject data = new JSONObject(true);
        data.put("uid", uid);
        data.put("level", level(uid));
        data.put("sea_member", member(call, uid));
        for (boolean musician : new boolean[]{true, false}) {
            List<JSONObject> found = evaluations(uid, musician);
            String side = musician ? "musician" : "require";
            data.put(side + "_credit_score", score(found));
            data.put(side + "_finish_rate", finishRate(uid));
            found.sort((a, b) -> "asc".equals(call.get("order")) ? a.getString("created_at").compareTo(b.getString("created_at"))
                    : b.getString("created_at").compareTo(a.getString("created_at")));
            JSONArray rows = new JSONArray();
            for (JSONObject e : found) {
                JSONObject row = (JSONObject) e.clone();
                row.put("sea_member", member(call, e.getString("uid")));
                JSONObject p = byKey(server.table("projects"), "id", e.getString("project_id"));
                JSONObject project = new JSONObject(true);
                project.put("id", e.getString("project_id"));
                project.put("project_title", p == null ? "" : p.getString("project_title"));
                row.put("project", project);
                rows.add(row);
            }
            data.put(side + "_evaluate", rows);
        }
        return data;
    }

    private JSONObject member(BackendServer.Call call, String uid) throws BackendServer.Refused {
        JSONObject u = user(uid);
        JSONObject member = new JSONObject(true);
        member.put("uid", u.getString("uid"));
        member.put("nickname", u.getString("nickname"));
        member.put("head", call.base + u.getString("head"));
        member.put("head_info", BackendServer.link(call, u.getString("head")));
        return member;
    }

    // ---- feedback, reports ----

    private Object feedbackImage(BackendServer.Call call) throws BackendServer.Refused {
        byte[] bytes = call.files.get("file");
        if (bytes == null || bytes.length == 0) throw new BackendServer.Refused("没有图片");
        JSONArray images = server.table("feedback_images");
        String id = String.valueOf(nextId(images, 1));
        String path = "/files/image/" + id + "_" + call.get("file");
        stored.put(path, bytes);
        JSONObject image = new JSONObject(true);
        image.put("id", id);
        image.put("path", path);
        images.add(image);
        JSONObject reply = new JSONObject(true);
        reply.put("_link", call.base + path);
        reply.put("data", id);
        return new BackendServer.Raw(reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Object feedback(BackendServer.Call call) throws BackendServer.Refused {
        if (empty(call.get("content"))) throw new BackendServer.Refused("请填写反馈内容");
        JSONArray images = new JSONArray();
        if (!empty(call.get("imglist"))) {
            for (String id : call.get("imglist").split(",")) {
                JSONObject image = byKey(server.table("feedback_images"), "id", id);
                if (image == null) throw new BackendServer.Refused("图片不存在");
                images.add(image.getString("path"));
            }
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("uid", call.uid);
        feedback.put("content", call.get("content"));
        feedback.put("images", images);
        feedback.put("mobile", call.get("mobile"));
        feedback.put("qq", call.get("qq"));
        server.table("feedbacks").add(feedback);
        return new BackendServer.Reply(200, "提交成功", null);
    }

    /** report_id is the reason (one of /com/report's), item_id the reported item. */
    private Object report(BackendServer.Call call) throws BackendServer.Refused {
        BaseRoutes.user(server, call);
        JSONObject reason = byKey(server.table("report_items"), "id", call.get("report_id"));
        if (reason == null) throw new BackendServer.Refused("请选择举报原因");
        if (empty(call.get("item_id"))) throw new BackendServer.Refused("举报对象不存在");
        if ("其他".equals(reason.getString("title")) && empty(call.get("content"))) return new BackendServer.Reply(400, "请填写举报原因", null);
        JSONObject report = new JSONObject(true);
        report.put("uid", call.uid);
        report.put("code", reason.getString("code"));
        report.put("report_id", call.get("report_id"));
        report.put("item_id", call.get("item_id"));
        report.put("reason", reason.getString("title"));
        report.put("content", call.get("content"));
        server.table("reports").add(report);
        return new BackendServer.Reply(200, "举报成功", null);
    }

    // ---- object storage ----

    private Object ossToken(BackendServer.Call call) throws BackendServer.Refused {
        String uid = BaseRoutes.user(server, call).getString("uid");
        JSONObject token = new JSONObject(true);
        // The key id and both secrets are made up here and carry no expiry, so a token stays valid
        // for the life of the process, whereas STS credentials come with an expiration time.
        token.put("AccessKeyId", "STS." + uid);
        token.put("AccessKeySecret", UUID.randomUUID().toString());
        token.put("SecurityToken", UUID.randomUUID().toString());
        token.put("uid", uid);
        token.put("type", call.get("type"));
        server.table("oss_tokens").add(token);
        JSONObject data = (JSONObject) token.clone();
        data.put("bucket", BUCKET);
        data.put("endpoint", call.base);
        data.put("dir", BUCKET + "/");
        return data;
    }

    /** PUT stores the body under the path, for the holder of an issued token; GET returns it. */
    private Object object(BackendServer.Call call) throws BackendServer.Refused {
        String path = "/" + BUCKET + "/" + call.tail;
        // Every method other than PUT is answered like a GET, including DELETE and HEAD, whereas
        // OSS deletes the object on DELETE and sends headers without a body on HEAD.
        if (!"PUT".equals(call.method)) return storedFile(path);
        // Only the security token header is matched against issued tokens. The Authorization
        // signature is ignored, whereas OSS verifies it on every request and rejects a mismatch.
        JSONObject token = byKey(server.table("oss_tokens"), "SecurityToken", call.headers.getFirst("x-oss-security-token"));
        if (token == null) throw new BackendServer.Refused("AccessDenied");
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(call.body)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String ext = call.tail.contains(".") ? call.tail.substring(call.tail.lastIndexOf('.') + 1) : "";
        // Objects live only in this instance's map and are gone when the process ends, whereas OSS
        // keeps them. A later PUT to the same path overwrites the bytes, as it does in OSS.
        stored.put(path, call.body);
        JSONArray files = server.table("files");
        files.removeIf(o -> ((JSONObject) o).getString("md5").equals(md5));
        JSONObject file = new JSONObject(true);
        file.put("md5", md5);
        file.put("ext", ext);
        file.put("file_type", Arrays.asList("mp3", "wav", "m4a", "aac", "flac").contains(ext) ? "2" : "1");
        file.put("file_name", call.tail);
        file.put("path", path);
        file.put("uid", token.getString("uid"));
        files.add(file);
        BackendServer.Raw reply = new BackendServer.Raw(new byte[0], "application/xml");
        reply.headers.put("ETag", "\"" + md5.toUpperCase() + "\"");
        reply.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return reply;
    }

    private Object storedFile(String path) throws BackendServer.Refused {
        byte[] bytes = stored.get(path);
        if (bytes == null) throw new BackendServer.Refused("404");
        // Every object is served as application/octet-stream because no content type is kept at
        // upload, whereas OSS returns the Content-Type that was given when the object was put.
        return new BackendServer.Raw(bytes, "application/octet-stream");
    }

    private Object fileRecords(BackendServer.Call call) {
        JSONArray rows = new JSONArray();
        for (String md5 : String.valueOf(call.get("file_md5_list")).split(",")) {
            JSONObject f = byKey(server.table("files"), "md5", md5);
            if (f == null) continue;
            JSONObject info = (JSONObject) f.clone();
            info.remove("path");
            info.remove("uid");
            info.put("link", call.base + f.getString("path"));
            info.put("download_link", call.base + f.getString("path"));
            JSONObject row = new JSONObject(true);
            row.put("imgpic", md5);
            row.put("sea_file_info", info);
            rows.add(row);
        }
        return rows;
    }

    private JSONObject file(String md5) throws BackendServer.Refused {
        JSONObject f = byKey(server.table("files"), "md5", md5);
        if (f == null) throw new BackendServer.Refused("文件不存在");
        return f;
    }

    // ---- helpers ----

    private JSONObject user(String uid) throws BackendServer.Refused {
        JSONObject u = byKey(server.table("users"), "uid", uid);
        if (u == null) throw new BackendServer.Refused("用户不存在");
        return u;
    }

    private static JSONObject byKey(JSONArray table, String key, String value) {
        if (value == null) return null;
        for (JSONObject row : rows(table)) if (value.equals(row.getString(key))) return row;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> rows(JSONArray table) {
        return (List<JSONObject>) (List<?>) table;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static long nextId(JSONArray table, long first) {
        long id = first - 1;
        for (JSONObject row : rows(table)) id = Math.max(id, row.getLongValue("id"));
        return id + 1;
    }

    private static JSONArray array(String json) {
        return json == null || json.isEmpty() ? new JSONArray() : JSON.parseArray(json);
    }

    private static JSONArray titles(JSONArray table, JSONArray ids) {
        JSONArray titles = new JSONArray();
        for (Object id : ids) {
            JSONObject row = byKey(table, "id", String.valueOf(id));
            if (row != null) titles.add(row.getString("title"));
        }
        return titles;
    }

    private static String join(JSONArray ids) {
        List<String> parts = new ArrayList<>();
        for (Object id : ids) parts.add(String.valueOf(id));
        return String.join(",", parts);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
