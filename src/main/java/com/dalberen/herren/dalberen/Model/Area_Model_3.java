/*
 * Carries one area entry as three strings with plain accessors and no validation; its fields match
 * Area_Model_1 and Area_Model_2, yet it is its own type.
 */
package com.dalberen.herren.dalberen.Model;

public class Area_Model_3 {

    private String area, select, area_num;

    /**
     * Arguments are taken by position and all are Strings, so passing area_num before select
     * compiles silently.
     */
    public Area_Model_3(String area, String select, String area_num) {

        this.area = area;
        this.select = select;
        this.area_num = area_num;

    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getArea_num() {
        return area_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

}
