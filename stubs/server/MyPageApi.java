package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** My page: profile, identity check stand-in, points, likes list, refunds. */
class MyPageApi {
    static void register(StubServer s) {
        s.route("GET", "mypage/profile/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            String[] birth = (m.optString("birth") + "--").split("-", -1);
            JSONObject p = new JSONObject().put("id", m.get("id")).put("username", m.optString("name"))
                    .put("phone_header", m.optString("phone_header")).put("phone_body", m.optString("phone_body"))
                    .put("email", m.optString("email")).put("birth_y", birth[0]).put("birth_m", birth[1]).put("birth_d", birth[2])
                    .put("zip_code", m.optString("postno")).put("address", m.optString("address"))
                    .put("address_detail", m.optString("address_detail")).put("bank_type", m.optString("bank"))
                    .put("holder_name", m.optString("holder")).put("account_num", m.optString("account"))
                    .put("gender", m.optString("gender")).put("is_authorized", m.optBoolean("is_authorized"))
                    .put("interest_type", m.optJSONArray("interest_type") == null ? new JSONArray() : m.getJSONArray("interest_type"))
                    .put("active_area", m.optJSONArray("active_area") == null ? new JSONArray() : m.getJSONArray("active_area"));
            if (!m.optBoolean("is_authorized")) {
                p.put("authorized", new JSONObject().put("request_url", checkplus(s, m, "mypage")));
            }
            return StubServer.ok(p);
        });

