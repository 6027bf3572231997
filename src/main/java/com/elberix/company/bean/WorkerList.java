/*
 * Holds one worker as an entry in a list: uid, user name, avatar, sex, d_pid_cn, update_at and
 * category names. Unlike Personal it has no hire, pay or selection fields. It has no toString, so
 * showing it through toString gives Object's class-name-and-hash text.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkerList implements Serializable {
    private String uid;
    private String username;
    private String avatar;
    private String sex;
    private String d_pid_cn;
    private String update_at;
    /**
     * The list is stored and returned as given; null means it was never set.
     */
    private ArrayList<String> cate_name;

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

    public String getD_pid_cn() {
        return d_pid_cn;
    }

    public void setD_pid_cn(String d_pid_cn) {
        this.d_pid_cn = d_pid_cn;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public ArrayList<String> getCate_name() {
        return cate_name;
    }

    public void setCate_name(ArrayList<String> cate_name) {
        this.cate_name = cate_name;
    }
}
