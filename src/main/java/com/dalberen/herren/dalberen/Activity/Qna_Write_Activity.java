/*
 * Lets the user write a new question or edit an existing one by picking a category from a hidden
 * list and typing a title and content. Every category pick and every text edit pushes the current
 * type code, title and content to Qna_Activity.setText. On submit the input is validated, then one
 * of two AsyncTasks posts it as a form body to a CValue.QNA endpoint, and the screen closes only
 * on HTTP 200. Back and the back button close at once when nothing is entered, and otherwise ask
 * for confirmation through Common_Dialog. Views and form state sit in static fields shared across
 * instances, so onCreate must reset or prefill them.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Adapter.Qna_Category_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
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

public class Qna_Write_Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back;
    private TextView tv_cancel;
    /**
     * These views and strings are static, so they are shared by every instance of this screen and
     * keep their values after it finishes. onCreate assigns qna_type, qna_id and
     * selected_category in modify mode; any other mode starts with no category.
     */
    private static TextView tv_category;
    private TextView tv_complete;
    private LinearLayout ll_category;
    private ListView lv_qna;
    private static EditText et_content, et_title;
    private ArrayList<String> category;
    private Qna_Category_Adapter adapter;
    /**
     * Label of the chosen category; the complete button only checks whether it is empty, so the
     * exact label stored does not affect what is sent.
     */
    private static String selected_category = "";
    /**
     * One-letter code sent as qna_type (C, P, M, R, D or E); an empty value is treated as "no
     * category entered" when deciding whether leaving needs confirmation.
     */
    private static String qna_type = "";
    private SharedPreferences sharedPreferences;
    /**
     * Id of the question being edited, taken from the "qna_id2" extra and sent only by
     * Post_Qna_Modify.
     */
    private static String qna_id = "";
    /**
     * Mode from the "type" extra; "modify" selects prefill and the edit endpoint. The launching
     * intent must carry this extra, because onCreate calls equals on it.
     */
    private static String type = "";
    /**
     * Time of the last accepted complete tap, from SystemClock.elapsedRealtime, used to drop
     * repeat taps.
     */
    private long lastClickTime = 0L;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_write);
        sharedPreferences = new SharedPreferences(this);
        type = getIntent().getStringExtra("type");
        // init must run before the modify branch, because it assigns the static views that the
        // branch fills in.
        init();
        // Modify mode prefills title and content from the intent and maps the one-letter qna_type
        // back to a label shown in tv_category.
        if(type.equals("modify")){
            qna_type = getIntent().getStringExtra("qna_type");
            qna_id = getIntent().getStringExtra("qna_id2");
            et_title.setText(getIntent().getStringExtra("title"));
            et_content.setText(getIntent().getStringExtra("content"));
            if(qna_type.equals("C")){
                tv_category.setText("캠페인신청");
                selected_category = "캠페인신청";
            }else if(qna_type.equals("P")){
                tv_category.setText("제품 및 배송");
                selected_category = "캠페인신청";
            }else if(qna_type.equals("M")){
                tv_category.setText("미션/가이드 문의");
                selected_category = "미션/가이드 문의";
            }else if(qna_type.equals("R")){
                tv_category.setText("포인트/환급 문의");
                selected_category = "포인트/환급 문의";
            }else if(qna_type.equals("D")){
                tv_category.setText("제보/신고/건의사항");
                selected_category = "제보/신고/건의사항";
            }else if(qna_type.equals("E")){
                tv_category.setText("기타 문의사항");
                selected_category = "기타 문의사항";
            }
        }else{
            // Clears the static state left by an earlier instance, so a new question starts with
            // no category.
            selected_category = "";
            qna_type = "";
        }
    }

    /**
     * Binds the views, fills the six-entry category list, and wires the click and text listeners
     * that keep Qna_Activity in sync.
     */
    private void init() {
        lv_qna = (ListView) findViewById(R.id.lv_qna);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_category = (TextView) findViewById(R.id.tv_category);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        category = new ArrayList<>();
        adapter = new Qna_Category_Adapter(this, category);
        // List positions follow this order, and onItemClick maps each label to its code: position
        // 0 gives C, position 5 gives E.
        category.add(0, "캠페인신청");
        category.add(1, "제품 및 배송");
        category.add(2, "미션/가이드 문의");
        category.add(3, "포인트/환급 문의");
        category.add(4, "제보/신고/건의사항");
        category.add(5, "기타 문의사항");

        lv_qna.setAdapter(adapter);
        ll_category.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // A tap stores the label, collapses the list, clears the header's selected flag so the
        // next header tap opens it again, and pushes the new code with the current text.
        lv_qna.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_category = category.get(position);
                ll_category.setSelected(false);
                lv_qna.setVisibility(View.GONE);
                tv_category.setText(category.get(position));
                if (selected_category.equals("캠페인신청")) {
                    qna_type = "C";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                } else if (selected_category.equals("제품 및 배송")) {
                    qna_type = "P";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                } else if (selected_category.equals("미션/가이드 문의")) {
                    qna_type = "M";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                } else if (selected_category.equals("포인트/환급 문의")) {
                    qna_type = "R";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                } else if (selected_category.equals("제보/신고/건의사항")) {
                    qna_type = "D";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                } else if (selected_category.equals("기타 문의사항")) {
                    qna_type = "E";
                    Qna_Activity.setText(qna_type, et_title.getText().toString(), et_content.getText().toString());
                }
            }
        });
        // Each content edit pushes the current code, title and content, so Qna_Activity sees every
        // change, not only the final text.
        et_content.addTextChangedListener(new TextWatcher() {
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
        // Same push for title edits; together with the content watcher, any text change reaches
        // Qna_Activity.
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
        switch (v.getId()) {
            case R.id.ll_back:
                // Closes at once only when no code is set and both fields are empty; a prefilled
                // edit therefore always asks first.
                if (qna_type.equals("") && et_title.getText().toString().equals("") && et_content.getText().toString().equals("")) {
                    finish();
                } else {
                    Intent i = new Intent(this, Common_Dialog.class);
                    i.putExtra("title", "입력취소");
                    i.putExtra("content", "작성중이던 내용이 있습니다. \n저장하지 않은 내용은 삭제됩니다.\n이전 페이지로 이동하시겠습니까?");
                    // Request code 1000 is the one onActivityResult acts on.
                    startActivityForResult(i, 1000);
                }
                break;
            case R.id.ll_category:
                // The header's selected state doubles as the open/closed flag for the category
                // list.
                if (!ll_category.isSelected()) {
                    lv_qna.setVisibility(View.VISIBLE);
                    ll_category.setSelected(true);
                } else {
                    lv_qna.setVisibility(View.GONE);
                    ll_category.setSelected(false);
                }
                break;
            case R.id.tv_complete:
                //1000 밀리초 이내에 연속 클릭 방지
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    break;
                }
                // The timestamp is updated only for accepted taps. With taps at 5.0 s, 5.6 s and
                // 6.1 s, the second is dropped (0.6 s after 5.0) and the third passes (1.1 s after
                // 5.0).
                lastClickTime = SystemClock.elapsedRealtime();
                // Checks run in order (category, then title length 2–50, then content length
                // 10–1000), and only the first failure shows a toast.
                if (selected_category.equals("")) {
                    Toast.makeText(this, "카테고리를 선택해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // The bounds are inclusive: a 2-character title passes, 1 character fails, and
                    // 51 characters fail.
                    if (2 <= et_title.length() && et_title.length() <= 50) {
                        if (10 <= et_content.length() && et_content.length() <= 1000) {
                            // Modify mode posts to edit/ with the question id; any other mode
                            // posts a new question to detail/.
                            if(type.equals("modify")){
                                new Post_Qna_Modify().execute();
                            }else{
                                new Post_Qna().execute();
                            }

                        } else {
                            Toast.makeText(this, "내용은 10글자 이상 1000글자 이하로 입력해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "제목은 2글자 이상 50글자 이하로 입력해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (data != null) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (qna_type.equals("") && et_title.getText().toString().equals("") && et_content.getText().toString().equals("")) {
            finish();
        } else {
            Intent i = new Intent(this, Common_Dialog.class);
            i.putExtra("title", "입력취소");
            i.putExtra("content", "작성중이던 내용이 있습니다. \n저장하지 않은 내용은 삭제됩니다.\n이전 페이지로 이동하시겠습니까?");
            startActivityForResult(i, 1000);
        }
    }
    /**
     * Posts a new question and finishes the screen when the server answers 200.
     */
    private class Post_Qna extends AsyncTask<String, Void, Integer>{
        /**
         * Stays 0 when an exception occurs before a response code is read, so onPostExecute shows
         * the retry toast.
         */
        int RESPONCE_CODE;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.QNA + "detail/";
                // Form-encoded body. Title and content are URL-encoded as UTF-8, while qna_type is
                // a plain letter inserted as is.
                String body = "qna_type=" + qna_type + "&title=" + URLEncoder.encode(et_title.getText().toString(), "UTF-8") + "&content=" + URLEncoder.encode(et_content.getText().toString(), "UTF-8");
                URL url = new URL(my_url);

                Log.i("DH", "qna url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                // Headers, including those HttpHeader.getConnection may set, must be applied
                // before getOutputStream connects, since HttpURLConnection rejects header changes
                // after connecting.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Qna_Write_Activity.this);
                con.setDoOutput(true);
                // writeBytes keeps only the low byte of each char. This is enough here because the
                // encoded fields and the letter code are ASCII.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream ());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                // getResponseCode sends the request and blocks until the status line arrives.
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : "+RESPONCE_CODE);
                BufferedReader in;
                // Only exactly 200 counts. Every other code, including other 2xx codes, is read
                // from the error stream (the input stream when it has none) and reported as failure.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                // The response body is read only to log it; success depends only on the status
                // code.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "qna 결과 : " + response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if(s==200) {
                finish();
            }else{
                Toast.makeText(Qna_Write_Activity.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same flow as Post_Qna, but it posts to edit/, adds qna_id to the body, and does not pass the
     * connection to HttpHeader.
     */
    private class Post_Qna_Modify extends AsyncTask<String, Void, Integer>{
        int RESPONCE_CODE;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.QNA + "edit/";
                // qna_id is inserted without URL encoding, unlike title and content.
                String body = "qna_type=" + qna_type + "&qna_id="+qna_id+"&title=" + URLEncoder.encode(et_title.getText().toString(), "UTF-8") + "&content=" + URLEncoder.encode(et_content.getText().toString(), "UTF-8");
                URL url = new URL(my_url);
                Log.i("DH", "qna url : " + my_url.toString()+body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream ());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : "+RESPONCE_CODE);
                BufferedReader in;
                // As in Post_Qna, only exactly 200 counts as success; other codes are read from
                // the error stream when one exists.
                if (RESPONCE_CODE == 200) {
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
                Log.i("DH", "qna 결과 : " + response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            // Returns 0 when the request failed before a status was read, which onPostExecute
            // treats as failure.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // A successful edit closes the screen; any other code keeps the entered text and shows
            // the retry toast.
            if(s==200) {
                finish();
            }else{
                Toast.makeText(Qna_Write_Activity.this, "다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
