/*
 * Wraps a single img String, which stays null until setImg is called.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
