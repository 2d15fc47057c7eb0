/*
 * Tests My page and the screens it leads to: likes, point history, point refunds with an ID-card
 * copy, the password gate before the profile, and profile editing. Each test logs in, opens a
 * screen, taps through it, and then checks both the UI and the server's stored lists or member
 * record. Results of pickers and dialogs are handed back by hand with receiveResult, since the
 * started screens are only recorded, not run. Failure cases either take the server down or
 * override a route with an empty 204 reply, and they expect a try-again or empty alert instead of
 * a crash.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.MyPage_Activity;
import com.dalberen.herren.dalberen.Activity.ID_Preview_Activity;
import com.dalberen.herren.dalberen.Activity.Point_List_Activity;
import com.dalberen.herren.dalberen.Activity.Profile_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Profile_Manage_Before_Activity;
import com.dalberen.herren.dalberen.Dialog.Bank_List_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page: likes, point history, refunds with the ID-card copy, the profile gate and profile editing. */
public class MyPageTest extends AppTest {

    @Test
    public void aLikedCampaignOpensItsDetailAndACheckedOneIsRemoved() throws Exception {
        loginAs("member@dalberen.com");
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        // The member starts with two liked campaigns.
        ListView likes = rows(my, R.id.lv_like, 2);
        tap(likes.getChildAt(0).findViewById(R.id.ll_item));
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals("com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity", detail.getComponent().getClassName());
        // The first liked row belongs to campaign 2, which is passed as a string id.
        assertEquals("2", detail.getStringExtra("id"));

        // Checking the second row and deleting leaves only campaign 2, both in the list and in the
        // store.
        tap(likes.getChildAt(1).findViewById(R.id.checkbox));
        tap(my.findViewById(R.id.tv_like_delete));
        waitUntil(() -> likes.getAdapter().getCount() == 1);
        JSONArray stored = server.list("likes");
        assertEquals(1, stored.length());
        assertEquals(2, stored.getJSONObject(0).getInt("campaign_id"));
    }

    @Test
    public void thePointHistoryListsTheFinishedCampaignAndOpensIt() throws Exception {
        loginAs("member@dalberen.com");
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        tap(my.findViewById(R.id.tv_point));
        Point_List_Activity points = next(my, Point_List_Activity.class);
        ListView list = rows(points, R.id.listview, 1);
        assertTrue(texts(list).containsAll(Arrays.asList("[체험] 유기농 그래놀라 아침 식사 대용", "4,000", "인스타그램")));
        // performItemClick bypasses tap, so the list's click guard is passed by hand first.
        passTime(1100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(points).getNextStartedActivity();
        assertEquals("com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity", detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));
    }

    @Test
    public void aRefundAboveTheBalanceIsRefusedAndOneWithTheIdCopyIsListedAsWaiting() throws Exception {
        loginAs("member@dalberen.com");
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        rows(my, R.id.lv_refund, 1);
        tap(my.findViewById(R.id.tv_id_image));
        // Choosing the ID image starts a system picker; the test plays its part with a small
        // temporary file.
        Intent pick = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("id_copy", ".png");
        image.deleteOnExit();
        // Only the first bytes of a PNG signature followed by a few arbitrary bytes; the test
        // compares bytes, it never decodes the image.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ID_Preview_Activity preview = next(my, ID_Preview_Activity.class);
        // The preview receives the picked URI as a string extra named imgPath.
        assertEquals(Uri.fromFile(image).toString(), preview.getIntent().getStringExtra("imgPath"));

        ((EditText) my.findViewById(R.id.et_amount)).setText("5000");
        // 5000 exceeds the 4000 balance, so the request is refused in the app and the store keeps
        // its one existing refund.
        tap(my.findViewById(R.id.tv_refund));
        assertEquals("환급 가능한 포인트(4,000P)보다 많이 신청할 수 없습니다.", alert(my));
        assertEquals(1, server.list("point_refunds").length());

        ((EditText) my.findViewById(R.id.et_amount)).setText("3000");
        tap(my.findViewById(R.id.tv_refund));
        assertEquals("환급 신청이 완료되었습니다.", alert(my));
        // Index 1 is the new refund, after the one already in the store.
        JSONObject stored = server.list("point_refunds").getJSONObject(1);
        assertEquals("3000", stored.getString("amount"));
        // A new refund is stored with status "0", which the list shows as waiting.
        assertEquals("0", stored.getString("status"));
        // The picked file's bytes are sent Base64-encoded without line breaks.
        assertEquals(Base64.encodeToString(Files.readAllBytes(image.toPath()), Base64.NO_WRAP), stored.getString("image"));
        assertTrue(texts(rows(my, R.id.lv_refund, 2)).contains("3,000P 송인 대기"));
        // The balance drops from 4000 to 1000 after the 3000 request.
        assertEquals("환급 가능 포인트 1,000P", text(my, R.id.tv_balance));
    }

