/*
 * Hosts the home screen: a two-page ViewPager with two tab labels, a row of menu links and the
 * alarm entry point. onCreate wires the views and starts AppStopService. It then fetches the
 * notice flag through Get_Notice unless the stored date equals today's, and handles any "alarm_id"
 * extra. onNewIntent repeats that last step for intents delivered to the running activity. Tabs
 * and pager stay in sync both ways: tapping a label sets the page, and the page listener recolours
 * the labels.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Home_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Dialog.Notice_Popup_Dialog;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.AppStopService;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메인: 체험단(0) / 기자단(1) 탭과 상단 메뉴. 오늘 그만보기를 하지 않았으면 공지 팝업을 띄운다.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** 새 알림 표시. 체험단 목록을 받아오면 Main_Home_Experience_Fragment 가 보이거나 숨긴다. */
    public static TextView tv_alarm_new;

    private ViewPager viewpager;
    private Home_ViewPager_Adapter home_viewPager_adapter;
    private TextView tv_experience, tv_press;
    private TextView tv_mypage, tv_customer_center, tv_push_setting, tv_marketing, tv_version;
    private RelativeLayout rl_alarm;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = new SharedPreferences(this);

        init();

        // 최근 앱 목록에서 종료할 때 자동로그인이 아니면 로그인 정보를 지운다
        startService(new Intent(this, AppStopService.class));

        // 공지 팝업 (오늘 그만보기 한 날은 띄우지 않음)
        if (!CValue.Now_Date().equals(sharedPreferences.getDate())) {
            // The check runs once per onCreate by comparing CValue.Now_Date() with the stored
            // date; when they match, no request is made at all.
            new Get_Notice().execute();
        }

        Go_Alarm(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see the new extras rather
        // than those of the launch intent.
        setIntent(intent);
        Go_Alarm(intent);
    }

    /**
     * 푸시 알림을 눌러 들어온 경우 알림 상세로 이동
     */
    private void Go_Alarm(Intent intent) {
        String alarm_id = intent.getStringExtra("alarm_id");
        // Both null and empty ids are ignored, so a normal launch without the extra stays on the
        // home screen.
        if (alarm_id != null && !alarm_id.equals("")) {
            Intent i = new Intent(MainActivity.this, Alarm_Detail_Activity.class);
            i.putExtra("id", alarm_id);
            startActivity(i);
        }
    }

    private void init() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        tv_press = (TextView) findViewById(R.id.tv_press);
        rl_alarm = (RelativeLayout) findViewById(R.id.rl_alarm);
        tv_alarm_new = (TextView) findViewById(R.id.tv_alarm_new);
        tv_mypage = (TextView) findViewById(R.id.tv_mypage);
        tv_customer_center = (TextView) findViewById(R.id.tv_customer_center);
        tv_push_setting = (TextView) findViewById(R.id.tv_push_setting);
        tv_marketing = (TextView) findViewById(R.id.tv_marketing);
        tv_version = (TextView) findViewById(R.id.tv_version);

        // The adapter receives 2, and only pages 0 and 1 are ever selected from onClick or
        // coloured by setTab.
        home_viewPager_adapter = new Home_ViewPager_Adapter(getSupportFragmentManager(), 2);
        viewpager.setAdapter(home_viewPager_adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem calls from the tab labels, so the label
                // colours follow both paths.
                setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tv_experience.setOnClickListener(this);
        tv_press.setOnClickListener(this);
        rl_alarm.setOnClickListener(this);
        tv_mypage.setOnClickListener(this);
        tv_customer_center.setOnClickListener(this);
        tv_push_setting.setOnClickListener(this);
        tv_marketing.setOnClickListener(this);
        tv_version.setOnClickListener(this);
    }

    private void setTab(int position) {
        // Position 0 darkens tv_experience and position 1 darkens tv_press; any other position
        // leaves both labels cool_gray.
        tv_experience.setTextColor(getResources().getColor(position == 0 ? R.color.dark_grey_87 : R.color.cool_gray));
        tv_press.setTextColor(getResources().getColor(position == 1 ? R.color.dark_grey_87 : R.color.cool_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_experience:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_press:
                viewpager.setCurrentItem(1);
                break;
            case R.id.rl_alarm:
                startActivity(new Intent(MainActivity.this, Alarm_List_Activity.class));
                break;
            case R.id.tv_mypage:
                // Signed-out users go to Login_Activity with type "mypage", which opens
                // MyPage_Activity after a successful login.
                if (sharedPreferences.getisLogin()) {
                    startActivity(new Intent(MainActivity.this, MyPage_Activity.class));
                } else {
                    Intent intent = new Intent(MainActivity.this, Login_Activity.class);
                    intent.putExtra("type", "mypage");
                    startActivity(intent);
                }
                break;
            case R.id.tv_customer_center:
                startActivity(new Intent(MainActivity.this, Customer_Center_Activity.class));
                break;
            case R.id.tv_push_setting:
                startActivity(new Intent(MainActivity.this, Alarm_Activity.class));
                break;
            case R.id.tv_marketing:
                startActivity(new Intent(MainActivity.this, Marketing_Activity.class));
                break;
            case R.id.tv_version:
                startActivity(new Intent(MainActivity.this, Version_Activity.class));
                break;
        }
    }

    /**
     * [ 디자인 공지사항 ] 띄울 공지가 있을 때만 팝업을 연다
     */
    private class Get_Notice extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        /**
         * Starts as "" so a failed request or a missing field leaves the popup closed.
         */
        String has_notice = "";

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                URL url = new URL(CValue.DESIGNED_NOTICE);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, MainActivity.this);

                // A non-2xx status makes getInputStream throw, so has_notice keeps its empty
                // value.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "팝업 공지 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // getJSONObject throws when "data" is missing, and optString returns "" for a
                    // missing "has_notice"; either way the popup stays closed.
                    has_notice = jsonObject.getJSONObject("data").optString("has_notice");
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
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only the exact string "true" opens the popup; isFinishing stops a late response from
            // starting it after this activity has begun closing.
            if (has_notice.equals("true") && !isFinishing()) {
                startActivity(new Intent(MainActivity.this, Notice_Popup_Dialog.class));
            }
        }
    }
}
