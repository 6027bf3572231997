/*
 * Serializable bean holding a single String, qv_id, which stays null until set.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Record implements Serializable {
    private String qv_id;

    public String getQv_id() {
        return qv_id;
    }

    public void setQv_id(String qv_id) {
        this.qv_id = qv_id;
    }
}
