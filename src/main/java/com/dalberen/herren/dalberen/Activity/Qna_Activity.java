/*
 * Hosts a two-page ViewPager for writing a question (page 0) and viewing the history (page 1),
 * with tab buttons kept in step with the page. Leaving the screen by the back bar or the system
 * back key is guarded by the static istext flag. When the flag is set, a confirmation dialog opens
 * with request code 1000, and the activity finishes only when that dialog returns data. The flag
 * changes only through the static setText, and the pager is held in a public static field.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Qna_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;

public class Qna_Activity extends BaseActivity implements View.OnClickListener {

    private FrameLayout btn_qna_history, btn_qna_write;
    private TextView tv_qna_history, tv_qna_write;
    private View view_qna_history, view_qna_write;
    private RelativeLayout ll_back;
    private Qna_ViewPager_Adapter qna_viewPager_adapter;
    public static ViewPager viewpager_qna;
    /**
     * Static, so the flag belongs to the class rather than to one screen. It keeps its value after
     * this activity finishes until setText changes it.
     */
    private static boolean istext = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);
        qna_viewPager_adapter = new Qna_ViewPager_Adapter(getSupportFragmentManager(), 2);
        init();
    }

    private void init() {
        viewpager_qna = (ViewPager) findViewById(R.id.viewpager_qna);
        btn_qna_history = (FrameLayout) findViewById(R.id.btn_qna_history);
        btn_qna_write = (FrameLayout) findViewById(R.id.btn_qna_write);
        tv_qna_history = (TextView) findViewById(R.id.tv_qna_history);
        tv_qna_write = (TextView) findViewById(R.id.tv_qna_write);

        view_qna_history = (View) findViewById(R.id.view_qna_history);
        view_qna_write = (View) findViewById(R.id.view_qna_write);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        btn_qna_write.setOnClickListener(this);
        btn_qna_history.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        viewpager_qna.setAdapter(qna_viewPager_adapter);
        viewpager_qna.setCurrentItem(0);
        // The page listener is registered after setCurrentItem(0), so that initial selection does
        // not run onPageSelected.
        viewpager_qna.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the write tab and page 1 is the history tab, matching the
                // setCurrentItem targets in onClick.
                if (position == 0) {
                    tv_qna_history.setTextColor(getResources().getColor(R.color.cool_gray));
                    view_qna_history.setVisibility(View.GONE);
                    view_qna_write.setVisibility(View.VISIBLE);
                    tv_qna_write.setTextColor(getResources().getColor(R.color.dark_grey_87));
                } else if (position == 1) {
                    tv_qna_write.setTextColor(getResources().getColor(R.color.cool_gray));
                    view_qna_write.setVisibility(View.GONE);
                    view_qna_history.setVisibility(View.VISIBLE);
                    tv_qna_history.setTextColor(getResources().getColor(R.color.dark_grey_87));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qna_history:
                // History is page 1. The tab is styled here too, because onPageSelected fires only
                // when the page actually changes.
                viewpager_qna.setCurrentItem(1);
                tv_qna_history.setTextColor(getResources().getColor(R.color.black_87));
                view_qna_history.setVisibility(View.VISIBLE);

                tv_qna_write.setTextColor(getResources().getColor(R.color.cool_gray));
                view_qna_write.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_qna_write:
                viewpager_qna.setCurrentItem(0);
                tv_qna_write.setTextColor(getResources().getColor(R.color.black_87));
                view_qna_write.setVisibility(View.VISIBLE);

                tv_qna_history.setTextColor(getResources().getColor(R.color.cool_gray));
                view_qna_history.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_back:
                // Same guard as onBackPressed: with unsaved text the user is asked first instead
                // of the screen finishing.
                if (istext) {
                    Intent i = new Intent(Qna_Activity.this, Common_Dialog.class);
                    i.putExtra("title", "입력취소");
                    i.putExtra("content", "작성중이던 내용이 있습니다. \n저장하지 않은 내용은 삭제됩니다.\n이전 페이지로 이동하시겠습니까?");
                    startActivityForResult(i, 1000);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key goes through the same unsaved-text check.
        // The screen closes only through finish below or through the dialog result.
        if (istext) {
            Intent i = new Intent(Qna_Activity.this, Common_Dialog.class);
            i.putExtra("title", "입력취소");
            i.putExtra("content", "작성중이던 내용이 있습니다. \n저장하지 않은 내용은 삭제됩니다.\n이전 페이지로 이동하시겠습니까?");
            startActivityForResult(i, 1000);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //1000 : 입력 취소
            case 1000:
                // Any result carrying data finishes the screen, whatever the result code. A null
                // intent keeps the screen open.
                if (data != null) {
                    finish();
                }
                break;
        }
    }


    public static void setText(String qna_type, String title, String content) {
        // istext is false only when all three strings are empty: ("", "", "") clears it and ("",
        // "Hi", "") sets it. qna_type is dereferenced first, so a null there throws. A null title
        // or content throws only when the fields before it are empty.
        if (qna_type.equals("") && title.equals("") && content.equals("")) {
            istext = false;
        } else {
            istext = true;
        }
    }


}
