/*
 * Shows one thumbnail per Campaign_Guide_Model, with a check overlay on the ones whose isclick is
 * "true". The list passed in is kept by reference, so changing a model's isclick and redrawing
 * updates its check. Rows are recycled through a ViewHolder stored as the view's tag, and each
 * getView call resets both the overlay and the image.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * Sample image thumbnails of a press campaign. The check overlay marks the images picked for
 * saving.
 */
public class Detail_Press_Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;
    private ViewHolder viewHolder;
    private LayoutInflater inflater;

    /**
     * The same list object is kept, so later edits to it or its models show on the next redraw
     * without a new adapter.
     */
    public Detail_Press_Adapter(ArrayList<Campaign_Guide_Model> campaign_guide_models, Activity context) {
        this.campaign_guide_models = campaign_guide_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return campaign_guide_models.size();
    }

    @Override
    public Object getItem(int position) {
        return campaign_guide_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detail_press, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.ll_check = (RelativeLayout) convertView.findViewById(R.id.ll_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Campaign_Guide_Model campaign_guide_model = campaign_guide_models.get(position);
        // The check shows only for the string "true"; any other value hides it. Setting GONE in
        // the else branch clears the check left on a recycled row by an earlier, checked item.
        if (campaign_guide_model.getIsclick().equals("true")) {
            viewHolder.ll_check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_check.setVisibility(View.GONE);
        }

        // Glide loads the small sample thumbnail URL and caches it on disk.
        Glide.with(context).load(campaign_guide_model.getSample_thumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        return convertView;
    }

    public class ViewHolder {
        ImageView iv_image;
        RelativeLayout ll_check;
    }
}
