/*
 * Hosts a three-page ViewPager of campaign lists under three tab labels whose colours follow the
 * selected page. onCreate creates the adapter with a page count of 3, wires the views in init,
 * attaches the adapter, and lets an optional type extra choose the starting page. Tapping a label
 * moves the pager and restyles the labels directly. Swiping restyles them through onPageSelected,
 * and each branch of both paths leaves one label active and the other two grey.
 */
package com.dalberen.herren.dalberen.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Adapter.Campaign_Manage_ViewPager_Adapter;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;

public class Campaign_Manage_Activity extends BaseActivity implements View.OnClickListener{
    private Campaign_Manage_ViewPager_Adapter campaign_manage_viewPager_adapter;
    /**
     * Tab labels for pages 0, 1 and 2, in that order; their ids are also the cases in onClick.
     */
    private TextView tv_ready, tv_ing, tv_end;
    private RelativeLayout ll_back;

    private ViewPager viewpager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_manage);
        // The page count of 3 matches the three labels and the positions 0 to 2 that the listeners
        // and onClick handle.
        campaign_manage_viewPager_adapter=new Campaign_Manage_ViewPager_Adapter(getSupportFragmentManager(), 3);
        init();

        // The adapter is attached only after init, because viewpager is looked up there.
        viewpager.setAdapter(campaign_manage_viewPager_adapter);
        viewpager.setCurrentItem(0);

        // A type of ing opens page 1 and end opens page 2; any other value, or no type extra at
        // all, stays on page 0.
        if(getIntent().hasExtra("type")){
            if(getIntent().getStringExtra("type").equals("ing")){
                viewpager.setCurrentItem(1);
            }else if(getIntent().getStringExtra("type").equals("end")){
                viewpager.setCurrentItem(2);
            }else{
                viewpager.setCurrentItem(0);
            }
        }
    }


    private void init(){
        tv_ready = (TextView)findViewById(R.id.tv_ready);
        tv_ing = (TextView)findViewById(R.id.tv_ing);
        tv_end = (TextView)findViewById(R.id.tv_end);
        viewpager = (ViewPager)findViewById(R.id.viewpager);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        // The activity is the single click listener for the three labels and the back button, and
        // onClick tells them apart by view id.
        tv_ready.setOnClickListener(this);
        tv_ing.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // The listener keeps the label styling in step when the user swipes between pages instead
        // of tapping a label.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch gives the selected label white text on its own active drawable and
                // resets the other two to cool grey text on a pale grey background; any other
                // position changes nothing.
                if(position==0){
                    tv_ready.setTextColor(getResources().getColor(R.color.white));
                    tv_ready.setBackgroundResource(R.drawable.tabbtn_active_first);
                    tv_ing.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_ing.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                    tv_end.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_end.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                }else if(position==1){
                    tv_ing.setTextColor(getResources().getColor(R.color.white));
                    tv_ing.setBackgroundResource(R.drawable.tabbtn_active_second);
                    tv_ready.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_ready.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                    tv_end.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_end.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                }else if(position==2){
                    tv_end.setTextColor(getResources().getColor(R.color.white));
                    tv_end.setBackgroundResource(R.drawable.tabbtn_active_third);
                    tv_ready.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_ready.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                    tv_ing.setTextColor(getResources().getColor(R.color.cool_gray));
                    tv_ing.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the page and then restyles the labels; when the page actually
        // changes, setCurrentItem also reports the change to onPageSelected, which applies the
        // same styling a second time.
        switch (v.getId()){
            // Back closes this screen without setting a result.
            case R.id.ll_back:
                finish();
                break;
            // The end label selects page 2; the two cases below it do the same for page 1 (ing)
            // and page 0 (ready).
            case R.id.tv_end:
                viewpager.setCurrentItem(2);
                tv_end.setTextColor(getResources().getColor(R.color.white));
                tv_end.setBackgroundResource(R.drawable.tabbtn_active_third);
                tv_ready.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_ready.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                tv_ing.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_ing.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                break;
            case R.id.tv_ing:
                viewpager.setCurrentItem(1);
                tv_ing.setTextColor(getResources().getColor(R.color.white));
                tv_ing.setBackgroundResource(R.drawable.tabbtn_active_second);
                tv_ready.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_ready.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                tv_end.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_end.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                break;
            case R.id.tv_ready:
                viewpager.setCurrentItem(0);
                tv_ready.setTextColor(getResources().getColor(R.color.white));
                tv_ready.setBackgroundResource(R.drawable.tabbtn_active_first);
                tv_ing.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_ing.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                tv_end.setTextColor(getResources().getColor(R.color.cool_gray));
                tv_end.setBackgroundColor(getResources().getColor(R.color.pale_grey));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
