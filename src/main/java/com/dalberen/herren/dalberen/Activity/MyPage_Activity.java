/*
 * Builds the member page from stored profile fields and two server lists, and handles like removal
 * and point refund requests. onResume reloads both lists each time the screen shows. Get_Like_List
 * fills like_models, and Get_Refund_List fills point_refund_models and the balance label; each
 * then resizes its ListView with setListViewHeight so every row is visible. Removing likes
 * collects the checked rows, posts each id in turn with Post_Like_Delete, then reloads. A refund
 * sends the amount field and the gallery image held in id_image_uri in one form body, and on
 * success clears both inputs and reloads the refund list.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalberen.herren.dalberen.Adapter.Like_Adapter;
import com.dalberen.herren.dalberen.Adapter.Point_Refund_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Model.Like_Model;
import com.dalberen.herren.dalberen.Model.Point_Refund_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 마이페이지: 회원 정보, 나의 캠페인 / 포인트 내역 / 프로필 관리, 찜한 캠페인, 포인트 환급 신청과 신청 내역.
 */
public class MyPage_Activity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;

    private RelativeLayout ll_back;
    private ImageView iv_profile;
    private TextView tv_name, tv_email;
    private TextView tv_campaign_manage, tv_point, tv_profile;
    private TextView tv_like_delete;
    private ListView lv_like, lv_refund;
    private TextView tv_balance;
    private EditText et_amount;
    private TextView tv_id_image, tv_id_preview, tv_refund;

    /**
     * Each list is shared with its adapter and only cleared and refilled, never reassigned, so the
     * adapter keeps reading the current rows.
     */
    private ArrayList<Like_Model> like_models;
    private Like_Adapter like_adapter;
    private ArrayList<Point_Refund_Model> point_refund_models;
    private Point_Refund_Adapter point_refund_adapter;

    // 갤러리에서 고른 신분증 사본
    private Uri id_image_uri;

    /**
     * Time of the last accepted refund tap, for the one-second guard in onClick.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);

        sharedPreferences = new SharedPreferences(this);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_campaign_manage = (TextView) findViewById(R.id.tv_campaign_manage);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_like_delete = (TextView) findViewById(R.id.tv_like_delete);
        lv_like = (ListView) findViewById(R.id.lv_like);
        lv_refund = (ListView) findViewById(R.id.lv_refund);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_id_image = (TextView) findViewById(R.id.tv_id_image);
        tv_id_preview = (TextView) findViewById(R.id.tv_id_preview);
        tv_refund = (TextView) findViewById(R.id.tv_refund);

        tv_name.setText(sharedPreferences.getUserName());
        tv_email.setText(sharedPreferences.getEmail());
        // Glide is skipped when no image URL is stored, leaving iv_profile as the layout sets it.
        if (!sharedPreferences.getProfileImage().equals("")) {
            Glide.with(MyPage_Activity.this).load(sharedPreferences.getProfileImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_profile);
        }

        like_models = new ArrayList<>();
        like_adapter = new Like_Adapter(MyPage_Activity.this, like_models);
        lv_like.setAdapter(like_adapter);

        point_refund_models = new ArrayList<>();
        point_refund_adapter = new Point_Refund_Adapter(MyPage_Activity.this, point_refund_models);
        lv_refund.setAdapter(point_refund_adapter);

        ll_back.setOnClickListener(this);
        tv_campaign_manage.setOnClickListener(this);
        tv_point.setOnClickListener(this);
        tv_profile.setOnClickListener(this);
        tv_like_delete.setOnClickListener(this);
        tv_id_image.setOnClickListener(this);
        tv_id_preview.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 상세화면에서 찜을 바꾸고 돌아와도 목록이 맞도록 화면에 올 때마다 다시 가져온다.
        new Get_Like_List().execute();
        // The two tasks are started independently, and each updates only its own list and views
        // when it finishes.
        new Get_Refund_List().execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_campaign_manage:
                intent = new Intent(MyPage_Activity.this, Campaign_Manage_Activity.class);
                startActivity(intent);
                break;

            case R.id.tv_point:
                intent = new Intent(MyPage_Activity.this, Point_List_Activity.class);
                startActivity(intent);
                break;

            case R.id.tv_profile:
                intent = new Intent(MyPage_Activity.this, Profile_Manage_Before_Activity.class);
                startActivity(intent);
                break;

            case R.id.tv_like_delete:
                // Collects campaign ids from rows whose check flag is set; with none checked an
                // alert is shown and no request is sent.
                ArrayList<String> campaign_ids = new ArrayList<>();
                for (int i = 0; i < like_models.size(); i++) {
                    if (like_models.get(i).isCheck()) {
                        campaign_ids.add(like_models.get(i).getCampaign_id());
                    }
                }
                if (campaign_ids.size() == 0) {
                    intent = new Intent(MyPage_Activity.this, Common_Alert.class);
                    intent.putExtra("content", "삭제할 캠페인을 선택해주세요.");
                    startActivity(intent);
                    return;
                }
                new Post_Like_Delete(campaign_ids).execute();
                break;

            case R.id.tv_id_image: //갤러리에서 신분증 사본 선택
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 4000 ties the gallery result to onActivityResult, which ignores any
                // other code.
                startActivityForResult(intent, 4000);
                break;

            case R.id.tv_id_preview:
                intent = new Intent(MyPage_Activity.this, ID_Preview_Activity.class);
                // tv_id_preview becomes visible only after onActivityResult sets id_image_uri, and
                // it is hidden again when a refund succeeds.
                intent.putExtra("imgPath", id_image_uri.toString());
                startActivity(intent);
                break;

            case R.id.tv_refund:
                // Refund taps within 1000 ms of the last accepted one return without sending; the
                // time is recorded only for accepted taps.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The amount text is passed as typed; any rejection comes back in the server's
                // "msg" and is shown by onPostExecute.
                new Post_Refund(et_amount.getText().toString()).execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold, so a cancelled pick or a missing data URI leaves the
        // previous image and labels unchanged.
        if (requestCode == 4000 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            id_image_uri = data.getData();
            tv_id_image.setText("신분증 사본 첨부됨");
            tv_id_preview.setVisibility(View.VISIBLE);

            // The preview opens right after a pick so the user can check the chosen image.
            Intent intent = new Intent(MyPage_Activity.this, ID_Preview_Activity.class);
            intent.putExtra("imgPath", id_image_uri.toString());
            startActivity(intent);
        }
    }

    /**
     * ScrollView 안의 ListView 가 모든 행을 보이도록 높이를 행 높이의 합으로 맞춘다.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        // Width is capped at the screen width with AT_MOST, and height is UNSPECIFIED, so each row
        // measures at its natural height even when its text wraps.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called without a recycled view, so every row is inflated here just to be
            // measured.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is added between each pair of rows: 3 rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304. With no rows, Math.max keeps the divider term at 0, so the
        // height becomes 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    //ASYNCTASK 찜한 캠페인 목록
    private class Get_Like_List extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        ArrayList<Like_Model> list = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.LIKE_LIST;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "찜 목록 url : " + my_url);
                con.setRequestMethod("GET");
                // The stored token already includes its "Token " prefix from login, so it is used
                // as the header value unchanged.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, MyPage_Activity.this);

                // A non-2xx status makes getInputStream throw, leaving RESPONCE_CODE at 0, so
                // onPostExecute keeps the rows already shown.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "찜 목록 결과 : " + response.toString());

                try {
                    // This endpoint returns a bare JSON array, unlike the refund endpoint, which
                    // wraps its rows in an object under "results".
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Like_Model data = new Like_Model(jsonObj.optString("id"), jsonObj.optString("create_date"),
                                jsonObj.optString("campaign_id"), jsonObj.optString("main_photo"),
                                jsonObj.optString("campaign_title"), jsonObj.optString("sub_title"),
                                jsonObj.optString("is_apply"), jsonObj.optString("campaign_section"));
                        list.add(data);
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
            // Only a 200 replaces the list, and the height is recalculated afterwards because
            // setListViewHeight measures through the adapter's current rows.
            if (RESPONCE_CODE == 200) {
                like_models.clear();
                like_models.addAll(list);
                like_adapter.notifyDataSetChanged();
                setListViewHeight(lv_like);
            }
        }
    }

    //ASYNCTASK 선택한 찜 삭제 (찜 토글을 캠페인마다 한 번씩)
    private class Post_Like_Delete extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        ArrayList<String> campaign_ids;

        public Post_Like_Delete(ArrayList<String> campaign_ids) {
            this.campaign_ids = campaign_ids;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Each id is posted in its own connection, one after another; a failure is caught per
            // id, so the remaining ids are still sent.
            for (String campaign_id : campaign_ids) {
                try {
                    String my_url = CValue.LIKE;
                    String body = "campaign_id=" + campaign_id;
                    URL url = new URL(my_url);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Authorization", sharedPreferences.getToken());
                    HttpHeader httpHeader = new HttpHeader();
                    httpHeader.getConnection(con, MyPage_Activity.this);
                    con.setDoOutput(true);

                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(body);
                    wr.flush();
                    wr.close();

                    // Overwritten on every request, so after the loop it holds only the last id's
                    // status; onPostExecute does not read it.
                    RESPONCE_CODE = con.getResponseCode();
                    Log.e("TEST", "찜 삭제 RESPONCE_CODE : " + RESPONCE_CODE);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The list is reloaded whatever the outcome, so the screen shows what the server kept.
            new Get_Like_List().execute();
        }
    }

    //ASYNCTASK 환급 가능 포인트와 환급 신청 내역
    private class Get_Refund_List extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        /**
         * The balance label changes only on a 200, using this value.
         */
        String point = "";
        ArrayList<Point_Refund_Model> list = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.POINT_REFUND;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST", "환급 내역 url : " + my_url);
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, MyPage_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                RESPONCE_CODE = con.getResponseCode();
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.e("TEST", "환급 내역 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // optString yields "" when "point" is absent; a missing "results" array then
                    // throws, so no rows are added even though point is already set.
                    point = jsonObject.optString("point");
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Point_Refund_Model data = new Point_Refund_Model(jsonObj.optString("id"), jsonObj.optString("reward_type"),
                                jsonObj.optString("reward_type_desc"), jsonObj.optString("create_date"),
                                jsonObj.optString("reward"), jsonObj.optString("reject_case"));
                        list.add(data);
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
            if (RESPONCE_CODE == 200) {
                tv_balance.setText("환급 가능 포인트 " + CValue.Comma_won(point) + "P");
                point_refund_models.clear();
                point_refund_models.addAll(list);
                point_refund_adapter.notifyDataSetChanged();
                // Runs after the list is refilled, since setListViewHeight measures rows through
                // the adapter, which reads the updated list.
                setListViewHeight(lv_refund);
            }
        }
    }

    //ASYNCTASK 포인트 환급 신청 (신분증 사본은 이미지 바이트의 Base64 로 보낸다)
    private class Post_Refund extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        String msg = "";
        String amount;

        public Post_Refund(String amount) {
            this.amount = amount;
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Stays empty when no image was picked, so the request is still sent with an empty
                // image field.
                String image = "";
                if (id_image_uri != null) {
                    // The URI comes from the gallery pick, and the ContentResolver opens it
                    // without needing a file path.
                    InputStream is = getContentResolver().openInputStream(id_image_uri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Copies the whole image into memory in chunks of up to 4096 bytes before
                    // encoding.
                    while ((n = is.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    is.close();
                    // NO_WRAP keeps the Base64 text on one line; it is URL-encoded afterwards
                    // because Base64 uses "+", "/" and "=", which have meaning in a form body.
                    image = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                }

                String my_url = CValue.POINT_REFUND;
                String body = "amount=" + URLEncoder.encode(amount, "UTF-8") +
                        "&image=" + URLEncoder.encode(image, "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "환급 신청 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, MyPage_Activity.this);
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;
                // Error bodies come from getErrorStream so the server's "msg" can be shown;
                // getInputStream is the fallback when no error stream exists.
                if (RESPONCE_CODE == 200) {
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "환급 신청 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    msg = jsonObject.optString("msg");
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
            Intent intent = new Intent(MyPage_Activity.this, Common_Alert.class);
            if (RESPONCE_CODE == 200) {
                intent.putExtra("content", "환급 신청이 완료되었습니다.");
                et_amount.setText("");
                // Clearing the URI and resetting both labels returns the form to its state before
                // a pick, so the next refund sends no image unless one is picked again.
                id_image_uri = null;
                tv_id_image.setText("신분증 사본 첨부");
                tv_id_preview.setVisibility(View.GONE);
                new Get_Refund_List().execute();
            } else if (RESPONCE_CODE == 0) {
                intent.putExtra("content", "다시 시도해주세요.");
            } else {
                // Other statuses show the server's "msg", or "" when the body could not be parsed.
                intent.putExtra("content", msg);
            }
            startActivity(intent);
        }
    }
}
