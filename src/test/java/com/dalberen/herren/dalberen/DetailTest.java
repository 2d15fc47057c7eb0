/*
 * Robolectric tests of the experience and press campaign detail screens, checked against the JSON
 * that a StubServer serves. campaign() and details() read its campaigns and campaign_details rows
 * as expected values. Several tests edit those rows or add selections before a screen opens,
 * because the screen loads its data when it is created. fromHome reaches a detail screen the way a
 * user does, through a row of the home list, and leaves the controller in the static screen field
 * so a test can replay pause and resume. The other helpers read views back (texts, option titles,
 * like icon) or read server state (likes).
 */
package com.dalberen.herren.dalberen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Campaign_Register_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Dialog.AdLawDialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Fragment.Main_Home_Experience_Fragment;
import com.dalberen.herren.dalberen.Fragment.Main_Home_Press_Fragment;
import com.dalberen.herren.dalberen.Model.Main_Home_Experience_Model;
import com.dalberen.herren.dalberen.Model.Main_Home_Press_Model;
import com.dalberen.herren.dalberen.Util.HorizontalListView;

import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    /** The detail screen opened last. */
    private static ActivityController<? extends Activity> screen;

    /** Opens the campaign's detail screen as a user does: a tap on its row in the home list. */
    private static Activity fromHome(int campaignId) throws Exception {
        // Walks the real navigation: it opens MainActivity, finds the home list fragment that
        // matches the campaign's section, clicks the campaign's row and builds the detail activity
        // from the intent that click started. This is needed because Robolectric records a started
        // activity without launching it. It returns once the title shows the campaign's title. A
        // test that needs a signed-in member calls loginAs before this.
        MainActivity main = open(MainActivity.class, new Intent());
        // Section "A" selects the press tab, fragment and detail class; any other value selects
        // the experience ones.
        boolean press = campaign(campaignId).getString("campaign_section").equals("A");
        // The click switches the home to the press list, so the press fragment is among those
        // scanned below.
        if (press) main.findViewById(R.id.tv_press).performClick();
        ListView lv = null;
        // Every fragment is scanned, and the last one of the wanted type supplies the list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ((press ? Main_Home_Press_Fragment.class : Main_Home_Experience_Fragment.class).isInstance(f)) {
                lv = f.getView().findViewById(R.id.listview);
            }
        }
        // lv is reassigned in the loop, so it is copied into a final local that the lambdas below
        // can capture.
        ListView list = lv;
        // The list fills from a server answer, and row() returns -1 until the campaign's row is
        // present.
        waitUntil(() -> row(list, campaignId) >= 0);
        // getNextStartedActivity removes the intent it returns, so draining the queue here makes
        // the read after the click see the row's own start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home opened on start (none is the detail)
        }
        passTime(2000);
        // The returned index counts header views, which is the position performItemClick expects.
        int pos = row(list, campaignId);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // The plain start is read first; draining the for-result queue afterwards keeps later
        // checks in the test from meeting the detail's start.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the row's start for a result is the detail itself: later checks look past it
        }
        Class<? extends Activity> cls = press ? Detail_Press_Activity.class : Detail_Experience_Activity.class;
        // Fails early if the section led to the other detail class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the new activity up to resumed and visible, with the same intent and extras
        // the home built.
        screen = Robolectric.buildActivity(cls, intent).setup();
        Activity detail = screen.get();
        // startsWith is used because the full title appends the sub title, as the first test
        // checks.
        waitUntil(() -> text(detail, R.id.tv_title).startsWith(campaign(campaignId).getString("campaign_title")));
        settle();
        return detail;
    }

    /**
     * Scans from the first non-header position, casting each item to the press model or else to
     * the experience model. Returns the list position of the row whose id equals the campaign id,
     * or -1 when that row is not there yet.
     */
    private static int row(ListView lv, int campaignId) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            Object m = lv.getAdapter().getItem(i);
            String id = m instanceof Main_Home_Press_Model ? ((Main_Home_Press_Model) m).getId() : ((Main_Home_Experience_Model) m).getId();
            if (id.equals(String.valueOf(campaignId))) return i;
        }
        return -1;
    }

    private static JSONObject campaign(int id) throws Exception {
        return server.find("campaigns", "id", id);
    }

    /**
     * Detail rows are keyed by campaign_id, not by their own id.
     */
    private static JSONObject details(int id) throws Exception {
        return server.find("campaign_details", "campaign_id", id);
    }

    /**
     * Casts, so id must name a TextView or one of its subclasses; the text comes back as a plain
     * string.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds each adapter row afresh with getView and takes its tv_title text. This gives the
     * option titles in adapter order, for comparison with descriptions().
     */
    private static List<String> options(Activity a) {
        ListView lv = a.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * Takes key from every object in order, so equality with options() checks both order and
     * count.
     */
    private static List<String> descriptions(JSONArray a, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString(key));
        return out;
    }

    /** Shows the tab and waits for its server data (the view the tab fills). */
    private static void tab(Activity a, int tab, int view) throws Exception {
        a.findViewById(tab).performClick();
        waitUntil(() -> a.findViewById(view) != null);
        settle();
    }

    /**
     * Opens the product tab and returns how many items its RecyclerView adapter holds, once an
     * adapter is set.
     */
    private static int productImages(Activity a) throws Exception {
        tab(a, R.id.tv_product_info, R.id.recyclerView);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null);
        return rv.getAdapter().getItemCount();
    }

    /**
     * Measures and lays the view out at an exact 320 by 100 so that adapter views create their
     * child views; the pager and sample list tests count children only after this.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 100);
    }

    /**
     * Returns the drawable resource the like icon's background was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int likeIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_like)).getBackground()).getCreatedFromResId();
    }

    /**
     * Matches the serialized likes list as text, so the entry must read exactly; member 1 on
     * campaign 1 must appear as {"member_id":1,"campaign_id":1}. An entry with another key order
     * or any extra field would not match.
     */
    private static boolean liked(int memberId, int campaignId) throws Exception {
        return server.list("likes").toString().contains("{\"member_id\":" + memberId + ",\"campaign_id\":" + campaignId + "}");
    }

    /**
     * Campaign 5 is checked as an experience campaign. Its title joins campaign_title and
     * sub_title with a space, the point label adds "P" to the reward, and the option titles follow
     * the descriptions of the detail's options.
     */
    @Test
    public void anExperienceCampaignShowsItsInfoVisitMapProductImagesAndGuide() throws Exception {
        loginAs("member@dalberen.com");
        Activity a = fromHome(5);
        JSONObject c = campaign(5), d = details(5);
        assertEquals(c.getString("campaign_title") + " " + c.getString("sub_title"), text(a, R.id.tv_title));
        assertEquals(c.getString("reward") + "P", text(a, R.id.tv_point));
        assertEquals("D-5", text(a, R.id.tv_dday));
        assertEquals(descriptions(d.getJSONArray("options"), "description"), options(a));
        // the consents once, however often the screen comes back
        screen.pause().resume().pause().resume();
        settle();
        String consent = "* " + d.getJSONArray("required_consents").getJSONObject(0).getString("agree_desc");
        // The consents are joined with "|": one consent gives just its text, while a list re-added
        // on each resume would give the same text twice.
        assertEquals(consent, String.join("|", texts(a.findViewById(R.id.ll_view))));
        assertTrue(text(a, R.id.tv_description).startsWith("네일 케어 체험단을 모집합니다."));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_visite).getVisibility());
        assertEquals(d.getJSONObject("reservation_campaign_info").getString("address"), text(a, R.id.tv_available_address));
        // The map view is the first child of the map_view container.
        MapView map = (MapView) ((ViewGroup) a.findViewById(R.id.map_view)).getChildAt(0);
        // The centre latitude and the first marker's longitude are compared to within 1e-9.
        assertEquals(37.5563, map.getMapCenterPoint().getLatitude(), 1e-9);
        assertEquals(126.9236, map.getPOIItems()[0].getMapPoint().getLongitude(), 1e-9);

        assertEquals(d.getJSONArray("detail_imgs").length(), productImages(a));

        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_guide).getVisibility());
        tab(a, R.id.tv_guide, R.id.tv_main_keyword);
        // The guide loads separately, so the keyword is waited for; sub_keyword is then read at
        // once.
        waitUntil(() -> text(a, R.id.tv_main_keyword).equals(d.getString("main_keyword")));
        assertEquals(d.getString("sub_keyword"), text(a, R.id.tv_sub_keyword));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The go button must open campaign management with type "ing".
        a.findViewById(R.id.tv_campaign_go).performClick();
        Intent manage = shadowOf(a).getNextStartedActivity();
        assertEquals(Campaign_Manage_Activity.class.getName(), manage.getComponent().getClassName());
        assertEquals("ing", manage.getStringExtra("type"));
    }

    @Test
    public void theGuidePagerLetsGoOfThePagesItLeaves() throws Exception {
        loginAs("member@dalberen.com");
        details(5).getJSONArray("sample_imgs").put(new JSONObject().put("id", 53)
                .put("sample_img", server.root + "images/c5_sample_3.jpg").put("sample_thumbnail", ""));
        Activity a = fromHome(5);
        tab(a, R.id.tv_guide, R.id.tv_main_keyword);
        ViewPager pager = a.findViewById(R.id.viewpager);
        lay(pager);
        a.findViewById(R.id.iv_right).performClick();
        a.findViewById(R.id.iv_right).performClick();
        settle();
        // the last page and its neighbour; the first is gone
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
    }

    /**
     * Every request under images/ is answered with a 600 by 300 PNG, and the description becomes a
     * single img tag; no member is signed in. The expected bounds are the display width less 100
     * and half that as the height, keeping the 2:1 shape. For example, a 320-pixel display would
     * give 220 by 110.
     */
    @Test
    public void aPictureWiderThanTheScreenInTheDescriptionTakesTheScreenWidth() throws Exception {
        BufferedImage wide = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(wide, "png", png);
        server.override("GET", "images/", req -> new StubServer.Reply(200, png.toByteArray(), "image/png"));
        details(5).put("description", "<img src=\"" + server.root + "images/wide.png\">");
        Activity a = fromHome(5);
        TextView tv = a.findViewById(R.id.tv_description);
        Spanned text = (Spanned) tv.getText();
        Rect bounds = text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds();
        // The span's drawable gets its bounds only once the image arrives, so the same Rect is
        // polled until it has a width.
        waitUntil(() -> bounds.width() > 0);
        DisplayMetrics metrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels - 100;
        assertEquals(new Rect(0, 0, width, width / 2), bounds);
    }

    @Test
    public void aPressCampaignSavesAPickedSampleImageAndShowsProductImagesGuideAndPostingButton() throws Exception {
        loginAs("member@dalberen.com");
        // Adds a selection for member 1 on campaign 10 at step "ing" with button status "1". Its
        // id 9 is what the posting dialog is expected to carry at the end.
        server.list("selections").put(new JSONObject().put("id", 9).put("member_id", 1).put("campaign_id", 10)
                .put("option_id", 101).put("step", "ing").put("campaign_button_status", "1").put("postings", new JSONArray()));
        Activity a = fromHome(10);
        JSONObject c = campaign(10), d = details(10);
        assertEquals(c.getString("reward") + "P", text(a, R.id.tv_point));
        assertEquals(descriptions(d.getJSONArray("options"), "description"), options(a));

        // an Instagram campaign: its sample images can be picked and saved
        HorizontalListView samples = a.findViewById(R.id.lv_list);
        // Two sample images are expected. After lay() both are children, and a click on the second
        // marks only it with ll_check.
        waitUntil(() -> samples.getAdapter().getCount() == 2);
        lay(samples);
        assertEquals(2, samples.getChildCount());
        samples.performItemClick(samples.getChildAt(1), 1, 1);
        lay(samples);
        assertEquals(View.VISIBLE, samples.getChildAt(1).findViewById(R.id.ll_check).getVisibility());
        assertEquals(View.GONE, samples.getChildAt(0).findViewById(R.id.ll_check).getVisibility());
        // Storage permissions are granted up front so the save runs without a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs(); // as on a device
        a.findViewById(R.id.tv_down).performClick();
        // The save ends in a toast, after which exactly one file must be in the pictures folder.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("이미지가 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.listFiles().length);

        assertEquals(d.getJSONArray("detail_imgs").length(), productImages(a));

        tab(a, R.id.tv_guide, R.id.tv_main_keyword);
        // For this press campaign the guide keyword field shows hash_tag, under a fixed title.
        waitUntil(() -> text(a, R.id.tv_main_keyword).equals(d.getString("hash_tag")));
        assertEquals("필수삽입 해시태그", text(a, R.id.tv_main_title));

        a.findViewById(R.id.tv_posting).performClick();
        // The posting button must open AdLawDialog with type "instar", the campaign's
        // posting_limit as max and the selection id 9.
        Intent law = shadowOf(a).getNextStartedActivity();
        assertEquals(AdLawDialog.class.getName(), law.getComponent().getClassName());
        assertEquals("instar", law.getStringExtra("type"));
        assertEquals(c.getString("posting_limit"), law.getStringExtra("max"));
        assertEquals("9", law.getStringExtra("id"));
    }

    @Test
    public void tabsLeftBeforeTheirAnswerComesDoNotBreakTheScreen() throws Exception {
        loginAs("member@dalberen.com");
        server.list("selections").put(new JSONObject().put("id", 9).put("member_id", 1).put("campaign_id", 10)
                .put("option_id", 101).put("step", "ing").put("campaign_button_status", "1").put("postings", new JSONArray()));
        Activity a = fromHome(10);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the product tab shown and left before its images come
        a.findViewById(R.id.tv_product_info).performClick();
        // Runs the fragment transaction at once so the product tab exists before it is left.
        a.getFragmentManager().executePendingTransactions();
        a.findViewById(R.id.tv_guide).performClick();
        settle();
        // a sample saved on the guide tab over a slow network, and the product tab shown and
        // left while it is saved (its request waits for the saving)
        byte[] png = Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
        // Each image answer now takes 500 ms, so the saves below are still running while the tabs
        // change.
        server.override("GET", "images/", req -> {
            Thread.sleep(500);
            return new StubServer.Reply(200, png, "image/png");
        });
        saveFirstSample(a);
        a.findViewById(R.id.tv_product_info).performClick();
        a.getFragmentManager().executePendingTransactions();
        a.findViewById(R.id.tv_campaign_info).performClick();
        settle();
        // a sample saved on the info tab, and the product tab tapped at once
        saveFirstSample(a);
        a.findViewById(R.id.tv_product_info).performClick();
        settle();
        // The product tab shown last must still list every detail image.
        assertEquals(details(10).getJSONArray("detail_imgs").length(), ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Picks the first sample and taps save without waiting for the save to finish.
     */
    private static void saveFirstSample(Activity a) throws Exception {
        HorizontalListView samples = a.findViewById(R.id.lv_list);
        waitUntil(() -> samples.getAdapter().getCount() == 2);
        lay(samples);
        samples.performItemClick(samples.getChildAt(0), 0, 0);
        a.findViewById(R.id.tv_down).performClick();
    }

    @Test
    public void aMemberLikesAndUnlikesFromTheDetail() throws Exception {
        loginAs("member@dalberen.com");
        Activity a = fromHome(1);
        // Campaign 1 starts unliked. Each tap flips the icon once the server answers, and adds or
        // removes the likes entry for member 1.
        assertEquals(R.drawable.heart, likeIcon(a));
        a.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> likeIcon(a) == R.drawable.heart_over);
        assertTrue(liked(1, 1));
        a.findViewById(R.id.ll_like).performClick();
        waitUntil(() -> likeIcon(a) == R.drawable.heart);
        assertFalse(liked(1, 1));
        // the list learns the state on the way back
        a.onBackPressed();
        ShadowActivity shadow = shadowOf(a);
        // Leaving gives result code 3000 and likeyn "false", the state after the second tap.
        assertEquals(3000, shadow.getResultCode());
        assertEquals("false", shadow.getResultIntent().getStringExtra("likeyn"));
    }

    @Test
    public void aLikeAnsweredCreatedIsShown() throws Exception {
        loginAs("member@dalberen.com");
        // Every like request gets a 201 answer with is_like true. The icon must still turn to
        // heart_over, for experience campaign 1 and press campaign 11.
        server.override("POST", "campaign/like/", req -> new StubServer.Reply(201, "{\"is_like\": true}", "application/json"));
        // an experience and a press campaign
        for (int id : new int[]{1, 11}) {
            Activity a = fromHome(id);
            a.findViewById(R.id.ll_like).performClick();
            settle();
            assertEquals(R.drawable.heart_over, likeIcon(a));
        }
    }

    @Test
    public void aGuestIsSentToLoginToLikeOrApply() throws Exception {
        // There is no loginAs here, so the screen is used by a guest.
        Activity a = fromHome(1);
        // Both the like and the apply button first open Common_Alert, and an OK result from it
        // starts Login_Activity.
        for (int button : new int[]{R.id.ll_like, R.id.tv_campaign}) {
            a.findViewById(button).performClick();
            ShadowActivity.IntentForResult alert = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Common_Alert.class.getName(), alert.intent.getComponent().getClassName());
            assertEquals("로그인이 필요한 기능입니다.", alert.intent.getStringExtra("content"));
            shadowOf(a).receiveResult(alert.intent, Activity.RESULT_OK, null);
            assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        settle();
        // Neither tap may leave a like for member 1 or 2, and the option panel stays hidden.
        assertFalse(liked(1, 1) || liked(2, 1));
        assertEquals(View.GONE, a.findViewById(R.id.ll_option).getVisibility());
    }

    @Test
    public void theApplyCheckAsksForAnOptionAndRefusesAMemberWhoAlreadyApplied() throws Exception {
        loginAs("member@dalberen.com");
        // Member 1 already holds a selection on campaign 14, at step "ready" with option 141.
        server.list("selections").put(new JSONObject().put("id", 9).put("member_id", 1).put("campaign_id", 14)
                .put("option_id", 141).put("step", "ready").put("campaign_button_status", "").put("postings", new JSONArray()));
        Activity a = fromHome(14);
        // The first apply tap only opens the option panel; the second, with no option picked,
        // gives an alert.
        a.findViewById(R.id.tv_campaign).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_option).getVisibility());
        a.findViewById(R.id.tv_campaign2).performClick();
        assertEquals("옵션을 선택해주세요.", shadowOf(a).getNextStartedActivity().getStringExtra("content"));
        ListView lv = a.findViewById(R.id.listview);
        // Picks the option at position 1. The next check reaches the server, and its answer is
        // awaited before the already-applied alert is read.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        passTime(1000);
        a.findViewById(R.id.tv_campaign2).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("이미 신청한 캠페인입니다.", shadowOf(a).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void aPressApplicationAsksForTheAgreementFirst() throws Exception {
        loginAs("member@dalberen.com");
        Activity a = fromHome(11);
        a.findViewById(R.id.tv_campaign).performClick();
        ListView lv = a.findViewById(R.id.listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        a.findViewById(R.id.tv_campaign2).performClick();
        // With an option picked, the apply leads to the agreement panel ll_final.
        waitUntil(() -> a.findViewById(R.id.ll_final).getVisibility() == View.VISIBLE);
        // the campaign's own consents under the fixed notes, once, however often the screen comes back
        screen.pause().resume().pause().resume();
        settle();
        String consent = "* " + details(11).getJSONArray("required_consents").getJSONObject(0).getString("agree_desc");
        assertEquals(consent, String.join("|", texts(a.findViewById(R.id.ll_view))));

        EditText agree = a.findViewById(R.id.et_agree);
        // The typed agreement must match the full phrase. The shorter text is refused with an
        // alert, and the full one opens the register form.
        agree.setText("동의");
        a.findViewById(R.id.tv_campaign3).performClick();
        assertEquals("잘못된 동의 문구를 입력하셨습니다.", shadowOf(a).getNextStartedActivity().getStringExtra("content"));
        agree.setText("동의합니다");
        a.findViewById(R.id.tv_campaign3).performClick();
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(Campaign_Register_Activity.class.getName(), form.getComponent().getClassName());
        // The form must get "11" as id, "111" as campaign_id and an empty campaign_type.
        assertEquals("11", form.getStringExtra("id"));
        assertEquals("111", form.getStringExtra("campaign_id"));
        assertEquals("", form.getStringExtra("campaign_type"));
    }

    @Test
    public void aMemberWithoutIdentityCheckIsOfferedIt() throws Exception {
        // The new member gets a blog address before the screen opens.
        loginAs("new@dalberen.com").put("blog", "https://blog.naver.com/newbie");
        Activity a = fromHome(8);
        a.findViewById(R.id.tv_campaign).performClick();
        ListView lv = a.findViewById(R.id.listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        a.findViewById(R.id.tv_campaign2).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult dialog = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Common_Dialog.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals("본인인증", dialog.intent.getStringExtra("title"));
        // The identity dialog answers with code 1000, which must lead to a WebView whose url
        // carries a checkplus session.
        shadowOf(a).receiveResult(dialog.intent, 1000, new Intent());
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebView_Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("member/checkplus/page/?session="));
    }

    @Test
    public void aPostedReviewOpensInTheBrowser() throws Exception {
        loginAs("member@dalberen.com");
        Activity a = fromHome(7);
        // The posting-complete label must be visible, and its click must pass the post's url to
        // the started screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_posting_complete).getVisibility());
        a.findViewById(R.id.tv_posting_complete).performClick();
        assertEquals("https://www.instagram.com/p/Bx1abcDEF", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theGuideTabsShowNothingWhenTheNetworkIsDown() throws Exception {
        loginAs("member@dalberen.com");
        // Both screens load before the server goes down, so only the guide requests fail, and each
        // keyword field stays empty.
        Activity experience = fromHome(5), press = fromHome(6);
        serverDown();
        for (Activity a : new Activity[]{experience, press}) {
            tab(a, R.id.tv_guide, R.id.tv_main_keyword);
            assertEquals("", text(a, R.id.tv_main_keyword));
        }
    }

    @Test
    public void anUnknownCampaignDoesNotCrashTheScreens() throws Exception {
        // Each detail class is opened straight from an intent with id 999, bypassing the home
        // list. The loop variable screen hides the static field, which keeps its earlier value.
        for (Class<? extends Activity> screen : new Class[]{Detail_Experience_Activity.class, Detail_Press_Activity.class}) {
            Activity a = open(screen, new Intent().putExtra("id", "999"));
            settle();
            tab(a, R.id.tv_product_info, R.id.recyclerView);
            // Each screen must stay open with a blank title and an empty option list, even after
            // the product tab is shown.
            assertFalse(a.isFinishing());
            assertEquals("", text(a, R.id.tv_title).trim());
            assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        }
    }
}
