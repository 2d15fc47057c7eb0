package com.dalberen.herren.dalberen.Model;

/**
 * One product detail image of a campaign (the thumbnail when the server has one).
 */
public class Detail_Exeperience_Product_Model {

    private String id, detail_img;

    public Detail_Exeperience_Product_Model(String id, String detail_img) {
        this.id = id;
        this.detail_img = detail_img;
    }

    public String getId() {
        return id;
    }

    public String getDetail_img() {
        return detail_img;
    }
}
