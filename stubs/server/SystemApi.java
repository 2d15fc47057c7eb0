package server;

import org.json.JSONObject;

/** The system notice the splash checks (status_code and msg from the state's system_notice). */
class SystemApi {
    static void register(StubServer s) {
        s.route("GET", "system/notice/", req -> {
            JSONObject n = s.db.optJSONObject("system_notice");
            JSONObject out = new JSONObject().put("is_success", true).put("has_notice", n != null);
            out.put("status_code", n == null ? "0" : n.optString("status_code"));
            out.put("msg", n == null ? "" : n.optString("msg"));
            return StubServer.ok(out);
        });
    }
}
