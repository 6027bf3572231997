/*
 * Serializable worker profile holding the intended job at two levels, the home province and city,
 * personal attributes and category id and name lists, all as strings or string lists. The job and
 * place fields each pair an id with its display text. Every field is a plain getter/setter pair
 * except the birthday. Its getter rewrites the date format on each read and leaves the stored
 * value unchanged.
 */
package com.elberix.company.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Info_WorkerDetails implements Serializable {
    private String d_pid;// 意向岗位
    /**
     * Display text for d_pid; the pair is set by separate setters, so nothing keeps id and text in
     * step.
     */
    private String d_pid_cn;
    private String d_id;// 意向岗位 二级 岗位 
    /**
     * Display text for d_id, set separately from the id just like the d_pid pair.
     */
    private String d_id_cn;
    private String live_d_pid;// 居住地 省份
    private String live_d_pid_cn;
    private String live_did;// 居住地 城市
    private String live_did_cn;
    private String sex;// 性别
    private String edu;// 学历
    private String marital;// 婚姻
    private String seniority;// 工龄
    private String brith;// 生日
    private String username;//  用户名
    /**
     * Stored on its own; nothing here derives it from brith or checks that the two agree.
     */
    private String age;
    /**
     * Kept as two separate lists with no check that they have equal sizes or matching order.
     */
    private ArrayList<String> categorys;
    private ArrayList<String> cate_names;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    /**
     * Swaps every hyphen for a slash on each read, e.g. "1990-05-01" becomes "1990/05/01". Null or
     * empty values skip the swap and come back as stored. If the swap throws, the trace is printed
     * and the raw value is returned.
     */
    public String getBrith() {
        if (!TextUtils.isEmpty(brith)) {
            try {
                return brith.replace("-", "/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return brith;
    }

    /**
     * Stores the string unchanged, so the hyphen form is what gets serialized; only getBrith
     * converts it.
     */
    public void setBrith(String brith) {
        this.brith = brith;
    }

    public String getLive_d_pid() {
        return live_d_pid;
    }

    public void setLive_d_pid(String live_d_pid) {
        this.live_d_pid = live_d_pid;
    }

    public String getLive_d_pid_cn() {
        return live_d_pid_cn;
    }

    public void setLive_d_pid_cn(String live_d_pid_cn) {
        this.live_d_pid_cn = live_d_pid_cn;
    }

    public String getLive_did() {
        return live_did;
    }

    public void setLive_did(String live_did) {
        this.live_did = live_did;
    }

    public String getLive_did_cn() {
        return live_did_cn;
    }

    public void setLive_did_cn(String live_did_cn) {
        this.live_did_cn = live_did_cn;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getCategorys() {
        return categorys;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later edits to that list affect this
     * object.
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
