/*
 * Report filter that extends KjFilterBean's area fields with a year and month, both set to the
 * current date when the object is built.
 */
package com.example.ane.bean;

import java.util.Calendar;

/**
 * 绩效考核的筛选条件：区域沿用KjFilterBean（按权限预填），另加年份和月份
 */
public class KjMarkFilterBean extends KjFilterBean {

    private int year;
    //月份从1开始（1-12）
    private int month;

    public KjMarkFilterBean() {
        super();
        Calendar now = Calendar.getInstance();
        this.year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so in March get returns 2 and month is stored as 3.
        this.month = now.get(Calendar.MONTH) + 1;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
