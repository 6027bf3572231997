/*
 * Serializable pair of Strings, qo_id and option, used as the element type of Question's options
 * list; both stay null until set.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Options implements Serializable {
    private String qo_id;
    private String option;

    public String getQo_id() {
        return qo_id;
    }

    public void setQo_id(String qo_id) {
        this.qo_id = qo_id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
