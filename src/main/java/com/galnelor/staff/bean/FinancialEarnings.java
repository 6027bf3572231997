/*
 * Summarises one earnings record: balance, yd_income and accumulated_income as int fen, yield as a
 * String, and a list of Tally entries.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Amounts are in fen.
 */
public class FinancialEarnings implements Serializable {
    private String fpe_id;
    /**
     * For example, balance 123456 reads as 1,234.56 yuan, and an int tops out at 2147483647 fen.
     */
    private int balance;
    private int yd_income;
    private int accumulated_income;
    /**
     * yield stays a String, so it is never used in arithmetic here.
     */
    private String yield;
    /**
     * getTally returns this same list, so changes made through it change this object.
     */
    private ArrayList<Tally> tally;

    public String getFpe_id() {
        return fpe_id;
    }

    public void setFpe_id(String fpe_id) {
        this.fpe_id = fpe_id;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getYd_income() {
        return yd_income;
    }

    public void setYd_income(int yd_income) {
        this.yd_income = yd_income;
    }

    public int getAccumulated_income() {
        return accumulated_income;
    }

    public void setAccumulated_income(int accumulated_income) {
        this.accumulated_income = accumulated_income;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public ArrayList<Tally> getTally() {
        return tally;
    }

    public void setTally(ArrayList<Tally> tally) {
        this.tally = tally;
    }
}
