/*
 * Splits a millisecond duration into whole days, hours and minutes and writes each, zero-padded to
 * two digits, into its own TextView; leftover seconds are dropped.
 */
package com.belreria.ae.count_down;

import android.widget.TextView;

public class TimeTools {
    public static void getCountTimeByLong(long finishTime, TextView txtHours, TextView txtMin, TextView txtday) {
        // Example: 90,061,000 ms is 90061 s, giving day 1, then 3661 s left gives hour 1, then 61
        // s gives min 1, shown as 01, 01, 01. Negative or sub-minute input leaves all three at 00.
        int totalTime = (int) (finishTime / 1000);
        int day = 0;
        int hour = 0;
        int min = 0;
        if (86400 <= totalTime) {
            day = totalTime / 86400;
            totalTime -= day * 86400;
        }
        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime -= hour * 3600;
        }
        if (60 <= totalTime) {
            min = totalTime / 60;
        }
        if (day < 10) {
            txtday.setText("0" + day);
        } else {
            txtday.setText(String.valueOf(day));
        }
        if (hour < 10) {
            txtHours.setText("0" + hour);
        } else {
            txtHours.setText(String.valueOf(hour));
        }
        if (min < 10) {
            txtMin.setText("0" + min);
        } else {
            txtMin.setText(String.valueOf(min));
        }
    }
}
