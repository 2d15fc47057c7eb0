/*
 * Shows a dimmed, title-less dialog activity that offers to open this app's system settings page,
 * and otherwise just closes. Each way out, whether cancel, OK or back, ends with the same fade
 * transition, so the dialog never stays on the stack once the user has chosen.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

public class Alarm_Dialog extends Activity implements View.OnClickListener{
    private TextView tv_ok, tv_cancel, tv_content;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature must be requested before setContentView. The dim flag darkens whatever
        // is behind the dialog to 60 percent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm);

        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);

        tv_content = findViewById(R.id.tv_content);

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                // Passing the animations right after finish replaces the default exit animation
                // with a fade.
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_ok:
                // Open this app's system settings page
                Intent appDetail = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                appDetail.addCategory(Intent.CATEGORY_DEFAULT);
                // The new-task flag makes the settings screen start in its own task rather than on
                // top of this one.
                appDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appDetail);

                // The dialog finishes right after starting settings, so returning from settings
                // lands on the screen beneath it.
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity; the override only adds the fade animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }
}
