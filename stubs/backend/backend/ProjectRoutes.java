/*
 * The backend replacement's project paths: the home list and its filters, keywords, project details, collecting,
 * publishing, editing, drafts, closing and deleting projects, stopping and extending tasks, work types, styles, uses
 * and channels, sign-ups for tasks, and the evaluations of a finished contract. Projects, tasks, sign-ups and
 * evaluations are stored in the server's data (seed-project.json), so what one call changes the next one finds.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProjectRoutes {
    /** Project statuses as the app reads them: a draft, a published project recruiting (发布中), a closed one (发布结束). */
    static final int DRAFT = -1, PUBLISHED = 3, CLOSED = 4;
    /** Task statuses: recruiting (the only one that can be stopped or extended), stopped. */
    static final int RECRUITING = 3, STOPPED = 4;
    static final int PAGE_SIZE = 10;

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-project.json");
        ProjectRoutes r = new ProjectRoutes(server);
        server.route("/project/index", r::index);
        server.route("/project/condition", call -> r.condition(false));
        server.route("/musician/condition", call -> r.condition(true));
        server.route("/project/hot_keyword", call -> server.table("project_hot_keywords"));
        server.route("/musician/hot_keyword", call -> server.table("musician_hot_keywords"));
        server.route("/project/keyword", r::projectKeywords);
        server.route("/musician/keyword", r::musicianKeywords);
        server.route("/musician/index", r::musicians);
        server.route("/project/info", call -> r.info(call, call.get("id")));
        server.route("/read-project/*", call -> r.info(call, call.tail));
        server.route("/project/all_work_type", r::workTypesOfProject);
        server.route("/member.project/collect", call -> r.collect(call, true));
        server.route("/member.project/un_collect", call -> r.collect(call, false));
        server.route("/del-project/*", r::delete);
        server.route("/project-stop/*", r::close);
        server.route("/add-project", call -> r.save(call, null));
        server.route("/update-project/*", call -> r.save(call, r.own(call, call.tail)));
        server.route("/get-project", r::mine);
        server.route("/task-stop/*", r::stopTask);
        server.route("/task-delay", r::extendTask);
        server.route("/work-type", call -> r.byId(server.table("work_types"), call.get("id")));
        server.route("/work-style", call -> r.byId(server.table("work_styles"), call.get("id")));
        server.route("/get-use-scope", call -> r.byId(server.table("use_scopes"), call.get("id")));
        server.route("/get-use-channel", r::channels);
        server.route("/project-enroll", r::enroll);
        server.route("/get-contract-e/*", r::evaluations);
        server.route("/add-remark/*", r::addRemark);
    }

    private final BackendServer server;

    private ProjectRoutes(BackendServer server) {
        this.server = server;
    }

    // ---- lists ----

    private Object index(BackendServer.Call call) {
        String keyword = call.get("keyword"), workType = call.get("work_type_id"), type = call.get("project_type_id");
        String min = call.get("min_budget"), max = call.get("max_budget");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : projects()) {
            if (p.getIntValue("project_status") != PUBLISHED) continue;
            if (type != null && !type.equals(p.getString("project_type_id"))) continue;
            if (workType != null && !hasTask(p, "work_type_id", workType)) continue;
            if (min != null && number(p.getString("max_budget")) < number(min)) continue;
            if (max != null && number(p.getString("min_budget")) > number(max)) continue;
            if (keyword != null && !p.getString("project_title").contains(keyword) && !hasTask(p, "work_type_title", keyword)
                    && !styleNames(p).toString().contains(keyword)) continue;
            found.add(p);
        }
        found.sort((a, b) -> b.getString("updated_at").compareTo(a.getString("updated_at")));
        JSONArray rows = new JSONArray();
        for (JSONObject p : page(found, call.get("page"))) rows.add(row(call, p));
        return rows;
    }

    /** The draft box and my projects: the signed-in user's projects of one status, newest first or, with order=asc, oldest first. */
    private Object mine(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        String status = call.get("project_status");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : projects()) {
            if (!p.getString("uid").equals(call.uid)) continue;
            if (status != null && !status.isEmpty() && !status.equals(p.getString("project_status"))) continue;
            found.add(p);
        }
        int order = "asc".equals(call.get("order")) ? 1 : -1;
        found.sort((a, b) -> order * a.getString("updated_at").compareTo(b.getString("updated_at")));
        JSONArray rows = new JSONArray();
        for (JSONObject p : page(found, call.get("page"))) rows.add(row(call, p));
        return rows;
    }

    private JSONObject row(BackendServer.Call call, JSONObject p) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"id", "uid", "project_title", "project_type_id", "project_status", "created_at"}) {
            row.put(key, p.get(key));
        }
        row.put("budget_range_text", budget(p.getString("min_budget"), p.getString("max_budget")));
        row.put("work_type_arr", workTypeNames(p));
        row.put("work_style_arr", styleNames(p));
        row.put("updated_at_date", p.getString("updated_at").substring(0, 10));
        row.put("member", member(call, p.getString("uid")));
        row.put("enroll_num", enrolled(p));
        return row;
    }

    /** The number of sign-ups to the project. */
    private int enrolled(JSONObject p) {
        int enrolled = 0;
        for (Object o : server.table("enrolls")) {
            if (((JSONObject) o).getString("project_id").equals(p.getString("id"))) enrolled++;
        }
        return enrolled;
    }

    private Object condition(boolean musician) {
        JSONObject data = new JSONObject(true);
        JSONArray types = new JSONArray(), prices = new JSONArray();
        types.add(choice("work_type_id", "0", "全部"));
        for (Object o : server.table("work_types")) {
            JSONObject t = (JSONObject) o;
            types.add(choice("work_type_id", t.getString("id"), t.getString("title")));
        }
        for (int i = 0; i < types.size(); i++) {
            JSONArray list = new JSONArray();
            JSONObject all = choice("min_budget", "", "全部");
            all.put("max_budget", "");
            list.add(all);
            list.addAll(server.table("price_ranges"));
            prices.add(list);
        }
        data.put("work_type", types);
        data.put("price", prices);
        if (musician) {
            JSONArray styles = new JSONArray();
            styles.add(choice("style_id", "0", "全部"));
            for (Object o : server.table("work_styles")) {
                JSONObject s = (JSONObject) o;
                styles.add(choice("style_id", s.getString("id"), s.getString("title")));
            }
            data.put("style", styles);
            data.put("order", server.table("musician_orders"));
        } else {
            JSONArray projectTypes = new JSONArray();
            projectTypes.add(choice("project_type_id", "0", "全部"));
            projectTypes.addAll(server.table("project_types"));
            data.put("project_type", projectTypes);
        }
        return data;
    }

    private Object projectKeywords(BackendServer.Call call) {
        String keyword = call.get("keyword");
        JSONArray words = new JSONArray();
        if (keyword == null || keyword.isEmpty()) return words;
        for (JSONObject p : projects()) {
            if (p.getIntValue("project_status") == PUBLISHED && p.getString("project_title").contains(keyword)) {
                words.add(p.getString("project_title"));
            }
        }
        for (Object o : server.table("work_types")) {
            String title = ((JSONObject) o).getString("title");
            if (title.contains(keyword)) words.add(title);
        }
        return words;
    }

    private List<JSONObject> musicianList(String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.table("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("role") != 1) continue;
            if (keyword != null && !keyword.isEmpty() && !u.getString("nickname").contains(keyword)
                    && !String.valueOf(u.getString("auth_work_type_text")).contains(keyword)) continue;
            found.add(u);
        }
        return found;
    }

    private Object musicianKeywords(BackendServer.Call call) {
        JSONArray words = new JSONArray();
        if (call.get("keyword") == null || call.get("keyword").isEmpty()) return words;
        for (JSONObject u : musicianList(call.get("keyword"))) words.add(u.getString("nickname"));
        return words;
    }

    /** The musicians of the keyword, of the work type and the style asked for, by credit when so ordered, by page. */
    private Object musicians(BackendServer.Call call) {
        String workType = call.get("work_type"), style = call.get("style_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : musicianList(call.get("keyword"))) {
            if (workType != null && !Arrays.asList(String.valueOf(u.getString("auth_work_type")).split(",")).contains(workType)) continue;
            if (style != null && !JSON.parseArray(u.getString("style_ids") == null ? "[]" : u.getString("style_ids"), String.class).contains(style)) continue;
            found.add(u);
        }
        if ("musician_credit_score".equals(call.get("order"))) found.sort((a, b) -> Double.compare(credit(b), credit(a)));
        JSONArray rows = new JSONArray();
        for (JSONObject u : page(found, call.get("page"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", u.getString("uid"));
            row.put("nickname", u.getString("nickname"));
            row.put("head_info", BackendServer.link(call, u.getString("head")));
            row.put("musician_credit_score", u.containsKey("musician_credit_score") ? u.get("musician_credit_score") : "100");
            row.put("auth_work_type_text", u.getString("auth_work_type_text"));
            row.put("style_text", JSON.parseArray(u.getString("style_text") == null ? "[]" : u.getString("style_text")));
            JSONArray works = new JSONArray();
            for (Object o : server.table("works")) {
                JSONObject w = (JSONObject) o;
                if (!w.getString("uid").equals(u.getString("uid"))) continue;
                JSONObject work = new JSONObject(true);
                work.put("id", w.getString("id"));
                work.put("type", w.getIntValue("type"));
                work.put("title", w.getString("title"));
                work.put("sea_img_info", BackendServer.link(call, w.getString("imgpic")));
                if (w.getString("file") != null && !w.getString("file").isEmpty()) work.put("sea_file_info", BackendServer.link(call, w.getString("file")));
                works.add(work);
            }
            row.put("works", works);
            rows.add(row);
        }
        return rows;
    }

    private static double credit(JSONObject user) {
        return user.containsKey("musician_credit_score") ? user.getDoubleValue("musician_credit_score") : 100;
    }

    // ---- one project ----

    private Object info(BackendServer.Call call, String id) throws BackendServer.Refused {
        JSONObject p = find(id);
        if (p == null) throw new BackendServer.Refused("未找到项目");
        boolean owner = p.getString("uid").equals(call.uid);
        if (p.getIntValue("project_status") == DRAFT && !owner) throw new BackendServer.Refused("未找到项目");
        JSONObject data = row(call, p);
        for (String key : new String[]{"work_use_ids", "use_channel_ids", "project_desc", "secrecy_days",
                "work_style_ids", "min_budget", "max_budget", "share_counts"}) {
            data.put(key, p.get(key));
        }
        List<String> channels = new ArrayList<>(), uses = new ArrayList<>();
        String[] channelIds = p.getString("use_channel_ids").split(","), useIds = p.getString("work_use_ids").split(",");
        for (int i = 0; i < channelIds.length; i++) {
            JSONObject channel = byKey(server.table("use_channels"), "id", channelIds[i]);
            JSONObject use = i < useIds.length ? byKey(server.table("use_scopes"), "id", useIds[i]) : null;
            if (channel == null) continue;
            channels.add((use == null ? "" : use.getString("content") + " - ") + channel.getString("content"));
            if (use != null && !uses.contains(use.getString("content"))) uses.add(use.getString("content"));
        }
        data.put("use_channel_text", channels);
        data.put("work_use_text", uses);
        data.put("status_text", statusText(p.getIntValue("project_status")));
        data.put("collect_num", p.getJSONArray("collectors").size());
        data.put("is_collect", call.uid != null && p.getJSONArray("collectors").contains(call.uid) ? 1 : 0);
        data.put("enroll_num", enrolled(p));
        data.put("sea_member", member(call, p.getString("uid")));
        data.put("share_url", call.base + "/share/project/" + p.getString("id"));
        JSONArray tasks = new JSONArray();
        for (Object o : p.getJSONArray("task")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            t.put("budget_text", budget(t.getString("min_budget"), t.getString("max_budget")));
            t.put("task_status", taskText(t.getIntValue("task_status")));
            t.put("work_type_name", t.getString("work_type_title"));
            tasks.add(t);
        }
        data.put("task", tasks);
        return data;
    }

    private Object workTypesOfProject(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject p = find(call.get("project_id"));
        if (p == null) throw new BackendServer.Refused("未找到项目");
        JSONArray rows = new JSONArray();
        for (Object o : p.getJSONArray("task")) {
            JSONObject t = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", t.getString("id"));
            row.put("task_id", t.getString("id"));
            row.put("title", t.getString("work_type_title"));
            row.put("work_type_id", t.getString("work_type_id"));
            row.put("task_status", t.getIntValue("task_status"));
            row.put("is_delay", t.getIntValue("task_status") == RECRUITING ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private Object collect(BackendServer.Call call, boolean add) {
        if (call.uid == null) return new BackendServer.Reply(401, "请先登录", null);
        JSONObject p = find(call.get("id"));
        if (p == null) return new BackendServer.Reply(404, "未找到项目", null);
        JSONArray collectors = p.getJSONArray("collectors");
        collectors.remove(call.uid);
        if (add) collectors.add(call.uid);
        return new BackendServer.Reply(200, add ? "收藏成功" : "已取消收藏", null);
    }

    private Object delete(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject p = own(call, call.tail);
        server.table("projects").remove(p);
        return new BackendServer.Reply(200, "删除成功", null);
    }

    private Object close(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject p = own(call, call.tail);
        if (p.getIntValue("project_status") != PUBLISHED) throw new BackendServer.Refused("项目未在招募中");
        p.put("project_status", CLOSED);
        for (Object o : p.getJSONArray("task")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("task_status") == RECRUITING) t.put("task_status", STOPPED);
        }
        touch(p);
        return new BackendServer.Reply(200, "项目已关闭", null);
    }

    /** Publishes (project_status 1, passed at once as the app's 3 "发布中") or saves as a draft (-1) a new project, or replaces an own one's values. */
    private Object save(BackendServer.Call call, JSONObject p) throws BackendServer.Refused {
        signedIn(call);
        String title = call.get("project_title");
        if (title == null || title.trim().isEmpty()) throw new BackendServer.Refused("请填写项目标题");
        JSONArray tasks = JSON.parseArray(call.get("task") == null ? "[]" : call.get("task"));
        if (tasks.isEmpty()) throw new BackendServer.Refused("请添加工种");
        boolean isNew = p == null;
        if (isNew) {
            p = new JSONObject(true);
            int id = 2001;
            for (JSONObject other : projects()) id = Math.max(id, other.getIntValue("id") + 1);
            p.put("id", id);
            p.put("uid", call.uid);
            p.put("collectors", new JSONArray());
            p.put("share_counts", 0);
            p.put("created_at", now());
        }
        int status = "1".equals(call.get("project_status")) ? PUBLISHED : DRAFT;
        for (String key : new String[]{"project_title", "work_use_ids", "use_channel_ids", "project_desc", "secrecy_days",
                "work_style_ids", "custom_style", "min_budget", "max_budget"}) {
            p.put(key, call.get(key) == null ? "" : call.get(key));
        }
        p.put("project_type_id", Integer.parseInt(call.get("project_type_id")));
        // An edit of a recruiting project keeps each task's status; a draft or an ended one published starts them anew.
        boolean recruiting = !isNew && p.getIntValue("project_status") == PUBLISHED && status == PUBLISHED;
        p.put("project_status", status);
        int taskId = 3001;
        for (JSONObject other : projects()) {
            for (Object o : other.getJSONArray("task")) taskId = Math.max(taskId, ((JSONObject) o).getIntValue("id") + 1);
        }
        // The app sends tasks without ids: an old task of the same work type keeps its id, once.
        JSONArray before = isNew ? new JSONArray() : (JSONArray) p.getJSONArray("task").clone();
        for (Object o : tasks) {
            JSONObject t = (JSONObject) o;
            JSONObject old = byKey(before, "work_type_id", t.getString("work_type_id"));
            before.remove(old);
            t.put("id", old != null ? old.getString("id") : String.valueOf(taskId++));
            t.put("uid", call.uid);
            t.put("task_status", old != null && recruiting ? old.get("task_status") : status == PUBLISHED ? RECRUITING : 1);
        }
        p.put("task", tasks);
        touch(p);
        if (isNew) server.table("projects").add(p);
        return new BackendServer.Reply(200, status == DRAFT ? "已保存到草稿箱" : "发布成功", p.getIntValue("id"));
    }

    private Object stopTask(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject t = ownTask(call, call.tail);
        if (t.getIntValue("task_status") != RECRUITING) throw new BackendServer.Refused("该工种未在招募中");
        t.put("task_status", STOPPED);
        return new BackendServer.Reply(200, "已终止发布", null);
    }

    private Object extendTask(BackendServer.Call call) throws BackendServer.Refused {
        JSONObject t = ownTask(call, call.get("id"));
        int days = (int) number(call.get("days"));
        if (days <= 0) throw new BackendServer.Refused("请输入延长天数");
        if (t.getIntValue("task_status") != RECRUITING) throw new BackendServer.Refused("该工种未在招募中");
        t.put("recruit_days", t.getIntValue("recruit_days") + days);
        return new BackendServer.Reply(200, "已延长" + days + "天", null);
    }

    /** Sign-ups for a project's tasks: each entry names a recruiting task of a project the musician doesn't own. */
    private Object enroll(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        JSONArray entries = JSON.parseArray(call.get("enroll") == null ? "[]" : call.get("enroll"));
        if (entries.isEmpty()) throw new BackendServer.Refused("请选择报名的工种");
        JSONArray enrolls = server.table("enrolls");
        List<JSONObject> accepted = new ArrayList<>();
        for (Object o : entries) {
            JSONObject e = (JSONObject) o;
            JSONObject p = find(e.getString("project_id"));
            if (p == null) throw new BackendServer.Refused("未找到项目");
            if (p.getString("uid").equals(call.uid)) throw new BackendServer.Refused("不能报名自己的项目");
            JSONObject t = byKey(p.getJSONArray("task"), "id", e.getString("project_task_id"));
            if (t == null || t.getIntValue("task_status") != RECRUITING) throw new BackendServer.Refused("该工种未在招募中");
            for (Object old : enrolls) {
                JSONObject before = (JSONObject) old;
                if (before.getString("uid").equals(call.uid) && before.getString("project_task_id").equals(t.getString("id"))) {
                    throw new BackendServer.Refused("已报名该工种");
                }
            }
            if (e.getString("money") == null || e.getString("money").isEmpty()) throw new BackendServer.Refused("请填写报价");
            JSONObject row = new JSONObject(true);
            row.put("id", String.valueOf(6001 + enrolls.size() + accepted.size()));
            row.put("uid", call.uid);
            row.put("require_id", p.getString("uid"));
            row.put("project_id", p.getString("id"));
            row.put("project_task_id", t.getString("id"));
            row.put("work_type_id", t.getString("work_type_id"));
            row.put("money", e.getString("money"));
            row.put("creation_days", e.getString("creation_days"));
            row.put("remark", e.getString("remark"));
            row.put("status", 1);
            row.put("created_at", now());
            accepted.add(row);
        }
        enrolls.addAll(accepted);
        return new BackendServer.Reply(200, "报名成功", null);
    }

    // ---- evaluations ----

    private Object evaluations(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        JSONObject e = byKey(server.table("evaluations"), "contract_id", call.tail);
        if (e == null) throw new BackendServer.Refused("暂无评价");
        JSONObject data = new JSONObject(true);
        JSONObject p = find(e.getString("project_id"));
        JSONObject project = new JSONObject(true);
        project.put("id", e.getString("project_id"));
        project.put("project_title", p == null ? "" : p.getString("project_title"));
        data.put("project", project);
        data.put("project_id", e.getString("project_id"));
        data.put("inspect_at", e.getString("inspect_at"));
        JSONArray rows = new JSONArray();
        for (Object o : e.getJSONArray("evaluate")) {
            JSONObject row = (JSONObject) ((JSONObject) o).clone();
            // A follow-up may be added once, by the one who wrote the evaluation.
            row.put("is_can_add", row.getString("uid").equals(call.uid) && row.getIntValue("is_add") != 2 ? 2 : 1);
            row.put("sea_member", member(call, row.getString("uid")));
            row.put("sea_to_member", member(call, row.getString("to_uid")));
            rows.add(row);
        }
        data.put("evaluate", rows);
        return data;
    }

    private Object addRemark(BackendServer.Call call) throws BackendServer.Refused {
        signedIn(call);
        String remark = call.get("remark");
        if (remark == null || remark.trim().isEmpty()) throw new BackendServer.Refused("请填写追评内容");
        for (Object o : server.table("evaluations")) {
            JSONObject row = byKey(((JSONObject) o).getJSONArray("evaluate"), "id", call.tail);
            if (row == null) continue;
            if (!row.getString("uid").equals(call.uid)) throw new BackendServer.Refused("只能追评自己的评价");
            if (row.getIntValue("is_add") == 2) throw new BackendServer.Refused("已追评");
            row.put("is_add", 2);
            row.put("add_remark", remark);
            row.put("add_remark_at", now());
            return new BackendServer.Reply(200, "追评成功", null);
        }
        throw new BackendServer.Refused("未找到评价");
    }

    // ---- lookups ----

    private Object channels(BackendServer.Call call) {
        JSONArray rows = new JSONArray();
        for (Object o : server.table("use_channels")) {
            if (((JSONObject) o).getString("pid").equals(call.get("pid"))) rows.add(o);
        }
        return rows;
    }

    private Object byId(JSONArray table, String id) {
        if (id == null || id.isEmpty()) return table;
        JSONArray rows = new JSONArray();
        JSONObject one = byKey(table, "id", id);
        if (one != null) rows.add(one);
        return rows;
    }

    private List<JSONObject> projects() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.table("projects")) list.add((JSONObject) o);
        return list;
    }

    private JSONObject find(String id) {
        return id == null ? null : byKey(server.table("projects"), "id", id);
    }

    private JSONObject own(BackendServer.Call call, String id) throws BackendServer.Refused {
        signedIn(call);
        JSONObject p = find(id);
        if (p == null) throw new BackendServer.Refused("未找到项目");
        if (!p.getString("uid").equals(call.uid)) throw new BackendServer.Refused("无权操作该项目");
        return p;
    }

    private JSONObject ownTask(BackendServer.Call call, String taskId) throws BackendServer.Refused {
        signedIn(call);
        for (JSONObject p : projects()) {
            JSONObject t = byKey(p.getJSONArray("task"), "id", taskId);
            if (t == null) continue;
            if (!p.getString("uid").equals(call.uid)) throw new BackendServer.Refused("无权操作该项目");
            return t;
        }
        throw new BackendServer.Refused("未找到工种");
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

    private static boolean hasTask(JSONObject p, String key, String value) {
        for (Object o : p.getJSONArray("task")) {
            if (String.valueOf(((JSONObject) o).get(key)).contains(value)) return true;
        }
        return false;
    }

    private List<String> workTypeNames(JSONObject p) {
        List<String> names = new ArrayList<>();
        for (Object o : p.getJSONArray("task")) names.add(((JSONObject) o).getString("work_type_title"));
        return names;
    }

    private List<String> styleNames(JSONObject p) {
        List<String> names = new ArrayList<>();
        for (String id : p.getString("work_style_ids").split(",")) {
            JSONObject style = byKey(server.table("work_styles"), "id", id);
            if (style != null) names.add(style.getString("title"));
        }
        for (String custom : p.getString("custom_style").split(",")) {
            if (!custom.isEmpty()) names.add(custom);
        }
        return names;
    }

    private JSONObject member(BackendServer.Call call, String uid) {
        JSONObject user = byKey(server.table("users"), "uid", uid);
        JSONObject m = new JSONObject(true);
        m.put("uid", uid);
        m.put("nickname", user == null ? "" : user.getString("nickname"));
        m.put("head_info", BackendServer.link(call, user == null ? "/upload/avatar.png" : user.getString("head")));
        return m;
    }

    private static JSONObject choice(String key, String id, String title) {
        JSONObject c = new JSONObject(true);
        c.put(key, id);
        c.put("title", title);
        return c;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int n = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static String budget(String min, String max) {
        if (number(min) == 0 && number(max) == 0) return "无偿";
        return "￥" + min + "-" + max;
    }

    private static String statusText(int status) {
        return status == DRAFT ? "草稿" : status == PUBLISHED ? "招募中" : "已关闭";
    }

    private static String taskText(int status) {
        return status == RECRUITING ? "招募中" : status == STOPPED ? "已终止" : "待发布";
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void touch(JSONObject p) {
        p.put("updated_at", now());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
