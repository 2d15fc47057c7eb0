/*
 * Registers three routes on a StubServer: an alarm inbox served 20 at a time in reverse stored
 * order, an alarm detail that marks the alarm read and expands its campaign ids, and a push-token
 * registration. The inbox and the detail find the member by login, or else by the device's push
 * token. A token sent with no auth goes to SettingsApi.device instead of a member.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The member's alarms and the device token registration. */
class AlarmApi {
    static final int PAGE = 20;

    static void register(StubServer s) {
        // the inbox, newest first, a page at a time
        s.route("GET", "alarm/", req -> {
            JSONObject m = owner(s, req);
            List<JSONObject> mine = m == null ? new ArrayList<>() : alarmsOf(s, m.getInt("id"));
            int page = req.param("page").matches("\\d+") ? Math.max(1, Integer.parseInt(req.param("page"))) : 1;
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
                JSONObject a = mine.get(i);
                results.put(new JSONObject().put("id", a.getInt("id")).put("m_title", a.optString("title"))
                        .put("m_wrap", wrap(a.optString("content"))).put("create_date", a.optString("create_date"))
                        .put("is_new_message", !a.optBoolean("is_read")));
            }
            return StubServer.ok(new JSONObject().put("results", results).put("next", mine.size() > page * PAGE));
        });

        // one alarm, read now, with its campaigns
        s.route("GET", "alarm/detail/", req -> {
            JSONObject m = owner(s, req);
            JSONObject a = s.find("alarms", "id", req.param("alarm_id"));
            if (m == null || a == null || a.optInt("member_id") != m.getInt("id")) {
                return StubServer.fail(404, "알림을 찾을 수 없습니다.");
            }
            a.put("is_read", true);
            JSONArray campaigns = new JSONArray();
            JSONArray ids = a.optJSONArray("campaigns");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject c = s.find("campaigns", "id", ids.get(i));
                if (c == null) continue;
                campaigns.put(new JSONObject().put("campaign", new JSONObject().put("id", c.getInt("id"))
                        .put("main_photo", c.optString("main_photo")).put("main_photo_thumbnail", c.optString("main_photo"))
                        .put("campaign_title", c.optString("campaign_title")).put("sub_title", c.optString("sub_title"))
                        .put("campaign_section", c.optString("campaign_section"))));
            }
            return StubServer.ok(new JSONObject().put("id", a.getInt("id")).put("m_title", a.optString("title"))
                    .put("m_wrap", wrap(a.optString("content"))).put("m_body", a.optString("content"))
                    .put("create_date", a.optString("create_date")).put("campaigns", campaigns));
        });

        // the device's FCM token: bound to the member that is logged in on it; a guest device gets 200 too
        s.route("PATCH", "push/", req -> {
            JSONObject m = s.member(req);
            if (!req.auth.isEmpty() && m == null) {
                return StubServer.fail(401, "유효하지 않은 토큰입니다.");
            }
            String token = req.param("app_push_token");
            if (token.isEmpty()) {
                return StubServer.fail(400, "app_push_token 항목이 없습니다.");
            }
            if (m != null) {
                JSONArray members = s.list("members");
                for (int i = 0; i < members.length(); i++) {
                    if (token.equals(members.getJSONObject(i).optString("fcm_token"))) members.getJSONObject(i).put("fcm_token", "");
                }
                m.put("fcm_token", token);
            } else {
                SettingsApi.device(s, token, true);
            }
            return StubServer.success("등록되었습니다.");
        });
    }

    /** The member logged in, else the member whose device (push-token) this is, else null. */
    static JSONObject owner(StubServer s, StubServer.Request req) throws Exception {
        JSONObject m = s.member(req);
        return m != null || req.pushToken.isEmpty() ? m : s.find("members", "fcm_token", req.pushToken);
    }

    static List<JSONObject> alarmsOf(StubServer s, int memberId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.list("alarms");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).optInt("member_id") == memberId) out.add(all.getJSONObject(i));
        }
        return out;
    }

    /** The summary line: the content's first line. */
    static String wrap(String content) {
        return content.split("\n", 2)[0];
    }
}
