/*
 * Pairs an order code with its amont. For example, amont 9900 stands for 99.00 yuan, and integer
 * fen keep sums exact.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * amont is in fen.
 */
public class CertificationOrder implements Serializable {
    private String code;
    private int amont;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAmont() {
        return amont;
    }

    public void setAmont(int amont) {
        this.amont = amont;
    }
}
