/*
 * Holds one bank card's fields plus a local isSelected flag. Every field except isSelected is a
 * String with plain get and set access and no checks.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;

public class BankCard implements Serializable {
    private String bc_id;
    private String bank_name;
    private String bank_logo;
    /**
     * bank_bgstyle is stored exactly as given and is never interpreted by this class.
     */
    private String bank_bgstyle;
    private String bankcode;
    /**
     * cardno is a String, so leading zeros are kept, and no length or digit check is made here.
     */
    private String cardno;
    private String mobile;
    /**
     * Starts as false and changes only through setSelected, and no other field of the card depends
     * on it.
     */
    private boolean isSelected;

    public String getBc_id() {
        return bc_id;
    }

    public void setBc_id(String bc_id) {
        this.bc_id = bc_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public String getBank_bgstyle() {
        return bank_bgstyle;
    }

    public void setBank_bgstyle(String bank_bgstyle) {
        this.bank_bgstyle = bank_bgstyle;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
