/*
 * Lets the user pick up to five activity areas, spread across three tag groups, and up to two
 * interests, then posts the choices to the server. onCreate builds one selectable model per
 * string-array entry and wraps each list in an adapter. init attaches click listeners that flip
 * each model's "true"/"false" flag and enforce the caps through shared counters. Pressing next
 * collects the flagged items into a form-style body and hands it to Post_Profile, which runs the
 * POST off the UI thread and reports the outcome through the Common_Alert screen.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Area_Adapter_1;
import com.dalberen.herren.dalberen.Adapter.Area_Adapter_2;
import com.dalberen.herren.dalberen.Adapter.Area_Adapter_3;
import com.dalberen.herren.dalberen.Adapter.Profile_Manage_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Area_Model_1;
import com.dalberen.herren.dalberen.Model.Area_Model_2;
import com.dalberen.herren.dalberen.Model.Area_Model_3;
import com.dalberen.herren.dalberen.Model.Profile_Manag_Interest_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holds all selection state in fields, so the listeners, onClick and the background task all read
 * and update the same model lists.
 */
public class Join_Activity_3 extends BaseActivity implements View.OnClickListener{

    private TextView tv_next;
    private RelativeLayout ll_back;

    /**
     * One alert intent is reused for every message; each putExtra with the "content" key replaces
     * the text from the previous alert.
     */
    private Intent i;

    private ArrayList<Area_Model_1> area1;
    private ArrayList<Area_Model_2> area2;
    private ArrayList<Area_Model_3> area3;
    private Area_Adapter_1 area_adapter_1;
    private Area_Adapter_2 area_adapter_2;
    private Area_Adapter_3 area_adapter_3;
    private TagFlowLayout flowlayout_1;
    private TagFlowLayout flowlayout_2;
    private TagFlowLayout flowlayout_3;

    private ArrayList<String> interest_type;
    private ArrayList<Profile_Manag_Interest_Model> profile_manag_interest_models;
    private Profile_Manage_Adapter profile_manage_adapter;
    private GridView gridview;

    private ArrayList<String> active_area;
    private ArrayList<String> select_area;
    private ArrayList<String> select_interest;

    private SharedPreferences sharedPreferences;
    /**
     * Starting codes for each group. Entries get consecutive codes, so groups stay distinct only
     * while each array has fewer than 100 names.
     */
    private int area_num1 = 100;
    private int area_num2 = 200;
    private int area_num3 = 300;

