/*
 * Carries one read flag fixed at construction, with no setter to change it.
 */
package com.example.ane.bean;

public class MessageEvent {

    private boolean isReaded;

    public MessageEvent(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isReaded() {
        return isReaded;
    }
}
