/*
 * Describes one campaign as thirteen strings, all supplied through a single constructor and then
 * read or replaced through getters and setters. Unlike Campaign_End_Model and Campaign_Ing_Model,
 * it carries no posting list and does not implement Serializable. So it cannot be written with
 * ObjectOutputStream or passed where a Serializable value is required. Values are stored raw, so
 * dates and posting_limit keep whatever text format the caller supplies.
 */
package com.dalberen.herren.dalberen.Model;

public class Campaign_Ready_Model {

    private String id, campaign_option_desc,
            create_date, campaign_id,
            main_photo, campaign_title,
            sub_title, inf_select_date,
            campaign_start_date, campaign_end_date,
            posting_limit, qualification_social,
            campaign_section;

    /**
     * create_date is the third argument here, a field the two serializable campaign models lack.
     * All thirteen parameters are Strings, so moving or dropping one in a call shifts every later
     * value into the wrong field without a compile error.
     */
    public Campaign_Ready_Model(String id, String campaign_option_desc,
                                String create_date, String campaign_id, String main_photo, String campaign_title,
                                String sub_title, String inf_select_date, String campaign_start_date, String campaign_end_date,
                                String posting_limit, String qualification_social, String campaign_section) {

        this.id = id;
        this.campaign_option_desc = campaign_option_desc;
        this.create_date = create_date;
        this.campaign_id = campaign_id;
        this.main_photo = main_photo;
        this.campaign_title = campaign_title;
        this.sub_title = sub_title;
        this.inf_select_date = inf_select_date;
        this.campaign_start_date = campaign_start_date;
        this.campaign_end_date = campaign_end_date;
        this.posting_limit = posting_limit;
        this.qualification_social = qualification_social;
        this.campaign_section = campaign_section;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCampaign_option_desc() {
        return campaign_option_desc;
    }

    public void setCampaign_option_desc(String campaign_option_desc) {
        this.campaign_option_desc = campaign_option_desc;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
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

    public String getInf_select_date() {
        return inf_select_date;
    }

    public void setInf_select_date(String inf_select_date) {
        this.inf_select_date = inf_select_date;
    }

    /**
     * Start and end dates are separate strings; nothing keeps the end after the start, and the
     * setters can change either one alone.
     */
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

    /**
     * posting_limit is text, so any arithmetic needs the caller to parse it and handle input that
     * is not a number.
     */
    public String getPosting_limit() {
        return posting_limit;
    }

    public void setPosting_limit(String posting_limit) {
        this.posting_limit = posting_limit;
    }

    public String getQualification_social() {
        return qualification_social;
    }

    public void setQualification_social(String qualification_social) {
        this.qualification_social = qualification_social;
    }

    public String getCampaign_section() {
        return campaign_section;
    }

    public void setCampaign_section(String campaign_section) {
        this.campaign_section = campaign_section;
    }
}
