package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionWorker implements Serializable {
    private String uid;
    private String username;
    private String avatar;
    private String sex;
    private String d_pid_cn;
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

    public ArrayList<String> getCate_name() {
        return cate_name;
    }

    public void setCate_name(ArrayList<String> cate_name) {
        this.cate_name = cate_name;
    }
}
