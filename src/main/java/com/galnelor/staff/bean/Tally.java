/*
 * Records one ledger entry: flow, type and create_at as Strings, and amount and balance as int
 * fen.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * amount and balance are in fen.
 */
public class Tally implements Serializable {
    /**
     * flow and type are raw Strings, and no values are enforced here.
     */
    private String flow;
    private String type;
    private String create_at;
    /**
     * For example, amount 500 with balance 10500 reads as 5.00 and 105.00 yuan.
     */
    private int amount;
    private int balance;

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
