/*
 * Shows a confirm or cancel dialog whose title, text and behaviour come from intent extras. A
 * "type" of "splash" turns it into an update prompt. Here OK opens the app's store page and leaves
 * the dialog in place, while cancel or back closes every activity of the task's affinity. With any
 * other type, or none, OK returns result code 1000 echoing the type, and cancel just finishes.
 * Taps within a second of the previous one are dropped.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

public class Common_Dialog extends Activity implements View.OnClickListener{
    private TextView tv_ok, tv_cancel, tv_content, tv_title;
    private String type;
    /**
     * Starts at 0, so the first tap always passes the debounce check.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        tv_title.setText(getIntent().getStringExtra("title"));
        tv_content.setText(getIntent().getStringExtra("content"));
        type = getIntent().getStringExtra("type");

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()){
            case R.id.tv_cancel:
                if(type == null){
                    finish();
                } else {
                    if(type.equals("splash")){
                        // finishAffinity closes this dialog and the activities beneath it that
                        // share its affinity, which ends the app from the splash flow.
                        finishAffinity();
                    } else {
                        finish();
                    }
                }
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_ok:
                // With no type, OK still returns code 1000, carrying a null type extra.
                if(type == null){
                    Intent i = new Intent();
                    i.putExtra("type", type);
                    setResult(1000, i);
                    finish();
                    overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                } else {
                    if(type.equals("splash")){
                        // Open the store page of the market the app was installed from
                        String url;
                        // The installer name can be null, for example for a sideloaded install;
                        // keeping the constant on the left of equals sends that case to the
                        // default market URL.
                        if("com.android.vending".equals(getFromInstalledMarket(this, getPackageName()))){
                            url = "market://details?id=" + getPackageName();
                        } else if("com.skt.skaf.A000Z00040".equals(getFromInstalledMarket(this, getPackageName()))){
                            // Only the second recognised installer gets its own store scheme;
                            // every other installer uses the market URL.
                            url = "onestore://common/product/0000746048";
                        } else {
                            url = "market://details?id=" + getPackageName();
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The dialog is not finished here, so it is still showing when the user
                        // comes back from the store.
                        startActivity(intent);
                    } else {
                        Intent i = new Intent();
                        i.putExtra("type", type);
                        setResult(1000, i);
                        finish();
                        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call has already finished this activity; for splash, the rest of the affinity
        // is closed too.
        if("splash".equals(type)){
            finishAffinity();
        }
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }

    public String getFromInstalledMarket(Context context, String targetPkg) {
        PackageManager pkgMgr = context.getPackageManager();
        // Returns the package name of the app that installed targetPkg, as the package manager
        // reports it.
        return pkgMgr.getInstallerPackageName(targetPkg);
    }
}
