/*
 * Shows one campaign's guide. onCreateView reads the campaign id from the arguments, binds the
 * views, and starts a background request whose JSON answer fills HTML text views and a horizontal
 * list of sample images. The list rows live in one shared list that the adapter, the item-click
 * handler, the download check and the request task all use, and rows are added only on the UI
 * thread after the answer arrives. Tapping a row toggles its selection flag, and the download
 * button saves each selected sample image to the public Pictures folder once storage permission is
 * held. The apply button opens the campaign management screen for logged-in users, or the login
 * screen otherwise.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.app.Fragment;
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Adapter.Campaign_Guide_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Adapter.Detail_Press_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HorizontalListView;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.dalberen.herren.dalberen.Util.URLImageParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created with an arguments bundle holding "id"; onCreateView reads it without a null
 * check, so a missing bundle throws there.
 */
public class Detail_Press_Campaign_Fragment extends Fragment {
    private ImageView iv_qualification_social;

    private TextView tv_review_mission;
    private TextView tv_main_title;
    private TextView tv_campaign_go;
    private TextView tv_check;
    private TextView tv_down;
    private TextView tv_reward_custom;
    private TextView tv_description;
    private TextView tv_qualification_follower_desc;
    private TextView tv_qualification_social;
    private TextView tv_posting_style;
    private TextView tv1, tv2, tv3;

    private LinearLayout ll_qualification_follower_desc;
    private LinearLayout ll_posting;

    private HorizontalListView lv_list;

    private Detail_Press_Adapter detail_press_adapter;
    private Campaign_Guide_ViewPager_Adapter campaign_guide_viewPager_adapter;

    /**
     * Owned by this fragment and handed to the adapter by reference in onCreateView, so adding to
     * it and calling notifyDataSetChanged is how rows appear; each row's isclick string marks
     * whether it is selected for download.
     */
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;

    private ImageView iv_image;

    /**
     * Request code passed to requestPermissions; the grant answer comes back to the fragment
     * carrying this value.
     */
    private int APP_PERMISSION_STORAGE = 100;

    /**
     * Campaign id from the arguments; it becomes the id query parameter of the info request.
     */
    private String id;

    private SharedPreferences sharedPreferences;

    public Detail_Press_Campaign_Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // container; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_detail_press_campaign, null, false);

        id = getArguments().getString("id");

        // The list must exist before the adapter is built on it, and the adapter before init,
        // which sets it on lv_list.
        campaign_guide_models = new ArrayList<Campaign_Guide_Model>();

        sharedPreferences = new SharedPreferences(getActivity());

        detail_press_adapter = new Detail_Press_Adapter(campaign_guide_models, getActivity());

        init(v);

