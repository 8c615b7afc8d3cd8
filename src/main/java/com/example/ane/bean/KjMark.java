/*
 * Serializable record holding one row of scores entirely as strings: an area and manager, an
 * overall score and its level, two further score fields and ten numbered scores, each with a plain
 * getter and setter. No field is parsed or validated. Numeric work on any score must therefore
 * convert the string itself and handle null, which every field holds until it is set.
 */
package com.example.ane.bean;

import java.io.Serializable;

public class KjMark implements Serializable {

    private String AREA;
    private String MANAGER;
    /**
     * Nothing in this class derives the overall score from the numbered scores; each is set on its
     * own.
     */
    private String ALLSCORE;
    private String SCORELEVEL;
    private String LSCORE;
    private String LLSCORE;
    /**
     * The ten numbered scores are separate fields, not an array, so adding or removing one means
     * adding or removing its field and both accessors by hand.
     */
    private String SCORE1;
    private String SCORE2;
    private String SCORE3;
    private String SCORE4;
    private String SCORE5;
    private String SCORE6;
    private String SCORE7;
    private String SCORE8;
    private String SCORE9;
    private String SCORE10;

    /**
     * Accessor names keep the uppercase field names, e.g. getAREA and setSCORE10, so JavaBeans
     * introspection reports the properties in that uppercase form.
     */
    public String getAREA() {
        return AREA;
    }

    public void setAREA(String AREA) {
        this.AREA = AREA;
    }

    public String getMANAGER() {
        return MANAGER;
    }

    public void setMANAGER(String MANAGER) {
        this.MANAGER = MANAGER;
    }

    public String getALLSCORE() {
        return ALLSCORE;
    }

    public void setALLSCORE(String ALLSCORE) {
        this.ALLSCORE = ALLSCORE;
    }

    public String getSCORELEVEL() {
        return SCORELEVEL;
    }

    public void setSCORELEVEL(String SCORELEVEL) {
        this.SCORELEVEL = SCORELEVEL;
    }

    public String getLSCORE() {
        return LSCORE;
    }

    public void setLSCORE(String LSCORE) {
        this.LSCORE = LSCORE;
    }

    public String getLLSCORE() {
        return LLSCORE;
    }

    public void setLLSCORE(String LLSCORE) {
        this.LLSCORE = LLSCORE;
    }

    public String getSCORE1() {
        return SCORE1;
    }

    public void setSCORE1(String SCORE1) {
        this.SCORE1 = SCORE1;
    }

    public String getSCORE2() {
        return SCORE2;
    }

    public void setSCORE2(String SCORE2) {
        this.SCORE2 = SCORE2;
    }

    public String getSCORE3() {
        return SCORE3;
    }

    public void setSCORE3(String SCORE3) {
        this.SCORE3 = SCORE3;
    }

    public String getSCORE4() {
        return SCORE4;
    }

    public void setSCORE4(String SCORE4) {
        this.SCORE4 = SCORE4;
    }

    public String getSCORE5() {
        return SCORE5;
    }

    public void setSCORE5(String SCORE5) {
        this.SCORE5 = SCORE5;
    }

    public String getSCORE6() {
        return SCORE6;
    }

    public void setSCORE6(String SCORE6) {
        this.SCORE6 = SCORE6;
    }

    public String getSCORE7() {
        return SCORE7;
    }

    public void setSCORE7(String SCORE7) {
        this.SCORE7 = SCORE7;
    }

    public String getSCORE8() {
        return SCORE8;
    }

    public void setSCORE8(String SCORE8) {
        this.SCORE8 = SCORE8;
    }

    public String getSCORE9() {
        return SCORE9;
    }

    public void setSCORE9(String SCORE9) {
        this.SCORE9 = SCORE9;
    }

    public String getSCORE10() {
        return SCORE10;
    }

    public void setSCORE10(String SCORE10) {
        this.SCORE10 = SCORE10;
    }
}
