package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** A campaign's detail: base data with the member's state, info, product images, guide, the apply check. */
class CampaignApi {
    static void register(StubServer s) {
        // the header of the detail screen, with the member's application, postings and like
        s.route("GET", "campaign/base/", req -> {
            JSONObject c = s.find("campaigns", "id", req.param("id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            JSONObject d = details(s, c);
            JSONObject m = s.member(req);
            JSONObject sel = m == null ? null : selection(s, m, c);
            JSONObject r = new JSONObject();
            for (String k : new String[]{"main_photo", "reward", "campaign_title", "sub_title", "discount_rate",
                    "sale_price", "qualification_social", "campaign_type", "price", "sample_start_date",
                    "sample_end_date", "inf_select_date", "contract_people_cnt", "selection_cnt", "d_day",
                    "campaign_step", "posting_limit"}) {
                r.put(k, c.get(k));
            }
            String step = sel == null ? "" : sel.optString("step");
            // "0" while the member may apply (or has applied and waits for the selection)
            String status = sel == null || sel.optString("campaign_button_status").isEmpty()
                    ? "0" : sel.optString("campaign_button_status");
            r.put("campaign_button_status", status);
            r.put("is_selected", step.equals("ing") || step.equals("end"));
            r.put("is_like", m != null && liked(s, m, c));
            r.put("option", d.getJSONArray("options"));
            r.put("required_consents", d.getJSONArray("required_consents"));
            JSONArray postings = new JSONArray();
            JSONArray selectionInfo = new JSONArray();
            if (sel != null) {
                JSONArray p = sel.optJSONArray("postings");
                for (int i = 0; p != null && i < p.length(); i++) {
                    postings.put(new JSONObject().put("id", p.getJSONObject(i).opt("id"))
                            .put("posting_url", p.getJSONObject(i).optString("posting_url")));
                }
                selectionInfo.put(new JSONObject().put("id", sel.get("id")));
            }
            r.put("infpostinginfo_set", postings);
            r.put("selection_info", selectionInfo);
            return StubServer.ok(r);
        });

        // the campaign info tab: texts, sample images and, for a visit campaign, the place
        s.route("GET", "campaign/info/", req -> {
            JSONObject c = s.find("campaigns", "id", req.param("id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            JSONObject d = details(s, c);
            JSONObject r = new JSONObject().put("sample_imgs", d.getJSONArray("sample_imgs"))
                    .put("qualification_social", c.getString("qualification_social"))
                    .put("campaign_type", c.getString("campaign_type"));
            for (String k : new String[]{"reward_custom", "description", "qualification_follower_desc", "review_mission",
                    "check_point", "posting_style"}) {
                r.put(k, d.optString(k));
            }
            JSONObject visit = d.optJSONObject("reservation_campaign_info");
            if (visit != null) {
                // the app shows the entries in this order: days, hours, address
                JSONArray info = new JSONArray();
                for (String k : new String[]{"available_day", "available_time", "address"}) {
                    info.put(new JSONObject().put("description", visit.optString(k)));
                }
                r.put("reservation_campaign_info", new JSONObject()
                        .put("address_latitude", visit.getString("address_latitude"))
                        .put("address_longitude", visit.getString("address_longitude"))
                        .put("reservation_info", info));
            }
            return StubServer.ok(r);
        });

        // the product tab's images
        s.route("GET", "campaign/detail/", req -> {
            JSONObject c = s.find("campaigns", "id", req.param("id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            return StubServer.ok(new JSONObject().put("detail_imgs", details(s, c).getJSONArray("detail_imgs")));
        });

        // the guide tab of a selected member: keywords or hash tags, mission, sample images
        s.route("GET", "campaign/guide/", req -> {
            JSONObject c = s.find("campaigns", "id", req.param("id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            JSONObject d = details(s, c);
            JSONObject r = new JSONObject().put("sample_imgs", d.getJSONArray("sample_imgs"))
                    .put("qualification_social", c.getString("qualification_social"));
            for (String k : new String[]{"posting_style", "hash_tag", "review_mission_detail", "main_keyword",
                    "sub_keyword", "check_point"}) {
                r.put(k, d.optString(k));
            }
            return StubServer.ok(r);
        });

        // may the member apply? (the app reads the answer only on 200)
        s.route("GET", "campaign/check/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return refuse("로그인이 필요한 기능입니다.");
            JSONObject c = s.find("campaigns", "id", req.param("campaign_id"));
            if (c == null) return refuse("없는 캠페인입니다.");
            if (c.optBoolean("ended") || c.optInt("d_day") < 0) return refuse("모집이 마감된 캠페인입니다.");
            if (selection(s, m, c) != null) return refuse("이미 신청한 캠페인입니다.");
            if (c.optString("qualification_social").equals("I") && m.optString("instagram_uid").isEmpty()) {
                return refuse("인스타그램 채널을 등록한 회원만 신청할 수 있습니다.");
            }
            if (c.optString("qualification_social").equals("N") && m.optString("blog").isEmpty()) {
                return refuse("블로그 채널을 등록한 회원만 신청할 수 있습니다.");
            }
            if (!m.optBoolean("is_authorized")) {
                return StubServer.ok(new JSONObject().put("is_success", false).put("is_authorized", false)
                        .put("msg", "캠페인 신청은 본인인증을 한 회원만 할 수 있습니다.\n본인인증을 진행하시겠습니까?")
                        .put("authorized", new JSONObject().put("is_success", true)
                                .put("request_url", MyPageApi.checkplus(s, m, "campaign"))));
            }
            return StubServer.success("신청할 수 있는 캠페인입니다.");
        });
    }

    private static StubServer.Reply refuse(String msg) throws Exception {
        return StubServer.ok(new JSONObject().put("is_success", false).put("msg", msg));
    }

    /** The campaign's detail record (options, texts, images); empty lists when it has none. */
    static JSONObject details(StubServer s, JSONObject c) throws Exception {
        JSONObject d = s.find("campaign_details", "campaign_id", c.get("id"));
        if (d == null) d = new JSONObject();
        for (String k : new String[]{"options", "required_consents", "sample_imgs", "detail_imgs"}) {
            if (!d.has(k)) d.put(k, new JSONArray());
        }
        return d;
    }

    /** The member's (last) application to the campaign, or null. */
    private static JSONObject selection(StubServer s, JSONObject m, JSONObject c) throws Exception {
        JSONObject found = null;
        JSONArray all = s.list("selections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sel = all.getJSONObject(i);
            if (sel.optInt("member_id") == m.getInt("id") && sel.optInt("campaign_id") == c.getInt("id")) found = sel;
        }
        return found;
    }

    private static boolean liked(StubServer s, JSONObject m, JSONObject c) throws Exception {
        JSONArray likes = s.list("likes");
        for (int i = 0; i < likes.length(); i++) {
            JSONObject l = likes.getJSONObject(i);
            if (l.optInt("member_id") == m.getInt("id") && l.optInt("campaign_id") == c.getInt("id")) return true;
        }
        return false;
    }
}
