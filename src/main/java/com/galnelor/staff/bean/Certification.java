/*
 * Describes one certification entry: its id, title, content, a purchase flag and a progress value
 * that is read-only from outside. TYPE lists the two type codes.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Certification implements Serializable {
    /**
     * The two kinds of certification, as sent in "type" and read back from CertificationDetails:
     * TYPE[0] online, TYPE[1] offline.
     */
    public static final String[] TYPE = {"1", "2"};

    private String qc_id;
    private String title;
    private String content;
    /**
     * is_buy is a String flag, so test it with equals rather than treating it as a boolean.
     */
    private String is_buy;
    /** Share of the course's videos played, 0-100 (answered by Qualification.orderList). */
    private int progress;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public int getProgress() {
        return progress;
    }
}
