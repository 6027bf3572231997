/*
 * Holds a single uid String with one getter and one setter and nothing else.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Verify_ForgetAndResetPwd implements Serializable {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
