/*
 * Holds one project: its id, the id and name of the unit it belongs to, its name, manager name and
 * starting status. toString returns name, so a Project shows as its name wherever text is taken
 * from toString.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Project implements Serializable {
    private String p_id;
    private String unit_id;
    private String name;
    private String unit_name;
    private String manager_name;
    private String starting_status;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getStarting_status() {
        return starting_status;
    }

    public void setStarting_status(String starting_status) {
        this.starting_status = starting_status;
    }

    @Override
    public String toString() {
        // name is null until setName is called; toString then returns null rather than an empty
        // string.
        return name;
    }
}
