/*
 * Binds a list of product detail image models to a RecyclerView, one ImageView per item. Each bind
 * forces the image view to the width given at construction and then loads that item's image URL
 * with Glide. The list passed in is used directly, so changes to it need a notify call on the
 * adapter to appear.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Model.Detail_Exeperience_Product_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

/**
 * The product detail images, one under the other, each as wide as the screen (its height follows
 * the image).
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private ArrayList<Detail_Exeperience_Product_Model> detail_exeperience_product_models;
    /**
     * Target width in pixels applied to every image view. It is fixed for the adapter's lifetime.
     */
    private int width;

    public RecyclerAdapter(ArrayList<Detail_Exeperience_Product_Model> detail_exeperience_product_models, int width) {
        this.detail_exeperience_product_models = detail_exeperience_product_models;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Detail_Exeperience_Product_Model detail_exeperience_product_model = detail_exeperience_product_models.get(position);
        // The width is written into the existing layout params before loading, so layout and Glide
        // both size to it. A recycled holder gets it set again on each bind.
        holder.iv_image.getLayoutParams().width = width;
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // scrolling back or reopening the screen can avoid another download.
        Glide.with(holder.iv_image.getContext()).load(detail_exeperience_product_model.getDetail_img()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return detail_exeperience_product_models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
