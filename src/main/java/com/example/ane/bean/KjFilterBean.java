/*
 * Serializable filter state for queries. The constructor seeds date ranges from the current time
 * through TimeUtil. It also picks the starting dimension and matching region field from
 * MyApplication.sitelistBean, which must be non-null before construction. Callers then change
 * fields through setters. getAction, getDm and getLevel compute their results from isTime, isDate
 * and siteName instead of returning the stored action, dm and level fields, so toggling those
 * flags or renaming the dimension changes the reported values without other calls.
 */
package com.example.ane.bean;

import com.example.ane.base.MyApplication;
import com.example.ane.util.TimeUtil;

import java.io.Serializable;
import java.util.Calendar;

public class KjFilterBean implements Serializable {


    //标记Action
    private String action;
    private boolean isTime;
    private boolean isLineChart = true;
    private int dm;
    private boolean isDate;
    /**
     * Captured once at construction; endDateDebt and date take their day of month from this
     * instance, while mYear and mMonth come from fresh Calendar instances.
     */
    Calendar calendar = Calendar.getInstance();
    int mYear;
    int mMonth;
    //开始时间
    private String startDate;
    private String endDate;

    //开始时间
    private String startDateDebt;
    private String endDateDebt;

    //起止月份
    private String startMonth;
    private String endMonth;
    private String date;

    /**
     * Cache for getLevel: starts at 1 and is overwritten only when siteName matches one of the six
     * known names, so an unmatched name returns the last matched level.
     */
    private int level;

    //维度
    private String siteName;

    private String siteType;
    private String siteTypeRate;

    private String region;
    private String province;
    private String allocate;
    private String quyu;
    private String area;
    private String site;

    public KjFilterBean() {
        this.isDate = true;
        this.action = "getDate";
        this.isTime = true;
        this.dm = 1;
        this.startDate = TimeUtil.getBeforeDays(Calendar.getInstance(),31,0);
        this.endDate = TimeUtil.getBeforeDays(Calendar.getInstance(),1,0);
        this.startDateDebt = TimeUtil.getBeforeDays(Calendar.getInstance(), 30, 0);
        // Calendar.MONTH is zero-based and is passed to getFormatDate unchanged.
        this.endDateDebt = TimeUtil.getFormatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

      this.startMonth = TimeUtil.getBeforeDays(Calendar.getInstance(),0,12);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        this.date = TimeUtil.getFormatDate(mYear, mMonth, calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based, so one is added and single digits are zero-padded:
        // mMonth 2 yields year-03, mMonth 10 yields year-11.
        this.endMonth = mYear + "-" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1));
        this.level = 1;
        this.siteName = "";
        this.siteType = "";
        this.siteTypeRate = "片区";
        this.region = "";
        this.province = "";
        this.allocate = "";
        this.quyu = "";
        this.area = "";
        this.site = "";

        //维度默认为我所在的维度
        int siteLevel = MyApplication.sitelistBean.getSITELEVEL();
        String siteList = MyApplication.sitelistBean.getSITELIST();
        // Replaces the empty siteType set above with the value from the site record.
        siteType = MyApplication.sitelistBean.getSITETYPE();

        // Levels 0 and 1 share one dimension name; a level outside 0 to 6 leaves siteName empty,
        // which getLevel does not match.
        if (siteLevel == 0 || siteLevel == 1) {
            siteName = "省区";
        } else if (siteLevel == 2) {
            siteName = "大区";
        } else if (siteLevel == 3) {
            siteName = "分拨";
        } else if (siteLevel == 4) {
            siteName = "片区";
        } else if (siteLevel == 5) {
            siteName = "网点";
            siteTypeRate = "";
        } else if (siteLevel == 6) {
            siteName = "门店";
        }
        // Writes the site list into the one field for this level; level 0 and any other value
        // leave every region field empty.
        switch (siteLevel) {
            case 1:
                region = siteList;
                break;
            case 2:
                province = siteList;
                break;
            case 3:
                allocate = siteList;
                break;
            case 4:
                quyu = siteList;
                break;
            case 5:
                area = siteList;
                break;
            case 6:
                site = siteList;
                break;
        }
    }

    public String getAction() {
        // Derived from isTime alone: true gives getDate, false gives getSite; the stored action
        // field is not consulted.
        if (isTime())
            return "getDate";
        else
            return "getSite";
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isTime() {
        return isTime;
    }

    public void setTime(boolean time) {
        isTime = time;
    }

    public boolean isLineChart() {
        return isLineChart;
    }

    public void setLineChart(boolean lineChart) {
        isLineChart = lineChart;
    }

    public int getDm() {
        // Derived from isDate: 1 when true, 2 otherwise; the value stored by setDm is not
        // returned.
        if (isDate())
            return 1;
        else
            return 2;
    }

    public void setDm(int dm) {
        this.dm = dm;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setDate(boolean date) {
        isDate = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateDebt() {
        return startDateDebt;
    }

    public void setStartDateDebt(String startDateDebt) {
        this.startDateDebt = startDateDebt;
    }

    public String getEndDateDebt() {
        return endDateDebt;
    }

    public void setEndDateDebt(String endDateDebt) {
        this.endDateDebt = endDateDebt;
    }

    public String getDate() {
        return date;
    }

    /**
     * Overloads setDate(boolean): a String sets the date text, a boolean sets the isDate flag that
     * drives getDm.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getLevel() {
        // Maps the dimension name back to a level 1 to 6, reversing the constructor's table, so a
        // record built at level 0 reports level 1. The result is also stored in level. A null
        // siteName passed to setSiteName makes this throw a NullPointerException.
        if (siteName.equalsIgnoreCase("省区")) {
            level = 1;
        } else if (siteName.equalsIgnoreCase("大区")) {
            level = 2;
        } else if (siteName.equalsIgnoreCase("分拨")) {
            level = 3;
        } else if (siteName.equalsIgnoreCase("片区")) {
            level = 4;
        } else if (siteName.equalsIgnoreCase("网点")) {
            level = 5;
        } else if (siteName.equalsIgnoreCase("门店")) {
            level = 6;
        }
        return level;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getSiteTypeRate() {
        return siteTypeRate;
    }

    public void setSiteTypeRate(String siteTypeRate) {
        this.siteTypeRate = siteTypeRate;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAllocate() {
        return allocate;
    }

    public void setAllocate(String allocate) {
        this.allocate = allocate;
    }

    public String getQuyu() {
        return quyu;
    }

    public void setQuyu(String quyu) {
        this.quyu = quyu;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
