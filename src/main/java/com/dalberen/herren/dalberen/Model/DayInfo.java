package com.dalberen.herren.dalberen.Model;

import java.util.Calendar;
import java.util.Date;

/**
 * 달력의 하루: 날짜, 이번 달의 날인지, 예약 가능한 날인지
 */
public class DayInfo {

    private Date date;
    /**
     * 날짜의 일 (앞에 0 없이, 예: "5"). 서버의 available_days 와 비교하고 달력 칸에 그대로 보여준다.
     */
    private String day = "";
    private boolean inMonth;
    private boolean isavailable;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public String getDay() {
        return day;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public boolean isIsavailable() {
        return isavailable;
    }

    public void setIsavailable(boolean isavailable) {
        this.isavailable = isavailable;
    }

    /**
     * 같은 해, 같은 달, 같은 일이면 true
     */
    public boolean isSameDay(Date other) {
        if (date == null || other == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(other);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }
}
