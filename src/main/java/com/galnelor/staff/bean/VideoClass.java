/*
 * Groups the content, info and training_url Strings with a Record and a list of Video entries.
 */
package com.galnelor.staff.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoClass implements Serializable {
    private String content;
    private String info;
    /**
     * training_url is kept as text with no URL check.
     */
    private String training_url;
    private Record record;
    /**
     * getVideos returns this list itself, so edits made through it change this object, and it is
     * null, not empty, until set.
     */
    private ArrayList<Video> videos;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTraining_url() {
        return training_url;
    }

    public void setTraining_url(String training_url) {
        this.training_url = training_url;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
