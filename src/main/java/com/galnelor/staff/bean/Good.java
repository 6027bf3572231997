/*
 * Summarises a goods item for lists: an id, a title, one banner URL, a price in int fen and stack
 * as a String.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * banner is the url of the first picture; price is in fen.
 */
public class Good implements Serializable {
    private String sg_id;
    private String title;
    private String banner;
    /**
     * For example, price 2550 reads as 25.50 yuan.
     */
    private int price;
    /**
     * stack is a String, not a number, so it must be parsed before any numeric comparison.
     */
    private String stack;

    public String getSg_id() {
        return sg_id;
    }

    public void setSg_id(String sg_id) {
        this.sg_id = sg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
