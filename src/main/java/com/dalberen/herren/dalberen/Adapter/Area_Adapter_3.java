/*
 * Turns each Area_Model_3 into a chip inside a FlowLayout via the library's TagAdapter. The
 * selected style, with main-coloured text and stroke, applies only when the model's select string
 * equals "true" exactly. Any other value draws grey text on a silver stroke. Views are not
 * recycled, since each getView call inflates a new chip.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Area_Model_3;
import com.dalberen.herren.dalberen.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;

public class Area_Adapter_3 extends TagAdapter<Area_Model_3> {

    private ArrayList<Area_Model_3> list;
    Context context;
    LayoutInflater inflater;

    public Area_Adapter_3(ArrayList<Area_Model_3> data, Context context) {
        // The list passed to TagAdapter is also kept here, so both sides see the same items.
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
    public Area_Model_3 getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(FlowLayout parent, int position, Area_Model_3 area_model_3) {
        // Each call inflates its own chip with no parent, and the FlowLayout adds it afterwards.
        View v = inflater.inflate(R.layout.item_area_tag, null);
        TextView tagView = v.findViewById(R.id.tv_category_select);
        LinearLayout ll_category = v.findViewById(R.id.ll_category);


        // The match is exact and case-sensitive, so "True" is drawn unselected.
        if(list.get(position).getSelect().equals("true")){

            tagView.setTextColor(context.getResources().getColor(R.color.main));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_main_solid_white);

        }else{

            tagView.setTextColor(context.getResources().getColor(R.color.dark_grey_87));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_silvertwo_solid_white);

        }
        // The label is applied last and taken from the list by position, not from the area_model_3
        // argument.
        tagView.setText(list.get(position).getArea());

        return v;
    }

}
