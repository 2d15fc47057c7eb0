/*
 * Supplies a list widget with address rows, each showing the zip code, road address and jibun
 * address of one Address_Model. The adapter uses the view-holder pattern. A row layout is
 * inflated, and its three TextViews are looked up, only when the widget offers no recycled view.
 * The holder is stored as the view's tag so that later binds reuse it.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.herren.dalberen.Model.Address_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Address_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Address_Model> address_models;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * getCount and getView. The inflater is fetched once here.
     */
    public Address_Adapter(ArrayList<Address_Model> address_models, Context context){

        this.address_models = address_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return address_models.size();
    }

    @Override
    public Object getItem(int i) {
        return address_models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A null view means nothing can be recycled, so the layout is inflated and its lookups
        // cached. Otherwise the cached holder is read back from the tag.
        if (view == null) {
            //아이템 참조값 얻기위해 처음 1회만 생성
            view = inflater.inflate(R.layout.item_address, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_zipcode = (TextView) view.findViewById(R.id.tv_zipcode);
            viewHolder.tv_road = (TextView) view.findViewById(R.id.tv_road);
            viewHolder.tv_jibun = (TextView) view.findViewById(R.id.tv_jibun);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The data is re-read by position on every call, so a recycled row always gets the current
        // entry's text.
        Address_Model address_model = address_models.get(i);


        viewHolder.tv_jibun.setText(address_model.getJibunaddr());
        viewHolder.tv_road.setText(address_model.getRoadaddr());
        viewHolder.tv_zipcode.setText(address_model.getZipno());

        return view;
    }
    /**
     * Holds the holder of the row bound most recently. Every getView call assigns it before using
     * it.
     */
    private ViewHolder viewHolder;


    /**
     * Caches the three TextViews of one row so that findViewById runs only when the row is
     * created.
     */
    public class ViewHolder {
        TextView tv_zipcode;
        TextView tv_road;
        TextView tv_jibun;

    }

}
