/*
 * Shows notices in an expandable list, loading them one page at a time from CValue.NOTICE.
 * onCreate builds the adapter around notice_models and starts Get_Notice for page 1. Each tap on
 * the footer's more button increases page and starts another task. The task downloads and parses a
 * page on a background thread into its own rows list, and onPostExecute appends those rows to
 * notice_models and refreshes the adapter on the UI thread. Group clicks are handled here, so at
 * most one notice is open at a time.
 */
package com.dalberen.herren.dalberen.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Notice_Adapter;
import com.dalberen.herren.dalberen.Model.Notice_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;

import java.io.BufferedReader;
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

public class Notice_Activity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView lv_notice;
    private RelativeLayout ll_back;
    int lastExpandedPosition = -1;
    private ArrayList<Notice_Model> notice_models;
    private Notice_Adapter notice_adapter;
    private TextView tv_more;
    /**
     * True from a Get_Notice task's onPreExecute until its onPostExecute, that is, while a page is
     * loading.
     */
    private boolean isClick = false;
    /**
     * Page number sent as the page query parameter. The first load uses 1, so the first tap on
     * more asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        notice_models = new ArrayList<Notice_Model>();
        // The adapter wraps this same list. The task appends each page's rows to it in
        // onPostExecute, where the adapter is told about them.
        notice_adapter = new Notice_Adapter(Notice_Activity.this, notice_models);
        init();
        new Get_Notice().execute();
    }

    private void init() {
        // The footer holding tv_more is inflated without a parent and added below the list, so the
        // more button comes after the last notice.
        View footerView = getLayoutInflater().inflate(
                R.layout.footer_more, null, false);
        lv_notice = (ExpandableListView) findViewById(R.id.lv_notice);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_more = (TextView) footerView.findViewById(R.id.tv_more);
        lv_notice.setAdapter(notice_adapter);

        ll_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        lv_notice.setOnGroupClickListener(setOnGroupClickEvent);
        lv_notice.addFooterView(footerView);


    }


    private ExpandableListView.OnGroupClickListener setOnGroupClickEvent = new ExpandableListView.OnGroupClickListener() {
        // Group clicked last. It starts at 0, and collapsing a group that is not open has no
        // effect, so the very first click behaves like any other.
        int lastClickedPosition = 0;

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // The new state is worked out before anything is collapsed. With group 2 open,
            // clicking 2 gives false, so 2 collapses and stays closed. Clicking 5 instead gives
            // true, so 2 collapses and 5 opens.
            Boolean isExpand = (!lv_notice.isGroupExpanded(groupPosition));
            //if any group is expanded then collapse it.
            lv_notice.collapseGroup(lastClickedPosition);
            if (isExpand) {
                lv_notice.expandGroup(groupPosition);
            }
            lastClickedPosition = groupPosition;
            // Returning true consumes the click, so the list's own toggle does not undo the
            // collapse or expand done above.
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //네비게이션 뒤로가기
            case R.id.ll_back:
                finish();
                break;
            //더보기
            case R.id.tv_more:
                // The button stays disabled until onPostExecute enables it again, so a second tap
                // cannot start another request for the next page while one is loading.
                tv_more.setEnabled(false);
                page++;
                new Get_Notice().execute();
                break;
        }
    }


    private class Get_Notice extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Notice_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isClick = true;
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url;

                // page is read here on the background thread. The click handler has already
                // increased it on the UI thread before calling execute.
                String my_url = CValue.NOTICE + "?page=" + page;

                url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "공지사항 url : " + my_url);
                con.setRequestMethod("GET");
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Notice_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                // The response code is read after getInputStream. For an error status,
                // HttpURLConnection throws IOException there, so control goes to the catch below,
                // RESPONCE_CODE stays 0 and rows stays empty.
                RESPONCE_CODE = con.getResponseCode();
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "공지사항 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Expects an object whose results array holds one notice per element.
                    // optString gives an empty string for a missing field.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String id = jsonObj.optString("id");
                        String title = jsonObj.optString("title");
                        String content = jsonObj.optString("content");
                        String create_date = jsonObj.optString("create_date");


                        Notice_Model notice_model = new Notice_Model(id, title, create_date);
                        // The body text is not a constructor argument; it is added to the model's
                        // content list.
                        notice_model.content.add(content);
                        rows.add(notice_model);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } catch (MalformedURLException e2) {
                e2.printStackTrace();
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            // onPostExecute does not use the returned code; it only uses rows.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            tv_more.setEnabled(true);
            // After a failed request rows is empty. Nothing is appended, but the button is still
            // enabled again and isClick is cleared.
            notice_models.addAll(rows);
            notice_adapter.notifyDataSetChanged();
            isClick = false;
        }

    }
}
