/*
 * Binds each pending campaign in items to a row of item_campaign_ready showing the creation date,
 * title with subtitle, influencer selection date, option text and main photo. Each row's cancel
 * button opens Common_Dialog through the hosting fragment, so the result goes to that fragment's
 * onActivityResult under request code 1000 rather than to this adapter. The cancel listener finds
 * its item through the position tag set on every bind. It ignores taps less than two seconds after
 * the last accepted one.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Model.Campaign_Ready_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Campaign_Ready_Adapter extends BaseAdapter {

    private Activity context;
    private ViewHolder viewHolder;
    private ArrayList<Campaign_Ready_Model> items;
    /**
     * Fragment that starts the confirmation dialog, so the dialog's result is delivered to it.
     */
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * elapsedRealtime of the last accepted cancel tap, shared by every row.
     */
    private long lastClickTime = 0;


    public Campaign_Ready_Adapter(Activity context, ArrayList<Campaign_Ready_Model> items, Fragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in a ViewHolder kept as the row's tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_campaign_ready, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_create_date = (TextView) convertView.findViewById(R.id.tv_create_date);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_inf_select_date = (TextView) convertView.findViewById(R.id.tv_inf_select_date);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            viewHolder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
            convertView.setTag(viewHolder);

            viewHolder.tv_cancel.setTag(position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row gets its current position written to the cancel tag, which the
            // listener reads at click time.
            viewHolder.tv_cancel.setTag(position);
        }

        final Campaign_Ready_Model campaign_ready_model = items.get(position);
        viewHolder.tv_create_date.setText(campaign_ready_model.getCreate_date());
        viewHolder.tv_title.setText(campaign_ready_model.getCampaign_title() + " " + campaign_ready_model.getSub_title());
        viewHolder.tv_inf_select_date.setText(campaign_ready_model.getInf_select_date());
        viewHolder.tv_option.setText(campaign_ready_model.getCampaign_option_desc());
        // DiskCacheStrategy.ALL keeps the photo on disk, so rows that scroll back into view reload
        // it from the cache.
        Glide.with(context).load(campaign_ready_model.getMain_photo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-second window: after a tap accepted at 10000 ms, a tap at 11500 ms is
                // dropped and one at 12000 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                int position = (int) view.getTag();
                Intent intent = new Intent(context, Common_Dialog.class);
                intent.putExtra("title", "신청취소");
                intent.putExtra("content", "취소하시겠습니까?");
                // The campaign id is sent under the key type, not id.
                intent.putExtra("type", items.get(position).getId());
                fragment.startActivityForResult(intent, 1000);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_create_date;
        TextView tv_inf_select_date;
        TextView tv_cancel;
        TextView tv_option;
    }
}
