/*
 * Serializable record of one debt entry: two text fields, a float rate and a boolean state, each
 * read and written through a plain getter and setter.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class Debt implements Serializable {

    private String DEBT;

    private float RATE;

    private String NUM;

    /**
     * Primitive boolean, so it reads false until setState is called.
     */
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getDEBT() {
        return DEBT;
    }

    public void setDEBT(String DEBT) {
        this.DEBT = DEBT;
    }

    public float getRATE() {
        return RATE;
    }

    public void setRATE(float RATE) {
        this.RATE = RATE;
    }

    public String getNUM() {
        return NUM;
    }

    public void setNUM(String NUM) {
        this.NUM = NUM;
    }

}
