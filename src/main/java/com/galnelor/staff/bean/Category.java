/*
 * Holds a category's id, name and icon as Strings. toString returns category_name, so anything
 * that renders a Category through toString shows the name.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Category implements Serializable {
    private String sc_id;
    private String category_name;
    private String category_icon;

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    @Override
    public String toString() {
        // Returns null, not a placeholder text, when category_name was never set.
        return category_name;
    }
}
