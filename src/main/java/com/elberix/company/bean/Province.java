/*
 * Holds one entry with a d_id code, a categoryname and its list of City objects. toString returns
 * categoryname, so the entry shows as that text.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {
    private String d_id;
    private String categoryname;
    private ArrayList<City> citys;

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

    /**
     * Returns the stored list, not a copy; it is null until setCitys is called.
     */
    public ArrayList<City> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<City> citys) {
        this.citys = citys;
    }

    @Override
    public String toString() {
        return categoryname;
    }
}
