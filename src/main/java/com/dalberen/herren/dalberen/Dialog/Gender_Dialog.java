/*
 * Asks the user to pick a gender and returns the choice to the calling activity. Each of the two
 * cells sets RESULT_OK with "type" set to "man" or "woman", then closes with a fade. Pressing back
 * closes without setting a result, so the caller receives RESULT_CANCELED and no type.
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

import com.dalberen.herren.dalberen.R;

public class Gender_Dialog extends Activity implements View.OnClickListener{
    private TextView tv_woman, tv_man;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gender);

        tv_woman = findViewById(R.id.tv_woman);
        tv_man = findViewById(R.id.tv_man);

        tv_woman.setOnClickListener(this);
        tv_man.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One empty intent is built per tap; only the matching case fills it, so a click from any
        // other view does nothing.
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.tv_man:
                i.putExtra("type", "man");
                setResult(RESULT_OK, i);

                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_woman:
                i.putExtra("type", "woman");
                setResult(RESULT_OK, i);

                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes with no result set, which reaches the caller as a cancellation.
        super.onBackPressed();
        overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
    }
}
