/*
 * Shows a dimmed popup with a pager of notice images fetched from the server, which advances by
 * itself. onCreate wires an empty model list into the adapter, starts a thread that posts a
 * one-page advance to the main thread every three seconds, and runs Get_Notice. Get_Notice fills
 * that list off the main thread, then attaches the adapter and the page listener. The listener
 * keeps the position inside one band of the list, so paging never reaches an end. tv_today_close
 * stores today's date before closing, and onDestroy stops the thread.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.AutoScrollAdapter;
import com.dalberen.herren.dalberen.Model.Notice_Popup_Model;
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
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice_Popup_Dialog extends Activity implements View.OnClickListener{

    private ViewPager viewpager;
    private AutoScrollAdapter autoScrollAdapter;
    private int currentPosition;
    private Handler mHandler;
    /**
     * Started in onCreate and stopped in onDestroy; it advances viewpager for as long as its flag
     * stays true.
     */
    private TimerThread mTimerThread = null;
    private Timer timer = new Timer();
    /**
     * Get_Notice and the adapter share this list: the task clears and fills it, and the adapter
     * shows the new items after notifyDataSetChanged.
     */
    private ArrayList<Notice_Popup_Model> notice_popup_models;
    private TextView tv_close, tv_today_close;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_popup);
        sharedPreferences = new SharedPreferences(Notice_Popup_Dialog.this);
        notice_popup_models = new ArrayList<>();
        autoScrollAdapter = new AutoScrollAdapter(Notice_Popup_Dialog.this, notice_popup_models);

        mHandler = new Handler();
        // The thread starts before the notices arrive, and its ticks run on the main thread
        // through mHandler against whatever adapter the pager has by then.
        mTimerThread = new TimerThread(true);
        mTimerThread.start();
        init();
        new Get_Notice().execute();
    }
    /**
     * For N notices this keeps the selected position in the band N to 2N-1. With N = 3, selecting
     * 2 jumps to 5 and selecting 6 jumps to 3, both without animation, so the shown page keeps the
     * same list index modulo N.
     */
    private ViewPager.OnPageChangeListener ChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            // With no notices both bounds are 0, so the second branch reselects the same position.
            if (position < notice_popup_models.size()) { // first item
                viewpager.setCurrentItem(position + notice_popup_models.size(), false);
            } else if (position >= notice_popup_models.size() * 2) { // last item
                viewpager.setCurrentItem(position - notice_popup_models.size(), false);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    private void init() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        tv_close = (TextView)findViewById(R.id.tv_close);
        tv_today_close = (TextView)findViewById(R.id.tv_today_close);

        tv_today_close.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    /**
     * Loops while isplay holds, sleeping 3000 ms before each posted advance; isplay is volatile so
     * the loop sees a setPlay(false) made on the main thread.
     */
    private class TimerThread extends Thread {
        private volatile boolean isplay = false;

        public TimerThread(boolean isplay) {
            this.isplay = isplay;
        }

        public void setPlay(boolean isplay) {
            this.isplay = isplay;
        }

        public boolean isPlay() {
            return this.isplay;
        }

        /**
         * Toggles the flag rather than clearing it, so it ends the loop only when isplay is true.
         */
        public void stopThread(){
            this.isplay = !this.isplay;
        }

        @Override
        public void run() {
            super.run();
            while (this.isplay) {
                try {
                    // An interrupt during the sleep is caught and logged; the loop still posts one
                    // more advance before it checks isplay again.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The current item is read on each tick, so after a manual swipe the next
                        // automatic advance starts from where the user left the pager.
                        currentPosition = viewpager.getCurrentItem();
                        currentPosition++;

                        viewpager.setCurrentItem(currentPosition);
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_close:
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_today_close:
                // Stores today's date through setDate, then closes like tv_close.
                sharedPreferences.setDate(CValue.Now_Date());
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
        }
    }

    /**
     * [ 디자인 공지사항 ]
     * */
    private class Get_Notice extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        String status = "";
        String code = "";
        /**
         * Compared with the text "true"; any other value leaves the list empty.
         */
        String has_notice = "";
        String  account_num = "",
                user_tax_code = "";
        boolean tax_code_image_already, is_display_tax_code;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background fill, so a repeated run does not
            // append duplicates.
            notice_popup_models.clear();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.DESIGNED_NOTICE;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "디자인된공지사항 url : "+my_url);
                con.setRequestMethod("GET");

                HttpHeader  httpHeader = new HttpHeader();
                // Must come before getInputStream below, which sends the request; request
                // properties can't be changed after that.
                httpHeader.getConnection(con, Notice_Popup_Dialog.this);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                // Read only after the body stream opens. An error status makes getInputStream
                // throw IOException, so RESPONCE_CODE stays 0 and the list stays empty.
                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "디자인된공지사항 결과 : "+response.toString());
                try {
                    // Expects status and a data object holding code, has_notice and a notice_list
                    // of entries with image_url, target, goto and a parameters object. A missing
                    // data, notice_list or parameters object throws JSONException, which ends the
                    // loop and keeps the items added so far.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    status = jsonObject.optString("status");
                    JSONObject data = jsonObject.getJSONObject("data");

                    code = data.optString("code");
                    has_notice = data.optString("has_notice");
                    if(has_notice.equals("true")){
                        JSONArray jsonArray = data.getJSONArray("notice_list");
                        for (int i = 0 ; i < jsonArray.length() ; i++){
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String  image_url = jsonObj.optString("image_url"),
                                    target = jsonObj.optString("target"),
                                    gotopage = jsonObj.optString("goto");
                            JSONObject parameters = jsonObj.getJSONObject("parameters");
                            String campaign_id = parameters.optString("campaign_id"),
                                    campaign_section = parameters.optString("campaign_section");

                            Notice_Popup_Model notice_popup_model = new Notice_Popup_Model(image_url, target, gotopage, campaign_id, campaign_section);
                            notice_popup_models.add(notice_popup_model);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns 0 when an exception stopped the request; onPostExecute doesn't use the
            // value.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Runs whether or not the fetch succeeded, so an empty list still gets an adapter.
            autoScrollAdapter.notifyDataSetChanged();
            viewpager.setAdapter(autoScrollAdapter);
            viewpager.setOnPageChangeListener(ChangeListener);
            currentPosition = autoScrollAdapter.getItemCount() * 1000;
            // Position N is the start of the band ChangeListener keeps; with 3 notices the pager
            // opens on item 3.
            viewpager.setCurrentItem(notice_popup_models.size());

            // Sized once the pager has been measured: before the dialog's first layout its width is 0.
            viewpager.post(new Runnable() {
                @Override
                public void run() {
                    int width = viewpager.getMeasuredWidth();
                    // Height is four thirds of the width in integer math: a width of 720 px gives
                    // 960 px.
                    int height = width*4 / 3;
                    Log.e("TEST", "뷰페이저 크기 : "+width+"/"+height);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    viewpager.setLayoutParams(lp);
                    viewpager.requestLayout();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The paging ends with the popup, however it was closed.
        mTimerThread.setPlay(false);
        // The interrupt cuts short the current 3 s sleep; the loop posts one last tick, then sees
        // isplay false and exits.
        mTimerThread.interrupt();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }
}
