/*
 * Holds the full view of one goods item. Unlike Good, banner is a list of Strings rather than one
 * String, and the class adds is_col, is_online, seller_phone and a list of Specs.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * price is in fen.
 */
public class GoodDetails implements Serializable {
    private String sg_id;
    private String title;
    /**
     * Holds every banner entry, while Good.banner holds only the first, and it stays null until
     * set.
     */
    private ArrayList<String> banner;
    /**
     * Uses the same int fen unit as Good.price, so the two compare directly.
     */
    private int price;
    private String stack;
    /**
     * is_col and is_online are String flags, so compare them with equals rather than reading them
     * as booleans.
     */
    private String is_col;
    private String is_online;
    private String seller_phone;
    /**
     * getSpecs returns this list itself, not a copy.
     */
    private ArrayList<Specs> specs;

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

    public ArrayList<String> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<String> banner) {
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

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public String getSeller_phone() {
        return seller_phone;
    }

    public void setSeller_phone(String seller_phone) {
        this.seller_phone = seller_phone;
    }

    public ArrayList<Specs> getSpecs() {
        return specs;
    }

    public void setSpecs(ArrayList<Specs> specs) {
        this.specs = specs;
    }
}
