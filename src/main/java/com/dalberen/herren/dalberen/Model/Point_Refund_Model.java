/*
 * Holds six String values for one record, set in one go by the constructor and reachable through
 * getter and setter pairs. The reward amount and creation date stay unparsed text.
 */
package com.dalberen.herren.dalberen.Model;

public class Point_Refund_Model {

    private String id;
    /**
     * The reward_type and reward_type_desc fields are stored side by side with no check that the
     * description matches the type.
     */
    private String reward_type;
    private String reward_type_desc;
    private String create_date;
    private String reward;
    private String reject_case;

    /**
     * Parameter order follows the field order. All six are Strings, so a misplaced argument
     * compiles and lands in the wrong field.
     */
    public Point_Refund_Model(String id, String reward_type, String reward_type_desc, String create_date, String reward, String reject_case) {
        this.id = id;
        this.reward_type = reward_type;
        this.reward_type_desc = reward_type_desc;
        this.create_date = create_date;
        this.reward = reward;
        this.reject_case = reject_case;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReward_type() {
        return reward_type;
    }

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getReward_type_desc() {
        return reward_type_desc;
    }

    public void setReward_type_desc(String reward_type_desc) {
        this.reward_type_desc = reward_type_desc;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getReject_case() {
        return reject_case;
    }

    public void setReject_case(String reject_case) {
        this.reject_case = reject_case;
    }
}
