/*
 * Holds the payment fields that goods orders share: so_id, code, the unit price amont and the
 * quantity num.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * An order to pay: amont is the unit price in fen, num the quantity.
 * GoodOrder and OrderDetails extend it, since both are handed to PayGoodOrderActivity as one.
 */
public class OrderSuccess implements Serializable {
    /**
     * so_id and code are separate Strings, and setting one leaves the other unchanged.
     */
    private String so_id;
    private String code;
    /**
     * For example, amont 1500 with num 2 means 15.00 yuan each and 30.00 yuan for both.
     */
    private int amont;
    /**
     * num is 0 if it is never set.
     */
    private int num;

    public String getSo_id() {
        return so_id;
    }

    public void setSo_id(String so_id) {
        this.so_id = so_id;
    }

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
