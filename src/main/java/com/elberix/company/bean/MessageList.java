/*
 * Serializable entry that pairs user fields (uid, username, avatar, sex) with job fields (j_id,
 * job_name, project_name), plus its own id, status and create_at, all kept as strings.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class MessageList implements Serializable {
    /**
     * id is this entry's own key, separate from uid and j_id. All three are strings, so compare
     * them with equals, not ==.
     */
    private String id;
    private String uid;
    private String j_id;
    private String username;
    private String avatar;
    private String sex;
    private String job_name;
    private String project_name;
    /**
     * status is raw text, so code that branches on it must match the exact values that arrive.
     */
    private String status;
    /**
     * create_at is a string. DateUtil.format turns it into readable text when it holds Unix
     * seconds as digits and returns "" otherwise.
     */
    private String create_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getJ_id() {
        return j_id;
    }

    public void setJ_id(String j_id) {
        this.j_id = j_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
