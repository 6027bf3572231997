/*
 * Serializable bean of three String fields (ss_id, spec_name, ss_parentid) with plain accessors.
 * Nothing checks or links the two id fields, and each stays null until set.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Child implements Serializable{
    private String ss_id;
    private String spec_name;
    private String ss_parentid;

    public String getSs_id() {
        return ss_id;
    }

    public void setSs_id(String ss_id) {
        this.ss_id = ss_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getSs_parentid() {
        return ss_parentid;
    }

    public void setSs_parentid(String ss_parentid) {
        this.ss_parentid = ss_parentid;
    }
}
