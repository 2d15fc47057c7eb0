/*
 * Drives the campaign-management and posting screens in Robolectric against the stub server
 * inherited from AppTest, then checks both what the screens show and what the server stored. Each
 * test opens a screen with open, or builds one with an ActivityController when it needs to drive
 * the lifecycle, and follows the screens it starts with next. Clicks go through tap so the
 * buttons' double-tap guard has passed. Server routes are swapped with server.override to send
 * empty bodies or to hold an answer, and server.reset puts the normal routes back. Race tests use
 * latches: they wait until a request has reached the server, tear the screen down, and only then
 * release the answer.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.MyPage_Activity;
import com.dalberen.herren.dalberen.Activity.Posting_Activity;
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Dialog.AdLawDialog;
import com.dalberen.herren.dalberen.Dialog.Blog_Dialog;
import com.dalberen.herren.dalberen.Dialog.Campaign_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Fragment.Campaign_End_Fragment;
import com.dalberen.herren.dalberen.Fragment.Campaign_Ing_Fragment;
import com.dalberen.herren.dalberen.Fragment.Campaign_Ready_Fragment;
import com.dalberen.herren.dalberen.Fragment.Posting_Select_Fragment;
import com.dalberen.herren.dalberen.Fragment.Posting_Url_Fragment;
import com.dalberen.herren.dalberen.Model.Insta_Feed_Model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My campaigns (ready / ing / end), cancelling an application, and posting (feed, URL, blog). */
public class MyCampaignTest extends AppTest {

    /**
     * Runs before every test, so all screens in this class start as the same logged-in member.
     */
    @Before
    public void login() throws Exception {
        loginAs("member@dalberen.com");
    }

    @Test
    public void readyTabFromMyPageListsTheApplicationAndCancelsIt() throws Exception {
        // Enters through My page instead of opening the manage screen directly, so the manage link
        // itself is checked to land on the ready tab.
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        tap(my.findViewById(R.id.tv_campaign_manage));
        Campaign_Manage_Activity manage = next(my, Campaign_Manage_Activity.class);
        // rows waits for exactly one row; a list that loaded with more or fewer rows times out
        // here.
        ListView list = rows(page(manage, Campaign_Ready_Fragment.class), 1);
        assertTrue(texts(list).contains("[체험] 비타민 C 세럼 맑은 피부 톤 케어"));

        // a cancel answered without a body is no crash
        server.override("POST", "mypage/campaign/cancel/", req -> new StubServer.Reply(204, "", "text/plain"));
        // The 204 reply has no body to parse, yet an alert must still follow; its text list is
        // empty, which shows as "[]".
        cancelFirst(manage, list);
        settle();
        assertEquals("[]", alert(manage));
        // Restores the normal cancel route, so the second attempt really removes selection 1 from
        // the store.
        server.reset();

        cancelFirst(manage, list);
        // The list dropping to zero rows shows that the screen reloaded after the cancel; only
        // then are the store and the alert checked.
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertNull(server.find("selections", "id", 1));
        assertEquals("[캠페인 신청이 취소되었습니다.]", alert(manage));
    }

