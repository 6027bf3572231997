/*
 * Serializable attendance record pairing one Lines value with a list of AttenceToday entries. Both
 * start null, and the getters return the stored objects without copying, so edits to the returned
 * list change this record.
 */
package com.galnelor.staff.bean;

import com.elberix.company.bean.Lines;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考勤信息
 */
public class Attence implements Serializable {
    private Lines line;
    private ArrayList<AttenceToday> attence;

    public Lines getLine() {
        return line;
    }

    public void setLine(Lines line) {
        this.line = line;
    }

    public ArrayList<AttenceToday> getAttence() {
        return attence;
    }

    public void setAttence(ArrayList<AttenceToday> attence) {
        this.attence = attence;
    }
}
