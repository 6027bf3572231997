/*
 * Holds one mission as plain data: its id, title, deadline, finish status, the person it goes to
 * (uid, name and avatar), its project both as a name and as a Project object, and its list of
 * CheckItem entries. There is no logic; every field is read and written only through the accessors
 * below.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * end_time is in seconds.
 */
public class Mission implements Serializable {
    private String mission_id;
    private String title;
    private long end_time;
    private String finish_status;
    private String to_uid;
    private String to_username;
    private String to_avatar;
    private String project_name;
    /**
     * Serializing a Mission also writes this Project and every CheckItem in checkItems, so those
     * objects must be serializable too.
     */
    private Project project;
    private ArrayList<CheckItem> checkItems;

    public String getMission_id() {
        return mission_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The value is in seconds, so multiply by 1000 before comparing it with
     * System.currentTimeMillis() or building a java.util.Date from it.
     */
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(String finish_status) {
        this.finish_status = finish_status;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    public String getTo_avatar() {
        return to_avatar;
    }

    public void setTo_avatar(String to_avatar) {
        this.to_avatar = to_avatar;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Returns the stored list itself, not a copy, so items a caller adds or removes change this
     * Mission.
     */
    public ArrayList<CheckItem> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(ArrayList<CheckItem> checkItems) {
        this.checkItems = checkItems;
    }
}
