/*
 * Shows a dimmed, untitled picker that returns one filter choice to the activity that started it.
 * The caller's "type" extra decides the rows: "press" leaves only the all row, and any other value
 * shows all three. A tap puts "all", "delivery" or "visit" into the result's "type" extra with
 * RESULT_OK and closes with a fade. Leaving with back sets no result, so the caller gets the
 * default cancel result.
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

public class List_Dialog extends Activity implements View.OnClickListener {

    private TextView tv_all, tv_delivery, tv_visit;
    private String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature and dim attributes are set before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window attributes with only the dim flag; a dimAmount
        // of 0.6 darkens what lies behind the popup.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);


        tv_all = (TextView)findViewById(R.id.tv_all);
        tv_delivery = (TextView)findViewById(R.id.tv_delivery);
        tv_visit = (TextView)findViewById(R.id.tv_visit);

        tv_all.setOnClickListener(this);
        tv_delivery.setOnClickListener(this);
        tv_visit.setOnClickListener(this);

        // Callers must supply the "type" extra, because equals is called on it directly below.
        type = getIntent().getStringExtra("type");

        if(type.equals("press")){
            tv_delivery.setVisibility(View.GONE);
            tv_visit.setVisibility(View.GONE);
        }else{
            tv_delivery.setVisibility(View.VISIBLE);
            tv_visit.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()){
            // The branches differ only in the returned value; overridePendingTransition follows
            // finish so the close uses the fade instead of the default animation.
            case R.id.tv_all:
                i.putExtra("type","all");
                setResult(RESULT_OK,i);
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_delivery:
                i.putExtra("type","delivery");
                setResult(RESULT_OK,i);
                finish();
                overridePendingTransition(R.anim.not_move_activity, R.anim.fade);
                break;
            case R.id.tv_visit:
                i.putExtra("type","visit");
                setResult(RESULT_OK,i);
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
