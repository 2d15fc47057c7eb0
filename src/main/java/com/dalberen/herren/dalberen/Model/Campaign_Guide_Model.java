/*
 * Holds one sample image entry: an id and two image strings from the constructor, plus a separate
 * isclick marker that callers change through its setter.
 */
package com.dalberen.herren.dalberen.Model;

public class Campaign_Guide_Model {

    private String id, sample_img, sample_thumbnail;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before
     * setIsclick runs. The constructor never sets it.
     */
    private String isclick = "";

    public Campaign_Guide_Model(String id, String sample_img, String sample_thumbnail) {
        this.id = id;
        this.sample_img = sample_img;
        this.sample_thumbnail = sample_thumbnail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSample_img() {
        return sample_img;
    }

    public void setSample_img(String sample_img) {
        this.sample_img = sample_img;
    }

    public String getSample_thumbnail() {
        return sample_thumbnail;
    }

    public void setSample_thumbnail(String sample_thumbnail) {
        this.sample_thumbnail = sample_thumbnail;
    }

    public String getIsclick() {
        return isclick;
    }

    public void setIsclick(String isclick) {
        this.isclick = isclick;
    }
}
