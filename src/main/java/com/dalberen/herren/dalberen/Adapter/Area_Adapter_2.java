/*
 * Renders each Area_Model_2 as a chip in a FlowLayout through the library's TagAdapter. The chip
 * is drawn as selected only when the model's select string is exactly "true", with main-coloured
 * text and stroke. Every other value gets grey text with a silver stroke. Each getView call
 * inflates a fresh chip view instead of reusing one.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Area_Model_2;
import com.dalberen.herren.dalberen.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;

public class Area_Adapter_2 extends TagAdapter<Area_Model_2> {

    private ArrayList<Area_Model_2> list;
    Context context;
    LayoutInflater inflater;

    public Area_Adapter_2(ArrayList<Area_Model_2> data, Context context) {
        // TagAdapter and this class share the one list, so counts and items agree.
        super(data);
        this.list = data;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Area_Model_2 getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(FlowLayout parent, int position, Area_Model_2 area_model_2) {
        // A new chip is inflated on every call with no parent, and the FlowLayout attaches it.
        View v = inflater.inflate(R.layout.item_area_tag, null);
        TextView tagView = v.findViewById(R.id.tv_category_select);
        LinearLayout ll_category = v.findViewById(R.id.ll_category);


        // Only the exact, case-sensitive string "true" counts as selected.
        if(list.get(position).getSelect().equals("true")){

            tagView.setTextColor(context.getResources().getColor(R.color.main));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_main_solid_white);

        }else{

            tagView.setTextColor(context.getResources().getColor(R.color.dark_grey_87));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_silvertwo_solid_white);

        }
        // The text is set after styling and read by position, ignoring the area_model_2 argument.
        tagView.setText(list.get(position).getArea());

        return v;
    }

}
