/*
 * Shows an FAQ list filtered by one of four category tabs and fetches that category's rows from
 * the server each time a tab is tapped. onCreate builds the shared faq_models list and its
 * adapter, wires the views in init, then starts a Get_FAQ task for the default category. Each tab
 * tap restyles the tabs, sets faq_type and collapses the open group. It then starts a new Get_FAQ
 * unless one is already running, which isClick tracks. Get_FAQ builds its URL from faq_type,
 * parses the JSON array into its own rows list off the UI thread, and in onPostExecute swaps those
 * rows into the adapter's list and resizes the list view.
 */
package com.dalberen.herren.dalberen.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.FAQ_Adapter;
import com.dalberen.herren.dalberen.Model.FAQ_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.CustomExpandableListView;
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

public class FAQ_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_join, ll_campaign, ll_point, ll_etc;
    private TextView tv_join, tv_campaign, tv_point, tv_etc;
    private View view_join, view_campaign, view_point, view_etc;
    private CustomExpandableListView lv_faq;
    private FAQ_Adapter faq_adapter;
    private RelativeLayout ll_back;
    private ArrayList<FAQ_Model> faq_models;
    /**
     * Category code sent as the faq_type query parameter; it starts at "S", the same code the join
     * tab sets, so the first fetch in onCreate loads that tab's rows.
     */
    private String faq_type = "S";
    /**
     * Index of the group expanded last, or -1 before any group has been expanded; the expand
     * listener and every tab tap read it.
     */
    int lastExpandedPosition = -1;
    /**
     * Set in a Get_FAQ task's onPreExecute and cleared in its onPostExecute, so taps during a
     * fetch start no second task; such a tap still changes faq_type and the tab styling.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        // The adapter receives this same list instance, so later updates must go through clear and
        // addAll on it rather than by assigning a new list to the field.
        faq_models = new ArrayList<FAQ_Model>();
        faq_adapter = new FAQ_Adapter(this, faq_models);

        init();

        // Runs after init because onPostExecute uses lv_faq and the adapter that init connects.
        new Get_FAQ().execute();
    }

    private void init() {
        lv_faq = (CustomExpandableListView) findViewById(R.id.lv_faq);
        ll_join = (LinearLayout) findViewById(R.id.ll_join);
        ll_campaign = (LinearLayout) findViewById(R.id.ll_campaign);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_etc = (LinearLayout) findViewById(R.id.ll_etc);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_campaign = (TextView) findViewById(R.id.tv_campaign);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_etc = (TextView) findViewById(R.id.tv_etc);
        view_join = (View) findViewById(R.id.view_join);
        view_campaign = (View) findViewById(R.id.view_campaign);
        view_point = (View) findViewById(R.id.view_point);
        view_etc = (View) findViewById(R.id.view_etc);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        ll_join.setOnClickListener(this);
        ll_campaign.setOnClickListener(this);
        ll_point.setOnClickListener(this);
        ll_etc.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        lv_faq.setAdapter(faq_adapter);
        lv_faq.setExpanded(true);

        // Keep only one group expanded at a time
        lv_faq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The -1 check skips collapsing on the first expansion, and the position check
                // keeps the group being expanded from being collapsed by its own event.
                if(lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition){
                    lv_faq.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_back :
                finish();
                break;

            // All four tab cases follow the same order: restyle the tabs, set the category code,
            // collapse the open group, then fetch only if no Get_FAQ is in flight.
            case R.id.ll_join :
                TabClick(tv_join, view_join);
                faq_type = "S";
                lv_faq.collapseGroup(lastExpandedPosition);
                if(isClick == false)
                    new Get_FAQ().execute();
                break;

            case R.id.ll_campaign :
                TabClick(tv_campaign, view_campaign);
                faq_type = "C";
                lv_faq.collapseGroup(lastExpandedPosition);
                if(isClick == false)
                    new Get_FAQ().execute();
                break;

            case R.id.ll_point :
                TabClick(tv_point, view_point);
                faq_type = "P";
                lv_faq.collapseGroup(lastExpandedPosition);
                if(isClick == false)
                    new Get_FAQ().execute();
                break;

            case R.id.ll_etc :
                TabClick(tv_etc, view_etc);
                faq_type = "E";
                lv_faq.collapseGroup(lastExpandedPosition);
                if(isClick == false)
                    new Get_FAQ().execute();
                break;
        }
    }

    /**
     * Resets all four labels to the unselected colour and hides every indicator, then highlights
     * the given label and shows the given indicator; callers pass the pair that belongs to the
     * tapped tab.
     */
    private void TabClick(TextView TextView, View v){
        tv_join.setTextColor(getResources().getColor(R.color.cool_gray));
        tv_campaign.setTextColor(getResources().getColor(R.color.cool_gray));
        tv_point.setTextColor(getResources().getColor(R.color.cool_gray));
        tv_etc.setTextColor(getResources().getColor(R.color.cool_gray));
        view_join.setVisibility(View.GONE);
        view_campaign.setVisibility(View.GONE);
        view_point.setVisibility(View.GONE);
        view_etc.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        TextView.setTextColor(getResources().getColor(R.color.dark_grey_87));
    }

    /**
     * Loads the rows for the current faq_type. The Integer result is the HTTP status, or 0 when an
     * exception comes before the status is read; onPostExecute ignores it.
     */
    private class Get_FAQ extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE ;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<FAQ_Model> rows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isClick = true;

        }
        @Override
        protected Integer doInBackground(String... urls) {
            String my_url;
            try {
                // The category code is appended without URL encoding; every code set in onClick is
                // a single letter.
                my_url = CValue.FAQ+"?faq_type="+faq_type;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST","faq url : "+ my_url);
                con.setRequestMethod("GET");
                HttpHeader httpHeader = new HttpHeader();
                // Headers have to be applied here, before getInputStream sends the request and
                // fixes its properties.
                httpHeader.getConnection(con, FAQ_Activity.this);

                // getInputStream throws IOException for statuses of 400 and above, so in that case
                // RESPONCE_CODE stays 0 and rows stays empty.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST","faq 결과 : "+response.toString());

                try {
                    // Convert String to json array
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));

                    // Each array element becomes one FAQ_Model built from id, type, title and
                    // date, with the content string added as the single entry of its content list;
                    // optString gives an empty string for missing keys.
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String id = jsonObj.optString("id").toString();
                        // This local hides the activity's faq_type field inside the loop only; the
                        // field itself keeps the requested category.
                        String faq_type = jsonObj.optString("faq_type").toString();
                        String title = jsonObj.optString("title").toString();
                        String content = jsonObj.optString("content").toString();
                        String create_date = jsonObj.optString("create_date").toString();

                        FAQ_Model faq_model = new FAQ_Model(id, faq_type, title, create_date);
                        faq_model.content.add(content);
                        rows.add(faq_model);
                    }

                } catch (JSONException e) {
                    // If the body is not a JSON array, rows stays empty; if a later element fails,
                    // the rows parsed before it are kept.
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
            // The old category's rows are gone even if the fetch failed.
            faq_models.clear();
            faq_models.addAll(rows);
            faq_adapter.notifyDataSetChanged();
            CValue.setExpandableListViewHeight(lv_faq, -1);
            // Cleared last, so tab taps start a fetch again only after the list has been
            // refreshed.
            isClick = false;
        }
    }
}
