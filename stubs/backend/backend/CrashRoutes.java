/*
 * The backend replacement's crash reports (/bug/submit): each report the app sends is stored in the table "bugs".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class CrashRoutes {
    public static void register(BackendServer server) {
        server.route("/bug/submit", call -> {
            JSONObject bug = new JSONObject(true);
            bug.put("id", server.table("bugs").size() + 1);
            bug.put("msg", call.get("msg"));
            bug.put("scene", call.get("scene"));
            server.table("bugs").add(bug);
            return bug;
        });
    }
}
