/*
 * Second sign-up step, where the user must register at least one social channel before moving on
 * to Join_Activity_3. The blog and youtube buttons set social_channel and username and then run
 * Post_Channel, while a launch with an ACTION_VIEW intent carrying a uid query parameter runs
 * Post_Insta_Channel. Each task posts to a CHANNEL endpoint with the stored token, and on HTTP 200
 * sets channel_ok to "ok" and colours tv_ok. The ok button checks channel_ok before it continues.
 * Both tasks reuse the one Common_Alert intent i to show either their success text or the server's
 * msg.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Join_Activity_2 extends BaseActivity implements View.OnClickListener {
    private TextView tv_ok, tv_insta, tv_blog;
    private RelativeLayout ll_back;
    private LinearLayout ll_insta;
    private EditText et_youtube, et_blog, et_insta;

    /**
     * Stays empty until a registration task receives HTTP 200; tv_ok only tests whether it is
     * empty.
     */
    private String channel_ok = "";
    /**
     * social_channel and username are set in onClick just before Post_Channel starts and are read
     * on its background thread; uid comes from the launch intent's data.
     */
    private String social_channel, username, uid;

    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; 0 means the first tap always
     * passes.
     */
    private long lastClickTime = 0;

    private SharedPreferences sharedPreferences;
    /**
     * One alert intent shared by every message; each putExtra("content", ...) overwrites the
     * previous text before startActivity.
     */
    private Intent i;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_2);

        sharedPreferences = new SharedPreferences(this);
        i = new Intent(this, Common_Alert.class);

        init();

        Intent intent = getIntent();
        String action = intent.getAction();

        // On this path the blog field is refilled from the value Post_Channel saves on success,
        // and then the uid is registered.
        if(Intent.ACTION_VIEW.equals(action)) {
            et_blog.setText(sharedPreferences.getBlog());

            Uri uri = intent.getData();
            // getQueryParameter returns null when uid is absent; Post_Insta_Channel passes uid
            // through String.valueOf before encoding it.
            uid = uri.getQueryParameter("uid");
            Log.e("TEST", "인스타그램 UID : " + uid);

            new Post_Insta_Channel().execute();
        }
    }

    private void init() {
        tv_insta = (TextView) findViewById(R.id.tv_insta);
        tv_blog = (TextView) findViewById(R.id.tv_blog);
        et_youtube = (EditText) findViewById(R.id.et_youtube);
        et_blog = (EditText) findViewById(R.id.et_blog);
        et_insta = (EditText) findViewById(R.id.et_insta);
        ll_insta = (LinearLayout) findViewById(R.id.ll_insta);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        ll_insta.setOnClickListener(this);
        tv_blog.setOnClickListener(this);
        findViewById(R.id.tv_youtube).setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores every tap, back included, that comes within 1000 ms of the last accepted one;
        // for example, with an accepted tap at 5000, a tap at 5600 is dropped and one at 6100
        // passes. Only accepted taps update lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_insta:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dalberen.com/member/social/instagram/?_m=m"));
                startActivity(intent);
                break;
            case R.id.tv_blog:
                if(et_blog.getText().toString().equals("")) {
                    Toast.makeText(this, "채널을 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // Input shorter than 7 characters is rejected as not being a full address; a
                    // 6-character entry gets the toast and sends nothing.
                    if(et_blog.getText().toString().length() < 7) {
                        Toast.makeText(this, "블로그 전체 URL을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        social_channel = "N";
                        if(et_blog.getText().toString().contains("http")){
                            username = et_blog.getText().toString();
                        } else {
                            username = "https://" + et_blog.getText().toString();
                        }
                        new Post_Channel().execute();
                    }
                }
                break;
            case R.id.tv_youtube:
                if(et_youtube.getText().toString().equals("")) {
                    Toast.makeText(this, "채널을 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    social_channel = "Y";
                    username = et_youtube.getText().toString();
                    new Post_Channel().execute();
                }
                break;
            case R.id.tv_ok:
                // Moving on is blocked until some registration has succeeded; otherwise the shared
                // alert asks for a channel.
                if(channel_ok.equals("")) {
                    i.putExtra("content", "채널등록을 해주세요.");
                    startActivity(i);
                } else {
                    startActivity(new Intent(Join_Activity_2.this, Join_Activity_3.class));
                    // Finishing removes this step from the back stack, so back from
                    // Join_Activity_3 does not return here.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts social_channel and username as a form body to CValue.CHANNEL + "create/". It keeps the
     * response code and any server msg in fields that onPostExecute reads on the UI thread.
     */
    private class Post_Channel extends AsyncTask<String, Void, Integer> {

        /**
         * Keeps its default 0 if an exception is thrown before getResponseCode, so onPostExecute
         * then takes the failure branch.
         */
        int RESPONCE_CODE;
        String msg, is_success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CHANNEL + "create/";
                // Only username is URL-encoded; social_channel is always the single letter set in
                // onClick.
                String body = "social_channel=" + social_channel + "&username=" + URLEncoder.encode(username, "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "channel url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection(); // 내 URL 접속
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_2.this);

                // HttpURLConnection requires doOutput to be set before getOutputStream; without
                // it, writing the body throws ProtocolException.
                con.setDoOutput(true); // Post 파라메터가 있으므로 필요

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);

                wr.flush();
                wr.close();
                // Reading the response code is what completes the request after the body stream
                // has been closed.
                RESPONCE_CODE = con.getResponseCode(); // 정상일 때 응답코드 : 200
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // Non-200 bodies are read from the error stream, falling back to the input stream
                // when getErrorStream returns null.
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

                Log.i("DH", "channel 결과 : " + response.toString());

                try {
                    // If the body is not JSON, the exception is caught and msg keeps its previous
                    // value, null on a fresh task.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // On 200 nothing is taken from the body; only the status code decides the
                    // outcome.
                    if(RESPONCE_CODE == 200){
                        //success
                    } else {
                        msg = jsonObject.optString("msg");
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

            // onPostExecute reads the RESPONCE_CODE field rather than this returned value; both
            // hold the same number.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On success, the current blog field text is saved whichever channel was registered;
            // that saved value is what the ACTION_VIEW path restores.
            if (RESPONCE_CODE == 200) {
                i.putExtra("content", "채널 등록이 완료되었습니다.");
                sharedPreferences.setBlog(et_blog.getText().toString());
                channel_ok = "ok";
                tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
            } else {
                i.putExtra("content", msg);
            }
            startActivity(i);
        }
    }

    private class Post_Insta_Channel extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        String insta_username, msg, is_success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CHANNEL + "create/instagram/";
                // String.valueOf turns a null uid into the text "null", so encode never receives
                // null.
                String body = "social_channel=I&uid=" + URLEncoder.encode(String.valueOf(uid), "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "insta channel url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection(); // 내 URL 접속
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Join_Activity_2.this);
                con.setDoOutput(true); // Post 파라메터가 있으므로 필요

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);

                wr.flush();
                wr.close();
                RESPONCE_CODE = con.getResponseCode(); // 정상일 때 응답코드 : 200
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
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

                Log.i("DH", "insta channel 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if(RESPONCE_CODE == 200){
                        // optString returns an empty string when "username" is missing, so
                        // et_insta is cleared rather than left as it was.
                        insta_username = jsonObject.optString("username");
                    } else {
                        msg = jsonObject.optString("msg");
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
            // Apart from showing the returned username, success here saves nothing to
            // SharedPreferences, unlike Post_Channel.
            if (RESPONCE_CODE == 200) {
                i.putExtra("content", "채널 등록이 완료되었습니다.");
                tv_ok.setBackgroundColor(getResources().getColor(R.color.main));
                channel_ok = "ok";
                et_insta.setText(insta_username);
            } else {
                i.putExtra("content", msg);
            }
            startActivity(i);
        }
    }

}
