/*
 * Shows a campaign's product detail images as a vertical list. onCreateView reads the "id"
 * argument, sets a LinearLayoutManager on the RecyclerView and starts Get_Main_Press. The task
 * fetches the detail JSON in the background and turns each entry of detail_imgs into a model,
 * preferring its thumbnail URL. Back on the main thread it hands the list and the screen width in
 * pixels to RecyclerAdapter.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberen.herren.dalberen.Adapter.RecyclerAdapter;
import com.dalberen.herren.dalberen.Model.Detail_Exeperience_Product_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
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

public class Detail_Experience_Product_Fragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Written by the task in the background and given to the adapter only in onPostExecute, after
     * the writing has finished.
     */
    private ArrayList<Detail_Exeperience_Product_Model> detail_exeperience_product_models;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerAdapter recyclerAdapter;
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_experience_product, null, false);
        detail_exeperience_product_models = new ArrayList<>();
        // Needs an arguments Bundle; a missing "id" key leaves the field null, and the request URL
        // then ends in "id=null".
        this.id = getArguments().getString("id");

        // init runs first so the layout manager is in place before onPostExecute sets the adapter.
        init(v);
        new Get_Main_Press().execute();

        return v;
    }

    private void init(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // LinearLayoutManager is vertical by default, so the images stack from top to bottom.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    /**
     * onPostExecute builds the adapter whatever status the request returned, so a failed request
     * shows an empty list.
     */
    private class Get_Main_Press extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        /**
         * Reused across loop iterations; each entry overwrites it before its model is built.
         */
        String detail_img;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the list before the background run keeps a repeated execute from appending
            // duplicates.
            detail_exeperience_product_models.clear();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // 홈페이지에서 받으려는 소스코드 URL 입력
                String my_url = CValue.CAMPAIGN_DETAIL+"?id="+id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "상품 상세이미지 url : " + my_url);
                con.setRequestMethod("GET");//서버와 접속하기위한 각종설정
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, context);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                // For an error status getInputStream throws first, so this stays 0 and the list
                // stays empty.
                RESPONCE_CODE = con.getResponseCode();// 200 이면 성공, 404 , 503 등은 실패

                String inputLine;
                StringBuffer response = new StringBuffer();//String이 아니라, StringBuffer이다.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "상품 상세이미지 결과 : "+response.toString());
                try {
                    String result = String.valueOf(response);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing detail_imgs array throws a JSONException and leaves the list
                    // empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("detail_imgs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // For example, {"id":"7","detail_img":"big.jpg","detail_thumbnail":""}
                        // gives a model with "big.jpg"; a non-empty thumbnail is used instead when
                        // present.
                        if("".equals(jsonObj.optString("detail_thumbnail"))){
                            detail_img = jsonObj.optString("detail_img");
                        }
                        else{
                            detail_img = jsonObj.optString("detail_thumbnail");
                        }
                        String id = jsonObj.optString("id");
                        Detail_Exeperience_Product_Model detail_exeperience_product_model = new Detail_Exeperience_Product_Model(id, detail_img);
                        detail_exeperience_product_models.add(detail_exeperience_product_model);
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
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            final ImageView[] iv_main_press = new ImageView[detail_exeperience_product_models.size()];
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Log.e("TEST", "device.width = "+size.x+"\ndevice.height = "+size.y);

            // The adapter gets the display width in pixels, for example 1080 on a 1080 by 1920
            // screen.
            recyclerAdapter = new RecyclerAdapter(detail_exeperience_product_models, size.x);
            recyclerView.setAdapter(recyclerAdapter);
        }
    }
}
