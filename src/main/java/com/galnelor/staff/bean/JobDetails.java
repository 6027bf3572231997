/*
 * Holds one job's full detail fields. Every field is a String, including views, create_at and the
 * is_col and is_apply flags, and nothing is parsed or checked here, so callers convert values and
 * compare them with equals.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class JobDetails implements Serializable {
    private String j_id;
    private String name;
    /**
     * create_at keeps whatever text was set, and no date format is enforced.
     */
    private String create_at;
    /**
     * views is a String, so any count arithmetic needs Integer.parseInt first, which throws on
     * text that is not digits.
     */
    private String views;
    private String cate_cn;
    private String type;
    private String salary_cn;
    private String unit;
    private String info;
    private String d_pid_cn;
    private String d_id_cn;
    /**
     * unit_name and unit_manager are separate Strings from unit, and setting one never changes
     * another.
     */
    private String unit_name;
    private String unit_manager;
    /**
     * project_info and info are independent text fields with no length limit here.
     */
    private String project_info;
    /**
     * is_col and is_apply both stay null until set, so call equals on a known constant rather than
     * on the field.
     */
    private String is_col;
    private String is_apply;

    public String getJ_id() {
        return j_id;
    }

    public void setJ_id(String j_id) {
        this.j_id = j_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCate_cn() {
        return cate_cn;
    }

    public void setCate_cn(String cate_cn) {
        this.cate_cn = cate_cn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSalary_cn() {
        return salary_cn;
    }

    public void setSalary_cn(String salary_cn) {
        this.salary_cn = salary_cn;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getD_pid_cn() {
        return d_pid_cn;
    }

    public void setD_pid_cn(String d_pid_cn) {
        this.d_pid_cn = d_pid_cn;
    }

    public String getD_id_cn() {
        return d_id_cn;
    }

    public void setD_id_cn(String d_id_cn) {
        this.d_id_cn = d_id_cn;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_manager() {
        return unit_manager;
    }

    public void setUnit_manager(String unit_manager) {
        this.unit_manager = unit_manager;
    }

    public String getProject_info() {
        return project_info;
    }

    public void setProject_info(String project_info) {
        this.project_info = project_info;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }
}
