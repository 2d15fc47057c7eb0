/*
 * Shows a paged list of alarms fetched from the server, and opens a detail screen for a tapped
 * row. onCreate looks up the views through init and starts a Get_Alarm_List task for page 1. When
 * scrolling stops at the end of the list, page is incremented and another task starts, but only if
 * the previous response's next field was the string "true". Each task requests CValue.ALARM_LIST
 * for the current page, builds rows in the background and swaps them into the shared
 * alarm_list_models list on the UI thread, then notifies the adapter.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalberen.herren.dalberen.Adapter.Alarm_List_Adapter;
import com.dalberen.herren.dalberen.Model.Alarm_List_Model;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alarm_List_Activity extends BaseActivity {
    ListView listView;
    Alarm_List_Adapter alarm_list_adapter;
    /**
     * Backing list shared by the adapter, the item click handler and the loader task; only
     * onPostExecute changes it, so a clicked position indexes the rows currently shown.
     */
    private ArrayList<Alarm_List_Model> alarm_list_models = new ArrayList<>();
    /**
     * Page number sent as the page query parameter; it starts at 1 and only the scroll listener
     * increments it, just before starting a new load.
     */
    int page=1;
    RelativeLayout ll_back;
    SharedPreferences sharedPreferences;
    /**
     * Raw next value from the last parsed response; the scroll listener compares it with the
     * string "true" to decide whether another page exists.
     */
    String next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_alarm_list);

        sharedPreferences=new SharedPreferences(this);

        init();

        new Get_Alarm_List().execute();
    }


    private void init(){
        listView = (ListView)findViewById(R.id.listview);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);
        alarm_list_adapter = new Alarm_List_Adapter(Alarm_List_Activity.this, alarm_list_models);
        listView.setAdapter(alarm_list_adapter);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll sets this flag and the listener reads it only once scrolling goes idle, so
            // at most one load starts per stop at the bottom rather than one per scroll frame.
            boolean lastItemVisibleFlag=false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE){
                    if(lastItemVisibleFlag){
                        if(next.equals("true")){
                            page++;
                            new Get_Alarm_List().execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 items and rows 12 to 19 on screen, 12 + 8 >= 20, so the flag is
                // true; an empty list never sets it.
                lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Alarm_List_Activity.this, Alarm_Detail_Activity.class);
                // Passes the server id of the tapped row to the detail screen under the extra key
                // id.
                i.putExtra("id", alarm_list_models.get(position).getId());
                startActivity(i);
            }
        });
    }

    private class Get_Alarm_List extends AsyncTask<String, Void, Integer> {
        String is_success;
        int RESPONCE_CODE;
        /**
         * is_new_message starts as "false" and is overwritten only while the user is logged in, so
         * logged-out rows carry "false".
         */
        String is_new_message="false",msg;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Alarm_List_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... urls) {
            try {

                String my_url = CValue.ALARM_LIST;
                // The page is appended as a query string, so page 3 requests ALARM_LIST followed
                // by ?page=3.
                String body = "?page="+page;
                URL url = new URL(my_url + body);
                Log.i("DH", "알람리스트 url : " + my_url.toString() + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The Authorization header carries the stored token only for a logged-in user;
                // push-token is added whenever a non-empty push token is stored.
                if (sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }
                if (!sharedPreferences.getFCMToken().equals("")) {
                    con.setRequestProperty("push-token", sharedPreferences.getFCMToken());
                }
                HttpHeader httpHeader = new HttpHeader();
                // HttpHeader gets the connection before getInputStream connects it, since request
                // properties can no longer be set once the connection is open.
                httpHeader.getConnection(con, Alarm_List_Activity.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // Read after getInputStream, which throws IOException for an error status, so
                // RESPONCE_CODE is set only when the body was read; after any exception it stays
                // 0.
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();


                Log.e("TEST", "알람리스트 : "+response.toString());

                try {
                    // The body must be an object with a results array; a JSONException ends
                    // parsing, keeping the rows already added and leaving next unchanged.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray result = jsonObject.getJSONArray("results");
                    for(int i=0; i<result.length(); i++) {
                        JSONObject jsonObj = result.getJSONObject(i);
                        String id = jsonObj.optString("id");
                        String m_title = jsonObj.optString("m_title");
                        String m_wrap = jsonObj.optString("m_wrap");
                        String create_date = jsonObj.optString("create_date");
                        // The same pattern parses the server date and formats the shifted one, so
                        // the displayed text keeps the yyyy-MM-dd HH:mm:ss layout.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date currentCal = null;
                        try {
                            currentCal = dateFormat.parse(create_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Server time is shifted by 9 hours for display. A date that doesn't parse
                        // is shown as sent.
                        String current_date = create_date;
                        if (currentCal != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(currentCal);
                            // The addition rolls over into the next day when needed, so 23:30:00
                            // becomes 08:30:00 on the following day.
                            cal.add(Calendar.HOUR, 9);
                            current_date = dateFormat.format(cal.getTime());
                        }

                        if (sharedPreferences.getisLogin()) {
                            is_new_message = jsonObj.optString("is_new_message");
                        }

                        Alarm_List_Model alarm_list_model = new Alarm_List_Model(id, m_title, m_wrap, is_new_message, "", current_date);

                        rows.add(alarm_list_model);
                    }
                    // optString gives an empty string when next is absent, which the scroll
                    // listener treats as no further page.
                    next = jsonObject.optString("next");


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
            // onPostExecute does not use this value; it only applies whatever rows were collected.
            return RESPONCE_CODE;
        }


        @Override
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);

            // Clearing before adding means each load replaces the shown rows with that page's rows
            // instead of appending them; a load that collected nothing leaves the list empty.
            alarm_list_models.clear();
            alarm_list_models.addAll(rows);
            alarm_list_adapter.notifyDataSetChanged();
        }
    }
}
