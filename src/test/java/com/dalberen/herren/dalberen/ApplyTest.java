package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Campaign_Register_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Find_Address_Custom_Activity;
import com.dalberen.herren.dalberen.Activity.Reservation_Activity;
import com.dalberen.herren.dalberen.Activity.Reservation_Check_Activity;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Dialog.Gender_Dialog;
import com.dalberen.herren.dalberen.Model.DayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to a campaign (option, gender, address search) and booking / checking a visit. */
public class ApplyTest extends AppTest {

    @Before
    public void login() throws Exception {
        loginAs("member@dalberen.com");
    }

    @Test
    public void applyFromTheDetailWithGenderAndASearchedAddress() throws Exception {
        Detail_Experience_Activity detail = open(Detail_Experience_Activity.class, new Intent().putExtra("id", "1"));
        waitUntil(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        tap(detail.findViewById(R.id.tv_campaign));
        ((ListView) detail.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        tap(detail.findViewById(R.id.tv_campaign2));
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Campaign_Register_Activity form = next(detail, Campaign_Register_Activity.class);
        waitUntil(() -> text(form, R.id.tv_postnum).equals("06236") && text(form, R.id.et_name).equals("김달베"));
        assertEquals("01012345678", text(form, R.id.et_phonenum));

        tap(form.findViewById(R.id.ll_gender));
        Gender_Dialog gender = next(form, Gender_Dialog.class);
        tap(gender.findViewById(R.id.tv_man));
        answer(form, gender);
        assertEquals("남자", text(form, R.id.tv_gender));

        tap(form.findViewById(R.id.ll_new_address));
        tap(form.findViewById(R.id.tv_find_address));
        Find_Address_Custom_Activity search = next(form, Find_Address_Custom_Activity.class);
        ListView rows = search(search, "판교역로 235");
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows).contains("13529"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("(13529) 경기도 성남시 분당구 판교역로 235 (삼평동, 에이치스퀘어)", shadowOf(search).getResultIntent().getStringExtra("full_address"));
        answer(form, search);
        assertEquals("13529", text(form, R.id.tv_postnum));

        ((EditText) form.findViewById(R.id.et_address)).setText("3층");
        ((EditText) form.findViewById(R.id.et_ment)).setText("꼼꼼하게 사용해보고 후기 남기겠습니다.");
        tap(form.findViewById(R.id.agree_campaign));
        tap(form.findViewById(R.id.tv_ok));
        confirm(form);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Common_Alert done = next(form, Common_Alert.class);
        assertEquals("캠페인 참여 신청이 완료되었습니다.", text(done, R.id.tv_content));
        shadowOf(form).receiveResult(done.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(form.isFinishing());

        JSONObject sel = server.find("selections", "campaign_id", 1);
        assertEquals("member 1, option 11, ready, M, 13529 3층", "member " + sel.getInt("member_id") + ", option " + sel.getInt("option_id") + ", "
                + sel.getString("step") + ", " + sel.getString("gender") + ", " + sel.getString("zip_code") + " " + sel.getString("address_detail"));
        waitUntil(() -> "13529".equals(server.find("members", "id", 1).getString("postno")));

        next(form, Campaign_Manage_Activity.class);
    }

    @Test
    public void anEmptyMessageIsStoppedAndASecondApplicationRefused() throws Exception {
        Campaign_Register_Activity form = open(Campaign_Register_Activity.class, new Intent()
                .putExtra("id", "3").putExtra("campaign_id", "31").putExtra("campaign_type", "S"));
        waitUntil(() -> text(form, R.id.tv_postnum).equals("06236") && text(form, R.id.tv_gender).equals("여자"));
        tap(form.findViewById(R.id.agree_campaign));
        tap(form.findViewById(R.id.tv_ok));
        assertEquals("광고주에게 한마디 항목을 10자리이상 입력하여 주세요.", text(next(form, Common_Alert.class), R.id.tv_content));

        ((EditText) form.findViewById(R.id.et_ment)).setText("다시 한 번 신청해 봅니다.");
        tap(form.findViewById(R.id.tv_ok));
        confirm(form);
        waitUntil(() -> "다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.list("selections").length());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anApplicationAnsweredWith204AsksToTryAgain() throws Exception {
        server.override("POST", "campaign/apply/", req -> new StubServer.Reply(204, "", "text/plain"));
        Campaign_Register_Activity form = open(Campaign_Register_Activity.class, new Intent()
                .putExtra("id", "8").putExtra("campaign_id", "81").putExtra("campaign_type", "S"));
        waitUntil(() -> text(form, R.id.tv_postnum).equals("06236") && text(form, R.id.tv_gender).equals("여자"));
        ((EditText) form.findViewById(R.id.et_ment)).setText("꼼꼼하게 사용해보고 후기 남기겠습니다.");
        tap(form.findViewById(R.id.agree_campaign));
        tap(form.findViewById(R.id.tv_ok));
        confirm(form);
        waitUntil(() -> "다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void bookAFreeSlotFromTheDetailAndSeeTheBooking() throws Exception {
        Detail_Experience_Activity detail = open(Detail_Experience_Activity.class, new Intent().putExtra("id", "5"));
        waitUntil(() -> text(detail, R.id.tv_campaign).equals("예약 신청하기"));
        tap(detail.findViewById(R.id.tv_campaign));
        Reservation_Activity booking = next(detail, Reservation_Activity.class);
        pickSlot(booking);
        ((EditText) booking.findViewById(R.id.et_count)).setText("2");
        ((EditText) booking.findViewById(R.id.et_name)).setText("김달베");
        tap(booking.findViewById(R.id.tv_ok));
        confirm(booking);
        waitUntil(booking::isFinishing);
        assertEquals("방문 예약신청이 완료 되었습니다.\n예약확정 시 안내문자가 발송됩니다.", text(next(booking, Common_Alert.class), R.id.tv_content));
        assertEquals("EW", server.find("selections", "id", 3).getString("campaign_button_status"));

        Detail_Experience_Activity again = open(Detail_Experience_Activity.class, new Intent().putExtra("id", "5"));
        waitUntil(() -> text(again, R.id.tv_campaign).equals("예약 신청 내용 확인"));
        tap(again.findViewById(R.id.tv_campaign));
        Reservation_Check_Activity check = next(again, Reservation_Check_Activity.class);
        waitUntil(() -> text(check, R.id.tv_selected_date).length() > 0);
        assertEquals("[2027.01.12(화), 오전 10:00, 2명, 김달베]", "[" + text(check, R.id.tv_selected_date) + ", " + text(check, R.id.tv_selected_time)
                + ", " + text(check, R.id.tv_count) + ", " + text(check, R.id.tv_name) + "]");
        assertTrue(text(check, R.id.tv_warning).startsWith("방문일 1일 전까지"));
        tap(check.findViewById(R.id.ll_call));
        assertEquals("tel:02-555-0100", shadowOf(check).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSlotTakenMeanwhileIsRefused() throws Exception {
        Reservation_Activity booking = open(Reservation_Activity.class, new Intent().putExtra("selection_id", "3"));
        pickSlot(booking);
        server.find("reservation_campaigns", "campaign_id", 5).getJSONArray("slots").getJSONObject(0).put("selection_id", 99);
        ((EditText) booking.findViewById(R.id.et_count)).setText("1");
        ((EditText) booking.findViewById(R.id.et_name)).setText("김달베");
        tap(booking.findViewById(R.id.tv_ok));
        confirm(booking);
        waitUntil(() -> "이미 예약된 시간입니다. 다른 시간을 선택해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(booking.isFinishing());
        assertEquals("EU", server.find("selections", "id", 3).getString("campaign_button_status"));
    }

    @Test
    public void aBookingAnsweredWith204KeepsTheScreen() throws Exception {
        server.override("POST", "reservation/", req -> new StubServer.Reply(204, "", "text/plain"));
        Reservation_Activity booking = open(Reservation_Activity.class, new Intent().putExtra("selection_id", "3"));
        pickSlot(booking);
        ((EditText) booking.findViewById(R.id.et_count)).setText("1");
        ((EditText) booking.findViewById(R.id.et_name)).setText("김달베");
        tap(booking.findViewById(R.id.tv_ok));
        confirm(booking);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(booking.isFinishing());
    }

    @Test
    public void anotherDayShowsNoSlotOfTheDayBeforeWhileItsSlotsLoad() throws Exception {
        Reservation_Activity booking = open(Reservation_Activity.class, new Intent().putExtra("selection_id", "3"));
        pickSlot(booking);
        passTime(100); // the chosen slot is drawn
        CountDownLatch answer = new CountDownLatch(1);
        server.override("GET", "reservation/time/", req -> {
            answer.await(10, TimeUnit.SECONDS);
            return StubServer.ok(new JSONObject().put("am", new JSONArray()).put("pm", new JSONArray()
                    .put(new JSONObject().put("time", "04:00").put("available", true).put("key", "5-4"))));
        });
        tapDay(booking, "14");
        passTime(100);
        AbsListView am = booking.findViewById(R.id.grid_am);
        assertEquals(0, am.getChildCount());
        answer.countDown();
        AbsListView pm = booking.findViewById(R.id.grid_pm);
        waitUntil(() -> pm.getAdapter().getCount() == 1);
    }

    @Test
    public void anAddressSearchWithNoMatchShowsNoRows() throws Exception {
        Find_Address_Custom_Activity search = open(Find_Address_Custom_Activity.class, new Intent());
        ListView rows = search(search, "없는길 999");
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Picks Jan 12 (the first bookable month) and its first morning slot. */
    private static void pickSlot(Reservation_Activity booking) throws Exception {
        waitUntil(() -> text(booking, R.id.tv_visit_count).contains("1명~2명") && text(booking, R.id.tv_calendar_title).equals("2027.1"));
        tapDay(booking, "12");
        AbsListView am = booking.findViewById(R.id.grid_am);
        waitUntil(() -> am.getAdapter().getCount() == 2);
        assertEquals("2027.01.12(화)", text(booking, R.id.tv_selected_date));
        am.performItemClick(null, 0, 0);
        assertEquals("오전 10:00", text(booking, R.id.tv_selected_time));
    }

    /** Taps this bookable day of the month shown. */
    private static void tapDay(Reservation_Activity booking, String d) {
        AbsListView days = laidOut(booking.findViewById(R.id.gv_calendar));
        for (int i = 0; i < days.getChildCount(); i++) {
            DayInfo day = (DayInfo) days.getChildAt(i).getTag();
            if (day.isInMonth() && day.getDay().equals(d)) {
                assertTrue(day.isIsavailable());
                days.performItemClick(days.getChildAt(i), i, 0);
            }
        }
    }

    /** Types the keyword, searches, and returns the laid-out result list. */
    private static ListView search(Find_Address_Custom_Activity search, String keyword) throws Exception {
        ListView rows = search.findViewById(R.id.lv_address);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        int[] seen = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen[0]++;
            }
        });
        tap(search.findViewById(R.id.tv_search));
        waitUntil(() -> seen[0] > 0);
        return laidOut(rows);
    }

    /** Confirms the Common_Dialog the screen opened and hands its answer back. */
    private static void confirm(Activity from) throws Exception {
        Common_Dialog dialog = next(from, Common_Dialog.class);
        tap(dialog.findViewById(R.id.tv_ok));
        answer(from, dialog);
    }

    /** Hands the result of a screen opened for a result back to its opener, as Android does. */
    private static void answer(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        return v;
    }

    /** Clicks once the screens' double-tap guard (1 s) has passed. */
    private static void tap(View v) {
        passTime(1100);
        assertTrue(v.performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
