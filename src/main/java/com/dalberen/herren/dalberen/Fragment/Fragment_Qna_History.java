/*
 * Loads the signed-in user's question-and-answer history and shows it as an expandable list, one
 * group per question. onCreateView wires the views and starts Get_QnA, which requests the page
 * numbered by page with the stored token. The task parses "results" into rows off the main thread.
 * On the UI thread it appends them, rebuilds the adapter and shows the empty-state layout when no
 * groups remain. Questions with an empty first answer cannot be expanded, and the call area opens
 * the phone dialer.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalberen.herren.dalberen.Adapter.Qna_History_Adapter;
import com.dalberen.herren.dalberen.Model.QnA_Model;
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

public class Fragment_Qna_History extends Fragment {
    private SharedPreferences sharedPreferences;
    private ExpandableListView lv_qna;
    /**
     * Shared with every adapter built here; each QnA_Model holds one answer and one answer date,
     * added in Get_QnA.
     */
    private ArrayList<QnA_Model> listQna;
    private Qna_History_Adapter adapter;
    private int page = 1;
    /**
     * Passed unchanged to each Qna_History_Adapter; nothing shown here changes it.
     */
    int group_count = 0;
    //findView
    private LinearLayout ll_no_qna, ll_call;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qna_history, container, false);
        listQna = new ArrayList<>();
        // The adapter is built before init so the list has one when attached; onPostExecute later
        // replaces it.
        adapter = new Qna_History_Adapter(getActivity(), listQna, group_count);
        sharedPreferences = new SharedPreferences(getActivity());
        init(v);
        new Get_QnA().execute();
        return v;
    }

    private void init(View v) {
        lv_qna = (ExpandableListView) v.findViewById(R.id.lv_qna);
        ll_no_qna = (LinearLayout)v.findViewById(R.id.ll_no_qna);
        ll_call = (LinearLayout)v.findViewById(R.id.ll_call);
        lv_qna.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a question whose answer text is empty
                // (optString yields "" when "answer" is missing) never expands.
                if(listQna.get(groupPosition).answer.get(0).equals("")){
                    return true;
                }
                return false;
            }
        });
        lv_qna.setAdapter(adapter);
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0200000000")));
            }
        });
    }

    private class Get_QnA extends AsyncTask<String, Void, String> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        JSONArray tagArray;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<QnA_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Each run asks for the page held in page, 1 at start.
                String my_url = CValue.QNA + "?page=" + page;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The stored token is sent as the Authorization value before HttpHeader adds its
                // own settings to the connection.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);
                Log.e("TEST","Authorization header set");

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "result : " + response.toString());
                try {

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // A missing "results" array throws here, so rows stays empty and the
                    // empty-state view appears.
                    JSONArray list = jsonObject.getJSONArray("results");

                    for (int i = 0; i < list.length(); i++) { //반복문을 통해 데이터 model로 넣는다.
                        JSONObject jsonObj = list.getJSONObject(i);

                        String id = jsonObj.optString("id");
                        String content = jsonObj.optString("content");
                        String title = jsonObj.optString("title");
                        String create_date = jsonObj.optString("create_date");
                        String qna_type = jsonObj.optString("qna_type");

                        String answer = jsonObj.optString("answer");
                        String answer_date = jsonObj.optString("answer_date");
                        // An unanswered question may come without "answer_user" or with a null one:
                        // its username is then empty, which marks it unanswered.
                        String username =  jsonObj.optJSONObject("answer_user") != null ? jsonObj.optJSONObject("answer_user").optString("username") : "";

                        // The username is empty when "answer_user" is absent, the marker for an
                        // unanswered question; the final "false" is passed through to the model.
                        QnA_Model qnA_model = new QnA_Model(id, title, content, qna_type, create_date, username, "false");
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
            // The result is always null; onPostExecute works only from rows.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen was left before the answer came.
            if(getActivity() == null){
                return;
            }
            // On any failure rows is empty, so the list is unchanged and, when it was empty, the
            // no-questions view shows; for example, three results give three groups and hide that
            // view.
            listQna.addAll(rows);
            // A fresh adapter is built and set, so the list rebinds from listQna with its new
            // size.
            adapter = new Qna_History_Adapter(getActivity(), listQna, group_count);
            lv_qna.setAdapter(adapter);
            if(adapter.getGroupCount() == 0){
                ll_no_qna.setVisibility(View.VISIBLE);
            }else{
                ll_no_qna.setVisibility(View.GONE);
            }
        }
    }
}
