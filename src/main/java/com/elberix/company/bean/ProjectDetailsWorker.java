/*
 * Holds one worker as listed inside ProjectDetails: id, name, category names and confirmation
 * status. It has a subset of the fields in Personal, without contact, pay or selection data.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectDetailsWorker implements Serializable {
    private String worker_id;
    private String worker_name;
    private ArrayList<String> cate_name;
    private String confirm_status;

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

    /**
     * Returns the stored list itself; it is null until set.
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
}
