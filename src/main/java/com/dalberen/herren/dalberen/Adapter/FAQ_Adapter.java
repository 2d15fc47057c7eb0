/*
 * Backs an expandable FAQ list in which each FAQ_Model is a group and each string in its content
 * list is a child. Group rows cache the title and arrow views in a ViewHolder tag and redraw the
 * arrow from isExpanded. Child rows find their text view on each call and render the string as
 * HTML, and a URLImageParser built from the activity and that text view handles any img tags.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.FAQ_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.URLImageParser;

import java.util.ArrayList;

/**
 * FAQ 목록. 그룹은 질문 제목, 자식은 답변(HTML, 이미지 포함 가능) 하나.
 */
public class FAQ_Adapter extends BaseExpandableListAdapter {

    /**
     * The activity is passed to each URLImageParser, which the answer HTML uses for its images.
     */
    private Activity activity;
    private ArrayList<FAQ_Model> faq_models;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    public FAQ_Adapter(Activity activity, ArrayList<FAQ_Model> faq_models) {
        this.activity = activity;
        // 호출하는 쪽이 이 목록을 비우고 다시 채우므로 같은 인스턴스를 그대로 둔다.
        this.faq_models = faq_models;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView tv_title;
        ImageView iv_arrow;
    }

    @Override
    public int getGroupCount() {
        return faq_models.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the model's content list, so an FAQ with an empty list
        // expands to nothing.
        return faq_models.get(groupPosition).content.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faq_models.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return faq_models.get(groupPosition).content.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not declared stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_faq_group, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_title.setText(faq_models.get(groupPosition).getTitle());
        // The arrow is set on every call because group rows are recycled; chevron up means
        // expanded and chevron down means collapsed.
        viewHolder.iv_arrow.setBackgroundResource(isExpanded ? R.drawable.chevron_up_gray : R.drawable.chevron_down_gray);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows keep no holder, so findViewById runs on each bind.
            convertView = inflater.inflate(R.layout.item_faq_child, parent, false);
        }
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        String content = faq_models.get(groupPosition).content.get(childPosition);
        // fromHtml receives URLImageParser as the image getter and no tag handler, so the answer
        // shows its basic HTML markup and its images.
        tv_content.setText(Html.fromHtml(content, new URLImageParser(tv_content, activity, tv_content), null));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected, so tapping an answer row has no list effect.
        return false;
    }
}
