/*
 * Holds one staff member's pay line: user name, avatar, sex, category names and wages. It is plain
 * data with no logic.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * wages is in fen.
 */
public class StaffSalary implements Serializable {
    private String username;
    private String avatar;
    private String sex;
    private ArrayList<String> cate_name;
    /**
     * An int of fen: 250000 is 2,500.00 in the main unit. Divide by 100.0 rather than 100, because
     * integer division drops the two decimals.
     */
    private int wages;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public ArrayList<String> getCate_name() {
        return cate_name;
    }

    public void setCate_name(ArrayList<String> cate_name) {
        this.cate_name = cate_name;
    }

    public int getWages() {
        return wages;
    }

    public void setWages(int wages) {
        this.wages = wages;
    }
}
