/*
 * Holds one shipping address split into receiver, phone, province, city, area and addr, with
 * is_default as a String flag. obtainAddress joins the location parts into one line.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class Ship implements Serializable {
    private String addr_id;
    private String receiver;
    private String receiver_phone;
    private String province;
    private String city;
    private String area;
    private String addr;
    /**
     * is_default is a String, so test it with equals on a known constant rather than treating it
     * as a boolean.
     */
    private String is_default;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * The whole address in one line, e.g. province + city + area + street; unset parts are left out.
     */
    public String obtainAddress() {
        // Parts are appended in the order province, city, area, addr with no separator. For
        // example, "P", null, "A", "S" gives "PAS", and all null gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, area, addr}) {
            // Only null is skipped, and an empty string appends nothing, so the result is the same
            // either way.
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
