/*
 * Shows the detail screen of one campaign, whose id comes from the launching Intent, and drives
 * its apply, reservation, posting and like actions. Each onResume runs Get_Campaign_Base, which
 * fetches the campaign over HTTP into the activity's shared string fields and lists, then on the
 * UI thread fills the header views, picks the bottom buttons from campaign_button_status and
 * rebuilds the option list and consent lines. onClick reads those same fields to route a tap:
 * applying goes option panel, then Get_Check, then Campaign_Register_Activity, while likes go
 * through Post_Like. Three tabs swap fragments in the frame layout, each fragment getting the
 * campaign id as its argument. Both back paths return the id and the latest like state with result
 * code 3000.
 */
package com.dalberen.herren.dalberen.Activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Adapter.Option_Adapter;
import com.dalberen.herren.dalberen.Dialog.AdLawDialog;
import com.dalberen.herren.dalberen.Dialog.Campaign_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Fragment.Detail_Experience_Campaign_Fragment;
import com.dalberen.herren.dalberen.Fragment.Detail_Experience_Guide_Fragment;
import com.dalberen.herren.dalberen.Fragment.Detail_Experience_Product_Fragment;
import com.dalberen.herren.dalberen.Model.Campaign_Ing_Model;
import com.dalberen.herren.dalberen.Model.Option_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail_Experience_Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back, ll_like;
    private RelativeLayout ll_close, ll_question;
    private ImageView iv_image, iv_close, iv_qualification_social, iv_like;
    private TextView tv_point, tv_count, tv_dday, tv_sub_title, tv_title, tv_discount_rate, tv_sale_price, tv_price, tv_campaign_info, tv_product_info, tv_guide, tv_campaign, tv_posting;
    private TextView tv_campaign2, tv_campaign3, tv1, tv2, tv3, tv_sample_date, tv_select_date;
    private ImageView iv_campaign1;
    private ImageView iv_campaign2;
    private ImageView iv_campaign3;
    private ListView listview;
    private LinearLayout ll_option, ll_view, ll_posting, ll_campaign;
    private ScrollView ll_final;
    private EditText et_agree;
    /**
     * campaign_id is the option id picked in the list, empty until a row is tapped, and the apply
     * step refuses to go on while it is empty; select_id is the id taken from selection_info and
     * is passed to the reservation, posting and ad-law screens.
     */
    private String campaign_id = "", select_id = "";
    /**
     * id is the campaign id from the Intent, used in every request and fragment argument;
     * authorized_request_url is set by Get_Check and opened after the identity dialog returns;
     * is_like is written by both the base load and Post_Like and sent back to the caller on exit.
     */
    private String id, authorized_request_url,is_like;
    /**
     * Shared alert Intent reused for validation and server messages; each use overwrites its
     * content extra before starting it.
     */
    private Intent i;
    private com.dalberen.herren.dalberen.Util.SharedPreferences sharedPreferences;
    private Option_Adapter option_adapter;
    /**
     * Rows backing option_adapter; changed only on the UI thread, by the base load's onPostExecute
     * and by the item click listener that marks the selection.
     */
    public ArrayList<Option_Model> option_models;
    private View view_guide;
    /**
     * Consent lines, each already prefixed with an asterisk, that onPostExecute turns into
     * TextViews in ll_view.
     */
    private ArrayList<String> required_list;
    /**
     * Values from the last base load, all strings starting empty; the UI and onClick compare them
     * with fixed codes such as "0", "EU" or "I", so an unknown code leaves the matching views
     * unchanged.
     */
    String campaign_button_status = "", campaign_type = "", main_photo = "", is_select = "", reward = "", posting_limit = "",
            campaign_title = "", sub_title = "", discount_rate = "", sale_price = "", qualification_social = "", price = "",
            sample_start_date = "", sample_end_date = "", inf_select_date = "", contract_people_cnt = "", selection_cnt = "", campaign_step = "";
    /**
     * The user's postings for this campaign; its size decides whether the completed button opens
     * one URL or a list dialog, and it lowers the Instagram posting maximum.
     */
    public ArrayList<Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set> campaign_ing_model_infpostinginfo_sets;
    private TextView tv_complete, tv_posting_complete;
    private FrameLayout frameLayout;
    /**
     * Index of the shown tab as mapped in getFragment: 11 campaign info, 12 product info, 13
     * guide.
     */
    private int mCurrentFragmentIndex;
    /**
     * elapsedRealtime in milliseconds of the last accepted tap on the guarded buttons; a tap
     * within 1000 ms of it is dropped so a double tap starts one request or screen.
     */
    private long lastClickTime = 0;
    /**
     * Static, so code outside this class can reach the scroll view without the activity; it holds
     * the view of the most recently initialised instance.
     */
    public static NestedScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_experience);
        sharedPreferences = new com.dalberen.herren.dalberen.Util.SharedPreferences(this);
        option_models = new ArrayList<>();
        required_list = new ArrayList<>();
        campaign_ing_model_infpostinginfo_sets = new ArrayList<>();
        // The campaign id must be set before init, since init shows the first fragment with it and
        // every request reads it.
        id = getIntent().getStringExtra("id");
        // Built once here and reused by the validation alerts in onClick and the failure branch of
        // Get_Check.
        i = new Intent(this, Common_Alert.class);
        init();
    }

    /**
     * Binds the views, colours part of the three fixed warning lines, wires clicks, shows the
     * campaign tab and hooks up the option list; it runs before onResume, whose load writes into
     * these views and into option_adapter.
     */
    private void init() {
        frameLayout = findViewById(R.id.framelayout);
        iv_image = findViewById(R.id.iv_image);
        tv_point = findViewById(R.id.tv_point);
        iv_qualification_social = findViewById(R.id.iv_qualification_social);
        tv_count = findViewById(R.id.tv_count);
        tv_dday = findViewById(R.id.tv_dday);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_title = findViewById(R.id.tv_title);
        tv_discount_rate = findViewById(R.id.tv_discount_rate);
        tv_sale_price = findViewById(R.id.tv_sale_price);
        tv_price = findViewById(R.id.tv_price);
        ll_back = findViewById(R.id.ll_back);
        ll_question = findViewById(R.id.ll_question);
        tv_campaign_info = findViewById(R.id.tv_campaign_info);
        tv_product_info = findViewById(R.id.tv_product_info);
        tv_guide = findViewById(R.id.tv_guide);
        listview = findViewById(R.id.listview);
        ll_option = findViewById(R.id.ll_option);
        tv_campaign = findViewById(R.id.tv_campaign);
        tv_campaign2 = findViewById(R.id.tv_campaign2);
        tv_campaign3 = findViewById(R.id.tv_campaign3);
        iv_close = findViewById(R.id.iv_close);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        ll_view = findViewById(R.id.ll_view);
        ll_final = findViewById(R.id.ll_final);
        ll_close = findViewById(R.id.ll_close);
        et_agree = findViewById(R.id.et_agree);
        iv_campaign1 = findViewById(R.id.iv_campaign1);
        iv_campaign2 = findViewById(R.id.iv_campaign2);
        iv_campaign3 = findViewById(R.id.iv_campaign3);
        ll_like = findViewById(R.id.ll_like);
        iv_like = findViewById(R.id.iv_like);
        tv_posting = findViewById(R.id.tv_posting);
        ll_posting = findViewById(R.id.ll_posting);
        ll_campaign = findViewById(R.id.ll_campaign);
        tv_posting_complete = findViewById(R.id.tv_posting_complete);
        tv_sample_date = findViewById(R.id.tv_sample_date);
        tv_select_date = findViewById(R.id.tv_select_date);
        tv_complete = findViewById(R.id.tv_complete);
        view_guide = findViewById(R.id.view_guide);
        scrollView = findViewById(R.id.scrollView);

        SpannableString ss1 = new SpannableString("* 수령 후 포스팅을 하지 않거나, 필수 사항을 지키지 않으면 제품가격에 대하여 비용 청구 됩니다.");
        SpannableString ss2 = new SpannableString("* 해당 포스팅은 최소 90일 동안 유지해야 하며, 해당 기간 동안 유지되지 않는 경우 제공내역 비용을 변상 해주셔야 합니다.");
        SpannableString ss3 = new SpannableString("* 제공받은 제품을 재 판매는 절대 불가합니다. 재 판매 적발 시 제공내역 비용 변상 및 협찬 참여 제한됩니다.");

        // Each span colours the characters from its start index up to, but not including, its end
        // index in tomato, so the indices must move with any edit to the sentences above or the
        // wrong words turn red.
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 6, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 9, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append adds the spanned text after whatever text the layout already gives these views,
        // keeping the colour spans.
        tv1.append(ss1);
        tv2.append(ss2);
        tv3.append(ss3);

        tv_campaign_info.setOnClickListener(this);
        tv_product_info.setOnClickListener(this);
        tv_guide.setOnClickListener(this);
        tv_campaign.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        tv_campaign2.setOnClickListener(this);
        tv_campaign3.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        tv_posting.setOnClickListener(this);
        tv_posting_complete.setOnClickListener(this);
        // The adapter holds the same option_models list, so the later clear, addAll and
        // notifyDataSetChanged update the list view in place.
        option_adapter = new Option_Adapter(option_models, this);
        mCurrentFragmentIndex = 11;
        // The first screen opens on campaign info; the tab colours at start come from the layout,
        // since TabClick is not called here.
        fragmentReplace(mCurrentFragmentIndex);
        listview.setAdapter(option_adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every row is reset to "false" before the tapped row is set to
                // "true", and the adapter redraws from those flags.
                for (int i = 0; i < option_models.size(); i++) {
                    option_models.get(i).setIsclick("false");
                }
                option_models.get(position).setIsclick("true");
                option_adapter.notifyDataSetChanged();
                // Keeps the option's server id, which the apply step requires and hands to
                // Campaign_Register_Activity.
                campaign_id = option_models.get(position).getId();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id; branches that read campaign fields rely on Get_Campaign_Base
        // having finished, since until then those fields are empty strings and the code checks
        // fall through.
        switch (v.getId()) {
            case R.id.ll_back:
                // Hands back the campaign id and current like state so the caller can update its
                // row; onBackPressed sends the same result.
                Intent intent = new Intent();
                intent.putExtra("seq",id);
                intent.putExtra("likeyn",is_like);
                setResult(3000, intent);
                finish();
                break;
            case R.id.tv_campaign_info:
                mCurrentFragmentIndex = 11;
                fragmentReplace(mCurrentFragmentIndex);
                TabClick(tv_campaign_info);
                break;
            case R.id.tv_guide:
                mCurrentFragmentIndex = 13;
                fragmentReplace(mCurrentFragmentIndex);
                TabClick(tv_guide);
                break;
            case R.id.tv_product_info:
                mCurrentFragmentIndex = 12;
                fragmentReplace(mCurrentFragmentIndex);
                TabClick(tv_product_info);
                break;
            case R.id.tv_campaign:
                // Needs a login: status "0" opens the option panel to start applying, "EU" starts
                // a new reservation and "EW" shows the existing one, both keyed by select_id;
                // other statuses do nothing on this tap.
                if (sharedPreferences.getisLogin()) {
                    if (campaign_button_status.equals("0")) {
                        ll_option.setVisibility(View.VISIBLE);
                    } else if (campaign_button_status.equals("EU")){
                        Intent i = new Intent(this, Reservation_Activity.class);
                        i.putExtra("selection_id", select_id);
                        startActivity(i);
                    } else if (campaign_button_status.equals("EW")){
                        Intent i = new Intent(this, Reservation_Check_Activity.class);
                        i.putExtra("selection_id",select_id);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(this, Common_Alert.class);
                    i.putExtra("content", "로그인이 필요한 기능입니다.");
                    // Started for request 2000, and onActivityResult opens the login screen
                    // whenever that request returns, whatever the alert's result code.
                    startActivityForResult(i, 2000);
                }
                break;
            case R.id.iv_close:
                ll_option.setVisibility(View.GONE);
                break;
            case R.id.ll_close:
                ll_final.setVisibility(View.GONE);
                break;
            case R.id.tv_campaign2:
                // Drops a tap less than 1000 ms after the last accepted one; for example, taps at
                // 5000 and 5600 ms start one check, and the ignored tap does not move
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // An empty campaign_id means no option row has been tapped since the screen
                // opened.
                if (campaign_id.equals("")) {
                    i.putExtra("content", "옵션을 선택해주세요.");
                    startActivity(i);
                } else {
                    // Get_Check asks the server whether this user may apply and picks register,
                    // identity check or message in its onPostExecute.
                    new Get_Check().execute();
                }
                break;
            case R.id.tv_campaign3:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The typed text must match the agreement phrase exactly; an empty field and any
                // other text each get their own alert.
                if (et_agree.getText().toString().equals("")) {
                    i.putExtra("content", "동의 문구를 입력해주세요.");
                    startActivity(i);
                } else if (et_agree.getText().toString().equals("동의합니다")) {
                    // Same extras as the success path of Get_Check, so Campaign_Register_Activity
                    // receives the campaign, the option and the type either way.
                    Intent intent1 = new Intent(Detail_Experience_Activity.this, Campaign_Register_Activity.class);
                    intent1.putExtra("id", id);
                    intent1.putExtra("campaign_id", campaign_id);
                    intent1.putExtra("campaign_type", campaign_type);
                    startActivity(intent1);
                } else {
                    i.putExtra("content", "잘못된 동의 문구를 입력하셨습니다.");
                    startActivity(i);
                }
                break;
            case R.id.ll_like:
                // Liking needs a login; without one the same login-required alert as the apply
                // button is shown for request 2000.
                if (sharedPreferences.getisLogin()) {
                    new Post_Like().execute();
                } else {
                    Intent i = new Intent(this, Common_Alert.class);
                    i.putExtra("content", "로그인이 필요한 기능입니다.");
                    startActivityForResult(i, 2000);
                }
                break;
            case R.id.tv_posting:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Opens the ad-law notice before posting; only Instagram campaigns also get the
                // number of postings still allowed.
                Intent law_intent = new Intent(this, AdLawDialog.class);
                if (qualification_social.equals("I")) {
                    law_intent.putExtra("type", "instar");
                    // Remaining postings are the limit minus those already made; for example,
                    // posting_limit "3" with one entry in the list passes "2".
                    law_intent.putExtra("max", String.valueOf(Integer.parseInt(posting_limit) - campaign_ing_model_infpostinginfo_sets.size()));
                } else {
                    law_intent.putExtra("type", "Blog");
                }
                // The selection id identifies which selection the posting belongs to on the next
                // screen.
                law_intent.putExtra("id", select_id);
                startActivity(law_intent);
                break;
            case R.id.tv_posting_complete:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // One posting opens its URL in a web view, more than one opens a dialog over the
                // whole list from position "0", and with none the tap does nothing.
                if (campaign_ing_model_infpostinginfo_sets.size() == 1) {
                    Intent i = new Intent(this, WebView_Activity.class);
                    i.putExtra("url", campaign_ing_model_infpostinginfo_sets.get(0).getPosting_url());
                    startActivity(i);
                } else if (campaign_ing_model_infpostinginfo_sets.size() > 1) {
                    Intent i = new Intent(this, Campaign_Dialog.class);
                    // An ArrayList goes through the Serializable overload of putExtra, so the
                    // dialog receives a serialized copy of the list.
                    i.putExtra("list", campaign_ing_model_infpostinginfo_sets);
                    i.putExtra("position", "0");
                    i.putExtra("type", "ing");
                    startActivity(i);
                }
                break;

        }
    }

    /**
     * Resets all three tabs to the grey unselected look, then marks the tapped one white with dark
     * text, so exactly one tab looks selected afterwards.
     */
    private void TabClick(TextView ClickTextView) {
        tv_campaign_info.setBackgroundColor(getResources().getColor(R.color.pale_grey_two));
        tv_campaign_info.setTextColor(getResources().getColor(R.color.cool_gray));
        tv_product_info.setBackgroundColor(getResources().getColor(R.color.pale_grey_two));
        tv_product_info.setTextColor(getResources().getColor(R.color.cool_gray));
        tv_guide.setBackgroundColor(getResources().getColor(R.color.pale_grey_two));
        tv_guide.setTextColor(getResources().getColor(R.color.cool_gray));
        ClickTextView.setBackgroundColor(getResources().getColor(R.color.white));
        ClickTextView.setTextColor(getResources().getColor(R.color.dark_grey_87));
    }

    /**
     * Replaces whatever fragment is in the frame layout with a fresh one for the index, so
     * returning to a tab rebuilds it; commit schedules the change on the main thread rather than
     * running it at once.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {

        Fragment newFragment = null;

        newFragment = getFragment(reqNewFragmentIndex);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.framelayout, newFragment);
        transaction.commit();
    }

    /**
     * Creates a new fragment for index 11, 12 or 13 and gives it a bundle holding the campaign id
     * under "id"; the callers in this class pass only those three indices.
     */
    private Fragment getFragment(int i) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        switch (i) {
            case 11:
                fragment = new Detail_Experience_Campaign_Fragment();
                break;

            case 12:
                fragment = new Detail_Experience_Product_Fragment();
                break;

            case 13:
                fragment = new Detail_Experience_Guide_Fragment();
                break;

            default:

                break;
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Sends the same result as the back arrow so the caller gets the id and like state on
        // either path; finish closes the screen without calling super.
        Intent i = new Intent();
        i.putExtra("seq",id);
        i.putExtra("likeyn",is_like);
        setResult(3000, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the identity dialog from Get_Check: if it returns data, the verification
        // page at authorized_request_url opens in a web view. Request 2000 is the login-required
        // alert and always leads to the login screen.
        switch (requestCode) {
            case 1000:
                if (data != null) {
                    Intent i = new Intent(this, WebView_Activity.class);
                    i.putExtra("url", authorized_request_url);
                    startActivity(i);
                }
                break;
            case 2000:
                startActivity(new Intent(this, Login_Activity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TEST", "onResume");
        // Reloads the campaign each time the screen comes to the front, so buttons and postings
        // reflect what was done in the screens it opened.
        new Get_Campaign_Base().execute();
    }

    /**
     * Loads the campaign's base data: doInBackground parses the reply into the activity's fields
     * and this task's own lists, and onPostExecute pushes them into the views; the returned HTTP
     * status is not used there.
     */
    private class Get_Campaign_Base extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        /**
         * Days left as sent by the server; stays 0 when the key is missing or the request fails,
         * which displays as D-day.
         */
        int d_day;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Option_Model> rows = new ArrayList<>();
        // The consents and postings of this load replace the last load's in onPostExecute, so a
        // resume while a load is still running adds no duplicates.
        ArrayList<String> consents = new ArrayList<>();
        ArrayList<Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set> postings = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // A GET with the campaign id in the query string.
                String my_url = CValue.CAMPAIGN_BASE + "?id=" + id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 기본정보 url : " + my_url);
                con.setRequestMethod("GET");
                // Every request on this screen sends the stored token in the Authorization header.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Experience_Activity.this);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                // getInputStream runs before getResponseCode; on an error status it throws an
                // IOException, which lands in the outer catch and leaves RESPONCE_CODE at 0 with
                // the fields from the previous load.
                RESPONCE_CODE = con.getResponseCode();
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 기본정보 결과 : " + response.toString());
                try {
                    // optString returns an empty string for a missing key, but getJSONArray throws
                    // for a missing array, which skips every array after it and selection_info.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    main_photo = jsonObject.optString("main_photo");
                    reward = jsonObject.optString("reward");
                    campaign_title = jsonObject.optString("campaign_title");
                    sub_title = jsonObject.optString("sub_title");
                    discount_rate = jsonObject.optString("discount_rate");
                    sale_price = jsonObject.optString("sale_price");
                    qualification_social = jsonObject.optString("qualification_social");
                    campaign_type = jsonObject.optString("campaign_type");
                    price = jsonObject.optString("price");
                    sample_start_date = jsonObject.optString("sample_start_date");
                    sample_end_date = jsonObject.optString("sample_end_date");
                    inf_select_date = jsonObject.optString("inf_select_date");
                    contract_people_cnt = jsonObject.optString("contract_people_cnt");
                    selection_cnt = jsonObject.optString("selection_cnt");
                    // optInt gives 0 when d_day is missing or not a number.
                    d_day = jsonObject.optInt("d_day");
                    campaign_step = jsonObject.optString("campaign_step");
                    is_like = jsonObject.optString("is_like");
                    is_select = jsonObject.optString("is_selected");
                    posting_limit = jsonObject.optString("posting_limit");
                    campaign_button_status = jsonObject.optString("campaign_button_status");
                    // Options start unselected with "false" and collect in rows, not
                    // option_models, because this runs off the UI thread.
                    JSONArray option = jsonObject.getJSONArray("option");
                    for (int i = 0; i < option.length(); i++) {
                        JSONObject object = option.getJSONObject(i);
                        String id = object.optString("id");
                        String description = object.optString("description");
                        Option_Model option_model = new Option_Model(id, description, "false");
                        rows.add(option_model);
                    }
                    JSONArray required_consents = jsonObject.getJSONArray("required_consents");

                    for (int i = 0; i < required_consents.length(); i++) {
                        JSONObject object = required_consents.getJSONObject(i);
                        object.optString("id");
                        String agree_desc = object.optString("agree_desc");
                        // Each consent gets a leading asterisk and space, the same style as the
                        // fixed warning lines.
                        consents.add(("* " + agree_desc));
                    }

                    JSONArray infpostinginfo_set = jsonObject.getJSONArray("infpostinginfo_set");
                    if (infpostinginfo_set.length() != 0) {
                        for (int a = 0; a < infpostinginfo_set.length(); a++) {
                            JSONObject object = infpostinginfo_set.getJSONObject(a);
                            String id = object.optString("id");
                            String posting_url = object.optString("posting_url");
                            Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set campaign_ing_model_infpostinginfo_set;
                            // For Instagram the stored value is appended to the Instagram post
                            // path to form the URL; for other platforms it is used as sent.
                            if (qualification_social.equals("I")) {
                                campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(id, "https://www.instagram.com/p/" + posting_url);
                            } else {
                                campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(id, posting_url);
                            }
                            postings.add(campaign_ing_model_infpostinginfo_set);
                        }
                    }
                      // selection_info is optional; with several entries the loop leaves select_id
                      // at the last entry's id, and without the key select_id keeps its earlier
                      // value.
                      if (jsonObject.has("selection_info")) {
                          JSONArray selection_info = jsonObject.getJSONArray("selection_info");
                          for (int i = 0; i < selection_info.length(); i++) {
                              JSONObject object = selection_info.getJSONObject(i);
                              select_id = object.optString("id");
                          }
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 0 when the connection or read failed before the status was read.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            // The guide tab and its divider appear only when is_selected is exactly "true".
            if (is_select.equals("true")) {
                view_guide.setVisibility(View.VISIBLE);
                tv_guide.setVisibility(View.VISIBLE);
            } else {
                view_guide.setVisibility(View.GONE);
                tv_guide.setVisibility(View.GONE);
            }

            // Glide loads the photo asynchronously with the application context;
            // DiskCacheStrategy.ALL caches both the source image and the resized result.
            Glide.with(getApplicationContext()).load(main_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image);
            tv_point.setText(reward + "P");

            SpannableString spannableString = new SpannableString(campaign_title + " " + sub_title);
            // The bold span ends at the title's length, so for a five-character title characters 0
            // to 4 are bold and the space and sub_title stay regular.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, campaign_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);

            tv_discount_rate.setText(discount_rate + "%");
            tv_sale_price.setText(CValue.Comma_won(sale_price));
            tv_sample_date.setText(sample_start_date + "~" + sample_end_date);
            tv_select_date.setText(inf_select_date);
            if (qualification_social.equals("I")) {
                Glide.with(getApplicationContext()).load(R.drawable.ic_insta)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_qualification_social);
            } else if (qualification_social.equals("N")) {
                Glide.with(getApplicationContext()).load(R.drawable.ic_blog)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_qualification_social);
            }
            tv_price.setText(CValue.Comma_won(price) + "원");
            // OR-ing the flag keeps the view's existing paint flags and adds the strike-through
            // for the original price.
            tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // For example, d_day 3 shows "D-3", 0 shows "D-day" and -1 shows the ended label.
            if (d_day == 0) {
                tv_dday.setText("D-day");
            } else if (d_day < 0) {
                tv_dday.setText("종료");
            } else if (d_day > 0) {
                tv_dday.setText("D-" + d_day);
            }
            // Status "0", "EU" and "EW" show the apply bar, the last two with their own button
            // text; "1" shows only the posting button, "2" both posting and completed, and "3"
            // only completed; any other value leaves the bars as they were.
            if (campaign_button_status.equals("0")){
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);
            } else if (campaign_button_status.equals("1")) {
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.VISIBLE);
            } else if (campaign_button_status.equals("2")){
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.VISIBLE);
                tv_posting.setVisibility(View.VISIBLE);
            } else if (campaign_button_status.equals("3")){
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.VISIBLE);
                tv_posting.setVisibility(View.GONE);
            } else if (campaign_button_status.equals("EU")){
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);
                tv_campaign.setText("예약 신청하기");
            } else if (campaign_button_status.equals("EW")){
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);
                tv_campaign.setText("예약 신청 내용 확인");
            }

            // Highlights one of three progress icons for steps "1" to "3"; another value keeps the
            // previous icons.
            if (campaign_step.equals("1")) {
                iv_campaign1.setBackgroundResource(R.drawable.ic_course_01_active);
                iv_campaign2.setBackgroundResource(R.drawable.ic_course_02);
                iv_campaign3.setBackgroundResource(R.drawable.ic_course_03);
            } else if (campaign_step.equals("2")) {
                iv_campaign1.setBackgroundResource(R.drawable.ic_course_01);
                iv_campaign2.setBackgroundResource(R.drawable.ic_course_02_active);
                iv_campaign3.setBackgroundResource(R.drawable.ic_course_03);
            } else if (campaign_step.equals("3")) {
                iv_campaign1.setBackgroundResource(R.drawable.ic_course_01);
                iv_campaign2.setBackgroundResource(R.drawable.ic_course_02);
                iv_campaign3.setBackgroundResource(R.drawable.ic_course_03_active);
            }

            // Shows selected people over contracted people as returned, for example "4 / 10".
            tv_count.setText(selection_cnt + " / " + contract_people_cnt);

            // The options come back unselected, but campaign_id keeps the id tapped before the
            // reload.
            option_models.clear();
            option_models.addAll(rows);
            option_adapter.notifyDataSetChanged();
            campaign_ing_model_infpostinginfo_sets.clear();
            campaign_ing_model_infpostinginfo_sets.addAll(postings);
            required_list.clear();
            required_list.addAll(consents);
            // is_like is null only before a load or like request has set it, since optString never
            // returns null.
            if (is_like == null){
                iv_like.setBackgroundResource(R.drawable.heart);
            } else if (is_like.equals("true")) {
                iv_like.setBackgroundResource(R.drawable.heart_over);
            } else {
                iv_like.setBackgroundResource(R.drawable.heart);
            }

            // Builds one TextView per consent line and puts it in ll_view, in place of the last
            // load's.
            ll_view.removeAllViews();
            TextView[] tv = new TextView[required_list.size()];

            for (int i = 0; i < required_list.size(); i++) {
                tv[i] = new TextView(Detail_Experience_Activity.this);
                tv[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv[i].setText(required_list.get(i));
                tv[i].setIncludeFontPadding(false);
                tv[i].setTextSize(14);
                tv[i].setTextColor(getResources().getColor(R.color.gunmetal_87));
                // Every consent line gets the same regular font, 14sp size and colour; the font is
                // looked up once per line.
                Typeface face = ResourcesCompat.getFont(Detail_Experience_Activity.this, R.font.spoqa_han_sans_regular);
                tv[i].setTypeface(face);
                ll_view.addView(tv[i]);
            }
        }
    }

    /**
     * Asks the server whether this user may apply for the campaign; fields set in doInBackground
     * are read in onPostExecute.
     */
    private class Get_Check extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        /**
         * These stay null when the request or parsing fails, which is why onPostExecute compares
         * them constant-first.
         */
        String is_success, is_authorized, msg, authorized_is_success, errors;
        int d_day;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // The query carries the campaign id from the Intent as campaign_id; the tapped
                // option is not part of this check.
                String my_url = CValue.CAMPAIGN_CHECK + "?campaign_id=" + id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 신청가능여부 체크 url : " + my_url);
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Experience_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "캠페인  신청가능여부 체크 : " + RESPONCE_CODE);
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인  신청가능여부 체크 : " + response.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");
                    // The authorized block is read only when is_authorized is present, and
                    // supplies the verification URL opened after the identity dialog.
                    if (jsonObject.has("is_authorized")) {
                        is_authorized = jsonObject.optString("is_authorized");
                        JSONObject authorized = jsonObject.getJSONObject("authorized");
                        authorized_is_success = authorized.optString("is_success");
                        authorized_request_url = authorized.optString("request_url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Success goes straight to registration; otherwise an explicit is_authorized "false"
            // opens the identity dialog for request 1000, and any other case, including a failed
            // request with null fields, shows msg in the shared alert.
            if ("true".equals(is_success)) {
                // Closes the option panel so it is not left open when the user returns from
                // registration.
                ll_option.setVisibility(View.GONE);
                Intent intent = new Intent(Detail_Experience_Activity.this, Campaign_Register_Activity.class);
                intent.putExtra("id", id);
                intent.putExtra("campaign_id", campaign_id);
                intent.putExtra("campaign_type", campaign_type);
                startActivity(intent);
            } else if ("false".equals(is_authorized)) {
                Intent i = new Intent(Detail_Experience_Activity.this, Common_Dialog.class);
                i.putExtra("title", "본인인증");
                i.putExtra("content", msg);
                startActivityForResult(i, 1000);
            } else {
                i.putExtra("content", msg);
                startActivity(i);
            }
        }
    }

    /**
     * Sends a like request for this campaign and stores the server's is_like in the activity
     * field, which then drives the heart icon and is returned to the caller on exit.
     */
    private class Post_Like extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.LIKE;
                // A form-style body; writeBytes writes only the low eight bits of each character,
                // so it is exact only for single-byte characters.
                String body = "campaign_id=" + id;
                URL url = new URL(my_url);
                Log.i("DH", "like url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Experience_Activity.this);
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // On a non-200 status the error stream is read when present so the server's JSON
                // can still be parsed; getErrorStream returns null without an error body, hence
                // the fallback.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(
                            new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "like 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // A reply without is_like sets an empty string, which shows the heart as not
                    // liked.
                    is_like = jsonObject.optString("is_like");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Only the exact string "true" shows the filled heart; empty, null or any other value
            // shows the plain one.
            if ("true".equals(is_like)){
                iv_like.setBackgroundResource(R.drawable.heart_over);
            } else {
                iv_like.setBackgroundResource(R.drawable.heart);
            }

        }
    }
}
