package com.dalberen.herren.dalberen.Util;

import android.content.Context;

/**
 * Wraps one private preference file named after this class's simple name. Every setter calls
 * commit, which writes synchronously on the calling thread.
 */
public class SharedPreferences {

    private static final String APP_SHARED_PREFS = SharedPreferences.class
            .getSimpleName();
    private android.content.SharedPreferences _sharedPrefs;
    private android.content.SharedPreferences.Editor _prefsEditor;

    /**
     * Each instance has its own editor, but instances created by different components read and
     * write the same file.
     */
    public SharedPreferences(Context context) {
        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
                Context.MODE_PRIVATE);
        this._prefsEditor = _sharedPrefs.edit();
    }

    /**
     * 로그인 버튼을 눌렀는지 체크(로그인을 했는지 안했는지)
     */
    public boolean getisLogin() {
        return _sharedPrefs.getBoolean("isLogin", false);
    }

    /**
     * 로그인 버튼을 눌렀는지 체크(로그인을 했는지 안했는지)
     */
    public void setisLogin(boolean text) {
        // commit returns whether the write succeeded. That result is ignored throughout this
        // class.
        _prefsEditor.putBoolean("isLogin", text);
        _prefsEditor.commit();
    }

    public boolean getisIng() {
        return _sharedPrefs.getBoolean("isIng", false);
    }

    public void setisIng(boolean text) {
        _prefsEditor.putBoolean("isIng", text);
        _prefsEditor.commit();
    }

    /**
     * 토큰정보 조회
     */
    public String getToken() {
        // An unset key reads back as "" rather than null, so callers can call equals on the result
        // directly.
        return _sharedPrefs.getString("token", "");
    }

    /**
     * 토큰정보 저장
     */
    public void setToken(String token) {
        _prefsEditor.putString("token", token);
        _prefsEditor.commit();
    }

    /**
     * BlogName 정보 조회
     */
    public String getBlog() {
        return _sharedPrefs.getString("blog", "");
    }

    /**
     * Blog 정보 저장
     */
    public void setBlog(String blog) {
        _prefsEditor.putString("blog", blog);
        _prefsEditor.commit();
    }

    /**
     * 이메일정보 조회
     */
    public String getEmail() {
        return _sharedPrefs.getString("email", "");
    }

    /**
     * 이메일정보 저장
     */
    public void setEmail(String email) {
        _prefsEditor.putString("email", email);
        _prefsEditor.commit();
    }

    /**
     * 프로필 이미지정보 조회
     */
    public String getProfileImage() {
        return _sharedPrefs.getString("profileimage", "");
    }

    /**
     * 프로필 이미지정보 저장
     */
    public void setProfileImage(String profileimage) {
        _prefsEditor.putString("profileimage", profileimage);
        _prefsEditor.commit();
    }

    /**
     * 유저 닉네임 정보 조회
     */
    public String getUserName() {
        return _sharedPrefs.getString("username", "");
    }

    /**
     * 유저 닉네임 정보 저장
     */
    public void setUserName(String username) {
        _prefsEditor.putString("username", username);
        _prefsEditor.commit();
    }

    /**
     * FCM 토큰
     */

    public String getFCMToken() {
        return _sharedPrefs.getString("fcmtoken", "");
    }

    /**
     * FCM 토큰
     */
    public void setFCMToken(String fcmToken) {
        _prefsEditor.putString("fcmtoken", fcmToken);
        _prefsEditor.commit();
    }

    /**
     * 자동로그인 체크 체크됨 상태 : true , 체크안됨 상태: false
     */
    public String getIsAutoLogin() {
        // Stored as text, not a boolean. It is "" when never set; otherwise it holds whatever
        // string the caller saved. AppStopService treats only "false" as off.
        return _sharedPrefs.getString("autologin", "");
    }

    /**
     * 자동로그인 체크 체크됨 상태 : true , 체크안됨 상태: false
     */
    public void setIsAutoLogin(String isAutoLogin) {
        _prefsEditor.putString("autologin", isAutoLogin);
        _prefsEditor.commit();
    }

    /**
     * 날짜 조회
     */
    public String getDate() {
        return _sharedPrefs.getString("date", "");
    }

    /**
     * 날짜 저장
     */
    public void setDate(String str) {
        _prefsEditor.putString("date", str);
        _prefsEditor.commit();
    }

}
