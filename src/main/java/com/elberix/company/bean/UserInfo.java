/*
 * Holds the signed-in user's record: uid, token, user name, avatar and its id, mobile number, user
 * type, auth level and isset_cate. It is plain data; the class comment gives the meaning of the
 * int codes, and nothing here checks them.
 */
package com.elberix.company.bean;

import java.io.Serializable;

/**
 * user_type: 0 not chosen yet, 1 worker, 2 company. is_auth 2: real name verified.
 */
public class UserInfo implements Serializable {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private String avatar_id;
    private String mobile;
    /**
     * A new object holds 0, the not-chosen value, so an object that was never filled reads as a
     * user who has not chosen a type.
     */
    private int user_type;
    /**
     * A new object holds 0, which is not the verified value 2.
     */
    private int is_auth;
    private String isset_cate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public String getIsset_cate() {
        return isset_cate;
    }

    public void setIsset_cate(String isset_cate) {
        this.isset_cate = isset_cate;
    }
}
