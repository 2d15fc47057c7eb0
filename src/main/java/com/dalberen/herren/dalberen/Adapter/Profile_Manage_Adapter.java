/*
 * Renders Profile_Manag_Interest_Model entries as selectable cards from
 * R.layout.item_profile_manage. For each position getView reuses or inflates the row, sets title
 * and content, then styles it from the model's click field. The string "true" gives main-colored
 * text and an outlined background; anything else gives grey text on a white background. Selection
 * lives only in the models, so code that changes a choice must update the model and refresh the
 * adapter for the card to change.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Profile_Manag_Interest_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Profile_Manage_Adapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    /**
     * The caller's list, read by position; the adapter never adds or removes entries.
     */
    private ArrayList<Profile_Manag_Interest_Model> profile_manag_interest_models;

    public Profile_Manage_Adapter(ArrayList<Profile_Manag_Interest_Model> profile_manag_interest_models, Activity context) {
        this.profile_manag_interest_models = profile_manag_interest_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return profile_manag_interest_models.size();
    }

    @Override
    public Object getItem(int position) {
        return profile_manag_interest_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_profile_manage, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ll_shape = (LinearLayout) convertView.findViewById(R.id.ll_shape);

            convertView.setTag(viewHolder);

        } else {
            // Reused rows keep the holder set at inflation, so their child views are reached
            // without another search.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Profile_Manag_Interest_Model profile = profile_manag_interest_models.get(position);  // getItem

        viewHolder.tv_title.setText(profile.getTitle());
        viewHolder.tv_content.setText(profile.getContent());

        // The click state is a string compared with "true", not a boolean, and equals is called on
        // it, so a null value throws here.
        if (profile.getClick().equals("true")) {            // 선택된 항목 색 변경.
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.main));
            viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.main));
            // Both branches set all three views, because a recycled row may still carry the other
            // state's colors and background.
            viewHolder.ll_shape.setBackgroundResource(R.drawable.shape_rect_solid_white_stroke_main);
        } else {
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.dark_grey_87));
            viewHolder.tv_content.setTextColor(context.getResources().getColor(R.color.blue_grey));
            // A plain color replaces the stroked drawable the selected branch may have left on
            // this recycled row.
            viewHolder.ll_shape.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Empty content hides its TextView so the card has no blank line; VISIBLE is set again
        // because a reused row may have been hidden. A null content throws here.
        if (profile.getContent().equals("")) {
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_title, tv_content;
        LinearLayout ll_shape;
    }

}
