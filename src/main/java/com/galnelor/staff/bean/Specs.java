/*
 * Serializable data holder for one spec entry: an id, a display name, a parent id, a child id and
 * a list of Child entries. Each field has a plain getter and setter with no checks, so any field
 * may be null until it is set.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Specs implements Serializable {

    private String ss_id;
    private String spec_name;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * getChild.
     */
    private ArrayList<Child> child;
    private String ss_parentid;

    private String child_id;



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

    public ArrayList<Child> getChild() {
        return child;
    }

    public void setChild(ArrayList<Child> child) {
        this.child = child;
    }

    public String getSs_parentid() {
        return ss_parentid;
    }

    public void setSs_parentid(String ss_parentid) {
        this.ss_parentid = ss_parentid;
    }

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }
}