    @Test
    public void theProfileGateRefusesAWrongPasswordAndOpensTheProfileOnTheRightOne() throws Exception {
        loginAs("member@dalberen.com");
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        tap(my.findViewById(R.id.tv_profile));
        Profile_Manage_Before_Activity gate = next(my, Profile_Manage_Before_Activity.class);
        ((EditText) gate.findViewById(R.id.et_password)).setText("wrong1234!");
        tap(gate.findViewById(R.id.tv_ok));
        // The wrong password gets the same mismatch alert as a failed login.
        assertEquals("이메일 또는 비밀번호가 일치하지 않습니다.", alert(gate));

        ((EditText) gate.findViewById(R.id.et_password)).setText("pass1234!");
        tap(gate.findViewById(R.id.tv_ok));
        waitUntil(gate::isFinishing);
        // The gate finishes and opens the profile, which loads the member's data asynchronously.
        Profile_Manage_Activity profile = next(gate, Profile_Manage_Activity.class);
        waitUntil(() -> text(profile, R.id.tv_email).equals("member@dalberen.com"));
        assertEquals("국민은행", text(profile, R.id.tv_bank));
    }

    @Test
    public void theProfileKeepsTheEditedAddressAreasAndBank() throws Exception {
        // A second member, so the edits do not touch the record the other tests rely on.
        loginAs("new@dalberen.com");
        Profile_Manage_Activity profile = open(Profile_Manage_Activity.class, new Intent());
        waitUntil(() -> text(profile, R.id.tv_email).equals("new@dalberen.com"));

        tap(profile.findViewById(R.id.tv_find_address));
        Intent find = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.dalberen.herren.dalberen.Activity.Find_Address_Custom_Activity", find.getComponent().getClassName());
        // The address search screen is only recorded, so its result is supplied with a postcode
        // and an address.
        shadowOf(profile).receiveResult(find, Activity.RESULT_OK,
                new Intent().putExtra("postno", "04524").putExtra("address", "서울 중구 세종대로 110"));
        ((EditText) profile.findViewById(R.id.et_address)).setText("3층");
        tap(((ViewGroup) profile.findViewById(R.id.flowlayout_1)).getChildAt(0));
        tap(((ViewGroup) profile.findViewById(R.id.flowlayout_3)).getChildAt(2));
        ((GridView) profile.findViewById(R.id.gridview)).performItemClick(null, 1, 1);

        tap(profile.findViewById(R.id.ll_bank));
        Bank_List_Dialog banks = next(profile, Bank_List_Dialog.class);
        ((ListView) banks.findViewById(R.id.lv_list)).performItemClick(null, 3, 3);
        // Position 3 of the bank list is selected; the profile shows its name and later stores it
        // as code "04".
        returnResult(profile, banks);
        assertEquals("하나은행", text(profile, R.id.tv_bank));
        ((EditText) profile.findViewById(R.id.et_deposit_holder)).setText("이신입");
        ((EditText) profile.findViewById(R.id.et_account)).setText("1002003004");

        tap(profile.findViewById(R.id.tv_ok));
        Common_Dialog confirm = next(profile, Common_Dialog.class);
        tap(confirm.findViewById(R.id.tv_ok));
        // The save asks for confirmation; its result must be handed back before the request goes
        // out.
        returnResult(profile, confirm);
        assertEquals("변경되었습니다.", alert(profile));

        JSONObject m = server.find("members", "email", "new@dalberen.com");
        // The stored postcode, address and detail, joined with spaces.
        assertEquals("04524 서울 중구 세종대로 110 3층", m.getString("postno") + " " + m.getString("address") + " " + m.getString("address_detail"));
        // The two tapped chips and the grid pick are stored as the code arrays shown.
        assertEquals("[\"100\",\"302\"] [\"F\"]", m.getJSONArray("active_area") + " " + m.getJSONArray("interest_type"));
        assertEquals("04 이신입 1002003004", m.getString("bank") + " " + m.getString("holder") + " " + m.getString("account"));

        // A fresh profile screen reads the saved values back from the server.
        Profile_Manage_Activity again = open(Profile_Manage_Activity.class, new Intent());
        waitUntil(() -> text(again, R.id.tv_bank).equals("하나은행"));
        assertEquals("서울 중구 세종대로 110", text(again, R.id.tv_address));
        assertEquals("1002003004", text(again, R.id.et_account));
    }

