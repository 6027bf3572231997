/*
 * Serializable holder of one experience entry: e_id, cname, position, position_info and a start_at
 * and end_at pair, all kept as strings.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Experience implements Serializable {
    private String e_id;
    private String cname;
    private String position;
    private String position_info;
    /**
     * Start and end are not parsed here. DateUtil can format them when they hold Unix seconds as
     * digits and returns "" otherwise, so a non-digit value shows as empty rather than failing.
     */
    private String start_at;
    private String end_at;

    public String getE_id() {
        return e_id;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition_info() {
        return position_info;
    }

    public void setPosition_info(String position_info) {
        this.position_info = position_info;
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
}
