package com.example.ane.util;

import java.text.NumberFormat;

public class NumberUtil {

	/**
	 * 
	 * 方法描述:百分比
	 * 
	 * @param sourceData
	 * @param IntegerDigits
	 * @param FractionDigits
	 */
	public static String getPercentFormat(float sourceData, int IntegerDigits, int FractionDigits) {
		// The input is a fraction, so 0.256 prints as 26% with no fraction digits in the default locale.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumIntegerDigits(IntegerDigits);
		nf.setMinimumFractionDigits(FractionDigits);

		String percent = nf.format(sourceData);

		return percent;
	}

}
