/*
 * Holds salary figures: actual_times and check_times as Strings, salary and wages as int fen, and
 * a unit String.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * salary and wages are in fen.
 */
public class MySalary implements Serializable {
    /**
     * actual_times and check_times are Strings, so comparing them needs parsing first.
     */
    private String actual_times;
    private String check_times;
    /**
     * For example, salary 30000 and wages 12050 read as 300.00 and 120.50 yuan.
     */
    private int salary;
    private int wages;
    /**
     * unit is kept as plain text.
     */
    private String unit;

    public String getActual_times() {
        return actual_times;
    }

    public void setActual_times(String actual_times) {
        this.actual_times = actual_times;
    }

    public String getCheck_times() {
        return check_times;
    }

    public void setCheck_times(String check_times) {
        this.check_times = check_times;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getWages() {
        return wages;
    }

    public void setWages(int wages) {
        this.wages = wages;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
