/*
 * Shows the details of one campaign, chosen by the "id" fragment argument, and offers a button
 * that leads to campaign management or login. onCreateView binds the views in init, then starts
 * Get_Detail_Campaign. That task fetches the campaign JSON off the main thread and fills its own
 * fields plus the fragment's coordinates and campaign_guide_models list. onPostExecute then
 * renders the HTML texts, the visit section with a map marker, the social qualification and the
 * guide image pager. The map callbacks stop the host activity's scroll view from intercepting
 * touches, and a separate storage permission check leads to saving a bundled image into the shared
 * pictures folder.
 */
package com.dalberen.herren.dalberen.Fragment;

import android.Manifest;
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
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Activity.Campaign_Manage_Activity;
import com.dalberen.herren.dalberen.Activity.Detail_Experience_Activity;
import com.dalberen.herren.dalberen.Activity.Login_Activity;
import com.dalberen.herren.dalberen.Adapter.Campaign_Guide_ViewPager_Adapter;
import com.dalberen.herren.dalberen.Model.Campaign_Guide_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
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

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the MapView event listener so that map gestures can hold the touch stream against
 * the enclosing scroll view.
 */
public class Detail_Experience_Campaign_Fragment extends Fragment implements MapView.MapViewEventListener {

    private SharedPreferences sharedPreferences;

    private TextView tv_reward_custom;
    private TextView tv_description;
    private TextView tv_posting_style;
    private TextView tv_campaign_go;
    private TextView tv_qualification_follower_desc;
    private TextView tv_qualification_social;
    private TextView tv_review_mission;
    private TextView tv_main_title;
    private TextView tv_check;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv_available_day;
    private TextView tv_available_time;
    private TextView tv_available_address;

    private LinearLayout ll_qualification_follower_desc;
    private LinearLayout ll_visite;

    private ImageView iv_image;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_qualification_social;

    private ViewPager viewpager;
    /**
     * Filled only by Get_Detail_Campaign in the background and then handed to the pager adapter in
     * onPostExecute, so entries exist only after a successful parse.
     */
    private ArrayList<Campaign_Guide_Model> campaign_guide_models;
    private Campaign_Guide_ViewPager_Adapter campaign_guide_viewPager_adapter;

    private RelativeLayout map_view;

    /**
     * Created in code rather than inflated and added as a child of the map_view container in init;
     * later centred and marked once coordinates arrive.
     */
    MapView mapView;

    private String id;

    /**
     * An empty string means no coordinates were received; onPostExecute tests exactly this before
     * parsing the values as doubles.
     */
    private String address_latitude = "";
    private String address_longitude = "";

    /**
     * Request code passed to requestPermissions so that the permission result can be matched to
     * this storage request.
     */
    private int APP_PERMISSION_STORAGE = 100;

