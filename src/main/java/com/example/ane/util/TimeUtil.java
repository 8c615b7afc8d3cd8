/*
 * Turns calendar fields into zero-padded "yyyy-MM-dd" or "yyyy-MM" strings, taking 0-based months
 * as Calendar does.
 */
package com.example.ane.util;

import java.util.Calendar;

public class TimeUtil {
	
	
	/**
	 * 
	 * 方法描述:格式化日期 (yyyy-MM-dd)，month 从 0 开始
	 * 
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 */
	public static String getFormatDate(int year, int month, int dayOfMonth) {

		// Month 0 gives "01" and 11 gives "12"; day 5 becomes "05".
		StringBuilder strForwardDate = new StringBuilder().append(year + "-")
				.append((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
				.append("-")
				.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
		return strForwardDate.toString();

	}
	
	
	/**
	 * 
	 * 方法描述:格式化月份 (yyyy-MM)，month 从 0 开始
	 * 
	 * @param year
	 * @param month
	 */
	public static String getFormatDate(int year, int month) {

		StringBuilder strForwardDate = new StringBuilder().append(year + "-")
				.append((month + 1) < 10 ? "0" + (month + 1) : (month + 1));
		return strForwardDate.toString();

	}
	
	/**
	 * Changes the caller's Calendar in place, taking days off before months.
	 */
	public static String getBeforeDays(Calendar calendar, final int beforeDays , final int beforeMonths){
		
		if(beforeDays != 0)
		{
			calendar.add(Calendar.DAY_OF_MONTH , -beforeDays);

		}
		
		if(beforeMonths != 0)
		{
			calendar.add(Calendar.MONTH,-beforeMonths);
		}
		
		final int cyear = calendar.get(Calendar.YEAR);
		final int cmonth = calendar.get(Calendar.MONTH) + 1;
		final int cday = calendar.get(Calendar.DAY_OF_MONTH);
		
		// A zero day offset returns yyyy-MM even after months were subtracted.
		if(beforeDays != 0){
			return new StringBuilder().append(cyear).append("-").append(cmonth < 10 ? "0"+cmonth:cmonth).append("-").append(cday < 10 ? "0"+cday:cday).toString();
		}else {
			return new StringBuilder().append(cyear).append("-").append(cmonth < 10 ? "0"+cmonth:cmonth).toString();
		}
	}

}
