/*
 * Serializable job-intention record for one user, keyed by uid. It holds expected salary, intended
 * position as id plus display text at two levels, availability, work category, self-evaluation,
 * speciality and category id and name lists. All members are plain getter/setter pairs with no
 * validation or derivation. Any agreement between an id and its _cn text, or between the two
 * lists, is up to whoever fills the object.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Intension implements Serializable {
    private String uid;
    private String excepted_salary;// 期望工资
    /**
     * Same id/_cn pairing as d_id below; each half has its own setter and either may be null.
     */
    private String d_pid;
    private String d_pid_cn;
    private String d_id;
    private String d_id_cn;
    /**
     * Held as a free string; nothing here checks it against a fixed set of values.
     */
    private String available_time;
    private String work_category;
    private String evaluation;// 自我评价
    private String speciality;
    /**
     * Parallel to cate_names only by convention; sizes and order are not checked.
     */
    private ArrayList<String> categorys;
    private ArrayList<String> cate_names;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExcepted_salary() {
        return excepted_salary;
    }

    public void setExcepted_salary(String excepted_salary) {
        this.excepted_salary = excepted_salary;
    }

    public String getD_pid() {
        return d_pid;
    }

    public void setD_pid(String d_pid) {
        this.d_pid = d_pid;
    }

    public String getD_pid_cn() {
        return d_pid_cn;
    }

    public void setD_pid_cn(String d_pid_cn) {
        this.d_pid_cn = d_pid_cn;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_id_cn() {
        return d_id_cn;
    }

    public void setD_id_cn(String d_id_cn) {
        this.d_id_cn = d_id_cn;
    }

    public String getAvailable_time() {
        return available_time;
    }

    public void setAvailable_time(String available_time) {
        this.available_time = available_time;
    }

    public String getWork_category() {
        return work_category;
    }

    public void setWork_category(String work_category) {
        this.work_category = work_category;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * Returns the stored list itself, not a copy, so caller edits change this record.
     */
    public ArrayList<String> getCategorys() {
        return categorys;
    }

    /**
     * Stores the caller's list reference; later changes to that list show up here.
     */
    public void setCategorys(ArrayList<String> categorys) {
        this.categorys = categorys;
    }

    public ArrayList<String> getCate_names() {
        return cate_names;
    }

    public void setCate_names(ArrayList<String> cate_names) {
        this.cate_names = cate_names;
    }

}
