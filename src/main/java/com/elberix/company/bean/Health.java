/*
 * Serializable holder of a picture pair, pic and pic_url, and a check_status string.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Health implements Serializable {
    private String pic;
    private String pic_url;
    /**
     * check_status is raw text; the screens that read it decide what its values mean.
     */
    private String check_status;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}
