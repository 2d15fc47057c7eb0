/*
 * Collects an advertising inquiry form, tracks which campaign sections and marketer types are
 * chosen, and posts it to a server. Tapping a row layout toggles the selected state of its image
 * button and adds or removes a code in one of two lists. The marketing list holds "1" to "4" and
 * the marketer_type list holds "S" or "E". Each tap, and each edit to the five required text
 * fields, recolors the submit button silver or main to show whether the form is complete.
 * Submitting checks the fields in a fixed order and then opens a confirmation screen for result
 * with request code 1000. When that result arrives with non-null data, onActivityResult builds
 * query fragments from both lists and runs Post_Order. Post_Order disables the submit button,
 * sends a form-encoded POST and re-enables the button when done, finishing the activity on status
 * 200.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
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

/**
 * Acts as its own click listener for every tappable row and as the text watcher for the required
 * fields, so all form state lives in these fields, the view selection flags and the two lists.
 */
public class Marketing_Activity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageButton iv_insta_marketing, iv_express_marketing, iv_blog_marketing, iv_blog_express, iv_s, iv_e, iv_personal_info_agree;
    private EditText et_name, et_phonenum, et_company_name, et_email, et_prod_desc, et_questions;
    private LinearLayout ll_insta_marketing, ll_express_marketing, ll_blog_marketing, ll_blog_express, ll_s, ll_e, ll_personal_info_agree;
    private RelativeLayout ll_back;
    private TextView tv_ok;
    private SharedPreferences sharedPreferences;
    /**
     * Codes of the selected campaign sections, "1" to "4", in tap order; each code appears at most
     * once because it is added only when its button was unselected.
     */
    private ArrayList<String> marketing;
    /**
     * Marketer type codes "S" and "E", kept under the same at-most-once rule as marketing.
     */
    private ArrayList<String> marketer_type;
    /**
     * Rebuilt from marketer_type just before posting as a run of "&marketer_type=X" fragments;
     * empty until the first confirmation.
     */
    String marketer_type_string = "";
    String marketing_string = ("");
    /**
     * Set to "true" or "false" from the agreement toggle just before posting.
     */
    String is_privacy = ("");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing);

        sharedPreferences = new SharedPreferences(this);

        // Both lists start empty, so the completeness test that every click and text callback runs
        // keeps tv_ok silver until a choice is made in each.
        marketing = new ArrayList<String>();
        marketer_type = new ArrayList<String>();

        init();

    }

    /**
     * Listeners go on the row layouts; the image buttons get none here and serve as the stored
     * selection state that onClick and onActivityResult read.
     */
    private void init() {


        ll_back = findViewById(R.id.ll_back);


        et_name = findViewById(R.id.et_name);                       // 이름
        et_phonenum = findViewById(R.id.et_phonenum);               // 연락처
        et_company_name = findViewById(R.id.et_company_name);       // 회사명
        et_email = findViewById(R.id.et_email);                     // 이메일
        et_prod_desc = findViewById(R.id.et_prod_desc);             // 홍보 제품명/간단 설명
        et_questions = findViewById(R.id.et_questions);             // 문의사항

        // campaign sections
        ll_insta_marketing = findViewById(R.id.ll_insta_marketing);
        ll_express_marketing = findViewById(R.id.ll_express_marketing);
        ll_blog_marketing = findViewById(R.id.ll_blog_marketing);
        ll_blog_express = findViewById(R.id.ll_blog_express);
        // marketer types
        ll_s = findViewById(R.id.ll_s);
        ll_e = findViewById(R.id.ll_e);

        iv_insta_marketing = findViewById(R.id.iv_insta_marketing);
        iv_express_marketing = findViewById(R.id.iv_express_marketing);
        iv_blog_express = findViewById(R.id.iv_blog_express);
        iv_blog_marketing = findViewById(R.id.iv_blog_marketing);
        iv_s = findViewById(R.id.iv_s);
        iv_e = findViewById(R.id.iv_e);
        tv_ok = findViewById(R.id.tv_ok);
        iv_personal_info_agree = findViewById(R.id.iv_personal_info_agree);
        ll_personal_info_agree = findViewById(R.id.ll_personal_info_agree);

        ll_personal_info_agree.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        ll_insta_marketing.setOnClickListener(this);
        ll_express_marketing.setOnClickListener(this);
        ll_blog_express.setOnClickListener(this);
        ll_blog_marketing.setOnClickListener(this);

        ll_s.setOnClickListener(this);
        ll_e.setOnClickListener(this);

        tv_ok.setOnClickListener(this);

        // et_questions gets no watcher because it is optional and the completeness test does not
        // read it.
        et_name.addTextChangedListener(this);
        et_phonenum.addTextChangedListener(this);
        et_company_name.addTextChangedListener(this);
        et_email.addTextChangedListener(this);
        et_prod_desc.addTextChangedListener(this);
    }

    /**
     * Every toggle case takes the same two steps: flip the image button's selected flag and keep
     * its list in sync, then rerun the completeness test that colors tv_ok. The color does not
     * disable tv_ok, so the tv_ok case repeats the checks itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_info_agree:
                // The agreement toggle has no list; its selected flag is the only record of
                // consent.
                if (iv_personal_info_agree.isSelected()) {
                    iv_personal_info_agree.setSelected(false);
                } else {
                    iv_personal_info_agree.setSelected(true);
                }

                // Complete means all five required texts are non-empty, at least one campaign
                // section and one marketer type are chosen, and the agreement is selected. Any
                // failure gives silver, otherwise main.
                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;

            case R.id.ll_back:
                // Closes the form without posting.
                Marketing_Activity.this.finish();
                break;
            case R.id.ll_insta_marketing:
                if (iv_insta_marketing.isSelected()) {
                    iv_insta_marketing.setSelected(false);
                    // Removal searches by value. Only one copy of "1" can exist, so deleting it at
                    // index i leaves nothing else to match. For example, ["2","1","3"] becomes
                    // ["2","3"].
                    for (int i = 0; i < marketing.size(); i++) {
                        if (marketing.get(i).equals("1")) {
                            marketing.remove(i);
                        }
                    }
                } else {
                    iv_insta_marketing.setSelected(true);
                    // Appending keeps tap order, which later sets the order of the
                    // campaign_section parameters in the request body.
                    marketing.add("1");
                }

                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;
            // Same toggle for code "2".
            case R.id.ll_express_marketing:
                if (iv_express_marketing.isSelected()) {
                    iv_express_marketing.setSelected(false);
                    for (int i = 0; i < marketing.size(); i++) {
                        if (marketing.get(i).equals("2")) {
                            marketing.remove(i);
                        }
                    }
                } else {
                    iv_express_marketing.setSelected(true);
                    marketing.add("2");
                }

                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;
            // Same toggle for code "3".
            case R.id.ll_blog_marketing:
                if (iv_blog_marketing.isSelected()) {
                    iv_blog_marketing.setSelected(false);
                    for (int i = 0; i < marketing.size(); i++) {
                        if (marketing.get(i).equals("3")) {
                            marketing.remove(i);
                        }
                    }
                } else {
                    iv_blog_marketing.setSelected(true);
                    marketing.add("3");
                }
                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;
            // Same toggle for code "4".
            case R.id.ll_blog_express:
                if (iv_blog_express.isSelected()) {
                    iv_blog_express.setSelected(false);
                    for (int i = 0; i < marketing.size(); i++) {
                        if (marketing.get(i).equals("4")) {
                            marketing.remove(i);
                        }
                    }
                } else {
                    iv_blog_express.setSelected(true);
                    marketing.add("4");
                }
                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;
            // Marketer types use the letter codes "S" and "E" in their own list, kept in sync the
            // same way as campaign sections.
            case R.id.ll_s:
                if (iv_s.isSelected()) {
                    iv_s.setSelected(false);
                    for (int i = 0; i < marketer_type.size(); i++) {
                        if(marketer_type.get(i).equals("S")){
                            marketer_type.remove(i);
                        }
                    }
                } else {
                    iv_s.setSelected(true);
                    marketer_type.add("S");
                }

                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0 ||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;
            case R.id.ll_e:
                if (iv_e.isSelected()) {
                    iv_e.setSelected(false);
                    for (int i = 0; i < marketer_type.size(); i++) {
                        if(marketer_type.get(i).equals("E")){
                            marketer_type.remove(i);
                        }
                    }
                } else {
                    iv_e.setSelected(true);
                    marketer_type.add("E");
                }

                if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                        et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                        et_prod_desc.getText().toString().equals("") || marketing.size() == 0||
                        marketer_type.size() == 0 || !iv_personal_info_agree.isSelected()) {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
                } else {
                    tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                }
                break;

            // Checks stop at the first failure and show one alert for it. The order is the five
            // required texts as they appear in the form, then the agreement, then a campaign
            // section, then a marketer type, and the email format through CValue.checkEmail only
            // last. The same Intent serves the alert and is replaced only for the confirmation.
            case R.id.tv_ok:
                Intent i = new Intent(this, Common_Alert.class);

                if(et_name.getText().toString().equals("")){
                    i.putExtra("content", "이름항목을 입력하여 주세요.");
                    startActivity(i);
                } else if(et_phonenum.getText().toString().equals("")){
                    i.putExtra("content", "연락처항목을 입력하여 주세요.");
                    startActivity(i);
                } else if(et_company_name.getText().toString().equals("")){
                    i.putExtra("content", "회사명항목을 입력하여 주세요.");
                    startActivity(i);
                } else if(et_email.getText().toString().equals("")){
                    i.putExtra("content", "이메일항목을 입력하여 주세요.");
                    startActivity(i);
                } else if(et_prod_desc.getText().toString().equals("")){
                    i.putExtra("content", "홍보 제품명/간단 설명항목을 입력하여 주세요.");
                    startActivity(i);
                } else if(!iv_personal_info_agree.isSelected()){
                    i.putExtra("content", "개인정보수집에 동의하셔야 문의가 가능합니다.");
                    startActivity(i);
                } else if(marketing.size() == 0){
                    i.putExtra("content", "마케팅을 선택하여 주세요.");
                    startActivity(i);
                } else if(marketer_type.size() == 0){
                    i.putExtra("content", "캠페인종류를 선택하여 주세요.");
                    startActivity(i);
                } else if(!CValue.checkEmail(et_email.getText().toString())){
                    i.putExtra("content", "이메일형식이 올바르지 않습니다.");
                    startActivity(i);
                } else {
                    // Nothing is posted here; posting waits for this screen's result under request
                    // code 1000, handled in onActivityResult.
                    i = new Intent(this, Common_Dialog.class);
                    i.putExtra("title", "입력완료");

                    i.putExtra("content", "입력하신 내용으로 문의를 등록하시겠습니까?");

                    startActivityForResult(i, 1000);
                }
                break;
        }
    }

    /**
     * The result code is not read. A non-null data Intent alone starts the post, while a null one
     * re-enables tv_ok. Other request codes fall to the default case and do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1000:
                if(data != null){
                    // Both strings are cleared before rebuilding, so a second confirmation does
                    // not append the lists twice. For example, marketer_type ["S","E"] gives
                    // "&marketer_type=S&marketer_type=E".
                    marketer_type_string = "";
                    marketing_string = "";

                    for(int i = 0; i < marketer_type.size(); i++){
                        marketer_type_string = marketer_type_string + "&marketer_type=" + marketer_type.get(i);
                    }

                    for(int i = 0; i < marketing.size(); i++){
                        marketing_string = marketing_string + "&campaign_section=" + marketing.get(i);
                    }

                    // is_privacy is read from the toggle at this moment. The tv_ok checks required
                    // it to be selected before the confirmation opened.
                    if(iv_personal_info_agree.isSelected()){
                        is_privacy = "true";
                    } else {
                        is_privacy = "false";
                    }

                    // The phone number is split after its first three characters. For example,
                    // "01012345678" becomes header "010" and body "12345678". A shorter number is
                    // all header, with an empty body.
                    new Post_Order(et_email.getText().toString() , et_name.getText().toString(),
                            et_phonenum.getText().toString().substring(0, Math.min(3, et_phonenum.length())),
                            et_phonenum.getText().toString().substring(Math.min(3, et_phonenum.length()), et_phonenum.length()),
                            et_company_name.getText().toString(), et_prod_desc.getText().toString(),
                            marketing_string, marketer_type_string, et_questions.getText().toString(),
                            is_privacy).execute();
                } else {
                    // tv_ok is disabled only in Post_Order.onPreExecute, so this call leaves it
                    // enabled after a confirmation that returns no data.
                    tv_ok.setEnabled(true);
                }
                break;
            default:break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for any of the five watched fields and recolors tv_ok. This test omits the agreement
     * toggle, which the tv_ok click checks separately before anything is sent.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_name.getText().toString().equals("") || et_phonenum.getText().toString().equals("") ||
                et_company_name.getText().toString().equals("") || et_email.getText().toString().equals("") ||
                et_prod_desc.getText().toString().equals("") || marketing.size() == 0 || marketer_type.size() == 0) {
            tv_ok.setBackgroundColor(getResources().getColor(R.color.silver));
        } else {
            tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
        }
    }

    /**
     * Holds the form values captured when the task was built, so later edits to the views do not
     * change the request. RESPONCE_CODE holds the HTTP status and stays 0 when an exception is
     * thrown before getResponseCode returns.
     */
    private class Post_Order extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        private String email, username, phone_header, phone_body, company_name, prod_desc, campaign_section, marketer_type,
                questions, is_privacy;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling tv_ok on the UI thread before the request starts blocks a second submit
            // until onPostExecute runs.
            tv_ok.setEnabled(false);
        }

        /**
         * campaign_section and marketer_type arrive as the prebuilt fragments, and phone_header
         * and phone_body as the already split number.
         */
        public Post_Order(String email, String username, String phone_header, String phone_body, String company_name,
                          String prod_desc, String campaign_section, String marketer_type, String questions, String is_privacy) {
            this.email = email;
            this.username = username;
            this.phone_header = phone_header;
            this.phone_body = phone_body;
            this.company_name = company_name;
            this.prod_desc = prod_desc;
            this.campaign_section = campaign_section;
            this.marketer_type = marketer_type;
            this.questions = questions;
            this.is_privacy = is_privacy;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.MARKETING_ORDER;

                // Only email, username, company_name, prod_desc and questions are URL-encoded as
                // UTF-8. campaign_section and marketer_type are inserted as prebuilt "&key=value"
                // fragments without a separator.
                String body = "email=" + URLEncoder.encode(email,"UTF-8") + "&username="+ URLEncoder.encode(username,"UTF-8") + "&phone_header=" + phone_header
                        + "&phone_body=" + phone_body + "&company_name=" + URLEncoder.encode(company_name,"UTF-8") + "&prod_desc="
                        + URLEncoder.encode(prod_desc, "UTF-8") + campaign_section + marketer_type + "&questions="
                        + URLEncoder.encode(questions,"UTF-8") + "&is_privacy=" + is_privacy;
                URL url = new URL(my_url);
                Log.e("DH", "광고제휴문의 url : " + body);

                // Header setup is handed to HttpHeader.getConnection, which receives the
                // connection before output is enabled and the body is written.
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Marketing_Activity.this);
                con.setDoOutput(true);

                // writeBytes keeps only the low eight bits of each char, so text must already be
                // ASCII; URL-encoding gives that for the encoded fields.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                // getResponseCode completes the request and blocks until the status line is read.
                RESPONCE_CODE = con.getResponseCode();

                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;

                // For a non-200 status the error stream is read when present, and the input stream
                // otherwise.
                if(RESPONCE_CODE == 200){
                    in = new BufferedReader( new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader( new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }
                String inputLine;
                // Lines are joined without separators, and the text is only logged, never parsed.
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("DH", "광고제휴문의 결과 : " + response.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The returned value mirrors the field, and onPostExecute reads the field rather than
            // its parameter.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            tv_ok.setEnabled(true);
            if (RESPONCE_CODE == 200) {
                Intent i = new Intent(Marketing_Activity.this, Common_Alert.class);
                i.putExtra("content", "광고문의가 등록 되었습니다.");
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(Marketing_Activity.this, Common_Alert.class);
                i.putExtra("content", "광고문의등록에 실패하였습니다.");
                startActivity(i);
            }

        }
    }
}
