/*
 * Runs as a dimmed, title-less activity shaped like a dialog. It reads type, max and id from its
 * starting intent and, on confirmation, opens the next posting step with those values before
 * finishing itself. Cancelling or pressing back just closes it with a fade.
 */
package com.dalberen.herren.dalberen.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.Posting_Activity;
import com.dalberen.herren.dalberen.R;

/**
 * 포스팅 등록 전 광고 표시(추천·보증 심사지침) 안내. 확인하면 "instar" 는 Posting_Activity(id, max),
 * "Blog" 는 Blog_Dialog(id) 로 넘어간다.
 */
public class AdLawDialog extends Activity implements View.OnClickListener {
    private TextView tv_ok, tv_cancel;
    /**
     * Intent extras as received; any of them is null if the caller did not set it.
     */
    private String type, max, id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the window is configured
        // first: no title bar and a 0.6 dim behind the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_law);

        type = getIntent().getStringExtra("type");
        max = getIntent().getStringExtra("max");
        id = getIntent().getStringExtra("id");

        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                Intent i;
                // Comparing from the literal side means a missing type raises no error; it simply
                // takes the else branch to Blog_Dialog.
                if ("instar".equals(type)) {
                    i = new Intent(this, Posting_Activity.class);
                    i.putExtra("id", id);
                    i.putExtra("max", max);
                } else {
                    i = new Intent(this, Blog_Dialog.class);
                    i.putExtra("id", id);
                }
                startActivity(i);
                // Finishing right after starting the next screen removes this notice from the back
                // stack, so pressing back there does not return here.
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                // Applying the transition after finish makes the dialog fade out instead of using
                // the default exit animation. Back press does the same below.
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
