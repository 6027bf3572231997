/*
 * Serializable record of one certificate: its cert_id, its name and two separate picture strings,
 * pic and pic_url.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Certificate implements Serializable {
    private String cert_id;
    private String name;
    /**
     * The two picture strings sit side by side; nothing here links or checks them, so callers
     * choose which one to use.
     */
    private String pic;
    private String pic_url;

    public String getCert_id() {
        return cert_id;
    }

    public void setCert_id(String cert_id) {
        this.cert_id = cert_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
}
