/*
 * Holds a job summary: id, name, scale, project and unit names, type, salary, apply_status,
 * update_at and a tag list. Every field except tags is a String.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobForWorker implements Serializable {
    private String j_id;
    private String name;
    /**
     * scale is kept as text, not as a number.
     */
    private String scale;
    private String project_name;
    private String unit_name;
    private String type;
    /**
     * salary is a String, unlike the int fen amounts in other beans, so no fen-to-yuan conversion
     * applies to it here.
     */
    private String salary;
    /**
     * apply_status is a raw String, and this class never checks its value.
     */
    private String apply_status;
    private String update_at;
    /**
     * getTags returns the list itself, and it is null, not empty, until setTags runs.
     */
    private ArrayList<String> tags;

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

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
