/*
 * Holds five String values handed to the constructor and exposes each through a matching getter
 * and setter. Nothing is checked or converted, so a field holds null or empty text exactly as
 * given.
 */
package com.dalberen.herren.dalberen.Model;

public class Notice_Popup_Model {

    private String image_url;
    private String target;
    private String gotopage;
    private String parameters;
    private String campaign_section;

    /**
     * Arguments are stored in the order image_url, target, gotopage, parameters, campaign_section.
     * All five are Strings, so swapping two at a call site still compiles and silently mixes the
     * fields.
     */
    public Notice_Popup_Model(String image_url, String target, String gotopage, String parameters, String campaign_section) {
        this.image_url = image_url;
        this.target = target;
        this.gotopage = gotopage;
        this.parameters = parameters;
        this.campaign_section = campaign_section;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getGotopage() {
        return gotopage;
    }

    public void setGotopage(String gotopage) {
        this.gotopage = gotopage;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getCampaign_section() {
        return campaign_section;
    }

    public void setCampaign_section(String campaign_section) {
        this.campaign_section = campaign_section;
    }
}
