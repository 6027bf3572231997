/*
 * Holds one system message: a title, its content, and create_at, a creation time kept as the
 * String it was given. Any sorting or date formatting must parse that String first.
 */
package com.elberix.company.bean;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private String title;
    private String content;
    private String create_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
