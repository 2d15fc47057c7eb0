/*
 * Lets a user look up a forgotten id or have a temporary password sent, switching between the two
 * modes with a pair of tabs. The type field holds the mode, "email" for id lookup or "pwd" for
 * password. It decides which fields are shown and which endpoint Post_id_pw calls. The OK button
 * is debounced and checks name, an 11-character phone number and, in password mode, the id,
 * showing Common_Alert with a message for the first failing field; otherwise it posts the form in
 * the background. If the JSON reply carries a success flag, the form is replaced by a guide panel
 * whose text depends on the mode; a missing or "false" flag shows a no-match alert.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;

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

public class Find_Account_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_find_id, ll_find_pw;
    private TextView tv_find_id, tv_find_pw;
    private View view_find_id, view_find_pw;
    private RelativeLayout ll_back;
    private EditText et_name, et_id, et_phonenum;
    private TextView tv_ok, tv_ment;
    private View view_id;
    /**
     * Mode key, "email" or "pwd"; Post_id_pw also uses it as the path segment appended to
     * CValue.FIND.
     */
    private String type;
    private LinearLayout ll_main, ll_guide;
    private TextView tv_text1, tv_text2, tv_login, tv_main;
    /**
     * One alert intent is reused for every validation message; each putExtra overwrites the
     * previous content before startActivity.
     */
    Intent i;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_account);

        i = new Intent(Find_Account_Activity.this, Common_Alert.class);

        init();
        type = "email";
    }

    private void init() {

        ll_find_id = (LinearLayout) findViewById(R.id.ll_find_id);
        ll_find_pw = (LinearLayout) findViewById(R.id.ll_find_pw);
        ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_find_id = (TextView) findViewById(R.id.tv_find_id);
        tv_find_pw = (TextView) findViewById(R.id.tv_find_pw);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_main = (TextView) findViewById(R.id.tv_main);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        view_find_id = (View) findViewById(R.id.view_find_id);
        view_find_pw = (View) findViewById(R.id.view_find_pw);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id = (EditText) findViewById(R.id.et_id);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ment = (TextView) findViewById(R.id.tv_ment);
        view_id = (View) findViewById(R.id.view_id);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);


        ll_find_id.setOnClickListener(this);
        ll_find_pw.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_main.setOnClickListener(this);


        // This starting state matches the ll_find_id branch of onClick, so the screen opens in id
        // lookup mode with the id field and its divider hidden.
        tv_ment.setText("가입하신 정보를 입력하시면\n아이디를 안내받으실 수 있습니다.");
        tv_find_id.setTextColor(getResources().getColor(R.color.dark_grey_87));
        tv_find_pw.setTextColor(getResources().getColor(R.color.cool_gray));
        view_find_id.setVisibility(View.VISIBLE);
        view_find_pw.setVisibility(View.GONE);
        et_id.setVisibility(View.GONE);
        view_id.setVisibility(View.GONE);
        type = "email";
    }


    /**
     * Message 0 is removed from this handler before leaving through the back button or the back
     * key.
     */
    Handler delayHandler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back :
                delayHandler.removeMessages(0);
                finish();
                break;

            case R.id.tv_login :
                finish();
                break;

            case R.id.tv_main :
                finish();
                // Also closes the login screen through the static login_activity reference that
                // Login_Activity holds, so both screens leave the back stack.
                Login_Activity.login_activity.finish();
                break;

            case R.id.ll_find_id :
                tv_ment.setText("가입하신 정보를 입력하시면\n아이디를 안내받으실 수 있습니다.");
                tv_find_id.setTextColor(getResources().getColor(R.color.dark_grey_87));
                tv_find_pw.setTextColor(getResources().getColor(R.color.cool_gray));
                view_find_id.setVisibility(View.VISIBLE);
                view_find_pw.setVisibility(View.GONE);
                et_id.setVisibility(View.GONE);
                view_id.setVisibility(View.GONE);
                type = "email";
                break;

            case R.id.ll_find_pw :
                tv_ment.setText("가입하신 정보를 입력하시면\n임시 비밀번호를 안내받으실 수 있습니다.");
                tv_find_id.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_find_pw.setTextColor(getResources().getColor(R.color.dark_grey_87));
                view_find_id.setVisibility(View.GONE);
                view_find_pw.setVisibility(View.VISIBLE);
                et_id.setVisibility(View.VISIBLE);
                view_id.setVisibility(View.VISIBLE);
                type = "pwd";
                break;

            case R.id.tv_ok :
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastClickTime >= 2000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    if(type.equals("email")){
                        if(et_name.getText().toString().equals("")){
                            i.putExtra("content", "실명 항목란을 입력해주세요.");
                            startActivity(i);
                        }else if(et_phonenum.getText().toString().equals("")||et_phonenum.getText().toString().length()!=11){
                            i.putExtra("content", "휴대폰 번호 11자리를 정확히 입력해주세요.");
                            startActivity(i);
                        }else{
                            new Post_id_pw(type).execute();
                        }
                    }else if(type.equals("pwd")){
                        if(et_name.getText().toString().equals("")){
                            i.putExtra("content", "실명 항목란을 입력해주세요.");
                            startActivity(i);
                        }else if(et_phonenum.getText().toString().equals("")||et_phonenum.getText().toString().length()!=11){
                            i.putExtra("content", "휴대폰 번호 11자리를 정확히 입력해주세요.");
                            startActivity(i);
                        }else if(et_id.getText().toString().equals("")){
                                i.putExtra("content", "아이디 항목란을 입력해주세요.");
                                startActivity(i);
                        }
                        else{
                            new Post_id_pw(type).execute();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Time of the last OK tap that passed the two-second gate, taken from
     * SystemClock.elapsedRealtime so wall-clock changes do not affect it.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        delayHandler.removeMessages(0);
        super.onBackPressed();
    }

    /**
     * Posts the form for the mode it was created with and stores the reply's is_success and msg;
     * the Integer result is the HTTP status, which onPostExecute does not read.
     */
    private class Post_id_pw extends AsyncTask<String, Void, Integer> {
        private String msg, is_success;
        int RESPONCE_CODE ;
        /**
         * Hides the activity's type so the task keeps the mode it started with even if the user
         * switches tabs while it runs.
         */
        private String type;

        public Post_id_pw(String type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... urls) {
            String my_url, body;
            try {
                my_url = CValue.FIND + type + "/";
                if(type.equals("pwd")) {
                    // The phone parts are sent unencoded, so 01012345678 gives phone_header=010
                    // and phone_body=12345678; substring(0, 3) needs at least 3 characters, which
                    // the 11-character check in onClick ensures.
                    body = "email=" + URLEncoder.encode(et_id.getText().toString(), "UTF-8")
                            + "&username=" + URLEncoder.encode(et_name.getText().toString(), "UTF-8")
                            + "&phone_header=" + et_phonenum.getText().toString().substring(0, 3)
                            + "&phone_body=" + et_phonenum.getText().toString().substring(3, et_phonenum.length());
                }
                else {
                    // Id mode leaves out email and sends only the name and the two phone parts.
                    body = "username=" + URLEncoder.encode(et_name.getText().toString(), "UTF-8")
                            + "&phone_header=" + et_phonenum.getText().toString().substring(0, 3)
                            + "&phone_body=" + et_phonenum.getText().toString().substring(3, et_phonenum.length());
                }

                URL url = new URL(my_url);
                Log.i("DH","qna url : "+my_url.toString()+body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                HttpHeader httpHeader = new HttpHeader();
                // Headers are set before getOutputStream, which opens the connection and fixes the
                // request properties.
                httpHeader.getConnection(con, Find_Account_Activity.this);

                con.setRequestMethod("POST");
                con.setDoOutput(true);

                // writeBytes keeps only the low byte of each char, so the body must be ASCII;
                // URLEncoder output is ASCII.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST","RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // For statuses other than 200 the body is read from the error stream so the
                // server's JSON is still parsed; the input stream is used only when no error
                // stream exists.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(
                            new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH","id,pw 찾기 결과 : "+response.toString());

                try {
                        // optString returns an empty string for a missing key, so is_success stays
                        // null only when parsing failed or an exception came first.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        is_success = jsonObject.optString("is_success").toString();
                        msg = jsonObject.optString("msg").toString();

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
            // Null means no reply was parsed; only the exact string "false" counts as a refusal,
            // and any other value shows the guide panel.
            if(is_success == null || is_success.equals("false")){
                Intent i = new Intent(Find_Account_Activity.this, Common_Alert.class);
                i.putExtra("content", "입력하신 정보로 일치하는 회원 정보가 없습니다. 가입하신 이름과 휴대폰 번호를 확인하여 주시기바랍니다.");
                startActivity(i);
            }else{
                ll_main.setVisibility(View.GONE);
                tv_ok.setVisibility(View.GONE);
                ll_guide.setVisibility(View.VISIBLE);
                // Id mode keeps the guide panel's current texts; only password mode replaces them.
                if(!"email".equals(type)){
                    tv_text1.setText("비밀번호 안내");
                    tv_text2.setText("임시 비밀번호 발송이 완료 되었습니다.\n로그인 후 비밀번호를 변경해주세요.");

                }
            }
        }
    }
}
