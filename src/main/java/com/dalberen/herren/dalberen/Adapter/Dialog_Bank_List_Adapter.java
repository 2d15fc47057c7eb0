/*
 * Shows a list of plain strings, one per row, in a single text view. The view holder stored in
 * each row's tag lets recycled rows skip the view lookup, and every call only swaps the text.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * 다이얼로그 목록 (은행 목록, 캠페인 보기 목록): 한 줄에 문자열 하나. 클릭은 다이얼로그가 처리한다.
 */
public class Dialog_Bank_List_Adapter extends BaseAdapter {

    private ArrayList<String> items;
    private Activity context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    public Dialog_Bank_List_Adapter(ArrayList<String> items, Activity context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself, so a dialog's click handler can read the chosen text straight
        // from getItem.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_bank_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each row shows the string exactly as stored, with no formatting.
        viewHolder.tv_content.setText(items.get(position));

        return convertView;
    }

    public class ViewHolder {
        TextView tv_content;
    }

}
