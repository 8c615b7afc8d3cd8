/*
 * Serializable message record with a numeric ID and text fields for creation date, type, title and
 * contents, each with a plain getter and setter; it mirrors KjMsg field for field but is a
 * separate type, so values must be copied across by hand.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class KjNews2 implements Serializable {

    /**
     * Unset ID reads as 0.
     */
    private int ID;
    private String CREATEDATE;
    private String NEWS_TYPE;
    private String NEWS_TITLE;
    private String NEWS_CONTENTS;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String CREATEDATE) {
        this.CREATEDATE = CREATEDATE;
    }

    public String getNEWS_TYPE() {
        return NEWS_TYPE;
    }

    public void setNEWS_TYPE(String NEWS_TYPE) {
        this.NEWS_TYPE = NEWS_TYPE;
    }

    public String getNEWS_TITLE() {
        return NEWS_TITLE;
    }

    public void setNEWS_TITLE(String NEWS_TITLE) {
        this.NEWS_TITLE = NEWS_TITLE;
    }

    public String getNEWS_CONTENTS() {
        return NEWS_CONTENTS;
    }

    public void setNEWS_CONTENTS(String NEWS_CONTENTS) {
        this.NEWS_CONTENTS = NEWS_CONTENTS;
    }
}
