/*
 * Lists point records fetched once from CValue.POINT when the screen opens. onCreate binds an
 * adapter to point_list_models and starts Get_Point_List. The task sends the stored token as the
 * Authorization header, parses the JSON array on a background thread into rows, and appends them
 * to the shared list in onPostExecute. Tapping a row opens a detail screen for that record's
 * campaign, chosen by campaign_section. Taps less than a second after the last accepted one are
 * ignored.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalberen.herren.dalberen.Adapter.Point_List_Adapter;
import com.dalberen.herren.dalberen.Model.Point_List_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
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

public class Point_List_Activity extends BaseActivity {
    private ListView listview;
    private ArrayList<Point_List_Model> point_list_models;
    private Point_List_Adapter point_list_adapter;
    private SharedPreferences sharedPreferences;
    private RelativeLayout ll_back;
    /**
     * Time of the last accepted row tap, in SystemClock.elapsedRealtime milliseconds.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_list);
        listview = (ListView) findViewById(R.id.listview);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        sharedPreferences = new SharedPreferences(Point_List_Activity.this);
        point_list_models = new ArrayList<Point_List_Model>();
        point_list_adapter = new Point_List_Adapter(Point_List_Activity.this, point_list_models);
        listview.setAdapter(point_list_adapter);

        // The adapter is already attached, so the rows appended by the task appear once the
        // adapter is notified.
        new Get_Point_List().execute();

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Debounce example: a tap at 5000 ms is accepted and stored. A tap at 5600 ms is
                // ignored because 600 is less than 1000. A tap at 6000 ms is accepted again.
                if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (point_list_models.get(position).getCampaign_section().equals("I")) {
                        Intent i = new Intent(Point_List_Activity.this, Detail_Experience_Activity.class);
                        // The id extra is the campaign's id from the nested campaign object, not
                        // the record's own id field.
                        i.putExtra("id", point_list_models.get(position).getCampaign_id());
                        startActivity(i);
                    } else if (point_list_models.get(position).getCampaign_section().equals("A")) {
                        Intent i = new Intent(Point_List_Activity.this, Detail_Press_Activity.class);
                        i.putExtra("id", point_list_models.get(position).getCampaign_id());
                        startActivity(i);
                    }
                }
            }
        });


    }

    private class Get_Point_List extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        String infpostinginfo_set_id = "", posting_url = "";
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Point_List_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                URL url;

                String my_url = CValue.POINT;

                url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 신청현황 url : " + my_url);
                con.setRequestMethod("GET");
                // The token is taken from the app's SharedPreferences wrapper and sent unchanged;
                // no scheme prefix is added here.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Point_List_Activity.this);


                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                // The code is read after getInputStream. An error status throws IOException there,
                // which leaves RESPONCE_CODE at 0 and rows empty.
                RESPONCE_CODE = con.getResponseCode();
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 신청현황 결과 : " + response.toString());

                try {
                    // Unlike the notice feed, the body is a bare JSON array with one record per
                    // element.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);


                        String id = jsonObj.optString("id");
                        String reward = jsonObj.optString("reward");
                        String reward_type_desc = jsonObj.optString("reward_type_desc");

                        // getJSONObject throws if campaign is missing, which ends the loop in the
                        // catch below. Records parsed before that point stay in rows and are still
                        // shown.
                        JSONObject campaign = jsonObj.getJSONObject("campaign");

                        String main_photo = campaign.optString("main_photo");
                        String campaign_title = campaign.optString("campaign_title");
                        String sub_title = campaign.optString("sub_title");
                        String campaign_start_date = campaign.optString("campaign_start_date");
                        String campaign_end_date = campaign.optString("campaign_end_date");
                        String qualification_social = campaign.optString("qualification_social");
                        String campaign_id = campaign.optString("campaign_id");
                        String campaign_section = campaign.optString("campaign_section");


                        Point_List_Model data = new Point_List_Model(id, reward, reward_type_desc, main_photo, campaign_title, sub_title, campaign_start_date, campaign_end_date, qualification_social, campaign_id, campaign_section);
                        rows.add(data);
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

            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The rows are appended rather than replacing the list. The task runs once per
            // onCreate, so the list starts empty.
            point_list_models.addAll(rows);
            point_list_adapter.notifyDataSetChanged();
        }

    }
}
