/*
 * Shows and edits the user's push notification agreements: an overall flag taken from whether the
 * system lets this app post notifications, plus information and marketing flags kept on the
 * server. On create it reads the system switch into all, then Get_Push fetches the stored
 * information and marketing flags with a GET to CValue.PUSH and records them as both current and
 * saved values. Tapping a toggle flips its flag and image at once, opens a confirmation alert, and
 * sends all three flags with Post_Push as a form-encoded PUT to the same URL. Post_Push either
 * adopts the values the server echoes back and saves them, or restores the saved values and asks
 * the user to retry. Flags are held as the strings "true" and "false", or empty before the first
 * successful fetch.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Dialog.Alarm_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all four clickable views, so every tap on this screen goes
 * through onClick.
 */
public class Alarm_Activity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_setting;
    private TextView tv_onoff;
    private TextView tv_setting;
    private ImageView iv_information_onoff;
    private ImageView iv_marketing_onoff;
    private RelativeLayout ll_back;
    /**
     * Current marketing and information agreements as "true" or "false"; they stay empty until
     * Get_Push succeeds, and Post_Push sends them as they stand.
     */
    private String marketing = "";
    private String information = "";
    /**
     * The agreements as the server last reported them. A change that fails shows these again.
     */
    private String saved_marketing = "";
    private String saved_information = "";
    /**
     * Whether the system allows this app's notifications, as "true" or "false"; set in onCreate
     * and onRestart, and while it is "false" the toggles open Alarm_Dialog instead of changing
     * anything.
     */
    private String all = "";

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Must exist before either task runs, since both read the login and push tokens from it.
        sharedPreferences = new SharedPreferences(this);
        init();

        // The system-level switch can only be changed in the app's settings screen, which
        // ll_setting opens.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            tv_onoff.setText("ON");
            tv_onoff.setTextColor(getResources().getColor(R.color.main));
            tv_setting.setVisibility(View.GONE);
            all = "true";
            Log.e("TEST","푸시 설정 : " + all);
        } else {
            tv_onoff.setText("OFF");
            tv_onoff.setTextColor(getResources().getColor(R.color.black_87));
            tv_setting.setVisibility(View.VISIBLE);
            all = "false";
            Log.e("TEST","푸시 설정 : " + all);
        }

        // Until this finishes, information and marketing are still empty; a toggle tapped before
        // then takes the else branch and sets its flag to "true".
        new Get_Push().execute();

    }

    /**
     * Binds the views and registers this activity as their listener; must run after setContentView
     * so findViewById can find them.
     */
    private void init(){
        ll_setting = findViewById(R.id.ll_setting);
        tv_onoff = findViewById(R.id.tv_onoff);
        tv_setting = findViewById(R.id.tv_setting);
        iv_information_onoff = findViewById(R.id.iv_information_onoff);
        iv_marketing_onoff = findViewById(R.id.iv_marketing_onoff);
        ll_back = findViewById(R.id.ll_back);

        ll_setting.setOnClickListener(this);
        iv_information_onoff.setOnClickListener(this);
        iv_marketing_onoff.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        // Built on every click but used only by the two toggle branches, which put the
        // confirmation text in its content extra.
        Intent i = new Intent(Alarm_Activity.this,Common_Alert.class);
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_setting:
                // Opens the system details screen for this package, where notifications can be
                // switched on; coming back from it triggers onRestart.
                Intent appDetail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                appDetail.addCategory(Intent.CATEGORY_DEFAULT);
                appDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appDetail);
                break;
            case R.id.iv_information_onoff:
                // With notifications off at system level the agreement cannot change: Alarm_Dialog
                // is shown and nothing is sent.
                if(all.equals("false")){
                    startActivity(new Intent(Alarm_Activity.this, Alarm_Dialog.class));
                }else{
                    // Stays disabled until Post_Push's onPostExecute enables it again, so another
                    // tap cannot start a second request for this toggle in the meantime.
                    iv_information_onoff.setEnabled(false);
                    // Flips the state locally first. Post_Push then overwrites it with whatever
                    // the server reports back, or puts it back if the request fails.
                    if(information.equals("true")){
                        iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                        information = "false";
                        // The alert confirms the new state, stamped with CValue.Now_Date, before
                        // the server has answered.
                        i.putExtra("content","파인앳플에서 보내는 정보성 알림 수신거부처리가 완료되었습니다. ("+ CValue.Now_Date()+")");
                        startActivity(i);
                    }else{
                        iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                        information = "true";
                        i.putExtra("content","파인앳플에서 보내는 정보성 알림 수신처리가 완료되었습니다. ("+ CValue.Now_Date()+")");
                        startActivity(i);
                    }
                    // Sends all three flags, not only the changed one, because the PUT body always
                    // carries the full set.
                    new Post_Push(all,marketing,information).execute();
                }
                break;
            case R.id.iv_marketing_onoff:
                if(all.equals("false")){
                    startActivity(new Intent(Alarm_Activity.this, Alarm_Dialog.class));
                }else{
                    // Same flow as the information toggle: disable, flip, confirm, then send the
                    // full set.
                    iv_marketing_onoff.setEnabled(false);
                    if(marketing.equals("true")) {
                        iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                        marketing = "false";
                        i.putExtra("content","파인앳플에서 보내는 마케팅 알림 수신거부처리가 완료되었습니다. ("+ CValue.Now_Date()+")");
                        startActivity(i);
                    }else{
                        iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                        marketing = "true";
                        i.putExtra("content","파인앳플에서 보내는 마케팅 알림 수신처리가 완료되었습니다. ("+ CValue.Now_Date()+")");
                        startActivity(i);
                    }
                    new Post_Push(all,marketing,information).execute();
                }
                break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();

        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            tv_onoff.setText("ON");
            tv_onoff.setTextColor(getResources().getColor(R.color.main));
            tv_setting.setVisibility(View.GONE);
            all = "true";

            // Both branches send the set so the server learns the current overall flag;
            // information and marketing go as they currently stand.
            new Post_Push(all,marketing,information).execute();
        } else {
            tv_onoff.setText("OFF");
            tv_onoff.setTextColor(getResources().getColor(R.color.black_87));
            tv_setting.setVisibility(View.VISIBLE);
            all = "false";

            new Post_Push(all,marketing,information).execute();
        }
    }

    /**
     * Loads the stored agreements; the fields filled in the background are read in onPostExecute
     * on the UI thread.
     */
    private class Get_Push extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 when an exception is thrown before the response code is read.
         */
        int RESPONCE_CODE;
        String push_alarm_agreement, push_marketing_agreement, push_information_agreement;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                String my_url = CValue.PUSH;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST","푸시 조회 url : " + my_url);
                con.setRequestMethod("GET");
                // Authorization is sent only when logged in, and push-token only when a non-empty
                // FCM token is stored.
                if(sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }
                if(!sharedPreferences.getFCMToken().equals("")) {
                    con.setRequestProperty("push-token", sharedPreferences.getFCMToken());
                }
                // Http 헤더 정보 설정
                HttpHeader httpHeader = new HttpHeader();
                // Adds the shared headers; this has to happen before getInputStream opens the
                // connection, since request properties cannot be set after connecting.
                httpHeader.getConnection(con,Alarm_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                RESPONCE_CODE = con.getResponseCode();
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST", "푸시 조회 결과 : " + response.toString());
                try {
                    // optString returns "" for a missing key, so the fields stay null only when an
                    // exception comes first, including a body that is not valid JSON; a key absent
                    // from a valid reply shows as off.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    push_alarm_agreement = jsonObject.optString("push_alarm_agreement");
                    push_marketing_agreement = jsonObject.optString("push_marketing_agreement");
                    push_information_agreement = jsonObject.optString("push_information_agreement");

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
            // A failed request leaves the fields null: nothing to show, and the flags stay empty so
            // that no later update overwrites the stored agreements.
            if (push_information_agreement == null) {
                return;
            }
            // Any value but "true", including "" from a missing key, shows as off and stores
            // "false".
            if ("true".equals(push_information_agreement)) {
                iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                information = "true";
            } else {
                iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                information = "false";
            }

            if ("true".equals(push_marketing_agreement)) {
                iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                marketing = "true";
            } else {
                iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                marketing = "false";
            }
            // Recording these as saved gives Post_Push a fallback if a later change fails.
            saved_information = information;
            saved_marketing = marketing;
        }
    }

    /**
     * Sends the full agreement set and applies the reply; the constructor captures the strings at
     * the moment of the call, so later reassignments of the activity fields do not change this
     * request.
     */
    private class Post_Push extends AsyncTask<String, Void, Integer> {
        String push_alarm_agreement;
        String push_marketing_agreement;
        String push_information_agreement;
        /**
         * Stays null when the request or parsing fails; onPostExecute treats anything but "true"
         * as failure.
         */
        String is_success;
        int RESPONCE_CODE;

        public Post_Push(String push_alarm_agreement, String push_marketing_agreement, String push_information_agreement) {
            this.push_alarm_agreement = push_alarm_agreement;
            this.push_marketing_agreement = push_marketing_agreement;
            this.push_information_agreement = push_information_agreement;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {

                String my_url = CValue.PUSH;

                // Form-encoded body built by plain concatenation; with all "true", marketing
                // "false" and information "true" it reads
                // push_alarm_agreement=true&push_marketing_agreement=false&push_information_agreement=true.
                String body = "push_alarm_agreement="+push_alarm_agreement+"&push_marketing_agreement="+push_marketing_agreement+"&push_information_agreement="+push_information_agreement;
                URL url = new URL(my_url);
                Log.e("DH","push 변경 url : "+body);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("PUT");
                if(sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }
                if(!sharedPreferences.getFCMToken().equals("")) {
                    con.setRequestProperty("push-token", sharedPreferences.getFCMToken());
                }
                // Http 헤더 정보 설정
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con,Alarm_Activity.this);

                // setDoOutput must precede getOutputStream, and all headers must be set before it
                // too, because opening the stream connects.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST","RESPONCE_CODE : "+RESPONCE_CODE);
                BufferedReader in;
                // A non-200 reply is read from the error stream when there is one, so its body can
                // still be parsed for is_success.
                if(RESPONCE_CODE == 200){
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                }else{
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.i("DH", "push 변경 결과 : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    is_success = jsonObject.optString("is_success");

                    // If is_success is not "true", onPostExecute shows the agreements as last
                    // saved.
                    if(is_success.equals("true")){
                        // On success the captured values are replaced with the server's, so the
                        // screen shows what was actually stored.
                        push_alarm_agreement = jsonObject.optString("push_alarm_agreement");
                        push_marketing_agreement = jsonObject.optString("push_marketing_agreement");
                        push_information_agreement = jsonObject.optString("push_information_agreement");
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
            // Both toggles are re-enabled whichever one was tapped and whether or not the request
            // worked.
            iv_information_onoff.setEnabled(true);
            iv_marketing_onoff.setEnabled(true);
            // A request that failed (no answer, or no is_success "true") saved nothing: the screen
            // goes back to the agreements as last saved (still empty if they failed to load) and
            // asks to try again.
            if (!"true".equals(is_success)) {
                information = saved_information;
                marketing = saved_marketing;
                iv_information_onoff.setBackgroundResource(information.equals("true") ? R.drawable.btn_onoff_on : R.drawable.btn_onoff_off);
                iv_marketing_onoff.setBackgroundResource(marketing.equals("true") ? R.drawable.btn_onoff_on : R.drawable.btn_onoff_off);
                startActivity(new Intent(Alarm_Activity.this, Common_Alert.class).putExtra("content", "다시 시도해주세요."));
                return;
            }
            // Reached only on success, when all three fields hold the server's strings; anything
            // but "true" shows as off.
            if (push_information_agreement.equals("true")) {
                iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                information = "true";
            } else {
                iv_information_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                information = "false";
            }

            if (push_marketing_agreement.equals("true")) {
                iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_on);
                marketing = "true";
            } else {
                iv_marketing_onoff.setBackgroundResource(R.drawable.btn_onoff_off);
                marketing = "false";
            }
            // The confirmed values become the fallback for the next failed change.
            saved_information = information;
            saved_marketing = marketing;
        }
    }
}
