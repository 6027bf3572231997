/*
 * Serializable holder of one job's full record. Every value is a string, including the ids and the
 * yes/no style fields. Each id that has display text carries it alongside: cate_id with cate_name,
 * d_pid with d_pid_cn, and d_id with d_id_cn, so the id and its text travel together.
 */
package com.elberix.company.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobDetails implements Serializable {
    /**
     * j_id, uid and p_id are ids kept as strings, so compare them with equals; Lines uses the same
     * p_id and uid names.
     */
    private String j_id;
    private String uid;
    private String p_id;
    private String project_name;
    private String unit_name;
    private String name;
    /**
     * cate_id with cate_name follows the same id-and-text pairing that Category uses with cate_id
     * and name.
     */
    private String cate_id;
    private String cate_name;
    /**
     * d_pid and d_id each have a _cn text beside them. City holds the same d_id name paired with
     * categoryname.
     */
    private String d_pid;
    private String d_pid_cn;
    private String d_id;
    private String d_id_cn;
    /**
     * salary, type, unit, scale and age stay as received; nothing here checks or converts them.
     */
    private String salary;
    private String type;
    private String unit;
    private String sex;
    private String scale;
    private String age;
    /**
     * native is a Java keyword and cannot name a field, so the field is nativeX and Gson's
     * SerializedName maps the JSON key native onto it. Renaming the field keeps the key, but
     * removing the annotation would break the mapping.
     */
    @SerializedName("native")
    private String nativeX;
    private String info;
    /**
     * These flags are strings, not booleans, so a check must match the exact text that arrives.
     */
    private String is_health_certificate;
    /**
     * With no SerializedName, Gson matches the field name to the JSON key exactly, so this
     * spelling must stay as it is.
     */
    private String is_aiyingde_cerificate;
    private String aiyingde_level;
    /**
     * Job carries a scale_status field with the same name.
     */
    private String scale_status;

    public String getJ_id() {
        return j_id;
    }

    public void setJ_id(String j_id) {
        this.j_id = j_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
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

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The accessors use the nativeX name, while the data key stays native.
     */
    public String getNativeX() {
        return nativeX;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_health_certificate() {
        return is_health_certificate;
    }

    public void setIs_health_certificate(String is_health_certificate) {
        this.is_health_certificate = is_health_certificate;
    }

    public String getIs_aiyingde_cerificate() {
        return is_aiyingde_cerificate;
    }

    public void setIs_aiyingde_cerificate(String is_aiyingde_cerificate) {
        this.is_aiyingde_cerificate = is_aiyingde_cerificate;
    }

    public String getAiyingde_level() {
        return aiyingde_level;
    }

    public void setAiyingde_level(String aiyingde_level) {
        this.aiyingde_level = aiyingde_level;
    }

    public String getScale_status() {
        return scale_status;
    }

    public void setScale_status(String scale_status) {
        this.scale_status = scale_status;
    }
}
