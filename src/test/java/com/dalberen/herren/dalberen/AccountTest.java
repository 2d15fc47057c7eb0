/*
 * Robolectric tests that drive the account screens through real clicks and typed text against a
 * stub server. They cover joining in three steps, logging in, finding an id or password, My Page
 * with its push token, and ending a session when the task is removed. The helpers wait past the
 * screens' tap guard before each click, wait for screens that open after a server reply, and read
 * the text of the alert screen. The tests check the screens, the stored preferences and the
 * server's records together. Several use server overrides or serverDown to force replies without
 * content or network failures.
 */
package com.dalberen.herren.dalberen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Find_Account_Activity;
import com.dalberen.herren.dalberen.Activity.Join_Activity_1;
import com.dalberen.herren.dalberen.Activity.Join_Activity_2;
import com.dalberen.herren.dalberen.Activity.Join_Activity_3;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.MyPage_Activity;
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Util.AppStopService;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * A new wrapper over the application context, so each call reads the values as they are stored
     * now.
     */
    private static SharedPreferences prefs() {
        return new SharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screens ignore a tap within a second (two on Find_Account) of the previous one. */
    private static void click(Activity a, int id) {
        // 2100 ms is past both the one-second and the two-second window, so every click counts on
        // every screen.
        passTime(2100);
        a.findViewById(id).performClick();
    }

    private static <T extends Activity> T whenStarted(Activity from, Class<T> cls) throws Exception {
        // Screens that open after a server reply start later. The test polls until one is pending,
        // then takes it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    private static String alert(Activity from) throws Exception {
        // Alert texts are read from the tv_content view of the Common_Alert screen that the source
        // starts.
        return ((TextView) whenStarted(from, Common_Alert.class).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Join step 3's interest grid, laid out. */
    private static GridView interests(Join_Activity_3 j3) {
        GridView grid = j3.findViewById(R.id.gridview);
        // A GridView has no child rows until it is measured and laid out, and performItemClick
        // below takes a child view. The measure uses 1080 px exact width and at most 2000 px
        // height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void logIn(Login_Activity login, String email, String password, boolean auto) throws Exception {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(auto);
        click(login, R.id.tv_login);
    }

    /** The newest code sent to the phone. */
    private static String smsCode(String phone) throws Exception {
        org.json.JSONArray sent = server.list("sms_auth");
        // Scans from the end of the sent list, so after a resend the newest code for that phone
        // wins.
        for (int i = sent.length() - 1; ; i--) {
            if (phone.equals(sent.getJSONObject(i).getString("phone"))) return sent.getJSONObject(i).getString("code");
        }
    }

    @Test
    public void joinInThreeStepsThenLogIn() throws Exception {
        // The login screen stays open under the join steps and is used again at the end for the
        // login.
        Login_Activity login = open(Login_Activity.class, new Intent());
        click(login, R.id.tv_join);
        Join_Activity_1 j1 = next(login, Join_Activity_1.class);
        click(j1, R.id.tv_service_agree);
        // The terms link opens in the in-app web view with the URL passed as the "url" extra.
        assertEquals("https://www.service.example/terms/", next(j1, WebView_Activity.class).getIntent().getStringExtra("url"));

        type(j1, R.id.et_id, "joiner@dalberen.com");
        type(j1, R.id.et_password, "abcd1234!");
        type(j1, R.id.et_password_re, "abcd1234!");
        type(j1, R.id.et_phonenum, "01055556666");
        click(j1, R.id.tv_certi);
        assertEquals("인증번호가 발송 되었습니다.", alert(j1));
        // The newest server log entry carries the code, which shows it went out in the SMS
        // request.
        assertTrue(server.log.get(server.log.size() - 1).contains(smsCode("01055556666")));
        type(j1, R.id.et_certi, smsCode("01055556666"));
        click(j1, R.id.tv_certi_ok);
        // Verification answers asynchronously, and the button's label changes to its completed
        // text once the code is accepted.
        waitUntil(() -> text(j1, R.id.tv_certi_ok).equals("인증완료"));
        click(j1, R.id.btn_allagree);
        click(j1, R.id.tv_next);

        Join_Activity_2 j2 = whenStarted(j1, Join_Activity_2.class);
        // Step 1 finishes itself when it opens step 2.
        assertTrue(j1.isFinishing());
        type(j2, R.id.et_blog, "blog.naver.com/joiner");
        click(j2, R.id.tv_blog);
        assertEquals("채널 등록이 완료되었습니다.", alert(j2));
        type(j2, R.id.et_youtube, "https://youtube.com/c/joiner");
        click(j2, R.id.tv_youtube);
        assertEquals("채널 등록이 완료되었습니다.", alert(j2));
        // Instagram: the browser's OAuth page comes back to this screen by the deep link with the uid
        click(j2, R.id.ll_insta);
        // The Instagram login opens in an outside viewer through an ACTION_VIEW intent, not a
        // screen of this app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(j2).getNextStartedActivity().getAction());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("dalberen://instagram?uid=ig-2002"));
        // The manifest must route the app's deep link back to step 2. Otherwise the browser's
        // redirect would not return here.
        assertEquals(Join_Activity_2.class.getName(),
                login.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // A fresh step 2 opened with the redirect intent registers the account from the uid and
        // fills in the username from the server.
        Join_Activity_2 j2b = open(Join_Activity_2.class, back);
        assertEquals("채널 등록이 완료되었습니다.", alert(j2b));
        assertEquals("new_insta", text(j2b, R.id.et_insta));
        click(j2b, R.id.tv_ok);

        Join_Activity_3 j3 = next(j2b, Join_Activity_3.class);
        ((TagFlowLayout) j3.findViewById(R.id.flowlayout_1)).getChildAt(2).performClick();
        ((TagFlowLayout) j3.findViewById(R.id.flowlayout_3)).getChildAt(0).performClick();
        // The two flow-layout tags tapped above and the grid positions 0 and 2 tapped below are
        // what the stored active_area and interest_type arrays are checked against.
        GridView grid = interests(j3);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        click(j3, R.id.tv_next);
        assertEquals("파인앳플 회원가입이 완료되었습니다.", alert(j3));
        assertTrue(j3.isFinishing());

        JSONObject m = server.find("members", "email", "joiner@dalberen.com");
        assertEquals("https://blog.naver.com/joiner", m.getString("blog"));
        assertEquals("https://youtube.com/c/joiner", m.getString("youtube"));
        assertEquals("new_insta", m.getString("instagram_username"));
        assertEquals("[\"102\",\"300\"]", m.getJSONArray("active_area").toString());
        assertEquals("[\"B\",\"R\"]", m.getJSONArray("interest_type").toString());

        logIn(login, "joiner@dalberen.com", "abcd1234!", true);
        waitUntil(login::isFinishing);
        assertTrue(prefs().getisLogin());
        // The saved token is the server's token prefixed with "Token ".
        assertEquals("Token " + m.getString("token"), prefs().getToken());
        assertEquals("joiner@dalberen.com", prefs().getEmail());
    }

    @Test
    public void joinRefusesABadPasswordATakenEmailAndAWrongCode() throws Exception {
        Join_Activity_1 j1 = open(Join_Activity_1.class, new Intent());
        click(j1, R.id.btn_allagree);
        type(j1, R.id.et_id, "member@dalberen.com");
        type(j1, R.id.et_password, "abcdefgh");
        type(j1, R.id.et_password_re, "abcdefgh");
        click(j1, R.id.tv_next);
        // "abcdefgh" has letters only, with no digit or special character, so the password rule
        // refuses it before the phone check.
        assertTrue(alert(j1).startsWith("비밀번호는 영문+숫자+특문 8~20자로 입력해주세요."));

        type(j1, R.id.et_password, "abcd1234!");
        type(j1, R.id.et_password_re, "abcd1234!");
        click(j1, R.id.tv_next);
        // A valid password alone is not enough, because the phone must be verified before step 2.
        assertEquals("휴대폰 인증을 완료해주세요.", alert(j1));

        type(j1, R.id.et_phonenum, "01");
        click(j1, R.id.tv_certi);
        // "01" is not 11 digits, so no code is requested.
        assertEquals("휴대폰 번호 11자리를 정확히 입력해주세요.", alert(j1));

        type(j1, R.id.et_phonenum, "01055556666");
        click(j1, R.id.tv_certi);
        alert(j1);
        String code = smsCode("01055556666");
        // Changes only the sixth digit, by one modulo 10, so the code is surely wrong. For
        // example, a code ending in 7 ends in 8, and one ending in 9 ends in 0.
        type(j1, R.id.et_certi, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        click(j1, R.id.tv_certi_ok);
        assertTrue(alert(j1).startsWith("잘못된 인증번호를 입력하셨습니다."));
        // After a wrong code the request button shows its initial label again.
        assertEquals("인증번호 받기", text(j1, R.id.tv_certi));

        // a second code: only its own three minutes count
        passTime(100000);
        click(j1, R.id.tv_certi);
        assertEquals("인증번호가 발송 되었습니다.", alert(j1));
        passTime(100000);
        // At this point 200 s have passed since the first code and 100 s since the second. No
        // screen was started, so no expiry alert fired for the older code.
        assertEquals(null, shadowOf(j1).peekNextStartedActivity());

        type(j1, R.id.et_certi, smsCode("01055556666"));
        click(j1, R.id.tv_certi_ok);
        waitUntil(() -> text(j1, R.id.tv_certi_ok).equals("인증완료"));
        click(j1, R.id.tv_next);
        assertEquals("이미 가입된 이메일입니다.", alert(j1));
    }

    @Test
    public void aFailedChannelOrProfileStepKeepsItsScreen() throws Exception {
        loginAs("new@dalberen.com");
        // A 204 reply with an empty body for channel creation leads to an alert with empty text,
        // and no channel counts as registered.
        server.override("POST", "member/channel/create/", req -> new StubServer.Reply(204, "", "text/plain"));
        Join_Activity_2 j2 = open(Join_Activity_2.class, new Intent());
        type(j2, R.id.et_blog, "blog.naver.com/joiner");
        click(j2, R.id.tv_blog);
        assertEquals("", alert(j2));
        click(j2, R.id.tv_ok);
        assertEquals("채널등록을 해주세요.", alert(j2));

        Join_Activity_3 j3 = open(Join_Activity_3.class, new Intent());
        ((TagFlowLayout) j3.findViewById(R.id.flowlayout_1)).getChildAt(2).performClick();
        GridView grid = interests(j3);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // From here every request fails as if there were no network.
        serverDown();
        click(j3, R.id.tv_next);
        assertEquals("다시 시도해주세요.", alert(j3));
        // The failed profile step keeps its screen open so the member can try again.
        assertFalse(j3.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Login_Activity login = open(Login_Activity.class, new Intent());
        logIn(login, "member@dalberen.com", "wrong123!", true);
        assertEquals("이메일 또는 비밀번호가 일치하지 않습니다.", alert(login));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getisLogin());
    }

    @Test
    public void findTheIdOfAKnownMemberButNotOfAnUnknownOne() throws Exception {
        Login_Activity login = open(Login_Activity.class, new Intent());
        click(login, R.id.tv_find);
        Find_Account_Activity find = next(login, Find_Account_Activity.class);
        type(find, R.id.et_name, "김달베");
        type(find, R.id.et_phonenum, "01099999999");
        click(find, R.id.tv_ok);
        // The unknown phone number gets the no-match alert.
        assertTrue(alert(find).startsWith("입력하신 정보로 일치하는 회원 정보가 없습니다."));
        // An empty 204 reply is treated like a no-match reply.
        server.override("POST", "member/find/email/", req -> new StubServer.Reply(204, "", "text/plain"));
        click(find, R.id.tv_ok);
        assertTrue(alert(find).startsWith("입력하신 정보로 일치하는 회원 정보가 없습니다."));
        server.reset();

        type(find, R.id.et_phonenum, "01012345678");
        click(find, R.id.tv_ok);
        waitUntil(() -> find.findViewById(R.id.ll_guide).getVisibility() == View.VISIBLE);
        click(find, R.id.tv_main);
        // The button on the result page closes both the find screen and the login screen under it.
        assertTrue(find.isFinishing() && login.isFinishing());
    }

    @Test
    public void aTemporaryPasswordReplacesThePassword() throws Exception {
        Find_Account_Activity find = open(Find_Account_Activity.class, new Intent());
        click(find, R.id.ll_find_pw);
        type(find, R.id.et_id, "member@dalberen.com");
        type(find, R.id.et_name, "김달베");
        type(find, R.id.et_phonenum, "01012345678");
        click(find, R.id.tv_ok);
        waitUntil(() -> find.findViewById(R.id.ll_guide).getVisibility() == View.VISIBLE);
        assertTrue(text(find, R.id.tv_text2).startsWith("임시 비밀번호 발송이 완료 되었습니다."));
        String password = server.find("members", "id", 1).getString("password");
        // Only checks that the stored password changed, not what it changed to.
        assertFalse(password.equals("pass1234!"));
    }

    @Test
    public void theMyPageButtonLogsInThenOpensMyPageAndRegistersThePushToken() throws Exception {
        // The device token is stored before login, and the test later waits for it to reach the
        // member's server record.
        prefs().setFCMToken("fcm-device-1");
        MainActivity main = open(MainActivity.class, new Intent());
        settle();
        main.findViewById(R.id.tv_mypage).performClick();
        Login_Activity login = next(main, Login_Activity.class);
        logIn(login, "member@dalberen.com", "pass1234!", true);
        MyPage_Activity page = whenStarted(login, MyPage_Activity.class);
        assertTrue(login.isFinishing());
        // Collects all text views on My Page and looks for the member's name.
        assertTrue(texts(page.getWindow().getDecorView()).toString().contains("김달베"));
        assertEquals("member@dalberen.com", text(page, R.id.tv_email));
        waitUntil(() -> "fcm-device-1".equals(server.find("members", "id", 1).optString("fcm_token")));
    }

    @Test
    public void onTaskRemovedEndsTheSessionOnlyWithoutAutoLogin() throws Exception {
        // Runs twice on the same stored preferences: first without auto login, then with it.
        for (boolean auto : new boolean[]{false, true}) {
            Login_Activity login = open(Login_Activity.class, new Intent());
            logIn(login, "member@dalberen.com", "pass1234!", auto);
            waitUntil(login::isFinishing);
            Robolectric.buildService(AppStopService.class).create().get().onTaskRemoved(new Intent());
            // Without auto login, removing the task logs out and empties the token. With it, the
            // login and the member's token stay.
            assertEquals(auto, prefs().getisLogin());
            assertEquals(auto ? "Token token-member-1" : "", prefs().getToken());
        }
    }
}
