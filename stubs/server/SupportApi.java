package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Customer center: FAQ, notices, QnA. */
class SupportApi {
    static final int NOTICE_PAGE = 5, QNA_PAGE = 10;

    static void register(StubServer s) {
        // FAQ: a top-level array (the preview: the entries marked for it; the list: by faq_type)
        s.route("GET", "faq/preview/", req -> StubServer.ok(faq(s, null)));
        s.route("GET", "faq/", req -> StubServer.ok(faq(s, req.param("faq_type"))));

        // notices, newest first, page by page (next: true while more follow)
        s.route("GET", "notice/", req -> StubServer.ok(page(newestFirst(s.list("notices")), req.param("page"), NOTICE_PAGE, o -> new JSONObject()
                .put("id", o.get("id")).put("title", o.optString("title")).put("content", o.optString("content"))
                .put("create_date", o.optString("create_date")))));

        // the member's questions with their answers (answer "" and answer_user.username "" while unanswered)
        s.route("GET", "qna/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONArray all = newestFirst(s.list("qnas")), mine = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optInt("member_id") == m.getInt("id")) mine.put(all.get(i));
            }
            return StubServer.ok(page(mine, req.param("page"), QNA_PAGE, q -> new JSONObject()
                    .put("id", q.get("id")).put("qna_type", q.optString("qna_type")).put("title", q.optString("title"))
                    .put("content", q.optString("content")).put("create_date", q.optString("create_date"))
                    .put("answer", q.optString("answer")).put("answer_date", q.optString("answer_date"))
                    .put("answer_user", new JSONObject().put("username", q.optString("answer_user")))));
        });

        s.route("POST", "qna/detail/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            StubServer.Reply bad = check(req);
            if (bad != null) return bad;
            s.list("qnas").put(new JSONObject().put("id", s.nextId()).put("member_id", m.getInt("id"))
                    .put("qna_type", req.param("qna_type")).put("title", req.param("title")).put("content", req.param("content"))
                    .put("create_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("answer", "").put("answer_date", "").put("answer_user", ""));
            return StubServer.success("문의가 등록되었습니다.");
        });

        // only the member's own question, and only while it has no answer
        s.route("POST", "qna/edit/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject q = s.find("qnas", "id", req.param("qna_id"));
            if (q == null || q.optInt("member_id") != m.getInt("id")) return StubServer.fail(404, "문의를 찾을 수 없습니다.");
            if (!q.optString("answer").isEmpty()) return StubServer.fail(400, "답변이 등록된 문의는 수정할 수 없습니다.");
            StubServer.Reply bad = check(req);
            if (bad != null) return bad;
            q.put("qna_type", req.param("qna_type")).put("title", req.param("title")).put("content", req.param("content"));
            return StubServer.success("문의가 수정되었습니다.");
        });
    }

    /** The app's own limits: one of the six categories, title 2-50, content 10-1000 characters. */
    private static StubServer.Reply check(StubServer.Request req) throws Exception {
        String type = req.param("qna_type"), title = req.param("title"), content = req.param("content");
        if (type.length() != 1 || !"CPMRDE".contains(type)) return StubServer.fail(400, "카테고리를 선택해주세요.");
        if (title.length() < 2 || title.length() > 50) return StubServer.fail(400, "제목은 2글자 이상 50글자 이하로 입력해주세요.");
        if (content.length() < 10 || content.length() > 1000) return StubServer.fail(400, "내용은 10글자 이상 1000글자 이하로 입력해주세요.");
        return null;
    }

    private static JSONArray faq(StubServer s, String type) throws Exception {
        JSONArray all = s.list("faq"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (type == null ? f.optBoolean("is_preview") : type.equals(f.optString("faq_type"))) {
                out.put(new JSONObject().put("id", f.get("id")).put("faq_type", f.optString("faq_type"))
                        .put("title", f.optString("title")).put("content", f.optString("content"))
                        .put("create_date", f.optString("create_date")));
            }
        }
        return out;
    }

    private static JSONArray newestFirst(JSONArray a) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = a.length() - 1; i >= 0; i--) out.put(a.get(i));
        return out;
    }

    interface Row {
        JSONObject of(JSONObject o) throws Exception;
    }

    /** One page (from 1) of the list: {results, next}. */
    private static JSONObject page(JSONArray all, String page, int size, Row row) throws Exception {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        JSONArray results = new JSONArray();
        for (int i = (p - 1) * size; i < Math.min(all.length(), p * size); i++) results.put(row.of(all.getJSONObject(i)));
        return new JSONObject().put("results", results).put("next", all.length() > p * size);
    }
}
