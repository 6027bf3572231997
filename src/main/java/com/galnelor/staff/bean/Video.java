/*
 * Holds one video entry's qv_id, thumbimage and uri as Strings, returned exactly as set with no
 * URI parsing or checks.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Video implements Serializable {
    private String qv_id;
    private String thumbimage;
    /**
     * uri stays a String, so callers parse it themselves.
     */
    private String uri;

    public String getQv_id() {
        return qv_id;
    }

    public void setQv_id(String qv_id) {
        this.qv_id = qv_id;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
