/*
 * Extends OrderSuccess with the order status, the ordered Good and the chosen spec values, so one
 * object carries both the payment fields and the item details.
 */
package com.galnelor.staff.bean;

import java.util.HashMap;

/**
 * spec maps a spec name to the chosen value.
 */
public class GoodOrder extends OrderSuccess {
    private String status;
    private Good good;
    private HashMap<String, String> spec;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }

    /**
     * Returns this map itself, and it is null until setSpec runs.
     */
    public HashMap<String, String> getSpec() {
        return spec;
    }

    public void setSpec(HashMap<String, String> spec) {
        this.spec = spec;
    }
}
