/*
 * Lets the user pick up to a given number of feed posts from a grid and sends their URLs to the
 * posting endpoint. onCreateView reads "id" and "max" from the host activity's intent, builds the
 * model list and the adapter that shows it, and starts Get_Insta_Feed. That task downloads the
 * feed in the background and adds the rows to the list on the UI thread. Grid taps switch each
 * model's is_click string between "true" and "false". The confirm button builds a form body from
 * the clicked URLs and runs Post_Posting, which posts them, reports the result through a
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Insta_Feed_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Insta_Feed_Model;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection is kept in each Insta_Feed_Model's is_click string, not in a separate set, so
 * insta_feed_models is both the grid's data and what the click handlers read.
 */
public class Posting_Select_Fragment extends Fragment implements View.OnClickListener {

    private TextView tv_ok;
    /**
     * One Intent is reused for every alert; each use overwrites its "content" extra before
     * startActivity.
     */
    private Intent i;
    private GridView gridview;

    /**
     * Sent as selection_id in the posting body; read from the host activity's "id" extra.
     */
    private String id;
    // maximum number of posts that can be selected
    private String limit;
    private FrameLayout loading;

    private SharedPreferences sharedPreferences;

    private ArrayList<Insta_Feed_Model> insta_feed_models;
    private Insta_Feed_Adapter insta_feed_adapter;
    /**
     * Each URL is stored wrapped in single quotes; only the size of this list is read here, to
     * detect an empty selection.
     */
    private ArrayList<String> select_insta;
    /**
     * Grows by "&posting_url=<url>" for each selected post and is appended after selection_id in
     * Post_Posting's body; for example, picks a and b give "&posting_url=a&posting_url=b".
     */
    private String select_insta_string = "";