    /**
     * The cancel asks for confirmation through a Common_Dialog started for result. The dialog is
     * opened from the captured intent, OK is tapped, and its code and data are passed back with
     * receiveResult, because Robolectric does not deliver the result on its own.
     */
    private static void cancelFirst(Campaign_Manage_Activity manage, ListView list) {
        tap(list.getChildAt(0).findViewById(R.id.tv_cancel));
        // Takes the for-result start off the manage screen's queue, so later checks on that screen
        // only see what comes after the cancel.
        ShadowActivity.IntentForResult ask = shadowOf(manage).getNextStartedActivityForResult();
        Common_Dialog dialog = open(Common_Dialog.class, ask.intent);
        tap(dialog.findViewById(R.id.tv_ok));
        shadowOf(manage).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void ingRowPostsTwoPicksOfTheFeedThroughTheAdLawNotice() throws Exception {
        // The type extra "ing" picks the in-progress tab; its list must reach three rows.
        Campaign_Manage_Activity manage = open(Campaign_Manage_Activity.class, new Intent().putExtra("type", "ing"));
        ListView list = rows(page(manage, Campaign_Ing_Fragment.class), 3);
        assertTrue(texts(list.getChildAt(1)).contains("예약 신청하기"));
        tap(list.getChildAt(0).findViewById(R.id.tv_register));
        AdLawDialog law = next(manage, AdLawDialog.class);
        // max is passed on as a string; "2" is the number of feed posts the picker may select, and
        // the grid below is checked against it.
        assertEquals("2", law.getIntent().getStringExtra("max"));
        tap(law.findViewById(R.id.tv_ok));
        Posting_Activity posting = next(law, Posting_Activity.class);

        GridView grid = page(posting, Posting_Select_Fragment.class).getView().findViewById(R.id.gridview);
        // The stub feed holds four posts. Clicking items 0, 1 and 2 with max 2 must leave the
        // third unselected, so item 2's is_click stays "false".
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
        assertEquals("false", ((Insta_Feed_Model) grid.getAdapter().getItem(2)).getIs_click());
        tap(page(posting, Posting_Select_Fragment.class).getView().findViewById(R.id.tv_ok));
        // The posting screen finishing is taken as the sign that the server answered.
        waitUntil(posting::isFinishing);

        JSONObject sel = server.find("selections", "id", 2);
        // urls joins the stored post codes in list order, so this also checks that the two picks
        // were sent in the order they were clicked.
        assertEquals("CfeedA1,CfeedB2", urls(sel));
        assertEquals("3", sel.getString("campaign_button_status"));
        assertEquals("[포스팅 등록이 완료되었습니다.]", alert(posting));
    }

    @Test
    public void detailPostingTakesOnlyAPastedInstagramPostUrl() throws Exception {
        // The detail screen loads asynchronously; the posting button is used only after both the
        // title and its visibility show that loading is done.
        Detail_Experience_Activity detail = open(Detail_Experience_Activity.class, new Intent().putExtra("id", "4"));
        waitUntil(() -> texts(detail.findViewById(R.id.tv_title)).toString().contains("무선 이어폰")
                && detail.findViewById(R.id.tv_posting).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.tv_posting));
        AdLawDialog law = next(detail, AdLawDialog.class);
        tap(law.findViewById(R.id.tv_ok));
        Posting_Activity posting = next(law, Posting_Activity.class);
        // Switches the posting screen from the feed picker to the URL page.
        tap(posting.findViewById(R.id.ll_URL));
        View url = page(posting, Posting_Url_Fragment.class).getView();

        ((EditText) url.findViewById(R.id.et_url)).setText("https://blog.naver.com/dalbe/1");
        // A blog URL is refused with a format alert and the screen stays open, so nothing reaches
        // the server.
        tap(url.findViewById(R.id.tv_ok));
        assertEquals("[잘못된 형식의 URL입니다.]", alert(posting));
        assertFalse(posting.isFinishing());

        ((EditText) url.findViewById(R.id.et_url)).setText("https://www.instagram.com/p/Cpaste9/?igshid=x");
        // Only the post code between /p/ and the next slash is stored; the query part with igshid
        // is dropped, leaving "Cpaste9".
        tap(url.findViewById(R.id.tv_ok));
        waitUntil(posting::isFinishing);
        JSONObject sel = server.find("selections", "id", 2);
        assertEquals("Cpaste9", urls(sel));
        // A pasted URL leaves status "2", unlike the "3" that the feed picks produced in the test
        // above.
        assertEquals("2", sel.getString("campaign_button_status"));
    }

    @Test
    public void aPostingThatFailsAsksToTryAgain() throws Exception {
        // answered without a body: from the URL page, the feed and the blog dialog
        server.override("POST", "campaign/posting/", req -> new StubServer.Reply(204, "", "text/plain"));
        // The posting screen is opened directly with the id and max extras it reads, skipping the
        // notice dialog.
        Posting_Activity url = open(Posting_Activity.class, new Intent().putExtra("id", "2").putExtra("max", "2"));
        postUrl(url);
        waitUntil(url::isFinishing);
        assertEquals("[다시 시도해주세요.]", alert(url));
        Posting_Activity feed = open(Posting_Activity.class, new Intent().putExtra("id", "2").putExtra("max", "2"));
        postFirstPick(feed);
        waitUntil(feed::isFinishing);
        assertEquals("[다시 시도해주세요.]", alert(feed));
        // Blog_Dialog receives the selection id 4 the blog row uses; its post goes to the same
        // overridden route.
        Blog_Dialog blog = open(Blog_Dialog.class, new Intent().putExtra("id", "4"));
        ((EditText) blog.findViewById(R.id.et_blog)).setText("https://blog.naver.com/dalbe/223");
        tap(blog.findViewById(R.id.tv_ok));
        waitUntil(blog::isFinishing);
        assertEquals("[다시 시도해주세요.]", alert(blog));

        // no network
        Posting_Activity offline = open(Posting_Activity.class, new Intent().putExtra("id", "2").putExtra("max", "2"));
        // The server is taken down only after the screen is open, so it is the posting request
        // that fails.
        serverDown();
        postUrl(offline);
        waitUntil(offline::isFinishing);
        assertEquals("[다시 시도해주세요.]", alert(offline));
    }

