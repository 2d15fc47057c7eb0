/*
 * Binds each in-progress campaign in items to a row of item_campaign_ing and connects the row's
 * two buttons to the screens that follow. getView fills in the title, date range, option text and
 * main photo. It then uses the campaign's button status to choose which buttons show and what the
 * register button says. Both click listeners read the row's position from the button tag at click
 * time and share one lastClickTime, so a tap on either button less than a second after the last
 * accepted tap is ignored. The complete button opens the posting URL or a chooser of postings. The
 * register button opens a reservation screen or AdLawDialog.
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
import com.dalberen.herren.dalberen.Activity.Reservation_Activity;
import com.dalberen.herren.dalberen.Activity.Reservation_Check_Activity;
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Dialog.AdLawDialog;
import com.dalberen.herren.dalberen.Dialog.Campaign_Dialog;
import com.dalberen.herren.dalberen.Model.Campaign_Ing_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Campaign_Ing_Adapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, to load images with Glide and to start every Intent this
     * adapter launches.
     */
    private Activity context;
    /**
     * Holder for the row currently being bound; each getView call reassigns it, so the click
     * listeners find their item through the view tag rather than this field.
     */
    private ViewHolder viewHolder;
    private ArrayList<Campaign_Ing_Model> items;
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * elapsedRealtime in milliseconds of the last accepted tap on any row's button; starting at 0
     * lets the first tap through.
     */
    private long lastClickTime = 0;

    public Campaign_Ing_Adapter(Activity context, ArrayList<Campaign_Ing_Model> items, Fragment fragment) {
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
        // The position doubles as the id, so an id matches its campaign only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_campaign_ing, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_campaign_date = (TextView) convertView.findViewById(R.id.tv_campaign_date);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
            viewHolder.tv_register = (TextView) convertView.findViewById(R.id.tv_register);
            viewHolder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
            convertView.setTag(viewHolder);

            viewHolder.tv_register.setTag(position);
            viewHolder.tv_complete.setTag(position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may now show a different position, so both button tags are rewritten
            // on every bind; the listeners rely on these tags to pick their item.
            viewHolder.tv_register.setTag(position);
            viewHolder.tv_complete.setTag(position);
        }

        final Campaign_Ing_Model campaign_ing_model = items.get(position);
        viewHolder.tv_campaign_date.setText(campaign_ing_model.getCampaign_start_date() + " ~ " + campaign_ing_model.getCampaign_end_date());
        viewHolder.tv_title.setText(campaign_ing_model.getCampaign_title() + " " + campaign_ing_model.getSub_title());
        viewHolder.tv_option.setText(campaign_ing_model.getCampaign_option_desc());
        // DiskCacheStrategy.ALL keeps the photo on disk, so scrolling back to a row reloads it
        // from the cache.
        Glide.with(context).load(campaign_ing_model.getMain_photo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        // Campaign_Button_Status, 광고 진행 중
        // 1.포스팅 등록하기, 2.포스팅 등록하기, 광고 완료하기, X 3.광고 완료하기
        if (campaign_ing_model.getCampaign_button_status().equals("1")) {
            // Status 1 shows only the register button, 2 shows both buttons, and 3 shows only the
            // complete button. Each branch sets visibility explicitly because a recycled row
            // carries over the previous item's state.
            viewHolder.tv_complete.setVisibility(View.GONE);
            viewHolder.tv_register.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setText("포스팅 등록하기");
        } else if (campaign_ing_model.getCampaign_button_status().equals("2")) {
            viewHolder.tv_complete.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setText("포스팅 등록하기");
        } else if (campaign_ing_model.getCampaign_button_status().equals("3")) {
            viewHolder.tv_complete.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setVisibility(View.GONE);
        }

        else if (campaign_ing_model.getCampaign_button_status().equals("EU")) {
            // EU and EW reuse tv_register for reservations with their own labels; the register
            // listener below checks the same codes to choose the reservation screens.
            viewHolder.tv_complete.setVisibility(View.GONE);
            viewHolder.tv_register.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setText("예약 신청하기");
        } else if (campaign_ing_model.getCampaign_button_status().equals("EW")) {
            viewHolder.tv_complete.setVisibility(View.GONE);
            viewHolder.tv_register.setVisibility(View.VISIBLE);
            viewHolder.tv_register.setText("예약 신청 내용 확인");
        }

        viewHolder.tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce example: after a tap accepted at 5000 ms, a tap at 5600 ms returns here
                // (600 < 1000) and one at 6100 ms goes through. The timer is shared with the
                // register button.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The tag holds the boxed Integer position set during getView, so it identifies
                // the row as it was last bound.
                int position = (int) view.getTag();

                // WebView
                if (items.get(position).infpostinginfo_set.size() == 1) {
                    // With exactly one posting, WebView_Activity opens its URL directly; with no
                    // postings, the tap does nothing.
                    Intent intent = new Intent(context, WebView_Activity.class);
                    intent.putExtra("url", items.get(position).infpostinginfo_set.get(0).getPosting_url());
                    context.startActivity(intent);

                    // WebView Dialog
                } else if (items.get(position).infpostinginfo_set.size() > 1) {
                    // With several postings, Campaign_Dialog receives the whole posting list, the
                    // row position and type ing, so the user can choose which posting to view.
                    Intent intent = new Intent(context, Campaign_Dialog.class);
                    intent.putExtra("list", items.get((int) view.getTag()).infpostinginfo_set);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "ing");
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                int position = (int) v.getTag();
                // Reservation codes open Reservation_Activity or Reservation_Check_Activity with
                // the campaign id as selection_id; every other status falls through to
                // AdLawDialog.
                if (items.get(position).getCampaign_button_status().equals("EU")) {
                    Intent intent = new Intent(context, Reservation_Activity.class);
                    intent.putExtra("selection_id", campaign_ing_model.getId());
                    context.startActivity(intent);
                } else if (items.get(position).getCampaign_button_status().equals("EW")) {
                    Intent intent = new Intent(context, Reservation_Check_Activity.class);
                    intent.putExtra("selection_id", campaign_ing_model.getId());
                    context.startActivity(intent);
                } else {
                    Intent adlaw = new Intent(context, AdLawDialog.class);
                    if (items.get(position).getQualification_social().equals("I")) {
                        adlaw.putExtra("type", "instar");
                        adlaw.putExtra("max", String.valueOf(Integer.parseInt(items.get(position).getPosting_limit()) - items.get(position).infpostinginfo_set.size()));
                    } else {
                        // Every other qualification sends Blog and no max extra.
                        adlaw.putExtra("type", "Blog");
                    }
                    adlaw.putExtra("id", items.get(position).getId());
                    context.startActivity(adlaw);
                }
            }
        });

        return convertView;

    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_complete;
        TextView tv_register;
        TextView tv_campaign_date;
        TextView tv_option;

    }
}
