/*
 * Holds one hire record: hire_id and p_id identify it, followed by the project and job names, a
 * start_at and end_at span, and confirm_status, all as Strings.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class MyProject implements Serializable {
    private String hire_id;
    /**
     * p_id and hire_id are separate ids, and setting one leaves the other unchanged.
     */
    private String p_id;
    private String project_name;
    private String job_name;
    /**
     * start_at and end_at are plain text, so this class never checks that start comes before end.
     */
    private String start_at;
    private String end_at;
    /**
     * confirm_status is a raw String, and no set of allowed values is enforced.
     */
    private String confirm_status;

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
}
