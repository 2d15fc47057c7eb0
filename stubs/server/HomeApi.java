package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The home lists (campaign list old/new), the popup notices and likes. */
class HomeApi {
    /** Rows of one page of the old list. */
    static final int PAGE_SIZE = 6;

    static void register(StubServer s) {
        // the unpaged "new" campaigns of the section and filters
        s.route("GET", "campaign/list/new/", req -> {
            JSONArray results = new JSONArray();
            for (JSONObject c : campaigns(s, req, true)) results.put(row(s, req, c));
            return StubServer.ok(new JSONObject().put("results", results));
        });

        // the other campaigns, paged; ongoing ones first, newest first
        s.route("GET", "campaign/list/old/", req -> {
            List<JSONObject> all = campaigns(s, req, false);
            all.sort((a, b) -> a.optBoolean("ended") != b.optBoolean("ended")
                    ? (a.optBoolean("ended") ? 1 : -1) : b.optInt("id") - a.optInt("id"));
            int page = req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page"));
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                results.put(row(s, req, all.get(i)));
            }
            return StubServer.ok(new JSONObject().put("results", results)
                    .put("next", page * PAGE_SIZE < all.size())
                    .put("new_message_exist", newMessage(s, req)));
        });

        // the popup notices that are on display
        s.route("GET", "notice/popup/", req -> {
            JSONArray list = new JSONArray();
            JSONArray notices = s.list("popup_notices");
            for (int i = 0; i < notices.length(); i++) {
                JSONObject n = notices.getJSONObject(i);
                if (!n.optBoolean("is_display")) continue;
                list.put(new JSONObject().put("image_url", n.optString("image_url")).put("target", n.optString("target"))
                        .put("goto", n.optString("goto"))
                        .put("parameters", new JSONObject().put("campaign_id", n.optString("campaign_id"))
                                .put("campaign_section", n.optString("campaign_section"))));
            }
            return StubServer.ok(new JSONObject().put("status", "success").put("data", new JSONObject()
                    .put("code", "0").put("has_notice", list.length() > 0).put("notice_list", list)));
        });

        // toggles the member's like of the campaign
        s.route("POST", "campaign/like/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요한 기능입니다.");
            JSONObject c = s.find("campaigns", "id", req.param("campaign_id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            JSONArray likes = s.list("likes");
            int found = likeIndex(s, m.getInt("id"), c.getInt("id"));
            if (found >= 0) {
                likes.remove(found);
            } else {
                likes.put(new JSONObject().put("member_id", m.getInt("id")).put("campaign_id", c.getInt("id")));
            }
            return StubServer.ok(new JSONObject().put("is_success", true).put("is_like", found < 0));
        });
    }

    /** The campaigns of the request's section and filters, the "new" ones or the others. */
    private static List<JSONObject> campaigns(StubServer s, StubServer.Request req, boolean isNew) throws Exception {
        String social = req.param("qualification_social"), type = req.param("campaign_type");
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.list("campaigns");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.optBoolean("is_new") != isNew) continue;
            if (!c.optString("campaign_section").equals(req.param("campaign_section"))) continue;
            if (!social.isEmpty() && !social.equals("A") && !social.equals(c.optString("qualification_social"))) continue;
            if (!type.isEmpty() && !type.equals("A") && !type.equals(c.optString("campaign_type"))) continue;
            out.add(c);
        }
        return out;
    }

    private static JSONObject row(StubServer s, StubServer.Request req, JSONObject c) throws Exception {
        JSONObject m = s.member(req);
        JSONObject r = new JSONObject();
        for (String k : new String[]{"id", "main_photo", "campaign_title", "sub_title", "qualification_social",
                "discount_rate", "sale_price", "reward", "contract_people_cnt", "selection_cnt", "ended"}) {
            r.put(k, c.get(k));
        }
        return r.put("is_like", m != null && likeIndex(s, m.getInt("id"), c.getInt("id")) >= 0);
    }

    private static int likeIndex(StubServer s, int memberId, int campaignId) throws Exception {
        JSONArray likes = s.list("likes");
        for (int i = 0; i < likes.length(); i++) {
            JSONObject l = likes.getJSONObject(i);
            if (l.optInt("member_id") == memberId && l.optInt("campaign_id") == campaignId) return i;
        }
        return -1;
    }

    /** Whether the member has an unread alarm. */
    private static boolean newMessage(StubServer s, StubServer.Request req) throws Exception {
        JSONObject m = s.member(req);
        if (m == null) return false;
        JSONArray alarms = s.list("alarms");
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject a = alarms.getJSONObject(i);
            if (a.optInt("member_id") == m.getInt("id") && !a.optBoolean("is_read")) return true;
        }
        return false;
    }
}
