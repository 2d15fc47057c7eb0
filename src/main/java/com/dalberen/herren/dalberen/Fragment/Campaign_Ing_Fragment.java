/*
 * Lists campaign entries fetched from the CValue.CAMPAIGN_ING endpoint and opens a detail screen
 * when a row is tapped. The list, adapter and preferences live in static fields so that the static
 * nested Get_Campaign_List can reach them without a fragment reference. onCreateView creates them,
 * and onResume starts a fetch each time the fragment becomes active. The task parses the reply in
 * the background into its own buffer. onPostExecute swaps that buffer into the static list and
 * notifies the static adapter.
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
import com.dalberen.herren.dalberen.Adapter.Campaign_Ing_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_Ing_Model;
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

public class Campaign_Ing_Fragment extends Fragment {

    /**
     * Static and public, so every instance and the task share one list; each onCreateView replaces
     * it with a new empty list.
     */
    public static ArrayList<Campaign_Ing_Model> campaign_ing_models;
    /**
     * Paired with campaign_ing_models: the adapter is recreated over each new list, so the two
     * always belong together.
     */
    private static Campaign_Ing_Adapter campaign_ing_adapter;
    private ListView listView;
    /**
     * Static so the static task can read the token; it holds whichever activity's preferences
     * onCreateView last built.
     */
    private static SharedPreferences sharedPreferences;

    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_ready, container, false);

        sharedPreferences = new SharedPreferences(getActivity());
        campaign_ing_models = new ArrayList<>();
        campaign_ing_adapter = new Campaign_Ing_Adapter(getActivity(), campaign_ing_models, Campaign_Ing_Fragment.this);
        listView = view.findViewById(R.id.listview);
        listView.setAdapter(campaign_ing_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-second guard as on other screens: a tap 400 ms after an accepted one is
                // dropped, one 1200 ms after passes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // "I" opens the experience detail and "A" the press detail, each with campaign_id
                // as "id"; other sections, including "", are ignored.
                if(campaign_ing_models.get(position).getCampaign_section().equals("I")){
                    Intent i = new Intent(getActivity(), Detail_Experience_Activity.class);
                    i.putExtra("id", campaign_ing_models.get(position).getCampaign_id());
                    startActivity(i);
                }else if(campaign_ing_models.get(position).getCampaign_section().equals("A")){
                    Intent i = new Intent(getActivity(), Detail_Press_Activity.class);
                    i.putExtra("id", campaign_ing_models.get(position).getCampaign_id());
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a detail screen refreshes the list; the
        // activity is passed as the context for the request headers.
        new Get_Campaign_List(getActivity()).execute();
    }

    /**
     * Being static, it holds no fragment, so the static list, adapter and preferences must already
     * be set by onCreateView before it runs.
     */
    public static class Get_Campaign_List extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        String infpostinginfo_set_id = "";
        String posting_url = "";
        /**
         * Stored from the constructor and used only when the connection is prepared.
         */
        Context context;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Campaign_Ing_Model> rows = new ArrayList<>();

        public Get_Campaign_List(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.CAMPAIGN_ING;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                Log.e("TEST", "캠페인 신청현황 url : "+my_url);

                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                // Reached only when getInputStream succeeded; on an error status that call throws
                // and RESPONCE_CODE stays 0.
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 신청현황 결과 : " + response.toString());

                try {
                    // A non-array or empty body throws JSONException here, so rows stays empty and
                    // the list is cleared in onPostExecute.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String id = jsonObj.optString("id");
                        String campaign_option_desc = jsonObj.optString("campaign_option_desc");

                        // getJSONObject throws when "campaign" is missing, stopping the loop; rows
                        // parsed before that entry are kept and later ones are lost.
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

                        // Read from the outer entry, not from the nested campaign object;
                        // optString yields "" when it is absent.
                        String campaign_button_status = jsonObj.optString("campaign_button_status");

                        Campaign_Ing_Model campaign_ing_model = new Campaign_Ing_Model(id,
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
                                campaign_section,
                                campaign_button_status);

                        // A missing "infpostinginfo_set" key also ends the loop; an empty array
                        // simply adds no postings.
                        JSONArray infpostinginfo_set = jsonObj.getJSONArray("infpostinginfo_set");
                        if (infpostinginfo_set.length() != 0) {
                            for (int a = 0; a < infpostinginfo_set.length(); a++) {
                                JSONObject jsonObject = infpostinginfo_set.getJSONObject(a);

                                String infpostinginfo_set_id = jsonObject.optString("id");
                                String posting_url = jsonObject.optString("posting_url");

                                Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set campaign_ing_model_infpostinginfo_set;

                                if(qualification_social.equals("I")){
                                    campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(
                                            infpostinginfo_set_id,
                                            "https://www.instagram.com/p/"+posting_url
                                    );
                                }else {
                                    campaign_ing_model_infpostinginfo_set = new Campaign_Ing_Model.Campaign_Ing_Model_Infpostinginfo_set(
                                            infpostinginfo_set_id,
                                            posting_url
                                    );
                                }

                                campaign_ing_model.infpostinginfo_set.add(campaign_ing_model_infpostinginfo_set);
                            }
                        }
                        // Added after its postings, in the order the server sent the entries.
                        rows.add(campaign_ing_model);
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
            // 0 after any caught exception; the value is not used by onPostExecute.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the UI thread after the fetch, even a failed one, so the list shows whatever
            // was parsed, in place of the rows of the load before.
            campaign_ing_models.clear();
            campaign_ing_models.addAll(rows);
            // The static fields are read when this runs, so if onCreateView replaced them
            // meanwhile, the rows go into the newest list and adapter.
            campaign_ing_adapter.notifyDataSetChanged();
        }
    }
}
