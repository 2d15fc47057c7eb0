/*
 * Shows one image in an untitled window with a dimmed background: it reads the "imgPath" extra,
 * loads that path into the ImageView with Glide, and closes when the back area is tapped.
 */
package com.dalberen.herren.dalberen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.R;

public class ID_Preview_Activity extends Activity implements View.OnClickListener {
    private RelativeLayout ll_back;
    private ImageView iv_id_preview;

    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fresh LayoutParams replaces the window's attributes; FLAG_DIM_BEHIND with dimAmount
        // 0.6 darkens what lies behind this window.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_preview);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        iv_id_preview = (ImageView) findViewById(R.id.iv_id_preview);

        ll_back.setOnClickListener(this);

        Intent intent = getIntent();
        imgPath = intent.getStringExtra("imgPath");
        Log.e("TEST", "imgPath: " + imgPath);

        // Without the extra, no load starts and the ImageView keeps whatever the layout gives it;
        // if the load fails, Glide shows the error drawable instead.
        if(imgPath != null) {
            // glide 로 이미지 세팅
            Glide.with(ID_Preview_Activity.this).load(imgPath).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_id_preview);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
