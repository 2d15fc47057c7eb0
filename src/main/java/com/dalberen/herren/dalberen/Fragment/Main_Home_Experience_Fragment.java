/*
 * Shows a pull-to-refresh list of campaign entries under a header with social-channel tabs and a
 * type filter, loading rows from the server in two chained requests. A reload clears the shared
 * model list and runs Get_Main_List_New, which appends every entry from the "new/" endpoint and
 * then starts Get_Main_List for the current page of the "old/" endpoint. Scrolling to the end then
 * fetches later "old/" pages. Views, list, adapter, filter and paging values are static fields, so
 * the two static task classes reach them directly and all fragment instances share them. Results
 * from the filter dialog and the detail screen arrive in onActivityResult, which reloads the list
 * or updates a row's like state.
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
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Adapter.Main_Home_Experience_Adapter;
import com.dalberen.herren.dalberen.Dialog.List_Dialog;
import com.dalberen.herren.dalberen.Model.Main_Home_Experience_Model;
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

/**
 * Acts as the click listener for the three channel tabs and the filter row in the header.
 */
public class Main_Home_Experience_Fragment extends Fragment implements View.OnClickListener{

    private static ListView listview;

    private static PullRefreshLayout swipe_layout;

    /**
     * Passed to the adapter's constructor and followed by notifyDataSetChanged after each change;
     * the tasks append to it only in onPostExecute, and every reload clears it first.
     */
    private static ArrayList<Main_Home_Experience_Model> main_home_experience_models;
    private static Main_Home_Experience_Adapter main_home_experience_adapter;

    private static SharedPreferences sharedPreferences;
    private static Context context;

    private static TextView tv_all;
    private static TextView tv_insta;
    private static TextView tv_blog;
    private static TextView tv_filter;
    private static LinearLayout ll_filter;

    /**
     * Paging guard: set false when a page request starts and true when Get_Main_List finishes, so
     * an idle scroll at the end starts at most one page load at a time.
     */
    private static boolean nextPage;
    /**
     * Raw "next" value of the last old/ response; paging continues only while it equals the string
     * "true", and optString yields an empty string when the key is absent, which stops paging.
     */
    private static String next;

    /**
     * Channel filter sent to both endpoints: "A" from the all tab, "I" from the insta tab, "N"
     * from the blog tab.
     */
    private static String qualification_social = "A";
    /**
     * Type filter sent to both endpoints: "A", "S" or "E", set from the filter dialog result.
     */
    private static String campaign_type = "A";
    /**
     * Page of the old/ list only; the new/ request sends no page.
     */
    private static int page = 1;

    /**
     * Instance field shared by item clicks and the filter row, so a click on either blocks both
     * for the next 2000 ms.
     */
    private long lastClickTime = 0;


