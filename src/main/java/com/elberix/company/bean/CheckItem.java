/*
 * Serializable record for one checkable entry: id, title, finish status, target uid and a
 * selection flag, all exposed as plain get/set pairs with no checks.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class CheckItem implements Serializable {
    private String m_id;
    private String title;
    private String finish_status;
    /**
     * Starts false until setSelected is called.
     */
    private boolean isSelected;

    private String to_uid;

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(String finish_status) {
        this.finish_status = finish_status;
    }

    /**
     * Returns the title alone, which is null if setTitle was never called.
     */
    @Override
    public String toString() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }
}
