/*
 * Lists the user's liked campaigns, one item_like row each, with photo, title, subtitle, a
 * selectable check button, and a label shown when is_apply is the string true. Tapping a row opens
 * the campaign's detail screen, chosen by campaign section, with a one-second debounce. Tapping
 * the check button flips the model's check flag and calls notifyDataSetChanged, so getView redraws
 * the rows from the new flag. Selection state lives in the model objects of the list passed to the
 * constructor.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Press_Activity;
import com.dalberen.herren.dalberen.Model.Like_Model;
import com.dalberen.herren.dalberen.R;

import java.util.ArrayList;

public class Like_Adapter extends BaseAdapter {

    private Activity context;
    private ViewHolder viewHolder;
    private ArrayList<Like_Model> like_models;
    private LayoutInflater layoutInflater;
    /**
     * elapsedRealtime of the last accepted row tap; the check button does not use it.
     */
    private long lastClickTime = 0;

    public Like_Adapter(Activity context, ArrayList<Like_Model> like_models) {
        this.context = context;
        this.like_models = like_models;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return like_models.size();
    }

    /**
     * Returns Like_Model rather than Object, so getView uses the item without a cast.
     */
    @Override
    public Like_Model getItem(int position) {
        return like_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in a ViewHolder kept as the row's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_like, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (ImageButton) convertView.findViewById(R.id.checkbox);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_none = (TextView) convertView.findViewById(R.id.tv_none);
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(viewHolder);

            viewHolder.checkBox.setTag(position);
            viewHolder.ll_item.setTag(position);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Both tags hold the bound position and are rewritten on reuse, because the listeners
            // read them at click time to pick the model.
            viewHolder.checkBox.setTag(position);
            viewHolder.ll_item.setTag(position);
        }

        Like_Model like_model = getItem(position);
        // Resets selection before binding so a recycled row never shows the previous item's state;
        // the isCheck test below then sets the actual value.
        viewHolder.checkBox.setSelected(false);

        Glide.with(context).load(like_model.getMain_photo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);

        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps less than 1000 ms after the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                int position = (int) view.getTag();
                if (like_models.get(position).getCampaign_section().equals("I")) {
                    Intent intent = new Intent(context, Detail_Experience_Activity.class);
                    intent.putExtra("id", like_models.get(position).getCampaign_id()); // Campaign_Id로 전달해야함
                    context.startActivity(intent);
                }
                else if (like_models.get(position).getCampaign_section().equals("A")) {
                    Intent intent = new Intent(context, Detail_Press_Activity.class);
                    intent.putExtra("id", like_models.get(position).getCampaign_id());
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.tv_title.setText(like_model.getCampaign_title());
        viewHolder.tv_content.setText(like_model.getSub_title());

        if (like_model.isCheck()) {
            viewHolder.checkBox.setSelected(true);
        } else
            viewHolder.checkBox.setSelected(false);

        // tv_none is shown only when is_apply is exactly the string true, and is hidden otherwise
        // so recycled rows do not keep it.
        if (like_model.getIs_apply().equals("true")) {
            viewHolder.tv_none.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_none.setVisibility(View.GONE);
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int getPosition = (Integer) v.getTag();  // Here we get the position that we have set for the checkbox using setTag.

                // Flips the flag on the model and redraws. For example, tapping a checked item
                // sets isCheck to false, and the rebind then clears the button's selected state.
                if (like_models.get(getPosition).isCheck()) {
                    like_models.get(getPosition).setCheck(false);
                    notifyDataSetChanged();
                } else {
                    like_models.get(getPosition).setCheck(true);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;

    }

    /**
     * Caches a row's child views, so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        ImageButton checkBox;
        ImageView image;
        LinearLayout ll_item;
        TextView tv_title, tv_content, tv_none;
    }

}
