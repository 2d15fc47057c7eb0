package com.dalberen.herren.dalberen.Fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Stores each refreshed FCM token and sends it to CValue.PUSH.
 */
public class FirebaseInstanceIdService extends com.google.firebase.iid.FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    private static String token;
    private static SharedPreferences sharedPreferences;
    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @SuppressLint("WrongThread")
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        token = FirebaseInstanceId.getInstance().getToken();
        sharedPreferences = new SharedPreferences(this);
        // Must be saved before Post_Token runs, since the task reads the token from preferences
        // rather than from this field.
        sharedPreferences.setFCMToken(token);
        // Send the Instance ID token to the app server.
        Log.e ("TEST", "FCM Token : "+token);
        new Post_Token(FirebaseInstanceIdService.this).execute();
    }


    /**
     * Sends the stored FCM token as the form body "app_push_token=<token>" in a PATCH request. An
     * error status logs the user out locally.
     */
    public static class Post_Token extends AsyncTask<String, Void, Integer> {

        int RESPONCE_CODE;
        private static SharedPreferences sharedPreferences;
        private Context activity;

        public Post_Token(Context activity){
            this.activity = activity;
            sharedPreferences = new SharedPreferences(activity);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.PUSH;
                String body =  "app_push_token="+sharedPreferences.getFCMToken();
                URL url = new URL(my_url);

                Log.i("DH", "push_token url : "+my_url.toString() + body);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("PATCH");
                // The Authorization header is sent only when the user is logged in, so devices
                // without a login still register their token.
                if(sharedPreferences.getisLogin()) {
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                }


                HttpHeader  httpHeader = new HttpHeader();
                httpHeader.getConnection(con, this.activity);

                // Must be set before getOutputStream, which opens the request body.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                BufferedReader in;

                Log.e ("TEST", "PUSH_RESPONCE_CODE : "+RESPONCE_CODE);

                // Error statuses are read from the error stream, since getInputStream throws for
                // them.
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
                Log.i("DH", "push_token 결과 : " + response.toString());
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

            // The server refused the registration: clear the stored login state. RESPONCE_CODE
            // stays 0 when the request got no answer (no network), which leaves the login as it is.
            if(RESPONCE_CODE >= 400){
                sharedPreferences.setIsAutoLogin("false");
                sharedPreferences.setUserName("");
                sharedPreferences.setProfileImage("");
                sharedPreferences.setEmail("");
                sharedPreferences.setToken("");
                sharedPreferences.setisLogin(false);
            }
        }
    }
}
