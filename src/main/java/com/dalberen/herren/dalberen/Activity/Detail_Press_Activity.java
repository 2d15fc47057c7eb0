/*
 * Shows one campaign's detail screen and drives the apply, reservation, posting and like actions
 * from it. Each time the screen resumes, Get_Campaign_Base fetches the campaign from the server in
 * the background. It then fills the header, the option list and the consent lines, and uses
 * campaign_button_status to pick which action buttons are visible. Three tabs swap fragments into
 * the framelayout container, and each fragment gets the campaign id. Applying runs in order: open
 * the option panel, pick an option (this sets campaign_id), run the Get_Check eligibility call,
 * then type the exact agreement phrase to reach Campaign_Register_Activity. The background tasks
 * and click handlers share their state through activity fields such as select_id, is_like and
 * authorized_request_url.
 */
package com.dalberen.herren.dalberen.Activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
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
import com.dalberen.herren.dalberen.Fragment.Detail_Experience_Product_Fragment;
import com.dalberen.herren.dalberen.Fragment.Detail_Press_Campaign_Fragment;
import com.dalberen.herren.dalberen.Fragment.Detail_Press_Guide_Fragment;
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

public class Detail_Press_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the tab fragments, although fragmentReplace looks up R.id.framelayout itself and does
     * not read this field.
     */
    private FrameLayout frameLayout;

    /**
     * Tab code passed to getFragment: 11 is the campaign tab, 12 the product tab and 13 the guide
     * tab.
     */
    private int mCurrentFragmentIndex;

    private TextView tv_campaign_info, tv_product_info, tv_guide;

    /**
     * tv_campaign2 sits in the option panel and starts Get_Check. tv_campaign3 sits in the final
     * consent panel and checks the typed agreement text.
     */
    private TextView tv_campaign2, tv_campaign3;

    /**
     * The project's own preferences wrapper, used here for the login flag and for the
     * Authorization token sent with every request.
     */
    private SharedPreferences sharedPreferences;

    private ImageView iv_image;
    private TextView tv_point, tv_count, tv_dday, tv_sub_title, tv_title;
    private RelativeLayout ll_back, ll_like;
    private RelativeLayout ll_question;
    private LinearLayout ll_option, ll_view, ll_campaign, ll_posting;
    private EditText et_agree;
    private ListView listview;
    /**
     * Backing list for option_adapter. It is refilled in place after each load, so the adapter
     * keeps the same list reference.
     */
    private ArrayList<Option_Model> option_models;
    private Option_Adapter option_adapter;

    /**
     * campaign_id stays "" until the user taps an option row, and tv_campaign2 refuses to continue
     * while it is empty. select_id is the last id taken from selection_info and is passed to the
     * reservation screens and to AdLawDialog.
     */
    private String campaign_id = "", select_id = "";
    private TextView tv_campaign;
    private TextView tv1, tv2, tv3, tv_posting, tv_posting_complete;
    private ImageView iv_close;
    private RelativeLayout ll_close;
    private ScrollView ll_final;

    /**
     * Consent lines from the last load, each prefixed with "* ". They are rebuilt into ll_view as
     * one TextView per line.
     */
    private ArrayList<String> required_list;

    /**
     * Campaign id from the launching intent's "id" extra. It is used as the query or body value in
     * all three requests, as every fragment's "id" argument and as the "seq" result extra.
     */
    private String id;

    /**
     * Reward amount from the server, shown with a "P" suffix, e.g. "500" becomes "500P".
     */
    String reward;

    /**
     * Alert intent built once and reused for simple messages. Each use overwrites its "content"
     * extra before starting Common_Alert.
     */
    private Intent i;

    private ImageView iv_qualification_social;

    /**
     * Server-driven state. "0", "1", "2", "3", "EU" and "EW" each choose a button layout, and "0",
     * "EU" and "EW" also decide what tv_campaign does. While it is still "" before the first load,
     * tapping tv_campaign does nothing.
     */
    String campaign_button_status = "";

    private View view_guide;

    String main_photo = "";
    /**
     * "true" draws the filled heart. It is returned to the caller as "likeyn" and is null until
     * the first load or like request sets it.
     */
    private String is_like;
    /**
     * Only the value "true" makes the guide tab visible.
     */
    String is_select = "";
    private ImageView iv_like;

    /**
     * Read as an integer when opening AdLawDialog for Instagram campaigns, to compute how many
     * postings remain.
     */
    String posting_limit = "";

    String campaign_title = "", sub_title = "";
    String discount_rate = "", sale_price = "";

    /**
     * The value "I" is treated as Instagram. Posting urls get the Instagram post address prefixed,
     * and AdLawDialog receives type "instar"; any other value is treated as a blog.
     */
    String qualification_social = "";

    String price = "";

    String sample_start_date = "", sample_end_date = "", inf_select_date = "";
    String contract_people_cnt = "";
    String selection_cnt = "";
    String campaign_step = "";

    /**
     * Postings already recorded for this campaign. Its size decides what tv_posting_complete opens
     * and how many postings remain.
     */
    private ArrayList<Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set> campaign_ing_model_infpostinginfo_sets;

    /**
     * Written by Get_Check from the "authorized" block and opened in WebView_Activity when request
     * 1000 returns data.
     */
    private String authorized_request_url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up views.
        setContentView(R.layout.activity_detail_press);

        sharedPreferences = new SharedPreferences(Detail_Press_Activity.this);
        option_models = new ArrayList<>();
        required_list = new ArrayList<>();
        campaign_ing_model_infpostinginfo_sets = new ArrayList<>();

        // Read once; every request and fragment in this screen depends on this value.
        id = getIntent().getStringExtra("id");

        i = new Intent(Detail_Press_Activity.this, Common_Alert.class);

        // Only wires views and shows the campaign tab here; the data arrives later, from
        // onResume's Get_Campaign_Base.
        init();
    }

    private void init() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_point = (TextView) findViewById(R.id.tv_point);
        iv_qualification_social = (ImageView) findViewById(R.id.iv_qualification_social);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_dday = (TextView) findViewById(R.id.tv_dday);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        ll_question = (RelativeLayout) findViewById(R.id.ll_question);

        tv_campaign_info = (TextView) findViewById(R.id.tv_campaign_info);
        tv_product_info = (TextView) findViewById(R.id.tv_product_info);
        tv_guide = (TextView) findViewById(R.id.tv_guide);

        listview = (ListView) findViewById(R.id.listview);
        ll_option = (LinearLayout) findViewById(R.id.ll_option);

        tv_campaign = (TextView) findViewById(R.id.tv_campaign);
        tv_campaign2 = (TextView) findViewById(R.id.tv_campaign2);
        tv_campaign3 = (TextView) findViewById(R.id.tv_campaign3);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_final = (ScrollView) findViewById(R.id.ll_final);
        ll_close = (RelativeLayout) findViewById(R.id.ll_close);

        et_agree = (EditText) findViewById(R.id.et_agree);
        tv_posting = (TextView) findViewById(R.id.tv_posting);
        ll_posting = (LinearLayout) findViewById(R.id.ll_posting);
        ll_campaign = (LinearLayout) findViewById(R.id.ll_campaign);
        tv_posting_complete = (TextView) findViewById(R.id.tv_posting_complete);
        ll_like = (RelativeLayout) findViewById(R.id.ll_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);

        view_guide = (View) findViewById(R.id.view_guide);


        // Three fixed notice lines, each with part of its text coloured by the spans below.
        SpannableString ss1 = new SpannableString("* 수령 후 포스팅을 하지 않거나, 필수 사항을 지키지 않으면 제품가격에 대하여 비용 청구 됩니다.");
        SpannableString ss2 = new SpannableString("* 해당 포스팅은 최소 90일 동안 유지해야 하며, 해당 기간 동안 유지되지 않는 경우 제공내역 비용을 변상 해주셔야 합니다.");
        SpannableString ss3 = new SpannableString("* 제공받은 제품을 재 판매는 절대 불가합니다. 재 판매 적발 시 제공내역 비용 변상 및 협찬 참여 제한됩니다.");

        // Each span colours the characters from the start offset up to, but not including, the end
        // offset, e.g. 6 to 34 in ss1. The offsets are tied to these exact literals, so changing
        // the text means recomputing them. setSpan throws IndexOutOfBoundsException if an end
        // passes the string length.
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 6, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 9, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps any text the layout already put in tv1 to tv3 and adds the notice after it.
        tv1.append(ss1);
        tv2.append(ss2);
        tv3.append(ss3);


        // Every clickable view routes to this activity's onClick, which switches on the view id.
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


        // The adapter is created over the still-empty list; rows appear only after
        // Get_Campaign_Base refills option_models.
        option_adapter = new Option_Adapter(option_models, Detail_Press_Activity.this);
        // The campaign tab is shown first. TabClick is not called here, so the first tab's
        // highlight comes from the layout.
        mCurrentFragmentIndex = 11;
        fragmentReplace(mCurrentFragmentIndex);

        listview.setAdapter(option_adapter);

        // Single choice: every row is cleared, then only the tapped row is marked, and its id
        // becomes campaign_id.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags are strings, so "false" and "true" must match what Option_Adapter expects.
                for (int i = 0; i < option_models.size(); i++) {
                    option_models.get(i).setIsclick("false");
                }

                option_models.get(position).setIsclick("true");
                option_adapter.notifyDataSetChanged();

                // campaign_id keeps its value after the option panel is closed, so reopening the
                // panel does not require choosing again.
                campaign_id = option_models.get(position).getId();
            }
        });

    }

    public void onClick(View v) {

        switch (v.getId()) {
            // Each tab case sets the index, replaces the fragment, then restyles the tab strip.
            case R.id.tv_campaign_info: {

                mCurrentFragmentIndex = 11;
                fragmentReplace(mCurrentFragmentIndex);

                TabClick(tv_campaign_info);
            }
            break;

            case R.id.tv_product_info: {
                mCurrentFragmentIndex = 12;
                fragmentReplace(mCurrentFragmentIndex);

                TabClick(tv_product_info);
            }
            break;

            case R.id.tv_guide: {
                mCurrentFragmentIndex = 13;

                fragmentReplace(mCurrentFragmentIndex);

                TabClick(tv_guide);
            }
            break;

            // Logged-in users get an action by status. "0" opens the option panel. "EU" opens
            // Reservation_Activity and "EW" opens Reservation_Check_Activity, both with select_id.
            // Any other status does nothing.
            case R.id.tv_campaign: {
                if (sharedPreferences.getisLogin()) {

                    if (campaign_button_status.equals("0")) {
                        ll_option.setVisibility(View.VISIBLE);
                    } else if (campaign_button_status.equals("EU")) {
                        Intent i = new Intent(Detail_Press_Activity.this, Reservation_Activity.class);
                        i.putExtra("selection_id", select_id);
                        startActivity(i);
                    } else if (campaign_button_status.equals("EW")) {
                        Intent i = new Intent(Detail_Press_Activity.this, Reservation_Check_Activity.class);
                        i.putExtra("selection_id", select_id);
                        startActivity(i);
                    }

                } else {
                    // Request code 2000 makes onActivityResult open Login_Activity, whatever the
                    // alert returns.
                    final Intent i = new Intent(Detail_Press_Activity.this, Common_Alert.class);
                    i.putExtra("content", "로그인이 필요한 기능입니다.");
                    startActivityForResult(i, 2000);
                }
            }
            break;

            // Hides the option panel without clearing campaign_id.
            case R.id.iv_close: {
                ll_option.setVisibility(View.GONE);
            }
            break;

            case R.id.ll_close: {
                ll_final.setVisibility(View.GONE);
            }
            break;


            case R.id.tv_campaign2: {
                // An option must be chosen before the eligibility check runs.
                if (campaign_id.equals("")) {
                    i.putExtra("content", "옵션을 선택해주세요.");
                    startActivity(i);
                } else {
                    new Get_Check().execute();
                }
            }
            break;

            case R.id.tv_campaign3: {
                // Only the exact phrase "동의합니다" continues. Empty input and any other text each
                // show their own alert. Registration receives the campaign id, an empty
                // campaign_type and the chosen option id.
                if (et_agree.getText().toString().equals("")) {
                    i.putExtra("content", "동의 문구를 입력해주세요.");
                    startActivity(i);
                } else if (et_agree.getText().toString().equals("동의합니다")) {
                    Intent intent = new Intent(Detail_Press_Activity.this, Campaign_Register_Activity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("campaign_type", "");
                    intent.putExtra("campaign_id", campaign_id);
                    startActivity(intent);
                } else {
                    i.putExtra("content", "잘못된 동의 문구를 입력하셨습니다.");
                    startActivity(i);
                }
            }
            break;

            // Same result as onBackPressed: result code 3000 with the campaign id as "seq" and the
            // current like state as "likeyn".
            case R.id.ll_back: {
                Intent intent = new Intent();
                intent.putExtra("seq", id);
                intent.putExtra("likeyn", is_like);
                setResult(3000, intent);
                finish();
            }
            break;

            case R.id.ll_like: {
                // Liking requires login; the server decides the new state, and Post_Like redraws
                // the heart from it.
                if (sharedPreferences.getisLogin()) {
                    new Post_Like().execute();
                } else {
                    final Intent i = new Intent(Detail_Press_Activity.this, Common_Alert.class);
                    i.putExtra("content", "로그인이 필요한 기능입니다.");
                    startActivityForResult(i, 2000);
                }
            }
            break;

            case R.id.tv_posting: {

                Intent i = new Intent(Detail_Press_Activity.this, AdLawDialog.class);

                // For Instagram the dialog's max is the limit minus postings already made, e.g.
                // posting_limit "3" with 1 posting gives "2". This path requires posting_limit to
                // hold an integer, since parseInt throws NumberFormatException otherwise.
                if (qualification_social.equals("I")) {
                    i.putExtra("type", "instar");
                    i.putExtra("max", String.valueOf(Integer.parseInt(posting_limit) - campaign_ing_model_infpostinginfo_sets.size()));
                } else {
                    i.putExtra("type", "Blog");
                }


                // Both posting types send select_id, not the campaign id, as the dialog's "id".
                i.putExtra("id", select_id);
                startActivity(i);

            }
            break;

            //포스팅 완료 버튼
            case R.id.tv_posting_complete: {
                // One posting opens its url directly in WebView_Activity. Several open
                // Campaign_Dialog with the whole list starting at position "0". With none, the tap
                // does nothing.
                if (campaign_ing_model_infpostinginfo_sets.size() == 1) {
                    Intent i = new Intent(Detail_Press_Activity.this, WebView_Activity.class);
                    i.putExtra("url", campaign_ing_model_infpostinginfo_sets.get(0).getPosting_url());
                    startActivity(i);
                } else if (campaign_ing_model_infpostinginfo_sets.size() > 1) {
                    Intent i = new Intent(Detail_Press_Activity.this, Campaign_Dialog.class);
                    i.putExtra("list", campaign_ing_model_infpostinginfo_sets);
                    i.putExtra("position", "0");
                    i.putExtra("type", "ing");
                    startActivity(i);
                }
            }
            break;
        }
    }

    /**
     * Mirrors the ll_back handler so that the hardware back button also reports the like state.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("seq", id);
        intent.putExtra("likeyn", is_like);
        setResult(3000, intent);
        finish();
    }

    /**
     * Resets all three tabs to the unselected colours, then gives only the clicked tab the
     * selected colours.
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
     * A new fragment instance is built on every call, so switching tabs always recreates the
     * fragment from its arguments. replace removes whatever fragment was in the container.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {

        android.app.Fragment newFragment = null;

        newFragment = getFragment(reqNewFragmentIndex);

        // replace fragment
        final android.app.FragmentManager fm = getFragmentManager();
        final android.app.FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.framelayout, newFragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2000 comes from the login-required alerts, and 1000 from the identity-check dialog
        // started by Get_Check.
        switch (requestCode) {
            case 2000: {
                startActivity(new Intent(Detail_Press_Activity.this, Login_Activity.class));
            }
            break;

            case 1000: {
                // The authorization page opens only when the dialog returned a data intent. The
                // url is the one stored by the last Get_Check.
                if (data != null) {
                    Intent i = new Intent(Detail_Press_Activity.this, WebView_Activity.class);
                    i.putExtra("url", authorized_request_url);
                    startActivity(i);
                }

            }
            break;
        }
    }

    private android.app.Fragment getFragment(int position) {
        android.app.Fragment newFragment = null;
        // Every tab fragment gets the same bundle, holding the campaign id under "id".
        final Bundle bundle = new Bundle();
        bundle.putString("id", id);
        switch (position) {

            case 11: {

                newFragment = new Detail_Press_Campaign_Fragment();

            }
            break;

            case 12: {
                newFragment = new Detail_Experience_Product_Fragment();
            }
            break;

            case 13: {
                newFragment = new Detail_Press_Guide_Fragment();
            }
            break;
        }

        newFragment.setArguments(bundle);

        return newFragment;
    }

    /**
     * Reloads on every resume, including returning from registration, reservation or posting
     * screens, so the status, buttons and postings reflect the latest server state.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Log.e("TEST", "onResume");

        new Get_Campaign_Base().execute();
    }

    /**
     * Loads the campaign with a GET on CAMPAIGN_BASE. It writes scalar values straight into
     * activity fields in the background, and the lists into its own buffers, which onPostExecute
     * then installs on the UI thread.
     */
    private class Get_Campaign_Base extends AsyncTask<String, Void, Integer> {

        /**
         * RESPONCE_CODE stays 0 if the request fails before a code is read. d_day comes from the
         * response and drives the countdown label.
         */
        int RESPONCE_CODE, d_day;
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
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CAMPAIGN_BASE + "?id=" + id;

                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 기본정보 url : " + my_url);

                con.setRequestMethod("GET");
                // The saved token goes in the Authorization header, and HttpHeader does further
                // work on the connection before any stream is opened.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Press_Activity.this);

                // getInputStream throws IOException for error statuses. The catch below then skips
                // all parsing, the fields keep their earlier values, and onPostExecute still runs
                // with them.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();

                String inputLine;
                // Lines are joined without separators, which is enough for a JSON body.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                Log.e("TEST", "캠페인 기본정보 결과 : " + response.toString());

                try {
                    // optString returns "" for absent keys, so missing scalars become empty
                    // strings. getJSONArray throws when an array key is absent, which stops
                    // parsing at that point and leaves the later buffers empty.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    main_photo = jsonObject.optString("main_photo");
                    reward = jsonObject.optString("reward");
                    campaign_title = jsonObject.optString("campaign_title");
                    sub_title = jsonObject.optString("sub_title");
                    discount_rate = jsonObject.optString("discount_rate");
                    sale_price = jsonObject.optString("sale_price");
                    qualification_social = jsonObject.optString("qualification_social");

                    price = jsonObject.optString("price");
                    sample_start_date = jsonObject.optString("sample_start_date");
                    sample_end_date = jsonObject.optString("sample_end_date");

                    inf_select_date = jsonObject.optString("inf_select_date");

                    contract_people_cnt = jsonObject.optString("contract_people_cnt");
                    selection_cnt = jsonObject.optString("selection_cnt");
                    // optInt gives 0 when "d_day" is missing, and that shows as "D-day".
                    d_day = jsonObject.optInt("d_day");

                    is_select = jsonObject.optString("is_selected");
                    posting_limit = jsonObject.optString("posting_limit");

                    is_like = jsonObject.optString("is_like");
                    campaign_button_status = jsonObject.optString("campaign_button_status");

                    // Each option becomes an unselected row holding its id and description.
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

                        String id = object.optString("id");
                        String agree_desc = object.optString("agree_desc");
                        // Only the description is kept, prefixed for display, e.g. "Keep the post"
                        // becomes "* Keep the post".
                        consents.add("* " + agree_desc);
                    }

                    JSONArray infpostinginfo_set = jsonObject.getJSONArray("infpostinginfo_set");
                    if (infpostinginfo_set.length() != 0) {
                        for (int i = 0; i < infpostinginfo_set.length(); i++) {
                            JSONObject object = infpostinginfo_set.getJSONObject(i);

                            String id = object.optString("id");
                            String posting_url = object.optString("posting_url");

                            Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set campaign_ing_model_infpostinginfo_set;
                            // For Instagram campaigns the server's posting_url is appended to the
                            // Instagram post address; for other types it is used as given.
                            if (qualification_social.equals("I")) {
                                campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(id, "https://www.instagram.com/p/" + posting_url);

                            } else {
                                campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(id, posting_url);
                            }
                            postings.add(campaign_ing_model_infpostinginfo_set);
                        }
                    }

                    // Each iteration overwrites select_id, so the last entry wins. An empty array
                    // leaves the select_id from an earlier load.
                    JSONArray selection_info = jsonObject.getJSONArray("selection_info");
                    if (selection_info.length() != 0) {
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


            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // INVISIBLE rather than GONE keeps the guide tab's space, so the other tabs do not
            // shift.
            if (is_select.equals("true")) {
                tv_guide.setVisibility(View.VISIBLE);
            } else {
                tv_guide.setVisibility(View.INVISIBLE);
            }
            // Glide loads the main photo into iv_image, caching it on disk.
            Glide.with(Detail_Press_Activity.this).load(main_photo).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image);
            tv_point.setText(reward + "P");


            // Only the title part is bold. For example, title "Cream" and sub title "Set" give
            // "Cream Set" with characters 0 to 4 bold.
            SpannableString spannableString = new SpannableString(campaign_title + " " + sub_title);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, campaign_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);

            // 0 shows "D-day", a negative value shows the closed label, and a positive value such
            // as 3 shows "D-3".
            if (d_day == 0) {
                tv_dday.setText("D-day");
            } else if (d_day < 0) {
                tv_dday.setText("종료");
            } else if (d_day > 0) {
                tv_dday.setText("D-" + d_day);
            }

            // Status chooses the sections. "0" shows only the apply section. "1" shows the posting
            // section with tv_posting. "2" shows both posting buttons. "3" shows only
            // tv_posting_complete. "EU" and "EW" show the apply section with tv_campaign
            // relabelled. Any other value leaves the previous visibility unchanged.
            if (campaign_button_status.equals("0")) {
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);
            } else if (campaign_button_status.equals("1")) {
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.VISIBLE);
            } else if (campaign_button_status.equals("2")) {
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.VISIBLE);
                tv_posting.setVisibility(View.VISIBLE);
            } else if (campaign_button_status.equals("3")) {
                ll_campaign.setVisibility(View.GONE);
                ll_posting.setVisibility(View.VISIBLE);
                tv_posting_complete.setVisibility(View.VISIBLE);
                tv_posting.setVisibility(View.GONE);
            } else if (campaign_button_status.equals("EU")) {
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);

                tv_campaign.setText("예약 신청하기");
            } else if (campaign_button_status.equals("EW")) {
                ll_campaign.setVisibility(View.VISIBLE);
                ll_posting.setVisibility(View.GONE);
                tv_posting_complete.setVisibility(View.GONE);
                tv_posting.setVisibility(View.GONE);

                tv_campaign.setText("예약 신청 내용 확인");
            }

            // Shows the selected count over the contracted count, e.g. "3 / 10".
            tv_count.setText(selection_cnt + " / " + contract_people_cnt);

            // Lists are replaced on the UI thread, and notifyDataSetChanged then redraws the
            // option rows.
            option_models.clear();
            option_models.addAll(rows);
            option_adapter.notifyDataSetChanged();
            campaign_ing_model_infpostinginfo_sets.clear();
            campaign_ing_model_infpostinginfo_sets.addAll(postings);
            required_list.clear();
            required_list.addAll(consents);

            // Uses the is_like value from this load, so the heart matches the server after every
            // resume.
            if ("true".equals(is_like)) {
                iv_like.setBackgroundResource(R.drawable.heart_over);
            } else {
                iv_like.setBackgroundResource(R.drawable.heart);
            }

            // Adds one TextView per consent line to ll_view, in place of the last load's, using the
            // same font, size and colour for each.
            ll_view.removeAllViews();
            // The array length equals the consent count; with no consents, ll_view is left empty.
            TextView[] tv = new TextView[required_list.size()];

            for (int i = 0; i < required_list.size(); i++) {
                tv[i] = new TextView(Detail_Press_Activity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv[i].setLayoutParams(layoutParams);

                tv[i].setText(required_list.get(i));
                tv[i].setIncludeFontPadding(false);

                // setTextSize with one argument uses sp units, so 14 scales with the user's font
                // setting.
                tv[i].setTextSize(14);
                tv[i].setTextColor(getResources().getColor(R.color.gunmetal_87));

                Typeface face = ResourcesCompat.getFont(Detail_Press_Activity.this, R.font.spoqa_han_sans_regular);
                tv[i].setTypeface(face);

                ll_view.addView(tv[i]);
            }

        }
    }

    /**
     * Checks whether the user may apply, with a GET on CAMPAIGN_CHECK using the screen's id. It
     * may also return an identity-check block whose url is kept for later.
     */
    private class Get_Check extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        String is_success;
        String errors;

        int d_day;

        String msg;

        /**
         * Set only when the response contains "is_authorized"; otherwise they stay null.
         */
        String is_authorized, authorized_is_success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CAMPAIGN_CHECK + "?campaign_id=" + id;

                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 신청가능여부 체크 url : " + my_url);

                con.setRequestMethod("GET");
                // Same token header and HttpHeader setup as the base load.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Press_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();

                Log.e("TEST", "캠페인  신청가능여부 체크 : " + RESPONCE_CODE);

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                Log.e("TEST", "캠페인  신청가능여부 체크 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");
                    // The authorization block is read only when "is_authorized" is present.
                    // getJSONObject throws if "authorized" is then missing, which leaves
                    // authorized_request_url at its previous value.
                    if (jsonObject.has("is_authorized")) {
                        is_authorized = jsonObject.optString("is_authorized");

                        JSONObject authorized = jsonObject.getJSONObject("authorized");

                        authorized_is_success = authorized.optString("is_success");
                        // Written to the activity field so that onActivityResult can open it after
                        // the dialog returns.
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
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // "true".equals tolerates null fields. After a failed request, is_success and
            // is_authorized are null, so the else branch runs and shows the alert with a null
            // message.
            if ("true".equals(is_success)) {
                ll_final.setVisibility(View.VISIBLE);
                ll_option.setVisibility(View.GONE);
            } else if ("false".equals(is_authorized)) {
                // An unauthorized user gets a titled dialog. Its result, code 1000, opens
                // authorized_request_url.
                final Intent i = new Intent(Detail_Press_Activity.this, Common_Dialog.class);
                i.putExtra("title", "본인인증");
                i.putExtra("content", msg);
                startActivityForResult(i, 1000);

            } else {
                // Reuses the shared alert intent, replacing its previous message.
                i.putExtra("content", msg);
                startActivity(i);
            }
        }
    }


    /**
     * Toggles the like with a POST to CAMPAIGN_LIKE. The server's reply, not a local flip, sets
     * is_like.
     */
    private class Post_Like extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.LIKE;

                // Form-style body with the campaign id. writeBytes writes only the low byte of
                // each char, which holds for plain ASCII ids.
                String body = "campaign_id=" + id;

                URL url = new URL(my_url);

                Log.i("DH", "like url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Detail_Press_Activity.this);

                // setDoOutput must be set before getOutputStream, or the body cannot be written.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                // Reading the response code completes the request after the body has been flushed
                // and closed.
                RESPONCE_CODE = con.getResponseCode();

                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;
                // A non-200 reply is read from the error stream when there is one, so an error
                // body is still parsed for is_like.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                Log.i("DH", "like 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // A missing key sets is_like to "", which draws the empty heart and is
                    // returned as "likeyn".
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
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Same icon rule as after a load: only "true" shows the filled heart.
            if ("true".equals(is_like)) {
                iv_like.setBackgroundResource(R.drawable.heart_over);
            } else {
                iv_like.setBackgroundResource(R.drawable.heart);
            }

        }

    }



}
