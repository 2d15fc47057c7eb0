/*
 * Feeds a dropdown with category names from a String list that the caller owns. Each row inflates
 * item_qna_category, and its single TextView shows the name at that position. A recycled row gets
 * its holder back from the view tag, so its TextView is not looked up again.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * 1:1 문의 카테고리 드롭다운. 한 줄에 카테고리 이름 하나.
 */
public class Qna_Category_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> category;
    private LayoutInflater layoutInflater;
    /**
     * Holds the row being bound and is overwritten on every getView call, so it only means
     * something inside that call.
     */
    private ViewHolder viewHolder;

    public Qna_Category_Adapter(Context context, ArrayList<String> category) {
        this.context = context;
        // 호출하는 쪽이 생성 뒤에 목록을 채우므로 같은 인스턴스를 그대로 둔다.
        this.category = category;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the live list size, so names the caller adds later show up once the caller
        // notifies the adapter.
        return category.size();
    }

    @Override
    public Object getItem(int position) {
        return category.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_qna_category, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            // Keeping the holder in the tag lets a recycled convertView skip findViewById on later
            // calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_title.setText(category.get(position));

        return convertView;
    }

    public class ViewHolder {
        TextView tv_title;
    }
}
