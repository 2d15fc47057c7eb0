package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Version_Activity extends BaseActivity implements View.OnClickListener {


    private TextView tv_app_down, tv_current_version, tv_new_version;
    private RelativeLayout ll_back;

    /**
     * Time of the last accepted store tap, in elapsedRealtime milliseconds; the 0 start lets the
     * first tap through once the device has been up for more than 2 seconds.
     */
    private long lastClickTime = 0;

    private Document doc;
    private Elements currentVersion;
    private Elements currentVersionDiv;
    private String versionName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        init();
    }

    private void init(){

        tv_app_down = (TextView)findViewById(R.id.tv_app_down);
        tv_current_version = (TextView)findViewById(R.id.tv_current_version);
        tv_new_version = (TextView)findViewById(R.id.tv_new_version);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        tv_app_down.setOnClickListener(this);
        ll_back.setOnClickListener(this);


        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // If the lookup throws, versionName stays "" and the view keeps its layout text; any
            // store version then differs, so the button is enabled.
            versionName = packageInfo.versionName;
            tv_current_version.setText(versionName);
        } catch (Exception e) {

        }
        new Version().execute();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_app_down:
                // Example: taps at 10,000 and 11,500 ms differ by 1,500, which is under 2,000, so
                // the second tap is ignored. lastClickTime is updated only on accepted taps, so a
                // tap at 12,100 ms goes through.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                String uri = "market://details?id=" +getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);


                break;

            case R.id.ll_back:
                finish();
                break;
        }
    }

    private class Version extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                String storeVerString = null;
                String url = "https://play.google.com/store/apps/details?id=com.dalberen.herren.dalberen";
                // Jsoup's get() blocks until the page is downloaded and parsed, which is why it
                // runs in doInBackground.
                doc = Jsoup.connect(url).get();

                // 항목별 값(version name 포함)을 가져옴.
                currentVersion = doc.select("div.hAyfc div span.htlgb");

                // 항목 이름("Current Version" 등)을 가져옴.
                currentVersionDiv = doc.select(".BgcNfc");

                // 항목 이름이 "Current Version"이면 같은 위치의 값을 추출함.
                for(int i = 0; i<currentVersionDiv.size(); i++) {

                    if(currentVersionDiv.get(i).text().equals("Current Version")) {
                        storeVerString = currentVersion.get(i).text();                     //현재 스토어 버전

                        return storeVerString;

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on IOException or when no label matches; onPostExecute then leaves the
            // new-version text and the button as they are.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s != null && !s.equals("")){

                tv_new_version.setText(s);
                // Exact string equality, so "1.2" and "1.2.0" count as different and the download
                // button is enabled.
                if ( s.equals(versionName)){
                    tv_app_down.setBackgroundColor(Color.parseColor("#CED4DA"));
                    tv_app_down.setEnabled(false);
                    tv_app_down.setText("최신버전입니다.");
                }else {
                    tv_app_down.setBackgroundColor(getResources().getColor(R.color.main));
                    tv_app_down.setEnabled(true);
                    tv_app_down.setText("앱 최신버전 다운받기");
                }

            }

        }
    }




}
