package com.dalberen.herren.dalberen.Util;

import android.app.Application;

/**
 * 앱 전체 초기화. BaseActivity 가 화면마다 onCreate 를 다시 부르므로 두 번째 호출부터는 아무것도 하지 않는다.
 */
public class FindadpleApplication extends Application {

    private boolean created = false;

    @Override
    public void onCreate() {
        if (created) {
            return;
        }
        created = true;
        super.onCreate();
    }
}
