/*
 * Backs a month grid with one DayInfo per cell. Each cell's look depends on three checks: whether
 * the day lies in the shown month, whether it is available, and whether it matches selectedDate.
 * Available days that are not selected get weekend colours from their column in a seven-wide grid.
 * selectedDate is public and read on every getView, so the highlight follows whatever value it
 * holds when cells are drawn.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.DayInfo;
import com.dalberen.herren.dalberen.Model.Reservation_Date_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    public Date selectedDate;
    private ArrayList<DayInfo> arrayListDayInfo;
    private ArrayList<Reservation_Date_Model> reservation_date_models;

    public CalendarAdapter(ArrayList<DayInfo> arrayListDayInfo, ArrayList<Reservation_Date_Model> reservation_date_models, Date date, Context context) {
        super();
        this.arrayListDayInfo = arrayListDayInfo;
        this.reservation_date_models = reservation_date_models;
        this.selectedDate = date;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayListDayInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListDayInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DayInfo day = arrayListDayInfo.get(position);

        // The layout is inflated with the parent for its layout params but not attached. A
        // recycled cell skips this step.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.day, parent, false);
        }

        if (null != day) {

            TextView tvDay = (TextView) convertView.findViewById(R.id.day_cell_tv_day);

            LinearLayout ll_cell_day = (LinearLayout) convertView.findViewById(R.id.ll_cell_day);

            // Days outside the month get no text or colour set here, so the cell keeps what the
            // inflated or recycled view already holds.
            if (day.isInMonth()) {

                tvDay.setText(day.getDay());

                // Available days start with the default text colour. The selected-or-not branch
                // below then overrides it.
                if (day.isIsavailable()) { // 사용이 가능한 (这一天可用)

                    tvDay.setTextColor(context.getResources().getColor(R.color.gunmetal_two)); // default text

                    if (day.isSameDay(selectedDate)) { // 선택한 날이면

                        tvDay.setTextColor(context.getResources().getColor(R.color.white)); // white text
                        ll_cell_day.setBackgroundColor(context.getResources().getColor(R.color.main)); // main bg

                    }else{

                        tvDay.setTextColor(context.getResources().getColor(R.color.gunmetal_two)); // default text
                        ll_cell_day.setBackgroundColor(context.getResources().getColor(R.color.white)); // white bg

                        // The column is position % 7 + 1. Positions 0, 7 and 14 give 1, the Sunday
                        // column, drawn in salmon. Positions 6 and 13 give 7, the Saturday column,
                        // drawn in dodger blue. This relies on the grid starting on Sunday.
                        if((position % 7) + 1 == 1) {
                            tvDay.setTextColor(context.getResources().getColor(R.color.salmon)); // salmon text
                            // 일요일 강조

                        }else if((position % 7) + 1 == 7){
                            tvDay.setTextColor(context.getResources().getColor(R.color.dodger_blue)); // dodger_blue text
                            // 토요일 강조
                        }
                    }

                }else{ // 사용이 불가능한 날 (这一天不可用)

                    // Unavailable days change only their text colour. The background is left as it
                    // is.
                    tvDay.setTextColor(context.getResources().getColor(R.color.silver_three)); // disable text

                }
            }
        }

        // The DayInfo is stored as the cell's tag, so whoever holds the view can get the day back.
        convertView.setTag(day);

        return convertView;
    }
}
