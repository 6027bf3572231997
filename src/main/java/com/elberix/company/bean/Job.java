/*
 * Serializable job summary with j_id, name, salary, scale_status and update_at as strings.
 * toString returns the name so toString-based lists show it.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Job implements Serializable {
    private String j_id;
    private String name;
    /**
     * Salary is text, not a number, so any formatting or arithmetic must parse it first.
     */
    private String salary;
    private String scale_status;
    /**
     * update_at is a string; when it holds Unix seconds as digits, DateUtil.formatDate turns it
     * into yyyy-MM-dd, and otherwise gives "".
     */
    private String update_at;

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

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getScale_status() {
        return scale_status;
    }

    public void setScale_status(String scale_status) {
        this.scale_status = scale_status;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    @Override
    public String toString() {
        return name;
    }
}
