/*
 * A date picker for year and month only: the superclass gets a day of at least 1, then the
 * system's day field is looked up and hidden.
 */
package com.example.ane.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 年月选择框：隐藏日的选择
 */
public class KjDatePickerDialog extends DatePickerDialog {

    public KjDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        //日传0时按1号处理，避免变成上个月的最后一天
        super(context, theme, listener, year, monthOfYear, dayOfMonth < 1 ? 1 : dayOfMonth);
        // getIdentifier gives 0 when the platform has no such id; then, or when the view is
        // absent, the day stays visible.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View dayView = getDatePicker().findViewById(dayId);
            if (dayView != null) {
                dayView.setVisibility(View.GONE);
            }
        }
    }
}
