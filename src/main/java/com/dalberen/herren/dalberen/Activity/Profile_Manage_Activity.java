/*
 * Shows the signed-in user's profile for editing, sends the changes back to the server, and
 * handles phone and identity checks. onCreate builds the area, interest and bank lists from string
 * resources, init wires them into the views, and Get_Profile_Manage then loads the saved profile
 * and marks the matching entries as selected. Confirming with tv_ok validates the passwords,
 * collects the selected areas and interests into query fragments, and asks for confirmation; a
 * positive result runs Post_Profile. The AsyncTask inner classes share this activity's fields
 * (postno, address, bank_type, sms_token, authorized_request_url, the click counters), so whatever
 * a loader writes there is what a later request sends.
 */
package com.dalberen.herren.dalberen.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Adapter.Area_Adapter_1;
import com.dalberen.herren.dalberen.Adapter.Area_Adapter_2;
import com.dalberen.herren.dalberen.Adapter.Area_Adapter_3;
import com.dalberen.herren.dalberen.Adapter.Profile_Manage_Adapter;
import com.dalberen.herren.dalberen.Dialog.Bank_List_Dialog;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Model.Area_Model_1;
import com.dalberen.herren.dalberen.Model.Area_Model_2;
import com.dalberen.herren.dalberen.Model.Area_Model_3;
import com.dalberen.herren.dalberen.Model.Profile_Manag_Interest_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.HttpHeader;
import com.dalberen.herren.dalberen.Util.SharedPreferences;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the click listener for several views; onClick tells them apart by view id,
 * and onActivityResult tells the launched screens apart by request code (1000, 2000, 3000, 5000).
 */
