/*
 * Lets the user search addresses by keyword and returns the chosen one to the caller as an
 * activity result. A search click or the keyboard search action first checks for empty input, then
 * starts Get_Address_Search. That task GETs the encoded keyword on a background thread and parses
 * the "results" array into Address_Model rows. onPostExecute swaps those rows into address_models,
 * the list that address_adapter displays, and shows tv_empty when none came back. Tapping a row
 * reads that same list by position, so the adapter and the click handler must share one list
 * instance.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Address_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Address_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주소 검색: 도로명이나 건물명을 입력해 검색하고, 고른 줄을 postno, address, full_address 로 돌려준다.
 * 뒤로 가기는 아무 결과도 돌려주지 않는다 (호출한 화면의 주소가 그대로 남는다).
 */
public class Find_Address_Custom_Activity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private TextView tv_search, tv_empty;
    private ListView lv_address;
    private RelativeLayout ll_back;
    /**
     * Backing list shared by address_adapter and the row click handler; it is only changed in
     * place with clear and addAll, never reassigned, so the adapter keeps seeing the current rows.
     */
    private ArrayList<Address_Model> address_models;
    private Address_Adapter address_adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_address_custom);

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_address = (ListView) findViewById(R.id.lv_address);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        address_models = new ArrayList<>();
        address_adapter = new Address_Adapter(address_models, this);
        lv_address.setAdapter(address_adapter);

        tv_search.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // 키보드의 검색 버튼도 검색으로 처리
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reuses the button's click path, so the empty-input check also applies to the
                    // keyboard action; returning true marks the action as handled.
                    onClick(tv_search);
                    return true;
                }
                return false;
            }
        });

        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Address_Model address_model = address_models.get(position);
                Intent i = new Intent();
                // full_address joins zip and road address, e.g. zip "12345" and road address
                // "Main-ro 1" give "(12345) Main-ro 1", while address and postno carry the two
                // parts separately.
                i.putExtra("full_address", String.format("(%s) %s", address_model.getZipno(), address_model.getRoadaddr()));
                i.putExtra("address", address_model.getRoadaddr());
                i.putExtra("postno", address_model.getZipno());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                // The trimmed text is checked, so input of only spaces counts as empty and opens
                // the alert instead of searching; the trimmed text is also what gets sent.
                if (et_search.getText().toString().trim().equals("")) {
                    Intent i = new Intent(Find_Address_Custom_Activity.this, Common_Alert.class);
                    i.putExtra("content", "도로명, 건물명 또는 지번을 입력해주세요.");
                    startActivity(i);
                } else {
                    new Get_Address_Search().execute(et_search.getText().toString().trim());
                }
                break;
        }
    }

    //    주소 검색
    private class Get_Address_Search extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        ArrayList<Address_Model> results = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // The keyword is UTF-8 percent-encoded so Korean text and spaces survive in the
                // query string, e.g. a space becomes "+".
                String my_url = CValue.ADDRESS_SEARCH + "?keyword=" + URLEncoder.encode(params[0], "UTF-8");
                URL url = new URL(my_url);
                Log.e("TEST", "주소 검색 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Find_Address_Custom_Activity.this);

                // getInputStream runs before getResponseCode; for an error status
                // HttpURLConnection throws IOException here, so the catch leaves results empty and
                // RESPONCE_CODE at 0.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "주소 검색 결과 : " + response.toString());
                try {
                    // Expects an object holding a "results" array; a missing key or malformed body
                    // throws JSONException, and rows added before a mid-loop failure are kept.
                    JSONArray jsonArray = new JSONObject(String.valueOf(response)).getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // optString yields "" for a missing field, so a row never holds null
                        // strings.
                        results.add(new Address_Model(jsonObj.optString("zipNo"), jsonObj.optString("roadAddr"), jsonObj.optString("jibunAddr")));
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
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // 목록은 UI 스레드에서만 바꾼다
            address_models.clear();
            address_models.addAll(results);
            address_adapter.notifyDataSetChanged();
            // The empty label appears both for a search with no matches and for a failed request,
            // since results stays empty in both cases.
            tv_empty.setVisibility(address_models.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
