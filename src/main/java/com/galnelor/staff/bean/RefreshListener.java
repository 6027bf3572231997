/*
 * Callback taking a type String and an untyped Object, which implementers must cast themselves.
 */
package com.galnelor.staff.bean;

public interface RefreshListener {
    void onRefresh(String type, Object object);
}
