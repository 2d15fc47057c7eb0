/*
 * Shows the signed-in user's question-and-answer history as an expandable list, with buttons to
 * dial a phone number, open the question writing screen, or close. onCreate builds an empty list
 * and adapter, wires the views in init, then starts a Get_QnA task. The same task runs again in
 * onRestart, so returning from another screen reloads the list. Get_QnA fetches one page of JSON
 * on a background thread into its own rows list. onPostExecute, on the UI thread, replaces the
 * contents of listQna with those rows and installs a fresh adapter.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Qna_History_Adapter;
import com.dalberen.herren.dalberen.Model.QnA_Model;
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

public class Qna_List_Activity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_call;
    private LinearLayout ll_no_qna;
    private ExpandableListView lv_qna;
    private Qna_History_Adapter adapter;
    /**
     * Shared by the adapter and the group click listener; only onPostExecute replaces its contents
     * after a load.
     */
    private ArrayList<QnA_Model> listQna;
    private SharedPreferences sharedPreferences;
    private RelativeLayout ll_back;
    private TextView tv_write;
    int group_count = 0;
    /**
     * Sent as the page query parameter; no shown code changes it from 1, so each load requests the
     * first page.
     */
    private int page = 1;

    /**
     * Last accepted tap on the write button, in elapsedRealtime milliseconds; 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qna_list);
        listQna = new ArrayList<>();
        // The adapter exists before init so that setAdapter there has something to bind, even
        // though the list is still empty.
        adapter = new Qna_History_Adapter(Qna_List_Activity.this, listQna, group_count);
        sharedPreferences = new SharedPreferences(this);

        init();

        new Get_QnA().execute();
    }

    private void init() {
        lv_qna = (ExpandableListView) findViewById(R.id.lv_qna);
        ll_no_qna = (LinearLayout) findViewById(R.id.ll_no_qna);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_write = (TextView) findViewById(R.id.tv_write);

        lv_qna.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Unanswered questions consume the click so the group does not expand
                if(listQna.get(groupPosition).answer.get(0).equals("")){

                    // is_open is kept as the string "true" or "false" and flipped on every group
                    // click, answered or not.
                    if(listQna.get(groupPosition).getIs_open().equals("false")){
                        listQna.get(groupPosition).setIs_open("true");
                    }
                    else{
                        listQna.get(groupPosition).setIs_open("false");
                    }

                    adapter.notifyDataSetChanged();
                    return true;
                }
                else{
                    // Same toggle as above, so the stored flag tracks the tap for answered groups
                    // too.
                    if(listQna.get(groupPosition).getIs_open().equals("false")){
                        listQna.get(groupPosition).setIs_open("true");
                    }
                    else{
                        listQna.get(groupPosition).setIs_open("false");
                    }

                    adapter.notifyDataSetChanged();
                    // Returning false lets the ExpandableListView expand or collapse the group
                    // itself.
                    return false;
                }
            }
        });
        lv_qna.setAdapter(adapter);

        ll_call.setOnClickListener(this);
        tv_write.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_call:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0200000000")));
                break;
            case R.id.tv_write:

                // Ignore repeated taps within one second
                if(SystemClock.elapsedRealtime()-lastClickTime<1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent(this, Qna_Write_Activity.class);
                i.putExtra("type", "write");
                startActivity(i);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return, for example after Qna_Write_Activity closes, so a newly written
        // question appears.
        new Get_QnA().execute();
    }

    private class Get_QnA extends AsyncTask<String, Void, String> {
        JSONArray tagArray;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<QnA_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            // With page at 1 this is the QNA base address plus "?page=1".
            String my_url = CValue.QNA+"?page=" + page;
            try {
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The saved token is sent as the Authorization header before HttpHeader adds its
                // own settings to the same connection.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Qna_List_Activity.this);
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators, which is enough for a JSON body.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "result : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    JSONArray list = jsonObject.getJSONArray("results");

                    // Each entry in "results" becomes one group; an empty array leaves rows empty.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObj = list.getJSONObject(i);

                        String id = jsonObj.optString("id");
                        String content = jsonObj.optString("content");
                        String title = jsonObj.optString("title");
                        String create_date = jsonObj.optString("create_date");
                        String qna_type = jsonObj.optString("qna_type");
                        String answer = jsonObj.optString("answer");
                        String answer_date = jsonObj.optString("answer_date");
                        // An unanswered question may come without answer_user or with a null one:
                        // its username is then empty, which marks it unanswered.
                        String username = jsonObj.optJSONObject("answer_user") != null ? jsonObj.optJSONObject("answer_user").optString("username") : "";

                        // Every loaded question starts collapsed with is_open "false".
                        QnA_Model qnA_model = new QnA_Model(id, title, content, qna_type, create_date, username, "false");

                        // Each model gets exactly one answer and one answer date, so answer.get(0)
                        // in the group click listener always has an entry.
                        qnA_model.answer.add(answer);
                        qnA_model.answer_date.add(answer_date);

                        rows.add(qnA_model);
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

            // The result is always null. onPostExecute ignores it and reads rows instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Clearing before addAll replaces the previous load rather than appending, so repeated
            // onRestart calls do not duplicate questions.
            listQna.clear();
            listQna.addAll(rows);
            // The field is reassigned, so the click listener's notifyDataSetChanged reaches the
            // adapter that is now attached.
            adapter = new Qna_History_Adapter(Qna_List_Activity.this, listQna, group_count);
            lv_qna.setAdapter(adapter);

            // Decided from the new adapter's group count: 0 shows ll_no_qna, any other count hides
            // it.
            if(adapter.getGroupCount()==0){
                ll_no_qna.setVisibility(View.VISIBLE);
            }
            else{
                ll_no_qna.setVisibility(View.GONE);
            }
        }
    }


}
