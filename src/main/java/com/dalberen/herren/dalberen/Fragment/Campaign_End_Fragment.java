/*
 * Lists campaign entries fetched from the CValue.CAMPAIGN_END endpoint and opens a detail screen
 * when a row is tapped. onCreateView builds one ArrayList and hands it to both the adapter and the
 * click handler. onStart launches Get_Campaign_List each time the fragment starts. The task
 * downloads and parses the JSON off the main thread into its own buffer. onPostExecute then copies
 * that buffer into the shared list and notifies the adapter, so tapped positions always index the
 * rows the adapter last displayed.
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
import android.widget.ListView;

import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Adapter.Campaign_End_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_End_Model;
import com.dalberen.herren.dalberen.R;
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

public class Campaign_End_Fragment extends Fragment {

    /**
     * The list the adapter renders; it is refilled in place by the task and only replaced,
     * together with the adapter, when onCreateView runs again.
     */
    private ArrayList<Campaign_End_Model> campaign_end_models;
    private Campaign_End_Adapter campaign_end_adapter;
    private ListView listView;
    private SharedPreferences sharedPreferences;

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, used to drop repeated taps
     * that would open the same screen twice.
     */
    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_ready, container, false);

        // Read later by the background task for the Authorization token, so it must be set before
        // the task runs; onStart always follows onCreateView.
        sharedPreferences = new SharedPreferences(getActivity());
        campaign_end_models = new ArrayList<>();
        campaign_end_adapter = new Campaign_End_Adapter(getActivity(), campaign_end_models, Campaign_End_Fragment.this);
        listView = view.findViewById(R.id.listview);
        listView.setAdapter(campaign_end_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps less than one second after the last accepted one are ignored: accepted at
                // 5000 ms, a tap at 5600 ms is dropped (600 < 1000), one at 6100 ms opens the
                // screen.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Only accepted taps move the window forward, so a burst of rapid taps cannot keep
                // postponing the next allowed one.
                lastClickTime = SystemClock.elapsedRealtime();

                // Section "I" opens the experience detail and "A" the press detail, both receiving
                // campaign_id under the key "id"; any other value, including "" from a missing
                // key, does nothing.
                if(campaign_end_models.get(position).getCampaign_section().equals("I")){
                    Intent i = new Intent(getActivity(), Detail_Experience_Activity.class);
                    i.putExtra("id", campaign_end_models.get(position).getCampaign_id());
                    startActivity(i);
                }else if(campaign_end_models.get(position).getCampaign_section().equals("A")){
                    Intent i = new Intent(getActivity(), Detail_Press_Activity.class);
                    i.putExtra("id", campaign_end_models.get(position).getCampaign_id());
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a detail screen fetches again; execute uses
        // AsyncTask's default serial executor, so overlapping loads run one after another.
        new Get_Campaign_List().execute();
    }

    private class Get_Campaign_List extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Stays 0 on failure: the status is read only after getInputStream succeeds, and that call
         * throws on an error status, so the catch below skips the assignment.
         */
        int RESPONCE_CODE;
        String infpostinginfo_set_id = "";
        String posting_url = "";
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Campaign_End_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.CAMPAIGN_END;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                Log.e("TEST", "캠페인 신청현황 url : "+my_url);

                con.setRequestMethod("GET");
                // The stored token is sent as the header value exactly as returned, with no scheme
                // prefix added here.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                // Receives the connection before the stream is opened, so anything it sets on the
                // request is still sent.
                httpHeader.getConnection(con, context);

                // Opening the input stream is what sends the GET request and waits for the reply.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();

                String inputLine;

                // readLine drops line breaks, so the body is joined into one line; this does not
                // affect JSON parsing.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 신청현황 결과 : " + response.toString());

                try {
                    // The body must be a top-level JSON array; an object or empty body throws
                    // here, rows stays empty and the visible list is cleared.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        // optString returns "" for a missing key, so the model fields are never
                        // null.
                        String id = jsonObj.optString("id");
                        String campaign_option_desc = jsonObj.optString("campaign_option_desc");

                        // getJSONObject throws when "campaign" is missing, ending the whole loop:
                        // if the third of five entries lacks it, only the first two rows are
                        // shown.
                        JSONObject campaign = jsonObj.getJSONObject("campaign");

                        String campaign_id = campaign.optString("id");
                        String main_photo = campaign.optString("main_photo");
                        String campaign_title = campaign.optString("campaign_title");
                        String sub_title = campaign.optString("sub_title");
                        String inf_select_date = campaign.optString("inf_select_date");
                        String campaign_start_date = campaign.optString("campaign_start_date");
                        String campaign_end_date = campaign.optString("campaign_end_date");
                        String posting_limit = campaign.optString("posting_limit");
                        String qualification_social = campaign.optString("qualification_social");
                        String campaign_section = campaign.optString("campaign_section");

                        Campaign_End_Model campaign_end_model = new Campaign_End_Model(id,
                                                campaign_option_desc,
                                                campaign_id,
                                                main_photo,
                                                campaign_title,
                                                sub_title,
                                                inf_select_date,
                                                campaign_start_date,
                                                campaign_end_date,
                                                posting_limit,
                                                qualification_social,
                                                campaign_section);

                        // A missing "infpostinginfo_set" throws the same way; an empty array just
                        // leaves the model's posting list empty.
                        JSONArray infpostinginfo_set = jsonObj.getJSONArray("infpostinginfo_set");
                        if (infpostinginfo_set.length() != 0) {
                            for (int a = 0; a < infpostinginfo_set.length(); a++) {
                                JSONObject jsonObject = infpostinginfo_set.getJSONObject(a);

                                String infpostinginfo_set_id = jsonObject.optString("id");
                                String posting_url = jsonObject.optString("posting_url");

                                Campaign_End_Model.Campaign_End_Model_Infpostinginfo_set campaign_end_model_infpostinginfo_set;

                                if(qualification_social.equals("I")){
                                    campaign_end_model_infpostinginfo_set = new Campaign_End_Model.Campaign_End_Model_Infpostinginfo_set(
                                            infpostinginfo_set_id,
                                            "https://www.instagram.com/p/"+posting_url
                                    );
                                }else{
                                    campaign_end_model_infpostinginfo_set = new Campaign_End_Model.Campaign_End_Model_Infpostinginfo_set(
                                            infpostinginfo_set_id,
                                            posting_url
                                    );
                                }

                                campaign_end_model.infpostinginfo_set.add(campaign_end_model_infpostinginfo_set);
                            }
                        }

                        // Rows keep the order the server returned them in.
                        rows.add(campaign_end_model);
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

            // onPostExecute ignores this value, so a failed request and an empty reply look the
            // same on screen.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the UI thread once doInBackground returns, also after a failed request. Each
            // load replaces the list instead of appending to it.
            campaign_end_models.clear();
            campaign_end_models.addAll(rows);
            // Must follow the list change so the ListView redraws from the new contents.
            campaign_end_adapter.notifyDataSetChanged();
        }
    }
}
