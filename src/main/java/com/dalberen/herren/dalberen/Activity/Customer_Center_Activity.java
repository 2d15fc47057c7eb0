/*
 * Customer centre screen that shows a preview of FAQ entries in an expandable list inside a scroll
 * view. It also offers entry points to the full FAQ, Q&A and notice screens, an external link and
 * a dial action. onCreate builds the empty faq_models list and its adapter, wires the views in
 * init, then starts Get_FAQ_Preview, which fetches the preview in the background, appends it on
 * the UI thread and resizes the list. The navigation taps share one lastClickTime guard. For a
 * logged-out user, the Q&A entry shows an alert whose result opens the login screen.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.FAQ_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.FAQ_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.CustomExpandableListView;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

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

public class Customer_Center_Activity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_faq, ll_qna, ll_notice;
    private CustomExpandableListView lv_faq;
    private FAQ_Adapter faq_adapter;
    private ArrayList<FAQ_Model> faq_models;
    private SharedPreferences sharedPreferences;
    private RelativeLayout ll_back;
    private ImageView iv_kakao;
    private TextView tv_num;
    private ScrollView scrollView;

    /**
     * Index of the group currently expanded, or -1 before any group has been expanded; the expand
     * listener uses it to collapse the previous group.
     */
    int lastExpandedPosition = -1;

    /**
     * Shared by the FAQ, Q&A and notice taps, so an accepted tap on any one of them blocks all
     * three for one second.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        sharedPreferences = new SharedPreferences(this);

        // The list is created before the adapter and before the task runs, so the adapter and
        // onPostExecute work on the same instance.
        faq_models = new ArrayList<>();
        faq_adapter = new FAQ_Adapter(this, faq_models);

        init();
        new Get_FAQ_Preview().execute();
    }

    private void init(){
        iv_kakao = (ImageView)findViewById(R.id.iv_kakao);
        lv_faq = (CustomExpandableListView)findViewById(R.id.lv_faq);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        tv_num = (TextView)findViewById(R.id.tv_num);
        ll_faq = (LinearLayout)findViewById(R.id.ll_faq);
        ll_qna = (LinearLayout)findViewById(R.id.ll_qna);
        ll_notice = (LinearLayout)findViewById(R.id.ll_notice);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        iv_kakao.setOnClickListener(this);
        tv_num.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_qna.setOnClickListener(this);
        ll_notice.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        lv_faq.setAdapter(faq_adapter);
        lv_faq.setExpanded(true);

        // Keep only one FAQ group expanded at a time
        lv_faq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses 2 and records 5;
                // expanding the recorded group again collapses nothing.
                if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
                    lv_faq.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_kakao:
                // Opens the link with whatever app handles ACTION_VIEW for that address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/_example"));
                startActivity(intent);
                break;
            case R.id.tv_num:
                // ACTION_DIAL only fills the number into the dialer, so the app needs no call
                // permission for it.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0200000000")));
                break;
            case R.id.ll_faq:
                // Example: taps 600 ms after the last accepted one are ignored, while a tap at
                // 1000 ms or later opens the screen; elapsedRealtime counts from boot, so the
                // first tap always passes.
                if((SystemClock.elapsedRealtime()-lastClickTime)>=1000) {
                    lastClickTime=SystemClock.elapsedRealtime();
                    startActivity(new Intent(Customer_Center_Activity.this, FAQ_Activity.class));
                }
                break;
            case R.id.ll_qna:
                if((SystemClock.elapsedRealtime()-lastClickTime)>=1000) {
                    lastClickTime=SystemClock.elapsedRealtime();
                    if(sharedPreferences.getisLogin()) {
                        startActivity(new Intent(Customer_Center_Activity.this, Qna_List_Activity.class));
                    }else{
                        // A logged-out user gets an alert instead, and request code 1000 links its
                        // result to the login redirect in onActivityResult.
                        Intent i = new Intent(this, Common_Alert.class);
                        i.putExtra("content", "로그인이 필요한 기능입니다.");
                        startActivityForResult(i, 1000);
                    }
                }
                break;
            case R.id.ll_notice:
                if((SystemClock.elapsedRealtime()-lastClickTime)>=1000) {
                    lastClickTime=SystemClock.elapsedRealtime();
                    startActivity(new Intent(Customer_Center_Activity.this, Notice_Activity.class));
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the request 1000 alert, whatever its result code, opens the login screen
        // with type qna.
        switch (requestCode){
            case 1000:
                Intent i = new Intent(this, Login_Activity.class);
                i.putExtra("type", "qna");
                startActivity(i);
                break;
        }
    }

    private class Get_FAQ_Preview extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<FAQ_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                // The preview is fetched with a plain GET and no login or push headers; the body
                // must be a top-level JSON array.
                String my_url = CValue.FAQ_PREVIEW;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "faq url : "+my_url);

                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Customer_Center_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // getInputStream throws IOException for an error status, so the code is recorded
                // only when the body is readable; after any failure it stays 0.
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST", "faq 결과 : "+response.toString());

                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String id = jsonObj.optString("id");
                        String faq_type = jsonObj.optString("faq_type");
                        String title = jsonObj.optString("title");
                        String content = jsonObj.optString("content");
                        String create_date = jsonObj.optString("create_date");

                        // Each entry's answer becomes the single element of its model's content
                        // list, while the title and other fields go to the constructor.
                        FAQ_Model faq_model = new FAQ_Model(id, faq_type, title, create_date);
                        faq_model.content.add(content);

                        rows.add(faq_model);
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
            // onPostExecute ignores this value; if the request failed, rows stays empty and no
            // entries are added.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            // Rows are appended rather than replacing the list, and the only start of this task is
            // in onCreate.
            faq_models.addAll(rows);
            faq_adapter.notifyDataSetChanged();
            // The resize runs after notifyDataSetChanged, so it sees the newly added rows.
            CValue.setExpandableListViewHeight(lv_faq, -1);
        }
    }
}
