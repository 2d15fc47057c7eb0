/*
 * Binds press campaign models to list rows and lets a signed-in user toggle a campaign's like.
 * Rows are recycled through a ViewHolder kept as the row tag. Each bind fills the title, the
 * subtitle, the reward, the counts, the photo, the heart, the social icon and the badge from the
 * model at that position. A like click flips the model's islike string, starts Post_Like to POST
 * the campaign id with the stored token, and redraws; without a login it opens Login_Activity.
 * Both the listener and Post_Like read the sharedPreferences field that getView creates, so a row
 * must be bound before a like is sent.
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
import com.dalberen.herren.dalberen.Model.Main_Home_Press_Model;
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

public class Main_Home_Press_Adapter extends BaseAdapter {

    /**
     * Backing list whose models are changed in place when a like is toggled, so the caller's list
     * sees the new islike values.
     */
    private ArrayList<Main_Home_Press_Model> main_home_press_models;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Points only at the holder of the row bound last; each getView call replaces it.
     */
    ViewHolder viewHolder;
    private SharedPreferences sharedPreferences;

    public Main_Home_Press_Adapter(ArrayList<Main_Home_Press_Model> press_models, Context context) {

        this.main_home_press_models = press_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return main_home_press_models.size();
    }

    @Override
    public Object getItem(int position) {
        return main_home_press_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so it identifies a campaign only while the order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for a new row; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_press, null);
            viewHolder = new ViewHolder();

            // 캠페인 타이틀
            viewHolder.tv_campaign_title = (TextView) convertView.findViewById(R.id.tv_campaign_title);

            // 캠페인 내용 서브타이틀
            viewHolder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);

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
            // The position tag on the like area is what the click listener uses to find the model.
            viewHolder.ll_like.setTag(position);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Reset on recycled rows too, or a click would act on the position the row showed
            // before.
            viewHolder.ll_like.setTag(position);
        }

        // Recreated on each bind; later clicks and Post_Like use the latest instance.
        sharedPreferences = new SharedPreferences(context);

        Main_Home_Press_Model model = main_home_press_models.get(position);

        // 캠페인 타이틀 값 세팅
        viewHolder.tv_campaign_title.setText(model.getCampaign_title());

        // 캠페인 서브 타이틀 값 세팅
        viewHolder.tv_sub_title.setText(model.getSub_title());

        // 포인트 값 세팅
        viewHolder.tv_reward.setText(model.getReward() + "P");

        // 현재선정
        viewHolder.tv_selection_cnt.setText(model.getSelection_cnt());

        // 체험인
        viewHolder.tv_contract_people_cnt.setText("/ " + model.getContract_people_cnt());

        //대표이미지
        Glide.with(context).load(model.getMain_photo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_image);

        // Only the exact string "true" draws the filled heart; every other value draws the empty
        // one.
        if(model.getIslike().equals("true")){
            viewHolder.iv_like.setBackgroundResource(R.drawable.heart_over);
        }else{
            viewHolder.iv_like.setBackgroundResource(R.drawable.heart);
        }

        // Values other than "I" and "N" leave the icon the recycled row had.
        if(model.getQualification_social().equals("I")){
            viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
        }else if(model.getQualification_social().equals("N")){
            viewHolder.iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
        }

        // 신규, 마감
        if(model.getIs_ended().equals("true")){
            viewHolder.tv_end.setVisibility(View.VISIBLE);
            viewHolder.tv_end.setText("마감");

            viewHolder.tv_end.setBackgroundColor(context.getResources().getColor(R.color.charcoal_grey));

            viewHolder.tv_end.setTextColor(context.getResources().getColor(R.color.white));
        }else if(model.getIs_ended().equals("new")){
            viewHolder.tv_end.setVisibility(View.VISIBLE);
            viewHolder.tv_end.setText("신규");

            viewHolder.tv_end.setBackgroundColor(context.getResources().getColor(R.color.sun_yellow));

            viewHolder.tv_end.setTextColor(context.getResources().getColor(R.color.charcoal_grey));
        }else if(model.getIs_ended().equals("false")){
            viewHolder.tv_end.setVisibility(View.INVISIBLE);
        }

        viewHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index from the clicked view's tag; a row rebound at position 3 carries
                // tag 3 whatever position it was inflated for.
                int position = (int)v.getTag();

                if(sharedPreferences.getisLogin()){
                    if((main_home_press_models.get(position).getIslike()).equals("true")){
                        main_home_press_models.get(position).setIslike("false");

                    }else{
                        main_home_press_models.get(position).setIslike("true");
                    }

                    // The flag is already flipped, so the heart changes without waiting for the
                    // server.
                    new Post_Like(main_home_press_models.get(position).getId()).execute();

                    // Rebinds the visible rows so the heart matches the toggled flag.
                    notifyDataSetChanged();
                }else{
                    // Not logged in: nothing is toggled or sent, and the login screen opens.
                    Intent login_intent = new Intent(context, Login_Activity.class);
                    context.startActivity(login_intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    public class ViewHolder {

        TextView tv_campaign_title;
        TextView tv_sub_title;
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
     * Swaps in a new list by reference and redraws; further toggles change the new list's models.
     */
    public void setLike(ArrayList<Main_Home_Press_Model> mainHomePressModels){
        this.main_home_press_models = mainHomePressModels;

        notifyDataSetChanged();
    }

    /**
     * Background POST of one campaign id to the like endpoint; the new like state is not part of
     * the body.
     */
    private class Post_Like extends AsyncTask<String, Void, Integer> {

        String id;
        /**
         * Keeps its int default of 0 if an exception is thrown before getResponseCode, and that 0
         * is then returned.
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

                // For id 42 the body is campaign_id=42; writeBytes drops the high byte of each
                // char.
                String body = "campaign_id=" + id;
                URL url = new URL(my_url);
                Log.i("DH", "like url : " + my_url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                // Reads the token from the outer adapter's most recent sharedPreferences instance.
                httpURLConnection.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                // Extra headers must be applied before getOutputStream opens the connection.
                httpHeader.getConnection(httpURLConnection, context);
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
                RESPONCE_CODE = httpURLConnection.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // A 200 reads the input stream; other codes read the error stream, or the input
                // stream when getErrorStream is null because no error body came back.
                if (RESPONCE_CODE == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream() != null ? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();
                // The response lines are concatenated with no separators and only logged.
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
            // onPostExecute receives this code but only calls super.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }
}
