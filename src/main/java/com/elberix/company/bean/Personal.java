/*
 * Holds one hired worker as plain data: hire and worker ids, name, mobile, avatar, sex, category
 * names, confirmation status, project name, salary with its unit, start and end, and a selection
 * flag. toString gives only the worker name, so a Personal shows as that name wherever text is
 * taken from toString. Nothing here checks or converts any field, and isSelected is a plain flag
 * that only setSelected changes.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * salary is in fen.
 */
public class Personal implements Serializable {
    private String hire_id;
    private String worker_id;
    private String worker_name;
    private String worker_mobile;
    private String avatar;
    private String sex;
    private ArrayList<String> cate_name;
    private String confirm_status;
    private String project_name;
    /**
     * An int of fen: 12345 is 123.45 in the main unit, shown with salary / 100.0. The int range
     * stops at 2147483647 fen, about 21.47 million in the main unit.
     */
    private int salary;
    private String unit;
    private String start_at;
    private String end_at;
    private boolean isSelected;

    public String getHire_id() {
        return hire_id;
    }

    public void setHire_id(String hire_id) {
        this.hire_id = hire_id;
    }

    public String getWorker_id() {
        return worker_id;
    }

    public void setWorker_id(String worker_id) {
        this.worker_id = worker_id;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public void setWorker_name(String worker_name) {
        this.worker_name = worker_name;
    }

    public String getWorker_mobile() {
        return worker_mobile;
    }

    public void setWorker_mobile(String worker_mobile) {
        this.worker_mobile = worker_mobile;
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

    /**
     * Returns the stored list itself, not a copy; it is null until setCate_name is called.
     */
    public ArrayList<String> getCate_name() {
        return cate_name;
    }

    public void setCate_name(ArrayList<String> cate_name) {
        this.cate_name = cate_name;
    }

    public String getConfirm_status() {
        return confirm_status;
    }

    public void setConfirm_status(String confirm_status) {
        this.confirm_status = confirm_status;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    /**
     * A new object starts with false; only setSelected changes it.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public String toString() {
        // Returns worker_name as it is, so the text is null when no name was set.
        return worker_name;
    }
}