    private AVLoadingIndicatorView avi;
    /**
     * Holds the elapsedRealtime of the last accepted confirm tap; a tap within 1000 ms of it is
     * ignored.
     */
    private long lastClickTime = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posting_select, container, false);
        sharedPreferences = new SharedPreferences(getActivity());
        insta_feed_models = new ArrayList<>();
        // The adapter gets this same list object, so adding rows and calling notifyDataSetChanged
        // is enough to refresh the grid.
        insta_feed_adapter = new Insta_Feed_Adapter(insta_feed_models, getActivity());
        select_insta = new ArrayList<>();
        i = new Intent(getActivity(), Common_Alert.class);
        id = getActivity().getIntent().getStringExtra("id");
        limit = getActivity().getIntent().getStringExtra("max");
        init(view);
        // The fetch starts after init, so the grid already has its adapter when the rows arrive.
        new Get_Insta_Feed().execute();
        return view;
    }

    private void init(View v) {
        tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        gridview = (GridView) v.findViewById(R.id.gridview);
        avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        loading = (FrameLayout) v.findViewById(R.id.loading);
        gridview.setAdapter(insta_feed_adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TEST", "포지션 : " + position);
                // Counts the posts already selected by scanning the whole list on every tap.
                int a = 0;
                for(int i=0;i<insta_feed_models.size(); i++) {
                    if (insta_feed_models.get(i).getIs_click().equals("true")) {
                        a++;
                    }
                }

                // toggle selection, but only select while under the limit
                if (insta_feed_models.get(position).getIs_click().equals("true")) {
                    insta_feed_models.get(position).setIs_click("false");
                } else {
                    // Deselecting always works, but a new selection needs room: with limit "3" and
                    // three selected, a is 3, so a fourth tap changes nothing.
                    if (a < Integer.parseInt(limit)) {
                        insta_feed_models.get(position).setIs_click("true");
                    }
                }

                // Makes the grid redraw the tapped cell with its new is_click state.
                insta_feed_adapter.notifyDataSetChanged();
            }
        });
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                } else {
                    lastClickTime = SystemClock.elapsedRealtime();
                    for(int i=0; i< insta_feed_models.size(); i++) {
                        if (insta_feed_models.get(i).getIs_click().equals("true")) {
                            select_insta.add("\'" + insta_feed_models.get(i).getUrl() + "\'");
                            select_insta_string = select_insta_string + "&posting_url=" + insta_feed_models.get(i).getUrl();
                        }
                    }

                    // With nothing selected, the alert is shown and no request is made.
                    if (select_insta.size() == 0) {
                        i.putExtra("content", "포스팅을 선택해주세요.");
                        startActivity(i);
                    } else {
                        new Post_Posting().execute();
                    }
                }
                break;
        }
    }

    /**
     * Loads the user's feed with a GET request that carries the stored token, and turns each
     * post_list entry into a model with id, url and thumbnail_src.
     */
    private class Get_Insta_Feed extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Stays 0 when the request fails before a status is read; the returned code is not used by
         * onPostExecute.
         */
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Insta_Feed_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... param) {
            try {
                String my_url = CValue.INSTAGRAM_FEED;
                URL obj = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                Log.e("TEST", "인스타그램 url : " + my_url);

                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                //add request header
                HttpHeader httpHeader = new HttpHeader();
                // Runs before any stream is opened, because HttpURLConnection rejects request
                // properties once it is connected.
                httpHeader.getConnection(con, context);

                // For an HTTP error status, getInputStream throws an IOException, so the catch
                // below is reached and no rows are added.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "인스타그램 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // optString gives "" when the key is missing, so a reply without is_success
                    // adds no rows.
                    String is_success = jsonObject.optString("is_success");

                    if (is_success.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("post_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // Each field falls back to "" when an entry does not have it.
                            String id = jsonObj.optString("id");
                            String insta_url = jsonObj.optString("url");
                            String thumbnail_src = jsonObj.optString("thumbnail_src");
                            Insta_Feed_Model insta_feed_model = new Insta_Feed_Model(id, insta_url, thumbnail_src);
                            rows.add(insta_feed_model);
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

            // The background rows are added here, on the UI thread, in one step followed by a
            // single refresh.
            insta_feed_models.addAll(rows);
            insta_feed_adapter.notifyDataSetChanged();
        }
    }


    /**
     * Sends the selected URLs, showing a loading overlay for the length of the request, then shows
     * the server's result and closes the screen.
     */
    private class Post_Posting extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Stays null when the request or the JSON parsing fails; onPostExecute tests it with
         * "true".equals, which also handles null.
         */
        String is_success;
        String msg = "";
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay is shown on the UI thread before doInBackground starts.
            loading.setVisibility(View.VISIBLE);
            avi.show();
        }

        @Override
        protected Integer doInBackground(String... param) {
            try {
                String my_url = CValue.POSTING;
                // With id "7" and one picked URL u, the body is "selection_id=7&posting_url=u".
                String body = "selection_id=" + id + select_insta_string;
                URL obj = new URL(my_url);
                Log.e("DH", "포스팅 등록 url : " + body);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                //add request header
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                // Must be set before getOutputStream so the connection can send a request body.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                // writeBytes writes only the low byte of each char.
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                // Reading the status sends the request and waits for the reply.
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);
                BufferedReader in;
                // A reply other than 200 is read from the error stream, so the server's JSON error
                // message can still be parsed.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) { //정상 호출
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {  // 에러 발생
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "포스팅 등록 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // msg is read only when is_success is exactly "false"; any other value leaves
                    // it empty.
                    is_success = jsonObject.optString("is_success");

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

            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // Any result other than "true" shows msg, or asks to try again when the server sent no
            // message (no network, a reply without a body).
            if ("true".equals(is_success)) {
                i.putExtra("content", "포스팅 등록이 완료되었습니다.");
            } else {
                i.putExtra("content", msg.isEmpty() ? "다시 시도해주세요." : msg);
            }
            loading.setVisibility(View.GONE);
            avi.hide();
            startActivity(i);
            // The host activity is finished after the alert is launched, whatever the outcome.
            getActivity().finish();
        }
    }
}
