/*
 * Serializable balance string with a list of Tally entries. getTally returns the stored list
 * itself, so changes made through it change this object.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FinancialUnit implements Serializable {
    private String balance;
    private ArrayList<Tally> tally;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public ArrayList<Tally> getTally() {
        return tally;
    }

    public void setTally(ArrayList<Tally> tally) {
        this.tally = tally;
    }
}
