/*
 * Shows Reservation_Time_AM_Model time slots in rows of R.layout.item_reservation_am, one TextView
 * per slot. getView styles each slot in two passes: the availability string "true" picks an
 * outlined main-colored look, anything else a grey one. A selected slot then overrides this with a
 * solid main background and white text, so selection wins over availability. Both states live in
 * the models, so a change shows only after the adapter is refreshed.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Reservation_Time_AM_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Reservation_AM_Adapter extends BaseAdapter {

    /**
     * The caller's list, read by position in getCount, getItem and getView.
     */
    private ArrayList<Reservation_Time_AM_Model> reservation_time_am_models;
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    public Reservation_AM_Adapter(ArrayList<Reservation_Time_AM_Model> reservation_time_am_models, Context context) {
        this.reservation_time_am_models = reservation_time_am_models;
        this.context = context;
        // Context is used only to get the inflater and resource colors, so it need not be an
        // Activity.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return reservation_time_am_models.size();
    }

    @Override
    public Object getItem(int position) {
        return reservation_time_am_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reservation_am, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);

        } else {
            // A reused row returns the holder stored at inflation, so tv_time is not looked up
            // again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Reservation_Time_AM_Model am_model = reservation_time_am_models.get(position);

        viewHolder.tv_time.setText(am_model.getTime());

        // Available is compared as the string "true" with equals called on it, so a null value
        // throws. Example: available "true" and not selected gives the lavender outline with
        // main-colored text.
        if (am_model.getAvailable().equals("true")) {
            viewHolder.tv_time.setBackgroundResource(R.drawable.shape_rect_solid_white_stroke_lavender);
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.main));
        } else {
            viewHolder.tv_time.setBackgroundResource(R.drawable.shape_rect_solid_whitetwo_stroke_whitethree);
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.cool_grey_two));
        }

        // This check must follow the availability branch: setBackgroundColor replaces the shape
        // drawable set above. Selected with available "false" still ends as a solid main
        // background with white text.
        if (am_model.isSelected()) {
            viewHolder.tv_time.setBackgroundColor(context.getResources().getColor(R.color.main));
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_time;
    }

}
