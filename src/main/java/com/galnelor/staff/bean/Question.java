/*
 * Serializable question bean with an id, a title, a list of Options, and two option-id Strings,
 * right_qo_id and user_qo_id. Nothing here compares the two ids or checks that either matches an
 * entry in options; callers handle that. options stays null until set, so callers must guard
 * against null.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    private String qq_id;
    private String title;
    private String right_qo_id;
    private ArrayList<Options> options;
    private String user_qo_id;

    public String getQq_id() {
        return qq_id;
    }

    public void setQq_id(String qq_id) {
        this.qq_id = qq_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRight_qo_id() {
        return right_qo_id;
    }

    public void setRight_qo_id(String right_qo_id) {
        this.right_qo_id = right_qo_id;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public String getUser_qo_id() {
        return user_qo_id;
    }

    public void setUser_qo_id(String user_qo_id) {
        this.user_qo_id = user_qo_id;
    }
}
