/*
 * Shows the guide for the campaign whose id arrives in the fragment arguments, and lets the user
 * copy keywords and save sample images to the shared Pictures folder. onCreateView wires the
 * views, then starts Get_Campaign_Guide, which fetches the guide JSON off the main thread. On the
 * UI thread it fills the texts and hands the sample-image rows to the horizontal list. Tapping a
 * row flips its "true"/"false" selection flag. The download button saves every selected row's
 * image, and a long press on the banner saves a bundled picture. Both saves first pass through
 * checkPermission for storage access.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Adapter.Detail_Press_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HorizontalListView;
import com.dalberen.herren.dalberen.Util.HttpHeader;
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

public class Detail_Press_Guide_Fragment extends Fragment implements View.OnClickListener{
    /**
     * Backing list of the horizontal list's adapter; its "isclick" flags carry the selection that
     * the download button reads.
     */
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;
    private Detail_Press_Adapter detail_press_adapter;

    /**
     * Campaign id read from the arguments and appended to the guide request URL.
     */
    private String id;

    //findview
    private TextView tv_review_mission, tv_main_title, tv_main_keyword, tv_main_keyword_copy, tv_sub_keyword, tv_sub_keyword_copy, tv_check, tv_down, tv_campaign_go;
    private LinearLayout ll_sub_keyword, ll_posting;
    private HorizontalListView lv_list;
    private ImageView iv_image;


    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here; the framework adds the
        // returned view.
        View v = inflater.inflate(R.layout.fragment_detail_press_guide, null, false);
        // The creator must supply arguments holding "id"; without any arguments this call throws.
        id = this.getArguments().getString("id");
        campaign_guide_models = new ArrayList<>();
        // The adapter is built before init so init can attach it, and it shares
        // campaign_guide_models, so later additions only need notifyDataSetChanged.
        detail_press_adapter = new Detail_Press_Adapter(campaign_guide_models, getActivity());
        init(v);
        // Started after init, so every view field is already set when onPostExecute fills it.
        new Get_Campaign_Guide().execute();
        return v;
    }

    private void init(View v) {
        tv_review_mission = (TextView)v.findViewById(R.id.tv_review_mission);
        tv_main_title = (TextView)v.findViewById(R.id.tv_main_title);
        tv_main_keyword = (TextView)v.findViewById(R.id.tv_main_keyword);
        tv_main_keyword_copy = (TextView)v.findViewById(R.id.tv_main_keyword_copy);
        ll_sub_keyword = (LinearLayout)v.findViewById(R.id.ll_sub_keyword);
        tv_sub_keyword = (TextView)v.findViewById(R.id.tv_sub_keyword);
        tv_sub_keyword_copy = (TextView)v.findViewById(R.id.tv_sub_keyword_copy);
        tv_check = (TextView) v.findViewById(R.id.tv_check);
        iv_image = (ImageView)v.findViewById(R.id.iv_image);
        lv_list = (HorizontalListView) v.findViewById(R.id.lv_list);
        tv_down = (TextView)v.findViewById(R.id.tv_down);
        ll_posting = (LinearLayout)v.findViewById(R.id.ll_posting);
        tv_campaign_go = (TextView)v.findViewById(R.id.tv_campaign_go);

        lv_list.setAdapter(detail_press_adapter);
        tv_main_keyword_copy.setOnClickListener(this);
        tv_sub_keyword_copy.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_campaign_go.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so a plain click handler, if any, can
        // still run.
        iv_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkPermission("banner");
                return false;
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is kept as the strings "true" and "false"; a tap flips it, and the
                // redraw lets the adapter show the new state.
                if (campaign_guide_models.get(position).getIsclick().equals("true")){
                    campaign_guide_models.get(position).setIsclick("false");
                } else {
                    campaign_guide_models.get(position).setIsclick("true");
                }
                detail_press_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One clipboard manager serves both copy buttons; the other cases ignore it.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

        switch (v.getId()){
            case R.id.tv_campaign_go:
                Intent i = new Intent(getActivity(), Campaign_Manage_Activity.class);
                // The "ing" extra tells Campaign_Manage_Activity which list to open; its meaning
                // lies in that activity.
                i.putExtra("type", "ing");
                startActivity(i);
                break;
            case R.id.tv_main_keyword_copy:
                // Copies the text as currently shown, so it holds whatever onPostExecute placed
                // there: the main keyword or, for "I", the hashtag.
                ClipData clipData = ClipData.newPlainText("dalberen", tv_main_keyword.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "복사되었습니다.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_sub_keyword_copy:
                clipData = ClipData.newPlainText("dalberen", tv_sub_keyword.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getActivity(), "복사되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_down:
                checkPermission("down");
                break;
        }
    }

    /**
     * Runs the save chosen by type once both storage permissions are held. "down" starts one
     * ImageDownloader per selected row, for example two tasks when rows 0 and 2 are marked "true".
     * Any other type saves the banner. Otherwise it asks for both permissions, and nothing is
     * saved on this call.
     */
    private void checkPermission(String type) {
        // Runtime storage permissions are only checked on API 23 and above; below that they are
        // granted at install.
        if (Build.VERSION.SDK_INT < 23
                || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (type.equals("down")){
                // With no row selected the loop starts no task and shows no message.
                for (int i = 0; i < campaign_guide_models.size(); i++){
                    if (campaign_guide_models.get(i).getIsclick().equals("true")){
                        new ImageDownloader(campaign_guide_models.get(i).getSample_img()).execute();
                    }
                }
            } else {
                new Detail_Press_Guide_Fragment.ImageDownloader_Banner().execute();
            }
        } else {
            // The toast appears only when the system reports that a rationale should be shown,
            // usually after an earlier denial; the request is made either way.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "권한을 허용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // Asks for read and write together, tagged with APP_PERMISSION_STORAGE as the request
            // code.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE} ,
                    APP_PERMISSION_STORAGE);
        }
    }

    /**
     * Request code for the storage request; being an instance field, it is set when the fragment
     * is constructed, before checkPermission can run.
     */
    private int APP_PERMISSION_STORAGE = 100;

    /**
     * Downloads one image URL given to the constructor, saves it as a JPEG and reports the outcome
     * in a toast; the execute parameters are not used.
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
                URLConnection conn= url.openConnection();
                // Blocking network I/O, allowed here because doInBackground runs off the main
                // thread.
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                // decodeStream returns null for data it cannot decode; bitmap.compress then
                // throws, the inner catch nulls the result, and the failure toast shows.
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();

                try{
                    Date now = new Date();
                    android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The name is the current millisecond count plus ".jpg", so two saves in the
                    // same millisecond would write to the same file.
                    File file = new File(path, System.currentTimeMillis() + ".jpg");

                    FileOutputStream out = null;
                    out = new FileOutputStream(file);
                    // JPEG at quality 100, the highest setting, whatever format the server sent.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    // The media-scan broadcast asks the system to index the new file so galleries
                    // list it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    // getActivity() is null if the fragment was detached during the download; the
                    // resulting exception is caught and reported as a failure.
                    getActivity().sendBroadcast(mediaScanIntent);
                } catch(Exception e)   {
                    e.printStackTrace();
                    // A write failure also nulls the result, so the toast reports failure even
                    // though the download worked.
                    bitmap = null;
                }

            } catch (Exception e) {
                bitmap = null;
            }
            // A null result means the download, the decode or writing the file failed.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            if(result != null)  {
                Toast.makeText(getActivity(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            }   else    {
                Toast.makeText(getActivity(), "이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the bundled R.drawable.img_dalberen_cc image instead of a download, and the execute
     * parameters are ignored. Its file name comes from Date.toString() rather than the millisecond
     * count used above.
     */
    public class ImageDownloader_Banner extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Decodes from the attached activity's resources on the background thread; if the
                // fragment is detached, the exception is caught and the task reports failure.
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_dalberen_cc);

                try{
                    Date now = new Date();
                    android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // Date.toString() includes spaces and colons, so the name is whatever the
                    // platform's format yields.
                    File file = new File(path, now + ".jpg");

                    FileOutputStream out = null;
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                } catch(Exception e)   {
                    e.printStackTrace();
                    // A write or scan failure nulls the result, so the user sees the failure
                    // toast.
                    bitmap = null;
                }

            } catch (Exception e) {
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            if(result != null)  {
                Toast.makeText(getActivity(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            }   else    {
                Toast.makeText(getActivity(), "이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the guide for id and applies it on the UI thread; its fields carry the parsed values
     * from doInBackground to onPostExecute.
     */
    private class Get_Campaign_Guide extends AsyncTask<String, Void, Integer> {

        /**
         * Stays 0 when the request throws before the code is read; onPostExecute receives it but
         * does not use it.
         */
        int RESPONCE_CODE;
        String   qualification_social, posting_style, hash_tag, review_mission_detail, main_keyword, sub_keyword, check_point;
        String sale_price, discount_rate, contract_people_cnt, selection_cnt, sample_start_date, inf_select_date, campaign_title, sample_end_date;
        String review_mission = "";
        int d_day;
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Campaign_Guide_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // The id is appended without URL encoding, so it must already be safe to place in
                // a query string.
                String my_url = CValue.CAMPAIGN_GUIDE + "?id=" + id;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 가이드 url : " + my_url);
                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                // HttpHeader receives the connection and the context captured at construction,
                // before the input stream opens the request.
                httpHeader.getConnection(con, context);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                // Read only after getInputStream succeeds; for error statuses HttpURLConnection
                // throws from getInputStream first, so this line is skipped.
                RESPONCE_CODE = con.getResponseCode();

                StringBuffer response = new StringBuffer();
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "캠페인 가이드 결과 : " + response.toString());

                try {
                    // Lines are joined without separators, which is harmless for JSON since
                    // newlines between tokens are only whitespace.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // Read before any other field: if "sample_imgs" is missing, the JSONException
                    // leaves every field null, which onPostExecute treats as nothing to show.
                    JSONArray jsonArray = jsonObject.getJSONArray("sample_imgs");

                    // optString gives "" for a missing key, so after a successful parse these
                    // fields are never null and are safe for Html.fromHtml.
                    qualification_social =jsonObject.optString("qualification_social");
                    posting_style = jsonObject.optString("posting_style");
                    hash_tag = jsonObject.optString("hash_tag");
                    review_mission_detail = jsonObject.optString("review_mission_detail");
                    main_keyword = jsonObject.optString("main_keyword");
                    sub_keyword = jsonObject.optString("sub_keyword");
                    check_point = jsonObject.optString("check_point");

                    for (int i = 0; i < jsonArray.length(); i++){ //반복문을 통해 데이터 model로 넣는다.
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String image_id = jsonObj.optString("id");
                        String sample_img = jsonObj.optString("sample_img");
                        String sample_thumbnail;
                        // Missing or empty thumbnails fall back to the full image URL, so the list
                        // always has something to load.
                        if (jsonObj.optString("sample_thumbnail").equals("")){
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
        protected void onPostExecute(Integer responseCode) {
            super.onPostExecute(responseCode);
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // A failed request (an unknown campaign, say) leaves the fields null: nothing to show.
            if (qualification_social == null) {
                return;
            }
            // "N" shows the main and sub keywords and hides the posting block. "I" shows the
            // hashtag as the main text and hides the sub keyword. Any other value leaves the views
            // as inflated but still fills the mission and the check point below.
            if (qualification_social.equals("N")){
                ll_sub_keyword.setVisibility(View.VISIBLE);
                tv_main_title.setText("메인 키워드");
                tv_main_keyword_copy.setText("메인키워드 복사");
                ll_posting.setVisibility(View.GONE);
                tv_main_keyword.setText(Html.fromHtml(main_keyword));
                tv_sub_keyword.setText(Html.fromHtml(sub_keyword));
            } else if (qualification_social.equals("I")){
                ll_sub_keyword.setVisibility(View.GONE);
                tv_main_title.setText("필수삽입 해시태그");
                tv_main_keyword_copy.setText("해시태그 복사");
                ll_posting.setVisibility(View.VISIBLE);
                tv_main_keyword.setText(Html.fromHtml(hash_tag));
            }

            // URLImageParser is the image getter for the HTML's img tags, and LinkMovementMethod
            // makes links in the text tappable.
            tv_review_mission.setText(Html.fromHtml(review_mission_detail, new URLImageParser(tv_review_mission, getActivity(), tv_review_mission), null));
            tv_review_mission.setMovementMethod(LinkMovementMethod.getInstance());
            // Rows join the adapter's list only here, on the UI thread, followed at once by the
            // notify.
            campaign_guide_models.addAll(rows);
            detail_press_adapter.notifyDataSetChanged();
            tv_check.setText(Html.fromHtml(check_point, new URLImageParser(tv_check, getActivity(), tv_check), null));
            tv_check.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
