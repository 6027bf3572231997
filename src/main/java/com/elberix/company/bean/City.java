/*
 * Serializable pair of d_id and categoryname; toString returns categoryname so toString-based
 * lists show it.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String d_id;
    private String categoryname;

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @Override
    public String toString() {
        return categoryname;
    }
}
