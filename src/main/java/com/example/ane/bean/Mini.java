/*
 * Serializable row of per-region figures: a region name, integer weight and bill values, and
 * double weight and bill rates, each with plain accessors.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class Mini implements Serializable {

    private String REGION;

    /**
     * Primitive ints, so unset values read as 0 and stored values must fit the int range.
     */
    private int WEIGHT;
    private int BILL;
    private double WEIGHTRATE;
    private double BILLRATE;

    public String getREGION() {
        return REGION;
    }

    public void setREGION(String REGION) {
        this.REGION = REGION;
    }

    public int getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(int WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public int getBILL() {
        return BILL;
    }

    public void setBILL(int BILL) {
        this.BILL = BILL;
    }

    public double getWEIGHTRATE() {
        return WEIGHTRATE;
    }

    public void setWEIGHTRATE(double WEIGHTRATE) {
        this.WEIGHTRATE = WEIGHTRATE;
    }

    public double getBILLRATE() {
        return BILLRATE;
    }

    public void setBILLRATE(double BILLRATE) {
        this.BILLRATE = BILLRATE;
    }
}
