/*
 * Serializable flat holder of twenty-two fields: four ids, pay, type and unit, three timestamps,
 * three status flags, several texts, and a Lines value. Getters and setters pass values through
 * untouched. No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
 * removing or renaming any field therefore changes it, and previously serialized instances can no
 * longer be read.
 */
package com.galnelor.staff.bean;

import com.elberix.company.bean.Lines;

import java.io.Serializable;

/**
 * 我的项目
 */
public class MyProjectDetails implements Serializable {
    /**
     * All four ids are Strings, so compare them with equals, not ==.
     */
    private String hire_id;
    private String p_id;
    private String j_id;
    private String worker_id;
    /**
     * The only primitive field. When it is never set it reads 0, not null, so a real 0 cannot be
     * told apart from a missing value.
     */
    private int salary;
    private String type;
    private String unit;
    /**
     * start_at, end_at and create_at stay as raw text; nothing here parses or orders them.
     */
    private String start_at;
    private String end_at;
    /**
     * confirm_status, is_read and is_show_btn are String flags whose allowed values are not
     * defined in this class.
     */
    private String confirm_status;
    private String is_read;
    private String create_at;
    /**
     * The name, info and contact texts through job_info pass through unchanged, and any of them
     * may be null.
     */
    private String project_name;
    private String job_name;
    private String project_info;
    private String unit_name;
    private String unit_manager_usrename;
    private String unit_manager_mobile;
    private String job_position;
    private String job_info;
    /**
     * Held by reference; Lines must itself be serializable for this bean to be written out.
     */
    private Lines line;
    private String is_show_btn;

    /**
     * Unlike City and Province, no getter here swaps null for an empty value.
     */
    public String getHire_id() {
        return hire_id;
    }

    public void setHire_id(String hire_id) {
        this.hire_id = hire_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getJ_id() {
        return j_id;
    }

    public void setJ_id(String j_id) {
        this.j_id = j_id;
    }

    public String getWorker_id() {
        return worker_id;
    }

    public void setWorker_id(String worker_id) {
        this.worker_id = worker_id;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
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

    public String getConfirm_status() {
        return confirm_status;
    }

    public void setConfirm_status(String confirm_status) {
        this.confirm_status = confirm_status;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getProject_info() {
        return project_info;
    }

    public void setProject_info(String project_info) {
        this.project_info = project_info;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_manager_usrename() {
        return unit_manager_usrename;
    }

    public void setUnit_manager_usrename(String unit_manager_usrename) {
        this.unit_manager_usrename = unit_manager_usrename;
    }

    public String getUnit_manager_mobile() {
        return unit_manager_mobile;
    }

    public void setUnit_manager_mobile(String unit_manager_mobile) {
        this.unit_manager_mobile = unit_manager_mobile;
    }

    public String getJob_position() {
        return job_position;
    }

    public void setJob_position(String job_position) {
        this.job_position = job_position;
    }

    public String getJob_info() {
        return job_info;
    }

    public void setJob_info(String job_info) {
        this.job_info = job_info;
    }

    public Lines getLine() {
        return line;
    }

    public void setLine(Lines line) {
        this.line = line;
    }

    public String getIs_show_btn() {
        return is_show_btn;
    }

    public void setIs_show_btn(String is_show_btn) {
        this.is_show_btn = is_show_btn;
    }
}
