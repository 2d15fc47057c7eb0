/*
 * Shows a pull-to-refresh list of campaigns, filtered by social channel and campaign type, loaded
 * from two server endpoints in a fixed order. Every full reload clears the shared model list,
 * resets page to 1 and runs Get_Main_Press_New. When that task finishes it starts Get_Main_Press
 * for the first "old" page. Later "old" pages are requested by scrolling to the bottom, but only
 * while the last response's next field is "true". Both tasks read the filter fields and page when
 * they build their URL, and both append their parsed rows to the one list the adapter shows.
 * Tapping a row opens the detail screen, and its result updates that row's like state in place.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Adapter.Main_Home_Press_Adapter;
import com.dalberen.herren.dalberen.Dialog.List_Dialog;
import com.dalberen.herren.dalberen.Model.Main_Home_Press_Model;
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

public class Main_Home_Press_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and passed to HttpHeader.getConnection from the background threads of
     * both tasks.
     */
    private static Context context;

    private TextView tv_all;
    private TextView tv_insta;
    private TextView tv_blog;

    private LinearLayout ll_filter;
    private TextView tv_filter;

    private ListView listview;
    /**
     * Wraps the list: its refresh listener starts a full reload, and Get_Main_Press stops its
     * spinner and re-enables it at the end of each cycle.
     */
    private static PullRefreshLayout swipe_layout;

    private Main_Home_Press_Adapter main_home_press_adapter;
    /**
     * Backs the adapter: it is cleared on every reload and grows by addAll in onPostExecute.
     * ListView positions are one higher than indexes here because of the header.
     */
    private ArrayList<Main_Home_Press_Model> main_home_press_models;
    private ArrayList<String> like_list;
    private SharedPreferences sharedPreferences;

    /**
     * Social-channel filter sent to both endpoints: "A", "I" or "N", set by the three header tabs.
     */
    private String qualification_social = "A";
    /**
     * Campaign-type filter sent to both endpoints: "A", "S" or "E", set from the List_Dialog
     * result under request code 1000.
     */
    private String campaign_type = "A";
    /**
     * Page number for the next "old" request. It is reset to 1 on every reload and incremented by
     * the scroll listener before each further page.
     */
    private int page = 1;
    /**
     * Raw "next" field of the latest old page. Paging continues only when it equals "true". It is
     * null after a reload starts and an empty string when the field is absent.
     */
    private String next;

    /**
     * Shared by row taps and the filter row: a tap on either within 2000 ms of the last accepted
     * tap is ignored.
     */
    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main_home_press, container, false);
        // Inflated without a parent so it can be added as a list header below.
        View header = inflater.inflate(R.layout.header_main_press, null, false);

        context = getContext();
        main_home_press_models = new ArrayList<>();
        like_list = new ArrayList<>();
        // The adapter is given this list object. The fragment then only clears it, appends to it
        // and calls notifyDataSetChanged; it never replaces it.
        main_home_press_adapter = new Main_Home_Press_Adapter(main_home_press_models, getContext());
        sharedPreferences = new SharedPreferences(getActivity());

        init(v, header);

        // Added as non-selectable, so taps on the header don't reach the item listener; it still
        // shifts every row position by one.
        listview.addHeaderView(header, main_home_press_adapter, false);

        // Resets both filters so each newly created view starts from the unfiltered lists before
        // the first load below.
        qualification_social = "A";
        campaign_type = "A";

        // First load: the new-endpoint task, which chains to page 1 of the old endpoint.
        new Get_Main_Press_New().execute();

        return v;
    }

    /**
     * Binds the views, then wires the row tap, pull refresh, scroll paging and header click
     * handlers. It must run after the adapter exists, since it sets that adapter on the list.
     */
    private void init(View v, View header){

        listview = (ListView) v.findViewById(R.id.listview);
        tv_all = (TextView) header.findViewById(R.id.tv_all);
        tv_insta = (TextView) header.findViewById(R.id.tv_insta);
        tv_blog = (TextView) header.findViewById(R.id.tv_blog);
        tv_filter = (TextView) header.findViewById(R.id.tv_filter);
        ll_filter = (LinearLayout) header.findViewById(R.id.ll_filter);
        swipe_layout = (PullRefreshLayout) v.findViewById(R.id.swipe_layout);

        listview.setAdapter(main_home_press_adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: after an accepted tap at 10,000 ms, a tap at 11,500 ms is dropped
                // (1,500 < 2,000) and one at 12,000 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent(getActivity(), Detail_Press_Activity.class);
                // The header is position 0, so position 1 is model index 0. The model's id goes to
                // Detail_Press_Activity as the "id" extra.
                i.putExtra("id", main_home_press_models.get(position-1).getId());
                // Request code 3000 is handled in onActivityResult to update the tapped row's like
                // state.
                startActivityForResult(i, 3000);
            }
        });

        //swipe refresh acton
        swipe_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reload sequence as the tabs and the filter dialog: empty the list, tell the
                // adapter, restart at page 1, then fetch the new endpoint.
                main_home_press_models.clear();
                main_home_press_adapter.notifyDataSetChanged();
                page = 1;
                new Get_Main_Press_New().execute();

            }
        });
        swipe_layout.setRefreshStyle(0);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Written by onScroll on every scroll callback and read when scrolling stops.
            boolean lastItemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More rows are loaded only once the list comes to rest with its last item
                // visible, not while it is still moving.
                if(scrollState == SCROLL_STATE_IDLE && lastItemVisibleFlag) {
                    // "true".equals tolerates next being null, which it is between the start of a
                    // reload and the arrival of the first old page.
                    if("true".equals(next)){
                        // page is incremented before the task starts, so the task's URL asks for
                        // the following page.
                        page ++;
                        // Like a reload, this disables the tabs, the filter row and the pull until
                        // the page arrives.
                        new Get_Main_Press().execute();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastPosition and totalCount feed only the log line below.
                int lastPosition = listview.getLastVisiblePosition();
                int totalCount = listview.getCount()-1;
                // The counts include the header. With 21 items (header plus 20 rows),
                // firstVisibleItem 15 and 6 visible give 15 + 6 = 21 >= 21, so the flag is true.
                // An empty list keeps it false.
                lastItemVisibleFlag = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount));

                Log.e("TEST", "firstVisibleItem: " + firstVisibleItem + "visibleItemCount: " + visibleItemCount + "totalItemCount: "
                        +totalItemCount + "lastPosition: " + lastPosition + "totalCount: " + totalCount);
            }});

        // All three tabs and the filter row go to onClick, which switches on the view id.
        tv_all.setOnClickListener(this);
        tv_insta.setOnClickListener(this);
        tv_blog.setOnClickListener(this);

        ll_filter.setOnClickListener(this);

    }

    /**
     * Fetches one page of the "old" endpoint and appends its rows. It also ends every load cycle
     * by stopping the refresh spinner and re-enabling the filters and the pull.
     */
    private class Get_Main_Press extends AsyncTask<String, Void, Integer> {

        /**
         * Stays 0 when the request throws before the response code is read. onPostExecute does not
         * use the returned value.
         */
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Main_Home_Press_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A page load keeps the filters and the pull disabled too: a reload started meanwhile
            // would get this page's rows after its clear.
            tv_all.setEnabled(false);
            tv_insta.setEnabled(false);
            tv_blog.setEnabled(false);
            ll_filter.setEnabled(false);
            swipe_layout.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // The filters and page are read here, on the background thread, when the URL is
                // built. campaign_section is always A.
                String my_url = CValue.BASE_ADDRESS + "old/?campaign_section=A&qualification_social="+qualification_social+"&campaign_type="+campaign_type+"&page="+page;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "메인 기자단 url : " + my_url);

                con.setRequestMethod("GET");

                // header value
                if (sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }

                HttpHeader httpHeader = new HttpHeader();
                // Passes the connection and the static context to HttpHeader before the response
                // is read.
                httpHeader.getConnection(con, context);

                // For an error status, HttpURLConnection's getInputStream throws IOException.
                // Everything below is then skipped, rows stays empty and RESPONCE_CODE stays 0.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without their line breaks; parsing the JSON does not depend on
                // them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST", "메인 기자단 결과 : " + response.toString());

                // json parsing
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // getJSONArray throws when "results" is missing. That drops the whole page and
                    // leaves next unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // optString gives an empty string for a missing field, so a missing field
                        // never stops the row from being built.
                        String id = jsonObj.optString("id");
                        String main_photo = jsonObj.optString("main_photo");
                        String campaign_title = jsonObj.optString("campaign_title");
                        String sub_title = jsonObj.optString("sub_title");
                        // This local shadows the fragment's filter field: it holds the row's own
                        // channel and leaves the filter unchanged.
                        String qualification_social = jsonObj.optString("qualification_social");
                        String discount_rate = jsonObj.optString("discount_rate");
                        String sale_price = jsonObj.optString("sale_price");
                        String reward = jsonObj.optString("reward");
                        String contract_people_cnt = jsonObj.optString("contract_people_cnt");
                        String selection_cnt = jsonObj.optString("selection_cnt");
                        String is_like = jsonObj.optString("is_like");
                        // ended is passed on as received here, unlike the new endpoint, which maps
                        // it to "true" or "new".
                        String ended = jsonObj.optString("ended");

                        //build
                        Main_Home_Press_Model main_home_press_model = new Main_Home_Press_Model(
                                id,
                                main_photo,
                                campaign_title,
                                sub_title,
                                qualification_social,
                                discount_rate,
                                sale_price,
                                reward,
                                contract_people_cnt,
                                selection_cnt,
                                is_like,
                                ended);

                        // add arraylist
                        rows.add(main_home_press_model);

                    }

                    // Written on the background thread and read by the scroll listener. A missing
                    // field gives "", which stops paging.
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

            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Rows are appended after those already shown, so new-endpoint rows stay above all old
            // pages.
            main_home_press_models.addAll(rows);

            // The adapter is told here, on the UI thread, with the rows.
            main_home_press_adapter.notifyDataSetChanged();
            // Stops the pull spinner at the end of every cycle, whether or not the request
            // succeeded.
            swipe_layout.setRefreshing(false);

            // Undoes the disabling done in the onPreExecute methods. The controls stay disabled
            // across both chained requests.
            tv_all.setEnabled(true);
            tv_insta.setEnabled(true);
            tv_blog.setEnabled(true);
            ll_filter.setEnabled(true);
            swipe_layout.setEnabled(true);

        }
    }

    /**
     * Fetches the unpaged "new" endpoint, disables the filter controls and the pull, then starts
     * the first "old" page when done.
     */
    private class Get_Main_Press_New extends AsyncTask<String, Void, Integer> {

        /**
         * Stays 0 when the request throws before the response code is read. The returned value is
         * not used.
         */
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Main_Home_Press_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            tv_all.setEnabled(false);
            tv_insta.setEnabled(false);
            tv_blog.setEnabled(false);
            ll_filter.setEnabled(false);
            swipe_layout.setEnabled(false);
            // The last filter's "next" is no longer true of the list: no paging until page 1 tells.
            next = null;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // No page parameter: this endpoint is fetched once per reload, with the same two
                // filters as the old pages.
                String my_url = CValue.BASE_ADDRESS + "new/?campaign_section=A&qualification_social="+qualification_social+"&campaign_type="+campaign_type;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "메인 기자단new url : " + my_url);

                con.setRequestMethod("GET");

                // header value
                if (sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST", "메인 기자단new 결과 : " + response.toString());

                // json parsing
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // A missing "results" array throws here and leaves rows empty, but
                    // onPostExecute still chains to the old page.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String id = jsonObj.optString("id");
                        String main_photo = jsonObj.optString("main_photo");
                        String campaign_title = jsonObj.optString("campaign_title");
                        String sub_title = jsonObj.optString("sub_title");
                        String qualification_social = jsonObj.optString("qualification_social");
                        String discount_rate = jsonObj.optString("discount_rate");
                        String sale_price = jsonObj.optString("sale_price");
                        String reward = jsonObj.optString("reward");
                        String contract_people_cnt = jsonObj.optString("contract_people_cnt");
                        String selection_cnt = jsonObj.optString("selection_cnt");
                        String is_like = jsonObj.optString("is_like");
                        String ended = jsonObj.optString("ended");

                        String is_ended;
                        // Only the exact string "true" is kept. "false", an empty string or any
                        // other value becomes "new", so rows from this endpoint carry "new" unless
                        // they are ended.
                        if(ended.equals("true")){
                            is_ended = "true";
                        }else{
                            is_ended = "new";
                        }

                        //build
                        Main_Home_Press_Model main_home_press_model = new Main_Home_Press_Model(
                                id,
                                main_photo,
                                campaign_title,
                                sub_title,
                                qualification_social,
                                discount_rate,
                                sale_price,
                                reward,
                                contract_people_cnt,
                                selection_cnt,
                                is_like,
                                is_ended);

                        // add arraylist
                        rows.add(main_home_press_model);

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
            // Added before the old task is started, so these rows sit at the top of the list.
            main_home_press_models.addAll(rows);
            main_home_press_adapter.notifyDataSetChanged();

            // Started even after a failed request. This chained task is what finally re-enables
            // the controls and stops the spinner.
            new Get_Main_Press().execute();

        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets qualification_social, highlights itself by text color and runs a full
        // reload. The filter row opens the type dialog instead.
        switch (v.getId()){

            case R.id.ll_filter:
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // List_Dialog returns its choice as the "type" extra, handled under request code
                // 1000.
                Intent intent = new Intent(getActivity(), List_Dialog.class);
                intent.putExtra("type", "press");
                startActivityForResult(intent, 1000);
                break;

            case R.id.tv_all:
                qualification_social="A";

                // The selected tab gets dark_grey_87 and the other two get cool_gray.
                tv_all.setTextColor(getResources().getColor(R.color.dark_grey_87));
                tv_insta.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_blog.setTextColor(getResources().getColor(R.color.cool_gray));

                // Clearing before the reload keeps rows from the previous filter from mixing with
                // the new results.
                main_home_press_models.clear();
                main_home_press_adapter.notifyDataSetChanged();
                page = 1;
                new Get_Main_Press_New().execute();
                break;

            case R.id.tv_insta:
                qualification_social="I";

                tv_all.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_insta.setTextColor(getResources().getColor(R.color.dark_grey_87));
                tv_blog.setTextColor(getResources().getColor(R.color.cool_gray));

                main_home_press_models.clear();
                main_home_press_adapter.notifyDataSetChanged();
                page = 1;
                new Get_Main_Press_New().execute();
                break;

            case R.id.tv_blog:
                qualification_social="N";

                tv_all.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_insta.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_blog.setTextColor(getResources().getColor(R.color.dark_grey_87));

                main_home_press_models.clear();
                main_home_press_adapter.notifyDataSetChanged();
                page = 1;
                new Get_Main_Press_New().execute();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 comes from the filter dialog and 3000 from the detail screen; any other code is
        // ignored.
        switch(requestCode) {

            case 1000:
                if(data!=null){

                    // Each recognized choice maps to a campaign_type code, runs the same full
                    // reload and updates the filter label. Any other value changes nothing.
                    if(data.getStringExtra("type").equals("all")){
                        campaign_type = "A";

                        page=1;
                        main_home_press_models.clear();
                        main_home_press_adapter.notifyDataSetChanged();
                        new Get_Main_Press_New().execute();

                        tv_filter.setText("전체");

                    }else if(data.getStringExtra("type").equals("delivery")){
                        campaign_type = "S";

                        page=1;
                        main_home_press_models.clear();
                        main_home_press_adapter.notifyDataSetChanged();
                        new Get_Main_Press_New().execute();

                        tv_filter.setText("협찬(배송)");

                    }else if(data.getStringExtra("type").equals("visit")){
                        campaign_type = "E";

                        page=1;
                        main_home_press_models.clear();
                        main_home_press_adapter.notifyDataSetChanged();
                        new Get_Main_Press_New().execute();

                        tv_filter.setText("체험(방문)");

                    }
                }
                break;

            case 3000:
                if(data!=null){

                    // Checks every row instead of stopping at the first match, so every row with
                    // the returned seq is updated.
                    for(int i=0; i<main_home_press_models.size(); i++){

                        // Rows are matched by comparing their id with the "seq" extra returned by
                        // the detail screen.
                        if(main_home_press_models.get(i).getId().equals(data.getStringExtra("seq"))){

                            // Only the exact string "true" marks the item as liked; anything else,
                            // a missing "likeyn" included, stores "false".
                            if("true".equals(data.getStringExtra("likeyn"))){

                                main_home_press_models.get(i).setIslike("true");
                                // setLike receives the whole list after the matched model has been
                                // changed.
                                main_home_press_adapter.setLike(main_home_press_models);

                            }else{
                                main_home_press_models.get(i).setIslike("false");
                                main_home_press_adapter.setLike(main_home_press_models);
                            }
                        }

                    }

                }
                break;
        }
    }


}
