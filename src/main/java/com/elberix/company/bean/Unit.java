/*
 * Holds one unit: its id, name, corporation, check status, manager user name and a selection flag.
 * toString chooses which name to show: unit_name, or corporation when unit_name is empty.
 */
package com.elberix.company.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A unit registered by a person has no unit_name; it is then shown by its corporation.
 */
public class Unit implements Serializable {
    private String unit_id;
    private String unit_name;
    private String corporation;
    private String check_status;
    private String manager_username;
    /**
     * A new object starts with false; only setSelected changes it.
     */
    private boolean isSelected;

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getManager_username() {
        return manager_username;
    }

    public void setManager_username(String manager_username) {
        this.manager_username = manager_username;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty is true for both null and "", so an empty unit_name also falls back;
        // for example, unit_name "" with corporation "North Works" gives "North Works". When both
        // are empty, corporation is returned as it is, which can be null.
        return TextUtils.isEmpty(unit_name) ? corporation : unit_name;
    }
}
