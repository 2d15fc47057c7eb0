/*
 * Time slot whose time and key come from the constructor. Only the time and the selection flag can
 * change afterwards.
 */
package com.dalberen.herren.dalberen.Model;

/**
 * 예약 시간 한 칸: 표시 시각(time), 예약 가능 여부("true"/"false"), 서버에 보내는 키(key)와 선택 상태
 */
public class Reservation_Time_AM_Model {

    private String time, available, key;
    /**
     * Starts false and is independent of available; nothing in this class prevents selecting a
     * slot marked unavailable.
     */
    private boolean selected = false;

    public Reservation_Time_AM_Model(String time, String available, String key) {
        this.time = time;
        this.available = available;
        this.key = key;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvailable() {
        return available;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
