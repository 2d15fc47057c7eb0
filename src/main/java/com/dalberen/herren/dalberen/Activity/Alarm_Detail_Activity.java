/*
 * Shows one alarm message in full: its title, body, a display date, and a horizontal row of the
 * campaigns attached to it. onCreate takes the alarm id from the launching intent, wires the list
 * to an adapter over alarm_detail_models, and starts Get_Alarm_List. The task requests
 * CValue.ALARM_LIST plus detail/?alarm_id= and the id, parses the message fields and the campaigns
 * array in the background, and hands them to the views in onPostExecute. Tapping a campaign opens
 * Detail_Experience_Activity for section "I" or Detail_Press_Activity for section "A", passing the
 * campaign id.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Alarm_Detail_Adapter;
import com.dalberen.herren.dalberen.Model.Alarm_Detail_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HorizontalListView;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alarm_Detail_Activity extends BaseActivity {

    private RelativeLayout ll_back;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_date;

    private HorizontalListView horizontalListView;
    /**
     * Backs the adapter; it is only changed on the UI thread in onPostExecute, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Alarm_Detail_Model> alarm_detail_models;
    private Alarm_Detail_Adapter alarm_detail_adapter;
    private String id;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);

        sharedPreferences = new SharedPreferences(this);
        alarm_detail_models = new ArrayList<>();
        alarm_detail_adapter = new Alarm_Detail_Adapter(alarm_detail_models,this);
        // A missing extra gives null, which string concatenation puts into the URL as the text
        // "null".
        id = getIntent().getStringExtra("id");

        init();

        new Get_Alarm_List().execute();
    }

    private void init(){
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_date = findViewById(R.id.tv_date);
        horizontalListView = findViewById(R.id.horizontalListView);
        // The adapter is attached while the list is still empty; it fills once the fetch
        // completes.
        horizontalListView.setAdapter(alarm_detail_adapter);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Campaigns in any section other than "I" or "A" open nothing when tapped.
                if(alarm_detail_models.get(position).getCampaign_section().equals("I")){
                    Intent i = new Intent(Alarm_Detail_Activity.this, Detail_Experience_Activity.class);
                    i.putExtra("id",alarm_detail_models.get(position).getId());
                    startActivity(i);
                }else if(alarm_detail_models.get(position).getCampaign_section().equals("A")) {
                    Intent i = new Intent(Alarm_Detail_Activity.this, Detail_Press_Activity.class);
                    i.putExtra("id", alarm_detail_models.get(position).getId());
                    startActivity(i);
                }
            }
        });
    }

    private class Get_Alarm_List extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 when an exception is thrown before the response code is read.
         */
        int RESPONCE_CODE;
        String is_success, m_title, m_wrap, m_body, create_date;
        String is_new_message = "false";
        /**
         * Stays empty if create_date cannot be parsed, leaving the date view blank.
         */
        String current_date="";
        String msg;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Alarm_Detail_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // With an id of 15 the request goes to ALARM_LIST followed by detail/?alarm_id=15.
                String my_url = CValue.ALARM_LIST+"detail/?alarm_id="+id;
                URL url = new URL(my_url);

                Log.i("DH","알람상세 url : "+my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                if(sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }
                if(!sharedPreferences.getFCMToken().equals("")) {
                    con.setRequestProperty("push-token", sharedPreferences.getFCMToken());
                }
                // Http 헤더 정보 설정
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con,Alarm_Detail_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                RESPONCE_CODE = con.getResponseCode();
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                Log.e("TEST", "알람리스트 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    jsonObject.optString("id");
                    m_title = jsonObject.optString("m_title");
                    m_wrap = jsonObject.optString("m_wrap");
                    m_body = jsonObject.optString("m_body");
                    create_date = jsonObject.optString("create_date");

                    // create_date must match yyyy-MM-dd HH:mm:ss; an empty string from a missing
                    // key or any other format throws ParseException, caught below, leaving
                    // currentCal null.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentCal = null;
                    try {
                        currentCal = format.parse(create_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // shift the creation time by 9 hours for display
                    if (currentCal != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(currentCal);
                        // Calendar carries the overflow into the next day, so 20:00:00 becomes
                        // 05:00:00 on the following date.
                        cal.add(Calendar.HOUR, +9);
                        current_date = format.format(cal.getTime());
                    }

                    // getJSONArray throws when campaigns is absent; the message fields above are
                    // already set, so the text still shows with an empty list.
                    JSONArray campaigns = jsonObject.getJSONArray("campaigns");

                    for (int i = 0; i < campaigns.length(); i++) {
                        JSONObject jsonObj = campaigns.getJSONObject(i);
                        // An entry without a campaign object throws and ends the loop, keeping the
                        // rows added before it.
                        JSONObject campaign_json = jsonObj.getJSONObject("campaign");
                        String campaigns_id = campaign_json.optString("id");
                        String main_photo = campaign_json.optString("main_photo");
                        String main_photo_thumbnail = campaign_json.optString("main_photo_thumbnail");
                        String title = campaign_json.optString("campaign_title");
                        String content = campaign_json.optString("sub_title");
                        String campaign_section = campaign_json.optString("campaign_section");

                        Alarm_Detail_Model alarm_detail_model = new Alarm_Detail_Model(campaigns_id,main_photo,main_photo_thumbnail,title,content,campaign_section);
                        rows.add(alarm_detail_model);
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
            // After a failed request title and body are still null, which TextView shows as empty
            // text.
            tv_title.setText(m_title);
            tv_content.setText(m_body);
            tv_date.setText(current_date);
            // Redraws the list with the items that were read in the background.
            alarm_detail_models.addAll(rows);
            alarm_detail_adapter.notifyDataSetChanged();
        }
    }

}
