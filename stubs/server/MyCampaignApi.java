package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The member's ready / ing / end campaigns, cancel, the Instagram feed stand-in and postings. */
class MyCampaignApi {
    static void register(StubServer s) {
        s.route("GET", "mypage/campaign/ready/", req -> list(s, req, "ready"));
        s.route("GET", "mypage/campaign/ing/", req -> list(s, req, "ing"));
        s.route("GET", "mypage/campaign/end/", req -> list(s, req, "end"));

        // cancel: removes the member's own application that is not selected yet
        s.route("POST", "mypage/campaign/cancel/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONArray all = s.list("selections");
            for (int i = 0; i < all.length(); i++) {
                JSONObject sel = all.getJSONObject(i);
                if (sel.optString("id").equals(req.param("selection_id")) && sel.optInt("member_id") == m.getInt("id")) {
                    if (!"ready".equals(sel.optString("step"))) return StubServer.fail(400, "선정된 캠페인은 취소할 수 없습니다.");
                    all.remove(i);
                    return StubServer.success("캠페인 신청이 취소되었습니다.");
                }
            }
            return StubServer.fail(404, "신청 내역이 없습니다.");
        });

        // Instagram (outside service) stand-in: the linked account's posts from data.json's instagram_posts
        s.route("GET", "member/instagram/feed/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject posts = s.db.optJSONObject("instagram_posts");
            String uid = m.optString("instagram_uid");
            if (uid.isEmpty() || posts == null || !posts.has(uid)) {
                return StubServer.ok(new JSONObject().put("is_success", false).put("msg", "연동된 인스타그램 계정이 없습니다.").put("post_list", new JSONArray()));
            }
            return StubServer.ok(new JSONObject().put("is_success", true).put("post_list", posts.getJSONArray(uid)));
        });

        // posting: appends to the member's selection, up to the campaign's posting_limit
        s.route("POST", "campaign/posting/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject sel = s.find("selections", "id", req.param("selection_id"));
            if (sel == null || sel.optInt("member_id") != m.getInt("id")) return StubServer.fail(404, "선정된 캠페인이 없습니다.");
            String status = sel.optString("campaign_button_status");
            if (!"ing".equals(sel.optString("step")) || !("1".equals(status) || "2".equals(status))) {
                return StubServer.fail(400, "포스팅을 등록할 수 없는 캠페인입니다.");
            }
            List<String> urls = req.params("posting_url");
            urls.removeIf(u -> u.trim().isEmpty());
            if (urls.isEmpty()) return StubServer.fail(400, "포스팅 URL을 입력해주세요.");
            JSONObject campaign = s.find("campaigns", "id", sel.optInt("campaign_id"));
            int limit = Integer.parseInt(campaign.optString("posting_limit", "1"));
            JSONArray postings = sel.getJSONArray("postings");
            if (postings.length() + urls.size() > limit) {
                return StubServer.fail(400, "포스팅은 " + (limit - postings.length()) + "개까지 등록할 수 있습니다.");
            }
            boolean insta = "I".equals(campaign.optString("qualification_social"));
            for (String u : urls) {
                postings.put(new JSONObject().put("id", s.nextId()).put("posting_url", insta ? shortcode(u) : u.trim()));
            }
            sel.put("campaign_button_status", postings.length() >= limit ? "3" : "2");
            s.alarm(m.getInt("id"), "포스팅 등록", "[" + campaign.optString("campaign_title") + "] 포스팅이 등록되었습니다.", campaign.getInt("id"));
            return StubServer.success("포스팅 등록이 완료되었습니다.");
        });
    }

    /** The member's selections in the step, each with its campaign and postings (CA10/CA11). */
    private static StubServer.Reply list(StubServer s, StubServer.Request req, String step) throws Exception {
        JSONObject m = s.member(req);
        if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
        JSONArray out = new JSONArray();
        JSONArray all = s.list("selections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sel = all.getJSONObject(i);
            if (sel.optInt("member_id") != m.getInt("id") || !step.equals(sel.optString("step"))) continue;
            JSONObject c = s.find("campaigns", "id", sel.optInt("campaign_id"));
            JSONObject campaign = new JSONObject();
            for (String k : new String[]{"id", "main_photo", "campaign_title", "sub_title", "inf_select_date", "campaign_start_date",
                    "campaign_end_date", "posting_limit", "qualification_social", "campaign_section"}) {
                campaign.put(k, c == null ? "" : c.optString(k));
            }
            JSONObject row = new JSONObject().put("id", sel.getInt("id"))
                    .put("campaign_option_desc", sel.optString("campaign_option_desc"))
                    .put("campaign", campaign);
            if ("ready".equals(step)) {
                row.put("create_date", sel.optString("create_date"));
            } else {
                JSONArray set = new JSONArray();
                JSONArray postings = sel.optJSONArray("postings");
                for (int p = 0; postings != null && p < postings.length(); p++) {
                    set.put(new JSONObject().put("id", postings.getJSONObject(p).opt("id"))
                            .put("posting_url", postings.getJSONObject(p).optString("posting_url")));
                }
                row.put("infpostinginfo_set", set);
                if ("ing".equals(step)) row.put("campaign_button_status", sel.optString("campaign_button_status"));
            }
            out.put(row);
        }
        return StubServer.ok(out);
    }

    /** Instagram postings are kept as the post's shortcode: the lists prefix https://www.instagram.com/p/. */
    private static String shortcode(String url) {
        String u = url.trim();
        int p = u.indexOf("instagram.com/p/");
        if (p < 0) return u;
        String code = u.substring(p + "instagram.com/p/".length());
        int slash = code.indexOf('/');
        return slash < 0 ? code : code.substring(0, slash);
    }
}
