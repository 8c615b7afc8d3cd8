/*
 * Serializable holder of three float rates and a state flag, defaulting to 0 and false, read and
 * written through plain accessors.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class Rate implements Serializable {
    /**
     * Floats keep about seven significant digits, so a rate stored here can differ slightly from
     * its decimal source value.
     */
    private float ratebyday;
    private float ratebymonth;
    private float ratelastmonth;
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public float getRatelastmonth() {
        return ratelastmonth;
    }

    public void setRatelastmonth(float ratelastmonth) {
        this.ratelastmonth = ratelastmonth;
    }

    public float getRatebyday() {
        return ratebyday;
    }

    public void setRatebyday(float ratebyday) {
        this.ratebyday = ratebyday;
    }

    public float getRatebymonth() {
        return ratebymonth;
    }

    public void setRatebymonth(float ratebymonth) {
        this.ratebymonth = ratebymonth;
    }
}
