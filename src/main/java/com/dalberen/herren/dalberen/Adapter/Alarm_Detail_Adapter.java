/*
 * Binds one campaign card per Alarm_Detail_Model, showing a photo, a title and a content line.
 * getView inflates a row only when none is recycled and caches its views in a ViewHolder stored as
 * the row's tag. It then rebinds that row for the requested position. Images load through Glide
 * with every disk cache strategy on.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Model.Alarm_Detail_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * Campaign cards of an alarm (photo, title, sub title). The tap is handled by the activity.
 */
public class Alarm_Detail_Adapter extends BaseAdapter {

    private ArrayList<Alarm_Detail_Model> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row bound by the most recent getView call; no state carries between
     * calls.
     */
    private ViewHolder viewHolder;

    public Alarm_Detail_Adapter(ArrayList<Alarm_Detail_Model> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Alarm_Detail_Model getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Alarm_Detail_Model model = getItem(position);

        // The thumbnail is shown when the server has one, else the main photo.
        String photo = model.getMain_photo_thumbnail().equals("") ? model.getMain_photo() : model.getMain_photo_thumbnail();
        Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);

        viewHolder.tv_title.setText(model.getTitle());
        // The content line shows the model's content value.
        viewHolder.tv_content.setText(model.getContent());

        return convertView;
    }

    public class ViewHolder {
        ImageView image;
        TextView tv_title, tv_content;
    }
}
