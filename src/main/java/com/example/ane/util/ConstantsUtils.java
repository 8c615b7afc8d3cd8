/*
 * Holds two fixed integer codes shared across the program.
 */
package com.example.ane.util;

public class ConstantsUtils {

	/**
	 * 请求码
	 */
	public static final int REQUEST_CODE = 11;

	/**
	 * 返回码
	 */
	public static final int SUCCESS_RETURN_CODE = 12;

}
