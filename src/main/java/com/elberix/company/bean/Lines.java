/*
 * Serializable record of one line: ids, a title, working and off-working hours, an address, a
 * latitude and longitude pair and check_range, all kept as strings. toString joins the title and
 * the two hours into one label for lists.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Lines implements Serializable {
    private String l_id;
    private String p_id;
    private String uid;
    private String title;
    private String working_hours;
    private String off_working_hours;
    private String address;
    /**
     * Coordinates and range stay as text. A distance check has to parse them first, and
     * Double.parseDouble throws on null or non-numeric text.
     */
    private String attence_lat;
    private String attence_lng;
    private String check_range;

    public String getL_id() {
        return l_id;
    }

    public void setL_id(String l_id) {
        this.l_id = l_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorking_hours() {
        return working_hours;
    }

    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }

    public String getOff_working_hours() {
        return off_working_hours;
    }

    public void setOff_working_hours(String off_working_hours) {
        this.off_working_hours = off_working_hours;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAttence_lat() {
        return attence_lat;
    }

    public void setAttence_lat(String attence_lat) {
        this.attence_lat = attence_lat;
    }

    public String getAttence_lng() {
        return attence_lng;
    }

    public void setAttence_lng(String attence_lng) {
        this.attence_lng = attence_lng;
    }

    public String getCheck_range() {
        return check_range;
    }

    public void setCheck_range(String check_range) {
        this.check_range = check_range;
    }

    @Override
    public String toString() {
        // For title "A" and hours "08:00" and "17:00" this gives "A 08:00-17:00". An unset field
        // prints as "null", because string concatenation writes null that way.
        return title + " " + working_hours + "-" + off_working_hours;
    }
}
