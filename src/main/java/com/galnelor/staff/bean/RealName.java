/*
 * Serializable holder of real-name data: a uid, the name and id-card text, a check status, and
 * three images. Each image is stored twice, as a plain value (auth_picture, id_picture_a,
 * id_picture_b) and as a matching *_url value. The two members of each pair are independent, so
 * setting one never updates the other. Every field is a String that stays null until set, with no
 * format or length check.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * 实名制信息
 */
public class RealName implements Serializable {
    private String uid;
    private String username;//真实姓名
    private String idcode;//身份证
    private String auth_picture;//证件
    private String auth_picture_url;//证件
    /**
     * check_status is kept as text, and its allowed values are not defined here.
     */
    private String check_status;
    private String id_picture_b;
    private String id_picture_b_url;
    private String id_picture_a;
    private String id_picture_a_url;

    /**
     * The accessors are ordered differently from the fields, which has no effect; each getter
     * returns only its own field.
     */
    public String getId_picture_a_url() {
        return id_picture_a_url;
    }

    public void setId_picture_a_url(String id_picture_a_url) {
        this.id_picture_a_url = id_picture_a_url;
    }

    public String getId_picture_a() {
        return id_picture_a;
    }

    public void setId_picture_a(String id_picture_a) {
        this.id_picture_a = id_picture_a;
    }

    public String getId_picture_b_url() {
        return id_picture_b_url;
    }

    public void setId_picture_b_url(String id_picture_b_url) {
        this.id_picture_b_url = id_picture_b_url;
    }

    public String getId_picture_b() {
        return id_picture_b;
    }

    public void setId_picture_b(String id_picture_b) {
        this.id_picture_b = id_picture_b;
    }

    public String getAuth_picture_url() {
        return auth_picture_url;
    }

    public void setAuth_picture_url(String auth_picture_url) {
        this.auth_picture_url = auth_picture_url;
    }

    public String getAuth_picture() {
        return auth_picture;
    }

    public void setAuth_picture(String auth_picture) {
        this.auth_picture = auth_picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}
