/*
 * Lets the user book a visit: it shows a month calendar whose bookable days come from a
 * reservation-info request, loads morning and afternoon time slots for a tapped day, checks the
 * party size and name, and after a confirm dialog posts the booking. Three AsyncTasks do the
 * network work: Get_Reservation_Info fills reservation_date_models and the month bounds,
 * Get_Reservation_Time fills the AM and PM slot lists, and Post_Reservation sends the form. Each
 * task gathers rows on a worker thread and swaps them into the lists the adapters hold only in
 * onPostExecute, after which getCalendar or notifyDataSetChanged redraws. The steps must follow
 * the order day tap, slot tap, OK, confirm: the day tap sets select_year, select_month and
 * select_day and clears time_key_value, the slot tap sets time_key_value again, and OK stops while
 * either is empty.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.herren.dalberen.Adapter.CalendarAdapter;
import com.dalberen.herren.dalberen.Adapter.Reservation_AM_Adapter;
import com.dalberen.herren.dalberen.Adapter.Reservation_PM_Adapter;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;
import com.dalberen.herren.dalberen.Model.DayInfo;
import com.dalberen.herren.dalberen.Model.Reservation_Date_Model;
import com.dalberen.herren.dalberen.Model.Reservation_Time_AM_Model;
import com.dalberen.herren.dalberen.Model.Reservation_Time_PM_Model;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;
import com.dalberen.herren.dalberen.Util.CValue;
import com.dalberen.herren.dalberen.Util.ExpandableHeightGridView;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the single click listener for the arrows, the two collapsible section headers, the OK
 * button and the back area; onClick tells them apart by view id.
 */
