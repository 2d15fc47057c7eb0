/*
 * Runs the first sign-up screen: it collects an email id, a password and its confirmation, two
 * consent toggles and a phone number that must be verified by SMS code, then posts the
 * registration. Every tap goes through one onClick switch. Verification chains Get_Token, whose
 * onPostExecute starts Post_Code, which on HTTP 200 starts the 180-second countdown;
 * Post_Code_Check then sends the typed code with the same sms_token and sets is_certi on success.
 * The next button runs ordered checks and starts Post_Join only when all pass; Post_Join saves the
 * returned token and moves on to Join_Activity_2. The background tasks and the UI share state
 * through the activity's fields (sms_token, is_certi, is_terms, is_sms_access, alertIntent).
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable view and as the text watcher for the id and
 * both password fields, so all user input lands in onClick or onTextChanged.
 */
public class Join_Activity_1 extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * One Intent is reused for every alert; each use overwrites its "content" extra just before
     * startActivity, so the message shown is always the one put last.
     */
    private Intent          alertIntent;
    private SharedPreferences sharedPreferences;

    private EditText        et_name, et_id, et_password, et_password_re, et_phonenum, et_certi;
    private TextView        tv_certi, tv_countdown, tv_next, tv_certi_ok;
    RelativeLayout          ll_back;

    /**
     * Written by Get_Token on a background thread and read by Post_Code and Post_Code_Check; it
     * stays null until a token response has been parsed.
     */
    private String          sms_token;
    /**
     * Consent flags are held as the strings "true" and "false" and are written unchanged into the
     * Post_Join body; is_terms also gates the next button.
     */
    private String          is_sms_access = "false";
    private String          is_terms      = "false";

    private TextView        tv_service_agree, tv_personal_agree;
    private ImageButton     btn_allagree, btn_service_agree, btn_personal_agree;

    // 시간
    private boolean         timer_thread = false;
    final int               MILLISINFUTURE = 1000*180;      // 총 시간(180초 = 3분)
    final int               COUNT_DOWN_INTERVAL = 1000;     // onTick 메소드를 호출할 간격 (1초)
    /**
     * Null until the first successful code send; Post_Code_Check cancels it once the code is
     * accepted.
     */
    CountDownTimer          countDownTimer;

    // 휴대폰 번호 인증 완료 유무 체크
    private boolean         is_certi = false;
    private boolean         is_certi_click = false;

    // 중복 클릭 방지
    private long lastClickTime = 0;

    /**
     * alertIntent is built here before init wires any listener, so every click path that shows an
     * alert finds it ready.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_1);

        sharedPreferences       = new SharedPreferences(this);
        alertIntent             = new Intent(Join_Activity_1.this, Common_Alert.class);
        init();

    }

    /**
     * Looks up every view, then attaches this activity as the click listener and as the watcher on
     * three fields, so onTextChanged reruns after an edit to any of them.
     */
    private void init() {

        et_name         = findViewById(R.id.et_name);
        et_id           = findViewById(R.id.et_id);
        et_password     = findViewById(R.id.et_password);
        et_password_re  = findViewById(R.id.et_password_re);
        et_phonenum     = findViewById(R.id.et_phonenum);
        et_certi        = findViewById(R.id.et_certi);
        tv_certi        = findViewById(R.id.tv_certi);
        tv_countdown    = findViewById(R.id.tv_countdown);
        ll_back         = findViewById(R.id.ll_back);
        btn_allagree    = findViewById(R.id.btn_allagree);
        btn_service_agree  = findViewById(R.id.btn_service_agree);
        btn_personal_agree = findViewById(R.id.btn_personal_agree);
        tv_next         = findViewById(R.id.tv_next);
        tv_certi_ok     = findViewById(R.id.tv_certi_ok);
        tv_service_agree = findViewById(R.id.tv_service_agree);
        tv_personal_agree = findViewById(R.id.tv_personal_agree);

        tv_certi.setOnClickListener(this);
        tv_certi_ok.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        btn_allagree.setOnClickListener(this);
        btn_service_agree.setOnClickListener(this);
        btn_personal_agree.setOnClickListener(this);
        tv_service_agree.setOnClickListener(this);
        tv_personal_agree.setOnClickListener(this);
        et_id.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_password_re.addTextChangedListener(this);

    }

    /**
     * A WebView intent is built on every click, but only the two terms-link cases use it.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(Join_Activity_1.this, WebView_Activity.class);
        switch (v.getId()) {

            case R.id.tv_next:

                // A tap within 1000 ms of the last accepted tap is dropped; tv_certi shares
                // lastClickTime, so tapping next at 5.0 s and then certification at 5.6 s ignores
                // the second tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        break;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The checks run in a fixed order and the first failing one shows its alert and
                // skips the rest, so each tap gives at most one message.
                if (!is_terms.equals("true")) {
                    alertIntent.putExtra("content", "이용약관에 동의하여 주세요.");
                    startActivity(alertIntent);
                }

                else if (et_id.getText().toString().equals("")) {
                    alertIntent.putExtra("content", "이메일 항목을 입력하여주세요.");
                    startActivity(alertIntent);
                }

                else if (!CValue.checkEmail(et_id.getText().toString())) {
                    alertIntent.putExtra("content", "아이디는 이메일 주소 형식으로 입력해주세요.");
                    startActivity(alertIntent);
                }

                else if (et_password.getText().toString().equals("")) {
                    alertIntent.putExtra("content", "비밀번호 항목을 입력하여주세요.");
                    startActivity(alertIntent);
                }
                else if (et_password_re.getText().toString().equals("")) {
                    alertIntent.putExtra("content", "비밀번호확인 항목을 입력하여주세요.");
                    startActivity(alertIntent);
                }
                else if (!et_password.getText().toString().equals(et_password_re.getText().toString())) {
                    alertIntent.putExtra("content", "비밀번호가 일치하지 않습니다.");
                    startActivity(alertIntent);
                }
                else if (!(et_password.getText().toString().equals("")) && !(et_password.getText().toString().matches("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[$@$!%*#?&])[A-Za-z[0-9]$@$!%*#?&]{8,20}$"))) {
                    alertIntent.putExtra("content", "비밀번호는 영문+숫자+특문 8~20자로 입력해주세요.\n특수문자는 @$!%*#?&만 사용 가능합니다.");
                    startActivity(alertIntent);
                }

                else if (!is_certi) {
                    alertIntent.putExtra("content", "휴대폰 인증을 완료해주세요.");
                    startActivity(alertIntent);
                }

                else {

                    // Post_Join disables tv_next in onPreExecute and enables it again when done.
                    new Post_Join().execute();

                }

                break;

            case R.id.ll_back:

                finish();
                break;

            // All-agree turns both sub-buttons and both flags off or on together, based on its own
            // current state.
            case R.id.btn_allagree:

                if (btn_allagree.isSelected()) {

                    btn_service_agree.setSelected(false);
                    btn_personal_agree.setSelected(false);
                    btn_allagree.setSelected(false);
                    is_terms = "false";
                    is_sms_access  = "false";

                } else {

                    btn_service_agree.setSelected(true);
                    btn_personal_agree.setSelected(true);
                    btn_allagree.setSelected(true);
                    is_terms = "true";
                    is_sms_access  = "true";

                }

                break;

            // The service toggle drives is_terms. Selecting it while personal is already selected
            // also lights all-agree and sets is_sms_access; deselecting clears all-agree, since
            // all-agree stands for both being on.
            case R.id.btn_service_agree:

                if (btn_service_agree.isSelected()) {

                    btn_service_agree.setSelected(false);
                    is_terms = "false";

                    if (btn_personal_agree.isSelected()) { btn_allagree.setSelected(false); }

                } else {

                    btn_service_agree.setSelected(true);
                    is_terms = "true";

                    if (btn_service_agree.isSelected() && btn_personal_agree.isSelected()) { btn_allagree.setSelected(true); is_sms_access = "true"; }

                }

                break;

            // The personal toggle drives is_sms_access and mirrors the service case: both selected
            // lights all-agree and sets is_terms, and deselecting clears all-agree.
            case R.id.btn_personal_agree:

                if (btn_personal_agree.isSelected()) {

                    btn_personal_agree.setSelected(false);
                    is_sms_access  = "false";

                    if (btn_allagree.isSelected()) { btn_allagree.setSelected(false); }

                } else {

                    btn_personal_agree.setSelected(true);
                    is_sms_access  = "true";

                    if (btn_personal_agree.isSelected() && btn_service_agree.isSelected()) { btn_allagree.setSelected(true); is_terms = "true";}

                }

                break;

            // Both terms links open WebView_Activity, passing the page address in the "url" extra.
            case R.id.tv_service_agree:

                intent.putExtra("url", "https://www.service.example/terms/");
                startActivity(intent);

                break;

            case R.id.tv_personal_agree:

                intent.putExtra("url", "https://www.service.example/privacy/");
                startActivity(intent);

                break;

            // tv_certi is both the send button and the edit button; its label records which role
            // it has, and that label is set by Post_Code_Check after a successful check.
            case R.id.tv_certi:

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) break;

                lastClickTime = SystemClock.elapsedRealtime();

                // In edit mode the phone field is unlocked, both fields are cleared and the send
                // label comes back; no request is made on this tap.
                if (tv_certi.getText().toString().equals("수정하기")) {

                    et_phonenum.setEnabled(true);
                    tv_certi_ok.setClickable(true);
                    et_phonenum.setText("");
                    et_certi.setText("");
                    tv_certi.setText("인증번호 받기");

                    break;
                }

                // The number is later split by position in Post_Code, so it needs at least the
                // three digits of its header.
                if (et_phonenum.length() < 3) {
                    alertIntent.putExtra("content", "휴대폰 번호 11자리를 정확히 입력해주세요.");
                    startActivity(alertIntent);
                    break;
                } else {
                    // Only Get_Token starts here; Post_Code follows from its onPostExecute, so
                    // every send first fetches a new sms_token.
                    new Get_Token().execute();
                    is_certi_click = true;
                    break;
                }

            case R.id.tv_certi_ok:

                // This path has no debounce; Post_Code_Check disables tv_certi_ok while it runs.
                new Post_Code_Check().execute();
                break;

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only recolors the next button: it turns to the main color when the email passes
     * CValue.checkEmail, the password matches the pattern used by the next check, and both
     * password fields are equal; otherwise it is silver. Consent and certification are not
     * considered here, and the click checks still run either way.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (CValue.checkEmail(et_id.getText().toString()) && et_password.getText().toString().matches("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[$@$!%*#?&])[A-Za-z[0-9]$@$!%*#?&]{8,20}$")  && et_password.getText().toString().equals(et_password_re.getText().toString())) {

            tv_next.setBackgroundColor(getResources().getColor(R.color.main));

        } else {

            tv_next.setBackgroundColor(getResources().getColor(R.color.silver));

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void countDownTimer(){

        // A new timer is built on every successful code send, counting 180 seconds in 1-second
        // ticks. The one of an earlier send stops, so only the newest code can expire.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                // Milliseconds become whole seconds; Sec - (Sec/60)*60 is the remainder, so 125
                // seconds gives 2 minutes and 5 seconds.
                long Sec = (millisUntilFinished / 1000); //초
                tv_countdown.setVisibility(View.VISIBLE);
                // Remainders under 10 take the branch that adds a leading zero, so 125 seconds
                // shows "2 : 05" and 170 seconds shows "2 : 50".
                if (((Sec-(Sec/60)*60)) >= 10) {
                    tv_countdown.setText("남은시간: "+(Sec/60)+" : "+(Sec-(Sec/60)*60));
                }
                else {
                    tv_countdown.setText("남은시간: "+(Sec/60)+" : 0"+(Sec-(Sec/60)*60));
                }
                // Set on each tick and cleared in onFinish, so it is true only while a countdown
                // is running.
                timer_thread = true;

            }

            // Fires after the full 180 seconds unless cancel() ran first, which a successful
            // Post_Code_Check does.
            public void onFinish() {
                timer_thread = false;
                alertIntent.putExtra("content", "인증번호 입력시간이 초과되었습니다.\n인증번호를 새로 받아주세요.");
                startActivity(alertIntent);
            }
        };
        countDownTimer.start();
    }


    /**
     * Fetches an SMS token with a GET to CValue.TOKEN, using the headers that HttpHeader sets, and
     * stores the "sms_token" field in the activity. Every exception is printed and swallowed, so
     * RESPONCE_CODE keeps its default of 0 on failure.
     */
    private class Get_Token extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try {

                String my_url    = CValue.TOKEN;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                Log.e("TEST", "faq url : " + my_url);

                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_1.this);

                // getInputStream comes before getResponseCode, and for an HTTP error status it
                // throws, so control jumps to the IOException catch and the code stays 0.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(String.valueOf(response));

                    // optString returns an empty string, not null, when the key is missing.
                    sms_token = jsonObject.optString("sms_token");

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            } catch (ProtocolException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

            return RESPONCE_CODE;

        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            // Post_Code is started whatever the result, so it sends whatever sms_token holds at
            // that moment.
            new Post_Code().execute();

        }

    }


    /**
     * Asks the server to send the SMS code. The form body carries sms_token and the phone split by
     * position: "01012345678" becomes phone_header "010" and phone_body "12345678".
     */
    private class Post_Code extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        private String type, is_success,msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try {

                String my_url    = CValue.CODE;

                // The phone field is read on the background thread, after the length check done in
                // onClick.
                String body = "sms_token=" + sms_token + "&phone_header=" + et_phonenum.getText().toString().substring(0, 3) + "&phone_body=" + et_phonenum.getText().toString().substring(3, et_phonenum.length());

                URL url = new URL(my_url);
                Log.i("DH", "qna url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_1.this);

                // Output must be enabled before getOutputStream so the form body can be written in
                // the POST.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                // For a non-200 status the error stream is read when there is one, so a JSON error
                // message from the server can still reach msg.
                BufferedReader in = null;
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {   //정상 연결이 되었을 경우...

                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                } else { //에러 발생시

                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));

                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("DH", " 인증코드 발송 결과 : " + response.toString());

                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            } catch (ProtocolException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

            return RESPONCE_CODE;

        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            // On 200 the countdown starts or restarts and a confirmation is shown; otherwise the
            // server's msg is shown, and it is still null if the request failed before the body
            // was parsed.
            if (RESPONCE_CODE == 200) {

                countDownTimer();
                alertIntent.putExtra("content", "인증번호가 발송 되었습니다.");
                startActivity(alertIntent);
            } else {

                alertIntent.putExtra("content", msg);
                startActivity(alertIntent);

            }

        }

    }

    /**
     * Checks the typed code against the server using the same sms_token. Success is decided by the
     * "is_success" field being the string "true", not by the HTTP status.
     */
    private class Post_Code_Check extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        private String type, is_success,msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button while the request runs keeps repeated taps from starting
            // parallel checks; onPostExecute enables it again.
            tv_certi_ok.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try {

                String my_url    = CValue.CODE_CHECK;

                String body = "sms_token=" + sms_token + "&sms_code=" + et_certi.getText().toString();

                URL url = new URL(my_url);
                Log.i("DH", "인증코드 체크 url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_1.this);

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);


                BufferedReader in = null;
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {   //정상 연결이 되었을 경우...

                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                } else { //에러 발생시

                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));

                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("DH", " 인증코드 체크 결과 : " + response.toString());

                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");


                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            } catch (ProtocolException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

            return RESPONCE_CODE;

        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            tv_certi_ok.setEnabled(true);

            // On success the phone field is locked, the labels change so tv_certi works as the
            // edit button, is_certi is set for the next-button check, and the timer is cancelled
            // so the expiry alert does not appear.
            if ("true".equals(is_success)) {

                tv_certi_ok.setText("인증완료");
                tv_certi.setText("수정하기");
                et_phonenum.setEnabled(false);
                // tv_certi_ok stops taking clicks here; the edit branch in onClick makes it
                // clickable again.
                tv_certi_ok.setClickable(false);

                is_certi = true;
                countDownTimer.cancel();

            } else {

                alertIntent.putExtra("content", "잘못된 인증번호를 입력하셨습니다.\n인증번호를 확인해주세요.");
                startActivity(alertIntent);

            }

        }

    }

    /**
     * Posts the registration. The email and both passwords are URL-encoded as UTF-8; the two
     * consent flags are added as their literal strings.
     */
    private class Post_Join extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        private String type, is_success,msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // tv_next stays disabled until onPostExecute, so a second join cannot start while one
            // is pending.
            tv_next.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try {

                String my_url    = CValue.JOIN_01;

                String body = "email=" + URLEncoder.encode(et_id.getText().toString(), "UTF-8")
                        + "&password=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8")
                        + "&password_confirm=" + URLEncoder.encode(et_password_re.getText().toString(), "UTF-8")
                        + "&is_sms_access=" + is_sms_access
                        + "&is_terms=" + is_terms;

                URL url = new URL(my_url);
                Log.i("DH", "회원가입 url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_1.this);

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);


                BufferedReader in = null;
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {   //정상 연결이 되었을 경우...

                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                } else { //에러 발생시

                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));

                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");
                    // The token is saved only for a 200 response and only if the body parsed as
                    // JSON, with a "Token " prefix: a token of "abc" is stored as "Token abc".
                    if (RESPONCE_CODE == 200) {
                        sharedPreferences.setToken("Token " + jsonObject.optString("token"));  //토큰 저장
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } catch (MalformedURLException e1) {

                e1.printStackTrace();
            } catch (ProtocolException e1) {

                e1.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

            return RESPONCE_CODE;

        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);

            tv_next.setEnabled(true);

            // On success Join_Activity_2 opens and this screen finishes, so going back does not
            // return here; otherwise the server's msg is shown.
            if (RESPONCE_CODE == 200) {

                startActivity(new Intent(Join_Activity_1.this, Join_Activity_2.class));
                finish();

            } else {

                alertIntent.putExtra("content", msg);
                startActivity(alertIntent);

            }

        }

    }

}
