/*
 * Describes one campaign as thirteen strings plus a list of posting entries, and can be written
 * with Java serialization together with that list. It matches Campaign_End_Model but adds
 * campaign_button_status as the last constructor argument. The constructor fills only the strings;
 * the list starts empty and is filled by callers through the public field. All values stay raw
 * text. No serialVersionUID is declared, so the JVM computes one from the class shape, and any
 * field change makes previously written instances unreadable.
 */
package com.dalberen.herren.dalberen.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class Campaign_Ing_Model implements Serializable {

    /**
     * Public and created with the object, so it is non-null unless a caller assigns null. Nothing
     * in the class adds to it. ArrayList serializes its elements, so each element type must also
     * be Serializable.
     */
    public ArrayList<Campaign_Ing_Model_Infpostinginfo_set> infpostinginfo_set = new ArrayList<>();
    private String id,
            campaign_option_desc,
            campaign_id,
            main_photo,
            campaign_title,
            sub_title,
            inf_select_date,
            campaign_start_date,
            campaign_end_date,
            posting_limit,
            qualification_social,
            campaign_section,
            campaign_button_status;

    /**
     * Thirteen String parameters are taken by position: campaign_button_status comes last, after
     * campaign_section. A call written for Campaign_End_Model cannot just gain one argument in the
     * middle without shifting values into the wrong fields, and the compiler will not catch a
     * swapped pair.
     */
    public Campaign_Ing_Model(String id, String campaign_option_desc, String campaign_id, String main_photo, String campaign_title, String sub_title, String inf_select_date, String campaign_start_date, String campaign_end_date, String posting_limit, String qualification_social, String campaign_section, String campaign_button_status
    ) {
        this.id = id;
        this.campaign_option_desc = campaign_option_desc;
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
        this.campaign_button_status = campaign_button_status;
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

    public String getCampaign_start_date() {
        return campaign_start_date;
    }

    public void setCampaign_start_date(String campaign_start_date) {
        this.campaign_start_date = campaign_start_date;
    }

    /**
     * Start and end dates are independent strings; nothing keeps the end after the start, and
     * either can be replaced alone.
     */
    public String getCampaign_end_date() {
        return campaign_end_date;
    }

    public void setCampaign_end_date(String campaign_end_date) {
        this.campaign_end_date = campaign_end_date;
    }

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

    /**
     * The button status is stored as free text; the class defines no allowed values, so callers
     * decide what each string means.
     */
    public String getCampaign_button_status() {
        return campaign_button_status;
    }

    public void setCampaign_button_status(String campaign_button_status) {
        this.campaign_button_status = campaign_button_status;
    }

    /**
     * As a static nested class, it carries no hidden reference to the outer model and serializes
     * by itself. It must stay Serializable, or writing a Campaign_Ing_Model with a non-empty
     * infpostinginfo_set throws NotSerializableException.
     */
    public static class Campaign_Ing_Model_Infpostinginfo_set implements Serializable {
        private String id, posting_url;

        /**
         * Stores id and posting_url as given with no URL check.
         */
        public Campaign_Ing_Model_Infpostinginfo_set(String id, String posting_url) {
            this.id = id;
            this.posting_url = posting_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPosting_url() {
            return posting_url;
        }

        public void setPosting_url(String posting_url) {
            this.posting_url = posting_url;
        }

    }
}
