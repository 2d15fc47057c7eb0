/*
 * Wraps one String set by the constructor. The field is package-private, so same-package code can
 * read or change it directly.
 */
package com.dalberen.herren.dalberen.Model;

public class Reservation_Date_Model {

    String available_days;

    public Reservation_Date_Model(String available_days) {
        this.available_days = available_days;
    }

    public String getAvailable_days() {
        return available_days;
    }

    public void setAvailable_days(String available_days) {
        this.available_days = available_days;
    }
}
