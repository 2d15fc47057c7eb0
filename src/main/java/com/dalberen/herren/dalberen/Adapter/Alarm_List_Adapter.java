/*
 * Lists the received alarms, binding each Alarm_List_Model to a title, a summary line, a date and
 * a "new" badge. Rows are recycled through a ViewHolder kept as the view tag, and each call
 * rebinds every field of the row. The badge depends on m_body holding the text "true".
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Alarm_List_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * Lists the received alarms: title, summary line and date. m_body carries is_new_message, and
 * "true" shows the new badge.
 */
public class Alarm_List_Adapter extends BaseAdapter {

    private ArrayList<Alarm_List_Model> items;
    private Activity context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    /**
     * Here the activity comes first and the list second, which is the opposite order from the
     * other adapters that take a list and a context.
     */
    public Alarm_List_Adapter(Activity context, ArrayList<Alarm_List_Model> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Alarm_List_Model list_model = items.get(position);

        viewHolder.tv_title.setText(list_model.getM_title());
        // The summary line comes from m_wrap, not from m_body.
        viewHolder.tv_content.setText(list_model.getM_wrap());
        viewHolder.tv_date.setText(list_model.getCreate_date());

        // Only the exact string "true" shows the badge; "false", "True" or null hide it. Putting
        // the literal first keeps a null m_body from throwing. Both branches are needed, or a
        // recycled row would keep the previous item's badge.
        if ("true".equals(list_model.getM_body())) {
            viewHolder.tv_new.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_new.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_title, tv_content, tv_date, tv_new;
    }

}
