/*
 * Holds one home screen campaign card as twelve strings, including discount, price, reward and
 * count values, all set by the constructor. Getters and setters read or replace single values with
 * no conversion. So numbers and flags such as islike and ended stay text, and callers must parse
 * or compare them.
 */
package com.dalberen.herren.dalberen.Model;

public class Main_Home_Experience_Model {

    /**
     * The fields have no access modifier, so any class in this package can read or assign them
     * directly and bypass the setters; only code outside the package is limited to the accessors.
     */
    String id, main_photo, campaign_title, sub_title, qualification_social, discount_rate, sale_price, reward, contract_people_cnt, selection_cnt, islike, ended;

    /**
     * Twelve String parameters are taken by position, with islike eleventh and ended twelfth. A
     * swapped pair such as sale_price and discount_rate compiles and is stored as given.
     */
    public Main_Home_Experience_Model(String id, String main_photo, String campaign_title, String sub_title, String qualification_social, String discount_rate, String sale_price, String reward, String contract_people_cnt, String selection_cnt, String islike, String ended) {
        this.id = id;
        this.main_photo = main_photo;
        this.campaign_title = campaign_title;
        this.sub_title = sub_title;
        this.qualification_social = qualification_social;
        this.discount_rate = discount_rate;
        this.sale_price = sale_price;
        this.reward = reward;
        this.contract_people_cnt = contract_people_cnt;
        this.selection_cnt = selection_cnt;
        this.islike = islike;
        this.ended = ended;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getQualification_social() {
        return qualification_social;
    }

    public void setQualification_social(String qualification_social) {
        this.qualification_social = qualification_social;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * contract_people_cnt and selection_cnt are separate strings; nothing compares them, so a
     * selection count above the contract count is stored without complaint.
     */
    public String getContract_people_cnt() {
        return contract_people_cnt;
    }

    public void setContract_people_cnt(String contract_people_cnt) {
        this.contract_people_cnt = contract_people_cnt;
    }

    public String getSelection_cnt() {
        return selection_cnt;
    }

    public void setSelection_cnt(String selection_cnt) {
        this.selection_cnt = selection_cnt;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }
}