public class Reservation_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the confirm dialog; onActivityResult starts the booking post only for this
     * code.
     */
    private static final int REQ_ADD_EVENT = 1000;

    private SharedPreferences sharedPreferences;

    /**
     * Month bounds as the strings "true" or "false" from the info response; before the first
     * response both are empty, so neither arrow moves the month, because onClick only moves on
     * "false".
     */
    String is_first_month="";
    String is_last_month="";

    /**
     * Hidden with INVISIBLE rather than GONE in Get_Reservation_Info.onPostExecute, so the title
     * between them keeps its place at the first and last month.
     */
    ImageView btnPreviousCalendar, btnNextCalendar;
    private TextView tvCalendarTitle;

    private TextView tvSelectedDate;

    private TextView tv_date;

    private GridView gvCalendar;

    LinearLayout ll_date,ll_time,ll_select_date,ll_select_time;

    private TextView tv_visit_count;

    /**
     * Cells of the calendar grid, rebuilt in place by getCalendar and handed by reference to every
     * new CalendarAdapter.
     */
    private ArrayList<DayInfo> arrayListDayInfo;

    Date selectedDate;

    CalendarAdapter mCalendarAdapter;
    /**
     * The month on screen, held as its first day after each info response; arrows shift it, the
     * response resets it to the server's year and month, and setCalendarTitle reads it.
     */
    Calendar mThisMonthCalendar;

    private TextView tv_selected_time;

    private TextView tv_ok;

    ImageView iv_date;

    ImageView iv_time;

    EditText et_count;

    EditText et_name;

    RelativeLayout ll_back;

    ExpandableHeightGridView grid_am;
    Reservation_AM_Adapter reservation_am_adapter;
    /**
     * The AM and PM lists are the ones the two grid adapters were built with, so they are only
     * cleared and refilled, never replaced, or the adapters would keep drawing the old lists.
     */
    ArrayList<Reservation_Time_AM_Model> reservation_time_am_models;

    ExpandableHeightGridView grid_pm;
    Reservation_PM_Adapter reservation_pm_adapter;
    ArrayList<Reservation_Time_PM_Model> reservation_time_pm_models;

    /**
     * Bookable days of the shown month; getCalendar marks matching cells and the CalendarAdapter
     * also receives this list.
     */
    ArrayList<Reservation_Date_Model> reservation_date_models;

    /**
     * Holds the tapped day as yyyyMMdd digits, which CValue.getDateDay reads back to get the
     * weekday label.
     */
    String intent_date;

    /**
     * Zero-padded pattern, so the year is always at chars 0 to 3, the month at 5 and 6 and the day
     * at 8 and 9; the click handler cuts those pieces out with substring.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd(EEE)", Locale.getDefault());

    /**
     * Kept as strings from the info response; the OK handler parses them with Integer.parseInt
     * only when they differ, and shows them as they are in messages.
     */
    String people_max = "";
    String people_min = "";

    /**
     * Query parameters for the info request; empty on the first request, then set from the
     * response or by the arrows, with the month padded to two digits.
     */
    String year="";
    String month="";

    /**
     * Key of the chosen time slot, sent as reservation_time; empty means no slot is chosen, and a
     * new day tap empties it again.
     */
    String time_key_value="";
    /**
     * Overwritten in onCreate by the intent's selection_id extra before any request is built.
     */
    String selection_id = "19705";

    /**
     * Year, month and day of the tapped bookable day as two- or four-digit strings; they feed the
     * slot query and the booking body, and stay empty until a day is tapped.
     */
    String select_year="",select_month="",select_day="";

    /**
     * Keeps the activity's date and the current adapter's highlight in step; getCalendar passes
     * selectedDate to each new adapter, so the highlight survives a rebuilt month.
     */
    public void setSelectedDate(Date d) {
        selectedDate = d;
        if (mCalendarAdapter != null)
            mCalendarAdapter.selectedDate = d;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        sharedPreferences = new SharedPreferences(Reservation_Activity.this);
        selectedDate = new Date();
        arrayListDayInfo = new ArrayList<>();
        reservation_date_models = new ArrayList<>();
        reservation_time_am_models = new ArrayList<>();
        reservation_time_pm_models = new ArrayList<>();

        // Read before the info task starts, because that task puts selection_id into its URL.
        selection_id = getIntent().getStringExtra("selection_id");

        // Safe to start before init binds the views: onPostExecute runs on the main thread, which
        // is busy with onCreate until it returns, so the views and mThisMonthCalendar exist by
        // then.
        new Get_Reservation_Info().execute();

        intent_date = CValue.Now_Date();

        init();

        // Must be set before getCalendar, since setCalendarTitle reads it; this first draw shows
        // the current month with no bookable days until the info response arrives.
        mThisMonthCalendar = Calendar.getInstance();
        getCalendar(mThisMonthCalendar.getTime());

    }

    private void init() {
        btnPreviousCalendar = (ImageView) findViewById(R.id.btn_previous_calendar);
        btnNextCalendar = (ImageView) findViewById(R.id.btn_next_calendar);
        tvCalendarTitle = (TextView) findViewById(R.id.tv_calendar_title);
        tvSelectedDate = (TextView) findViewById(R.id.tv_selected_date);
        gvCalendar = (GridView) findViewById(R.id.gv_calendar);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        tv_visit_count = (TextView) findViewById(R.id.tv_visit_count);
        grid_am = (ExpandableHeightGridView) findViewById(R.id.grid_am);
        grid_pm = (ExpandableHeightGridView) findViewById(R.id.grid_pm);
        tv_selected_time = (TextView) findViewById(R.id.tv_selected_time);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_date = (ImageView) findViewById(R.id.iv_date);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        et_count = (EditText) findViewById(R.id.et_count);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        grid_am.setExpanded(true);
        grid_pm.setExpanded(true);

        // Each adapter gets the very list this activity later clears and refills, which is why the
        // task code never replaces these lists.
        reservation_am_adapter = new Reservation_AM_Adapter(reservation_time_am_models,Reservation_Activity.this);
        reservation_pm_adapter = new Reservation_PM_Adapter(reservation_time_pm_models,Reservation_Activity.this);
        grid_am.setAdapter(reservation_am_adapter);
        grid_pm.setAdapter(reservation_pm_adapter);

        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    //이번 달의 예약 가능한 날짜를 선택한 경우
                    if(((DayInfo) view.getTag()).isIsavailable()&&((DayInfo) view.getTag()).isInMonth()) {
                        // Only a bookable day inside the shown month gets here; a tap on a greyed
                        // leading cell from the previous month does nothing at all.
                        setSelectedDate(((DayInfo) view.getTag()).getDate());

                        // A slot chosen for the earlier day must not be sent with the new one, so
                        // the key is cleared and OK will ask for a time again.
                        time_key_value = "";

                        // Builds yyyyMMdd from the padded sdf output by cutting out year, month
                        // and day and joining them.
                        intent_date = sdf.format(mCalendarAdapter.selectedDate).substring(0,4)+sdf.format(mCalendarAdapter.selectedDate).substring(5,7)+sdf.format(mCalendarAdapter.selectedDate).substring(8,10);
                        try {
                            tvSelectedDate.setText(sdf.format(mCalendarAdapter.selectedDate).substring(0,4) + "."
                                    + sdf.format(mCalendarAdapter.selectedDate).substring(5,7) + "."
                                    + sdf.format(mCalendarAdapter.selectedDate).substring(8,10) + "(" + CValue.getDateDay(intent_date, "yyyyMMdd") + ")");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // These three values drive Get_Reservation_Time below and the booking
                        // post, so they must be set before the task starts.
                        select_year = sdf.format(mCalendarAdapter.selectedDate).substring(0,4);
                        select_month = sdf.format(mCalendarAdapter.selectedDate).substring(5,7);
                        select_day = sdf.format(mCalendarAdapter.selectedDate).substring(8,10);

                        mCalendarAdapter.notifyDataSetChanged();

                        // The slot lists are emptied at once in onPreExecute and refilled when the
                        // day's reply arrives.
                        new Get_Reservation_Time().execute();

                    } else if(((DayInfo) view.getTag()).isInMonth()) {
                        //날짜 선택 불가능 날짜 클릭
                        Toast.makeText(Reservation_Activity.this, "예약할 수 없는 날짜입니다.", Toast.LENGTH_SHORT).show();
                    }

            }
        });

        grid_am.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Availability comes as the string "true"; any other value, including "false",
                // leaves the tap ignored.
                if(reservation_time_am_models.get(position).getAvailable().equals("true")){

                    // Both grids are cleared so that only one slot across morning and afternoon is
                    // marked, matching the single time_key_value.
                    for (int i = 0; i < reservation_time_am_models.size(); i++) {
                        reservation_time_am_models.get(i).setSelected(false);
                    }
                    for (int i = 0; i < reservation_time_pm_models.size(); i++) {
                        reservation_time_pm_models.get(i).setSelected(false);
                    }
                    tv_selected_time.setText("오전 " + reservation_time_am_models.get(position).getTime());

                    time_key_value = reservation_time_am_models.get(position).getKey();

                    reservation_time_am_models.get(position).setSelected(true);
                    // Both adapters are told, since a mark may have moved from the other grid.
                    reservation_am_adapter.notifyDataSetChanged();
                    reservation_pm_adapter.notifyDataSetChanged();
                }
            }
        });

        grid_pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the morning handler: same single-selection rule, with the afternoon
                // label prefix and the PM key.
                if(reservation_time_pm_models.get(position).getAvailable().equals("true")){
                    for (int i = 0; i < reservation_time_am_models.size(); i++) {
                        reservation_time_am_models.get(i).setSelected(false);
                    }
                    for (int i = 0; i < reservation_time_pm_models.size(); i++) {
                        reservation_time_pm_models.get(i).setSelected(false);
                    }

                    tv_selected_time.setText("오후 " + reservation_time_pm_models.get(position).getTime());

                    time_key_value = reservation_time_pm_models.get(position).getKey();

                    reservation_time_pm_models.get(position).setSelected(true);
                    reservation_am_adapter.notifyDataSetChanged();
                    reservation_pm_adapter.notifyDataSetChanged();
                }

            }
        });

        btnNextCalendar.setOnClickListener(this);
        btnPreviousCalendar.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        ll_select_time.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 한달 간의 날짜를 가져온다.
     */
    private void getCalendar(Date pDay) {
        // Cleared in place rather than replaced, because the old adapter still points at this list
        // until the new one is set.
        arrayListDayInfo.clear();

        Calendar cal = Calendar.getInstance();
        cal.setTime(pDay);
        // Moves to the 1st of the month; dayNum is then its weekday, 1 for Sunday up to 7 for
        // Saturday.
        cal.set(Calendar.DATE, 1);
        // 정해준 날짜의 해당 월에 1일이 무슨 요일인지 가져옴
        // SUNDAY : 1 MONDAY : 2 TUESDAY : 3 ... SATURDAY : 7
        int dayNum = cal.get(Calendar.DAY_OF_WEEK);

        Log.d("CalendarTest", "dayOfWeek = " + dayNum);

        // 이번 달의 마지막 날짜를 구한다.
        int thisMonthLastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Title comes from mThisMonthCalendar, not from pDay, so the two must point at the same
        // month when this is called.
        setCalendarTitle();

        // 1일이 있는 주의 일요일로 이동
        cal.add(Calendar.DAY_OF_MONTH, (dayNum -1) * -1);

        //공백 리스트 추가
        for (int j = 0; j < dayNum-1; j++) {
            // Leading cells hold the real dates before the 1st: for a month starting on Wednesday,
            // dayNum 4 moves back 3 days and adds 3 cells, Sunday to Tuesday of the previous
            // month; no cells follow the last day, so the final row may be short.
            DayInfo dayInfo = new DayInfo();
            dayInfo.setDate(cal.getTime());
            dayInfo.setInMonth(false);
           arrayListDayInfo.add(dayInfo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        //이번 달 날짜 리스트
        for (int i =1; i <=thisMonthLastDay; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setDate(cal.getTime());
            dayInfo.setInMonth(true);
            arrayListDayInfo.add(dayInfo);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        //예약 가능한 날짜 표시
        for (int j = 0; j < arrayListDayInfo.size(); j++) {
            // A cell is bookable when its getDay() equals any available_days entry; with an empty
            // list no cell is marked and every tap inside the month shows the not-bookable toast.
            for (int k = 0; k < reservation_date_models.size(); k++) {
                if (arrayListDayInfo.get(j).getDay().equals(reservation_date_models.get(k).getAvailable_days())) {
                    arrayListDayInfo.get(j).setIsavailable(true);
                }
            }
        }

        // A fresh adapter per month, carrying the current selectedDate so the earlier highlight
        // stays.
        mCalendarAdapter = new CalendarAdapter(arrayListDayInfo,reservation_date_models,selectedDate, Reservation_Activity.this);
        gvCalendar.setAdapter(mCalendarAdapter);

        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry beside its two mode
        // bits; with AT_MOST the grid reports the height of all its rows, which is then fixed into
        // its layout params so every week shows without inner scrolling.
        gvCalendar.measure(0,expandSpec);
        gvCalendar.getLayoutParams().height = gvCalendar.getMeasuredHeight();

        mCalendarAdapter.notifyDataSetChanged();

    }


    /**
     * 이번 달력 제목을 세팅한다.
     */
    private void setCalendarTitle() {
        StringBuilder title = new StringBuilder();
        title.append(mThisMonthCalendar.get(Calendar.YEAR)).append("년 ")
                .append((mThisMonthCalendar.get(Calendar.MONTH) + 1))
                .append("월");
        // Shows the year, a dot and the month number without zero padding; the StringBuilder above
        // does not reach the view.
        tvCalendarTitle.setText(String.valueOf(mThisMonthCalendar.get(Calendar.YEAR)+"."+String.valueOf(mThisMonthCalendar.get(Calendar.MONTH) + 1)));
    }

    /**
     * Time of the last accepted click; onClick drops any click less than 500 ms after it, so a
     * double tap cannot move two months or open two dialogs.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if(SystemClock.elapsedRealtime() - lastClickTime < 500 )
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(Reservation_Activity.this, MainActivity.class);
        switch (v.getId()) {
            case R.id.btn_previous_calendar:
                // Moves only when the server said this is not the first month; "true" or an empty
                // value before the first response blocks it.
                if (is_first_month.equals("false")) {
                    mThisMonthCalendar.add(Calendar.MONTH, -1);

                    // Draws the new month at once; the info task then fetches its bookable days
                    // and redraws with the server's year and month.
                    getCalendar(mThisMonthCalendar.getTime());

                    // Pads the month to two digits for the query, so March becomes "03" while
                    // November stays "11".
                    if((mThisMonthCalendar.get(Calendar.MONTH) + 1)<10) {
                        month =  "0"+String.valueOf(mThisMonthCalendar.get(Calendar.MONTH) + 1);
                    } else {
                        month = String.valueOf(mThisMonthCalendar.get(Calendar.MONTH) + 1);
                    }
                    year = String.valueOf(mThisMonthCalendar.get(Calendar.YEAR));
                    new Get_Reservation_Info().execute();
                }
                break;
            case R.id.btn_next_calendar:
                if (is_last_month.equals("false")) {
                    mThisMonthCalendar.add(Calendar.MONTH, 1);
                    getCalendar(mThisMonthCalendar.getTime());

                    if((mThisMonthCalendar.get(Calendar.MONTH) + 1)<10) {
                        month =  "0"+String.valueOf(mThisMonthCalendar.get(Calendar.MONTH) + 1);
                    } else {
                        month = String.valueOf(mThisMonthCalendar.get(Calendar.MONTH) + 1);
                    }
                    year = String.valueOf(mThisMonthCalendar.get(Calendar.YEAR));
                    new Get_Reservation_Info().execute();
                }
                break;
            case R.id.tv_ok:

                Intent intent_error = new Intent(Reservation_Activity.this,Common_Alert.class);
                // Checks run in a fixed order, date, time, party size, name, and the first failing
                // one shows its message in Common_Alert and stops.
                if(select_day.equals("")||select_month.equals("")||select_year.equals("")) {
                    intent_error.putExtra("content","방문 신청하실 날짜를 선택해주세요.");
                    startActivity(intent_error);
                } else if(time_key_value.equals("")) {
                    intent_error.putExtra("content","방문 신청하실 시각을 선택해주세요.");
                    startActivity(intent_error);
                } else {
                    // With min and max equal, for example "2" and "2", both an empty count and any
                    // other count such as "3" get the exact-count message; otherwise with "1" and
                    // "5", a count of "7" or "0" gets the range message.
                    if(et_count.getText().toString().equals("")) {
                        if(people_min.equals(people_max)) {
                            intent_error.putExtra("content","방문 인원은 "+people_min+"명이어야 합니다.");
                            startActivity(intent_error);
                        } else {
                            intent_error.putExtra("content","방문 인원은 최소"+people_min+"명 ~ 최대"+people_max+"명 사이에서 입력하셔야 합니다.");
                            startActivity(intent_error);
                        }
                    } else {
                        if(people_min.equals(people_max)&&!et_count.getText().toString().equals(people_min)) {
                            intent_error.putExtra("content","방문 인원은 "+people_min+"명이어야 합니다.");
                            startActivity(intent_error);
                        } else if(Integer.parseInt(et_count.getText().toString())>Integer.parseInt(people_max)||Integer.parseInt(et_count.getText().toString())<Integer.parseInt(people_min)) {
                            intent_error.putExtra("content","방문 인원은 최소"+people_min+"명 ~ 최대"+people_max+"명 사이에서 입력하셔야 합니다.");
                            startActivity(intent_error);
                        } else {
                            if(et_name.getText().toString().equals("")) {
                                intent_error.putExtra("content","예약자명을 입력해주세요.");
                                startActivity(intent_error);
                            } else {
                                Intent intent2 = new Intent(Reservation_Activity.this, Common_Dialog.class);
                                intent2.putExtra("title", "예약 신청하기");
                                intent2.putExtra("content", "입력하신 내용으로 예약신청을 하시겠습니까?");
                                // The booking is only posted from onActivityResult, after this
                                // dialog returns.
                                startActivityForResult(intent2, REQ_ADD_EVENT);
                            }
                        }
                    }

                }
                break;
            case R.id.ll_select_date:
                // Each header toggles its section and flips the chevron so it points down when
                // closed and up when open.
                if(ll_date.getVisibility() == View.VISIBLE) {
                    ll_date.setVisibility(View.GONE);
                    iv_date.setBackgroundResource(R.drawable.chevron_down);
                } else {
                    ll_date.setVisibility(View.VISIBLE);
                    iv_date.setBackgroundResource(R.drawable.chevron_up);
                }
                break;
            case R.id.ll_select_time:
                if(ll_time.getVisibility() == View.VISIBLE) {
                    ll_time.setVisibility(View.GONE);
                    iv_time.setBackgroundResource(R.drawable.chevron_down);
                } else {
                    ll_time.setVisibility(View.VISIBLE);
                    iv_time.setBackgroundResource(R.drawable.chevron_up);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the grid when the user comes back from an alert or the confirm dialog, using
        // the month and bookable days already loaded.
        getCalendar(mThisMonthCalendar.getTime());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ADD_EVENT:
                // Only a result that carries an intent starts the post; the result code itself is
                // not checked.
                if (data != null) {
                    new Post_Reservation().execute();
                }
                break;
        }
    }

    /**
     * Loads the bookable days and month bounds for selection_id and the year and month fields,
     * then redraws the calendar and sets the arrows and the party-size hint.
     */
    private class Get_Reservation_Info extends AsyncTask<String, Void, Integer> {
        String infpostinginfo_set_id = "", posting_url = "";
        String is_success="";
        String errors="";
        String msg="";
        int RESPONCE_CODE;
        Context context;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Reservation_Date_Model> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Emptied before loading, so the cells are not marked with another month's days while
            // the request runs.
            reservation_date_models.clear();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {

                // The first request sends empty year and month; after that they are the month the
                // arrows moved to.
                String my_url = CValue.RESERVATION_INFO+"?selection_id="+selection_id+"&year="+year+"&month="+month;
                URL url = new URL(my_url);
                Log.e("TEST","예약신청 url : "+my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Reservation_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST", "예약신청 날짜 조회 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // The scalar fields are stored before available_days is read, so they hold the
                    // reply's values even when the array is missing and parsing stops at the
                    // exception.
                    people_max = jsonObject.optString("people_max");
                    people_min = jsonObject.optString("people_min");
                    year = jsonObject.optString("year");
                    month = jsonObject.optString("month");
                    is_first_month = jsonObject.optString("is_first_month");
                    is_last_month = jsonObject.optString("is_last_month");

                    is_success = jsonObject.optString("is_success");

                    // msg and errors are read only on an explicit "false"; a missing is_success
                    // stays empty and shows no alert.
                    if(is_success.equals("false")) {
                        msg = jsonObject.optString("msg");
                        errors = jsonObject.optString("errors");
                    }


                    // getJSONArray throws when available_days is absent, leaving rows empty, so
                    // the month is drawn with no bookable days.
                    JSONArray jsonArray = jsonObject.getJSONArray("available_days");

                    for( int i = 0; i < jsonArray.length(); i++){
                        Reservation_Date_Model reservation_date_model = new Reservation_Date_Model(jsonArray.get(i).toString());
                        rows.add(reservation_date_model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                // On a network failure no field is touched: is_success stays empty, year and month
                // keep what the arrows set, and rows stays empty.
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
            // The alert shows msg and errors on two lines; the calendar is still redrawn below.
            if(is_success.equals("false")) {
                Intent intent = new Intent(Reservation_Activity.this, Common_Alert.class);
                intent.putExtra("content", msg+"\n"+errors);
                startActivity(intent);
            }
            // A month asked for before this one may have filled the list meanwhile.
            reservation_date_models.clear();
            reservation_date_models.addAll(rows);
            Log.e("TEST","reservation_date size : "+reservation_date_models.size());
            // An empty year or month becomes "0" so Integer.parseInt does not throw; a non-numeric
            // value would still throw here.
            if(year.equals("")) {
                year = "0";
            }
            if(month.equals("")) {
                month = "0";
            }
            // The server's month is 1-based and Calendar's is 0-based, so a month of "03" becomes
            // Calendar month 2, on its 1st day.
            mThisMonthCalendar.set(Integer.parseInt(year),Integer.parseInt(month)-1,1);
            getCalendar(mThisMonthCalendar.getTime());
            if(is_last_month.equals("true")) {
                btnNextCalendar.setVisibility(View.INVISIBLE);
            }else {
                btnNextCalendar.setVisibility(View.VISIBLE);
            }
            if(is_first_month.equals("true")) {
                btnPreviousCalendar.setVisibility(View.INVISIBLE);
            }else {
                btnPreviousCalendar.setVisibility(View.VISIBLE);
            }

            tv_visit_count.setText("방문인원("+people_min+"명~"+people_max+"명 가능)");
        }
    }
    /**
     * Loads the morning and afternoon slots of the tapped day from the select_year, select_month
     * and select_day fields.
     */
    private class Get_Reservation_Time extends AsyncTask<String, Void, Integer> {
        int RESPONCE_CODE;
        // The rows go into the list on the UI thread: the list must not change under a layout pass.
        ArrayList<Reservation_Time_AM_Model> am_rows = new ArrayList<>();
        ArrayList<Reservation_Time_PM_Model> pm_rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptied before loading, and the grids are told at once, so no slot of the day
            // before stays on screen.
            reservation_time_am_models.clear();
            reservation_time_pm_models.clear();
            reservation_am_adapter.notifyDataSetChanged();
            reservation_pm_adapter.notifyDataSetChanged();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {

                // Reads the select_* fields when the task runs; a newer tap may already have
                // changed them.
                String my_url = CValue.RESERVATION_TIME+"?selection_id="+selection_id+"&year="+select_year+"&month="+select_month+"&day="+select_day;
                URL url = new URL(my_url);
                Log.e("TEST","예약신청 시간 url : "+my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Reservation_Activity.this);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.e("TEST", "예약신청 날짜 조회 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // Both arrays are fetched before either loop, so a reply missing "pm" adds no
                    // morning slots either.
                    JSONArray am_array = jsonObject.getJSONArray("am");
                    JSONArray pm_array = jsonObject.getJSONArray("pm");

                    for( int i = 0; i < am_array.length(); i++){
                        JSONObject am_jsonObject = am_array.getJSONObject(i);
                        // getString throws on a slot missing time, available or key; the loop
                        // stops there and the slots read before it are kept.
                        String time = am_jsonObject.getString("time");
                        String available = am_jsonObject.getString("available");
                        String key = am_jsonObject.getString("key");

                        Reservation_Time_AM_Model reservation_time_am_model = new Reservation_Time_AM_Model(time,available,key);
                        am_rows.add(reservation_time_am_model);
                    }

                    for( int i = 0; i < pm_array.length(); i++){
                        JSONObject pm_jsonObject = pm_array.getJSONObject(i);
                        String time = pm_jsonObject.getString("time");
                        String available = pm_jsonObject.getString("available");
                        String key = pm_jsonObject.getString("key");


                        Reservation_Time_PM_Model reservation_time_pm_model = new Reservation_Time_PM_Model(time,available,key);
                        pm_rows.add(reservation_time_pm_model);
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
            // A day tapped before this one may have filled the lists meanwhile.
            reservation_time_am_models.clear();
            reservation_time_pm_models.clear();
            reservation_time_am_models.addAll(am_rows);
            reservation_time_pm_models.addAll(pm_rows);
            reservation_am_adapter.notifyDataSetChanged();
            reservation_pm_adapter.notifyDataSetChanged();

        }
    }

    /**
     * Posts the booking as a form body and, on status 200, shows the done alert and closes the
     * activity; any other result shows the server's msg in a toast.
     */
    private class Post_Reservation extends AsyncTask<String, Void, Integer> {
        String msg="";
        int RESPONCE_CODE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {

                String my_url = CValue.RESERVATION_RESISTER;

                // Only the name and count are URL-encoded; the other parts are built into the
                // query as the fields hold them.
                String urlParameters = "selection_id="+selection_id+"&year="+select_year+"&month="+select_month+"&day="+select_day+"&reservation_name="+ URLEncoder.encode(et_name.getText().toString(), "UTF-8")+"&reservation_num="+URLEncoder.encode(et_count.getText().toString(), "UTF-8")+"&reservation_time="+time_key_value;

                URL url = new URL(my_url);
                Log.i("DH","예약신청하기 url : "+my_url+urlParameters);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // setDoOutput must be set before getOutputStream is called, or the connection
                // cannot send a body.
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", sharedPreferences.getToken());
                HttpHeader httpHeader = new HttpHeader();
                httpHeader.getConnection(con, Reservation_Activity.this);

                // Send post request
                con.setDoOutput(true);
                // writeBytes keeps only the low byte of each char; URLEncoder has already turned
                // the name and count into ASCII, so they arrive intact.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                // Stays 0 if an exception is thrown before this line, and onPostExecute then takes
                // the non-200 branch.
                RESPONCE_CODE = con.getResponseCode();

                Log.e("TEST", "RESPONCE_CODE : " + RESPONCE_CODE);


                BufferedReader in;


                // A non-200 reply is read from the error stream, where the server's JSON message
                // is expected; a reply that has none (a 201, 204 or redirect) is read from its body.
                if(RESPONCE_CODE==200) {
                    in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                }else {
                    in = new BufferedReader(
                            new InputStreamReader(con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream()));
                }

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // print result
                Log.i("DH", "예약신청하기 결과 : "+response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // msg is read only on a non-200 status; a 200 reply's body is parsed but
                    // nothing is taken from it.
                    if(RESPONCE_CODE!=200) {
                        msg = jsonObject.optString("msg");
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
            // On a failure before any reply, msg is still empty and the toast shows no text.
            if(RESPONCE_CODE!=200) {
                Toast.makeText(Reservation_Activity.this, msg, Toast.LENGTH_SHORT).show();
            }else {
                Intent i = new Intent(Reservation_Activity.this,Common_Alert.class);
                i.putExtra("content","방문 예약신청이 완료 되었습니다.\n예약확정 시 안내문자가 발송됩니다.");
                startActivity(i);
                // Closed only after a successful post, so the user stays on the form to retry
                // after an error.
                finish();
            }
        }
    }

}
