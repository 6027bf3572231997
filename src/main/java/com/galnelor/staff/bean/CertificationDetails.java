/*
 * Holds the detail fields of one certification, with type, is_col and platform_contact kept as raw
 * Strings.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class CertificationDetails implements Serializable {
    private String qc_id;
    private String title;
    /**
     * Compare type with the entries of Certification.TYPE by equals, since both are Strings.
     */
    private String type;
    /**
     * is_col is a String flag, not a boolean.
     */
    private String is_col;
    /**
     * platform_contact is kept exactly as given, with no format check.
     */
    private String platform_contact;

    public String getQc_id() {
        return qc_id;
    }

    public void setQc_id(String qc_id) {
        this.qc_id = qc_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public String getPlatform_contact() {
        return platform_contact;
    }

    public void setPlatform_contact(String platform_contact) {
        this.platform_contact = platform_contact;
    }
}
