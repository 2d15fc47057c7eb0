/*
 * Immutable holder for one campaign's id, photo URLs, title, content and section, all kept as the
 * strings given to the constructor.
 */
package com.dalberen.herren.dalberen.Model;

/**
 * One campaign linked to an alarm, as listed in the alarm detail's horizontal list.
 */
public class Alarm_Detail_Model {

    /**
     * main_photo and main_photo_thumbnail are stored separately. This class does not choose
     * between them; the caller picks which one to load.
     */
    private String id, main_photo, main_photo_thumbnail, title, content, campaign_section;

    public Alarm_Detail_Model(String id, String main_photo, String main_photo_thumbnail, String title, String content, String campaign_section) {
        this.id = id;
        this.main_photo = main_photo;
        this.main_photo_thumbnail = main_photo_thumbnail;
        this.title = title;
        this.content = content;
        this.campaign_section = campaign_section;
    }

    public String getId() {
        return id;
    }

    public String getMain_photo() {
        return main_photo;
    }

    public String getMain_photo_thumbnail() {
        return main_photo_thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCampaign_section() {
        return campaign_section;
    }
}
