/*
 * Shows the user's campaigns that are applied for but not yet selected. Every onStart runs
 * Get_Campaign_List, which GETs CAMPAIGN_READY with the stored token, parses a JSON array into a
 * new list off the UI thread and swaps it into the list the adapter holds. A confirmed
 * cancellation arrives as request 1000 and runs Post_Cancel, which POSTs the selection id, reports
 * the outcome in Common_Alert and reloads the list. campaign_ready_models is created once in
 * onCreateView and afterwards only changed in place, because the adapter keeps that same instance.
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
import com.dalberen.herren.dalberen.Adapter.Campaign_Ready_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Campaign_Ready_Model;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 신청 탭: 신청했지만 아직 선정되지 않은 캠페인 목록. 행을 누르면 상세로, 신청취소는 Common_Dialog
 * (요청 1000, "type" = 신청 id) 확인 후 서버에서 취소하고 목록을 다시 불러온다.
 */
public class Campaign_Ready_Fragment extends Fragment {

    private ArrayList<Campaign_Ready_Model> campaign_ready_models;
    private Campaign_Ready_Adapter campaign_ready_adapter;
    private ListView listView;
    private SharedPreferences sharedPreferences;

    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime, which is unaffected by
     * wall-clock changes. The initial 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_ready, container, false);

        sharedPreferences = new SharedPreferences(getActivity());
        campaign_ready_models = new ArrayList<>();
        // The adapter gets the same list object that the tasks later clear and refill, plus a
        // reference to this fragment.
        campaign_ready_adapter = new Campaign_Ready_Adapter(getActivity(), campaign_ready_models, Campaign_Ready_Fragment.this);
        listView = view.findViewById(R.id.listview);
        listView.setAdapter(campaign_ready_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps less than 1000 ms after the last accepted one are dropped. For example, a
                // tap at 5400 after one at 5000 is ignored, so a double tap cannot open the detail
                // screen twice.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Section "I" opens the experience detail and "A" the press detail. Any other
                // value, including the empty string a missing field parses to, makes the tap do
                // nothing.
                if(campaign_ready_models.get(position).getCampaign_section().equals("I")){
                    Intent i = new Intent(getActivity(), Detail_Experience_Activity.class);
                    i.putExtra("id", campaign_ready_models.get(position).getCampaign_id());
                    startActivity(i);
                }else if(campaign_ready_models.get(position).getCampaign_section().equals("A")){
                    Intent i = new Intent(getActivity(), Detail_Press_Activity.class);
                    i.putExtra("id", campaign_ready_models.get(position).getCampaign_id());
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart refreshes the list every time the fragment becomes visible again, not
        // only when it is first created.
        new Get_Campaign_List().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 신청취소 확인 (Common_Dialog 는 확인일 때만 data 를 돌려준다)
        if (requestCode == 1000 && data != null) {
            // The dialog's "type" extra carries the selection id to cancel, not a type.
            new Post_Cancel(data.getStringExtra("type")).execute();
        }
    }

    /**
     * Loads the ready list into its own result list in the background, then replaces the screen's
     * list in one step on the UI thread.
     */
    private class Get_Campaign_List extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Stays 0 when the request throws before a status is read. onPostExecute does not look at
         * it.
         */
        int RESPONCE_CODE;
        /**
         * Built off the UI thread and copied into campaign_ready_models only in onPostExecute, so
         * the adapter's list is not touched from the background.
         */
        ArrayList<Campaign_Ready_Model> result = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.CAMPAIGN_READY;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                Log.e("TEST", "캠페인 신청목록 url : "+my_url);

                con.setRequestMethod("GET");
                // The stored token goes into the Authorization header exactly as stored; no scheme
                // prefix is added here.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                // Opening the input stream sends the request. For an error status it throws
                // IOException, so the catch below leaves result empty and the screen shows an
                // empty list.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 신청목록 결과 : " + response.toString());

                try {
                    // The body must be a top-level JSON array. Anything else throws JSONException
                    // and yields an empty list.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        // optString returns an empty string for missing keys, so absent scalar
                        // fields become "" rather than null.
                        String id = jsonObj.optString("id");
                        String campaign_option_desc = jsonObj.optString("campaign_option_desc");
                        String create_date = jsonObj.optString("create_date");

                        // getJSONObject throws if an element has no "campaign" object, which ends
                        // the loop there. Items already parsed stay in result, so a failure at the
                        // third of five elements still shows the first two.
                        JSONObject campaign = jsonObj.getJSONObject("campaign");

                        result.add(new Campaign_Ready_Model(id,
                                campaign_option_desc,
                                create_date,
                                campaign.optString("id"),
                                campaign.optString("main_photo"),
                                campaign.optString("campaign_title"),
                                campaign.optString("sub_title"),
                                campaign.optString("inf_select_date"),
                                campaign.optString("campaign_start_date"),
                                campaign.optString("campaign_end_date"),
                                campaign.optString("posting_limit"),
                                campaign.optString("qualification_social"),
                                campaign.optString("campaign_section")));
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
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Clearing and refilling, rather than assigning a new list, keeps the instance the
            // adapter holds. After a failed load this empties the list.
            campaign_ready_models.clear();
            campaign_ready_models.addAll(result);
            campaign_ready_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels one application by its selection id, then reports the outcome in an alert and
     * reloads the list.
     */
    private class Post_Cancel extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Stays 0 when the request throws before a status is read; onPostExecute then takes the
         * failure branch.
         */
        int RESPONCE_CODE;
        String selection_id;
        /**
         * The server's message for the failure alert. It stays empty if the body is missing or is
         * not a JSON object.
         */
        String msg = "";

        Post_Cancel(String selection_id) {
            this.selection_id = selection_id;
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CAMPAIGN_CANCEL;
                // Form-style body in which the selection id is concatenated exactly as received.
                String body = "selection_id=" + selection_id;
                URL url = new URL(my_url);
                Log.e("TEST", "신청취소 : " + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                // setDoOutput must be set before getOutputStream so that a request body can be
                // written.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                // The status is read before a stream is chosen because only a 200 response has its
                // body on the input stream.
                RESPONCE_CODE = con.getResponseCode();
                BufferedReader in;
                // Error bodies come from the error stream. When that is null the input stream is
                // tried, which throws IOException for an error status and lands in the catch
                // below.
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
                Log.e("TEST", "신청취소 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    msg = jsonObject.optString("msg");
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
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The fragment may be detached while the request runs. Without an activity no Intent
            // can be built, so nothing is shown and the list is not reloaded.
            if (getActivity() == null) {
                return;
            }
            Intent i = new Intent(getActivity(), Common_Alert.class);
            // A code of 0 from a failed request also takes the else branch, which shows msg and
            // may show nothing if msg is empty.
            if (integer == HttpURLConnection.HTTP_OK) {
                i.putExtra("content", "캠페인 신청이 취소되었습니다.");
            } else {
                i.putExtra("content", msg);
            }
            startActivity(i);
            // The list reloads after both success and failure, so it reflects the server's state
            // after the attempt.
            new Get_Campaign_List().execute();
        }
    }
}
