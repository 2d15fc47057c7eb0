/*
 * Shows each Area_Model_1 as a chip in a FlowLayout through the library's TagAdapter. The chip's
 * look depends only on the model's select string. The exact value "true" gives main-coloured text
 * and a main-coloured stroke, and any other value gives grey text and a silver stroke. Every
 * getView call inflates a new view, so chips are never recycled.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Area_Model_1;
import com.dalberen.herren.dalberen.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;

public class Area_Adapter_1 extends TagAdapter<Area_Model_1> {

    private ArrayList<Area_Model_1> list;
    Context context;
    LayoutInflater inflater;

    /**
     * The same list goes to TagAdapter and to this class, so both read one instance.
     */
    public Area_Adapter_1(ArrayList<Area_Model_1> data, Context context) {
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
    public Area_Model_1 getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(FlowLayout parent, int position, Area_Model_1 area_model_1) {
        // The view is inflated without a parent and returned for the FlowLayout to add.
        View v = inflater.inflate(R.layout.item_area_tag, null);
        TextView tagView = v.findViewById(R.id.tv_category_select);
        LinearLayout ll_category = v.findViewById(R.id.ll_category);

        // The text comes from the list at this position, not from the area_model_1 argument.
        tagView.setText(list.get(position).getArea());

        // The comparison is case-sensitive. "TRUE" or "false" both fall to the unselected style.
        if(list.get(position).getSelect().equals("true")){

            tagView.setTextColor(context.getResources().getColor(R.color.main));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_main_solid_white);

        }else{

            tagView.setTextColor(context.getResources().getColor(R.color.dark_grey_87));
            ll_category.setBackgroundResource(R.drawable.shape_round_stroke_silvertwo_solid_white);

        }
        return v;
    }

}
