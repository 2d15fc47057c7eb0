/*
 * Question-writing screen where the user picks one of six categories, types a title and body, and
 * posts them as a new question or as an edit of an existing one. The form widgets and the
 * category, code, mode and question id live in static fields, so the static setText can fill the
 * form from outside once a view exists. Every category pick or text change pushes the current
 * code, title and content to Qna_Activity.setText. The complete button checks the category and
 * lengths, then starts Post_Qna or Post_Qna_Modify depending on whether setText switched the mode
 * to modify. Each task posts a form body on a background thread and finishes the activity on HTTP
 * 200.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Activity.Qna_Activity;
import com.dalberen.herren.dalberen.Adapter.Qna_Category_Adapter;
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
import java.net.URLEncoder;
import java.util.ArrayList;

public class Fragment_Qna_Write extends Fragment implements View.OnClickListener{
    private ListView lv_qna;
    private LinearLayout ll_category;
    private TextView tv_cancel, tv_complete;
    /**
     * Static so the static setText can reach them; each onCreateView replaces them with the newest
     * view's widgets, so setText and the tasks act on the form created last.
     */
    private static EditText et_title, et_content;
    private static TextView tv_category;

    private Qna_Category_Adapter adapter;
    private ArrayList<String> category;

    /**
     * Empty means no category is picked yet, which complete rejects; qna_type holds that
     * category's one-letter code, and type becomes "modify" only through setText. onCreateView
     * does not reset qna_id, so it keeps the id from the last setText.
     */
    private static String selected_category = "";
    private static String qna_type = "";
    private static String qna_id = "";
    private static String type = "";

    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qna_write, container,false);

        // The tasks read the token from this object when they run.
        sharedPreferences = new SharedPreferences(getActivity());

        // Each new view starts as a new question with no category, so complete posts a new
        // question unless setText runs after this view is created.
        type = "";
        selected_category = "";
        qna_type = "";

        init(v);

        return v;
    }

    private void init(View v) {
        lv_qna = (ListView)v.findViewById(R.id.lv_qna);
        ll_category = (LinearLayout)v.findViewById(R.id.ll_category);
        et_content = (EditText)v.findViewById(R.id.et_content);
        tv_cancel = (TextView)v.findViewById(R.id.tv_cancel);
        tv_complete = (TextView)v.findViewById(R.id.tv_complete);
        et_title = (EditText) v.findViewById(R.id.et_title);
        tv_category = (TextView) v.findViewById(R.id.tv_category);

        category = new ArrayList<>();

        adapter = new Qna_Category_Adapter(getActivity(), category);

        // The order of labels fixes the row positions that onItemClick uses to index back into
        // this same list.
        category.add(0, "캠페인신청");
        category.add(1, "제품 및 배송");
        category.add(2, "미션/가이드 문의");
        category.add(3, "포인트/환급 문의");
        category.add(4, "제보/신고/건의사항");
        category.add(5, "기타 문의사항");

        lv_qna.setAdapter(adapter);

        ll_category.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Maps the chosen category label to the qna_type code sent to the server
        lv_qna.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the category list, e.g. tapping the third row gives "미션/가이드 문의"
                // and code M; picking also hides the list and clears ll_category's selected state
                // so the next tap opens it again.
                selected_category = category.get(position);
                ll_category.setSelected(false);
                lv_qna.setVisibility(View.GONE);

                tv_category.setText(category.get(position));

                // Labels must match the ones added in init exactly; an unmatched label would leave
                // qna_type at its previous value. Each branch pushes the new code with the current
                // title and content to the activity.
                if(selected_category.equals("캠페인신청")){
                    qna_type = "C";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }else if (selected_category.equals("제품 및 배송")){
                    qna_type = "P";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }else if (selected_category.equals("미션/가이드 문의")){
                    qna_type = "M";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }else if (selected_category.equals("포인트/환급 문의")){
                    qna_type = "R";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }else if (selected_category.equals("제보/신고/건의사항")){
                    qna_type = "D";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }else if (selected_category.equals("기타 문의사항")){
                    qna_type = "E";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one setText causes, so the activity gets
                // the latest text with the current code.
                Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_category:
                // ll_category's selected state tracks whether the category list is open, and the
                // two are toggled together.
                if(!ll_category.isSelected()){
                    lv_qna.setVisibility(View.VISIBLE);
                    ll_category.setSelected(true);
                }else{
                    lv_qna.setVisibility(View.GONE);
                    ll_category.setSelected(false);
                }
                break;
            case R.id.tv_cancel:
                getActivity().finish();
                break;
            case R.id.tv_complete:
                // Checks run in order and stop at the first failure: category, then title length 2
                // to 50, then content 10 to 1000, both inclusive. A 1-character title shows the
                // title toast while exactly 50 passes; a 9-character body shows the content toast.
                if(selected_category.equals("")){
                    Toast.makeText(getActivity(), "카테고리를 선택해주세요.", Toast.LENGTH_SHORT).show();
                }else if(et_title.length() <2 || 50 < et_title.length()){
                    Toast.makeText(getActivity(), "제목은 2글자 이상 50글자 이하로 입력해주세요.", Toast.LENGTH_SHORT).show();
                }else if(et_content.length() <10 || 1000 < et_content.length()){
                    Toast.makeText(getActivity(), "내용은 10글자 이상 1000글자 이하로 입력해주세요.", Toast.LENGTH_SHORT).show();
                }else{
                    // Only setText sets type to modify and each new view resets it, so a fresh
                    // form posts to detail/ and a filled-in one to edit/.
                    if(type.equals("modify")){
                        new Post_Qna_Modify().execute();
                    }else{
                        new Post_Qna().execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Fills the form with an existing question and switches to edit mode
    public static void setText(String qna_type1, String title, String content, String qna_id1)
    {
        // qna_type is set before the texts, so the text watchers that fire on setText already
        // forward the new code. init must have run first, since the static widgets are written
        // here.
        qna_type = qna_type1;
        type = "modify";
        qna_id = qna_id1;
        et_title.setText(title);
        et_content.setText(content);

        // Maps the code back to its label, the inverse of onItemClick; an unknown code leaves the
        // label and selected_category unchanged, so on a fresh view complete would then ask for a
        // category.
        if(qna_type1.equals("C")){
            tv_category.setText("캠페인신청");
            selected_category = "캠페인신청";
        }else if (qna_type.equals("P")){
            tv_category.setText("제품 및 배송");
            selected_category = "제품 및 배송";
        }else if (qna_type.equals("M")){
            tv_category.setText("미션/가이드 문의");
            selected_category = "미션/가이드 문의";
        }else if (qna_type.equals("R")){
            tv_category.setText("포인트/환급 문의");
            selected_category = "포인트/환급 문의";
        }else if (qna_type.equals("D")){
            tv_category.setText("제보/신고/건의사항");
            selected_category = "제보/신고/건의사항";
        }else if (qna_type.equals("E")){
            tv_category.setText("기타 문의사항");
            selected_category = "기타 문의사항";
        }

        // Forwards the final code, title and content once more after the label is set.
        Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
    }

    /**
     * Posts a new question to the detail/ endpoint and returns the HTTP status for onPostExecute.
     */
    private class Post_Qna extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();

        /**
         * Starts at 0 and stays 0 if the request throws before a status is read, which
         * onPostExecute handles like any non-200 status.
         */
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                String my_url = CValue.QNA + "detail/";

                // Title and content are read from the static fields and URL-encoded as UTF-8, so a
                // title "a b&c" goes out as "a+b%26c" and cannot split the key=value pairs; the
                // one-letter code is sent as it is.
                String body = "qna_type=" + qna_type + "&title=" + URLEncoder.encode(et_title.getText().toString(), "UTF-8") + "&content=" + URLEncoder.encode(et_content.getText().toString(),"UTF-8");
                URL url = new URL(my_url);

                Log.i("DH", "qna url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                // The stored token goes in the Authorization header; HttpHeader then works on the
                // same connection with the context taken at construction.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                // Output must be enabled before getOutputStream, which carries the request body.
                con.setDoOutput(true);

                // writeBytes keeps only the low byte of each char, which is enough for the
                // percent-encoded title and content.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // Non-200 replies are read from the error stream, falling back to the input stream
                // when there is none; the body is only logged and does not change the result.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }

                in.close();

                Log.i("DH", "qna 결과 : " + response.toString());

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
        protected void onPostExecute(Integer aInteger) {
            super.onPostExecute(aInteger);
            // The screen was left before the answer came.
            if(getActivity() == null){
                return;
            }
            // Only 200 counts as success and closes the screen; any other code, including 0 after
            // an exception, shows the retry toast and keeps the form filled.
            if(aInteger == 200){
                getActivity().finish();
            }else {
                Toast.makeText(getActivity(), "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as Post_Qna but posts to edit/ and adds qna_id, the id from the last setText, so
     * the server knows which question to change.
     */
    private class Post_Qna_Modify extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();

        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                String my_url = CValue.QNA + "edit/";

                // qna_type and qna_id are appended without encoding, unlike title and content.
                String body = "qna_type=" + qna_type + "&qna_id=" + qna_id + "&title=" + URLEncoder.encode(et_title.getText().toString(), "UTF-8") + "&content=" + URLEncoder.encode(et_content.getText().toString(),"UTF-8");
                URL url = new URL(my_url);

                Log.i("DH", "qna url : " + my_url.toString() + body);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // Same stream choice as Post_Qna: error stream for non-200 with the input stream
                // as fallback, read only for the log.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    response.append(inputLine);
                }

                in.close();

                Log.i("DH", "qna 결과 : " + response.toString());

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
        protected void onPostExecute(Integer aInteger) {
            super.onPostExecute(aInteger);
            // The screen was left before the answer came.
            if(getActivity() == null){
                return;
            }
            // Same outcome as Post_Qna: 200 closes the screen, and anything else, including 0
            // after a failure, asks the user to retry.
            if(aInteger == 200){
                getActivity().finish();
            }else {
                Toast.makeText(getActivity(), "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