    private static ArrayList<String> like_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_home_experience, container, false);
        View header = inflater.inflate(R.layout.header_main_experience, null, false);

        // Kept static so the background tasks can hand it to HttpHeader.getConnection.
        context = getContext();

        like_list = new ArrayList<String>();

        sharedPreferences = new SharedPreferences(getActivity());

        // A fresh list and adapter for each created view; the static fields then point the tasks
        // at the newest pair.
        main_home_experience_models = new ArrayList<Main_Home_Experience_Model>();
        main_home_experience_adapter = new Main_Home_Experience_Adapter(main_home_experience_models, getContext());

        init(view, header);

        // The header is registered with isSelectable false, yet it still counts as position 0 in
        // item click positions.
        listview.addHeaderView(header, main_home_experience_adapter, false);

        // Static filters and page outlive the fragment instance, so they are reset here to make a
        // recreated view start unfiltered at page 1.
        qualification_social = "A";
        campaign_type = "A";
        page = 1;
        // Starts the chained load: new/ entries first, then page 1 of old/.
        new Get_Main_List_New().execute();

        return view;
    }

    /**
     * Binds the list and pull layout from the fragment view and the tabs and filter row from the
     * header, then attaches the adapter and the click, refresh and scroll listeners; the header
     * passed in must be the same one onCreateView adds to the list.
     */
    private void init(View v, View header){
        listview = (ListView)v.findViewById(R.id.listview);

        tv_all = (TextView)header.findViewById(R.id.tv_all);
        tv_insta = (TextView)header.findViewById(R.id.tv_insta);
        tv_blog = (TextView)header.findViewById(R.id.tv_blog);
        tv_filter = (TextView)header.findViewById(R.id.tv_filter);
        ll_filter = (LinearLayout)header.findViewById(R.id.ll_filter);

        swipe_layout = (PullRefreshLayout)v.findViewById(R.id.swipe_layout);

        // Allows the first end-of-list scroll to page once a response has set next to "true".
        nextPage = true;

        listview.setAdapter(main_home_experience_adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounce on elapsedRealtime: a tap at 10000 ms opens the detail, a second at
                // 11500 ms is ignored (1500 < 2000), one at 12000 ms opens again.
                if(SystemClock.elapsedRealtime() - lastClickTime >= 2000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent i = new Intent(getActivity(), Detail_Experience_Activity.class);
                    // position 0 is the header view
                    i.putExtra("id", main_home_experience_models.get(position - 1).getId());
                    // Request code 3000 is matched in onActivityResult, where the returned "seq"
                    // and "likeyn" update the matching row.
                    startActivityForResult(i, 3000); // 체험단 상세보기 가기
                }
            }
        });

        swipe_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current filters, empties the list and reloads from
                // page 1.
                main_home_experience_models.clear();
                main_home_experience_adapter.notifyDataSetChanged();
                page = 1;
                new Get_Main_List_New().execute();
            }
        });

        swipe_layout.setRefreshStyle(0);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastItemVisibleFlag = false;

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last item shows: with firstVisibleItem 8, visibleItemCount 5 and
                // totalItemCount 13, 8 + 5 >= 13; the count includes the header.
                lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging runs only when scrolling stops at the end, the last response said "true"
                // and no page load is running.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lastItemVisibleFlag) {
                        if ("true".equals(next)) {
                            if (nextPage) {
                                // Advanced before the request so Get_Main_List reads it, e.g. 1
                                // becomes 2 and the URL ends with &page=2.
                                page++;

                                // Blocks another page request until this one's onPostExecute sets
                                // it back to true.
                                nextPage = false;
                                new Get_Main_List().execute();
                            }
                        }
                    }
                }
            }
        });

        tv_all.setOnClickListener(this);
        tv_insta.setOnClickListener(this);
        tv_blog.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter:
                // Same 2000 ms guard as item clicks, sharing lastClickTime.
                if(SystemClock.elapsedRealtime() - lastClickTime >= 2000){
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(getActivity(), List_Dialog.class);
                    intent.putExtra("type", "experience");
                    // Request code 1000 is handled in onActivityResult, which reads the dialog's
                    // "type" extra.
                    startActivityForResult(intent, 1000);
                }
                break;
            // Each tab sets the channel filter, darkens its own label and greys the other two,
            // then empties the list and reloads from page 1.
            case R.id.tv_all:
                qualification_social = "A";
                tv_all.setTextColor(getResources().getColor(R.color.dark_grey_87));
                tv_insta.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_blog.setTextColor(getResources().getColor(R.color.cool_gray));

                main_home_experience_models.clear();
                main_home_experience_adapter.notifyDataSetChanged();

                page = 1;
                new Get_Main_List_New().execute();//체험단

                break;
            case R.id.tv_insta:
                qualification_social = "I";
                tv_all.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_insta.setTextColor(getResources().getColor(R.color.dark_grey_87));
                tv_blog.setTextColor(getResources().getColor(R.color.cool_gray));

                main_home_experience_models.clear();
                main_home_experience_adapter.notifyDataSetChanged();

                page = 1;
                new Get_Main_List_New().execute();//체험단

                break;
            case R.id.tv_blog:
                qualification_social = "N";
                tv_all.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_insta.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_blog.setTextColor(getResources().getColor(R.color.dark_grey_87));

                main_home_experience_models.clear();
                main_home_experience_adapter.notifyDataSetChanged();

                page = 1;
                new Get_Main_List_New().execute();//체험단

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those passed to startActivityForResult in onClick (1000) and the
        // item click listener (3000).
        switch (requestCode) {
            case 1000: //유형 필터
                // A screen closed without a result intent gives null data, and the list is left
                // unchanged.
                if(data != null){
                    // The list is emptied before the type is checked.
                    main_home_experience_models.clear();
                    main_home_experience_adapter.notifyDataSetChanged();
                    // Maps the dialog's type to the campaign filter: "all" to "A", "delivery" to
                    // "S", "visit" to "E", and sets the matching header label.
                    if(data.getStringExtra("type").equals("all")){
                        campaign_type = "A";
                        page = 1;
                        new Get_Main_List_New().execute();
                        tv_filter.setText("전체");
                    }else if(data.getStringExtra("type").equals("delivery")){
                        campaign_type = "S";
                        page = 1;
                        new Get_Main_List_New().execute();
                        tv_filter.setText("협찬(배송)");
                    }else if(data.getStringExtra("type").equals("visit")){
                        campaign_type = "E";
                        page = 1;
                        new Get_Main_List_New().execute();
                        tv_filter.setText("체험(방문)");
                    }
                }
                break;
            case 3000: // 상세페이지 다녀온 후
                if(data != null){
                    // Every row is checked, so each row whose id equals the returned "seq" is
                    // updated.
                    for(int i = 0; i<main_home_experience_models.size(); i++){
                        if(main_home_experience_models.get(i).getId().equals(data.getStringExtra("seq"))){
                            // Only "true" marks the row liked; any other value, or a missing
                            // extra, stores "false".
                            if(data.getStringExtra("likeyn") != null){
                                if(data.getStringExtra("likeyn").equals("true")){
                                    main_home_experience_models.get(i).setIslike("true");
                                    main_home_experience_adapter.setLike(main_home_experience_models);
                                }else{
                                    main_home_experience_models.get(i).setIslike("false");
                                    main_home_experience_adapter.setLike(main_home_experience_models);
                                }
                            }else{
                                main_home_experience_models.get(i).setIslike("false");
                                main_home_experience_adapter.setLike(main_home_experience_models);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Appends one page of the "old/" list for the current static filter and page values. It also
     * records whether another page exists (next) and the new-message flag, and re-enables the
     * filter controls and the pull when it finishes.
     */
    public static class Get_Main_List extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 when the request throws before getResponseCode is reached.
         */
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Main_Home_Experience_Model> rows = new ArrayList<>();
        /**
         * Empty by default, so when the key is absent or the request fails the alarm indicator is
         * hidden.
         */
        String new_message_exist = "";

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
            try{
                // With channel "I", type "A" and page 2 this is BASE_ADDRESS +
                // "old/?campaign_section=I&qualification_social=I&campaign_type=A&page=2".
                String my_url = CValue.BASE_ADDRESS + "old/?campaign_section=I&qualification_social="+qualification_social+"&campaign_type="+ campaign_type + "&page="+page;

                URL url1 = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                Log.e("TEST", "메인 체험단 url : " + my_url);
                con.setRequestMethod("GET");

                // The stored token goes in the Authorization header only when logged in.
                if(sharedPreferences.getisLogin()){
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }

                // The push-token header is sent only when a non-empty token is stored.
                if(!sharedPreferences.getFCMToken().equals("")) {
                    con.setRequestProperty("push-token", sharedPreferences.getFCMToken()); // FCM 토큰
                }

                HttpHeader httpHeader = new HttpHeader();
                // Runs before getInputStream opens the connection, after which request headers can
                // no longer be set.
                httpHeader.getConnection(con, context);

                // HttpURLConnection throws an IOException here for an error status; it is caught
                // below, so no rows are added and onPostExecute still re-enables the controls.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators, which leaves the JSON intact.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();


                try {
                    Log.e("TEST", "메인 체험단 결과 : " + response.toString());

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // If "results" is missing or not an array, the JSONException skips the rest,
                    // so next keeps its earlier value and no rows are added.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() != 0) {// 받아온 결과가 있을 경우 추가
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            String id = jsonObj.optString("id"); //1
                            String main_photo = jsonObj.optString("main_photo"); //2
                            String campaign_title = jsonObj.optString("campaign_title"); //3
                            String sub_title = jsonObj.optString("sub_title"); //4
                            // This local shadows the static filter only inside the loop; the URL
                            // was built before it.
                            String qualification_social = jsonObj.optString("qualification_social"); //5
                            String discount_rate = jsonObj.optString("discount_rate"); //6
                            String sale_price = jsonObj.optString("sale_price"); //7
                            String reward = jsonObj.optString("reward"); //8
                            String contract_people_cnt = jsonObj.optString("contract_people_cnt"); //9
                            String selection_cnt = jsonObj.optString("selection_cnt"); //10
                            String is_like = jsonObj.optString("is_like"); //11
                            String ended = jsonObj.optString("ended"); //12


                            // The twelve values go to the constructor in the numbered order; ended
                            // is passed unchanged here.
                            Main_Home_Experience_Model main_home_experience_model = new Main_Home_Experience_Model(
                                    id, //1
                                    main_photo, //2
                                    campaign_title, //3
                                    sub_title, //4
                                    qualification_social, //5
                                    discount_rate, //6
                                    sale_price, //7
                                    reward, //8
                                    contract_people_cnt, //9
                                    selection_cnt, //10
                                    is_like, //11
                                    ended //12
                            );

                            rows.add(main_home_experience_model);
                        }
                    }
                    // Updated after the rows are read; the scroll listener pages only while this
                    // is "true".
                    next = jsonObject.optString("next");
                    // The field keeps "" when the key is absent.
                    if(jsonObject.has("new_message_exist")){
                        new_message_exist = jsonObject.optString("new_message_exist");
                        Log.e("TEST", "새로운 알림 : " + new_message_exist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("error", e.toString());
                }

            }catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            } catch (IndexOutOfBoundsException e) {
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
            // Rows join the shared list on the UI thread, and paging is allowed again.
            main_home_experience_models.addAll(rows);
            nextPage = true;
            main_home_experience_adapter.notifyDataSetChanged();
            swipe_layout.setRefreshing(false);

            // Sets a static view on MainActivity: "true" shows it, any other value including ""
            // hides it.
            if(new_message_exist.equals("true")){
                MainActivity.tv_alarm_new.setVisibility(View.VISIBLE);
            }else{
                MainActivity.tv_alarm_new.setVisibility(View.GONE);
            }

            // Only this task re-enables the controls, so they stay disabled through the whole
            // chained reload.
            tv_all.setEnabled(true);
            tv_insta.setEnabled(true);
            tv_blog.setEnabled(true);
            ll_filter.setEnabled(true);
            swipe_layout.setEnabled(true);

        }
    }

    /**
     * Loads the unpaged new/ list for the current filters, appends it, then starts Get_Main_List,
     * which appends the current page of old/ below it.
     */
    public static class Get_Main_List_New extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Main_Home_Experience_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The filter controls and the pull stay disabled across both chained requests and are
            // enabled again only in Get_Main_List.onPostExecute. This keeps a second filter change
            // or refresh from starting while a reload is still running.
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
            try{
                // Only the two filters are sent; this list is not paged.
                String my_url = CValue.BASE_ADDRESS + "new/?campaign_section=I&qualification_social="+qualification_social+"&campaign_type="+ campaign_type;

                URL url1 = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                Log.e("TEST", "메인 체험단new url : " + my_url);
                con.setRequestMethod("GET");

                // Only Authorization is added here; unlike Get_Main_List, no push-token header is
                // sent.
                if(sharedPreferences.getisLogin()){
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST", "메인 체험단new 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() != 0) {// 받아온 결과가 있을 경우 추가
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            String id = jsonObj.optString("id"); //1
                            String main_photo = jsonObj.optString("main_photo"); //2
                            String campaign_title = jsonObj.optString("campaign_title"); //3
                            String sub_title = jsonObj.optString("sub_title"); //4
                            String qualification_social = jsonObj.optString("qualification_social"); //5
                            String discount_rate = jsonObj.optString("discount_rate"); //6
                            String sale_price = jsonObj.optString("sale_price"); //7
                            String reward = jsonObj.optString("reward"); //8
                            String contract_people_cnt = jsonObj.optString("contract_people_cnt"); //9
                            String selection_cnt = jsonObj.optString("selection_cnt"); //10
                            String is_like = jsonObj.optString("is_like"); //11
                            String ended = jsonObj.optString("ended"); //12

                            // Rows from this list carry "new" in place of the server's ended value
                            // unless it is "true"; e.g. "false" or a missing key becomes "new".
                            String is_ended="";

                            if(ended.equals("true")){
                                is_ended = "true";
                            }else{
                                is_ended = "new";
                            }

                            Main_Home_Experience_Model main_home_experience_model = new Main_Home_Experience_Model(
                                    id, //1
                                    main_photo, //2
                                    campaign_title, //3
                                    sub_title, //4
                                    qualification_social, //5
                                    discount_rate, //6
                                    sale_price, //7
                                    reward, //8
                                    contract_people_cnt, //9
                                    selection_cnt, //10
                                    is_like, //11
                                    is_ended //12
                            );

                            rows.add(main_home_experience_model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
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
            // The old/ request starts only after these rows are in the list, so new/ entries
            // always sit above the old/ page.
            main_home_experience_models.addAll(rows);
            main_home_experience_adapter.notifyDataSetChanged();
            new Get_Main_List().execute();
        }
    }
}
