/*
 * Pages campaign guide sample images in a ViewPager, one Campaign_Guide_Model per page. Each page
 * is inflated from view_guide_image, gets its thumbnail through Glide with full disk caching, and
 * is added to the container. The view itself is returned as the page key. destroyItem removes that
 * view, and isViewFromObject compares by identity after a cast that needs the layout root to be a
 * LinearLayout.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Campaign_Guide_ViewPager_Adapter  extends PagerAdapter {

    private Context context;
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;
    private LayoutInflater inflater;

    public Campaign_Guide_ViewPager_Adapter(ArrayList<Campaign_Guide_Model> data, Context context){
        this.campaign_guide_models = data;
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater is fetched again on every page creation.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so that the addView call below is the only attach. Attaching twice
        // would throw IllegalStateException.
        View v = inflater.inflate(R.layout.view_guide_image, container, false);

        ImageView imageView = (ImageView) v.findViewById(R.id.iv_image);

        Campaign_Guide_Model campaign_guide_model = campaign_guide_models.get(position);

        Glide.with(context).load(campaign_guide_model.getSample_thumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        container.addView(v);

        return v;
    }

    @Override
    public int getCount() {
        return campaign_guide_models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key must be a LinearLayout, or this cast throws ClassCastException.
        return view == (LinearLayout) o;
    }

    public int getItemCount(){
        // Returns 0 for a null list instead of dereferencing it.
        return campaign_guide_models == null ? 0 : campaign_guide_models.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Invalidating requests a redraw once the page is removed.
        container.invalidate();
    }
}
