/*
 * Fixes the order list tabs as enum constants, each pairing a tab title with a status code.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * The order list tabs, in tab order. value is the tab title, status the order status sent to the
 * server ("1" waiting to pay, "2" paid, "3" cancelled; 0 asks for all).
 */
public enum OrderListStatus implements Serializable {

    /**
     * Declaration order gives ordinal() values 0 to 3, which here equal status, so reordering the
     * constants breaks that match and reorders the tabs.
     */
    all("全部", 0),
    waiting_to_pay("待付款", 1),
    paied("已付款", 2),
    canceled("已取消", 3);
    private String value;
    private int status;

    OrderListStatus(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
