/*
 * Takes an Instagram post link typed by the user, takes out the post code and sends it to the
 * posting endpoint. onCreateView reads "id" from the host activity's intent and connects the
 * confirm button. onClick checks the text and stores the code in insta_string, then starts
 * Post_Posting. That task posts the code with the stored token, reports the result through a
 * Common_Alert activity and finishes the host activity.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Posting_Url_Fragment extends Fragment implements View.OnClickListener {

    private TextView tv_ok;
    private String id;
    private EditText et_url;
    /**
     * One Intent is reused for every alert; each use overwrites its "content" extra.
     */
    private Intent i;
    private FrameLayout loading;

    private SharedPreferences sharedPreferences;

    /**
     * Written by onClick just before Post_Posting starts and read by its doInBackground.
     */
    private String insta_string ="";
    private AVLoadingIndicatorView avi;

    /**
     * Holds the elapsedRealtime of the last accepted tap; taps within 1000 ms of it are ignored.
     */
    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posting_url, container, false);
        sharedPreferences = new SharedPreferences(getActivity());
        id = getActivity().getIntent().getStringExtra("id");
        i = new Intent(getActivity(), Common_Alert.class);
        init(view);
        return view;
    }

    public void init(View v) {
        tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        et_url = (EditText) v.findViewById(R.id.et_url);
        avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        loading = (FrameLayout) v.findViewById(R.id.loading);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    Log.e("TEST", "et_url.getText().toString()" + et_url.getText().toString());
                    // The prefix may appear anywhere in the text, not only at its start.
                    if (et_url.getText().toString().contains("https://www.instagram.com/p/")) {
                        // the post code is the fifth path segment
                        String[] insta = et_url.getText().toString().split("/");
                        if (insta.length > 4) {
                            Log.e("TEST" , "insta[4]: " + insta[4]);
                            insta_string = insta[4];
                            new Post_Posting().execute();
                        } else {
                            i.putExtra("content", "잘못된 형식의 URL입니다.");
                            startActivity(i);
                        }
                    } else {
                        i.putExtra("content", "잘못된 형식의 URL입니다.");
                        startActivity(i);
                    }
                }
                break;
        }
    }

    /**
     * Posts the single code, showing a loading overlay for the length of the request.
     */
    public class Post_Posting extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        int RESPONCE_CODE;
        /**
         * Stays null if the request or the parsing fails; onPostExecute tests it with
         * "true".equals, which also handles null.
         */
        String is_success;
        String msg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            avi.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.POSTING;
                // With id "7" and code "ABC", the body is "selection_id=7&posting_url=ABC".
                String body = "selection_id=" + id + "&posting_url=" + insta_string;
                URL url = new URL(my_url);
                Log.e("DH", "포스팅 등록 url: " + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                //add request header
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                // Must be set before getOutputStream so the request can carry a body.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // A reply other than 200 is read from the error stream when there is one, so the
                // server's error message can still be parsed.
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
                Log.e("DH", "포스팅 등록 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.optString("is_success");

                    // msg is filled only when is_success is exactly "false".
                    if (is_success.equals("false")) {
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

            // onPostExecute does not read its argument, so no status is passed on.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // Any result other than "true" shows msg, or asks to try again when the server sent no
            // message (no network, a reply without a body). The activity finishes in both cases.
            if ("true".equals(is_success)) {
                i.putExtra("content", "포스팅 등록이 완료되었습니다.");
            } else {
                i.putExtra("content", msg.isEmpty() ? "다시 시도해주세요." : msg);
            }
            loading.setVisibility(View.GONE);
            avi.hide();
            startActivity(i);
            // Closes the host activity after the alert is launched, whatever the outcome.
            getActivity().finish();
        }
    }
}
