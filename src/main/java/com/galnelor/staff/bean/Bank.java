/*
 * Pairs a code with a display text, and toString returns only text, so anything that renders a
 * Bank through toString shows the text, or null if it was never set.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Bank implements Serializable {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