        // the app sends the password (empty: unchanged), address, areas, interests and bank account;
        // name, phone, birth and gender are taken too when sent
        s.route("POST", "mypage/profile/edit/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            String password = req.param("password");
            if (!password.isEmpty()) {
                if (!password.equals(req.param("password_confirm"))) return StubServer.fail(400, "입력하신 비밀번호가 일치하지 않습니다.");
                m.put("password", password);
            }
            String bank = req.param("bank_type");
            if (!bank.isEmpty() && !bank.matches("0[1-9]|1[0-6]")) return StubServer.fail(400, "은행을 다시 선택해주세요.");
            m.put("postno", req.param("zip_code")).put("address", req.param("address"))
                    .put("address_detail", req.param("address_detail"))
                    .put("active_area", new JSONArray(req.params("active_area")))
                    .put("interest_type", new JSONArray(req.params("interest_type")))
                    .put("bank", bank).put("holder", req.param("holder_name")).put("account", req.param("account_num"));
            String[][] optional = {{"username", "name"}, {"phone_header", "phone_header"}, {"phone_body", "phone_body"},
                    {"gender", "gender"}, {"birth", "birth"}};
            for (String[] k : optional) {
                if (req.form.containsKey(k[0])) m.put(k[1], req.param(k[0]));
            }
            return StubServer.success("변경되었습니다.");
        });

        // identity check (NICE CheckPlus) stand-in: a page on this server that verifies the member
        s.route("POST", "member/checkplus/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            return StubServer.ok(new JSONObject().put("is_success", true)
                    .put("request_url", checkplus(s, m, req.param("end_point"))));
        });
        s.route("GET", "member/checkplus/page/", req -> {
            JSONObject session = s.find("checkplus", "session", req.param("session"));
            String msg = "본인인증에 실패했습니다.", endPoint = "";
            if (session != null) {
                JSONObject m = s.find("members", "id", session.get("member_id"));
                m.put("is_authorized", true);
                endPoint = session.optString("end_point");
                s.list("checkplus").remove(index(s.list("checkplus"), session));
                s.log.add("CHECKPLUS " + m.optString("email") + ": verified");
                msg = "본인인증이 완료되었습니다.";
            }
            String target = "nice-checkplus://result?msg=" + URLEncoder.encode(msg, "UTF-8")
                    + "&end_point=" + URLEncoder.encode(endPoint, "UTF-8");
            return new StubServer.Reply(200, "<html><head><meta charset=\"utf-8\"></head><body>" + msg
                    + "<script>location.href='" + target + "';</script></body></html>", "text/html; charset=utf-8");
        });

        // point history: the rewards of the member's finished campaigns
        s.route("GET", "mypage/point/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONArray out = new JSONArray();
            JSONArray all = s.list("selections");
            for (int i = 0; i < all.length(); i++) {
                JSONObject sel = all.getJSONObject(i);
                if (sel.optInt("member_id") != m.getInt("id") || !"end".equals(sel.optString("step"))) continue;
                JSONObject c = s.find("campaigns", "id", sel.get("campaign_id"));
                JSONObject campaign = new JSONObject().put("campaign_id", c.get("id"));
                for (String k : new String[]{"main_photo", "campaign_title", "sub_title", "campaign_start_date",
                        "campaign_end_date", "qualification_social", "campaign_section"}) {
                    campaign.put(k, c.optString(k));
                }
                out.put(new JSONObject().put("id", sel.get("id")).put("reward", c.optString("reward"))
                        .put("reward_type_desc", "적립").put("campaign", campaign));
            }
            return StubServer.ok(out);
        });

        // liked campaigns (a like is removed through the home part's toggle)
        s.route("GET", "mypage/like/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONArray out = new JSONArray();
            JSONArray likes = s.list("likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject l = likes.getJSONObject(i);
                if (l.optInt("member_id") != m.getInt("id")) continue;
                JSONObject c = s.find("campaigns", "id", l.get("campaign_id"));
                if (c == null) continue;
                out.put(new JSONObject().put("id", l.optString("id", c.optString("id"))).put("create_date", l.optString("create_date"))
                        .put("campaign_id", c.optString("id")).put("main_photo", c.optString("main_photo"))
                        .put("campaign_title", c.optString("campaign_title")).put("sub_title", c.optString("sub_title"))
                        .put("is_apply", applied(s, m, c)).put("campaign_section", c.optString("campaign_section")));
            }
            return StubServer.ok(out);
        });

        // refund requests: the balance and the member's requests (status 0 waiting, 1 refused, 2 paid)
        s.route("GET", "mypage/point/refund/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONArray out = new JSONArray();
            JSONArray all = s.list("point_refunds");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject r = all.getJSONObject(i);
                if (r.optInt("member_id") != m.getInt("id")) continue;
                String status = r.optString("status");
                out.put(new JSONObject().put("id", r.get("id")).put("reward_type", status)
                        .put("reward_type_desc", "0".equals(status) ? "환급 대기" : "1".equals(status) ? "환급 불가" : "환급 완료")
                        .put("create_date", r.optString("create_date")).put("reward", r.optString("amount"))
                        .put("reject_case", r.optString("reject_case")));
            }
            return StubServer.ok(new JSONObject().put("point", balance(s, m)).put("results", out));
        });

        // a refund request: amount + ID-card copy (Base64 of the image bytes) to the profile's bank account
        s.route("POST", "mypage/point/refund/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            int amount;
            try {
                amount = Integer.parseInt(req.param("amount").trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) return StubServer.fail(400, "환급 신청할 포인트를 입력해주세요.");
            if (req.param("image").isEmpty()) return StubServer.fail(400, "신분증 사본을 첨부해주세요.");
            if (m.optString("bank").isEmpty() || m.optString("account").isEmpty()) {
                return StubServer.fail(400, "프로필 관리에서 환급 받을 계좌를 먼저 등록해주세요.");
            }
            int balance = balance(s, m);
            if (amount > balance) {
                return StubServer.fail(400, "환급 가능한 포인트(" + String.format(Locale.ROOT, "%,d", balance) + "P)보다 많이 신청할 수 없습니다.");
            }
            s.list("point_refunds").put(new JSONObject().put("id", s.nextId()).put("member_id", m.getInt("id"))
                    .put("amount", String.valueOf(amount)).put("status", "0").put("reject_case", "")
                    .put("create_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("image", req.param("image")).put("bank", m.optString("bank"))
                    .put("holder", m.optString("holder")).put("account", m.optString("account")));
            return StubServer.success("환급 신청이 완료되었습니다.");
        });
    }

    /** A new identity-check session of the member and the address of its page on this server. */
    static String checkplus(StubServer s, JSONObject m, String endPoint) throws Exception {
        String session = "cp" + s.nextId();
        s.list("checkplus").put(new JSONObject().put("session", session).put("member_id", m.get("id")).put("end_point", endPoint));
        return s.root + "member/checkplus/page/?session=" + session;
    }

    /** The rewards of the member's finished campaigns minus the refunds asked for or paid (a refused one gives its points back). */
    static int balance(StubServer s, JSONObject m) throws Exception {
        int total = 0;
        JSONArray all = s.list("selections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sel = all.getJSONObject(i);
            if (sel.optInt("member_id") != m.getInt("id") || !"end".equals(sel.optString("step"))) continue;
            JSONObject c = s.find("campaigns", "id", sel.get("campaign_id"));
            total += Integer.parseInt(c.optString("reward", "0").isEmpty() ? "0" : c.optString("reward"));
        }
        JSONArray refunds = s.list("point_refunds");
        for (int i = 0; i < refunds.length(); i++) {
            JSONObject r = refunds.getJSONObject(i);
            if (r.optInt("member_id") == m.getInt("id") && !"1".equals(r.optString("status"))) {
                total -= Integer.parseInt(r.optString("amount"));
            }
        }
        return total;
    }

    private static boolean applied(StubServer s, JSONObject m, JSONObject c) throws Exception {
        JSONArray all = s.list("selections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sel = all.getJSONObject(i);
            if (sel.optInt("member_id") == m.getInt("id") && sel.optInt("campaign_id") == c.getInt("id")) return true;
        }
        return false;
    }

    private static int index(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) return i;
        }
        return -1;
    }
}
