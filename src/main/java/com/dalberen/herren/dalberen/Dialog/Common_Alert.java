/*
 * Shows a dimmed, title-less single-button alert whose text comes from the "content" intent extra.
 * OK and back both finish it with the same fade transition.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

/**
 * 확인 버튼 하나인 알림창. "content" 를 보여주고 확인이나 뒤로가기로 닫힌다.
 */
public class Common_Alert extends Activity implements View.OnClickListener {
    private TextView tv_ok, tv_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);

        tv_ok = findViewById(R.id.tv_ok);
        tv_content = findViewById(R.id.tv_content);

        // A missing "content" extra passes null, which leaves the text empty.
        tv_content.setText(getIntent().getStringExtra("content"));
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_ok has this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.tv_ok:
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }
}
