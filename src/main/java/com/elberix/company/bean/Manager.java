/*
 * Serializable profile with uid, username, avatar, sex, mobile and a list of Unit objects;
 * toString returns username for toString-based lists.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Manager implements Serializable {
    private String uid;
    private String username;
    private String avatar;
    private String sex;
    private String mobile;
    /**
     * Java serialization of a Manager also writes this list, so every Unit in it must be
     * serializable, or writeObject throws NotSerializableException.
     */
    private ArrayList<Unit> units;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this Manager.
     */
    public ArrayList<Unit> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<Unit> units) {
        this.units = units;
    }

    @Override
    public String toString() {
        return username;
    }
}
