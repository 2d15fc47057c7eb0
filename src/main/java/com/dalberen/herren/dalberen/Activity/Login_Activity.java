/*
 * Signs a member in with email and password, then routes onward based on the "type" extra passed
 * by the caller. onClick validates the fields behind a one-second double-tap guard and starts
 * Post_Login. Post_Login POSTs form-encoded credentials and, on status 200, stores the token and
 * profile fields through the app's SharedPreferences wrapper off the UI thread. onPostExecute then
 * records the login and auto-login flags, registers a stored push token if one exists, opens the
 * requested screen and closes itself. Any other status shows the server's "msg" in Common_Alert.
 */
package com.dalberen.herren.dalberen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Fcm.FirebaseInstanceIdService;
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
 * 로그인. 성공하면 토큰과 회원 정보를 저장하고, "type" 으로 요청된 화면(mypage / profile / qna)으로 가거나 닫힌다.
 */
public class Login_Activity extends BaseActivity implements View.OnClickListener {

    // 아이디/비밀번호 찾기 화면에서 "메인으로" 를 누르면 이 화면도 같이 닫는다.
    public static Activity login_activity;

    private EditText et_email, et_password;
    private CheckBox cb_auto_login;
    private TextView tv_login, tv_join, tv_find;
    private RelativeLayout ll_back;

    private SharedPreferences sharedPreferences;
    /**
     * One alert intent is reused for every validation and error message; each use overwrites its
     * "content" extra before starting it.
     */
    private Intent i;
    /**
     * Destination requested by the caller; null when no extra was passed, in which case a
     * successful login just closes this screen.
     */
    private String type;

    // 중복 클릭 방지
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login_activity = this;
        sharedPreferences = new SharedPreferences(this);
        i = new Intent(this, Common_Alert.class);
        type = getIntent().getStringExtra("type");

        init();
    }

    private void init() {
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_find = (TextView) findViewById(R.id.tv_find);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        tv_login.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_find.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_join:
                startActivity(new Intent(Login_Activity.this, Join_Activity_1.class));
                break;
            case R.id.tv_find:
                startActivity(new Intent(Login_Activity.this, Find_Account_Activity.class));
                break;
            case R.id.tv_login:
                // Taps within 1000 ms of the last accepted tap are ignored: after a tap accepted
                // at 5000 ms, a tap at 5600 ms is dropped and one at 6100 ms goes through. The
                // time is recorded only for accepted taps.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    break;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The fields are not trimmed, so a value of only spaces passes this check and is
                // sent as typed.
                if (et_email.getText().toString().equals("")) {
                    i.putExtra("content", "이메일 항목을 입력하여주세요.");
                    startActivity(i);
                } else if (et_password.getText().toString().equals("")) {
                    i.putExtra("content", "비밀번호 항목을 입력하여주세요.");
                    startActivity(i);
                } else {
                    new Post_Login().execute();
                }
                break;
        }
    }

    /**
     * 이메일과 비밀번호로 로그인. 200 이면 토큰("Token " + token)과 이름, 이메일, 프로필 이미지를 저장한다.
     */
    private class Post_Login extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled while the request runs and is re-enabled in onPostExecute,
            // which covers responses slower than the one-second guard.
            tv_login.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.LOGIN;
                // Both values are UTF-8 URL-encoded so characters such as "&", "=" or "+" in a
                // password do not split the form body, e.g. "a&b" is sent as "a%26b".
                String body = "email=" + URLEncoder.encode(et_email.getText().toString(), "UTF-8")
                        + "&password=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "로그인 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Login_Activity.this);

                // setDoOutput must be set before getOutputStream so the connection accepts a
                // request body.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                // On a network failure an IOException skips everything after this point, leaving
                // RESPONCE_CODE at 0 and msg null, so the error branch of onPostExecute runs.
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;
                // Non-200 bodies are read from getErrorStream so the server's error JSON and its
                // "msg" can be shown; getInputStream is the fallback when no error stream exists.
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

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    msg = jsonObject.optString("msg");
                    if (RESPONCE_CODE == 200) {
                        // The stored token already carries the "Token " prefix, so later requests
                        // pass it unchanged as the Authorization header, as MyPage_Activity does.
                        sharedPreferences.setToken("Token " + jsonObject.optString("token"));  //토큰 저장
                        sharedPreferences.setUserName(jsonObject.optString("username"));
                        sharedPreferences.setEmail(jsonObject.optString("email"));
                        sharedPreferences.setProfileImage(jsonObject.optString("profile_image"));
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

            tv_login.setEnabled(true);

            // Reads the field rather than result; both hold the same value because doInBackground
            // returns RESPONCE_CODE.
            if (RESPONCE_CODE == 200) {

                sharedPreferences.setisLogin(true);
                // AppStopService 는 "false" 일 때만 앱 종료시 로그인 정보를 지운다.
                sharedPreferences.setIsAutoLogin(cb_auto_login.isChecked() ? "true" : "false");

                // 푸시 토큰을 로그인한 회원에게 등록
                if (!sharedPreferences.getFCMToken().equals("")) {
                    // The push token is posted for the new login only when a non-empty one is
                    // stored; an empty value skips the request.
                    new FirebaseInstanceIdService.Post_Token(Login_Activity.this).execute();
                }

                // Literal-first equals handles a null type without an exception; an unmatched type
                // opens nothing, and only finish runs.
                if ("mypage".equals(type)) {
                    startActivity(new Intent(Login_Activity.this, MyPage_Activity.class));
                } else if ("profile".equals(type)) {
                    startActivity(new Intent(Login_Activity.this, Profile_Manage_Before_Activity.class));
                } else if ("qna".equals(type)) {
                    startActivity(new Intent(Login_Activity.this, Qna_List_Activity.class));
                }
                finish();

            } else {

                // msg is the server's "msg" field, "" when the body lacked it, or null if the
                // request failed before parsing.
                i.putExtra("content", msg);
                startActivity(i);

            }
        }
    }
}
