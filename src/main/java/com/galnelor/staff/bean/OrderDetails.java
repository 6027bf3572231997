/*
 * Extends OrderSuccess with an order's status, contact, mobile, address, creation and payment
 * times, the ordered Good and its chosen specs, so the same object can be passed on for payment as
 * an OrderSuccess.
 */
package com.galnelor.staff.bean;

import java.util.HashMap;

/**
 * pay_at is "0" while unpaid.
 */
public class OrderDetails extends OrderSuccess {
    private String status;
    private String contact;
    private String mobile;
    /**
     * address is a single String here, unlike Ship, which splits an address into parts.
     */
    private String address;
    private String create_at;
    /**
     * Test pay_at with equals against "0" to tell an unpaid order from a paid one, and keep any
     * other value as given.
     */
    private String pay_at;
    private Good good;
    /**
     * getSpec returns this map itself, and it is null if never set.
     */
    private HashMap<String, String> spec;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getPay_at() {
        return pay_at;
    }

    public void setPay_at(String pay_at) {
        this.pay_at = pay_at;
    }

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }

    public HashMap<String, String> getSpec() {
        return spec;
    }

    public void setSpec(HashMap<String, String> spec) {
        this.spec = spec;
    }
}
