/*
 * Shows Instagram feed thumbnails, one item_insta_feed row per model, each loaded with Glide. A
 * check overlay appears on items whose is_click field is the string true. The adapter sets no
 * listeners, so the overlay changes only when the models change and the view is rebound.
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
import com.dalberen.herren.dalberen.Model.Insta_Feed_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Insta_Feed_Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Insta_Feed_Model> insta_feed_models;
    private ViewHolder viewHolder;
    private LayoutInflater inflater;

    public Insta_Feed_Adapter(ArrayList<Insta_Feed_Model> insta_feed_models, Activity context) {
        this.insta_feed_models = insta_feed_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return insta_feed_models.size();
    }

    @Override
    public Object getItem(int position) {
        return insta_feed_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_insta_feed, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.ll_check = (RelativeLayout) convertView.findViewById(R.id.ll_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Insta_Feed_Model insta_feed_model = insta_feed_models.get(position);
        // is_click is compared as text, so only the exact string true shows the overlay. The GONE
        // branch clears an overlay left on a recycled row.
        if (insta_feed_model.getIs_click().equals("true")) {
            viewHolder.ll_check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_check.setVisibility(View.GONE);
        }

        // The thumbnail is cached on disk, so a thumbnail seen before reloads from the cache.
        Glide.with(context).load(insta_feed_model.getThumbnail_src()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        return convertView;

    }

    public class ViewHolder {
        ImageView iv_image;
        RelativeLayout ll_check;
    }
}
