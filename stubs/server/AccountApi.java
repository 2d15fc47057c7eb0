package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

/** Members: SMS code (the SMS gateway stand-in keeps the code in the log), join, channels, login, find account. */
class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "abcdefghijkmnpqrstuvwxyz23456789";

    static void register(StubServer s) {
        // SMS: a session token, then a code sent to the phone (kept in "sms_auth" and written to the log), then the check.
        s.route("GET", "member/sms/token/", req -> {
            String token = random(24);
            s.list("sms_auth").put(new JSONObject().put("sms_token", token).put("phone", "").put("code", "").put("verified", false));
            return StubServer.ok(new JSONObject().put("is_success", true).put("sms_token", token));
        });
        s.route("POST", "member/sms/send/", req -> {
            JSONObject auth = s.find("sms_auth", "sms_token", req.param("sms_token"));
            String phone = req.param("phone_header") + req.param("phone_body");
            if (auth == null) return StubServer.fail(400, "인증 요청이 만료되었습니다. 다시 시도해주세요.");
            if (!phone.matches("01[0-9]{8,9}")) return StubServer.fail(400, "휴대폰 번호 11자리를 정확히 입력해주세요.");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            auth.put("phone", phone).put("code", code).put("verified", false);
            s.log.add("SMS " + phone + ": [파인앳플] 인증번호 [" + code + "]를 입력해주세요.");
            return StubServer.success("인증번호가 발송 되었습니다.");
        });
        s.route("POST", "member/sms/check/", req -> {
            JSONObject auth = s.find("sms_auth", "sms_token", req.param("sms_token"));
            if (auth == null || auth.optString("code").isEmpty() || !auth.optString("code").equals(req.param("sms_code"))) {
                return StubServer.fail(400, "잘못된 인증번호입니다.");
            }
            auth.put("verified", true);
            return StubServer.success("인증되었습니다.");
        });

        // Join step 1: a new member with its token.
        s.route("POST", "member/join/1/", req -> {
            String email = req.param("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.fail(400, "이메일 형식이 올바르지 않습니다.");
            if (s.find("members", "email", email) != null) return StubServer.fail(400, "이미 가입된 이메일입니다.");
            if (req.param("password").isEmpty() || !req.param("password").equals(req.param("password_confirm"))) {
                return StubServer.fail(400, "비밀번호가 일치하지 않습니다.");
            }
            if (!"true".equals(req.param("is_terms"))) return StubServer.fail(400, "이용약관에 동의하여 주세요.");
            String token = random(32);
            JSONObject m = new JSONObject().put("id", s.nextId()).put("email", email).put("password", req.param("password"))
                    .put("token", token).put("is_authorized", false).put("is_sms_access", "true".equals(req.param("is_sms_access")))
                    .put("active_area", new JSONArray()).put("interest_type", new JSONArray());
            for (String k : new String[]{"name", "phone_header", "phone_body", "birth", "gender", "blog", "instagram_uid",
                    "instagram_username", "bank", "holder", "account", "postno", "address", "address_detail", "profile_image", "fcm_token"}) {
                m.put(k, "");
            }
            s.list("members").put(m);
            return StubServer.ok(new JSONObject().put("is_success", true).put("msg", "").put("token", token));
        });

        // Join step 2: a blog (N) or YouTube (Y) channel by its address; Instagram by the uid the OAuth round trip gave.
        s.route("POST", "member/channel/create/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            String channel = req.param("social_channel"), address = req.param("username").trim();
            if (!address.matches("https?://\\S+\\.\\S+")) return StubServer.fail(400, "채널 주소를 확인해주세요.");
            if ("N".equals(channel)) m.put("blog", address);
            else if ("Y".equals(channel)) m.put("youtube", address);
            else return StubServer.fail(400, "지원하지 않는 채널입니다.");
            return StubServer.success("채널 등록이 완료되었습니다.");
        });
        s.route("POST", "member/channel/create/instagram/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject account = s.find("instagram_accounts", "uid", req.param("uid"));
            if (account == null) return StubServer.fail(400, "인스타그램 계정을 찾을 수 없습니다.");
            m.put("instagram_uid", account.getString("uid")).put("instagram_username", account.getString("username"));
            return StubServer.ok(new JSONObject().put("is_success", true).put("username", account.getString("username")));
        });

        // Join step 3: activity areas and interests.
        s.route("POST", "member/join/3/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            m.put("active_area", new JSONArray(req.params("active_area")));
            m.put("interest_type", new JSONArray(req.params("interest_type")));
            return StubServer.success("");
        });

        s.route("POST", "member/login/", req -> {
            JSONObject m = s.find("members", "email", req.param("email").trim());
            if (m == null || !m.optString("password").equals(req.param("password"))) {
                return StubServer.fail(400, "이메일 또는 비밀번호가 일치하지 않습니다.");
            }
            return StubServer.ok(new JSONObject().put("is_success", true).put("token", m.getString("token"))
                    .put("username", m.optString("name")).put("email", m.optString("email"))
                    .put("profile_image", m.optString("profile_image")));
        });

        // Find account: the e-mail, or a new temporary password, goes to the member's phone by SMS.
        s.route("POST", "member/find/email/", req -> {
            JSONObject m = byNameAndPhone(s, req, null);
            if (m == null) return StubServer.fail(400, "일치하는 회원 정보가 없습니다.");
            // Here, as in member/sms/send/, the SMS text is only added to s.log, so nothing
            // reaches the member's phone; the same holds for the temporary password in
            // member/find/pwd/.
            s.log.add("SMS " + phone(m) + ": [파인앳플] 가입하신 아이디는 " + m.getString("email") + " 입니다.");
            return StubServer.success("아이디가 발송되었습니다.");
        });
        s.route("POST", "member/find/pwd/", req -> {
            JSONObject m = byNameAndPhone(s, req, req.param("email").trim());
            if (m == null) return StubServer.fail(400, "일치하는 회원 정보가 없습니다.");
            String temp = "t" + random(6) + RANDOM.nextInt(10) + "!";
            m.put("password", temp);
            s.log.add("SMS " + phone(m) + ": [파인앳플] 임시 비밀번호는 " + temp + " 입니다.");
            return StubServer.success("임시 비밀번호가 발송되었습니다.");
        });
    }

    private static JSONObject byNameAndPhone(StubServer s, StubServer.Request req, String email) throws Exception {
        JSONArray members = s.list("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (!m.optString("name").isEmpty() && m.optString("name").equals(req.param("username").trim())
                    && phone(m).equals(req.param("phone_header") + req.param("phone_body"))
                    && (email == null || m.optString("email").equals(email))) {
                return m;
            }
        }
        return null;
    }

    private static String phone(JSONObject m) {
        return m.optString("phone_header") + m.optString("phone_body");
    }

    private static String random(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return b.toString();
    }
}
