package com.dalberen.herren.dalberen.Model;

/**
 * One option of a campaign (size, colour...). isclick is "true" for the option the user picked.
 */
public class Option_Model {

    private String id, description, isclick;

    public Option_Model(String id, String description, String isclick) {
        this.id = id;
        this.description = description;
        this.isclick = isclick;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getIsclick() {
        return isclick;
    }

    public void setIsclick(String isclick) {
        this.isclick = isclick;
    }
}
