/*
 * Serializable pair of a filepath and an insertId, both kept as strings, with plain getters and
 * setters.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String filepath;
    private String insertId;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }
}
