/*
 * Holds eleven String values for one list entry, all set together by the constructor and each
 * readable or replaceable through its own getter and setter. No field is parsed, so the reward
 * amount and the two dates stay text. Any comparison, sorting or arithmetic on them falls to the
 * caller after conversion.
 */
package com.dalberen.herren.dalberen.Model;

public class Point_List_Model {

    private String id;
    /**
     * Kept as text, so a value such as "1500" must be parsed before adding or comparing, and a
     * non-numeric value is stored without complaint.
     */
    private String reward;
    private String reward_type_desc;
    private String main_photo;
    private String campaign_title;
    private String sub_title;
    /**
     * Start and end dates are separate strings with no ordering check, so an end date earlier than
     * the start date is accepted as is.
     */
    private String campaign_start_date;
    private String campaign_end_date;
    /**
     * The id and campaign_id fields are stored independently; the class never ties one to the
     * other, so they may differ or match.
     */
    private String qualification_social;
    private String campaign_id;
    private String campaign_section;


    /**
     * Takes all eleven fields positionally in declaration order. Every parameter is a String, so
     * the compiler cannot catch two arguments given in the wrong place.
     */
    public Point_List_Model(String id, String reward, String reward_type_desc, String main_photo, String campaign_title, String sub_title, String campaign_start_date, String campaign_end_date, String qualification_social, String campaign_id, String campaign_section) {
        this.id = id;
        this.reward = reward;
        this.reward_type_desc = reward_type_desc;
        this.main_photo = main_photo;
        this.campaign_title = campaign_title;
        this.sub_title = sub_title;
        this.campaign_start_date = campaign_start_date;
        this.campaign_end_date = campaign_end_date;
        this.qualification_social = qualification_social;
        this.campaign_id = campaign_id;
        this.campaign_section = campaign_section;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getReward_type_desc() {
        return reward_type_desc;
    }

    public void setReward_type_desc(String reward_type_desc) {
        this.reward_type_desc = reward_type_desc;
    }

    public String getMain_photo() {
        return main_photo;
    }

    public void setMain_photo(String main_photo) {
        this.main_photo = main_photo;
    }

    public String getCampaign_title() {
        return campaign_title;
    }

    public void setCampaign_title(String campaign_title) {
        this.campaign_title = campaign_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getCampaign_start_date() {
        return campaign_start_date;
    }

    public void setCampaign_start_date(String campaign_start_date) {
        this.campaign_start_date = campaign_start_date;
    }

    public String getCampaign_end_date() {
        return campaign_end_date;
    }

    public void setCampaign_end_date(String campaign_end_date) {
        this.campaign_end_date = campaign_end_date;
    }

    public String getQualification_social() {
        return qualification_social;
    }

    public void setQualification_social(String qualification_social) {
        this.qualification_social = qualification_social;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getCampaign_section() {
        return campaign_section;
    }

    public void setCampaign_section(String campaign_section) {
        this.campaign_section = campaign_section;
    }
}
