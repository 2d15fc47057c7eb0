/*
 * Posts a Runnable through a Handler and, once it runs, executes Get_System_Notice, which sends a
 * GET with the stored token and keeps the parsed fields in the task instance rather than returning
 * them. onPostExecute sends "-100" and "-999" to Common_Alert and then closes the splash. It sends
 * "-200" to Common_Dialog, which is awaited under request code 1000, and sends everything else to
 * MainActivity. onActivityResult answers code 1000 either by finishing or by opening the store
 * page that matches the app's installer.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Waits 2 seconds, then asks the server for a system notice. The returned status code decides
 * whether to show an alert, offer an update, or go on to the main screen.
 */
public class Splash_Activity extends BaseActivity {

    private Handler handler;
    /**
     * Supplies the Authorization token sent with the notice request.
     */
    private SharedPreferences sharedPreferences;

    Runnable runnable;
    private Document doc;
    private Elements currentVersion;
    private Elements currentVersionDiv;
    private String versionName = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = new SharedPreferences(this);

        setContentView(R.layout.activity_splash);

        // The Runnable only starts the task, so the network work runs on the AsyncTask's worker
        // thread rather than on the Handler's thread.
        runnable = new Runnable() {
            @Override
            public void run() {
                new Get_System_Notice().execute();
            }
        };

        // A no-argument Handler binds to the looper of the calling thread, which here is the main
        // thread; the task is therefore executed from the UI thread, as AsyncTask requires.
        handler = new Handler();
        // The delay is in milliseconds.
        handler.postDelayed(runnable, 2000); //2초

    }
    /**
     * Only request code 1000, used for the "-200" dialog, is handled. A null data leaves the
     * splash open with nothing started, and after the store page opens, the splash is not
     * finished.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000://스토어로 이동해서 업데이트
            {
                if (data != null) {
                    if (data.getStringExtra("type").equals("cancel")) {
                        finish();
                        return;
                    }

                    String uri;
                    if ("com.android.vending".equals(getFromInstalledMarket(this, getPackageName()))) {
                        uri = "market://details?id=" +getPackageName();
                    } else if ("com.skt.skaf.A000Z00040".equals(getFromInstalledMarket(this, getPackageName()))) {
                        uri = "onestore://common/product/0000746048";
                    } else {
                        uri = "onestore://common/product/0000746048";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            }

            default:
                break;
        }
    }
    /**
     * Returns the package name of the app that installed targetPkg, or null when the platform has
     * no installer on record.
     */
    public String getFromInstalledMarket(Context context, String targetPkg) {
        PackageManager pkgMgr = context.getPackageManager();
        return pkgMgr.getInstallerPackageName(targetPkg);
    }



    private class Get_System_Notice extends AsyncTask<String, Void, String> {
        JSONArray tagArray;
        /**
         * status_code starts as "" while the other three start as null; after a successful parse,
         * optString has set all four to non-null values.
         */
        String is_success, has_notice, msg,status_code = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try{
                String my_url = CValue.SYSTEM_NOTICE;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Splash_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);

                }
                in.close();

                Log.i("TEST", "result : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response)); //결과값 json으로 파싱
                    // optString returns "" for an absent key instead of throwing, so a response
                    // without status_code still leads to the main screen; only a malformed body
                    // raises the caught JSONException.
                    is_success = jsonObject.optString("is_success"); //결과(true or false)
                    has_notice = jsonObject.optString("has_notice");
                    msg = jsonObject.optString("msg");
                    status_code = jsonObject.optString("status_code");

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

            // The outcome travels in the task's fields, and onPostExecute ignores this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // status_code cannot be null here, because it starts as "" and optString never yields
            // null.
            if (status_code.equals("-100")) {
                Intent i = new Intent(Splash_Activity.this, Common_Alert.class); //시스템 공지

                i.putExtra("content", msg);
                startActivity(i);
                // Because the splash closes, pressing back from the alert does not return to it.
                finish();       //메인으로 가는 대신 종료
            }else if (status_code.equals("-200")) {
                Intent i = new Intent(Splash_Activity.this, Common_Dialog.class);

                i.putExtra("title", "파인앳플");
                i.putExtra("type", "splash");
                i.putExtra("content", msg);
                // The splash stays open so that onActivityResult can receive the dialog's answer
                // under code 1000.
                startActivityForResult(i, 1000);
            }else if (status_code.equals("-999")) {
                Intent i = new Intent(Splash_Activity.this, Common_Alert.class);

                i.putExtra("content", msg);
                startActivity(i);
                finish();       //메인으로 가는 대신 종료
            }else {
                // Any other code, including "" after a failure, goes on to the main screen.
                startActivity(new Intent(Splash_Activity.this, MainActivity.class));
                finish();
            }

        }
    }

}
