/*
 * Serializable bean of five text fields with plain accessors; toString renders each field as
 * LABEL:value, separated by spaces.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class KjIncomeTitle implements Serializable {

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null instead of throwing, e.g. an
        // unset UNIT prints as UNIT:null.
        return "AMOUNT:"+AMOUNT +" UNIT:"+UNIT+" ATBYDAY:"+ATBYDAY+" LATBYDAY:"+LATBYDAY+" LV:"+LV;
    }

    private String AMOUNT;
    private String UNIT;
    private String ATBYDAY;
    private String LATBYDAY;
    private String LV;

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getATBYDAY() {
        return ATBYDAY;
    }

    public void setATBYDAY(String ATBYDAY) {
        this.ATBYDAY = ATBYDAY;
    }

    public String getLATBYDAY() {
        return LATBYDAY;
    }

    public void setLATBYDAY(String LATBYDAY) {
        this.LATBYDAY = LATBYDAY;
    }

    public String getLV() {
        return LV;
    }

    public void setLV(String LV) {
        this.LV = LV;
    }
}
