/*
 * Stamps a given HttpURLConnection with request headers for the device model, OS level, app
 * version and a fixed API version, then returns the same connection. It must be called before the
 * connection connects, since request properties cannot be set after that.
 */
package com.dalberen.herren.dalberen.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.HttpURLConnection;

/**
 * http 통신시 헤더부분
 */

public class HttpHeader {

    HttpURLConnection connection;
    SharedPreferences sharedPreferences;
    private String versionName = "";

    public HttpURLConnection getConnection(HttpURLConnection c, Context context) {
        connection = c;
        sharedPreferences = new SharedPreferences(context);

        PackageManager pm = context.getPackageManager();
        // On lookup failure the exception is ignored and versionName keeps its earlier value, so
        // the AppVersion header may be blank or stale.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
        }
        connection.setRequestProperty("OSVersion", String.valueOf(Build.VERSION.SDK_INT));
        connection.setRequestProperty("AppVersion", versionName);
        connection.setRequestProperty("DeviceModel", android.os.Build.MODEL);
        connection.setRequestProperty("APIVersion", "1.2.3");
        connection.setRequestProperty("OSName", "Android");
        return connection;
    }
}
