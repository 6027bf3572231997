/*
 * Serializable category choice holding a cate_id, a name and a local selection flag.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class Category implements Serializable {
    private String cate_id;
    private String name;
    /**
     * Starts false, and flipping it marks only this object.
     */
    private boolean isSelected;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public String toString() {
        // Returns the name, so an ArrayAdapter shows it as the item text.
        return name;
    }
}