    @Test
    public void aProfileThatCannotBeFetchedClosesAndAsksToTryAgain() throws Exception {
        loginAs("member@dalberen.com");
        // The server goes down before the screen opens, so its first fetch fails and the screen
        // closes itself.
        serverDown();
        Profile_Manage_Activity profile = open(Profile_Manage_Activity.class, new Intent());
        assertEquals("다시 시도해주세요.", alert(profile));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void withoutNetworkTheProfilesRequestsAskToTryAgain() throws Exception {
        loginAs("member@dalberen.com");
        Profile_Manage_Activity profile = open(Profile_Manage_Activity.class, new Intent());
        waitUntil(() -> text(profile, R.id.tv_email).equals("member@dalberen.com"));
        // Down only after the profile has loaded, so each of the next two requests fails in turn.
        serverDown();
        tap(profile.findViewById(R.id.tv_certi_change));
        assertEquals("다시 시도해주세요.", alert(profile));

        tap(profile.findViewById(R.id.tv_ok));
        Common_Dialog confirm = next(profile, Common_Dialog.class);
        tap(confirm.findViewById(R.id.tv_ok));
        returnResult(profile, confirm);
        assertEquals("다시 시도해주세요.", alert(profile));
    }

    @Test
    public void aRefundOrAPasswordCheckAnsweredWithoutABodyIsNoCrash() throws Exception {
        loginAs("member@dalberen.com");
        // Both routes answer 204 with no body; each screen must show an alert with an empty
        // message instead of crashing.
        server.override("POST", "mypage/point/refund/", req -> new StubServer.Reply(204, "", "text/plain"));
        server.override("POST", "member/login/", req -> new StubServer.Reply(204, "", "text/plain"));
        MyPage_Activity my = open(MyPage_Activity.class, new Intent());
        ((EditText) my.findViewById(R.id.et_amount)).setText("1000");
        tap(my.findViewById(R.id.tv_refund));
        assertEquals("", alert(my));
        tap(my.findViewById(R.id.tv_profile));
        Profile_Manage_Before_Activity gate = next(my, Profile_Manage_Before_Activity.class);
        ((EditText) gate.findViewById(R.id.et_password)).setText("pass1234!");
        tap(gate.findViewById(R.id.tv_ok));
        assertEquals("", alert(gate));
    }

    private static void tap(View v) {
        // 1100 ms passes the one-second click guard these screens use.
        passTime(1100);
        assertTrue(v.performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list once it holds n rows, laid out. */
    private static ListView rows(Activity a, int id, int n) throws Exception {
        // Laying the list out at 480 by 4000 px creates row views, so getChildAt works on a list
        // that is not attached.
        ListView list = a.findViewById(id);
        waitUntil(() -> list.getAdapter().getCount() == n);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The message of the alert the screen starts next. */
    private static String alert(Activity from) throws Exception {
        // Alerts start after an asynchronous answer, so the wait holds until something has been
        // started.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return text(next(from, Common_Alert.class), R.id.tv_content);
    }

    /** Hands the finished dialog's result to the screen that started it. */
    private static void returnResult(Activity to, Activity dialog) {
        // A dialog that has not finished has no result yet, so handing one back would deliver
        // nothing.
        assertTrue(dialog.isFinishing());
        shadowOf(to).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }
}
