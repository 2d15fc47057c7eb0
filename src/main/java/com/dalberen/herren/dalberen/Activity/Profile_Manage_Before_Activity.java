/*
 * Shows the stored email and asks for the password again, then checks both by posting them to the
 * login endpoint before profile management opens. onCreate binds the back and OK views to onClick.
 * Each accepted OK tap starts a new Post_Password_Check. The task sends a URL-encoded form body
 * and keeps the status code, msg and token in its own fields. onPostExecute then opens the profile
 * screen and closes this one on 200, or opens the common alert on anything else.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 프로필 관리 전에 비밀번호를 다시 입력받아 로그인과 같은 확인을 거친 뒤 프로필 관리로 넘어간다.
 */
public class Profile_Manage_Before_Activity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    private RelativeLayout ll_back;
    private TextView tv_email;
    private EditText et_password;
    private TextView tv_ok;
    /**
     * Time of the last accepted OK tap, on the elapsedRealtime clock. The starting 0 lets the
     * first tap through, because time since boot is far past one second.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_manage_before);

        sharedPreferences = new SharedPreferences(this);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_email = (TextView) findViewById(R.id.tv_email);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        // The email shown here is read from shared preferences, and the task sends that same
        // stored value, not anything typed on this screen.
        tv_email.setText(sharedPreferences.getEmail());

        ll_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_ok:
                // Taps within one second of the last accepted tap are dropped. For example, a last
                // tap at 50000 ms and a new tap at 50600 ms give 600 < 1000, so the method returns
                // and a quick double tap sends only one request.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                new Post_Password_Check().execute();
                break;
        }
    }

    //ASYNCTASK 비밀번호 확인 (로그인과 같은 확인)
    private class Post_Password_Check extends AsyncTask<String, Void, Integer> {
        /**
         * The code stays 0 when an exception is thrown before a status is read, and onPostExecute
         * treats 0 as "no reply". msg and token start as "" so the later equals and putExtra calls
         * have a value even when no JSON was parsed.
         */
        int RESPONCE_CODE;
        String msg = "";
        String token = "";

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.LOGIN;
                // Both values are URL-encoded as UTF-8, so characters such as & or = in the
                // password are not taken as form separators.
                String body = "email=" + URLEncoder.encode(sharedPreferences.getEmail(), "UTF-8") +
                        "&password=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "비밀번호 확인 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                HttpHeader httpHeader = new HttpHeader();
                // Headers must be set before getOutputStream, because HttpURLConnection rejects
                // request properties once it is connected.
                httpHeader.getConnection(con, Profile_Manage_Before_Activity.this);
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                // Reading the status here completes the request; everything below depends on this
                // value.
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;
                // On a non-200 reply the body is read from the error stream, or from the input
                // stream when there is none, so the server's JSON message can still be read into
                // msg.
                if (RESPONCE_CODE == 200) {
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
                    // A body that is not JSON leaves msg and token as "". optString also gives ""
                    // for a missing key, so the status code alone still decides the outcome.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    msg = jsonObject.optString("msg");
                    token = jsonObject.optString("token");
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
            // Each exception is caught and logged only, so the caller receives whatever code was
            // read, or 0 if the failure came earlier.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if (RESPONCE_CODE == 200) {
                // 로그인과 같은 확인이라 새 토큰이 오면 그것으로 바꿔 둔다.
                if (!token.equals("")) {
                    sharedPreferences.setToken("Token " + token);
                }
                Intent intent = new Intent(Profile_Manage_Before_Activity.this, Profile_Manage_Activity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(Profile_Manage_Before_Activity.this, Common_Alert.class);
                // A code of 0 means no reply was read, so a fixed retry message is shown.
                // Otherwise the server's msg is shown, which may be "".
                intent.putExtra("content", RESPONCE_CODE == 0 ? "다시 시도해주세요." : msg);
                startActivity(intent);
            }
        }
    }
}
