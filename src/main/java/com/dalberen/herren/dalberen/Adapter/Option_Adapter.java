/*
 * Shows option descriptions as list rows and marks selected ones by background colour, read from
 * each Option_Model's isclick string at bind time. Rows are recycled through a ViewHolder kept as
 * the row tag, so inflation and view lookups happen once per new row.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Option_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Option_Adapter extends BaseAdapter {

    /**
     * Read by position on every bind, so an isclick change shows only after the list is rebound.
     */
    private ArrayList<Option_Model> option_models;
    private LayoutInflater layoutInflater;
    private Context context;
    private ViewHolder viewHolder;

    public Option_Adapter(ArrayList<Option_Model> option_models, Context context) {

        this.option_models = option_models;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return option_models.size();
    }

    @Override
    public Object getItem(int position) {
        return option_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_option, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Option_Model option_model = option_models.get(position);

        // Only the exact string "true" gives the grey background; any other value, including
        // "false", resets it to white, which also clears a highlight left on a recycled row.
        if (option_model.getIsclick().equals("true")) {
            viewHolder.ll_title.setBackgroundColor(Color.parseColor("#BFBFBF"));
        } else {
            viewHolder.ll_title.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        viewHolder.tv_title.setText(option_model.getDescription());

        return convertView;
    }

    public class ViewHolder {
        TextView tv_title;

        LinearLayout ll_title;
    }
}
