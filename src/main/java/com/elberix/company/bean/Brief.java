/*
 * Serializable short profile with username, avatar, age, mobile and is_col as strings, and degree
 * as an int.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Brief implements Serializable {
    private String username;
    private String avatar;
    private String age;
    private String mobile;
    private String is_col;
    /**
     * degree is the only primitive field, so it reads 0 when it was never set, while every other
     * getter can return null.
     */
    private int degree;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }
}
