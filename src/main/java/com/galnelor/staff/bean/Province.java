/*
 * Serializable province bean built like City. A missing name reads as "", and a missing city list
 * becomes one empty City, so a province, city, area lookup always finds at least one entry.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份
 */
public class Province implements Serializable {
    private String province_name;
    private ArrayList<City> city;

    public String getProvince_name() {
        if (province_name == null) {
            province_name = "";
        }
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public ArrayList<City> getCity() {
        // The fallback list is saved into the field, so every later call shares it.
        if (city == null) {
            city = new ArrayList<>();
            city.add(new City());
        }
        return city;
    }

    public void setCity(ArrayList<City> city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return getProvince_name();
    }
}
