/*
 * Holds one alarm list entry as six strings. All six are supplied together through the
 * constructor, then read or replaced one at a time through getters and setters. No value is
 * parsed, checked or defaulted, so nulls and odd date text pass through unchanged.
 */
package com.dalberen.herren.dalberen.Model;

public class Alarm_List_Model {

    private String id, m_title, m_wrap, m_body, campaign_id, create_date;

    /**
     * Every parameter is a String, so swapping two arguments, such as campaign_id and create_date,
     * still compiles and stores them in the wrong fields; callers must keep this exact order.
     */
    public Alarm_List_Model(String id, String m_title, String m_wrap, String m_body, String campaign_id, String create_date) {

        this.id = id;
        this.m_title = m_title;
        this.m_wrap = m_wrap;
        this.m_body = m_body;
        this.campaign_id = campaign_id;
        this.create_date = create_date;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getM_title() {
        return m_title;
    }

    public void setM_title(String m_title) {
        this.m_title = m_title;
    }

    public String getM_wrap() {
        return m_wrap;
    }

    public void setM_wrap(String m_wrap) {
        this.m_wrap = m_wrap;
    }

    public String getM_body() {
        return m_body;
    }

    public void setM_body(String m_body) {
        this.m_body = m_body;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

}