    /**
     * Time of the last accepted tap on tv_campaign_go in elapsedRealtime milliseconds; zero lets
     * the first tap always pass the one second check.
     */
    private long lastClickTime = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and attachToRoot false; the fragment framework attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_detail_experience_campaign, null, false);

        // Requires that arguments were set with an "id" string, since getArguments() is
        // dereferenced directly.
        id = getArguments().getString("id");

        // The list must exist before the task starts, because doInBackground appends to it.
        campaign_guide_models = new ArrayList<>();

        sharedPreferences = new SharedPreferences(getActivity());

        init(v);

        // Started after init so that every view field is bound by the time onPostExecute writes to
        // it.
        new Get_Detail_Campaign().execute();

        return v;
    }

    /**
     * Binds all view fields, embeds the map, sizes the pager, wires the three click listeners and
     * appends the highlighted notice texts.
     */
    private void init(View v) {

        tv_reward_custom = (TextView) v.findViewById(R.id.tv_reward_custom);
        tv_description = (TextView) v.findViewById(R.id.tv_description);
        tv_qualification_follower_desc = (TextView) v.findViewById(R.id.tv_qualification_follower_desc);
        iv_qualification_social = (ImageView) v.findViewById(R.id.iv_qualification_social);
        tv_qualification_social = (TextView) v.findViewById(R.id.tv_qualification_social);
        tv_review_mission = (TextView) v.findViewById(R.id.tv_review_mission);
        tv_main_title = (TextView) v.findViewById(R.id.tv_main_title);
        tv_posting_style = (TextView) v.findViewById(R.id.tv_posting_style);
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        tv_check = (TextView) v.findViewById(R.id.tv_check);
        ll_qualification_follower_desc = (LinearLayout) v.findViewById(R.id.ll_qualification_follower_desc);
        tv_campaign_go = (TextView) v.findViewById(R.id.tv_campaign_go);
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_right = (ImageView) v.findViewById(R.id.iv_right);
        tv1 = (TextView) v.findViewById(R.id.tv1);
        tv2 = (TextView) v.findViewById(R.id.tv2);
        tv3 = (TextView) v.findViewById(R.id.tv3);

        map_view = (RelativeLayout) v.findViewById(R.id.map_view);

        tv_available_address = (TextView) v.findViewById(R.id.tv_available_address);
        tv_available_time = (TextView) v.findViewById(R.id.tv_available_time);
        tv_available_day = (TextView) v.findViewById(R.id.tv_available_day);

        ll_visite = (LinearLayout) v.findViewById(R.id.ll_visite);

        // The map is built with the activity as its context and registered with this fragment as
        // its listener before it is added to the layout, so its initialisation callback reaches
        // this class.
        mapView = new MapView(getActivity());

        mapView.setMapViewEventListener(this);

        ViewGroup mapViewContainer = (ViewGroup) v.findViewById(R.id.map_view);
        mapViewContainer.addView(mapView);

        FrameLayout layout = (FrameLayout) v.findViewById(R.id.framelayout);

        viewpager.getLayoutParams();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Makes the pager a square slightly narrower than the screen: on a display 1080 px wide it
        // becomes 1070 by 1070 px. The FrameLayout params assume the pager's parent is a
        // FrameLayout.
        int width = size.x - 10;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        viewpager.setLayoutParams(lp);
        viewpager.requestLayout();

        tv_campaign_go.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Debounce: with a tap accepted at 5000 ms, a second tap at 5600 ms gives 600 <
                // 1000 and is ignored, while one at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Logged-in users go to campaign management with type "ing"; everyone else is sent
                // to the login screen instead.
                if (sharedPreferences.getisLogin()) {
                    Intent i = new Intent(getActivity(), Campaign_Manage_Activity.class);
                    i.putExtra("type", "ing");
                    startActivity(i);
                } else {
                    startActivity(new Intent(getActivity(), Login_Activity.class));
                }
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int currentPage = viewpager.getCurrentItem();

                // Arrows step the pager by one page with animation; ViewPager clamps the index, so
                // the left arrow on page 0 stays on page 0 and the right arrow on the last page
                // stays put.
                viewpager.setCurrentItem(currentPage - 1, true);
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int currentPage = viewpager.getCurrentItem();

                viewpager.setCurrentItem(currentPage + 1, true);
            }
        });

        SpannableString ss1 = new SpannableString("수령 후 포스팅을 하지 않거나, 필수 사항을 지키지 않으면 제품가격에 대하여 비용 청구 됩니다.");
        SpannableString ss2 = new SpannableString("해당 포스팅은 최소 90일 동안 유지해야 하며, 해당 기간 동안 유지되지 않는 경우 제공내역 비용을 변상 해주셔야 합니다.");
        SpannableString ss3 = new SpannableString("제공받은 제품을 재 판매는 절대 불가합니다. 재 판매 적발 시 제공내역 비용 변상 및 협찬 참여 제한됩니다.");

        // 안내 문구의 일부 구간을 강조 색으로 표시한다
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 33, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 47, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 24, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps the spans, so the coloured ranges set above survive into each TextView.
        tv1.append(ss1);
        tv2.append(ss2);
        tv3.append(ss3);

    }

    /**
     * On API 23 and later, asks for both storage permissions if either is missing, showing a toast
     * first when the system says a rationale is due; only when both are already granted does it
     * start ImageDownloader directly.
     */
    private void checkPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getActivity(), "권한을 허용해 주세요.", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        APP_PERMISSION_STORAGE);
            } else {
                new ImageDownloader().execute();
            }

        }
    }

    /**
     * Loads one campaign by id. doInBackground does the network and JSON work, and onPostExecute
     * applies the results to the views on the main thread. Fields stay null when the request or
     * parse fails early.
     */
    private class Get_Detail_Campaign extends AsyncTask<String, Void, Integer> {

        private String reward_custom;
        private String description;
        private String qualification_follower_desc;
        private String review_mission;
        private String posting_style;
        private String check_point;
        private String qualification_social;
        private String campaign_type;
        private JSONObject reservation_campaign_info;
        /**
         * One text per reservation_info entry, in server order; onPostExecute reads indices 0, 1
         * and 2 as the available day, time and address.
         */
        private ArrayList<String> descriptions;

        /**
         * Stays 0 when an exception is thrown before the response code is read, and is returned as
         * the task result; onPostExecute does not use it.
         */
        int RESPONCE_CODE;
        // Taken while the fragment is attached: the task may run after the screen was left.
        Context context = getActivity();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {

            try {

                // The campaign id is appended unencoded as the only query parameter.
                String my_url = CValue.CAMPAIGN_INFO_URL + "?id=" + id;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "캠페인 안내 url : " + my_url);
                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();
                // Lets HttpHeader prepare the connection with the captured context before the
                // request is sent by getInputStream below.
                httpHeader.getConnection(con, context);

                // response 받아오기
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                // Read after getInputStream, so a failing status has already thrown an IOException
                // and skipped the parse.
                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                // Lines are joined without separators; this is harmless for JSON, where newlines
                // are only whitespace.
                while ((inputLine = in.readLine()) != null)
                    response.append(inputLine);

                in.close();

                Log.e("TEST", "캠페인 안내 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Fetched before any optString call, so a response without "sample_imgs"
                    // throws here and leaves every text field null, which the null guard in
                    // onPostExecute then catches.
                    JSONArray jsonArray = jsonObject.getJSONArray("sample_imgs");

                    reward_custom = jsonObject.optString("reward_custom");
                    description = jsonObject.optString("description");
                    qualification_follower_desc = jsonObject.optString("qualification_follower_desc");
                    review_mission = jsonObject.optString("review_mission");
                    check_point = jsonObject.optString("check_point");
                    posting_style = jsonObject.optString("posting_style");
                    qualification_social = jsonObject.optString("qualification_social");
                    campaign_type = jsonObject.optString("campaign_type");

                    // Reservation data is optional. When it is present, its coordinates are
                    // written to the fragment fields, and getString throws if either coordinate
                    // key is absent.
                    if (jsonObject.has("reservation_campaign_info")) {

                        reservation_campaign_info = jsonObject.getJSONObject("reservation_campaign_info");

                        address_latitude = reservation_campaign_info.getString("address_latitude");
                        address_longitude = reservation_campaign_info.getString("address_longitude");

                        JSONArray reservation_info = reservation_campaign_info.getJSONArray("reservation_info");

                        descriptions = new ArrayList<>();

                        // The inner description variable shadows the task field of the same name;
                        // only the list receives these values.
                        for (int y = 0; y < reservation_info.length(); y++) {

                            JSONObject jsonobj = reservation_info.getJSONObject(y);

                            String description = jsonobj.optString("description");

                            descriptions.add(description);
                        }
                    }

                    // Each sample image becomes a model of id, full image and thumbnail, appended
                    // in the order the server sent them.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String image_id = jsonObj.optString("id");
                        String image = jsonObj.optString("sample_img");
                        String sample_thumbnail = "";

                        // optString yields "" for a missing key, so an entry without a thumbnail,
                        // e.g. {"sample_img":"a.jpg"}, uses "a.jpg" for both image and thumbnail.
                        if (jsonObj.optString("sample_thumbnail").equals("")) {
                            sample_thumbnail = jsonObj.optString("sample_img");
                        } else {
                            sample_thumbnail = jsonObj.optString("sample_thumbnail");
                        }

                        Campaign_Guide_Model campaign_guide_model = new Campaign_Guide_Model(image_id, image, sample_thumbnail);
                        campaign_guide_models.add(campaign_guide_model);

                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every exception is only printed, so the task always completes and reaches
            // onPostExecute.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The screen was left before the answer came.
            if (getActivity() == null) {
                return;
            }
            // A failed request (an unknown campaign, say) leaves the fields null: nothing to show.
            if (qualification_social == null) {
                return;
            }

            // Description and check point are parsed with URLImageParser so that inline images in
            // the HTML are loaded into these TextViews; LinkMovementMethod makes their links
            // tappable.
            tv_description.setText(Html.fromHtml(description, new URLImageParser(tv_description, getActivity(), tv_description), null));
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());

            tv_qualification_follower_desc.setText(Html.fromHtml(qualification_follower_desc));
            tv_reward_custom.setText(Html.fromHtml(reward_custom));
            tv_review_mission.setText(Html.fromHtml(review_mission));
            tv_posting_style.setText(Html.fromHtml(posting_style));
            tv_check.setText(Html.fromHtml(check_point, new URLImageParser(tv_check, getActivity(), tv_check), null));
            tv_check.setMovementMethod(LinkMovementMethod.getInstance());


            // Only type "E" campaigns show the visit section, and then only if reservation info
            // was present; every other type hides it.
            if (campaign_type.equals("E")) {

                if (reservation_campaign_info == null) {
                    ll_visite.setVisibility(View.GONE);
                } else {
                    ll_visite.setVisibility(View.VISIBLE);
                }

                // Only three entries are read, so any entries after the third are not shown.
                if (descriptions != null) {
                    tv_available_day.setText(descriptions.get(0));
                    tv_available_time.setText(descriptions.get(1));
                    tv_available_address.setText(descriptions.get(2));
                }

                // Parsing the coordinates assumes non-empty strings hold valid decimal degrees;
                // the longitude is not checked separately.
                if (!address_latitude.equals("")) {

                    mapView.setDaumMapApiKey("YOUR_DAUM_MAP_API_KEY");

                    mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(address_latitude), Double.parseDouble(address_longitude)), true);
                    // Sets level 4 with animation, then zooms in and back out, which ends at the
                    // same level.
                    mapView.setZoomLevel(4, true);
                    mapView.zoomIn(true);
                    mapView.zoomOut(true);

                    // A single blue pin at the campaign location, tagged 1, with an empty name and
                    // no callout balloon on touch.
                    MapPOIItem marker = new MapPOIItem();
                    marker.setItemName("");
                    marker.setShowCalloutBalloonOnTouch(false);
                    marker.setTag(1);
                    marker.setMapPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(address_latitude), Double.parseDouble(address_longitude)));
                    marker.setMarkerType(MapPOIItem.MarkerType.BluePin);

                    mapView.addPOIItem(marker);

                }
            } else {
                ll_visite.setVisibility(View.GONE);
            }

            // "N" shows the blog icon and hides the follower requirement, and "I" shows the
            // Instagram icon and reveals it. Any other value leaves the layout's defaults.
            if (qualification_social.equals("N")) {
                iv_qualification_social.setBackgroundResource(R.drawable.ic_blog);
                tv_qualification_social.setText("블로그");
                ll_qualification_follower_desc.setVisibility(View.GONE);
            } else if (qualification_social.equals("I")) {
                iv_qualification_social.setBackgroundResource(R.drawable.ic_insta);
                tv_qualification_social.setText("인스타그램");
                ll_qualification_follower_desc.setVisibility(View.VISIBLE);
            }

            // A new adapter is built over the list filled in doInBackground and then set on the
            // pager, replacing any earlier one.
            campaign_guide_viewPager_adapter = new Campaign_Guide_ViewPager_Adapter(campaign_guide_models, getActivity());
            campaign_guide_viewPager_adapter.notifyDataSetChanged();
            viewpager.setAdapter(campaign_guide_viewPager_adapter);
        }
    }

    // 지도 조작 중에는 상위 스크롤뷰가 터치를 가로채지 않도록 한다
    @Override
    public void onMapViewInitialized(MapView mapView) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Every map callback repeats the same request because a ViewGroup clears the disallow flag
     * when a new gesture starts, so it is asserted again on each map event.
     */
    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {
        Detail_Experience_Activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Writes the bundled drawable to the public Pictures directory as a JPEG and reports through a
     * toast. It is meant to start from checkPermission once storage access is granted.
     */
    public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... param) {

            Bitmap mBitmap = null;
            try {

                // The bitmap comes from app resources, not from the network; if decoding throws,
                // the outer catch sets the result to null and the failure toast is shown.
                mBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_dalberen_cc);
                try {
                    // 현재 시각을 파일 이름으로 사용한다
                    Date now = new Date();
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

                    //저장할 경로의 폴더를 지정한다
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // 경로 + 파일이름.jpg 값을 가진 파일 객체를 생성한다
                    File file = new File(path, now + ".jpg");
                    // The file name is the Date's default toString text plus ".jpg", so a new file
                    // is created on each run rather than an earlier one being overwritten, unless
                    // two runs share the same second.
                    FileOutputStream out = new FileOutputStream(file);
                    //비트맵객체를 이용하여 파일을 생성한다
                    //이때 이미지 품질은 100으로 한다
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    // 삽입한 이미지 미디어에 반영시키는 방법
                    //미디어 스캔을 이용하여 미디어 매니저에게 추가한 파일을 등록을 한다
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    // The media scan broadcast makes the new file visible to gallery apps without
                    // waiting for a rescan.
                    getActivity().sendBroadcast(mediaScanIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                mBitmap = null;
            }
            return mBitmap;
        }

        /**
         * Runs on the main thread and chooses the success or failure message only by whether a
         * bitmap was returned.
         */
        protected void onPostExecute(Bitmap result) {

            if (result != null) {
                Toast.makeText(getActivity(), "이미지가 저장되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "이미지 저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
