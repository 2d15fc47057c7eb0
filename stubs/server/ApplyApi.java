/*
 * Registers the apply and visit-reservation routes on a StubServer, adding to and editing the JSON
 * lists it returns. An application is validated and refused if the member already has a selection
 * for that campaign; otherwise it is stored as a new selection in step ready, and an alarm is
 * sent. Visit campaigns (type E) need no address. Reservation routes use the member's own
 * selection and the slots of its campaign's reservation_campaigns entry, where a slot is free
 * while its selection_id is 0 or missing. Booking needs campaign_button_status EU, writes the
 * selection id into the slot, stores the booking on the selection and sets the status to EW.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/** Applying (apply info, apply, saved address, address search) and visit reservations. */
class ApplyApi {
    static void register(StubServer s) {
        // the apply form's pre-fill: the campaign, the member's name/phone/gender, and for a visit (E) its visit info
        s.route("GET", "campaign/apply/info/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject c = s.find("campaigns", "id", req.param("id"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            JSONObject out = new JSONObject()
                    .put("campaign", new JSONObject().put("id", c.getInt("id")).put("campaign_type", c.optString("campaign_type"))
                            .put("campaign_title", c.optString("campaign_title")))
                    .put("username", m.optString("name")).put("phone_header", m.optString("phone_header"))
                    .put("phone_body", m.optString("phone_body")).put("gender", m.optString("gender"));
            if ("E".equals(c.optString("campaign_type"))) {
                // the visit info of campaign_details: the form shows date, day, time, then the selected_info notes
                JSONObject d = s.find("campaign_details", "campaign_id", c.getInt("id"));
                JSONObject visit = d == null || d.optJSONObject("reservation_campaign_info") == null ? new JSONObject() : d.getJSONObject("reservation_campaign_info");
                JSONArray info = new JSONArray();
                for (String k : new String[]{"available_date", "available_day", "available_time"}) {
                    info.put(new JSONObject().put("description", visit.optString(k)));
                }
                out.put("reservation_campaign_info", new JSONObject().put("reservation_info", info)
                        .put("selected_info", visit.optJSONArray("selected_info") == null ? new JSONArray() : visit.getJSONArray("selected_info")));
            }
            return StubServer.ok(out);
        });

