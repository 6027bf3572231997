/*
 * Groups one worker's full profile from five parts: a Brief, an Info_WorkerDetails, an Intension,
 * and lists of Certificate and Experience entries. It only holds references, and each part is set
 * and read whole. Serializing it writes all five parts, so those types must be serializable.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkerDetails implements Serializable {
    private Brief brief;
    private Info_WorkerDetails info;
    private Intension intension;
    private ArrayList<Certificate> certificate;
    private ArrayList<Experience> experience;

    public Brief getBrief() {
        return brief;
    }

    public void setBrief(Brief brief) {
        this.brief = brief;
    }

    public Info_WorkerDetails getInfo() {
        return info;
    }

    public void setInfo(Info_WorkerDetails info) {
        this.info = info;
    }

    public Intension getIntension() {
        return intension;
    }

    public void setIntension(Intension intension) {
        this.intension = intension;
    }

    /**
     * Returns the stored list itself; it is null, not empty, until set.
     */
    public ArrayList<Certificate> getCertificate() {
        return certificate;
    }

    public void setCertificate(ArrayList<Certificate> certificate) {
        this.certificate = certificate;
    }

    public ArrayList<Experience> getExperience() {
        return experience;
    }

    public void setExperience(ArrayList<Experience> experience) {
        this.experience = experience;
    }
}