    /**
     * interest_click is capped at 2, while area_click is capped at 5 and shared by all three area
     * groups, so the area limit applies to their combined total.
     */
    private int interest_click = 0;  // 클릭 카운트
    private int area_click = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_3);
        i = new Intent(this, Common_Alert.class);
        sharedPreferences = new SharedPreferences(this);

        area1 = new ArrayList<>();
        area2 = new ArrayList<>();
        area3 = new ArrayList<>();
        interest_type = new ArrayList<>();
        active_area = new ArrayList<>();
        profile_manag_interest_models = new ArrayList<>();
        select_area = new ArrayList<>();
        select_interest = new ArrayList<>();

        String[] area1_names = getResources().getStringArray(R.array.area1);
        String[] area2_names = getResources().getStringArray(R.array.area2);
        String[] area3_names = getResources().getStringArray(R.array.area3);

        String[] interest_titles = getResources().getStringArray(R.array.interest_title);
        String[] interest_contents = getResources().getStringArray(R.array.interest_content);
        String[] interest_types = getResources().getStringArray(R.array.interest_type);

        // Codes follow array order, so the third area1 name gets "102" and the first area2 name
        // gets "200". Every item starts unselected.
        for(String s : area1_names){
            Area_Model_1 area1_ = new Area_Model_1(s,"false",String.valueOf(area_num1));
            area1.add(area1_);
            area_num1++;
        }

        for(String s : area2_names){
            Area_Model_2 area2_ = new Area_Model_2(s,"false",String.valueOf(area_num2));
            area2.add(area2_);
            area_num2++;
        }

        for(String s : area3_names){
            Area_Model_3 area3_ = new Area_Model_3(s,"false",String.valueOf(area_num3));
            area3.add(area3_);
            area_num3++;
        }

        // Indexes all three interest arrays by the titles' positions, so interest_content and
        // interest_type must each be at least as long as interest_title or this throws.
        for(int i = 0; i < interest_titles.length; i++){
            Profile_Manag_Interest_Model profile_manag_interest_model = new Profile_Manag_Interest_Model(
                                                                                                          interest_titles[i],
                                                                                                          interest_contents[i],
                                                                                                          "false",
                                                                                                          interest_types[i]);

            profile_manag_interest_models.add(profile_manag_interest_model);

        }

        area_adapter_1 = new Area_Adapter_1(area1,this);
        area_adapter_2 = new Area_Adapter_2(area2,this);
        area_adapter_3 = new Area_Adapter_3(area3,this);

        profile_manage_adapter = new Profile_Manage_Adapter(profile_manag_interest_models,this);

        // Runs after the adapters exist, because init hands them to the views.
        init();

    }

    private void init(){
        flowlayout_1 = findViewById(R.id.flowlayout_1);
        flowlayout_2 = findViewById(R.id.flowlayout_2);
        flowlayout_3 = findViewById(R.id.flowlayout_3);
        gridview = findViewById(R.id.gridview);

        tv_next = findViewById(R.id.tv_next);
        ll_back = findViewById(R.id.ll_back);

        tv_next.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        flowlayout_1.setAdapter(area_adapter_1);
        flowlayout_2.setAdapter(area_adapter_2);
        flowlayout_3.setAdapter(area_adapter_3);
        gridview.setAdapter(profile_manage_adapter);

        // Tapping a selected tag clears it and frees a slot. Tapping an unselected tag selects it
        // only while fewer than five areas are chosen across all groups; otherwise it shows the
        // limit alert and changes nothing.
        flowlayout_1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(area1.get(position).getSelect().equals("true")){
                    area1.get(position).setSelect("false");
                    area_click--;
                }
                else{
                    if(area_click < 5){
                        area1.get(position).setSelect("true");
                        area_click++;
                    }
                    else{
                        i.putExtra("content","활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }
                // Redraws the group so the tag's look follows the changed flag.
                area_adapter_1.notifyDataChanged();
                return false;
            }
        });

        // Same toggle and limit as group one, counted against the same area_click.
        flowlayout_2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(area2.get(position).getSelect().equals("true")){
                    area2.get(position).setSelect("false");
                    area_click--;
                }
                else{
                    if(area_click < 5){
                        area2.get(position).setSelect("true");
                        area_click++;
                    }
                    else{
                        i.putExtra("content","활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }
                area_adapter_2.notifyDataChanged();
                return false;
            }
        });

        // Same toggle and limit as the other groups, so a sixth selection is refused no matter
        // which group it comes from.
        flowlayout_3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(area3.get(position).getSelect().equals("true")){
                    area3.get(position).setSelect("false");
                    area_click--;
                }
                else{
                    if(area_click < 5){
                        area3.get(position).setSelect("true");
                        area_click++;
                    }
                    else{
                        i.putExtra("content","활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }
                area_adapter_3.notifyDataChanged();
                return false;
            }
        });
        // Toggles an interest. With two already chosen, a third tap on an unselected item only
        // shows the limit alert.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(profile_manag_interest_models.get(position).getClick().equals("true")){
                    profile_manag_interest_models.get(position).setClick("false");
                    interest_click--;
                }
                else{
                    if(interest_click < 2) {
                        profile_manag_interest_models.get(position).setClick("true");
                        interest_click++;
                    }
                    else{
                        i.putExtra("content","관심분야는 2개까지 선택가능합니다.");
                        startActivity(i);
                    }

                }
                // Refreshes the grid so the tapped cell reflects its new click flag.
                profile_manage_adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_next:
                // Fresh lists on every press, so repeated presses don't pile up entries from
                // earlier attempts.
                select_area = new ArrayList<>();
                select_interest = new ArrayList<>();

                String select_interest_string = "";
                String select_area_string = "";

                // Appends one "&active_area=<code>" pair per selected area in group order. For
                // example, selecting 101 and 205 gives "&active_area=101&active_area=205".
                for(int area_index = 0; area_index < area1.size(); area_index++) {
                    if(area1.get(area_index).getSelect().equals("true")) {
                        select_area.add(area1.get(area_index).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area1.get(area_index).getArea_num();
                    }
                }
                for(int area_index2 = 0; area_index2 < area2.size(); area_index2++){
                    if(area2.get(area_index2).getSelect().equals("true")) {
                        select_area.add(area2.get(area_index2).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area2.get(area_index2).getArea_num();
                    }
                }

                for(int area_index3 = 0; area_index3 < area3.size(); area_index3++){
                    if(area3.get(area_index3).getSelect().equals("true")) {
                        select_area.add(area3.get(area_index3).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area3.get(area_index3).getArea_num();
                    }
                }


                // This loop's i is a local int that shadows the alert intent field, so the intent
                // is not reachable by that name inside the loop.
                for(int i = 0; i < profile_manag_interest_models.size(); i++){
                    if(profile_manag_interest_models.get(i).getClick().equals("true")) {
                        // The quoted type strings in select_interest are only counted in the
                        // checks below. The request body uses the unquoted type.
                        select_interest.add("'" + profile_manag_interest_models.get(i).getType() + "'");

                        select_interest_string = select_interest_string + "&interest_type=" + profile_manag_interest_models.get(i).getType();
                    }
                }


                // Interests are checked before areas, so when both are empty only the interest
                // prompt appears and nothing is sent.
                if(select_interest.size() == 0){
                    i.putExtra("content","관심분야를 선택해주세요.");
                    startActivity(i);
                }
                else if(select_area.size() == 0){
                    i.putExtra("content","활동 가능 지역을 선택해주세요.");
                    startActivity(i);
                }
                else{
                    // Both strings already start with "&". Their concatenation becomes the whole
                    // request body.
                    new Post_Profile(select_area_string,select_interest_string).execute();
                }

                break;
        }
    }

    /**
     * Sends the selections as one POST and remembers the HTTP status for the UI step. The varargs
     * passed to execute are not read.
     */
    private class Post_Profile extends AsyncTask<String , Void, Integer>{

        /**
         * Stays 0 if the request throws before a status is read, and 0 leads to the retry alert in
         * onPostExecute.
         */
        int RESPONCE_CODE;
        String select_area_string;
        String select_interest_string;

        public Post_Profile(String select_area_string, String select_interest_string){
            this.select_area_string = select_area_string;
            this.select_interest_string = select_interest_string;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Disables next while the request runs, so repeated taps can't start overlapping
            // POSTs. onPostExecute enables it again.
            tv_next.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try{
                String my_url = CValue.JOIN_03;

                // With one area and one interest this gives a body like
                // "&active_area=101&interest_type=<type>".
                String postData = select_area_string + select_interest_string;

                URL url = new URL(my_url);
                Log.i("DH","회원가입 step03 url : " + postData);

                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");

                // Sends the saved login token as the Authorization header so the server can tie
                // these choices to the account.
                con.setRequestProperty("Authorization",sharedPreferences.getToken());


                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con,Join_Activity_3.this);

                // Needed before getOutputStream so the connection can carry a request body.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(postData.toString());
                wr.flush();
                wr.close();

                // Reading the status completes the exchange. Any IOException from here on skips
                // the rest of the try block and leaves the code at its last value.
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : "+RESPONCE_CODE);

                BufferedReader in;
                // getErrorStream is null when the server sent no error body, so the code falls
                // back to the input stream to still get a reader.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(
                            con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();
                // Joins the lines without newlines. The body is only logged; success is judged by
                // the status code alone.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH","회원가입 step03 결과 : " + response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the stored status, which is 0 after any caught exception.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            // Re-enabled on both paths, so the user can retry after a failure.
            tv_next.setEnabled(true);

            // Shown and the screen closed only when the server stored the profile; else the
            // choices stay for another try.
            if (RESPONCE_CODE == 200) {
                i.putExtra("content","파인앳플 회원가입이 완료되었습니다.");
                startActivity(i);
                // Closes this screen after the success alert, so going back does not return to the
                // finished form.
                finish();
            } else {
                // The selections and counters are left as they were, so a retry resends the same
                // choices.
                i.putExtra("content", "다시 시도해주세요.");
                startActivity(i);
            }

        }
    }

}
