/*
 * Holds the full record of one project: the id, unit, name, manager and starting-status fields
 * that Project also has, the d_pid and d_id codes each paired with a _cn text, an attendance type,
 * a free info text, and four lists of lines, missions, jobs and workers. It is plain data, and the
 * lists are stored and handed back without copying, so a caller that changes a returned list
 * changes this object. Serializing it writes every element of the four lists, so Lines, Mission,
 * Job and ProjectDetailsWorker objects must all be serializable.
 */
package com.elberix.company.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectDetails implements Serializable {
    private String p_id;
    private String unit_id;
    private String name;
    private String starting_status;
    private String manager_name;
    private String unit_name;
    /**
     * Each code and its _cn text have separate setters, so nothing here keeps a pair in step; set
     * both together when changing one.
     */
    private String d_pid;
    private String d_pid_cn;
    private String d_id;
    private String d_id_cn;
    /**
     * attence_type is a plain String; no allowed values are defined or checked here.
     */
    private String attence_type;
    private String info;
    private ArrayList<Lines> lines;
    /**
     * Each Mission in this list has its own project and project_name fields, filled separately
     * from this object's fields; they may be null even though the list sits inside a project.
     */
    private ArrayList<Mission> missions;
    private ArrayList<Job> jobs;
    private ArrayList<ProjectDetailsWorker> workers;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarting_status() {
        return starting_status;
    }

    public void setStarting_status(String starting_status) {
        this.starting_status = starting_status;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getD_pid() {
        return d_pid;
    }

    public void setD_pid(String d_pid) {
        this.d_pid = d_pid;
    }

    public String getD_pid_cn() {
        return d_pid_cn;
    }

    public void setD_pid_cn(String d_pid_cn) {
        this.d_pid_cn = d_pid_cn;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_id_cn() {
        return d_id_cn;
    }

    public void setD_id_cn(String d_id_cn) {
        this.d_id_cn = d_id_cn;
    }

    public String getAttence_type() {
        return attence_type;
    }

    public void setAttence_type(String attence_type) {
        this.attence_type = attence_type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<Lines> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Lines> lines) {
        this.lines = lines;
    }

    public ArrayList<Mission> getMissions() {
        return missions;
    }

    public void setMissions(ArrayList<Mission> missions) {
        this.missions = missions;
    }

    public ArrayList<Job> getJobs() {
        return jobs;
    }

    public void setJobs(ArrayList<Job> jobs) {
        this.jobs = jobs;
    }

    public ArrayList<ProjectDetailsWorker> getWorkers() {
        return workers;
    }

    public void setWorkers(ArrayList<ProjectDetailsWorker> workers) {
        this.workers = workers;
    }
}
