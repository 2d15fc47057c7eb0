/*
 * Binds a list of Point_List_Model entries to rows inflated from R.layout.item_point_list. getView
 * inflates a row only when no recycled view is passed in, and caches its child views in a
 * ViewHolder stored as the row's tag. It then fills the date range, the joined title, the photo
 * (loaded by Glide), the reward text from CValue.Comma_won and a channel label, all from the model
 * at that position. The adapter keeps the caller's list reference, so later edits to that list
 * show once the adapter is refreshed.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Model.Point_List_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;

import java.util.ArrayList;

public class Point_List_Adapter extends BaseAdapter {

    /**
     * The caller's own list; getCount and getView index into it directly, so adapter positions are
     * list indexes.
     */
    private ArrayList<Point_List_Model> items;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row being bound; every getView call reassigns it before use, so
     * it carries nothing from one row to the next.
     */
    private ViewHolder viewHolder;

    public Point_List_Adapter(Activity context, ArrayList<Point_List_Model> items) {
        this.context = context;
        this.items = items;
        // Looked up once, so each new row can be inflated without fetching the service again.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null convertView means there is no row to recycle; inflating with a null parent
            // skips the list's layout params for the row root.
            convertView = inflater.inflate(R.layout.item_point_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_channel = (TextView) convertView.findViewById(R.id.tv_channel);
            viewHolder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row already carries the holder set when it was inflated, so findViewById
            // is not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Point_List_Model list_model = items.get(position);  // getItem

        // Start and end dates are joined with " ~ ", so start A and end B show as "A ~ B".
        viewHolder.tv_date.setText(list_model.getCampaign_start_date() + " ~ " + list_model.getCampaign_end_date());
        viewHolder.tv_title.setText(list_model.getCampaign_title() + " " + list_model.getSub_title());

        // Glide loads main_photo asynchronously into the reused ImageView, and
        // DiskCacheStrategy.ALL keeps the image on disk so rows scrolled back into view need no
        // new download.
        Glide.with(context).load(list_model.getMain_photo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iv_image);

        viewHolder.tv_reward.setText(CValue.Comma_won(list_model.getReward()));

        // Only the codes "I" and "N" have a channel label; any other code shows none. equals is
        // called on the code itself, so a null code throws here.
        if (list_model.getQualification_social().equals("I")) {
            viewHolder.tv_channel.setText("인스타그램");
        } else if (list_model.getQualification_social().equals("N")) {
            viewHolder.tv_channel.setText("네이버");
        } else {
            viewHolder.tv_channel.setText("");
        }

        // The filled row is returned so the list can show it and later hand it back as
        // convertView.
        return convertView;
    }

    public class ViewHolder {
        TextView tv_title, tv_date, tv_channel, tv_reward;
        ImageView iv_image;
    }

}
