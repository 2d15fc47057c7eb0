/*
 * Hosts a two-page ViewPager with an item tab and a URL tab whose text colours and underline views
 * follow the current page. onCreate reads the id and max extras and creates the pager adapter. It
 * then calls init before attaching the adapter, because init is where viewPager is looked up. Tab
 * styling is kept in step from two directions: onPageSelected restyles after a swipe, and the tab
 * clicks in onClick move the pager and restyle directly. The back bar finishes the screen.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Insta_Feed_Adapter;
import com.dalberen.herren.dalberen.Adapter.Posting_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Insta_Feed_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Posting_Activity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private Posting_ViewPager_Adapter posting_viewPager_adapter;

    private GridView gridview;
    private RelativeLayout ll_back;
    private TextView tv_ok, tv_select_item, tv_URL;
    private String id, limit;
    private AVLoadingIndicatorView avi;
    private FrameLayout loading;

    private View view_select, view_URL;
    private LinearLayout ll_select_item, ll_URL;

    private Insta_Feed_Adapter insta_feed_adapter;
    private ArrayList<Insta_Feed_Model> insta_feed_models;
    private ArrayList<String> select_insta;
    private Intent i;
    private String select_insta_string = "";
    private SharedPreferences sharedPreferences;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting);
        sharedPreferences = new SharedPreferences(this);

        insta_feed_models = new ArrayList<Insta_Feed_Model>();
        insta_feed_adapter = new Insta_Feed_Adapter(insta_feed_models, this);
        select_insta = new ArrayList<String>();
        i = new Intent(this, Common_Alert.class);

        // Both extras are read as strings. A missing extra leaves the field null.
        id = getIntent().getStringExtra("id");
        limit = getIntent().getStringExtra("max");

        posting_viewPager_adapter = new Posting_ViewPager_Adapter(getSupportFragmentManager(), 2);
        // Must run before setAdapter below, since viewPager is only assigned inside init.
        init();

        viewPager.setAdapter(posting_viewPager_adapter);
        viewPager.setCurrentItem(0);

    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        tv_select_item = (TextView) findViewById(R.id.tv_select_item);
        tv_URL = (TextView) findViewById(R.id.tv_URL);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        loading = (FrameLayout) findViewById(R.id.loading);
        ll_select_item = (LinearLayout) findViewById(R.id.ll_select_item);
        ll_URL = (LinearLayout) findViewById(R.id.ll_URL);

        view_select = (View) findViewById(R.id.view_select);
        view_URL = (View) findViewById(R.id.view_URL);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the item tab and 1 is the URL tab. The active tab gets the dark
                // text colour and its underline view. The other tab is greyed and its underline is
                // set to GONE.
                if (position == 0) {
                    tv_URL.setTextColor(getResources().getColor(R.color.cool_gray));
                    view_select.setVisibility(View.VISIBLE);
                    view_URL.setVisibility(View.GONE);
                    tv_select_item.setTextColor(getResources().getColor(R.color.dark_grey_87));
                } else if (position == 1) {
                    tv_select_item.setTextColor(getResources().getColor(R.color.cool_gray));
                    view_URL.setVisibility(View.VISIBLE);
                    view_select.setVisibility(View.GONE);
                    tv_URL.setTextColor(getResources().getColor(R.color.dark_grey_87));

                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_select_item.setOnClickListener(this);
        ll_URL.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_URL:
                // setCurrentItem fires onPageSelected only when the page actually changes. The
                // styling below therefore repeats the listener's work after a change, and it is
                // the only styling applied when the pager is already on page 1.
                viewPager.setCurrentItem(1);
                tv_select_item.setTextColor(getResources().getColor(R.color.cool_gray));
                view_URL.setVisibility(View.VISIBLE);
                view_select.setVisibility(View.GONE);
                tv_URL.setTextColor(getResources().getColor(R.color.dark_grey_87));
                break;

            case R.id.ll_select_item:
                // Mirror of the URL case, for page 0.
                viewPager.setCurrentItem(0);
                tv_URL.setTextColor(getResources().getColor(R.color.cool_gray));
                view_select.setVisibility(View.VISIBLE);
                view_URL.setVisibility(View.GONE);
                tv_select_item.setTextColor(getResources().getColor(R.color.dark_grey_87));
                break;

            case R.id.ll_back:
                finish();
                break;

        }
    }


}
