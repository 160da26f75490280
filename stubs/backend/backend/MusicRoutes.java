/*
 * The backend replacement's paths for works and music: adding and changing a work (audio, lyrics or poster, made of
 * files stored through the object storage of ProfileRoutes, which keeps the works table, the file records and the
 * other work paths), and the musician recommendation issues: today's, the past ones by page, one by id
 * (seed-music.json).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicRoutes {
    private static final int PAGE = 10;

    public static void register(BackendServer server) throws IOException {
        server.seed("seed-music.json");
        server.route("/member.works/add", call -> {
            JSONObject user = BaseRoutes.user(server, call);
            JSONArray works = server.table("works");
            long id = 6000;
            for (Object o : works) id = Math.max(id, ((JSONObject) o).getLongValue("id"));
            JSONObject work = new JSONObject(true);
            work.put("id", id + 1);
            work.put("uid", user.getString("uid"));
            work.put("type", Integer.parseInt(String.valueOf(call.get("type"))));
            work.put("spread_time", 0);
            work.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fill(server, work, call);
            works.add(work);
            JSONObject data = new JSONObject();
            data.put("id", work.get("id"));
            return new BackendServer.Reply(200, "上传成功", data);
        });
        server.route("/member.works/update", call -> {
            JSONObject user = BaseRoutes.user(server, call);
            JSONObject work = null;
            for (Object o : server.table("works")) {
                JSONObject w = (JSONObject) o;
                if (w.getString("id").equals(call.get("id")) && w.getString("uid").equals(user.getString("uid"))) work = w;
            }
            if (work == null) throw new BackendServer.Refused("作品不存在");
            fill(server, work, call);
            return new BackendServer.Reply(200, "修改成功", null);
        });
        server.route("/musician_recommend/today", call -> {
            List<JSONObject> issues = issues(server);
            if (issues.isEmpty()) throw new BackendServer.Refused("暂无推荐");
            return issue(call, issues.get(0), true);
        });
        server.route("/musician_recommend/history", call -> {
            List<JSONObject> issues = issues(server);
            int page = call.get("page") == null ? 1 : Integer.parseInt(call.get("page"));
            JSONArray rows = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(issues.size(), page * PAGE); i++) rows.add(issue(call, issues.get(i), false));
            return rows;
        });
        server.route("/musician_recommend/info", call -> {
            for (JSONObject issue : issues(server)) if (issue.getString("id").equals(call.get("id"))) return issue(call, issue, true);
            throw new BackendServer.Refused("内容不存在");
        });
    }

    /**
     * Sets the work's fields from the request: its title and text, and its picture and audio from their stored files
     * (an md5 the server has no file for leaves a changed work's file as it was; an empty picture takes it away).
     */
    private static void fill(BackendServer server, JSONObject work, BackendServer.Call call) throws BackendServer.Refused {
        String title = call.get("title");
        if (title == null || title.trim().isEmpty()) throw new BackendServer.Refused("请输入作品名称");
        work.put("title", title);
        work.put("describe", call.get("describe") == null ? "" : call.get("describe"));
        if (call.get("text") != null || !work.containsKey("text")) work.put("text", call.get("text") == null ? "" : call.get("text"));
        if (call.get("is_watermark") != null) work.put("is_watermark", call.get("is_watermark"));
        int type = work.getIntValue("type");
        JSONObject picture = file(server, call.get("imgpic"));
        if (picture != null || "".equals(call.get("imgpic")) || !work.containsKey("imgpic")) {
            work.put("imgpic", picture == null ? "" : picture.getString("path"));
            work.put("imgpic_md5", picture == null ? "" : picture.getString("md5"));
        }
        if (type != 1 && work.getString("imgpic").isEmpty()) throw new BackendServer.Refused(type == 2 ? "请先预览歌词" : "请上传海报");
        JSONObject audio = type == 1 ? file(server, call.get("file")) : null;
        if (audio != null && "2".equals(audio.getString("file_type"))) {
            work.put("file", audio.getString("path"));
            work.put("file_md5", audio.getString("md5"));
            work.put("file_name", audio.getString("file_name"));
        } else if (!work.containsKey("file") || type == 1 && work.getString("file").isEmpty()) {
            if (type == 1) throw new BackendServer.Refused("请上传音频文件");
            work.put("file", "");
            work.put("file_name", "");
        }
    }

    /** The stored file with the md5, or null. */
    private static JSONObject file(BackendServer server, String md5) {
        if (md5 == null || md5.isEmpty()) return null;
        for (Object o : server.table("files")) if (md5.equals(((JSONObject) o).getString("md5"))) return (JSONObject) o;
        return null;
    }

    /** The issues, latest first. */
    private static List<JSONObject> issues(BackendServer server) {
        List<JSONObject> issues = new ArrayList<>();
        for (Object o : server.table("recommend_issues")) issues.add((JSONObject) o);
        issues.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return issues;
    }

    private static JSONObject issue(BackendServer.Call call, JSONObject issue, boolean whole) {
        JSONObject row = new JSONObject(true);
        row.put("id", issue.get("id"));
        row.put("title", issue.get("title"));
        row.put("create_time", issue.get("create_time"));
        row.put("imgpic_info", BackendServer.link(call, issue.getString("img")));
        if (whole) row.put("content", issue.get("content"));
        return row;
    }
}
