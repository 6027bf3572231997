/*
 * Enum of confirmation states. Each pairs a display label, returned by toString, with an int code
 * from getValue; the codes run 0 to 4 in declaration order.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public enum Confirm_status implements Serializable{

    none("不限", 0),
    waitting_confirm("待确认", 1),
    confirmed("已确认", 2),
    fefused("已拒绝", 3),
    dismissal("已解聘", 4);
    private String name ;
    private int value ;
    Confirm_status(String name, int value) {
        this.name = name;
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    public String toString() {
        return this.name;
    }
}