        // apply: one application per member and campaign, stored as a "ready" selection
        s.route("POST", "campaign/apply/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject c = s.find("campaigns", "id", req.param("campaign"));
            if (c == null) return StubServer.fail(404, "없는 캠페인입니다.");
            if (c.optBoolean("ended")) return StubServer.fail(400, "마감된 캠페인입니다.");
            int campaignId = c.getInt("id");
            JSONArray all = s.list("selections");
            for (int i = 0; i < all.length(); i++) {
                JSONObject sel = all.getJSONObject(i);
                if (sel.optInt("member_id") == m.getInt("id") && sel.optInt("campaign_id") == campaignId) {
                    return StubServer.fail(400, "이미 신청한 캠페인입니다.");
                }
            }
            JSONObject option = option(s, campaignId, req.param("campaign_option"));
            if (option == null) return StubServer.fail(400, "옵션을 선택해주세요.");
            boolean visit = "E".equals(c.optString("campaign_type"));
            if (req.param("username").trim().isEmpty()) return StubServer.fail(400, "이름을 입력해주세요.");
            if (!req.param("gender").matches("[MF]")) return StubServer.fail(400, "성별을 선택해주세요.");
            if (!(req.param("phone_header") + req.param("phone_body")).matches("\\d{11}")) return StubServer.fail(400, "휴대폰 번호를 확인해주세요.");
            if (!visit && (req.param("zip_code").isEmpty() || req.param("address").isEmpty() || req.param("address_detail").isEmpty())) {
                return StubServer.fail(400, "주소를 입력해주세요.");
            }
            if (req.param("send_msg").length() < 10) return StubServer.fail(400, "광고주에게 한마디를 10자 이상 입력해주세요.");
            JSONObject sel = new JSONObject().put("id", s.nextId()).put("member_id", m.getInt("id")).put("campaign_id", campaignId)
                    .put("option_id", option.getInt("id")).put("campaign_option_desc", option.optString("description"))
                    .put("step", "ready").put("campaign_button_status", "").put("create_date", today())
                    .put("postings", new JSONArray());
            for (String k : new String[]{"username", "gender", "phone_header", "phone_body", "zip_code", "address", "address_detail", "send_msg", "addition_desc"}) {
                sel.put(k, req.param(k));
            }
            all.put(sel);
            s.alarm(m.getInt("id"), "캠페인 신청 완료", "[" + c.optString("campaign_title") + "] 캠페인 참여 신청이 완료되었습니다.", campaignId);
            return StubServer.success("캠페인 참여 신청이 완료되었습니다.");
        });

        // the member's saved (default) address: read, and save
        s.route("GET", "mypage/address/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            if (m.optString("postno").isEmpty()) {
                return StubServer.ok(new JSONObject().put("is_success", false).put("detail", "등록된 기본 배송지가 없습니다."));
            }
            return StubServer.ok(new JSONObject().put("is_success", true).put("zip_code", m.optString("postno"))
                    .put("address", m.optString("address")).put("address_detail", m.optString("address_detail")));
        });
        s.route("POST", "mypage/address/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            if (req.param("zip_code").isEmpty() || req.param("address").isEmpty()) return StubServer.fail(400, "주소를 입력해주세요.");
            m.put("postno", req.param("zip_code")).put("address", req.param("address")).put("address_detail", req.param("address_detail"));
            return StubServer.success("기본 배송지가 저장되었습니다.");
        });

        // address search (outside service stand-in): the addresses of data.json holding every word of the keyword
        s.route("GET", "address/search/", req -> {
            String[] words = req.param("keyword").trim().split("\\s+");
            JSONArray all = s.list("addresses"), out = new JSONArray();
            for (int i = 0; words[0].length() > 0 && i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                String text = (a.optString("roadAddr") + a.optString("jibunAddr") + a.optString("zipNo")).replace(" ", "");
                boolean match = true;
                for (String w : words) match &= text.contains(w);
                if (match) out.put(a);
            }
            return StubServer.ok(new JSONObject().put("results", out));
        });

        // the days of a month that still have a free slot (no month given: the first month with one)
        s.route("GET", "reservation/info/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject sel = selection(s, m, req.param("selection_id"));
            JSONObject r = sel == null ? null : s.find("reservation_campaigns", "campaign_id", sel.getInt("campaign_id"));
            if (r == null) {
                Calendar now = Calendar.getInstance();
                return StubServer.ok(new JSONObject().put("is_success", false).put("msg", "예약할 수 있는 캠페인이 아닙니다.").put("errors", "")
                        .put("year", "" + now.get(Calendar.YEAR)).put("month", "" + (now.get(Calendar.MONTH) + 1))
                        .put("is_first_month", true).put("is_last_month", true).put("available_days", new JSONArray()));
            }
            JSONArray slots = r.getJSONArray("slots");
            TreeSet<String> months = new TreeSet<>(), free = new TreeSet<>();
            for (int i = 0; i < slots.length(); i++) {
                String date = slots.getJSONObject(i).getString("date");
                months.add(date.substring(0, 7));
                if (slots.getJSONObject(i).optInt("selection_id") == 0) free.add(date.substring(0, 7));
            }
            String month = req.param("year").isEmpty() || req.param("month").isEmpty()
                    ? (free.isEmpty() ? months.first() : free.first())
                    : String.format("%04d-%02d", Integer.parseInt(req.param("year")), Integer.parseInt(req.param("month")));
            TreeSet<Integer> days = new TreeSet<>();
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                if (slot.getString("date").startsWith(month) && slot.optInt("selection_id") == 0) {
                    days.add(Integer.parseInt(slot.getString("date").substring(8)));
                }
            }
            JSONArray available = new JSONArray();
            for (int d : days) available.put(String.valueOf(d));
            return StubServer.ok(new JSONObject().put("is_success", true)
                    .put("people_min", r.optString("people_min")).put("people_max", r.optString("people_max"))
                    .put("year", month.substring(0, 4)).put("month", String.valueOf(Integer.parseInt(month.substring(5))))
                    .put("is_first_month", month.compareTo(months.first()) <= 0).put("is_last_month", month.compareTo(months.last()) >= 0)
                    .put("available_days", available));
        });

        // the morning and afternoon slots of a day, each with whether it is still free
        s.route("GET", "reservation/time/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject sel = selection(s, m, req.param("selection_id"));
            JSONObject r = sel == null ? null : s.find("reservation_campaigns", "campaign_id", sel.getInt("campaign_id"));
            if (r == null) return StubServer.fail(404, "예약할 수 있는 캠페인이 아닙니다.");
            String date = date(req);
            JSONArray am = new JSONArray(), pm = new JSONArray(), slots = r.getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                if (!slot.getString("date").equals(date)) continue;
                ("am".equals(slot.optString("ampm")) ? am : pm).put(new JSONObject().put("time", slot.optString("time"))
                        .put("available", slot.optInt("selection_id") == 0).put("key", slot.getString("key")));
            }
            return StubServer.ok(new JSONObject().put("am", am).put("pm", pm));
        });

        // book: takes a free slot of the day for the member's selection that waits for a booking (EU → EW)
        s.route("POST", "reservation/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject sel = selection(s, m, req.param("selection_id"));
            JSONObject r = sel == null ? null : s.find("reservation_campaigns", "campaign_id", sel.getInt("campaign_id"));
            if (r == null) return StubServer.fail(404, "예약할 수 있는 캠페인이 아닙니다.");
            if ("EW".equals(sel.optString("campaign_button_status"))) return StubServer.fail(400, "이미 방문 예약을 신청하셨습니다.");
            if (!"EU".equals(sel.optString("campaign_button_status"))) return StubServer.fail(400, "예약할 수 있는 캠페인이 아닙니다.");
            JSONObject slot = null;
            JSONArray slots = r.getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject o = slots.getJSONObject(i);
                if (o.getString("key").equals(req.param("reservation_time")) && o.getString("date").equals(date(req))) slot = o;
            }
            if (slot == null) return StubServer.fail(400, "예약할 수 없는 시간입니다.");
            if (slot.optInt("selection_id") != 0) return StubServer.fail(400, "이미 예약된 시간입니다. 다른 시간을 선택해주세요.");
            int count;
            try {
                count = Integer.parseInt(req.param("reservation_num"));
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < r.optInt("people_min") || count > r.optInt("people_max")) {
                return StubServer.fail(400, "방문 인원은 " + r.optString("people_min") + "명 ~ " + r.optString("people_max") + "명입니다.");
            }
            if (req.param("reservation_name").trim().isEmpty()) return StubServer.fail(400, "예약자명을 입력해주세요.");
            slot.put("selection_id", sel.getInt("id"));
            sel.put("reservation", new JSONObject().put("key", slot.getString("key")).put("count", count)
                    .put("name", req.param("reservation_name").trim()));
            sel.put("campaign_button_status", "EW");
            JSONObject c = s.find("campaigns", "id", sel.getInt("campaign_id"));
            s.alarm(m.getInt("id"), "방문 예약 신청", "[" + c.optString("campaign_title") + "] " + slot.getString("date") + " " + label(slot)
                    + " 방문 예약 신청이 완료되었습니다.", c.getInt("id"));
            return StubServer.success("방문 예약신청이 완료 되었습니다.");
        });

        // the booking of the member's selection
        s.route("GET", "reservation/", req -> {
            JSONObject m = s.member(req);
            if (m == null) return StubServer.fail(401, "로그인이 필요합니다.");
            JSONObject sel = selection(s, m, req.param("selection_id"));
            JSONObject booking = sel == null ? null : sel.optJSONObject("reservation");
            if (booking == null) return StubServer.fail(404, "예약 신청 내역이 없습니다.");
            JSONObject r = s.find("reservation_campaigns", "campaign_id", sel.getInt("campaign_id"));
            JSONObject slot = null;
            for (int i = 0; i < r.getJSONArray("slots").length(); i++) {
                if (r.getJSONArray("slots").getJSONObject(i).getString("key").equals(booking.getString("key"))) slot = r.getJSONArray("slots").getJSONObject(i);
            }
            Date day = new SimpleDateFormat("yyyy-MM-dd").parse(slot.getString("date"));
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            JSONObject c = s.find("campaigns", "id", sel.getInt("campaign_id"));
            return StubServer.ok(new JSONObject()
                    .put("reservation_date", new SimpleDateFormat("yyyy.MM.dd").format(day) + "(" + "일월화수목금토".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) + ")")
                    .put("reservation_time", label(slot)).put("reservation_count", booking.optInt("count") + "명")
                    .put("reservation_name", booking.optString("name")).put("reservation_info", r.optString("reservation_info"))
                    .put("advertiser_phone", c.optString("advertiser_phone"))
                    .put("reservation_warning", r.optJSONArray("reservation_warning") == null ? new JSONArray() : r.getJSONArray("reservation_warning")));
        });
    }

    /** The campaign's option with this id (campaign_details' options), or null. */
    private static JSONObject option(StubServer s, int campaignId, String optionId) throws Exception {
        JSONObject d = s.find("campaign_details", "campaign_id", campaignId);
        JSONArray options = d == null ? null : d.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            if (options.getJSONObject(i).optString("id").equals(optionId)) return options.getJSONObject(i);
        }
        return null;
    }

    /** The member's own selection with this id, or null. */
    private static JSONObject selection(StubServer s, JSONObject m, String id) throws Exception {
        JSONObject sel = s.find("selections", "id", id);
        return sel != null && sel.optInt("member_id") == m.getInt("id") ? sel : null;
    }

    /** year, month, day of the request as yyyy-MM-dd ("" when not numbers). */
    private static String date(StubServer.Request req) {
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(req.param("year")), Integer.parseInt(req.param("month")), Integer.parseInt(req.param("day")));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A slot's time as the app shows it, e.g. "오전 10:00". */
    private static String label(JSONObject slot) {
        return ("am".equals(slot.optString("ampm")) ? "오전 " : "오후 ") + slot.optString("time");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
