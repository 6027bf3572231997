/*
 * Extends WorkerDetails with one nested job object, so an application carries every inherited
 * WorkerDetails field plus the job's own fields.
 */
package com.elberix.company.bean;

import java.io.Serializable;

/**
 * One job application: the applicant's résumé (as in WorkerDetails) and the job applied for.
 */
public class JobApplyDetail extends WorkerDetails {
    /**
     * The type here is the nested JobApplyDetail.Job, not the Job class in the same package.
     * Inside this file the nested name shadows that class.
     */
    private Job job;

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    /**
     * A static nested class that implements Serializable itself, with job_name, project_name,
     * unit_name and create_at all kept as strings.
     */
    public static class Job implements Serializable {
        private String job_name;
        private String project_name;
        private String unit_name;
        private String create_at;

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

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }
    }
}
