/*
 * Lets the user submit a blog review URL for the item whose id came in the intent, and shows the
 * outcome in a Common_Alert activity. An empty field only shows a prompt asking for the URL.
 * Otherwise an AsyncTask posts a form body with the stored token as the Authorization header,
 * reads the whole reply and parses its JSON. The task's fields carry the server's is_success flag
 * and message over to onPostExecute. That method picks the alert text, opens the alert and closes
 * this dialog.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;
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

public class Blog_Dialog extends Activity implements View.OnClickListener{
    private EditText et_blog;
    private TextView tv_ok, tv_cancel;
    private SharedPreferences sharedPreferences;
    private String id;
    /**
     * One Intent to the alert activity is reused for every message; each use overwrites its
     * "content" extra before starting it.
     */
    private Intent i;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blog);

        sharedPreferences = new SharedPreferences(this);

        i = new Intent(this, Common_Alert.class);

        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_blog = findViewById(R.id.et_blog);

        // This id becomes the selection_id field of the POST body.
        id = getIntent().getStringExtra("id");

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_ok:
                // The check uses the raw text without trimming, so a field holding only spaces is
                // still submitted.
                if(et_blog.getText().toString().equals("")){
                    i.putExtra("content","블로그리뷰 URL을 입력해주세요.");
                    startActivity(i);
                } else {
                    // The task is created fresh on each tap, as an AsyncTask instance can run only
                    // once.
                    new Post_Posting().execute();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }

    private class Post_Posting extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 when the request fails before a status code is read, and that 0 is what
         * doInBackground returns.
         */
        int RESPONCE_CODE;
        String msg = "";
        /**
         * Stays null when no JSON was parsed; onPostExecute treats that the same as failure.
         */
        String is_success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.POSTING;
                // Only the URL is percent-encoded as UTF-8, so characters such as & or = in the
                // user's text cannot split the form into extra fields.
                String body = "selection_id=" + id + "&posting_url=" + URLEncoder.encode(et_blog.getText().toString(), "UTF-8");

                URL url = new URL(my_url);

                Log.i("DH", "포스팅 등록 url : " + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Blog_Dialog.this);
                // The output flag must be set before getOutputStream, which is what sends the
                // body.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                BufferedReader in;
                RESPONCE_CODE = con.getResponseCode();

                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                // A non-200 reply has its body on the error stream. When that stream is null, the
                // code falls back to the input stream so a reader always exists.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators, which leaves a single JSON object intact.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "포스팅 등록 결과 : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.getString("is_success");

                    // The server's message is read only on explicit failure; on success msg stays
                    // empty.
                    if(is_success.equals("false")){
                        msg = jsonObject.getString("msg");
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
            // The constant comes first because is_success is null after a network or JSON failure.
            // In that case the alert shows msg, or asks to try again when the server sent none.
            if("true".equals(is_success)){
                // Example: the reply {"is_success":"true"} gives the completion message. The reply
                // {"is_success":"false","msg":"…"} shows the server's text.
                i.putExtra("content", "포스팅 등록이 완료되었습니다.");
            } else {
                i.putExtra("content", msg.isEmpty() ? "다시 시도해주세요." : msg);
            }
            startActivity(i);
            // The dialog closes after the alert starts whatever the outcome, so the user must
            // reopen it to try again.
            finish();
            overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
        }
    }
}