        // Started after init because onPostExecute writes to the views init bound.
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing behind
        // them on the default serial executor.
        new Get_Detail_Campaign().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    private void init(View v) {
        tv_reward_custom = (TextView) v.findViewById(R.id.tv_reward_custom);
        tv_description = (TextView) v.findViewById(R.id.tv_description);
        tv_qualification_follower_desc = (TextView) v.findViewById(R.id.tv_qualification_follower_desc);
        iv_qualification_social = (ImageView) v.findViewById(R.id.iv_qualification_social);
        tv_qualification_social = (TextView) v.findViewById(R.id.tv_qualification_social);
        tv_review_mission = (TextView) v.findViewById(R.id.tv_review_mission);
        tv_main_title = (TextView) v.findViewById(R.id.tv_main_title);
        tv_check = (TextView) v.findViewById(R.id.tv_check);

        ll_qualification_follower_desc = (LinearLayout) v.findViewById(R.id.ll_qualification_follower_desc);

        tv_campaign_go = (TextView) v.findViewById(R.id.tv_campaign_go);

        lv_list = (HorizontalListView) v.findViewById(R.id.lv_list);

        tv_down = (TextView) v.findViewById(R.id.tv_down);

        ll_posting = (LinearLayout) v.findViewById(R.id.ll_posting);
        tv1 = (TextView) v.findViewById(R.id.tv1);
        tv2 = (TextView) v.findViewById(R.id.tv2);
        tv3 = (TextView) v.findViewById(R.id.tv3);

        lv_list.setAdapter(detail_press_adapter);

        FrameLayout layout = (FrameLayout) v.findViewById(R.id.framelayout);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int i1 = size.x - 10;
        // 캠페인 참가 신청하기
        tv_campaign_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the saved login flag is checked: a logged-in user goes to the management
                // screen with type "ing", anyone else goes to login.
                if (sharedPreferences.getisLogin()) {
                    Intent i = new Intent(getActivity(), Campaign_Manage_Activity.class);
                    i.putExtra("type", "ing");
                    startActivity(i);
                } else {
                    startActivity(new Intent(getActivity(), Login_Activity.class));
                }
            }
        });

        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags are strings: a row whose flag is "true" becomes "false", and any other
                // value becomes "true". notifyDataSetChanged then redraws the row so the adapter
                // can show the new state.
                if (campaign_guide_models.get(position).getIsclick().equals("true")) {
                    campaign_guide_models.get(position).setIsclick("false");
                } else {
                    campaign_guide_models.get(position).setIsclick("true");
                }
                detail_press_adapter.notifyDataSetChanged();
            }
        });


        // Fixed notices shown under the posting block; each gets one tomato-colored range below.
        SpannableString ss1 = new SpannableString("수령 후 포스팅을 하지 않거나, 필수 사항을 지키지 않으면 제품가격에 대하여 비용 청구 됩니다.");
        SpannableString ss2 = new SpannableString("해당 포스팅은 최소 90일 동안 유지해야 하며, 해당 기간 동안 유지되지 않는 경우 제공내역 비용을 변상 해주셔야 합니다.");
        SpannableString ss3 = new SpannableString("제공받은 제품을 재 판매는 절대 불가합니다. 재 판매 적발 시 제공내역 비용 변상 및 협찬 참여 제한됩니다.");

        // Span bounds are character offsets into the string, start included and end excluded, so
        // here characters 33 through 47 of ss1 are colored. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 33, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 47, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 24, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps any text the layout already put in these views and adds the colored notice
        // after it.
        tv1.append(ss1);
        tv2.append(ss2);
        tv3.append(ss3);


    }

    private void checkPermission() {
        // 저장소 권한이 있으면 선택된 이미지를 바로 다운로드하고 없으면 권한을 요청한다. Build.VERSION_CODES.M 미만에서는 설치 때 권한이 주어진다.
        if (Build.VERSION.SDK_INT >= 23
                && (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // This is true only after the user has denied the request before without choosing
            // never to be asked again, so the toast appears on repeat requests.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "권한을 허용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // Both permissions are asked together even if only one is missing; no image is
            // downloaded on this path.
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, APP_PERMISSION_STORAGE);
        } else {
            //권한이 있는 상태
            for (int i = 0; i < campaign_guide_models.size(); i++) {
                if (campaign_guide_models.get(i).getIsclick().equals("true")) {
                    new ImageDownloader(campaign_guide_models.get(i).getSample_img()).execute();
                }
            }
        }
    }


    /**
     * Downloads one image URL, decodes it to a Bitmap, writes it as a JPEG into the public
     * Pictures folder and asks the media scanner to index it. The URL comes from the constructor,
     * and the execute params are ignored.
     */
    public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        String sample_img;

        public ImageDownloader(String sample_img) {
            this.sample_img = sample_img;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                URL url = new URL(sample_img);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                // decodeStream returns null when the bytes are not an image; compress below then
                // throws, the inner catch sets bitmap to null, and the failure toast shows.
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();

                try {
                    Date now = new Date();
                    android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The file is named by the current epoch milliseconds plus ".jpg".
                    File file = new File(path, System.currentTimeMillis() + ".jpg");

                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the top of compress's 0 to 100 range; the JPEG format drops
                    // any alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    // The scan broadcast makes the new file visible to gallery apps without
                    // waiting for a later media scan.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    getActivity().sendBroadcast(mediaScanIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } catch (Exception e) {
                // Any failure opening or reading the URL, including a malformed one, also ends as
                // null and so as the failure toast.
                bitmap = null;
            }
            // onPostExecute reports whether the image was decoded and written; an error while
            // writing the file returns null.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            if (result != null) {
                Toast.makeText(getActivity(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the campaign info for id, parses its text fields and sample-image rows off the UI
     * thread, then fills the views and the shared list in onPostExecute.
     */
    private class Get_Detail_Campaign extends AsyncTask<String, Void, Integer> {
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();

        private String description;
        private String reward_custom;
        private String qualification_follower_desc;
        private String qualification_social;
        private String review_mission;
        private String check_point;
        /**
         * Stays 0 when the request fails before the code is read.
         */
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Campaign_Guide_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.CAMPAIGN_INFO_URL + "?id=" + id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 안내 url : " + my_url);
                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                // Runs before getInputStream, which is the call that sends the request, so
                // anything it sets on the connection goes out with it.
                httpHeader.getConnection(con, context);

                // getInputStream throws an IOException for HTTP error statuses of 400 and up, so
                // on such a reply the response code below is never read and the method returns 0.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();

                String inputLine;

                StringBuffer response = new StringBuffer();

                // readLine drops line breaks, so the body is joined into one line; JSON parsing
                // does not need them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST", "캠페인 안내 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // getJSONArray throws if sample_imgs is missing or not an array; that happens
                    // before any field is set, so all fields stay null and onPostExecute shows
                    // nothing.
                    JSONArray jsonArray = jsonObject.getJSONArray("sample_imgs");

                    // optString returns an empty string for missing keys, so once the array is
                    // found every text field is non-null.
                    reward_custom = jsonObject.optString("reward_custom");

                    description = jsonObject.optString("description");

                    qualification_follower_desc = jsonObject.optString("qualification_follower_desc");

                    qualification_social = jsonObject.optString("qualification_social");

                    review_mission = jsonObject.optString("review_mission");

                    check_point = jsonObject.optString("check_point");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String image_id, sample_img, sample_thumbnail;

                        image_id = jsonObj.optString("id");

                        sample_img = jsonObj.optString("sample_img");

                        // A row with a missing or empty sample_thumbnail uses its full image URL
                        // as the thumbnail: sample_img "a.jpg" with sample_thumbnail "" gives a
                        // thumbnail of "a.jpg".
                        if (jsonObj.optString("sample_thumbnail").equals("")) {
                            sample_thumbnail = jsonObj.optString("sample_img");
                        } else {
                            sample_thumbnail = jsonObj.optString("sample_thumbnail");
                        }

                        Campaign_Guide_Model campaign_guide_model = new Campaign_Guide_Model(image_id, sample_img, sample_thumbnail);

                        // The adapter's list takes these rows in onPostExecute, where the adapter
                        // is notified.
                        rows.add(campaign_guide_model);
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
            // Html.fromHtml renders the field's markup, with URLImageParser passed as the image
            // getter for img tags; LinkMovementMethod makes links in the text respond to taps.
            tv_description.setText(Html.fromHtml(description, new URLImageParser(tv_description, getActivity(), tv_description), null));
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());

            tv_reward_custom.setText(Html.fromHtml(reward_custom, new URLImageParser(tv_reward_custom, getActivity(), tv_reward_custom), null));
            tv_reward_custom.setMovementMethod(LinkMovementMethod.getInstance());

            // Only "N" and "I" are handled; any other value, including an empty string, leaves the
            // icon, label and ll_posting as the layout set them.
            if (qualification_social.equals("N")) {
                iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
                tv_qualification_social.setText("블로그");
                // The posting-style block is shown only for Instagram campaigns.
                ll_posting.setVisibility(View.GONE);
            } else if (qualification_social.equals("I")) {
                iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
                tv_qualification_social.setText("인스타그램");
                ll_posting.setVisibility(View.VISIBLE);
            }

            tv_review_mission.setText(Html.fromHtml(review_mission, new URLImageParser(tv_review_mission, getActivity(), tv_review_mission), null));
            tv_review_mission.setMovementMethod(LinkMovementMethod.getInstance());

            tv_check.setText(Html.fromHtml(check_point, new URLImageParser(tv_check, getActivity(), tv_check), null));
            tv_check.setMovementMethod(LinkMovementMethod.getInstance());

            // Rows join the shared list here on the UI thread before the adapter is told to
            // redraw. The list is not cleared first, but onCreateView makes a fresh list for each
            // task it starts.
            campaign_guide_models.addAll(rows);
            detail_press_adapter.notifyDataSetChanged();
        }

    }


}
