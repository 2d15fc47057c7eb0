/*
 * Binds Point_Refund_Model entries to rows of R.layout.item_point_refund, each row showing a
 * creation date and one line of amount and status. getView reuses recycled rows through a tagged
 * ViewHolder. It builds an optional reason suffix from the reject case code, then picks a status
 * label from the reward type code and appends the suffix to the formatted reward. Rows are read
 * straight from the caller's list by position.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Point_Refund_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;

import java.util.ArrayList;

public class Point_Refund_Adapter extends BaseAdapter {

    /**
     * The caller's list itself; positions passed to getView are indexes into it.
     */
    private ArrayList<Point_Refund_Model> items;
    private Activity context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    public Point_Refund_Adapter(Activity context, ArrayList<Point_Refund_Model> items) {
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
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_point_refund, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_amt = (TextView) convertView.findViewById(R.id.tv_amt);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(viewHolder);

        } else {
            // A recycled row already holds its ViewHolder in the tag, so its views are not looked
            // up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Point_Refund_Model point_refund_model = items.get(position);  // getItem

        viewHolder.tv_date.setText(point_refund_model.getCreate_date());
        // Starts empty so that a null or unrecognised reject case adds no suffix.
        String reason_msg = "";
        // equals is called on the constant, so a null reject case just falls through every branch
        // without throwing.
        if ("P".equals(point_refund_model.getReject_case())) {
            reason_msg = "(신분증 사본)";
        } else if ("M".equals(point_refund_model.getReject_case())) {
            reason_msg = "(미션 미완료)";
        } else if ("E".equals(point_refund_model.getReject_case())) {
            reason_msg = "(기타)";
        }

        // Only reward types "0", "1" and "2" set the amount text, and equals is called on the type
        // itself, so it must not be null. Example: type "2" with reject case "E" shows the
        // formatted reward followed by "P 환급 완료(기타)".
        if (point_refund_model.getReward_type().equals("0")) {
            viewHolder.tv_amt.setText(CValue.Comma_won(point_refund_model.getReward()) + "P 송인 대기" + reason_msg);
        } else if (point_refund_model.getReward_type().equals("1")) {
            viewHolder.tv_amt.setText(CValue.Comma_won(point_refund_model.getReward()) + "P 환급 불가" + reason_msg);
        } else if (point_refund_model.getReward_type().equals("2")) {
            viewHolder.tv_amt.setText(CValue.Comma_won(point_refund_model.getReward()) + "P 환급 완료" + reason_msg);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_amt, tv_date;
    }

}
