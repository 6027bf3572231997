/*
 * Serializable city bean whose getters never return null. A missing name reads as "", a missing
 * area list becomes a one-entry list holding "", and toString shows the name.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市
 */
public class City implements Serializable {
    private String city_name;
    private ArrayList<String> area;//地区
    public String getCity_name() {
        if (city_name == null) {
            city_name = "";
        }
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public ArrayList<String> getArea() {
        // The fallback list is stored in the field, so every later call returns the same list.
        if (area == null) {
            area = new ArrayList<>();
            area.add("");
        }
        return area;
    }

    public void setArea(ArrayList<String> area) {
        this.area = area;
    }

    @Override
    public String toString() {
        return getCity_name();
    }
}
