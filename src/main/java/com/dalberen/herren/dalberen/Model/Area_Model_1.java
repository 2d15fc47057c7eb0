/*
 * Carries one area entry as three strings set by the constructor, with plain getters and setters
 * and no checks. select and area_num stay text, so any comparison or numeric use happens in the
 * caller.
 */
package com.dalberen.herren.dalberen.Model;

public class Area_Model_1 {

    private String area, select, area_num;

    public Area_Model_1(String area, String select, String area_num) {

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