public class Profile_Manage_Activity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;

    //프로필관리뷰
    private TextView tv_email;
    private EditText et_phonenum;
    private TextView et_name;
    private EditText et_password;
    private EditText et_password_re;
    private EditText et_certi;
    private LinearLayout ll_bank;
    private TextView tv_bank;
    private TextView tv_birth;
    private TextView tv_postnum;
    private TextView tv_address;
    private GridView gridview;
    private TagFlowLayout flowlayout_1, flowlayout_2, flowlayout_3;
    private LinearLayout ll_certi;
    private LinearLayout ll_info;
    private TextView tv_certi;
    private TextView tv_certi_change;
    private TextView tv_certi_ok;
    private TextView tv_find_address;
    private EditText et_address;
    private TextView tv_ok;
    private RelativeLayout ll_back;
    private EditText et_deposit_holder;
    private EditText et_account;
    private TextView tv_woman;
    private TextView tv_man;
    private String postno;
    private String address;
    /**
     * Starting ids for the three area groups; onCreate gives each area entry the next number in
     * its group, so the first entry of area1 is "100", the second "101", and area2 and area3 start
     * at "200" and "300" in the same way.
     */
    private int area_num_1 = 100;
    private int area_num_2 = 200;
    private int area_num_3 = 300;
    private TextView tv_countdown;

    //흥미분야 활동지역
    private ArrayList<String> interest_type;
    private ArrayList<String> active_area;

    private ArrayList<Area_Model_1> area1;
    private ArrayList<Area_Model_2> area2;
    private ArrayList<Area_Model_3> area3;

    private ArrayList<Profile_Manag_Interest_Model> profile_manag_interest_models;
    private Area_Adapter_1 area_adapter_1;
    private Area_Adapter_2 area_adapter_2;
    private Area_Adapter_3 area_adapter_3;

    private Profile_Manage_Adapter profile_manage_adapter;

    /**
     * One shared alert Intent that many handlers reuse; each call to putExtra("content", ...)
     * replaces the previous text before the alert is started.
     */
    private Intent i;

    /**
     * Three minutes (180 * 1000 ms) is the time allowed to enter an SMS code; the timer ticks once
     * per second to redraw the remaining time.
     */
    final int MILLISINFUTURE = 180 * 1000;    // 1000 = 1초
    final int COUNT_DOWN_INTERVAL = 1000;        // 줄어드는 시간 간격
    CountDownTimer countDownTimer;

    //포스트값
    private String bookdate = "";
    /**
     * Two-digit bank code sent as bank_type; it is filled either from the loaded profile or from
     * the position picked in the bank list (position 0 gives "01").
     */
    private String bank_type = "";
    private String year="";
    private String month="";
    private String day="";

    /**
     * Token from Get_Token that Post_Code and Post_Code_Check both put in their request body, so
     * the code check only works after a code was sent with the same token.
     */
    private String sms_token;

    /**
     * URL opened in WebView_Activity for identity verification; it comes from the loaded profile's
     * "authorized" object or from a Get_Checkplus reply.
     */
    private String authorized_request_url = "";
    /**
     * True while the SMS countdown is running; set on each tick and cleared when the timer ends or
     * the code is accepted.
     */
    private boolean timer_thread = false;

    /**
     * Running counts of selected interests (max 2) and selected areas (max 5 across all three area
     * groups); they start at zero and Get_Profile_Manage adds one for each saved entry it marks.
     */
    private int interest_click = 0;
    private int area_click = 0;

    private ArrayList<String> select_interest;
    private ArrayList<String> select_area;

    /**
     * Query fragments built on tv_ok, each beginning with "&", later passed into Post_Profile and
     * appended to its body as is.
     */
    String select_interest_string="";
    String select_area_string="";

    private ArrayList<String> bank_list;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used to ignore repeat
     * taps within one second.
     */
    private long lastClickTime=0;
    /**
     * Phone number the SMS code was requested for; tv_certi_ok only checks the code when the field
     * still holds this exact number.
     */
    private String phone_number="";
    private String origin_phone_number="";
    private boolean certi_ok=true;

    /**
     * Data lists and adapters must exist before init, because init hands the adapters to the
     * views; the profile request runs last, since its onPostExecute writes into those views and
     * lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_manage);


        sharedPreferences = new SharedPreferences(this);

        i = new Intent(this, Common_Alert.class);

        area1 = new ArrayList<>();
        area2 = new ArrayList<>();
        area3 = new ArrayList<>();
        interest_type = new ArrayList<>();
        active_area = new ArrayList<>();

        profile_manag_interest_models = new ArrayList<>();

        select_area = new ArrayList<>();
        select_interest = new ArrayList<>();

        bank_list = new ArrayList<>();

        //공통리소스
        String[] bank_all = getResources().getStringArray(R.array.bank);
        String[] area1_res = getResources().getStringArray(R.array.area1);
        String[] area2_res = getResources().getStringArray(R.array.area2);
        String[] area3_res = getResources().getStringArray(R.array.area3);

        String[] interest_title = getResources().getStringArray(R.array.interest_title);
        String[] interest_content = getResources().getStringArray(R.array.interest_content);
        String[] interest_type_res = getResources().getStringArray(R.array.interest_type);

        // Copies the bank names into a list so it can be passed as an extra to Bank_List_Dialog;
        // the index here is also what a stored bank code is matched against, code minus one.
        for(String str : bank_all) {
            bank_list.add(str);
        }

        // Every area entry starts unselected ("false") and gets its group's next id, e.g. the
        // third string of area3 becomes id "302".
        for(String str : area1_res) {
            Area_Model_1 area_model_1 = new Area_Model_1(str,"false",String.valueOf(area_num_1));
            area1.add(area_model_1);
            area_num_1++;
        }

        for(String str : area2_res) {
            Area_Model_2 area_model_2 = new Area_Model_2(str,"false",String.valueOf(area_num_2));
            area2.add(area_model_2);
            area_num_2++;
        }

        for(String str : area3_res) {
            Area_Model_3 area_model_3 = new Area_Model_3(str,"false",String.valueOf(area_num_3));
            area3.add(area_model_3);
            area_num_3++;
        }

        // The title array drives the loop, so interest_content and interest_type must have at
        // least as many entries; the type string is the value sent to and matched against the
        // server.
        for(int i = 0; i < interest_title.length; i++)
        {
            Profile_Manag_Interest_Model profile_manag_interest_model = new Profile_Manag_Interest_Model(interest_title[i],interest_content[i],"false", interest_type_res[i]);
            profile_manag_interest_models.add(profile_manag_interest_model);
        }

        area_adapter_1 = new Area_Adapter_1(area1,this);
        area_adapter_2 = new Area_Adapter_2(area2,this);
        area_adapter_3 = new Area_Adapter_3(area3,this);
        profile_manage_adapter = new Profile_Manage_Adapter(profile_manag_interest_models,this);

        // Loading the profile runs after init so that its results can be shown straight away and
        // the counters are seeded from the server data.
        init();
        //프로필데이터 get 가져와야함
        new Get_Profile_Manage().execute();
    }

    /**
     * Finds every view, attaches the adapters and registers listeners; the selection handlers here
     * change the model lists in place and then refresh the adapter so the view redraws from them.
     */
    private void init() {
        flowlayout_1 = (TagFlowLayout) findViewById(R.id.flowlayout_1);
        flowlayout_2 = (TagFlowLayout) findViewById(R.id.flowlayout_2);
        flowlayout_3 = (TagFlowLayout) findViewById(R.id.flowlayout_3);
        tv_email = (TextView) findViewById(R.id.tv_email);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_name = (TextView) findViewById(R.id.et_name);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_re = (EditText) findViewById(R.id.et_password_re);
        tv_certi_ok = (TextView) findViewById(R.id.tv_certi_ok);
        tv_certi = (TextView) findViewById(R.id.tv_certi);
        et_certi = (EditText) findViewById(R.id.et_certi);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_postnum = (TextView) findViewById(R.id.tv_postnum);
        tv_find_address = (TextView) findViewById(R.id.tv_find_address);
        et_address = (EditText) findViewById(R.id.et_address);
        gridview = (GridView) findViewById(R.id.gridview);
        ll_certi = (LinearLayout) findViewById(R.id.ll_certi);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        et_deposit_holder = (EditText) findViewById(R.id.et_deposit_holder);
        et_account = (EditText) findViewById(R.id.et_account);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_certi_change = (TextView) findViewById(R.id.tv_certi_change);

        // The flow layouts and the grid render straight from area1, area2, area3 and
        // profile_manag_interest_models, so changes to those list items appear once the adapter is
        // told to refresh.
        flowlayout_1.setAdapter(area_adapter_1);
        flowlayout_2.setAdapter(area_adapter_2);
        flowlayout_3.setAdapter(area_adapter_3);
        gridview.setAdapter(profile_manage_adapter);

        tv_certi.setOnClickListener(Profile_Manage_Activity.this);
        tv_certi_change.setOnClickListener(Profile_Manage_Activity.this);
        tv_find_address.setOnClickListener(Profile_Manage_Activity.this);
        tv_ok.setOnClickListener(Profile_Manage_Activity.this);
        ll_back.setOnClickListener(Profile_Manage_Activity.this);
        ll_bank.setOnClickListener(Profile_Manage_Activity.this);

        // Toggles an area in the first group; the select flag is stored as the strings "true" and
        // "false", not booleans.
        flowlayout_1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Deselecting is always allowed and gives one slot back to the shared area count.
                if(area1.get(position).getSelect().equals("true"))
                {
                    area1.get(position).setSelect("false");
                    area_click--;
                }
                else
                {
                    // area_click is shared by all three groups, so the fifth selection anywhere
                    // blocks a sixth in any group; with five already chosen, the tap only shows an
                    // alert and nothing changes.
                    if(area_click < 5){
                        area1.get(position).setSelect("true");
                        area_click = area_click + 1;
                    }
                    else{
                        i.putExtra("content", "활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }
                // The flow layout adapter is refreshed through notifyDataChanged so the tag shows
                // its new state; returning false leaves the library's own handling of the click in
                // place.
                area_adapter_1.notifyDataChanged();
                return false;
            }
        });

        // Same toggle and five-area limit as the first group, applied to area2 and counted on the
        // same area_click.
        flowlayout_2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if(area2.get(position).getSelect().equals("true"))
                {
                    area2.get(position).setSelect("false");
                    area_click--;
                }
                else
                {
                    if(area_click  < 5){
                        area2.get(position).setSelect("true");
                        area_click = area_click + 1;
                    }
                    else{
                        i.putExtra("content", "활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }

                area_adapter_2.notifyDataChanged();

                return false;
            }
        });

        // Same toggle and five-area limit for area3, counted on the same area_click shared with
        // the other two groups.
        flowlayout_3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                if(area3.get(position).getSelect().equals("true"))
                {
                    area3.get(position).setSelect("false");
                    area_click--;
                }
                else
                {
                    if(area_click < 5){
                        area3.get(position).setSelect("true");
                        area_click = area_click + 1;
                    }
                    else{
                        i.putExtra("content", "활동 가능 지역은 최대 5개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }

                area_adapter_3.notifyDataChanged();

                return false;
            }
        });


        // Toggles an interest using the model's click flag ("true" or "false"); at most two may be
        // selected, and a third tap while two are on only shows an alert.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(profile_manag_interest_models.get(position).getClick().equals("true"))
                {
                    profile_manag_interest_models.get(position).setClick("false");
                    interest_click--;
                }
                else
                {
                    // With interest_click at 2, e.g. after loading two saved interests, any tap on
                    // an unselected item is refused until one of them is turned off.
                    if(interest_click < 2){
                        profile_manag_interest_models.get(position).setClick("true");
                        interest_click = interest_click + 1;
                    }
                    else{
                        i.putExtra("content", "관심분야는 2개까지 선택가능합니다.");
                        startActivity(i);
                    }
                }

                // The grid uses a standard adapter, so notifyDataSetChanged redraws every cell
                // from the updated flags.
                profile_manage_adapter.notifyDataSetChanged();
                Log.e("TEST","관심분야 갯수 : " + interest_click);

            }
        });

    }

    /**
     * Handles the clicks of the views registered in init; several cases share lastClickTime, so a
     * tap on one view also blocks a tap on another within the next second.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId())
        {
            case R.id.ll_bank:
                // Debounce: a second tap less than 1000 ms after the last accepted one is ignored,
                // so two taps cannot open two dialogs.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(this, Bank_List_Dialog.class);
                intent.putExtra("type","bank");
                intent.putExtra("list",bank_list);
                // Bank_List_Dialog returns the chosen name and position under request code 2000,
                // handled in onActivityResult.
                startActivityForResult(intent,2000);
                break;

            case R.id.ll_date:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Opens a date picker preset to the given year, month and day values with a
                // transparent window background; the chosen date arrives in listener.
                DatePickerDialog dialog = new DatePickerDialog(this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, listener,
                        1989, 12, 1);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;

            case R.id.ll_back:
                finish();
                break;

            // Opens the identity verification page with the URL held from the profile load or from
            // the last Get_Checkplus reply.
            case R.id.tv_certi:
                intent = new Intent(Profile_Manage_Activity.this, WebView_Activity.class);
                intent.putExtra("url", authorized_request_url);
                startActivity(intent);
                break;

            // Asks the server for a fresh verification URL; Get_Checkplus opens it on success.
            case R.id.tv_certi_change:
                new Get_Checkplus().execute();
                break;

            case R.id.tv_certi_ok:
                // The code is checked only for the number it was sent to; the button is disabled
                // until Post_Code_Check finishes, so the check is not sent twice.
                if(phone_number.equals(et_phonenum.getText().toString())) {
                    tv_certi_ok.setEnabled(false);
                    new Post_Code_Check().execute();
                }else{
                    i.putExtra("content", "인증번호 받기 전과 번호가 바뀌었습니다.");
                    startActivity(i);
                }

                break;

            // Address search returns postno and address under request code 5000.
            case R.id.tv_find_address: //주소찾기
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(Profile_Manage_Activity.this, Find_Address_Custom_Activity.class);
                startActivityForResult(intent,5000);
                break;

            // Builds the area and interest selections, validates the passwords, then asks for
            // confirmation; the save request itself runs later from onActivityResult.
            case R.id.tv_ok:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The lists and strings are rebuilt from scratch on each confirm, so earlier
                // selections that were turned off are not sent.
                select_area = new ArrayList<>();
                select_interest = new ArrayList<>();
                select_area_string = "";
                select_interest_string = "";

                // Collects selected areas from all three groups in group order; e.g. selecting
                // "101" and "203" gives "&active_area=101&active_area=203".
                for(int a = 0; a < area1.size(); a++)
                {
                    if(area1.get(a).getSelect().equals("true"))
                    {
                        select_area.add(area1.get(a).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area1.get(a).getArea_num();
                    }
                }

                for(int a = 0; a < area2.size(); a++)
                {
                    if(area2.get(a).getSelect().equals("true"))
                    {
                        select_area.add(area2.get(a).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area2.get(a).getArea_num();
                    }
                }

                for(int a = 0; a < area3.size(); a++)
                {
                    if(area3.get(a).getSelect().equals("true"))
                    {
                        select_area.add(area3.get(a).getArea_num());
                        select_area_string = select_area_string + "&active_area=" + area3.get(a).getArea_num();
                    }
                }

                // The loop variable i hides the shared alert Intent field only inside this loop;
                // each selected interest adds one "&interest_type=" pair.
                for(int i = 0; i < profile_manag_interest_models.size(); i++)
                {
                    if(profile_manag_interest_models.get(i).getClick().equals("true"))
                    {
                        select_interest.add("'" + profile_manag_interest_models.get(i).getType() + "'");
                        select_interest_string = select_interest_string + "&interest_type=" + profile_manag_interest_models.get(i).getType();
                    }
                }

                // Both password fields must match exactly; two empty fields also match.
                if(!(et_password.getText().toString().equals(et_password_re.getText().toString()))){
                    i.putExtra("content", "입력하신 비밀번호가 일치하지 않습니다.");
                    startActivity(i);
                    return;
                }

                // An empty password skips the pattern; a non-empty one needs a letter, a digit and
                // one of the allowed special characters, with 8 to 20 characters in total.
                if(!(et_password.getText().toString().equals(""))&&!et_password.getText().toString().matches("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[$@$!%*#?&])[A-Za-z[0-9]$@$!%*#?&]{8,20}$")){
                    i.putExtra("content","비밀번호는 영문+숫자+특문 8~20자로 입력해주세요.\n특수문자는 @$!%*#?&만 사용 가능합니다.");
                    startActivity(i);
                    return;
                }

                // The confirm dialog answers under request code 1000; Post_Profile runs only if it
                // returns data.
                intent = new Intent(Profile_Manage_Activity.this, Common_Dialog.class);
                intent.putExtra("title", "프로필 수정");
                intent.putExtra("content", "변경하시겠습니까?");
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Dispatches results by the request codes used in onClick and Post_Profile; data may be null
     * when a screen closes without a result, and each branch then leaves the current values as
     * they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: //프로필수정팝업
                // Sends the fragments built when tv_ok was tapped; any data from the dialog counts
                // as a yes.
                if (data !=null) {
                    new Post_Profile(select_area_string,select_interest_string).execute();
                }
                break;

            case 2000: //은행리스트
                if(data !=null)
                {
                    tv_bank.setText(data.getStringExtra("content"));

                    // Maps list position to a two-digit code equal to position plus one, e.g.
                    // position 9 gives "10"; positions outside 0 to 15 keep the previous
                    // bank_type.
                    int position = data.getIntExtra("position",0);

                    if(position == 0)
                    {
                        bank_type="01";
                    }
                    else if(position == 1)
                    {
                        bank_type="02";
                    }
                    else if(position == 2)
                    {
                        bank_type="03";
                    }
                    else if(position == 3)
                    {
                        bank_type="04";
                    }
                    else if(position == 4)
                    {
                        bank_type="05";
                    }
                    else if(position == 5)
                    {
                        bank_type="06";
                    }
                    else if(position == 6)
                    {
                        bank_type="07";
                    }
                    else if(position == 7)
                    {
                        bank_type="08";
                    }
                    else if(position == 8)
                    {
                        bank_type="09";
                    }
                    else if(position == 9)
                    {
                        bank_type="10";
                    }
                    else if(position == 10)
                    {
                        bank_type="11";
                    }
                    else if(position == 11)
                    {
                        bank_type="12";
                    }
                    else if(position == 12)
                    {
                        bank_type="13";
                    }
                    else if(position == 13)
                    {
                        bank_type="14";
                    }
                    else if(position == 14)
                    {
                        bank_type="15";
                    }
                    else if(position == 15)
                    {
                        bank_type="16";
                    }
                }

                break;

            // Code 3000 belongs to the alert shown after a save attempt, so the screen closes once
            // it is dismissed, whatever the outcome.
            case 3000:
                finish();
                break;

            // Stores the chosen zip code and address in the shared fields that Post_Profile sends,
            // and shows them.
            case 5000: //주소검색
                if(data != null)
                {
                    postno = data.getStringExtra("postno");
                    address = data.getStringExtra("address");
                    Log.e("TEST","address: " + address + "postno: " + postno);
                    tv_address.setText(address);
                    tv_postnum.setText(postno);
                }
                break;
        }
    }

    /**
     * Starts a new three-minute countdown that writes the remaining time into tv_countdown and
     * shows an alert when it runs out; the timer is kept in countDownTimer so Post_Code_Check can
     * cancel it.
     */
    public void countDownTimer() {

        countDownTimer = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {

                // 남은시간을 초 단위로 저장한다 1000 = 1초
                long emailAuthCount = millisUntilFinished / 1000;
                // Splits whole seconds into minutes and seconds; e.g. 125000 ms left gives 125 s,
                // 2 minutes and 5 seconds, shown as "2 : 05", while 70 s shows as "1 : 10" without
                // the extra zero.
                if ((emailAuthCount - ((emailAuthCount / 60) * 60)) >= 10) { // 초가 10 이상이면 그냥 출력
                    tv_countdown.setText("남은시간: " + (emailAuthCount / 60) + " : "
                            + (emailAuthCount - ((emailAuthCount / 60) * 60)));
                } else { // 초가 10보다 작으면 숫자 앞에 0을 붙인다
                    tv_countdown.setText("남은시간: " + (emailAuthCount / 60) + " : 0"
                            + (emailAuthCount - ((emailAuthCount / 60) * 60)));
                }

                // Marks the countdown as running on each tick.
                timer_thread= true;

            }

            // When time runs out the flag is cleared and the user is told to request a new code.
            public void onFinish() {

                timer_thread= false;

                i.putExtra("content", "인증번호 입력시간이 초과되었습니다.\n인증번호를 새로 받아주세요.");
                startActivity(i);

            }
        };
        countDownTimer.start();

    }

    /**
     * Builds bookdate as yyyyMMdd text from the picker; the picker's month is zero-based, hence
     * the +1.
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            // Single-digit values get a leading "0"; e.g. year 1990, monthOfYear 2, day 5 gives
            // "1990" + "03" + "05" = "19900305".
            if(monthOfYear < 10){
                if(dayOfMonth < 10) {
                    bookdate = String.valueOf(year) + String.valueOf("0" + (monthOfYear+1)) + String.valueOf("0" + dayOfMonth);
                }else{
                    bookdate = String.valueOf(year) + String.valueOf("0" + (monthOfYear+1)) + String.valueOf(dayOfMonth);
                }
            }else {
                if(dayOfMonth < 10){
                    bookdate = String.valueOf(year) + String.valueOf(monthOfYear+1) + String.valueOf("0" + dayOfMonth);
                }else{
                    bookdate = String.valueOf(year) + String.valueOf(monthOfYear+1) + String.valueOf(dayOfMonth);
                }
            }

            // Reformats bookdate for display, so "19900305" is shown as "1990. 03. 05".
            tv_birth.setText(bookdate.substring(0,4)+". "+bookdate.substring(4,6)+". "+bookdate.substring(6,8));
        }
    };

    //ASYNCTASK 프로필변경
    private class Post_Profile extends AsyncTask<String, Void, Integer> {
        /**
         * Response status and the reply's is_success and msg fields; RESPONCE_CODE stays 0 if the
         * request fails before a status is read.
         */
        int RESPONCE_CODE;
        String is_success;
        String msg;

        String select_area_string;
        String select_interest_string;

        /**
         * The area and interest fragments are passed in when the task is created, so later taps on
         * tv_ok do not change a request already under way.
         */
        public Post_Profile(String select_area_string, String select_interest_string) {
            this.select_area_string = select_area_string;
            this.select_interest_string = select_interest_string;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {

                // The edit endpoint is the profile URL with "edit/" appended.
                String my_url = CValue.MYPAGE_PROFILE + "edit/";

                // Form-encoded body; user-typed values go through URLEncoder, while postno and
                // bank_type are sent as they are, and the prepared fragments already start with
                // "&".
                String body =   "password=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8") +
                                "&password_confirm=" + URLEncoder.encode(et_password_re.getText().toString(), "UTF-8") +
                                "&zip_code=" + postno +
                                "&address=" + URLEncoder.encode(address, "UTF-8") +
                                "&address_detail=" + URLEncoder.encode(et_address.getText().toString(), "UTF-8") +
                                select_area_string +
                                select_interest_string +
                                "&bank_type=" + bank_type +
                                "&holder_name=" + URLEncoder.encode(et_deposit_holder.getText().toString(), "UTF-8") +
                                "&account_num=" + URLEncoder.encode(et_account.getText().toString(), "UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "프로필수정 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                // The saved login token goes in the Authorization header; HttpHeader.getConnection
                // is then applied to the same connection.
                con.setRequestProperty("Authorization", sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);

                con.setDoOutput(true);

                // Setting doOutput before opening the output stream makes the request carry the
                // form body.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                // On a non-200 status the error stream holds the reply; if there is none, the
                // normal input stream is read instead.
                if(RESPONCE_CODE == 200) {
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

                Log.i("DH", "프로필수정 결과 : " + response.toString());

                try {
                    // optString gives "" for a missing key, so is_success and msg are non-null
                    // whenever the reply parsed as JSON.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
                    msg = jsonObject.optString("msg");
                    // The returned value is not used; onPostExecute decides from the RESPONCE_CODE
                    // field instead.
                    return null;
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
            // Reached when JSON parsing or the connection failed; RESPONCE_CODE is then 0 or the
            // status that was read.
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);

            // If the request failed before a reply was read (no network, a reply without a body),
            // msg was never set and the else branch asks to try again.
            if(RESPONCE_CODE == 200)
            {
                i.putExtra("content", "변경되었습니다.");
                // Both outcomes start the alert under request code 3000, so dismissing it closes
                // the screen in either case.
                startActivityForResult(i,3000);
            }
            else
            {
                Intent i = new Intent(Profile_Manage_Activity.this,Common_Alert.class);
                i.putExtra("content", msg == null ? "다시 시도해주세요." : msg);

                startActivityForResult(i,3000);
            }

        }
    }

    //ASYNCTASK 토큰
    private class Get_Token extends AsyncTask<String, Void, Integer> {
        /**
         * Requests an SMS token with a GET and then starts Post_Code, so a code is always sent
         * with the token just fetched.
         */
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                String my_url = CValue.TOKEN;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                Log.e("TEST","faq url : " + my_url);

                con.setRequestMethod("GET");

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);

                // The input stream is opened before the status is read; on an error status
                // getInputStream throws, the IOException is caught, and sms_token keeps its
                // previous value.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST","토큰 발급 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Stores the token in the activity field that the SMS send and check requests
                    // both read.
                    sms_token = jsonObject.optString("sms_token");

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

            // Post_Code starts after this task has finished, whether or not a token was received.
            new Post_Code().execute();

        }
    }

    //ASYNCTASK 핸드폰 인증번호 확인
    private class Post_Code_Check extends AsyncTask<String, Void, Integer> {
        /**
         * Sends the typed SMS code with the current token and reports whether the server accepted
         * it.
         */
        int RESPONCE_CODE;
        private String type;
        private String is_success;
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String my_url = CValue.CODE_CHECK;

                // The body is built without URL encoding; it expects sms_token to have been set by
                // Get_Token.
                String body = "sms_token=" + sms_token +
                               "&sms_code=" + et_certi.getText().toString();

                URL url = new URL(my_url);
                Log.i("DH", "인증코드 체크 url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST","RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                if(RESPONCE_CODE == 200) {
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

                Log.i("DH", " 인증코드 체크 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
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

            // Re-enables the button that onClick disabled before starting this task, whatever the
            // outcome.
            tv_certi_ok.setEnabled(true);

            // Compares with "true".equals so a null is_success, after a failed request, falls
            // through to the error alert.
            if("true".equals(is_success)) {
                certi_ok = true;
                tv_certi_ok.setText("인증완료");
                tv_certi.setText("수정하기");
                et_phonenum.setEnabled(false);
                tv_certi_ok.setClickable(false);

                et_phonenum.setBackgroundColor(getResources().getColor(R.color.pale_grey_three));
                timer_thread= false;
                // Cancelling requires that Post_Code's countDownTimer() call has created the
                // timer; after this the phone field is locked and no timeout alert appears.
                countDownTimer.cancel();

            }
            else
            {
                i.putExtra("content", "잘못된 인증번호를 입력하셨습니다.\n인증번호를 확인해주세요.");
                startActivity(i);
            }

        }
    }

    //ASYNCTASK 핸드폰 인증번호 전송
    private class Post_Code extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        private String type;
        private String is_success;
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends an SMS code to the number in et_phonenum, splitting it into a three-character
         * prefix and the rest.
         */
        @Override
        protected Integer doInBackground(String... params) {

            try {
                String my_url = CValue.CODE;

                // The number must have at least three characters; e.g. "01012345678" gives
                // phone_header "010" and phone_body "12345678".
                String body = "sms_token=" + sms_token +
                        "&phone_header=" + et_phonenum.getText().toString().substring(0,3) +
                        "&phone_body=" + et_phonenum.getText().toString().substring(3,et_phonenum.length());

                URL url = new URL(my_url);
                Log.i("DH", "qna url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST","RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                if(RESPONCE_CODE == 200) {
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

                Log.i("DH", " 인증코드 발송 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    is_success = jsonObject.optString("is_success");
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

            // The countdown starts and the server's msg is shown whatever the outcome; msg is null
            // if the request failed before a reply was parsed.
            countDownTimer();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        }
    }

    //ASYNCTASK 본인인증토큰 보내기
    private class Get_Checkplus extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        private String type;
        private String is_success;
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Asks for a fresh identity verification URL; the fixed body names the page the flow
         * belongs to.
         */
        @Override
        protected Integer doInBackground(String... params) {

            try {
                String my_url = CValue.CHECKPLUS;

                String body = "end_point=mypage";

                URL url = new URL(my_url);
                Log.i("DH", "본인인증토큰 url : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);
                // Authorization is set after HttpHeader.getConnection, so this token header is the
                // one the request carries.
                con.setRequestProperty("Authorization",sharedPreferences.getToken());

                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                RESPONCE_CODE = con.getResponseCode();
                Log.e("TEST","RESPONCE_CODE : " + RESPONCE_CODE);

                BufferedReader in;

                if(RESPONCE_CODE == 200) {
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

                Log.i("DH", " 본인인증토큰 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // A 200 reply yields request_url for the web view; any other status gives the
                    // message from "detail" when present, otherwise from "msg".
                    if(RESPONCE_CODE == 200) {
                        authorized_request_url = jsonObject.optString("request_url");
                    }else {
                        if (jsonObject.has("detail")) {
                            msg = jsonObject.optString("detail");
                        } else {
                            msg = jsonObject.optString("msg");
                        }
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

            // Opens the verification page on 200; on any other status, including 0 after a
            // connection failure, the alert shows msg or a default retry text.
            if(RESPONCE_CODE == 200) {
                Intent intent = new Intent(Profile_Manage_Activity.this, WebView_Activity.class);
                intent.putExtra("url", authorized_request_url);
                startActivity(intent);
            }else{
                i.putExtra("content", msg == null ? "다시 시도해주세요." : msg);
                startActivity(i);
            }

        }
    }

    //ASYNCTASK 프로필관리정보 가져오기
    private class Get_Profile_Manage extends AsyncTask<String, Void, Integer> {
        /**
         * Holds the profile values read in the background until onPostExecute copies them into the
         * views.
         */
        int RESPONCE_CODE;
        private String gender="";
        private String id;
        private String username;
        private String email;
        private String phone_body;
        private String phone_header;
        private String birth_y;
        private String birth_m;
        private String birth_d;
        private String address_detail;
        private String account_num;
        private String holder_name;
        private String is_authorized;
        private String campaign_samples;
        private String user_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loads the profile with the login token; postno, address, bank_type and
         * authorized_request_url are written to activity fields, so a later save resends them
         * unless the user changes them.
         */
        @Override
        protected Integer doInBackground(String... params) {

            try {
                String my_url = CValue.MYPAGE_PROFILE;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                Log.e("TEST","프로필관리 url : " + my_url);

                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization",sharedPreferences.getToken());

                HttpHeader httpHeader = new HttpHeader();

                httpHeader.getConnection(con,Profile_Manage_Activity.this);

                // As in Get_Token, an error status makes getInputStream throw and leaves every
                // field null, which onPostExecute treats as a failed load.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                RESPONCE_CODE = con.getResponseCode();

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST","프로필관리 결과 : " + response.toString());

                try {
                    JSONObject jsonObj = new JSONObject(String.valueOf(response));

                    id = jsonObj.optString("id");
                    username = jsonObj.optString("username");
                    phone_header = jsonObj.optString("phone_header");
                    email = jsonObj.optString("email");
                    birth_y = jsonObj.optString("birth_y");
                    birth_m = jsonObj.optString("birth_m");
                    birth_d = jsonObj.optString("birth_d");
                    phone_body = jsonObj.optString("phone_body");
                    postno = jsonObj.optString("zip_code");
                    address = jsonObj.optString("address");
                    address_detail = jsonObj.optString("address_detail");
                    // optString turns a JSON null into the text "null", which is why onPostExecute
                    // checks bank_type for both "null" and "".
                    bank_type = jsonObj.optString("bank_type");
                    holder_name = jsonObj.optString("holder_name");
                    account_num = jsonObj.optString("account_num");
                    gender = jsonObj.optString("gender");
                    is_authorized = jsonObj.optString("is_authorized");

                    // The verification URL is taken only when the reply has an "authorized"
                    // object; otherwise it stays as it was.
                    if(jsonObj.has("authorized")) {
                        JSONObject authorized = jsonObj.getJSONObject("authorized");
                        authorized_request_url = authorized.optString("request_url");
                    }
                    JSONArray interest_type_array = jsonObj.getJSONArray("interest_type");
                    JSONArray active_area_array = jsonObj.getJSONArray("active_area");

                    // Duplicates in the reply are skipped, so a repeated entry cannot count twice
                    // toward the two-interest or five-area limits.
                    for(int i = 0; i < interest_type_array.length(); i++)
                    {
                        if(!interest_type.contains(interest_type_array.getString(i)))
                        {
                            interest_type.add(interest_type_array.getString(i));
                        }
                    }

                    for(int y = 0; y < active_area_array.length(); y++)
                    {
                        if(!active_area.contains(active_area_array.getString(y)))
                        {
                            active_area.add(active_area_array.getString(y));
                        }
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
            // A failed request (no network, an error status) leaves the fields null: nothing to
            // show or to save, so the screen closes and asks to try again.
            if (is_authorized == null) {
                i.putExtra("content", "다시 시도해주세요.");
                startActivity(i);
                finish();
                return;
            }

            Log.e("TEST", "interest_type: " + interest_type.toString() + "active_area: " + active_area.toString());

            // Exactly "false" shows the verification section and hides the info section; any other
            // value does the reverse.
            if (is_authorized.equals("false")) {
                ll_certi.setVisibility(View.VISIBLE);
                ll_info.setVisibility(View.GONE);
            } else {
                ll_certi.setVisibility(View.GONE);
                ll_info.setVisibility(View.VISIBLE);
            }

            // "F" highlights the woman option; any other value, including "", highlights the man
            // option.
            if(gender.equals("F")){
                tv_woman.setBackgroundColor(getResources().getColor(R.color.main));
                tv_woman.setTextColor(getResources().getColor(R.color.white));

                tv_man.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_man.setTextColor(getResources().getColor(R.color.cool_gray));

            }else{
                tv_man.setBackgroundColor(getResources().getColor(R.color.main));
                tv_man.setTextColor(getResources().getColor(R.color.white));

                tv_woman.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_woman.setTextColor(getResources().getColor(R.color.cool_gray));
            }

            // Marks each saved area id in whichever group holds it and adds to area_click, so the
            // selection limits start from the saved count; ids are unique across groups because
            // each group starts at its own hundred.
            for(int a =0; a < active_area.size(); a++){
                for(int b=0; b<area1.size(); b++){
                    if(active_area.get(a).equals(area1.get(b).getArea_num())){
                        area1.get(b).setSelect("true");
                        area_click = area_click + 1;
                    }
                }
                for(int c=0; c<area2.size(); c++){
                    if(active_area.get(a).equals(area2.get(c).getArea_num())){
                        area2.get(c).setSelect("true");
                        area_click = area_click + 1;
                    }
                }
                for(int d=0; d<area3.size(); d++){
                    if(active_area.get(a).equals(area3.get(d).getArea_num())){
                        area3.get(d).setSelect("true");
                        area_click = area_click + 1;
                    }
                }
            }

            // Marks the interests whose type matches a saved one and seeds interest_click the same
            // way.
            for(int b = 0; b < interest_type.size(); b++){
                for(int a = 0; a < profile_manag_interest_models.size(); a++){
                    if(interest_type.get(b).equals(profile_manag_interest_models.get(a).getType())){
                        profile_manag_interest_models.get(a).setClick("true");
                        interest_click = interest_click + 1;
                        Log.e("TEST","관심분야" + interest_click);
                    }
                }
            }

            // All adapters are refreshed after the flags are set, so the saved selections appear
            // in one redraw.
            area_adapter_1.notifyDataChanged();
            area_adapter_2.notifyDataChanged();
            area_adapter_3.notifyDataChanged();
            profile_manage_adapter.notifyDataSetChanged();

            tv_email.setText(email);
            et_name.setText(username); //회원명
            tv_birth.setText(birth_y + ". " + birth_m + ". " + birth_d);
            et_phonenum.setText(phone_header + phone_body);
            tv_postnum.setText(postno);
            tv_address.setText(address);
            et_address.setText(address_detail);

            // Skips the bank name when no bank is stored; otherwise the stored code must be a
            // number, since parseInt would throw on other text.
            if(!(bank_type.equals("null")) && !(bank_type.equals(""))){
                for(int i = 0; i < bank_list.size(); i++){
                    // A code matches list index code minus one, e.g. "03" gives 3 and shows
                    // bank_list entry 2, the reverse of the position-to-code mapping in
                    // onActivityResult.
                    if(Integer.parseInt(bank_type) ==  i + 1){
                        tv_bank.setText(bank_list.get(i));
                    }
                }
            }

            et_deposit_holder.setText(holder_name);
            et_account.setText(account_num);

        }
    }

}
