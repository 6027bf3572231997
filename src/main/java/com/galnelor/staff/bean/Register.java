/*
 * Holds the registration input: mobile, password and verify, all Strings passed through without
 * checks. Because the class is Serializable and password is not transient, password is written out
 * whenever the object is serialized.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Register implements Serializable {
    private String mobile;
    private String password;
    private String verify;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
