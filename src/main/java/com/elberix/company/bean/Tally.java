/*
 * Holds one money record: a type, an amount, an sn_num, creation and finish times as Strings, and
 * the worker's name and bank card code. It is plain data; nothing here checks or formats any
 * field.
 */
package com.elberix.company.bean;

import java.io.Serializable;

/**
 * amount is in fen.
 */
public class Tally implements Serializable {
    private String type;
    /**
     * An int of fen: 1050 is 10.50, so show it as amount / 100.0 with two decimals.
     */
    private int amount;
    private String sn_num;
    private String create_at;
    /**
     * finish_at is set separately from create_at and stays null until setFinish_at is called.
     */
    private String finish_at;
    private String worker_name;
    private String worker_bankcard_code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSn_num() {
        return sn_num;
    }

    public void setSn_num(String sn_num) {
        this.sn_num = sn_num;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(String finish_at) {
        this.finish_at = finish_at;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public void setWorker_name(String worker_name) {
        this.worker_name = worker_name;
    }

    public String getWorker_bankcard_code() {
        return worker_bankcard_code;
    }

    public void setWorker_bankcard_code(String worker_bankcard_code) {
        this.worker_bankcard_code = worker_bankcard_code;
    }
}
