/*
 * Pages a banner of Notice_Popup_Model images inside a ViewPager. getCount reports three rounds of
 * the data, and instantiateItem folds each pager position back onto a real notice with a modulo,
 * so the pager can move past the last notice and show the first again. Each page loads its image
 * with Glide and gets a click handler that routes on the notice's target and gotopage values.
 * "inner" opens an in-app screen, checking the login state for the mypage and profile
 * destinations. "outer" opens gotopage as a URL in WebView_Activity.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalberen.herren.dalberen.Activity.Alarm_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Activity.MyPage_Activity;
import com.dalberen.herren.dalberen.Activity.Profile_Manage_Before_Activity;
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Model.Notice_Popup_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import java.util.ArrayList;

public class AutoScrollAdapter extends PagerAdapter {

    Context context;
    ArrayList<Notice_Popup_Model> data;
    SharedPreferences sharedPreferences;

    public AutoScrollAdapter(Context context, ArrayList<Notice_Popup_Model> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A new SharedPreferences helper is built for each page. The click handler reads the login
        // state only when tapped, so it reflects the state at that moment.
        sharedPreferences = new SharedPreferences(context);

        // For example, with 3 notices, pager position 7 becomes 7 % 3 = 1, the second notice. An
        // empty list makes this modulo throw ArithmeticException.
        position = position%data.size();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = layoutInflater.inflate(R.layout.item_viewpager, null);

        ImageView image_container = (ImageView) v.findViewById(R.id.iv_item);

        // The position is already reduced, so the extra modulo leaves it unchanged.
        Glide.with(context).load(data.get(position%data.size()).getImage_url()).into(image_container);


        // The anonymous listener can only capture a final local, so the reduced position is copied
        // here.
        final int finalPosition = position;

        image_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Targets other than "inner" and "outer" make the tap do nothing.
                if(data.get(finalPosition%data.size()).getTarget().equals("inner")){

                    // Campaign section "I" goes to Detail_Experience_Activity and "A" to
                    // Detail_Press_Activity, each with getParameters as the "id" extra. Any other
                    // section does nothing.
                    if(data.get(finalPosition%data.size()).getGotopage().equals("campaign_detail")) {

                        if(data.get(finalPosition%data.size()).getCampaign_section().equals("I")){ // 체험단 상세 페이지로 이동

                            Intent intent = new Intent(context, Detail_Experience_Activity.class);
                            intent.putExtra("id", data.get(finalPosition%data.size()).getParameters());
                            context.startActivity(intent);

                        }else if(data.get(finalPosition%data.size()).getCampaign_section().equals("A")) { // 주소제공 상세 페이지로 이동

                            Intent intent = new Intent(context, Detail_Press_Activity.class);
                            intent.putExtra("id", data.get(finalPosition%data.size()).getParameters());
                            context.startActivity(intent);

                        }

                    }else if(data.get(finalPosition%data.size()).getGotopage().equals("mypage")){ // 마이페이지로 이동

                        // 로그인 한 상태 인지 여부에 따라서

                        if (sharedPreferences.getisLogin()) {
                            context.startActivity(new Intent(context, MyPage_Activity.class));
                        }else{
                            // A logged-out user is sent to login, with "type" naming the screen
                            // they asked for.
                            Intent intent = new Intent(context, Login_Activity.class);
                            intent.putExtra("type", "mypage");
                            context.startActivity(intent);
                        }


                    }else if(data.get(finalPosition%data.size()).getGotopage().equals("settings_alarm")){ // 알람페이지로 이동

                        context.startActivity(new Intent(context, Alarm_Activity.class));

                    }else if(data.get(finalPosition%data.size()).getGotopage().equals("profile")){ // 프로필 페이지로 이동

                        if (sharedPreferences.getisLogin()) {
                            context.startActivity(new Intent(context, Profile_Manage_Before_Activity.class));
                        }else{
                            Intent intent = new Intent(context, Login_Activity.class);
                            intent.putExtra("type", "profile");
                            context.startActivity(intent);
                        }
                    }


                }else if(data.get(finalPosition%data.size()).getTarget().equals("outer")){

                    // For external banners, gotopage holds the URL itself rather than a page key.
                    Intent intent = new Intent(context, WebView_Activity.class);
                    intent.putExtra("url", data.get(finalPosition%data.size()).getGotopage());
                    context.startActivity(intent);
                }
            }
        });

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as the key, so the key is removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // For example, 4 notices give 12 pager positions, mapped back as 0–3, 0–3, 0–3.
        return data.size() * 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because the key is the view that was added.
        return view == object;
    }

    /**
     * The number of notices (getCount is three rounds of them); 0 when data is null.
     */
    public int getItemCount(){
        return data == null ? 0 : data.size();
    }
}
