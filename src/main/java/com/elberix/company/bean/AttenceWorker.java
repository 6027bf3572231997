/*
 * Serializable holder of one worker's record: the ids and profile strings, three count fields and
 * metering, all kept as text. isSelected is a local flag that a list can toggle. Because it is not
 * transient, it is written along with the other fields whenever the object is serialized, for
 * example when passed as an intent extra.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class AttenceWorker implements Serializable {
    private String hire_id;
    private String username;
    private String user_avatar;
    private String sex;
    private String job_name;
    /**
     * The counts are strings, not numbers, so any sum or comparison must parse them first and cope
     * with null or non-digit text.
     */
    private String attenceNum;
    private String lateNum;
    private String leaveEarlyNum;
    private String metering;
    /**
     * Starts false. setSelected changes only this object, so keeping a single selection across a
     * list is left to the caller.
     */
    private boolean isSelected;

    public String getHire_id() {
        return hire_id;
    }

    public void setHire_id(String hire_id) {
        this.hire_id = hire_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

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

    public String getMetering() {
        return metering;
    }

    public void setMetering(String metering) {
        this.metering = metering;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
