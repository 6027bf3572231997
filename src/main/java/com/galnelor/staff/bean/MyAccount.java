/*
 * Serializable account-balance bean. balance and earnings_balance are ints, so an unset value
 * reads as 0. is_allow_withdraw is a String and must be compared as text, and withdraw_text sits
 * alongside it. No getter converts or checks anything.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

/**
 * 工友账户余额
 */
public class MyAccount implements Serializable {
    private String uid;
    private String fp_id;
    /**
     * No unit or scale is applied here; the value is kept exactly as set.
     */
    private int balance;
    private String is_allow_withdraw;
    private String withdraw_text;
    private int earnings_balance;

    public String getFp_id() {
        return fp_id;
    }

    public void setFp_id(String fp_id) {
        this.fp_id = fp_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getIs_allow_withdraw() {
        return is_allow_withdraw;
    }

    public void setIs_allow_withdraw(String is_allow_withdraw) {
        this.is_allow_withdraw = is_allow_withdraw;
    }

    public String getWithdraw_text() {
        return withdraw_text;
    }

    public void setWithdraw_text(String withdraw_text) {
        this.withdraw_text = withdraw_text;
    }

    public int getEarnings_balance() {
        return earnings_balance;
    }

    public void setEarnings_balance(int earnings_balance) {
        this.earnings_balance = earnings_balance;
    }
}