    @Test
    public void leavingThePostingBeforeItsAnswerLeavesTheAnswerUnshown() throws Exception {
        // Runs once for each path: the pasted URL and the first feed pick.
        for (boolean fromUrl : new boolean[]{true, false}) {
            ActivityController<Posting_Activity> c = Robolectric.buildActivity(Posting_Activity.class,
                    new Intent().putExtra("id", "2").putExtra("max", "2")).setup();
            // asked is counted down when the request reaches the server; left is the latch that
            // lets its answer go.
            CountDownLatch asked = new CountDownLatch(1), left = answerAfter("POST", "campaign/posting/", asked);
            if (fromUrl) postUrl(c.get());
            else postFirstPick(c.get());
            // Fails instead of hanging if the request never arrives within ten seconds.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // The screen is destroyed while the server is still holding its answer.
            c.pause().stop().destroy();
            left.countDown();
            settle();
            // After the answer comes in, the destroyed screen must not have started an alert.
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void blogRowPostsTheUrlGivenInBlogDialog() throws Exception {
        Campaign_Manage_Activity manage = open(Campaign_Manage_Activity.class, new Intent().putExtra("type", "ing"));
        ListView list = rows(page(manage, Campaign_Ing_Fragment.class), 3);
        // The third row of the in-progress list is the blog campaign, which the notice dialog
        // marks with type "Blog".
        tap(list.getChildAt(2).findViewById(R.id.tv_register));
        AdLawDialog law = next(manage, AdLawDialog.class);
        assertEquals("Blog", law.getIntent().getStringExtra("type"));
        tap(law.findViewById(R.id.tv_ok));
        Blog_Dialog blog = next(law, Blog_Dialog.class);
        ((EditText) blog.findViewById(R.id.et_blog)).setText("https://blog.naver.com/dalbe/223");
        tap(blog.findViewById(R.id.tv_ok));
        waitUntil(blog::isFinishing);

        JSONObject sel = server.find("selections", "id", 4);
        // A blog URL is stored whole, unlike Instagram URLs, which are cut down to their post
        // code.
        assertEquals("https://blog.naver.com/dalbe/223", urls(sel));
        assertEquals("2", sel.getString("campaign_button_status"));
        assertEquals("[포스팅 등록이 완료되었습니다.]", alert(blog));
    }

    @Test
    public void endTabOpensEachOfARowsPostings() throws Exception {
        // Adds a second posting to selection 5 in the store before the screen loads, so its row
        // offers two choices.
        server.find("selections", "id", 5).getJSONArray("postings").put(new JSONObject().put("id", 2).put("posting_url", "Bx2ghiJKL"));
        Campaign_Manage_Activity manage = open(Campaign_Manage_Activity.class, new Intent().putExtra("type", "end"));
        ListView list = rows(page(manage, Campaign_End_Fragment.class), 1);
        assertTrue(texts(list).contains("나의 포스팅 바로가기"));
        tap(list.getChildAt(0).findViewById(R.id.tv_complete));

        Campaign_Dialog dialog = next(manage, Campaign_Dialog.class);
        ListView choices = dialog.findViewById(R.id.lv_list);
        assertEquals(2, choices.getAdapter().getCount());
        // Picks the second posting, the one added above.
        choices.performItemClick(null, 1, 1);
        Intent web = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebView_Activity.class.getName(), web.getComponent().getClassName());
        // The stored code "Bx2ghiJKL" is expanded back into a full Instagram post URL for the web
        // view.
        assertEquals("https://www.instagram.com/p/Bx2ghiJKL", web.getStringExtra("url"));
    }

    @Test
    public void listsAskedAgainBeforeTheyAnswerShowEachRowOnce() throws Exception {
        // The returned latch holds the screen's background requests until it is counted down.
        CountDownLatch answer = holdTasks();
        ActivityController<Campaign_Manage_Activity> c = Robolectric.buildActivity(Campaign_Manage_Activity.class,
                new Intent().putExtra("type", "ing")).setup();
        ListView ing = page(c.get(), Campaign_Ing_Fragment.class).getView().findViewById(R.id.listview);
        ListView end = page(c.get(), Campaign_End_Fragment.class).getView().findViewById(R.id.listview);
        // The stop and start ask both lists again while their first requests are still held, so
        // each list receives two answers.
        c.pause().stop().start().resume();
        answer.countDown();
        settle();
        // Three and one rows, not six and two: the second answer must not add its rows on top of
        // the first.
        assertEquals(3, ing.getAdapter().getCount());
        assertEquals(1, end.getAdapter().getCount());
    }

    @Test
    public void screensLeftBeforeTheirRequestsStartAreNoCrash() throws Exception {
        CountDownLatch release = holdTasks();
        // Both screens are torn down before any held request has run; the latch is released
        // afterwards.
        Robolectric.buildActivity(Campaign_Manage_Activity.class, new Intent().putExtra("type", "ready")).setup().pause().stop().destroy();
        Robolectric.buildActivity(Posting_Activity.class, new Intent().putExtra("id", "2").putExtra("max", "2")).setup().pause().stop().destroy();
        release.countDown();
        // a crash of one of their requests fails the test when it ends
    }

    /** Posts a pasted Instagram post URL on the posting screen's URL page. */
    private static void postUrl(Posting_Activity posting) throws Exception {
        // Leaves the feed page for the URL page, then submits a valid post URL with no query part.
        tap(posting.findViewById(R.id.ll_URL));
        View url = page(posting, Posting_Url_Fragment.class).getView();
        ((EditText) url.findViewById(R.id.et_url)).setText("https://www.instagram.com/p/Cpaste9/");
        tap(url.findViewById(R.id.tv_ok));
    }

    /** Posts the first post of the feed on the posting screen's feed page. */
    private static void postFirstPick(Posting_Activity posting) throws Exception {
        View select = page(posting, Posting_Select_Fragment.class).getView();
        GridView grid = select.findViewById(R.id.gridview);
        // Waits for the four stub posts so the clicked position is really in the adapter.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 0, 0);
        tap(select.findViewById(R.id.tv_ok));
    }

    /** The endpoint counts down asked when called and answers success once the returned latch is let go. */
    private static CountDownLatch answerAfter(String method, String path, CountDownLatch asked) {
        // go is handed to the caller, which decides when the held reply is sent.
        CountDownLatch go = new CountDownLatch(1);
        server.override(method, path, req -> {
            asked.countDown();
            // The wait is capped at ten seconds, so a test that never releases go still gets its
            // reply rather than leaving the server thread blocked.
            go.await(10, TimeUnit.SECONDS);
            return StubServer.success("포스팅 등록이 완료되었습니다.");
        });
        return go;
    }

    /** Clicks a view once the buttons' double-tap guard (up to 2 s) has passed. */
    private static void tap(View v) {
        // 2100 ms clears the 2 s guard with margin; performClick returning false means no listener
        // ran, which fails the test.
        passTime(2100);
        assertTrue(v.performClick());
        passTime(10);
    }

    /** The pager page of the class, once its view exists. */
    private static <F extends Fragment> F page(FragmentActivity a, Class<F> cls) throws Exception {
        // The pager creates fragments and their views later than the activity, so both must exist
        // before the fragment is returned.
        waitUntil(() -> find(a, cls) != null && find(a, cls).getView() != null);
        return find(a, cls);
    }

    /**
     * Returns the first attached fragment of the class, or null while none has been added.
     */
    private static <F extends Fragment> F find(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** The fragment's list once it holds n rows, laid out. */
    private static ListView rows(Fragment f, int n) throws Exception {
        // rows calls getView() without a wait, so the fragment must come from page so its view
        // already exists.
        ListView list = f.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == n);
        // An unattached ListView has no child views until it is measured and laid out; a 4000 px
        // height fits every row, so getChildAt returns each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The texts of the alert the screen started last. */
    private static String alert(Activity from) throws Exception {
        // next must find a Common_Alert as the screen's next start, so this is called only after
        // an alert is due.
        return texts(next(from, Common_Alert.class).findViewById(R.id.tv_content)).toString();
    }

    /**
     * Gives "CfeedA1,CfeedB2" for two postings and an empty string for none.
     */
    private static String urls(JSONObject selection) throws Exception {
        JSONArray p = selection.getJSONArray("postings");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < p.length(); i++) b.append(i > 0 ? "," : "").append(p.getJSONObject(i).getString("posting_url"));
        return b.toString();
    }
}
