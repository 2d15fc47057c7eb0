/*
 * Backs an expandable notice list in which each Notice_Model is a group row showing its title and
 * create_date. Each string in its content list is a child row of HTML text. Group rows cache their
 * three views in a ViewHolder tag and redraw the arrow from isExpanded on every bind. Child rows
 * look up their text view on each call and render the HTML, and a URLImageParser built from the
 * activity and that text view handles any images.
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

import com.dalberen.herren.dalberen.Model.Notice_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.URLImageParser;

import java.util.ArrayList;

/**
 * 공지사항 목록. 그룹은 제목과 작성일, 자식은 본문(HTML, 이미지 포함 가능) 하나.
 */
public class Notice_Adapter extends BaseExpandableListAdapter {

    /**
     * The activity is passed to each URLImageParser created for a notice body.
     */
    private Activity activity;
    private ArrayList<Notice_Model> notice_models;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;

    public Notice_Adapter(Activity activity, ArrayList<Notice_Model> notice_models) {
        this.activity = activity;
        // 다음 페이지가 이 목록 뒤에 붙으므로 같은 인스턴스를 그대로 둔다.
        this.notice_models = notice_models;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView tv_title, tv_date;
        ImageView iv_arrow;
    }

    @Override
    public int getGroupCount() {
        return notice_models.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the content list, so a notice with no content strings has
        // nothing to expand.
        return notice_models.get(groupPosition).content.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notice_models.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return notice_models.get(groupPosition).content.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so they repeat across groups and are not declared
        // stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice_group, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Notice_Model notice_model = notice_models.get(groupPosition);
        viewHolder.tv_title.setText(notice_model.getTitle());
        // The date is shown as the string the model holds, with no formatting here.
        viewHolder.tv_date.setText(notice_model.getCreate_date());
        // The arrow is set on every bind because group rows are recycled: chevron up when the
        // group is expanded, chevron down when collapsed.
        viewHolder.iv_arrow.setBackgroundResource(isExpanded ? R.drawable.chevron_up_gray : R.drawable.chevron_down_gray);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows keep no view holder, so the text view is found again on each call.
            convertView = inflater.inflate(R.layout.item_notice_child, parent, false);
        }
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        String content = notice_models.get(groupPosition).content.get(childPosition);
        // fromHtml receives URLImageParser as the image getter and no tag handler, so the notice
        // body shows its basic HTML markup and its images.
        tv_content.setText(Html.fromHtml(content, new URLImageParser(tv_content, activity, tv_content), null));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Notice bodies cannot be selected, so tapping one has no list effect.
        return false;
    }
}
