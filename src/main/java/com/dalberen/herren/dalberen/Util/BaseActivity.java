/*
 * Before its own creation steps, each subclass activity casts the application context to
 * FindadpleApplication and reruns that object's onCreate, so it runs once per activity created.
 */
package com.dalberen.herren.dalberen.Util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    FindadpleApplication findadpleApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        findadpleApplication = (FindadpleApplication) getApplicationContext();
        findadpleApplication.onCreate();
        super.onCreate(savedInstanceState);

    }
}
