/*
 * Shows the afternoon reservation time slots as a list of text cells, one per model in the list
 * passed to the constructor. The adapter reads that list directly and keeps no copy, so the count
 * and the rows always reflect it as it stands when the list view next asks. getView builds or
 * recycles a row and then styles it in two stages: first by availability, then by selection, which
 * wins when both apply.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Reservation_Time_PM_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Reservation_PM_Adapter extends BaseAdapter{
    /**
     * Holds the holder of the row most recently bound; getView resets it on every call, so it
     * carries nothing between rows.
     */
    private ViewHolder viewHolder;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Reservation_Time_PM_Model> reservation_time_pm_models;

    public Reservation_PM_Adapter(ArrayList<Reservation_Time_PM_Model> reservation_time_pm_models, Context context) {
        this.reservation_time_pm_models = reservation_time_pm_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return reservation_time_pm_models.size();
    }

    @Override
    public Object getItem(int position) {
        return reservation_time_pm_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its index, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and then recycled; the holder stored in the tag saves a
        // findViewById on every reuse.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_reservation_am, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Reservation_Time_PM_Model reservation_time_pm_model = reservation_time_pm_models.get(position);
        viewHolder.tv_time.setText(reservation_time_pm_model.getTime());

        // A slot counts as available only when the string is exactly "true"; any other value gets
        // the greyed style. Both branches set the background and the text colour, so a recycled
        // row never keeps the previous slot's look.
        if(reservation_time_pm_model.getAvailable().equals("true")){
            viewHolder.tv_time.setBackgroundResource(R.drawable.shape_rect_solid_white_stroke_lavender);
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.main));
        } else {
            viewHolder.tv_time.setBackgroundResource(R.drawable.shape_rect_solid_whitetwo_stroke_whitethree);
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.cool_grey_two));
        }

        // Selection is applied last, so a selected slot shows the solid main colour with white
        // text whatever its availability.
        if(reservation_time_pm_model.isSelected()){
            viewHolder.tv_time.setBackgroundColor(context.getResources().getColor(R.color.main));
            viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    public class ViewHolder{
        TextView tv_time;
    }
}
