/*
 * Tests the screens opened from the main screen's header: push settings, the advertising inquiry
 * form and the version screen. Push toggles are read from their background drawable, and the
 * member JSON returned by loginAs is checked after each change to see what the server stored. The
 * inquiry tests fill the form through fillInquiry and confirm it through confirm, which runs the
 * real Common_Dialog and passes its result back to the form. Failure cases use serverDown, 500
 * replies or empty 204 replies, and check that toggles and buttons become usable again.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Alarm_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.Marketing_Activity;
import com.dalberen.herren.dalberen.Activity.Version_Activity;
import com.dalberen.herren.dalberen.Dialog.Alarm_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** The screen that MainActivity's header entry opens. */
    private static <T extends Activity> T fromMain(int entry, Class<T> cls) {
        // The main screen is opened fresh each time; the tapped entry's started screen is returned
        // as cls.
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(entry).performClick();
        return next(main, cls);
    }

    private static boolean on(Activity a, int toggle) {
        // A toggle counts as on when its background was created from the "on" drawable resource.
        return shadowOf(a.findViewById(toggle).getBackground()).getCreatedFromResId() == R.drawable.btn_onoff_on;
    }

    private static String alert(Activity from) {
        Common_Alert alert = next(from, Common_Alert.class);
        return ((TextView) alert.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void pushSettingsAreTurnedOffAndOnAndReadBack() throws Exception {
        // m is the member's stored record, so later asserts on it see what the push requests
        // wrote.
        JSONObject m = loginAs("member@dalberen.com");
        Alarm_Activity alarm = fromMain(R.id.tv_push_setting, Alarm_Activity.class);
        // "ON" reflects that system notifications are enabled, which is Robolectric's default.
        assertEquals("ON", ((TextView) alarm.findViewById(R.id.tv_onoff)).getText().toString());
        // The agreements load asynchronously; information starts on and marketing starts off.
        waitUntil(() -> on(alarm, R.id.iv_information_onoff));
        assertFalse(on(alarm, R.id.iv_marketing_onoff));

        View information = alarm.findViewById(R.id.iv_information_onoff);
        information.performClick();
        // The opt-out alert is shown as soon as the toggle is clicked, before the server has
        // answered.
        assertTrue(alert(alarm).startsWith("파인앳플에서 보내는 정보성 알림 수신거부처리가 완료되었습니다."));
        // The toggle stays disabled while its request runs; once it is enabled again the stored
        // value is final.
        waitUntil(information::isEnabled);
        assertFalse(m.getBoolean("push_information_agreement"));
        information.performClick();
        waitUntil(information::isEnabled);
        assertTrue(m.getBoolean("push_information_agreement"));
        alarm.findViewById(R.id.iv_marketing_onoff).performClick();
        waitUntil(() -> alarm.findViewById(R.id.iv_marketing_onoff).isEnabled());
        assertTrue(m.getBoolean("push_marketing_agreement"));

        Alarm_Activity again = open(Alarm_Activity.class, new Intent());
        waitUntil(() -> on(again, R.id.iv_marketing_onoff) && on(again, R.id.iv_information_onoff));
    }

    @Test
    public void agreementsThatFailToLoadAreNotOverwrittenOnReturnFromTheSettings() throws Exception {
        JSONObject m = loginAs("member@dalberen.com");
        // The agreements fail to load, and no push route is written to either before or after the
        // restart.
        server.override("GET", "push/", req -> StubServer.fail(500, "server error"));
        ActivityController<Alarm_Activity> alarm = Robolectric.buildActivity(Alarm_Activity.class).setup();
        settle();
        alarm.pause().stop().restart().resume();
        settle();
        // The record still has no information agreement, so the restart did not save a default
        // value.
        assertFalse(m.has("push_information_agreement"));
    }

    @Test
    public void aChangeWithoutNetworkPutsTheToggleBack() throws Exception {
        loginAs("member@dalberen.com");
        Alarm_Activity alarm = open(Alarm_Activity.class, new Intent());
        waitUntil(() -> on(alarm, R.id.iv_information_onoff));
        // Down after the agreements have loaded, so only the change request fails.
        serverDown();
        View information = alarm.findViewById(R.id.iv_information_onoff);
        information.performClick();
        // The first alert is the immediate opt-out notice; the failure alert comes later.
        assertTrue(next(alarm, Common_Alert.class).getIntent().getStringExtra("content").contains("수신거부처리가 완료되었습니다."));
        waitUntil(information::isEnabled);
        // After the failure the toggle is turned back on.
        assertTrue(on(alarm, R.id.iv_information_onoff));
        assertEquals("다시 시도해주세요.", next(alarm, Common_Alert.class).getIntent().getStringExtra("content"));
    }

    @Test
    public void aChangeAnsweredWithoutContentLeavesTheToggleUsable() throws Exception {
        loginAs("member@dalberen.com");
        // The change is answered with an empty 204; the toggle must still become enabled again.
        server.override("PUT", "push/", req -> new StubServer.Reply(204, "", "text/plain"));
        Alarm_Activity alarm = open(Alarm_Activity.class, new Intent());
        settle();
        View information = alarm.findViewById(R.id.iv_information_onoff);
        information.performClick();
        waitUntil(information::isEnabled);
    }

    @Test
    public void withSystemNotificationsOffATogglePointsToTheSettings() throws Exception {
        JSONObject m = loginAs("member@dalberen.com");
        Context app = RuntimeEnvironment.getApplication();
        // With system notifications off, the screen shows "OFF" and the settings link, and a
        // toggle opens Alarm_Dialog instead of changing anything.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Alarm_Activity alarm = open(Alarm_Activity.class, new Intent());
        assertEquals("OFF", ((TextView) alarm.findViewById(R.id.tv_onoff)).getText().toString());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.tv_setting).getVisibility());
        settle();
        alarm.findViewById(R.id.iv_marketing_onoff).performClick();
        Alarm_Dialog dialog = next(alarm, Alarm_Dialog.class);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
        settle();
        // Taking the user to the system settings writes no marketing agreement.
        assertFalse(m.has("push_marketing_agreement"));
    }

    private static Marketing_Activity fillInquiry(String phone, String company) {
        Marketing_Activity form = fromMain(R.id.tv_marketing, Marketing_Activity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("홍길동");
        ((EditText) form.findViewById(R.id.et_phonenum)).setText(phone);
        ((EditText) form.findViewById(R.id.et_company_name)).setText(company);
        ((EditText) form.findViewById(R.id.et_email)).setText("ad+granola@company.com");
        ((EditText) form.findViewById(R.id.et_prod_desc)).setText("저당 그래놀라");
        ((EditText) form.findViewById(R.id.et_questions)).setText("4월 진행 가능할까요?");
        // Selects two campaign sections, one marketer type and the privacy consent.
        for (int id : new int[]{R.id.ll_insta_marketing, R.id.ll_blog_express, R.id.ll_e, R.id.ll_personal_info_agree}) {
            form.findViewById(id).performClick();
        }
        return form;
    }

    /** Confirms in the real Common_Dialog (it ignores taps in its first second) and hands its result back to the form. */
    private static void confirm(Marketing_Activity form) {
        // Peeking leaves the for-result start queued, so next can still open the dialog from it.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        Common_Dialog dialog = next(form, Common_Dialog.class);
        passTime(1000);
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void anAdvertisingInquiryIsStored() throws Exception {
        Marketing_Activity form = fillInquiry("01099998888", "달베 식품");
        form.findViewById(R.id.tv_ok).performClick();
        confirm(form);
        waitUntil(form::isFinishing);
        assertEquals("광고문의가 등록 되었습니다.", alert(form));

        JSONObject order = server.list("marketing_orders").getJSONObject(0);
        assertEquals("홍길동", order.getString("username"));
        // The phone is split after its first three digits: "01099998888" gives "010" and
        // "99998888".
        assertEquals("010", order.getString("phone_header"));
        assertEquals("99998888", order.getString("phone_body"));
        assertEquals("달베 식품", order.getString("company_name"));
        assertEquals("ad+granola@company.com", order.getString("email"));
        assertEquals("4월 진행 가능할까요?", order.getString("questions"));
        // The two selected sections are stored as the code array shown.
        assertEquals(new JSONArray("[\"1\",\"4\"]").toString(), order.getJSONArray("campaign_section").toString());
        assertEquals("[\"E\"]", order.getJSONArray("marketer_type").toString());
    }

    @Test
    public void anIncompleteInquiryIsStoppedByTheFormThenByTheServer() throws Exception {
        // A phone of only "010" and an empty company name: the form stops at the company check
        // first.
        Marketing_Activity form = fillInquiry("010", "");
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals("회사명항목을 입력하여 주세요.", alert(form));
        // No confirmation dialog was started, so nothing was sent.
        assertNull(shadowOf(form).getNextStartedActivity());

        // a phone number without its body passes the form's checks; the server refuses it
        ((EditText) form.findViewById(R.id.et_company_name)).setText("달베 식품");
        form.findViewById(R.id.tv_ok).performClick();
        confirm(form);
        // Waits for both the re-enabled button and the failure alert, since the server answers
        // asynchronously.
        waitUntil(() -> form.findViewById(R.id.tv_ok).isEnabled() && shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("광고문의등록에 실패하였습니다.", alert(form));
        assertFalse(form.isFinishing());
        // The refused inquiry left nothing in the store.
        assertEquals(0, server.list("marketing_orders").length());
    }

    @Test
    public void aPhoneNumberOfTwoDigitsIsRefusedByTheServer() throws Exception {
        // "01" is too short to split into a header and a body, and the server refuses it.
        Marketing_Activity form = fillInquiry("01", "달베 식품");
        form.findViewById(R.id.tv_ok).performClick();
        confirm(form);
        waitUntil(() -> form.findViewById(R.id.tv_ok).isEnabled() && shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("광고문의등록에 실패하였습니다.", alert(form));
    }

    @Test
    public void anInquiryAnsweredWithoutContentLeavesTheFormUsable() throws Exception {
        server.override("POST", "marketing/order/", req -> new StubServer.Reply(204, "", "text/plain"));
        Marketing_Activity form = fillInquiry("01099998888", "달베 식품");
        form.findViewById(R.id.tv_ok).performClick();
        confirm(form);
        // After an empty 204 the button is enabled again, so the user can resend.
        waitUntil(() -> form.findViewById(R.id.tv_ok).isEnabled());
    }

    @Test
    public void theVersionScreenShowsTheAppsVersionAndOpensTheStore() throws Exception {
        Version_Activity version = fromMain(R.id.tv_version, Version_Activity.class);
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.tv_current_version)).getText().toString());
        // Passes the store button's click guard before tapping it.
        passTime(2000);
        version.findViewById(R.id.tv_app_down).performClick();
        // The store link is built from the application id.
        assertEquals("market://details?id=com.dalberen.herren.dalberen", shadowOf(version).getNextStartedActivity().getDataString());
    }
}
