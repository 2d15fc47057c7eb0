/*
 * Shows the posting guide for one campaign, identified by the "id" argument. onCreateView binds
 * the views, then starts Get_Campaign_Guide, which fetches the guide JSON in the background and
 * fills the shared sample list and its own fields. Back on the main thread it picks a blog or
 * Instagram layout and attaches a ViewPager adapter for the sample images. Clicks copy the shown
 * keyword text to the clipboard, page the pager or open the campaign management screen. A long
 * press on the guide image checks storage permission and, when it is granted, runs ImageDownloader
 * to save a bundled drawable to the gallery.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Adapter.Campaign_Guide_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.URLImageParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick, switching on the view id, serves both copy
 * buttons, the campaign button and both arrows.
 */
public class Detail_Experience_Guide_Fragment extends Fragment implements View.OnClickListener {

    private ImageView iv_qualification_social, iv_image, iv_left, iv_right;
    private TextView tv_qualification_social, tv_review_mission,
            tv_main_title, tv_main_keyword, tv_main_keyword_copy,
            tv_sub_keyword, tv_sub_keyword_copy,
            tv_check, tv_campaign_go,
            tv_posting_style;
    private ViewPager viewpager;
    /**
     * Written by Get_Campaign_Guide in the background and handed to the pager adapter only in
     * onPostExecute, so it is read on the main thread only after the task has finished writing it.
     */
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;
    private Campaign_Guide_ViewPager_Adapter campaign_guide_viewPager_adapter;
    private LinearLayout ll_sub_keyword;
    /**
     * Campaign id from the arguments, appended as the id query parameter of the guide request.
     */
    private String id;
    /**
     * Request code sent with the storage permission request in checkPermission.
     */
    private int APP_PERMISSION_STORAGE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout attributes are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.fragment_detail_experience_guide, null, false);
        // Needs an arguments Bundle; if it has no "id" key the field is null and the request URL
        // ends in "id=null".
        this.id = getArguments().getString("id");
        campaign_guide_models = new ArrayList<>();
        // init must run before the task starts, because onPostExecute writes to the views it
        // binds.
        init(v);
        new Get_Campaign_Guide().execute();

        return v;
    }

    private void init(View v) {
        iv_qualification_social = (ImageView) v.findViewById(R.id.iv_qualification_social);
        tv_qualification_social = (TextView) v.findViewById(R.id.tv_qualification_social);
        tv_review_mission = (TextView) v.findViewById(R.id.tv_review_mission);
        tv_main_title = (TextView) v.findViewById(R.id.tv_main_title);
        tv_main_keyword = (TextView) v.findViewById(R.id.tv_main_keyword);
        tv_main_keyword_copy = (TextView) v.findViewById(R.id.tv_main_keyword_copy);
        tv_posting_style = (TextView) v.findViewById(R.id.tv_posting_style);
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        ll_sub_keyword = (LinearLayout) v.findViewById(R.id.ll_sub_keyword);
        tv_sub_keyword = (TextView) v.findViewById(R.id.tv_sub_keyword);
        tv_sub_keyword_copy = (TextView) v.findViewById(R.id.tv_sub_keyword_copy);
        tv_check = (TextView) v.findViewById(R.id.tv_check);
        iv_image = (ImageView) v.findViewById(R.id.iv_image);
        tv_campaign_go = (TextView) v.findViewById(R.id.tv_campaign_go);
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_right = (ImageView) v.findViewById(R.id.iv_right);

        FrameLayout layout = (FrameLayout) v.findViewById(R.id.framelayout);
        ViewGroup.LayoutParams params = viewpager.getLayoutParams();
        // Square pager sized to the screen width minus a small margin
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Makes the pager square: on a display 1080 pixels wide it becomes 1070 by 1070 pixels.
        int width = size.x-10;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        viewpager.setLayoutParams(lp);
        viewpager.requestLayout();

        tv_main_keyword_copy.setOnClickListener(this);
        tv_sub_keyword_copy.setOnClickListener(this);
        tv_campaign_go.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkPermission();
                // Returns false, so the long press is not consumed; every long press calls
                // checkPermission again.
                return false;
            }
        });
    }

    /**
     * Saves the bundled drawable img_dalberen_cc to the public Pictures directory and asks the
     * media scanner to index it. The result is null when decoding or writing the file failed.
     */
    public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bmp = null;
            try {
                // If the fragment is detached, getActivity() is null here; the exception is caught
                // by the outer handler and the task reports null.
                bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_dalberen_cc);

                // 경로설정하고 파일만들고 그 파일명으로 사진저장
                try {
                    // java.util.Date 를 이용해서 시각을 만듬
                    Date date = new Date();
                    CharSequence dateFormat = DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
                    // Public Pictures directory on external storage, which is why checkPermission
                    // requires the storage permissions before this task runs.
                    File sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // The file name is built from the current Date.
                    File file = new File(sdCardPath, date + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 100, the highest setting; the bitmap is written to the
                    // stream before the scan request is sent.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    // Asks the media scanner to index the new file so gallery apps list it without
                    // a full rescan.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri picUri = Uri.fromFile(file);
                    mediaScanIntent.setData(picUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while writing or scanning also yields null, so onPostExecute shows
                    // the failure toast.
                    bmp = null;
                }
            } catch (Exception e) {
                bmp = null;
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // A non-null bitmap means the file was written and the scan was requested, so the
            // success toast is shown.
            if (bitmap != null) {
                Toast.makeText(getActivity(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A save starts below API 23, where the storage permissions are granted at install, or when
     * both are already granted. Otherwise the permissions are requested with code 100, and this
     * method starts no save for that press.
     */
    private void checkPermission() {
        // && binds tighter than ||, so this reads as: below API 23, or both permissions already
        // granted.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.execute();
        } else {
            // Only adds a hint toast when the user has refused before; the permission request
            // below is made either way.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// 이전에 권한을 거절했을 경우 true
                Toast.makeText(getActivity(), "권한을 허용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, APP_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clipboard service and the current page are looked up on every click, including
        // clicks that use neither.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        int currentPage = viewpager.getCurrentItem();
        switch (v.getId()) {
            case R.id.tv_main_keyword_copy:
                // Copies whatever the keyword view shows at that moment. For an Instagram campaign
                // that is the hashtag text set in onPostExecute.
                ClipData clipData = ClipData.newPlainText("dalberen", tv_main_keyword.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "복사되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_sub_keyword_copy:
                ClipData clipData2 = ClipData.newPlainText("dalberen", tv_sub_keyword.getText().toString());
                clipboardManager.setPrimaryClip(clipData2);
                Toast.makeText(getActivity(), "복사되었습니다.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_campaign_go:
                Intent intent = new Intent(getActivity(), Campaign_Manage_Activity.class);
                intent.putExtra("type", "ing");
                startActivity(intent);
                break;
            case R.id.iv_left:
                // On the first page this asks for position -1. ViewPager clamps out-of-range
                // positions to its first or last page, so the arrows do nothing at either end.
                viewpager.setCurrentItem(currentPage-1, true);

                break;
            case R.id.iv_right:
                viewpager.setCurrentItem(currentPage +1, true);
                break;
        }
    }

    /**
     * Fetches the guide JSON off the main thread and renders it in onPostExecute. onPostExecute
     * decides what to show from qualification_social, not from the returned response code.
     */
    private class Get_Campaign_Guide extends AsyncTask<String, Void, Integer> {

        /**
         * Stays 0 when the request throws before the status is read.
         */
        int RESPONCE_CODE;
        int d_day;
        String campaign_title, sub_title, review_mission, sale_price, discount_rate,
                contract_people_cnt, selection_cnt, inf_select_date, posting_style,
                sample_start_date, sample_end_date, review_mission_detail,
                main_keyword, sub_keyword, check_point, qualification_social, hash_tag;
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            review_mission = "";
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // 홈페이지에서 받으려는 소스코드 URL 입력
                String my_url = CValue.CAMPAIGN_GUIDE+"?id="+id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 가이드 url : " + my_url);
                con.setRequestMethod("GET");//서버와 접속하기위한 각종설정
                HttpHeader httpHeader = new HttpHeader();
                // Must run before getInputStream, which sends the request.
                httpHeader.getConnection(con, context);
                // For an HTTP error status getInputStream throws an IOException. The parsing below
                // is then skipped, RESPONCE_CODE stays 0 and every text field stays null.
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();// 200 이면 성공, 404 , 503 등은 실패

                String inputLine;
                StringBuffer response = new StringBuffer();//String이 아니라, StringBuffer이다.
                // Lines are joined without separators, which the JSON parser does not need.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 가이드 결과 : "+response.toString());
                try {
                    String result = String.valueOf(response);
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONArray throws when sample_imgs is missing, before any field below is
                    // set, so such a response is handled like a failed request.
                    JSONArray jsonArray = jsonObject.getJSONArray("sample_imgs");
                    // optString never returns null; it gives "" for a missing key, so once this
                    // point is reached the null check in onPostExecute passes.
                    qualification_social = jsonObject.optString("qualification_social");
                    posting_style = jsonObject.optString("posting_style");
                    hash_tag = jsonObject.optString("hash_tag");
                    review_mission_detail = jsonObject.optString("review_mission_detail");
                    main_keyword = jsonObject.optString("main_keyword");
                    sub_keyword = jsonObject.optString("sub_keyword");
                    check_point = jsonObject.optString("check_point");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // This id shadows the fragment's id field; the URL was already built, so
                        // the request is unaffected.
                        String id, image, sample_thumbnail;
                        id = jsonObj.optString("id");
                        image = jsonObj.optString("sample_img");
                        // Falls back to the full image. For example,
                        // {"sample_img":"a.jpg","sample_thumbnail":""} gives a model whose
                        // thumbnail is also "a.jpg".
                        if(jsonObj.optString("sample_thumbnail").equals("")){
                            sample_thumbnail = jsonObj.optString("sample_img");
                        }
                        else{
                            sample_thumbnail = jsonObj.optString("sample_thumbnail");
                        }

                        Campaign_Guide_Model campaign_guide_model = new Campaign_Guide_Model(id, image, sample_thumbnail);
                        campaign_guide_models.add(campaign_guide_model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // A failed request (an unknown campaign, say) leaves the fields null: nothing to show.
            if (qualification_social == null) {
                return;
            }
            // Only "N" (blog) and "I" (Instagram) change the header and keyword views. Any other
            // value leaves those views as the layout has them, while the review mission, posting
            // style, pager and check point below are still filled.
            if(qualification_social.equals("N")){
                iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
                tv_qualification_social.setText("블로그");
                ll_sub_keyword.setVisibility(View.VISIBLE);
                tv_main_title.setText("메인 키워드");
                tv_main_keyword_copy.setText("메인키워드 복사");
                // Html.fromHtml renders the server's HTML markup in the keyword text instead of
                // showing raw tags.
                tv_main_keyword.setText(Html.fromHtml(main_keyword));
                tv_sub_keyword.setText(Html.fromHtml(sub_keyword));
            }
            else if(qualification_social.equals("I")){
                iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
                tv_qualification_social.setText("인스타그램");
                // Instagram campaigns have no sub keywords; their hashtags go into the main
                // keyword view.
                ll_sub_keyword.setVisibility(View.GONE);
                tv_main_title.setText("필수삽입 해시태그");
                tv_main_keyword_copy.setText("해시태그 복사");
                tv_main_keyword.setText(Html.fromHtml(hash_tag));
            }
            tv_review_mission.setText(Html.fromHtml(review_mission_detail));
            tv_posting_style.setText(Html.fromHtml(posting_style));
            tv_review_mission.setMovementMethod(LinkMovementMethod.getInstance());
            // The adapter is built only now, after doInBackground has finished adding to the list.
            campaign_guide_viewPager_adapter = new Campaign_Guide_ViewPager_Adapter(campaign_guide_models, getActivity());
            campaign_guide_viewPager_adapter.notifyDataSetChanged();
            viewpager.setAdapter(campaign_guide_viewPager_adapter);
            // URLImageParser is passed as the Html.ImageGetter, so it supplies the drawables for
            // img tags in the check point HTML.
            tv_check.setText(Html.fromHtml(check_point , new URLImageParser(tv_check, getActivity(), tv_check), null));
            // LinkMovementMethod makes links in the rendered HTML respond to taps; without it they
            // are shown but cannot be clicked.
            tv_check.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }
}
