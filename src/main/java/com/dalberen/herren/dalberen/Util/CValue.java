/*
 * Holds the server endpoints as string constants, all computed once from ROOT. It also provides
 * stateless static helpers for number and date formatting, email validation and sizing an
 * ExpandableListView placed inside a ScrollView.
 */
package com.dalberen.herren.dalberen.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 서버 주소와 공통 함수
 */
public class CValue {

    /** Server root: the system property "dalberen.server", else this machine. */
    public static final String ROOT = System.getProperty("dalberen.server", "http://localhost:8000/");

    /**
     * Each endpoint is ROOT followed by a relative path ending in a slash, so ROOT must itself end
     * in a slash. The values are computed at class load, so the system property has to be set
     * before CValue is first used.
     */
    public static final String SYSTEM_NOTICE = ROOT + "system/notice/";
    public static final String DESIGNED_NOTICE = ROOT + "notice/popup/";
    public static final String NOTICE = ROOT + "notice/";
    public static final String FAQ = ROOT + "faq/";
    public static final String FAQ_PREVIEW = ROOT + "faq/preview/";
    public static final String QNA = ROOT + "qna/";
    public static final String TOKEN = ROOT + "member/sms/token/";
    public static final String CODE = ROOT + "member/sms/send/";
    public static final String CODE_CHECK = ROOT + "member/sms/check/";
    public static final String JOIN_01 = ROOT + "member/join/1/";
    public static final String JOIN_03 = ROOT + "member/join/3/";
    public static final String CHANNEL = ROOT + "member/channel/";
    public static final String FIND = ROOT + "member/find/";
    public static final String CHECKPLUS = ROOT + "member/checkplus/";
    public static final String MYPAGE_PROFILE = ROOT + "mypage/profile/";
    public static final String GET_ADDRESS = ROOT + "mypage/address/";
    public static final String POINT = ROOT + "mypage/point/";
    public static final String CAMPAIGN_ING = ROOT + "mypage/campaign/ing/";
    public static final String CAMPAIGN_END = ROOT + "mypage/campaign/end/";
    public static final String BASE_ADDRESS = ROOT + "campaign/list/";
    public static final String CAMPAIGN_BASE = ROOT + "campaign/base/";
    public static final String CAMPAIGN_INFO_URL = ROOT + "campaign/info/";
    public static final String CAMPAIGN_DETAIL = ROOT + "campaign/detail/";
    public static final String CAMPAIGN_GUIDE = ROOT + "campaign/guide/";
    public static final String CAMPAIGN_CHECK = ROOT + "campaign/check/";
    public static final String CAMPAIGN_RESISTER_INFO = ROOT + "campaign/apply/info/";
    public static final String CAMPAIGN_APPLY = ROOT + "campaign/apply/";
    public static final String LIKE = ROOT + "campaign/like/";
    public static final String POSTING = ROOT + "campaign/posting/";
    public static final String INSTAGRAM_FEED = ROOT + "member/instagram/feed/";
    public static final String RESERVATION_INFO = ROOT + "reservation/info/";
    public static final String RESERVATION_TIME = ROOT + "reservation/time/";
    public static final String RESERVATION_RESISTER = ROOT + "reservation/";
    public static final String PUSH = ROOT + "push/";
    public static final String ALARM_LIST = ROOT + "alarm/";
    public static final String MARKETING_ORDER = ROOT + "marketing/order/";
    public static final String LOGIN = ROOT + "member/login/";
    public static final String CAMPAIGN_READY = ROOT + "mypage/campaign/ready/";
    public static final String CAMPAIGN_CANCEL = ROOT + "mypage/campaign/cancel/";
    public static final String ADDRESS_SEARCH = ROOT + "address/search/";
    public static final String LIKE_LIST = ROOT + "mypage/like/";
    public static final String POINT_REFUND = ROOT + "mypage/point/refund/";

    /**
     * 천 단위 콤마 (단위는 호출하는 쪽에서 붙인다). 숫자가 아니면 그대로 돌려준다.
     */
    public static String Comma_won(String number) {
        // Trims the input, parses it as a long and groups digits by three: "1234567" becomes
        // "1,234,567" and "-1000" becomes "-1,000". Decimals such as "12.5", values beyond the
        // long range and null all throw inside the try, so the input comes back unchanged.
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * 오늘 날짜 (yyyy.MM.dd)
     */
    public static String Now_Date() {
        // Uses the device's default time zone, so the result is the local date. The pattern
        // produces only digits and dots.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
    }

    /**
     * 이메일 형식 체크
     */
    public static boolean checkEmail(String email) {
        // The input is trimmed before matching. The domain needs at least one dot and must end in
        // a label of two or more letters, so a domain with no dot, or one ending in digits, fails.
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$", email.trim());
    }

    /**
     * 날짜의 요일 (일~토)
     */
    public static String getDateDay(String date, String dateType) throws Exception {
        // Parses the date with the caller's pattern; a ParseException on a mismatch propagates to
        // the caller.
        Date d = new SimpleDateFormat(dateType, Locale.KOREA).parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the one-character substring at
        // that index minus one picks the weekday. For example, Tuesday is 3, which gives
        // substring(2, 3), "화".
        return "일월화수목금토".substring(cal.get(Calendar.DAY_OF_WEEK) - 1, cal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * ScrollView 안의 ExpandableListView 높이를 펼친 항목까지 맞춘다. group 은 이번에 펼치거나 접는 그룹 (-1 이면 없음).
     */
    public static void setExpandableListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Views are measured at the list's current width, so the list should already be laid out;
        // at width 0, wrapping text would measure too tall.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Passing null asks the adapter for a new view to measure, independent of the views
            // the list currently shows.
            View groupItem = adapter.getGroupView(i, false, null, listView);
            groupItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();
            boolean expanded = listView.isGroupExpanded(i);
            // The group passed in is counted in the opposite of its current state, as it will be
            // once the pending expand or collapse happens. A value of -1 matches no index, so
            // every group keeps its current state.
            if (i == group) {
                expanded = !expanded;
            }
            if (expanded) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View listItem = adapter.getChildView(i, j, false, null, listView);
                    listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                    // Each child adds its measured height plus one divider.
                    totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of groups. With 3 groups of 50 px, divider 2, and one
        // expanded group holding 2 children of 30 px, the height is 150 + 2 × 32 + 2 × 2 = 218.
        // The floor of 10 keeps the height positive, for example when there are no groups and the
        // divider term goes negative.
        params.height = Math.max(totalHeight + listView.getDividerHeight() * (adapter.getGroupCount() - 1), 10);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
