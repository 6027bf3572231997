/*
 * Attendance summary holding three counts as Strings, plus a map from String keys to lists of
 * AttenceToday. When it is serialized, the map, the lists and every AttenceToday inside them must
 * be serializable too.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 考勤统计
 */
public class AttenceTotal implements Serializable {
    /**
     * The counts are text, so callers must parse them before doing arithmetic, and any of them may
     * be null.
     */
    private String attenceNum;
    private String lateNum;
    private String leaveEarlyNum;
    private HashMap<String, ArrayList<AttenceToday>> attences;

    public String getAttenceNum() {
        return attenceNum;
    }

    public void setAttenceNum(String attenceNum) {
        this.attenceNum = attenceNum;
    }

    public String getLateNum() {
        return lateNum;
    }

    public void setLateNum(String lateNum) {
        this.lateNum = lateNum;
    }

    public String getLeaveEarlyNum() {
        return leaveEarlyNum;
    }

    public void setLeaveEarlyNum(String leaveEarlyNum) {
        this.leaveEarlyNum = leaveEarlyNum;
    }

    public HashMap<String, ArrayList<AttenceToday>> getAttences() {
        return attences;
    }

    public void setAttences(HashMap<String, ArrayList<AttenceToday>> attences) {
        this.attences = attences;
    }
}
