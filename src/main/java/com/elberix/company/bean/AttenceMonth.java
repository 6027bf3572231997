/*
 * Holds a label and a month value as plain strings.
 */
package com.elberix.company.bean;

import java.io.Serializable;

/**
 * A month choice: key is the label shown (e.g. "3月份"), value the month sent to the server (yyyyMM).
 */
public class AttenceMonth implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the label, so an ArrayAdapter shows it as the item text. The result is null while
     * key is unset.
     */
    @Override
    public String toString() {
        return key;
    }
}
