/*
 * Serializable news item of six text fields: title, content, releasing department, release date as
 * text, creator name and a second content field. All have plain accessors and are null until set.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class KjNews implements Serializable {

    private String title;
    private String content;
    private String releasedepartment;
    private String releasedateStr;
    private String creatername;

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

    public String getReleasedepartment() {
        return releasedepartment;
    }

    public void setReleasedepartment(String releasedepartment) {
        this.releasedepartment = releasedepartment;
    }

    public String getReleasedateStr() {
        return releasedateStr;
    }

    public void setReleasedateStr(String releasedateStr) {
        this.releasedateStr = releasedateStr;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    /**
     * Independent of content: neither setter copies or derives one from the other, so each must be
     * set separately.
     */
    private String contentStr;

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
}
