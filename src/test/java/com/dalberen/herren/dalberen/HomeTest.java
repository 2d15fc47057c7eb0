/*
 * Robolectric tests of the home screen, run against the stub server that the tests share through
 * `server`. The helpers open `MainActivity`, find each tab's `ListView` through its fragment, and
 * wait for a load to end by polling the header's filter until it is enabled again. Rows are read
 * back as titles from freshly built adapter views. Expected titles come from campaign ids looked
 * up in the stub's data, so the assertions follow that data. The tests cover the splash start, tab
 * and type filters, paging, pull-to-refresh, likes, the notice popup and a push tap.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.dalberen.herren.dalberen.Activity.Alarm_Detail_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.Splash_Activity;
import com.dalberen.herren.dalberen.Dialog.List_Dialog;
import com.dalberen.herren.dalberen.Dialog.Notice_Popup_Dialog;
import com.dalberen.herren.dalberen.Fragment.Main_Home_Experience_Fragment;
import com.dalberen.herren.dalberen.Fragment.Main_Home_Press_Fragment;
import com.dalberen.herren.dalberen.Util.AppStopService;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Title of the campaign expected at the top of the experience list; `row()` finds it by exact
     * text.
     */
    private static final String NEW = "[체험] 수분 크림 50ml";

    /** MainActivity opened, with both lists loaded. */
    private static MainActivity openMain() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Lets queued work run before `list()` searches the fragment manager, which fails with an
        // AssertionError if a tab's fragment is not there yet.
        passTime(100);
        waitLoaded(list(main, Main_Home_Experience_Fragment.class));
        waitLoaded(list(main, Main_Home_Press_Fragment.class));
        return main;
    }

    /** The list's header: channel tabs and type filter. */
    private static View header(ListView lv) {
        // Builds position 0 with no recycled view, so the result reflects the adapter's current
        // state; this relies on the header sitting at position 0.
        return lv.getAdapter().getView(0, null, lv);
    }

    /** Waits for the end of a (re)load: the filters are enabled again. */
    private static void waitLoaded(ListView lv) throws Exception {
        // Each poll builds a new header, so the enabled state is read fresh every time.
        waitUntil(() -> header(lv).findViewById(R.id.ll_filter).isEnabled());
    }

    private static ListView list(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the class wins, and its view must already exist or `getView()`
            // returns null.
            if (tab.isInstance(f)) return (ListView) f.getView().findViewById(R.id.listview);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The titles of the rows the list holds (header left out). */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Starts after the header views and inflates each row anew, so the result lists every
        // loaded row, not only those on screen.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.tv_campaign_title)).getText().toString());
        }
        return out;
    }

    private static List<String> titles(int... ids) throws Exception {
        List<String> out = new ArrayList<>();
        // Order follows the ids given, so `titles(1, 14)` expects campaign 1's title before
        // campaign 14's.
        for (int id : ids) out.add(server.find("campaigns", "id", id).getString("campaign_title"));
        return out;
    }

    /** The row of the list that shows the campaign. */
    private static View row(ListView lv, String title) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Exact, case-sensitive match; the first matching row is returned.
            if (((TextView) row.findViewById(R.id.tv_campaign_title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are equal, x is fixed at 100 and the meta state is 0. The event
        // is recycled after dispatch because `obtain` draws from a shared pool.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A pull down far enough to refresh. */
    private static void pull(PullRefreshLayout pull) {
        // Down at y 50, then moves to 100 and 250 and up at 300, a drag of 250 px in steps that
        // the layout sees as a pull.
        touch(pull, MotionEvent.ACTION_DOWN, 50);
        touch(pull, MotionEvent.ACTION_MOVE, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 250);
        touch(pull, MotionEvent.ACTION_UP, 300);
    }

    @Test
    public void theStartShowsTheExperienceCampaignsThenThePressOnes() throws Exception {
        // `setup()` runs create, start and resume; the 2000 ms that follow let the splash move on
        // by itself.
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        passTime(2000);
        waitUntil(splash::isFinishing);
        MainActivity main = next(splash, MainActivity.class);
        // Opening the home starts `AppStopService`.
        assertEquals(AppStopService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        passTime(100);
        ListView experience = list(main, Main_Home_Experience_Fragment.class);
        waitLoaded(experience);
        // the new campaign first with its badge, then the first page of the others
        assertEquals(titles(1, 14, 9, 8, 7, 5, 4), rows(experience));
        assertEquals("신규", ((TextView) row(experience, NEW).findViewById(R.id.tv_end)).getText().toString());
        assertEquals("11,000원", ((TextView) row(experience, NEW).findViewById(R.id.tv_sale_price)).getText().toString());
        // The alarm badge is a static view on `MainActivity` and stays hidden here.
        assertEquals(View.GONE, MainActivity.tv_alarm_new.getVisibility());

        main.findViewById(R.id.tv_press).performClick();
        // Tapping the press tab moves the pager to page 1, where the press fragment lives.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        ListView press = list(main, Main_Home_Press_Fragment.class);
        waitLoaded(press);
        assertEquals(titles(6, 13, 11, 10), rows(press));
    }

    @Test
    public void theChannelTabsAndTheTypeFilterKeepOnlyMatchingCampaigns() throws Exception {
        MainActivity main = openMain();
        ListView lv = list(main, Main_Home_Experience_Fragment.class);
        header(lv).findViewById(R.id.tv_insta).performClick();
        waitLoaded(lv);
        // The channel tab drops campaigns 8 and 5 and pulls in 3, keeping the new campaign first.
        assertEquals(titles(1, 14, 9, 7, 4, 3), rows(lv));

        passTime(2000);
        header(lv).findViewById(R.id.ll_filter).performClick();
        // The request intent is captured before the dialog is opened, so the dialog's result can
        // be handed back by hand with `receiveResult`. Robolectric does not pass results between
        // activities on its own.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        List_Dialog dialog = next(main, List_Dialog.class);
        dialog.findViewById(R.id.tv_visit).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        waitLoaded(lv);
        // Channel and type filters combine: only campaign 9 passes both, and the header label
        // shows the chosen type.
        assertEquals(titles(9), rows(lv));
        assertEquals("체험(방문)", ((TextView) header(lv).findViewById(R.id.tv_filter)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNone() throws Exception {
        MainActivity main = openMain();
        ListView lv = list(main, Main_Home_Experience_Fragment.class);
        // First load: the new campaign plus the first page, 7 rows.
        assertEquals(7, rows(lv).size());
        lv.smoothScrollToPosition(lv.getCount() - 1);
        passTime(2000);
        // Reaching the end appends one more page of 4 rows in server order.
        waitUntil(() -> rows(lv).size() == 11);
        assertEquals(titles(3, 2, 15, 12), rows(lv).subList(7, 11));
        // A closed campaign shows the closing badge in place of the new one.
        assertEquals("마감", ((TextView) row(lv, titles(15).get(0)).findViewById(R.id.tv_end)).getText().toString());

        // A second scroll to the end must fetch nothing; `settle()` gives any stray load time to
        // land before the count is checked.
        lv.smoothScrollToPosition(lv.getCount() - 1);
        passTime(2000);
        settle();
        assertEquals(11, rows(lv).size());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        MainActivity main = openMain();
        ListView lv = list(main, Main_Home_Experience_Fragment.class);
        // Renaming the stub row before the pull proves the reload fetched fresh data; campaign 14
        // is the second row.
        server.find("campaigns", "id", 14).put("campaign_title", "[체험] 반려견 간식 세트 (재입고)");
        PullRefreshLayout pull = (PullRefreshLayout) lv.getParent();
        pull(pull);
        waitLoaded(lv);
        assertEquals("[체험] 반려견 간식 세트 (재입고)", rows(lv).get(1));
        // The count stays 7, so a refresh replaces rows instead of appending, and the spinner is
        // cleared.
        assertEquals(7, rows(lv).size());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aPullWhileATabReloadsTheListDoesNotRepeatItsRows() throws Exception {
        MainActivity main = openMain();
        ListView experience = list(main, Main_Home_Experience_Fragment.class);
        ListView press = list(main, Main_Home_Press_Fragment.class);
        for (ListView lv : Arrays.asList(experience, press)) {
            // The pull arrives while the tab's reload is still running, on both lists.
            header(lv).findViewById(R.id.tv_insta).performClick();
            pull((PullRefreshLayout) lv.getParent());
        }
        waitLoaded(experience);
        waitLoaded(press);
        settle();
        // Each list must equal a single filtered load, with no rows repeated by the overlapping
        // loads.
        assertEquals(titles(1, 14, 9, 7, 4, 3), rows(experience));
        assertEquals(titles(13, 10), rows(press));
    }

    @Test
    public void aMemberLikesAndUnlikesARow() throws Exception {
        // a guest is sent to log in
        MainActivity guest = openMain();
        row(list(guest, Main_Home_Experience_Fragment.class), titles(14).get(0)).findViewById(R.id.ll_like).performClick();
        // A guest's tap opens login and leaves the stub's two starting likes untouched.
        assertEquals(Login_Activity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.list("likes").length());

        loginAs("member@dalberen.com");
        MainActivity main = openMain();
        ListView lv = list(main, Main_Home_Experience_Fragment.class);
        row(lv, titles(14).get(0)).findViewById(R.id.ll_like).performClick();
        // Member 1 is the logged-in account; the poll ends once the server holds the new like.
        waitUntil(() -> server.list("likes").toString().contains("{\"member_id\":1,\"campaign_id\":14}"));
        // Drawables are compared by constant state, because every call to `getDrawable` returns a
        // new instance.
        assertEquals(heartOver(), row(lv, titles(14).get(0)).findViewById(R.id.iv_like).getBackground().getConstantState());

        // the server's like shows after a reload; a second tap takes it back
        header(lv).findViewById(R.id.tv_all).performClick();
        waitLoaded(lv);
        assertEquals(heartOver(), row(lv, titles(14).get(0)).findViewById(R.id.iv_like).getBackground().getConstantState());
        row(lv, titles(14).get(0)).findViewById(R.id.ll_like).performClick();
        waitUntil(() -> !server.list("likes").toString().contains("\"campaign_id\":14"));
        // Unliking removes the row, bringing the table back to its two starting likes.
        assertEquals(2, server.list("likes").length());
    }

    @Test
    public void aLikeAnsweredWithoutABodyDoesNotCrashTheApp() throws Exception {
        // Every like POST is answered 204 with an empty body.
        server.override("POST", "campaign/like/", req -> new StubServer.Reply(204, "", "text/plain"));
        loginAs("member@dalberen.com");
        MainActivity main = openMain();
        row(list(main, Main_Home_Experience_Fragment.class), titles(14).get(0)).findViewById(R.id.ll_like).performClick();
        // Likes from both fragments hit the same empty reply.
        row(list(main, Main_Home_Press_Fragment.class), titles(6).get(0)).findViewById(R.id.ll_like).performClick();
        // a crash of the like's task fails the test when it ends
    }

    private static Object heartOver() {
        // Drawables loaded from the same resource share one constant state, which makes it the
        // value to compare.
        return RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.heart_over).getConstantState();
    }

    @Test
    public void thePopupShowsItsBannersUntilTheUserSaysNotToday() throws Exception {
        JSONArray notices = server.list("popup_notices");
        // Marks every notice as displayable so that the popup opens.
        for (int i = 0; i < notices.length(); i++) notices.getJSONObject(i).put("is_display", true);
        MainActivity main = openMain();
        // Waits until the main screen starts its next activity, which is the popup.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Notice_Popup_Dialog popup = next(main, Notice_Popup_Dialog.class);
        passTime(50);
        ViewPager pager = popup.findViewById(R.id.viewpager);
        // The three banner pages exist only after the adapter is set and its pages are laid out.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
        // each banner opens its target: a campaign detail, my page (login first), a web page
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_item).performClick();
            Intent target = shadowOf(popup).getNextStartedActivity();
            // Records the target's short class name and its extras, so each banner's destination
            // and argument are checked together.
            opened.add(target.getComponent().getShortClassName() + " " + target.getExtras());
        }
        // Sorted in natural order, because the pager's child order need not match the banners'
        // order.
        opened.sort(null);
        assertEquals(Arrays.asList(".Activity.Detail_Experience_Activity Bundle[{id=1}]",
                ".Activity.Login_Activity Bundle[{type=mypage}]",
                ".Activity.WebView_Activity Bundle[{url=https://www.dalberen.com/event/}]"), opened);

        popup.findViewById(R.id.tv_today_close).performClick();
        assertTrue(popup.isFinishing());
        // Not today stores today's date in preferences.
        assertEquals(CValue.Now_Date(), new SharedPreferences(popup).getDate());
        MainActivity again = openMain();
        settle();
        // With today's date stored, a new home screen starts no popup.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void closingThePopupStopsItsPaging() throws Exception {
        ActivityController<Notice_Popup_Dialog> shown = Robolectric.buildActivity(Notice_Popup_Dialog.class).setup();
        // Reads the private paging thread by reflection to check its lifetime directly.
        java.lang.reflect.Field timer = Notice_Popup_Dialog.class.getDeclaredField("mTimerThread");
        timer.setAccessible(true);
        Thread paging = (Thread) timer.get(shown.get());
        assertTrue(paging.isAlive());
        shown.get().findViewById(R.id.tv_close).performClick();
        assertTrue(shown.get().isFinishing());
        // Runs the rest of the lifecycle through destroy, then waits up to 5 s for the thread to
        // end.
        shown.pause().stop().destroy();
        paging.join(5000);
        assertFalse(paging.isAlive());
    }

    @Test
    public void anEmptyListShowsNoRowsAndKeepsItsFilters() throws Exception {
        // Replaces the whole campaigns table with an empty array before the home loads.
        server.db.put("campaigns", new JSONArray());
        MainActivity main = openMain();
        // `openMain()` returns only once both filters are enabled again, so the filters stay
        // usable with an empty list.
        assertEquals(0, rows(list(main, Main_Home_Experience_Fragment.class)).size());
        assertEquals(0, rows(list(main, Main_Home_Press_Fragment.class)).size());
    }

    @Test
    public void aPushTapWhileTheHomeIsOpenOpensTheAlarm() throws Exception {
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = started.get();
        // Delivers a new intent to the already running home; its `alarm_id` extra must start the
        // alarm detail with the same value under `id`.
        started.newIntent(new Intent().putExtra("alarm_id", "8"));
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(Alarm_Detail_Activity.class.getName(), "8"),
                Arrays.asList(push.getComponent().getClassName(), push.getStringExtra("id")));
    }
}
