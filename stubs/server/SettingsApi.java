package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Push settings and the advertising inquiry. */
class SettingsApi {
    static final String[] PUSH = {"push_alarm_agreement", "push_marketing_agreement", "push_information_agreement"};

    static void register(StubServer s) {
        // the agreements of the member, or of the device without a login; unset ones: alarm and
        // information on, marketing off
        s.route("GET", "push/", req -> StubServer.ok(agreements(owner(s, req, false))));

        // a value other than true/false leaves that agreement as it was
        s.route("PUT", "push/", req -> {
            JSONObject m = owner(s, req, true);
            if (m == null) {
                return StubServer.fail(401, "기기를 확인할 수 없습니다.");
            }
            for (String k : PUSH) {
                if (req.param(k).equals("true") || req.param(k).equals("false")) m.put(k, req.param(k).equals("true"));
            }
            return StubServer.ok(agreements(m).put("is_success", true).put("msg", "변경되었습니다."));
        });

        s.route("POST", "marketing/order/", req -> {
            String[][] required = {{"username", "이름"}, {"phone_header", "연락처"}, {"phone_body", "연락처"},
                    {"company_name", "회사명"}, {"email", "이메일"}, {"prod_desc", "홍보 제품명/간단 설명"}};
            for (String[] f : required) {
                if (req.param(f[0]).trim().isEmpty()) return StubServer.fail(400, f[1] + "항목을 입력하여 주세요.");
            }
            JSONArray sections = new JSONArray(), types = new JSONArray();
            for (String v : req.params("campaign_section")) {
                if (!v.matches("[1-4]")) return StubServer.fail(400, "마케팅 항목이 올바르지 않습니다.");
                sections.put(v);
            }
            for (String v : req.params("marketer_type")) {
                if (!v.matches("[SE]")) return StubServer.fail(400, "캠페인종류 항목이 올바르지 않습니다.");
                types.put(v);
            }
            if (sections.length() == 0) return StubServer.fail(400, "마케팅을 선택하여 주세요.");
            if (types.length() == 0) return StubServer.fail(400, "캠페인종류를 선택하여 주세요.");
            if (!req.param("is_privacy").equals("true")) return StubServer.fail(400, "개인정보수집에 동의하셔야 문의가 가능합니다.");
            s.list("marketing_orders").put(new JSONObject().put("id", s.nextId()).put("email", req.param("email"))
                    .put("username", req.param("username")).put("phone_header", req.param("phone_header"))
                    .put("phone_body", req.param("phone_body")).put("company_name", req.param("company_name"))
                    .put("prod_desc", req.param("prod_desc")).put("campaign_section", sections).put("marketer_type", types)
                    .put("questions", req.param("questions")).put("is_privacy", true)
                    .put("create_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
            return StubServer.success("광고문의가 등록 되었습니다.");
        });
    }

    /** The member, else (no login) the device by its push token: a device keeps its own settings. */
    static JSONObject owner(StubServer s, StubServer.Request req, boolean create) throws Exception {
        JSONObject m = AlarmApi.owner(s, req);
        return m != null || req.pushToken.isEmpty() ? m : device(s, req.pushToken, create);
    }

    static JSONObject device(StubServer s, String pushToken, boolean create) throws Exception {
        JSONObject d = s.find("devices", "push_token", pushToken);
        if (d == null && create) {
            d = new JSONObject().put("push_token", pushToken);
            s.list("devices").put(d);
        }
        return d;
    }

    static JSONObject agreements(JSONObject m) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : PUSH) {
            out.put(k, m == null ? !k.equals(PUSH[1]) : m.optBoolean(k, !k.equals(PUSH[1])));
        }
        return out;
    }
}
