/*
 * Binds a list of experience campaign models to list rows and lets a signed-in user toggle a
 * campaign's like. getView reuses recycled rows through a ViewHolder stored as the row tag. It
 * fills the text, the badge, the image and the icons from the model at that position, then
 * attaches a click listener to the like area. A click flips the model's islike string, starts a
 * Post_Like task that POSTs the campaign id with the stored token, and redraws the list; without a
 * login it opens Login_Activity instead. The sharedPreferences field is created in getView and
 * read later by both the listener and Post_Like, so a row must be bound before any like can be
 * sent.
 */
package com.dalberen.herren.dalberen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Model.Main_Home_Experience_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class Main_Home_Experience_Adapter extends BaseAdapter {

    /**
     * Backing list, read by position; toggling a like changes its models' islike values in place,
     * so the caller's list sees the change too.
     */
    private ArrayList<Main_Home_Experience_Model> main_home_experience_models;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holder of the most recently bound row; getView overwrites it on each call, so it points at
     * one row at a time.
     */
    ViewHolder viewHolder;
    private SharedPreferences sharedPreferences;

    public Main_Home_Experience_Adapter(ArrayList<Main_Home_Experience_Model> experience_models, Context context) {

        this.main_home_experience_models = experience_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return main_home_experience_models.size();
    }

    @Override
    public Object getItem(int position) {
        return main_home_experience_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to a campaign while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once; recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_experience, null);
            viewHolder = new ViewHolder();

            // 캠페인 타이틀
            viewHolder.tv_campaign_title = (TextView) convertView.findViewById(R.id.tv_campaign_title);

            // 캠페인 내용 서브타이틀
            viewHolder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);

            // 할인률
            viewHolder.tv_discount_rate = (TextView) convertView.findViewById(R.id.tv_discount_rate);

            // 판매가
            viewHolder.tv_sale_price = (TextView) convertView.findViewById(R.id.tv_sale_price);

            // 포인트
            viewHolder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);

            // 현재 선정된 사람 수
            viewHolder.tv_selection_cnt = (TextView) convertView.findViewById(R.id.tv_selection_cnt);

            // 체험
            viewHolder.tv_contract_people_cnt = (TextView) convertView.findViewById(R.id.tv_contract_people_cnt);

            // 대표 이미지
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

            // 자격 자격 sns
            viewHolder.iv_qualification_social = (ImageView) convertView.findViewById(R.id.iv_qualification_social);

            // 좋아요
            viewHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);

            viewHolder.ll_like = (RelativeLayout) convertView.findViewById(R.id.ll_like);


            viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);

            convertView.setTag(viewHolder);
            // The like area carries its position as a tag because the click listener reads the row
            // index from the clicked view, not from getView's argument.
            viewHolder.ll_like.setTag(position);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row may have shown another position, so its tag must be reset here or a
            // click would toggle the wrong item.
            viewHolder.ll_like.setTag(position);
        }

        // Recreated on every bind; the listener and Post_Like read this field later, so they use
        // whatever instance the latest bind created.
        sharedPreferences = new SharedPreferences(context);

        Main_Home_Experience_Model model = main_home_experience_models.get(position);

        // 캠페인 타이틀 값 세팅
        viewHolder.tv_campaign_title.setText(model.getCampaign_title());

        // 캠페인 서브 타이틀 값 세팅
        viewHolder.tv_sub_title.setText(model.getSub_title());

        // 할인률
        viewHolder.tv_discount_rate.setText(model.getDiscount_rate() + "%");

        // 판매가 값 세팅
        viewHolder.tv_sale_price.setText(CValue.Comma_won(model.getSale_price()) + "원");

        // 포인트 값 세팅
        viewHolder.tv_reward.setText(model.getReward() + "P");

        // 현재선정
        viewHolder.tv_selection_cnt.setText(model.getSelection_cnt());

        // 체험인
        viewHolder.tv_contract_people_cnt.setText("/ " + model.getContract_people_cnt());

        // The ended string selects the badge: "true" shows the closed label on charcoal with white
        // text, "new" shows the new label on yellow with charcoal text, and any other value hides
        // it while keeping its space (INVISIBLE, not GONE).
        if (model.getEnded().equals("true")) {
            viewHolder.tv_end.setVisibility(View.VISIBLE);
            viewHolder.tv_end.setText("마감");

            viewHolder.tv_end.setBackgroundColor(context.getResources().getColor(R.color.charcoal_grey));

            viewHolder.tv_end.setTextColor(context.getResources().getColor(R.color.white));
        } else if(model.getEnded().equals("new")){
            viewHolder.tv_end.setVisibility(View.VISIBLE);
            viewHolder.tv_end.setText("신규");

            viewHolder.tv_end.setBackgroundColor(context.getResources().getColor(R.color.sun_yellow));

            viewHolder.tv_end.setTextColor(context.getResources().getColor(R.color.charcoal_grey));
        }else{
            viewHolder.tv_end.setVisibility(View.INVISIBLE);
        }


        // 대표이미지
        Glide.with(context).load(model.getMain_photo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        // Only the exact string "true" counts as liked, so after a toggle and notifyDataSetChanged
        // the next bind draws the matching heart.
        if(model.getIslike().equals("true")){
            viewHolder.iv_like.setBackgroundResource(R.drawable.heart_over);
        }else{
            viewHolder.iv_like.setBackgroundResource(R.drawable.heart);
        }

        // Only "I" and "N" set an icon; any other value leaves whatever background the recycled
        // row had before.
        if(model.getQualification_social().equals("I")){
            viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
        }else if(model.getQualification_social().equals("N")){
            viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
        }


        viewHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadows getView's parameter with the tag's value; for example, a row first
                // inflated at position 0 and later rebound at position 7 carries tag 7.
                int position = (int)v.getTag();

                if(sharedPreferences.getisLogin()){
                    if((main_home_experience_models.get(position).getIslike()).equals("true")){
                        main_home_experience_models.get(position).setIslike("false");

                    }else{
                        main_home_experience_models.get(position).setIslike("true");
                    }

                    // The model is flipped before the request starts, so the heart changes at once
                    // whatever the server answers.
                    new Post_Like(main_home_experience_models.get(position).getId()).execute();

                    // Rebinds the visible rows so the heart reflects the flipped flag.
                    notifyDataSetChanged();
                }else{
                    // Without a login nothing is changed or sent; the login screen is opened
                    // instead.
                    Intent login_intent = new Intent(context, Login_Activity.class);
                    context.startActivity(login_intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {

        TextView tv_campaign_title;
        TextView tv_sub_title;
        TextView tv_discount_rate;
        TextView tv_sale_price;
        TextView tv_reward;
        TextView tv_selection_cnt;
        TextView tv_contract_people_cnt;
        TextView tv_end;

        ImageView iv_image;
        ImageView iv_qualification_social;
        ImageView iv_like;

        RelativeLayout ll_like;
    }

    /**
     * Replaces the backing list by reference and redraws; later like toggles then change models in
     * the new list.
     */
    public void setLike(ArrayList<Main_Home_Experience_Model> main_home_experience_models){
        this.main_home_experience_models = main_home_experience_models;

        notifyDataSetChanged();
    }

    public void refresh_like(ArrayList<Main_Home_Experience_Model> main_home_experience_models){
        for(int i=0; i>main_home_experience_models.size(); i++){
            if(main_home_experience_models.get(i).getQualification_social().equals("I")){
                viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
            }else if(main_home_experience_models.get(i).getQualification_social().equals("N")){
                viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Sends one like request for a campaign id; the body holds only the id, not the new like
     * state.
     */
    private class Post_Like extends AsyncTask<String, Void, Integer> {

        String id;
        /**
         * Stays 0, the int default, if an exception is thrown before the response code is read;
         * that value is what the task returns.
         */
        int RESPONCE_CODE;

        public Post_Like(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                String my_url = CValue.LIKE;

                // Form-style body, e.g. id 42 gives campaign_id=42; writeBytes keeps only the low
                // byte of each char.
                String body = "campaign_id=" + id;
                URL url = new URL(my_url);
                Log.i("DH", "like url : " + my_url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                // The token comes from the outer adapter's sharedPreferences, i.e. the instance
                // created by the latest getView.
                httpURLConnection.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                // HttpHeader gets the connection before setDoOutput and getOutputStream, since
                // request properties can't be set once the connection is open.
                httpHeader.getConnection(httpURLConnection, context);
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                // getResponseCode sends the request if needed and blocks until the status line
                // arrives.
                RESPONCE_CODE = httpURLConnection.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // On 200 the body comes from the input stream; otherwise the error stream is used,
                // falling back to the input stream when getErrorStream returns null because no
                // error body was sent.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream() != null ? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();
                // Lines are joined without separators; the text is only logged.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("DH", "like 결과 : " + response.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The code goes to onPostExecute, which only calls super.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }
}
