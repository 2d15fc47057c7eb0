/*
 * Runs as an unbound service that reacts when the app's task is removed. It clears stored login
 * details unless auto-login is on, then stops itself.
 */
package com.dalberen.herren.dalberen.Util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 종료버튼을 눌렀을 때
 */

public class AppStopService extends Service {

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = new SharedPreferences(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 최근 어플창에서 종료버튼 클릭시 호출되는 함수
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("TEST", "onTaskRemoved called");

        super.onTaskRemoved(rootIntent);
        // Only the exact text "false" clears the data. "true" or a never-written key keeps the
        // user name, image, email, token and login flag.
        if (sharedPreferences.getIsAutoLogin().equals("false")) {
            sharedPreferences.setUserName("");
            sharedPreferences.setProfileImage("");
            sharedPreferences.setEmail("");
            sharedPreferences.setToken("");
            sharedPreferences.setisLogin(false);
        }
        // Stopping here ends the service once its single cleanup pass is done.
        stopSelf();
    }


}
