/*
 * Shows one reservation request by fetching its details from the server on a background task and
 * filling the screen's text views with them. onCreate reads the id from the "selection_id" extra,
 * prepares the warning list and binds the views in init() before it starts Get_Reservation_Info,
 * so every view exists when onPostExecute writes to it. The parsed values live in activity fields
 * that the worker thread writes and the UI callbacks read. The call button dials advertiser_phone,
 * which stays empty until the fetch has finished.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class Reservation_Check_Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ll_back;

    private SharedPreferences sharedPreferences;
    /**
     * Filled in onPostExecute: tv_info gets the event text followed by the booker's name, and
     * tv_warning gets only the first warning.
     */
    private TextView tv_info, tv_warning,                         //정보들
            tv_selected_date, tv_selected_time, tv_count, tv_name;

    private LinearLayout ll_call;

    private String selection_id = "";
    /**
     * Each of these stays "" until doInBackground parses the response; getString throws at the
     * first missing key, so that field and every field assigned after it keep the empty default
     * and show blank text.
     */
    private String reservation_date = "";
    private String reservation_time = "";
    private String reservation_count = "";
    private String reservation_name = "";
    private String reservation_info = "";
    private String advertiser_phone = "";

    /**
     * Warning texts from the "reservation_warning" array, in response order; only index 0 is
     * displayed.
     */
    private ArrayList<String> reservation_warnings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_check);

        // Key of the reservation to look up; it is appended to the request URL's query in
        // doInBackground.
        selection_id = getIntent().getStringExtra("selection_id");

        sharedPreferences = new SharedPreferences(this);
        reservation_warnings = new ArrayList<>();

        // init must run before the task starts, since onPostExecute writes into the views it looks
        // up.
        init();

        new Get_Reservation_Info().execute();
    }

    private void init(){
        tv_selected_date = (TextView)findViewById(R.id.tv_selected_date);
        tv_selected_time = (TextView)findViewById(R.id.tv_selected_time);
        tv_count = (TextView)findViewById(R.id.tv_count);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_info = (TextView)findViewById(R.id.tv_info);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);
        tv_warning = (TextView)findViewById(R.id.tv_warning);
        ll_call = (LinearLayout)findViewById(R.id.ll_call);
        ll_back.setOnClickListener(this);
        ll_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_call:
                // ACTION_DIAL only opens the dialer with the number filled in; before the fetch
                // completes, the number is empty.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+advertiser_phone)));
                break;
        }
    }


    //예약신청 정보 조회
    private class Get_Reservation_Info extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        Context context;
        String infpostinginfo_set_id = "", posting_url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a second run of the task from appending another copy of the
            // warnings.
            reservation_warnings.clear();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try{

                String my_url = CValue.RESERVATION_RESISTER + "?selection_id=" + selection_id ;
                URL url = new URL(my_url);
                Log.e("TEST","예약신청 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con,Reservation_Check_Activity.this);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops the line breaks, so the body is joined into one line; this does
                // not change how the JSON parses.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST","예약신청 정보 조회 결과 : " + response.toString());

                try{
                    JSONObject jsonObject = new JSONObject(String.valueOf(response)); //결과값 json으로 파싱
                    reservation_date = jsonObject.getString("reservation_date");    //예약 날짜
                    reservation_time = jsonObject.getString("reservation_time");    //예약 시간
                    reservation_count = jsonObject.getString("reservation_count");  //인원 수
                    reservation_name = jsonObject.getString("reservation_name");    //예약자
                    reservation_info = jsonObject.getString("reservation_info");    //이벤트 내용
                    advertiser_phone = jsonObject.getString("advertiser_phone");    //광고주 번호

                    JSONArray jsonArray = jsonObject.getJSONArray("reservation_warning");       //이용시주의사항
                    // Each item is stored through toString(), so an item that is not a string is
                    // kept as its JSON text.
                    for (int i = 0 ; i<jsonArray.length() ; i++){
                        reservation_warnings.add(jsonArray.get(i).toString());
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

            // Runs on the UI thread after doInBackground, so it sees the fields the worker wrote;
            // after a failure it shows whatever was parsed before the error.
            tv_selected_date.setText(reservation_date);
            tv_selected_time.setText(reservation_time);
            tv_count.setText(reservation_count);
            tv_name.setText(reservation_name);
            tv_info.setText(reservation_info + "\n예약자 : " +reservation_name);

            // With no warnings, tv_warning keeps its layout text and no highlighting is done.
            if (reservation_warnings.isEmpty()) {
                return;
            }

            SpannableString spannableString = new SpannableString(reservation_warnings.get(0).toString());
            int start = reservation_warnings.get(0).toString().indexOf("방문일");
            int start_end = reservation_warnings.get(0).toString().indexOf("전까지");
            // Adding 3 makes the span cover the three characters of "전까지": for "방문일 2일 전까지 취소 가능",
            // start is 0 and start_end is 7, so end is 10 and characters 0–9 turn red. If "전까지" is
            // missing, start_end is -1, which is less than start, so no span is set.
            int end = start_end + 3;

            // "방문일"부터 "전까지"까지 빨간색으로 강조
            if (start >= 0 && start_end >= start) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv_warning.setText(spannableString);         //예약주의 사항
        }
    }
}
