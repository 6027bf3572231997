/*
 * Carries a check_at and status pair, both kept as raw Strings with no parsing, so callers compare
 * or format them themselves.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class AttenceToday implements Serializable {
    private String check_at;
    private String status;

    public String getCheck_at() {
        return check_at;
    }

    public void setCheck_at(String check_at) {
        this.check_at = check_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
