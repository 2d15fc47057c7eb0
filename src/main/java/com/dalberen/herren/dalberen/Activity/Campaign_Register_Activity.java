/*
 * Collects an applicant's details for a campaign and submits them to the server. onCreate reads
 * id, campaign_id and campaign_type from the launching intent and starts Get_Reservation_Info,
 * which prefills name, phone, gender and reservation choices, and Get_Address, which fills the
 * saved address. Pressing tv_ok runs a chain of checks that show Common_Alert with a message, then
 * a Common_Dialog confirmation with request 1000. onActivityResult then runs Post_Campaign and, if
 * address_register is selected, Post_Address. A 200 answer opens Common_Alert with request 2000,
 * and its return leads to Campaign_Manage_Activity.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Dialog.Gender_Dialog;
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 캠페인 신청
 */

public class Campaign_Register_Activity extends BaseActivity implements View.OnClickListener {
    private EditText et_add, et_ment, et_address;
    private TextView tv_find_address, tv_address, tv_gender, tv_postnum, et_name, et_phonenum, tv_ok, tv_count, tv_count2, tv_available_day, tv_available_date, tv_available_time, tv_1, tv_2;
    /**
     * postno and address are cleared by the new-address option and set from request 5000. gender
     * is set from request 4000 or directly by Get_Reservation_Info in the background. Submission
     * reads the text views, not postno or address.
     */
    private String postno = "", address = "", gender = "", id, campaign_id, campaign_type = "";
    private RelativeLayout ll_back;
    private LinearLayout ll_gender, ll_original_address, ll_new_address, ll_address, ll_reservation_info;
    /**
     * One Common_Alert intent is reused for every message; each use overwrites its "content" extra
     * before startActivity.
     */
    private Intent intent;
    private ImageButton original_address, new_address, address_register, agree_campaign;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by the gender, find-address and confirm buttons, so a press on any of them within
     * 1000 ms of an accepted press on another is ignored.
     */
    private long lastClickTime = 0;
    /**
     * Filled by Get_Reservation_Info and read in its onPostExecute to fill tv_available_* and
     * tv_1/tv_2.
     */
    private ArrayList<String> descriptions, selected_infos;
    private String reservation_date = "", reservation_time = "", reservation_count = "", reservation_name = "", reservation_info = "", advertiser_phone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_register);
        sharedPreferences = new SharedPreferences(this);
        id = getIntent().getStringExtra("id");
        campaign_id = getIntent().getStringExtra("campaign_id");
        // init calls equals on campaign_type, so the launching intent must supply a campaign_type
        // extra.
        campaign_type = getIntent().getStringExtra("campaign_type");
        descriptions = new ArrayList<>();
        selected_infos = new ArrayList<>();
        intent = new Intent(Campaign_Register_Activity.this, Common_Alert.class);
        init();
        // Queued after the Get_Reservation_Info started inside init; both run on AsyncTask's
        // default executor.
        new Get_Address().execute();
        original_address.setSelected(true);
        new_address.setSelected(false);
        // The saved address is preselected, and address_register starts selected, so a submission
        // also saves the address unless the user unticks it.
        address_register.setSelected(true);
    }

    private void init() {
        et_add = (EditText) findViewById(R.id.et_add);
        et_name = (TextView) findViewById(R.id.et_name);
        et_phonenum = (TextView) findViewById(R.id.et_phonenum);
        et_ment = (EditText) findViewById(R.id.et_ment);
        et_address = (EditText) findViewById(R.id.et_address);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_original_address = (LinearLayout) findViewById(R.id.ll_original_address);
        ll_new_address = (LinearLayout) findViewById(R.id.ll_new_address);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_postnum = (TextView) findViewById(R.id.tv_postnum);
        tv_find_address = (TextView) findViewById(R.id.tv_find_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        original_address = (ImageButton) findViewById(R.id.original_address);
        new_address = (ImageButton) findViewById(R.id.new_address);
        address_register = (ImageButton) findViewById(R.id.address_register);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_reservation_info = (LinearLayout) findViewById(R.id.ll_reservation_info);
        tv_available_day = (TextView) findViewById(R.id.tv_available_day);
        tv_available_time = (TextView) findViewById(R.id.tv_available_time);
        tv_available_date = (TextView) findViewById(R.id.tv_available_date);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        agree_campaign = (ImageButton) findViewById(R.id.agree_campaign);

        ll_gender.setOnClickListener(this);
        tv_find_address.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_original_address.setOnClickListener(this);
        ll_new_address.setOnClickListener(this);
        agree_campaign.setOnClickListener(this);
        address_register.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // Type "E" is a reservation campaign: the address block is hidden and the confirm checks
        // skip the address. Get_Reservation_Info later resets ll_reservation_info's visibility
        // from the server reply.
        if (campaign_type.equals("E")) {
            ll_address.setVisibility(View.GONE);
            ll_reservation_info.setVisibility(View.VISIBLE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            ll_reservation_info.setVisibility(View.GONE);
        }

        new Get_Reservation_Info().execute();

        et_ment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 150, for example 12 characters gives "12/150자".
                // The counter only displays the length; nothing here stops input past 150.
                tv_count.setText(et_ment.getText().length() + "/150자");
            }
        });

        et_add.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_count2.setText(et_add.getText().length() + "/150자");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_register:
                // The selection state acts as a checkbox; onActivityResult reads it for request
                // 1000 to decide whether Post_Address runs.
                if (address_register.isSelected()){
                    address_register.setSelected(false);
                }else {
                    address_register.setSelected(true);
                }
                break;
            case R.id.agree_campaign:
                // Acts as the consent checkbox; the last confirm check requires it to be selected.
                if (agree_campaign.isSelected()){
                    agree_campaign.setSelected(false);
                }else {
                    agree_campaign.setSelected(true);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_gender:
                // Debounce: the dialog opens only if at least 1000 ms have passed since the last
                // accepted press. Its answer comes back as request 4000.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent gender_intent = new Intent(Campaign_Register_Activity.this, Gender_Dialog.class);
                    startActivityForResult(gender_intent, 4000);
                }
                break;
            case R.id.ll_new_address:
                // Choosing a new address wipes the zip code, base address and detail, so the
                // confirm check fails until tv_find_address returns a new one. address_register is
                // left as it was.
                postno = "";
                address = "";
                tv_postnum.setText("");
                tv_address.setText("");
                et_address.setText("");
                original_address.setSelected(false);
                new_address.setSelected(true);
                break;
            case R.id.ll_original_address:
                // Going back to the saved address refetches it from the server and reselects
                // address_register.
                new Get_Address().execute();
                original_address.setSelected(true);
                new_address.setSelected(false);
                address_register.setSelected(true);
                break;
            case R.id.tv_find_address:
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent(Campaign_Register_Activity.this, Find_Address_Custom_Activity.class);
                    // The address search answers through request 5000 with "postno" and "address"
                    // extras.
                    startActivityForResult(i, 5000);
                }
                break;
            case R.id.tv_ok:
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // The checks run in order, and only the first failure is shown. For example, a
                    // phone "0101234567" (10 characters) passes name and gender but stops at the
                    // phone check.
                    if (et_name.getText().toString().equals("")) {
                        intent.putExtra("content", "이름항목을 입력하여 주세요.");
                        startActivity(intent);
                    } else if (gender.equals("")) {
                        intent.putExtra("content", "성별항목을 선택하여 주세요.");
                        startActivity(intent);
                    } else if (et_phonenum.getText().toString().equals("") || et_phonenum.getText().toString().length() != 11) {
                        intent.putExtra("content", "휴대폰 번호 11자리를 정확히 입력해주세요.");
                        startActivity(intent);
                    } else if (!campaign_type.equals("E") && (tv_postnum.getText().toString().equals("") || tv_address.getText().toString().equals("") || et_address.getText().toString().equals(""))) {
                        intent.putExtra("content", "주소항목을 입력하여 주세요.");
                        startActivity(intent);
                    } else if (et_ment.getText().toString().equals("") || et_ment.getText().toString().length() < 10) {
                        intent.putExtra("content", "광고주에게 한마디 항목을 10자리이상 입력하여 주세요.");
                        startActivity(intent);
                    } else if (!agree_campaign.isSelected()){
                        intent.putExtra("content", "캠페인 미션 수행, 유의사항에 동의하여 주세요.");
                        startActivity(intent);
                    } else {
                        // This local intent shadows the shared alert intent. The confirmation
                        // dialog answers through request 1000.
                        Intent intent = new Intent(Campaign_Register_Activity.this, Common_Dialog.class);
                        intent.putExtra("title", "캠페인 신청");
                        intent.putExtra("content", "입력하신 정보로 캠페인 참여신청을 하시겠습니까?");
                        startActivityForResult(intent, 1000);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                // Any non-null result data counts as confirmation. Both tasks use the thread pool,
                // so the campaign request and the address save can run at the same time. Both read
                // the form views when they start.
                if (data != null) {
                    new Post_Campaign().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (address_register.isSelected()) {
                        new Post_Address().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case 2000:
                // Runs for any result of the success alert started by Post_Campaign, whatever
                // resultCode or data hold. It replaces this screen with the campaign management
                // screen.
                Intent intent = new Intent(Campaign_Register_Activity.this, Campaign_Manage_Activity.class);
                startActivity(intent);
                finish();
                break;
            case 4000:
                if (data != null) {
                    // The dialog's data must carry a "type" extra. Values other than "woman" or
                    // "man" leave gender and tv_gender unchanged.
                    if (data.getStringExtra("type").equals("woman")) {
                        gender = "F";
                        tv_gender.setText("여자");
                    } else if (data.getStringExtra("type").equals("man")) {
                        gender = "M";
                        tv_gender.setText("남자");
                    }
                }
                break;
            case 5000:
                if (data != null) {
                    // Replaces the zip code and base address only; the detail the user typed in
                    // et_address is kept.
                    postno = data.getStringExtra("postno");
                    address = data.getStringExtra("address");
                    tv_address.setText(address);
                    tv_postnum.setText(postno);
                }
                break;
        }
    }

    //    캠페인 예약 신청 정보 조회
    private class Get_Reservation_Info extends AsyncTask<String, Void, Integer> {
        /**
         * Never assigned in this task, so doInBackground returns 0, and onPostExecute does not
         * read it.
         */
        int RESPONCE_CODE;
        JSONObject reservation_campaign_info;
        /**
         * This campaign_type shadows the activity's field; the server's value only decides which
         * JSON is parsed here and does not change the address checks.
         */
        String infpostinginfo_set_id = "", posting_url = "", campaign_type = "", username = "", phone_header = "", phone_body = "";
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are cleared on the UI thread before the background fill, so results from
            // an earlier run are not mixed in.
            selected_infos.clear();
            descriptions.clear();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // The campaign id is appended to the query string without URL encoding.
                String my_url = CValue.CAMPAIGN_RESISTER_INFO + "?id=" + id;
                URL url = new URL(my_url);
                Log.e("TEST", "예약신청 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Campaign_Register_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "예약신청 정보 조회 결과 : " + response.toString());
                // On a JSONException, values parsed before the failing key are kept and the rest
                // keep their defaults, empty strings or null.
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONObject campaign = jsonObject.getJSONObject("campaign");
                    campaign_type = campaign.optString("campaign_type");
                    username = jsonObject.getString("username");
                    phone_header = jsonObject.getString("phone_header");
                    phone_body = jsonObject.getString("phone_body");
                    // Writes the activity's gender field, not a task field. A server value of "M"
                    // or "F" therefore satisfies the gender check directly.
                    gender = jsonObject.getString("gender");

                    // Reservation data is parsed only for type "E". Otherwise
                    // reservation_campaign_info stays null, and onPostExecute hides the
                    // reservation block.
                    if (campaign_type.equals("E")) {
                        reservation_campaign_info = jsonObject.getJSONObject("reservation_campaign_info");
                        JSONArray reservation_info = reservation_campaign_info.getJSONArray("reservation_info");
                        JSONArray selected_info = reservation_campaign_info.getJSONArray("selected_info");
                        // The descriptions field is replaced with a new list on the background
                        // thread; onPostExecute reads that new list.
                        descriptions = new ArrayList<>();
                        for (int y = 0; y < reservation_info.length(); y++) {
                            JSONObject jsonobj = reservation_info.getJSONObject(y);
                            String description = jsonobj.optString("description");
                            descriptions.add(description);
                        }
                        for (int i = 0; i < selected_info.length(); i++) {
                            // Each element is turned into a string with toString, so numeric
                            // entries also end up as text.
                            selected_infos.add(selected_info.get(i).toString());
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
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            // Visibility follows the parsed reply: the block is shown only when
            // reservation_campaign_info was read.
            if (reservation_campaign_info == null) {
                ll_reservation_info.setVisibility(View.GONE);
            } else {
                ll_reservation_info.setVisibility(View.VISIBLE);
            }

            // A non-empty list must hold at least three descriptions (date, day, time); fewer
            // entries would throw on get(1) or get(2).
            if (descriptions.size() != 0) {
                tv_available_date.setText(descriptions.get(0));
                tv_available_day.setText(descriptions.get(1));
                tv_available_time.setText(descriptions.get(2));
            }

            // A non-empty selected list must hold at least two entries, for tv_1 and tv_2.
            if (selected_infos.size() != 0) {
                tv_1.setText(selected_infos.get(0));
                tv_2.setText(selected_infos.get(1));
            }

            et_name.setText(username);
            // The two parts are joined, for example "010" + "12345678" = "01012345678". This gives
            // the 11 characters the confirm check needs, and Post_Campaign splits it again after
            // the first 3.
            et_phonenum.setText(phone_header + phone_body);

            // Comparing from the literal side keeps a null gender from throwing; an unknown value
            // leaves tv_gender unchanged.
            if ("M".equals(gender)) {
                tv_gender.setText("남자");
            } else if ("F".equals(gender)) {
                tv_gender.setText("여자");
            }
        }
    }

    //    기존 주소정보 조회
    private class Get_Address extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        String is_success;
        String msg;
        /**
         * This address shadows the activity's field, so this task only fills the views and leaves
         * the outer postno and address untouched.
         */
        String zip_code, address, address_detail, detail;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.GET_ADDRESS;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", " 기존 주소 정보 조회 url : " + my_url);
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Campaign_Register_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                // getInputStream has already been called. If the server answers with an error
                // status, it throws an IOException before this line, is_success stays null, and
                // onPostExecute takes the else branch with a null detail.
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", " 기존 주소 정보 조회 : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.optString("is_success");
                    // optString turns a JSON boolean true into "true", so both a boolean and a
                    // string value match here.
                    if (is_success.equals("true")) {
                        zip_code = jsonObject.optString("zip_code");
                        address = jsonObject.optString("address");
                        address_detail = jsonObject.optString("address_detail");
                    } else {
                        detail = jsonObject.optString("detail");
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

            // On failure the server's "detail" text is shown through the shared alert intent.
            if ("true".equals(is_success)) {
                tv_postnum.setText(zip_code);
                tv_address.setText(address);
                et_address.setText(address_detail);
            } else {
                intent.putExtra("content", detail);
                startActivity(intent);
            }
        }
    }

    //    새 기본 주소로 저장
    private class Post_Address extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.GET_ADDRESS;
                // The address text and detail are URL-encoded as UTF-8; the zip code is sent as it
                // is. The values come straight from the views when the task runs.
                String body = "zip_code=" + tv_postnum.getText().toString()
                        + "&address=" + URLEncoder.encode(tv_address.getText().toString(), "UTF-8")
                        + "&address_detail=" + URLEncoder.encode(et_address.getText().toString(), "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "기본주소로 저장 url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // POSTs to the same GET_ADDRESS endpoint that Get_Address reads, saving the form's
                // address as the user's default.
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Campaign_Register_Activity.this);

                // Output must be enabled before getOutputStream. writeBytes sends the low byte of
                // each char, which keeps the percent-encoded parts intact.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // For non-200 codes the body is read from the error stream, falling back to the
                // input stream when there is none. The body is only logged.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "기본주소로 저장 결과 : " + response.toString());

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
            // The response code is not used, so a failed address save gives the user no feedback.
            super.onPostExecute(s);
        }
    }

    //    캠페인 신청
    private class Post_Campaign extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.CAMPAIGN_APPLY;
                // id is sent as "campaign" and campaign_id as "campaign_option". The zip code,
                // base address and detail are sent for every type, and for type "E" they hold
                // whatever Get_Address put in the views.
                String body = "campaign=" + id
                        + "&username=" + URLEncoder.encode(et_name.getText().toString(), "UTF-8")
                        + "&gender=" + gender
                        + "&phone_header=" + et_phonenum.getText().toString().substring(0, 3)
                        + "&phone_body=" + et_phonenum.getText().toString().substring(3, et_phonenum.length())
                        + "&campaign_option=" + campaign_id
                        + "&zip_code=" + tv_postnum.getText().toString()
                        + "&address=" + URLEncoder.encode(tv_address.getText().toString(), "UTF-8")
                        + "&address_detail=" + URLEncoder.encode(et_address.getText().toString(), "UTF-8")
                        + "&send_msg=" + URLEncoder.encode(et_ment.getText().toString(), "UTF-8")
                        + "&addition_desc=" + URLEncoder.encode(et_add.getText().toString(), "UTF-8");

                URL url = new URL(my_url);
                // Logs the endpoint and the full form body together.
                Log.i("DH", "qna url : " + my_url.toString() + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Campaign_Register_Activity.this);

                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // As in Post_Address, an error body is read from the error stream when one exists;
                // the text is only logged.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "캠페인신청 결과 : " + response.toString());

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

            // Only HTTP 200 counts as success. It reuses the shared alert intent with request
            // 2000, and that request's return moves to the campaign management screen. Any other
            // code shows the retry toast, including the 0 left when an exception stopped the
            // request.
            if (s == 200) {
                intent.putExtra("content", "캠페인 참여 신청이 완료되었습니다.");
                startActivityForResult(intent, 2000);
            } else {
                Toast.makeText(Campaign_Register_Activity.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
