/*
 * Lists ended campaigns, one row each. A row shows the date range, the title with its subtitle,
 * the option description and the main photo, plus a posting button. The button's label and style
 * show whether any postings exist. Tapping it opens the only posting in WebView_Activity, or opens
 * Campaign_Dialog with all of the row's postings. The row's position travels in the button's tag.
 * One lastClickTime field covers every row, so a tap less than one second after the last accepted
 * tap is ignored wherever it lands.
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
import com.dalberen.herren.dalberen.Activity.WebView_Activity;
import com.dalberen.herren.dalberen.Dialog.Campaign_Dialog;
import com.dalberen.herren.dalberen.Model.Campaign_End_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Campaign_End_Adapter extends BaseAdapter {

    private Activity context;
    private Fragment fragment;
    private ArrayList<Campaign_End_Model> items;
    private LayoutInflater inflater;

    /**
     * An Activity is taken because its context is used for the inflater, Glide, resources and
     * startActivity.
     */
    public Campaign_End_Adapter(Activity context, ArrayList<Campaign_End_Model> data, Fragment fragment){

        this.context = context;
        this.items = data;
        this.fragment = fragment;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            //아이템 참조값 얻기위해 처음 1회만 생성
            view = inflater.inflate(R.layout.item_campaign_end, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_campaign_date = (TextView) view.findViewById(R.id.tv_campaign_date);
            viewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            viewHolder.tv_complete = (TextView) view.findViewById(R.id.tv_complete);
            viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);

            view.setTag(viewHolder);
            // The button is tagged with the position in both branches, so a recycled row's button
            // points at the row it shows now, not the row it was first built for.
            viewHolder.tv_complete.setTag(i);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.tv_complete.setTag(i);
        }

        Campaign_End_Model campaign_end_model = items.get(i);

        // For example, start "A" and end "B" display as "A ~ B".
        viewHolder.tv_campaign_date.setText(campaign_end_model.getCampaign_start_date() + " ~ " + campaign_end_model.getCampaign_end_date());
        viewHolder.tv_title.setText(campaign_end_model.getCampaign_title() + " " + campaign_end_model.getSub_title());
        viewHolder.tv_option.setText(campaign_end_model.getCampaign_option_desc());

        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // scrolling back does not reload the photo.
        Glide.with(context)
                .load(campaign_end_model.getMain_photo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iv_image);

        // 포스팅 등록 여부 확인
        if(campaign_end_model.infpostinginfo_set.size() != 0) {

            // At least one posting gives the "go to my posting" label with the main-colour stroke.
            // An empty set gives the "no posting registered" label in grey.
            viewHolder.tv_complete.setText("나의 포스팅 바로가기");
            viewHolder.tv_complete.setBackgroundResource(R.drawable.shape_rect_solid_white_stroke_main);
            viewHolder.tv_complete.setTextColor(context.getResources().getColor(R.color.main));

        }else{

            viewHolder.tv_complete.setText("포스팅이 등록되지 않았습니다.");
            viewHolder.tv_complete.setBackgroundResource(R.drawable.shape_rect_solid_white_stroke_silver);
            viewHolder.tv_complete.setTextColor(context.getResources().getColor(R.color.dark_grey_87));

        }


        // A new listener replaces the old one on each bind. It reads the position from the tag
        // only at click time.
        viewHolder.tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // elapsedRealtime is monotonic, so changes to the clock do not affect this check.
                // For example, with a tap accepted at 5000 ms, a tap at 5600 ms is dropped and one
                // at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                } else {

                    lastClickTime = SystemClock.elapsedRealtime();

                    int position = (int) v.getTag();

                    // One posting opens its URL directly; several open the dialog with this row's
                    // postings; none does nothing.
                    if (items.get(position).infpostinginfo_set.size() == 1) { // 웹뷰로 열기

                        // With exactly one posting, its URL opens directly.
                        Intent i = new Intent(context, WebView_Activity.class);
                        i.putExtra("url", items.get(position).infpostinginfo_set.get(0).getPosting_url());
                        context.startActivity(i);

                    } else if (items.get(position).infpostinginfo_set.size() > 1) { // 다이얼로그 노출

                        // The dialog gets the whole posting list, the row position and type "end".
                        Intent intent = new Intent(context, Campaign_Dialog.class);
                        intent.putExtra("list", items.get(position).infpostinginfo_set);
                        intent.putExtra("position", position);
                        intent.putExtra("type", "end");
                        context.startActivity(intent);

                    }
                }
            }
        });

        return view;
    }


    /**
     * Shared by all rows. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Holds the holder of the row most recently bound. getView assigns it before every use.
     */
    private ViewHolder viewHolder;


    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        TextView tv_title;
        TextView tv_campaign_date;
        TextView tv_complete;
        ImageView iv_image;
        TextView tv_option;

    }

}
