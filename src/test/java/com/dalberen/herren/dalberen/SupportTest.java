/*
 * Walks the customer-center screens under Robolectric against the test server: the FAQ preview and
 * tabs, the paged notice list, and a member's Q&A list, write and edit screens. Lists are checked
 * by laying them out through shown and reading their texts, and taps go through tapGroup and fill
 * the way the list and form handle them. Several tests take the server down, make it reply 204
 * with no body, or hold its replies. They then tap or leave a screen mid-request and check that it
 * neither crashes nor stores anything. A passTime(1000) before a tap keeps it out of the
 * one-second window in which the screens ignore taps.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalberen.herren.dalberen.Activity.Customer_Center_Activity;
import com.dalberen.herren.dalberen.Activity.FAQ_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.Notice_Activity;
import com.dalberen.herren.dalberen.Activity.Qna_Activity;
import com.dalberen.herren.dalberen.Activity.Qna_List_Activity;
import com.dalberen.herren.dalberen.Activity.Qna_Write_Activity;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Fragment.Fragment_Qna_History;
import com.dalberen.herren.dalberen.Fragment.Fragment_Qna_Write;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupportTest extends AppTest {

    /** The customer center as the user reaches it: MainActivity's header entry. */
    private Customer_Center_Activity customerCenter() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        settle();
        passTime(1000); // the screens ignore taps within a second of the last (the clock starts near 0)
        main.findViewById(R.id.tv_customer_center).performClick();
        Customer_Center_Activity cc = next(main, Customer_Center_Activity.class);
        // A second wait, so the first tap on the customer center also falls outside that
        // one-second window.
        passTime(1000);
        return cc;
    }

    /** Lays the list out and returns the texts it shows. */
    private static List<String> shown(View list) {
        // Width is fixed at 1080 px and height may grow to 20000 px, so each row of a short list
        // gets a view. The list is then laid out at its measured height, and texts reads what
        // those views show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return texts(list);
    }

    /** A tap on the group's row, as the list handles it. */
    private static void tapGroup(ExpandableListView list, int group) {
        shown(list);
        // getFlatListPosition counts expanded children too. With group 0 open and showing one
        // answer, group 1 sits at flat position 2, not 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // performItemClick needs the row on screen, so the flat position becomes a child index by
        // subtracting the first visible position. The call to shown above lays the rows out first.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
    }

    /** The Q&A screen's page of this class. */
    private static <T extends Fragment> T page(Qna_Activity qna, Class<T> cls) {
        // Returns the first fragment of that class among those held by the activity's support
        // FragmentManager. If none matches, the AssertionError fails the test and names the class.
        for (Fragment f : qna.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Chooses the category at the position and fills title and content. */
    private static void fill(View form, int category, String title, String content) {
        // The category list is opened by tapping ll_category, then a row is clicked at that
        // position with no view. The same number is passed as the id.
        form.findViewById(R.id.ll_category).performClick();
        ((ListView) form.findViewById(R.id.lv_qna)).performItemClick(null, category, category);
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
    }

    private static int groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // A list with no adapter yet counts as 0 groups, so waitUntil can poll it before the
        // screen's first load ends.
        return a == null ? 0 : a.getGroupCount();
    }

    @Test
    public void theCustomerCenterShowsTheFaqPreviewAndOpensOneAnswerAtATime() throws Exception {
        Customer_Center_Activity cc = customerCenter();
        ExpandableListView faq = cc.findViewById(R.id.lv_faq);
        // Three groups is the size of the preview. The password question exists on the FAQ screen
        // but is left out here.
        waitUntil(() -> groups(faq) == 3);
        List<String> rows = shown(faq);
        assertTrue(rows.contains("회원가입은 어떻게 하나요?"));
        assertTrue(rows.contains("포인트는 언제 환급받을 수 있나요?"));
        assertFalse(rows.contains("비밀번호를 잊어버렸어요.")); // not in the preview

        tapGroup(faq, 0);
        assertTrue(shown(faq).contains("앱 첫 화면의 로그인에서 회원가입을 눌러 이메일과 휴대폰 인증으로 가입할 수 있습니다."));
        // Opening group 1 must close group 0, as asserted next, so only one answer is open at a
        // time.
        tapGroup(faq, 1);
        assertFalse(faq.isGroupExpanded(0));
        assertTrue(shown(faq).contains("인플루언서 발표일에 알림으로 알려드리며 마이페이지 캠페인 관리에서도 확인할 수 있습니다."));
    }

    @Test
    public void theFaqTabsLoadTheirOwnType() throws Exception {
        Customer_Center_Activity cc = customerCenter();
        cc.findViewById(R.id.ll_faq).performClick();
        FAQ_Activity faq = next(cc, FAQ_Activity.class);
        ExpandableListView list = faq.findViewById(R.id.lv_faq);
        // The FAQ screen opens on a tab of two questions. The point tab then loads one, which
        // replaces them rather than adding to them.
        waitUntil(() -> groups(list) == 2);
        assertTrue(shown(list).contains("비밀번호를 잊어버렸어요."));

        faq.findViewById(R.id.ll_point).performClick();
        waitUntil(() -> groups(list) == 1);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.view_point).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.view_join).getVisibility());
        List<String> rows = shown(list);
        assertTrue(rows.contains("포인트는 언제 환급받을 수 있나요?"));
        assertFalse(rows.contains("비밀번호를 잊어버렸어요."));
    }

    @Test
    public void aRowTappedWhileATabLoadsIsNoCrash() throws Exception {
        FAQ_Activity faq = open(FAQ_Activity.class, new Intent());
        ExpandableListView list = faq.findViewById(R.id.lv_faq);
        waitUntil(() -> groups(list) == 2);
        shown(list);
        // The server goes down before the point tab is tapped, so that load fails while the old
        // rows are still on screen.
        serverDown();
        faq.findViewById(R.id.ll_point).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0); // a row still shown while the tab loads
        settle();
        assertEquals(0, groups(list)); // the join tab's rows are gone after the failed load
    }

    @Test
    public void noticesComePageByPageOnMore() throws Exception {
        Customer_Center_Activity cc = customerCenter();
        cc.findViewById(R.id.ll_notice).performClick();
        Notice_Activity notice = next(cc, Notice_Activity.class);
        ExpandableListView list = notice.findViewById(R.id.lv_notice);
        // The first page holds five notices. Tapping more adds two older ones, seven in all.
        waitUntil(() -> groups(list) == 5);
        List<String> rows = shown(list);
        assertEquals("서버 점검 안내", rows.get(0)); // newest first
        assertFalse(rows.contains("달베렌 서비스 오픈 안내"));

        notice.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> groups(list) == 7);
        assertTrue(shown(list).contains("달베렌 서비스 오픈 안내"));
        // Group 6 is the seventh and last, the oldest notice; its body appears once it is opened.
        tapGroup(list, 6);
        assertTrue(shown(list).contains("달베렌 체험단 서비스가 시작되었습니다."));
    }

    @Test
    public void aMemberWritesAQuestionSeesItAndEditsIt() throws Exception {
        loginAs("member@dalberen.com");
        Customer_Center_Activity cc = customerCenter();
        cc.findViewById(R.id.ll_qna).performClick();
        // The started intent is built into a controller by hand rather than through next. That
        // lets the list screen later be run through pause, stop, restart, start and resume.
        Intent toList = shadowOf(cc).getNextStartedActivity();
        assertEquals(Qna_List_Activity.class.getName(), toList.getComponent().getClassName());
        ActivityController<Qna_List_Activity> controller = Robolectric.buildActivity(Qna_List_Activity.class, toList).setup();
        Qna_List_Activity list = controller.get();
        ExpandableListView lv = list.findViewById(R.id.lv_qna);
        waitUntil(() -> groups(lv) == 1);
        assertTrue(shown(lv).contains("포인트 환급 문의")); // the member's own, answered; not member 2's

        list.findViewById(R.id.tv_write).performClick();
        Qna_Write_Activity write = next(list, Qna_Write_Activity.class);
        write.findViewById(R.id.ll_category).performClick();
        ListView categories = write.findViewById(R.id.lv_qna);
        assertEquals(View.VISIBLE, categories.getVisibility());
        categories.performItemClick(null, 2, 2); // 미션/가이드 문의
        ((EditText) write.findViewById(R.id.et_content)).setText("가이드에 나온 해시태그를 꼭 모두 넣어야 하나요?");

        // the screen's own check: no title, nothing is sent
        write.findViewById(R.id.tv_complete).performClick();
        assertEquals("제목은 2글자 이상 50글자 이하로 입력해주세요.", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(write.isFinishing());
        // Two is the number of questions the server starts with, so this count is what proves
        // nothing was posted.
        assertEquals(2, server.list("qnas").length());

        ((EditText) write.findViewById(R.id.et_title)).setText("해시태그 문의");
        // The last tap on complete was less than a second ago, so time moves on; otherwise this
        // tap would be dropped.
        passTime(1000);
        write.findViewById(R.id.tv_complete).performClick();
        waitUntil(write::isFinishing);
        // Index 2 is the third entry: the question just posted, after the two the server began
        // with. Category position 2 is stored as qna_type M.
        JSONObject stored = server.list("qnas").getJSONObject(2);
        assertEquals(1, stored.getInt("member_id"));
        assertEquals("M", stored.getString("qna_type"));
        assertEquals("해시태그 문의", stored.getString("title"));

        // Running the list screen through a restart makes it load again; the wait below shows the
        // new question arriving.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> groups(lv) == 2);
        assertTrue(shown(lv).contains("해시태그 문의"));
        lv.getChildAt(0).findViewById(R.id.ll_modify).performClick(); // newest first, unanswered: editable
        Qna_Write_Activity edit = next(list, Qna_Write_Activity.class);
        EditText title = edit.findViewById(R.id.et_title);
        assertEquals("해시태그 문의", title.getText().toString());
        passTime(1000);
        title.setText("해시태그 개수 문의");
        edit.findViewById(R.id.tv_complete).performClick();
        waitUntil(edit::isFinishing);
        JSONArray qnas = server.list("qnas");
        // There are still three entries, with the third renamed, so an edit replaces the stored
        // question and keeps its type.
        assertEquals(3, qnas.length());
        assertEquals("해시태그 개수 문의", qnas.getJSONObject(2).getString("title"));
        assertEquals("M", qnas.getJSONObject(2).getString("qna_type"));

        // a new question after the edit starts with no category and asks for one
        list.findViewById(R.id.tv_write).performClick();
        Qna_Write_Activity again = next(list, Qna_Write_Activity.class);
        ((EditText) again.findViewById(R.id.et_title)).setText("배송 문의");
        ((EditText) again.findViewById(R.id.et_content)).setText("제품이 아직 도착하지 않았습니다.");
        passTime(1000);
        again.findViewById(R.id.tv_complete).performClick();
        // A write screen opened after an edit must ask for a category again. The count below shows
        // nothing was sent.
        assertEquals("카테고리를 선택해주세요.", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(3, server.list("qnas").length());
    }

    @Test
    public void aQuestionTappedWhileTheListReloadsIsNoCrash() throws Exception {
        loginAs("member@dalberen.com");
        ActivityController<Qna_List_Activity> controller = Robolectric.buildActivity(Qna_List_Activity.class, new Intent()).setup();
        ExpandableListView lv = controller.get().findViewById(R.id.lv_qna);
        waitUntil(() -> groups(lv) == 1);
        shown(lv);
        // The server goes down before the restart, so the reload fails while the row from the
        // first load is still shown. A tap on that row must still open it.
        serverDown();
        controller.pause().stop().restart().start().resume();
        lv.performItemClick(lv.getChildAt(0), 0, 0); // the row still shown while the list reloads
        assertTrue(lv.isGroupExpanded(0));
    }

    @Test
    public void aQuestionWithoutAnsweringUserDoesNotHideTheOthers() throws Exception {
        loginAs("member@dalberen.com");
        // Two questions come back. One is unanswered, with an empty answer and a null answer_user;
        // the other was answered by a named user. Both must show.
        server.override("GET", "qna/", req -> StubServer.ok(new JSONObject().put("next", false).put("results", new JSONArray()
                .put(new JSONObject().put("id", 5).put("qna_type", "P").put("title", "배송 문의").put("content", "제품이 아직 도착하지 않았습니다.")
                        .put("create_date", "2026-11-20").put("answer", "").put("answer_date", "").put("answer_user", JSONObject.NULL))
                .put(new JSONObject().put("id", 1).put("qna_type", "R").put("title", "포인트 환급 문의").put("content", "환급이 아직 들어오지 않았어요.")
                        .put("create_date", "2026-11-10").put("answer", "이번 달에 입금될 예정입니다.").put("answer_date", "2026-11-11")
                        .put("answer_user", new JSONObject().put("username", "달베렌"))))));

        ExpandableListView lv = open(Qna_List_Activity.class, new Intent()).findViewById(R.id.lv_qna);
        settle();
        List<String> rows = shown(lv);
        assertTrue(rows.contains("배송 문의"));
        assertTrue(rows.contains("포인트 환급 문의"));

        // The history page of the Q&A screen is held to the same rule as the list screen.
        Qna_Activity qna = open(Qna_Activity.class, new Intent());
        settle();
        ExpandableListView history = page(qna, Fragment_Qna_History.class).getView().findViewById(R.id.lv_qna);
        rows = shown(history);
        assertTrue(rows.contains("배송 문의"));
        assertTrue(rows.contains("포인트 환급 문의"));
    }

    @Test
    public void anAnswerWithoutABodyAsksToTryAgain() throws Exception {
        loginAs("member@dalberen.com");
        // Both posts reply 204 with an empty body, so a write and an edit each end in the
        // try-again toast.
        server.override("POST", "qna/detail/", req -> new StubServer.Reply(204, "", "text/plain"));
        server.override("POST", "qna/edit/", req -> new StubServer.Reply(204, "", "text/plain"));
        Qna_Write_Activity write = open(Qna_Write_Activity.class, new Intent().putExtra("type", "write"));
        fill(write.getWindow().getDecorView(), 1, "배송 문의", "제품이 아직 도착하지 않았습니다.");
        passTime(1000);
        write.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        // Clearing the toasts means the next check sees only this step's toast, not the one left
        // over from the write.
        ShadowToast.reset();
        Qna_Write_Activity edit = open(Qna_Write_Activity.class, new Intent().putExtra("type", "modify").putExtra("qna_type", "R")
                .putExtra("qna_id2", "1").putExtra("title", "포인트 환급 문의").putExtra("content", "지난달 신청한 포인트 환급이 아직 들어오지 않았어요."));
        passTime(1000);
        edit.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // the same on the Q&A screen's write page
        ShadowToast.reset();
        Qna_Activity qna = open(Qna_Activity.class, new Intent());
        settle();
        View form = page(qna, Fragment_Qna_Write.class).getView();
        fill(form, 1, "배송 문의", "제품이 아직 도착하지 않았습니다.");
        form.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("다시 시도해주세요.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Puts question 1's type, title, content and id into the write page through the fragment's
        // static setText. The same toast is expected whichever of the two overridden posts the tap
        // sends.
        Fragment_Qna_Write.setText("R", "포인트 환급 문의", "지난달 신청한 포인트 환급이 아직 들어오지 않았어요.", "1");
        form.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(qna.isFinishing());
    }

    @Test
    public void theQnaWritePageStartsWithNoCategory() throws Exception {
        loginAs("member@dalberen.com");
        Qna_Activity first = open(Qna_Activity.class, new Intent());
        fill(page(first, Fragment_Qna_Write.class).getView(), 2, "", ""); // a category chosen, nothing sent
        // The first screen is finished with a category picked, so the second one shows whether
        // that choice carries over.
        first.finish();
        settle();

        Qna_Activity again = open(Qna_Activity.class, new Intent());
        View form = page(again, Fragment_Qna_Write.class).getView();
        ((EditText) form.findViewById(R.id.et_title)).setText("배송 문의");
        ((EditText) form.findViewById(R.id.et_content)).setText("제품이 아직 도착하지 않았습니다.");
        form.findViewById(R.id.tv_complete).performClick();
        assertEquals("카테고리를 선택해주세요.", ShadowToast.getTextOfLatestToast());
        settle();
        // There are still two stored questions, as at the start, so the missing category stopped
        // the post.
        assertEquals(2, server.list("qnas").length());
    }

    @Test
    public void leavingTheQnaScreenBeforeItsAnswersComeIsNoCrash() throws Exception {
        loginAs("member@dalberen.com");
        // Each semaphore tells the test that a request has reached the server. Each latch holds
        // that reply back until the screen is destroyed.
        Semaphore listAsked = new Semaphore(0), postSent = new Semaphore(0);
        CountDownLatch list = new CountDownLatch(1), post = new CountDownLatch(1);
        server.override("GET", "qna/", req -> {
            listAsked.release();
            list.await();
            return StubServer.ok(new JSONObject().put("results", new JSONArray()).put("next", false));
        });
        server.override("POST", "qna/detail/", req -> {
            postSent.release();
            post.await();
            return StubServer.success("문의가 등록되었습니다.");
        });

        // the history page's list is on its way when the user leaves
        ActivityController<Qna_Activity> left = Robolectric.buildActivity(Qna_Activity.class, new Intent()).setup();
        // Waits up to 30 s for the request to reach the server, so destroy comes while it is in
        // flight rather than before it starts.
        assertTrue(listAsked.tryAcquire(30, TimeUnit.SECONDS));
        left.pause().stop().destroy();
        list.countDown();
        // The reply is released after destroy and delivered by settle; the test fails if the
        // screen crashes on it.
        settle();

        // and so is a question sent from the write page
        ActivityController<Qna_Activity> controller = Robolectric.buildActivity(Qna_Activity.class, new Intent()).setup();
        settle();
        fill(page(controller.get(), Fragment_Qna_Write.class).getView(), 1, "배송 문의", "제품이 아직 도착하지 않았습니다.");
        controller.get().findViewById(R.id.tv_complete).performClick();
        assertTrue(postSent.tryAcquire(30, TimeUnit.SECONDS));
        controller.pause().stop().destroy();
        post.countDown();
        settle();

        // and requests that had not started yet when the user left
        CountDownLatch release = holdTasks();
        // This screen is built while holdTasks' latch is still held, so its requests are still
        // waiting when it is destroyed. Counting down afterwards lets them run against the
        // destroyed screen.
        ActivityController<Qna_Activity> queued = Robolectric.buildActivity(Qna_Activity.class, new Intent()).setup();
        fill(page(queued.get(), Fragment_Qna_Write.class).getView(), 1, "배송 문의", "제품이 아직 도착하지 않았습니다.");
        queued.get().findViewById(R.id.tv_complete).performClick();
        queued.pause().stop().destroy();
        release.countDown();
    }

    @Test
    public void theQnaAsksAGuestToLogIn() throws Exception {
        Customer_Center_Activity cc = customerCenter();
        cc.findViewById(R.id.ll_qna).performClick();
        // For a guest, the Q&A tap starts the login alert for a result, and the test builds the
        // alert from that intent.
        Intent toAlert = shadowOf(cc).getNextStartedActivityForResult().intent;
        Common_Alert alert = Robolectric.buildActivity(Common_Alert.class, toAlert).setup().get();
        assertTrue(texts(alert.getWindow().getDecorView()).contains("로그인이 필요한 기능입니다."));
        alert.findViewById(R.id.tv_ok).performClick();
        // The cancel result is fed back by hand. Only after it does the customer center start
        // Login_Activity with type qna, as asserted below.
        shadowOf(cc).receiveResult(toAlert, Activity.RESULT_CANCELED, null);

        Intent toLogin = shadowOf(cc).getNextStartedActivity();
        assertEquals(Login_Activity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("qna", toLogin.getStringExtra("type"));
    }
}
