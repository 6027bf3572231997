/*
 * Holds one photo entry: a name, a file path and a canEdit flag. The flag starts false, so a new
 * entry is not editable until setCanEdit(true) is called.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class UploadPhoto implements Serializable {
    private String name;
    private String path;
    private boolean canEdit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
