/*
 * Holds one liked campaign entry as eight strings fixed at construction, plus a boolean check flag
 * that only the setter changes. Getters and setters read or replace single values with no checks,
 * so is_apply and create_date remain whatever text the caller gives.
 */
package com.dalberen.herren.dalberen.Model;

public class Like_Model {

    /**
     * A primitive boolean the constructor does not set, so every new instance starts false until
     * setCheck(true) is called; it cannot be null.
     */
    private boolean check;

    private String id, create_date, campaign_id,
            main_photo, campaign_title,
            sub_title, is_apply, campaign_section;

    /**
     * All eight parameters are positional Strings, with main_photo fourth and is_apply seventh. A
     * call copied from another campaign model with a different order compiles but fills the wrong
     * fields.
     */
    public Like_Model(String id, String create_date, String campaign_id,
                      String main_photo,
                      String campaign_title, String sub_title,
                      String is_apply, String campaign_section
    ) {

        this.id = id;
        this.create_date = create_date;
        this.campaign_id = campaign_id;
        this.main_photo = main_photo;
        this.campaign_title = campaign_title;
        this.sub_title = sub_title;
        this.is_apply = is_apply;
        this.campaign_section = campaign_section;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getMain_photo() {
        return main_photo;
    }

    public void setMain_photo(String main_photo) {
        this.main_photo = main_photo;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }

    public String getCampaign_section() {
        return campaign_section;
    }

    public void setCampaign_section(String campaign_section) {
        this.campaign_section = campaign_section;
    }
}
