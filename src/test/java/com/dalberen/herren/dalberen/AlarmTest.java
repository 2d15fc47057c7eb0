/*
 * Robolectric tests for the alarm screens and for push handling by the Firebase services. They run
 * against the same stub server as the other app tests. Alarms are created on the server, either
 * through the posting API or directly, and then followed through the main screen's new-alarm
 * badge, the paged alarm list, the detail screen and its campaign card. Push tests call
 * onMessageReceived and onTokenRefresh directly, then check the posted notifications, the member's
 * stored device token and whether the local login survives refused, empty or failed registrations.
 */
package com.dalberen.herren.dalberen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Alarm_Detail_Activity;
import com.dalberen.herren.dalberen.Activity.Alarm_List_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Fcm.FirebaseInstanceIdService;
import com.dalberen.herren.dalberen.Fcm.FirebaseMessagingService;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HorizontalListView;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTest {

    private static SharedPreferences prefs() {
        return new SharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The alarm's detail once loaded; tapping its campaign card starts the campaign's screen. */
    private static Intent detailAndTapCampaign(Alarm_Detail_Activity detail, String title) throws Exception {
        // The title is filled in after the detail request returns, so the test waits for it before
        // using the campaign list.
        waitUntil(() -> text(detail, R.id.tv_title).equals(title));
        HorizontalListView campaigns = detail.findViewById(R.id.horizontalListView);
        assertEquals(1, campaigns.getAdapter().getCount());
        // Passes no view and only position 0, since the click listener goes by position. The
        // started screen is picked up right after.
        campaigns.performItemClick(null, 0, 0);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aPostingsAlarmShowsOnTheBadgeInTheListAndInItsDetail() throws Exception {
        loginAs("member@dalberen.com");
        // the member's own event: a posting on the selected campaign 4
        HttpURLConnection con = (HttpURLConnection) new URL(CValue.POSTING).openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Authorization", prefs().getToken());
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write("selection_id=2&posting_url=https://www.instagram.com/p/Ab12Cd/".getBytes());
        }
        assertEquals(200, con.getResponseCode());

        MainActivity main = open(MainActivity.class, new Intent());
        // The badge is a static view of MainActivity, shown once the unread check returns.
        waitUntil(() -> MainActivity.tv_alarm_new.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_alarm).performClick();
        Alarm_List_Activity list = next(main, Alarm_List_Activity.class);
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        // The ListView creates its row views only after a measure and layout. The 1080 by 1920 px
        // size is large enough for all three rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The newest alarm comes first, and its row starts with the unread mark before its title
        // and text.
        assertEquals("[N, 포스팅 등록, [[체험] 무선 이어폰] 포스팅이 등록되었습니다.]", texts(rows.getChildAt(0)).subList(0, 3).toString());
        assertEquals("[캠페인 선정 안내, [체험] 무선 이어폰 캠페인에 선정되었습니다., 2026-12-02 10:00:00]",
                texts(rows.getChildAt(1)).toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Alarm_Detail_Activity detail = next(list, Alarm_Detail_Activity.class);
        Intent campaign = detailAndTapCampaign(detail, "포스팅 등록");
        assertEquals("[[체험] 무선 이어폰] 포스팅이 등록되었습니다.", text(detail, R.id.tv_content));
        assertEquals(Detail_Experience_Activity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("4", campaign.getStringExtra("id"));

        // The new alarm is the third record on the server, and opening its detail marked it as
        // read.
        assertTrue(server.list("alarms").getJSONObject(2).getBoolean("is_read"));
        open(MainActivity.class, new Intent());
        settle();
        // A fresh main screen finds no unread alarm and hides the badge.
        assertEquals(View.GONE, MainActivity.tv_alarm_new.getVisibility());
    }

    @Test
    public void scrollingToTheEndShowsTheNextPagesAlarms() throws Exception {
        loginAs("member@dalberen.com");
        // Adds 23 alarms to the member's 2 existing ones, 25 in all.
        for (int i = 3; i <= 25; i++) server.alarm(1, "알림 " + i, "알림 내용 " + i, 4);
        Alarm_List_Activity list = open(Alarm_List_Activity.class, new Intent());
        ListView rows = list.findViewById(R.id.listview);
        // A page holds 20 alarms.
        waitUntil(() -> rows.getAdapter().getCount() == 20);
        // The newest first order gives alarms 25 down to 6, so 6 is at position 19.
        assertTrue(texts(rows.getAdapter().getView(19, null, rows)).contains("알림 6"));

        // After this layout, the last row reported visible is row 19, so an idle state loads the
        // next page.
        rows.setSelection(19); // the layout reports the last row visible, then the list comes to rest
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The scroll listener sits in a private field of AbsListView. It is fetched by reflection
        // and called with IDLE, as the end of a real scroll would.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(rows)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows.performItemClick(null, 19, 0); // a tap on the last row while the next page loads
        assertEquals(Alarm_Detail_Activity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The list then holds only the next page: alarms 5, 4 and 3 and the two older ones, 5
        // rows.
        waitUntil(() -> rows.getAdapter().getCount() == 5);
        assertEquals("포스팅 완료 안내", texts(rows.getAdapter().getView(4, null, rows)).get(0)); // the oldest
    }

    @Test
    public void anAlarmWithoutADateIsListed() throws Exception {
        loginAs("member@dalberen.com");
        // An empty create_date must not stop the alarm from being listed. As the newest alarm it
        // is row 0.
        server.alarm(1, "기자단 선정 안내", "[기자단] 신상 운동화 리뷰에 선정되었습니다.", 6).put("create_date", "");
        Alarm_List_Activity list = open(Alarm_List_Activity.class, new Intent());
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("기자단 선정 안내"));
    }

    @Test
    public void aDeliveredPushPostsANotificationWhoseTapOpensTheAlarm() throws Exception {
        loginAs("member@dalberen.com");
        JSONObject alarm = server.alarm(1, "기자단 선정 안내", "[기자단] 신상 운동화 리뷰에 선정되었습니다.", 6);
        // The message has a notification part with a title and body, and its data carries the
        // alarm's id.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                "기자단 선정 안내", "선정을 축하합니다.", Collections.singletonMap("alarm_id", alarm.getString("id"))));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("기자단 선정 안내", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("선정을 축하합니다.", n.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the notification's PendingIntent is what a tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        // The tap opens MainActivity, which then starts the alarm's detail.
        Alarm_Detail_Activity detail = next(open(MainActivity.class, tap), Alarm_Detail_Activity.class);
        Intent campaign = detailAndTapCampaign(detail, "기자단 선정 안내");
        assertEquals(Detail_Press_Activity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("6", campaign.getStringExtra("id"));
        // Opening the detail from the push also marks the alarm as read on the server.
        assertTrue(alarm.getBoolean("is_read"));
    }

    @Test
    public void aDataOnlyPushPostsNothing() throws Exception {
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage(null, null, Collections.singletonMap("alarm_id", "1")) {
                    @Override
                    public Notification getNotification() {
                        // A message with data only has no notification part, and the service must
                        // post nothing for it.
                        return null;
                    }
                });
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aTokenRefreshRegistersTheDeviceForTheMember() throws Exception {
        JSONObject m = loginAs("member@dalberen.com");
        Robolectric.buildService(FirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // The token the service sent is read back from the same FirebaseInstanceId instance.
        String token = FirebaseInstanceId.getInstance().getToken();
        waitUntil(() -> token.equals(m.getString("fcm_token")));
        assertEquals(token, prefs().getFCMToken());
        // Lets any remaining replies run before checking that the login survived the refresh.
        settle();
        assertTrue(prefs().getisLogin());
    }

    @Test
    public void aRefusedRegistrationClearsTheLocalLogin() throws Exception {
        prefs().setToken("Token expired-token");
        prefs().setisLogin(true);
        prefs().setIsAutoLogin("true");
        Robolectric.buildService(FirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // The server refuses the expired token, and the service clears the login state, the token
        // and the auto-login flag.
        waitUntil(() -> !prefs().getisLogin());
        assertEquals("", prefs().getToken());
        assertEquals("false", prefs().getIsAutoLogin());
    }

    @Test
    public void aRegistrationAnsweredWithoutContentEndsWithoutACrash() throws Exception {
        loginAs("member@dalberen.com");
        // A 204 reply with an empty body to the push registration must neither crash the service
        // nor end the login.
        server.override("PATCH", "push/", req -> new StubServer.Reply(204, "", "text/plain"));
        Robolectric.buildService(FirebaseInstanceIdService.class).create().get().onTokenRefresh();
        settle();
        assertTrue(prefs().getisLogin());
    }

    @Test
    public void aTokenRefreshWithoutNetworkKeepsTheLogin() throws Exception {
        loginAs("member@dalberen.com");
        // A registration that fails for lack of network leaves the local login as it was.
        serverDown();
        Robolectric.buildService(FirebaseInstanceIdService.class).create().get().onTokenRefresh();
        settle();
        assertTrue(prefs().getisLogin());
    }
}
