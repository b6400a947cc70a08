// Stand-in for huanghaibin's CalendarView Calendar: one day with its scheme mark; toString() is the yyyyMMdd key of scheme maps.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.io.Serializable;
import java.util.Date;

public class Calendar implements Serializable {
    private int year, month, day;
    private int schemeColor;
    private String scheme;
    private boolean currentDay, currentMonth;
    private String lunar;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Whether the day belongs to the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** The day at the current time of day. */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** Chinese lunar date: the month name on its first day ("正月"), else the day ("初二", "廿三"); empty before API 24. */
    public String getLunar() {
        if (lunar == null) {
            if (Build.VERSION.SDK_INT < 24) return lunar = "";
            ChineseCalendar c = new ChineseCalendar(new Date(getTimeInMillis()));
            int d = c.get(ChineseCalendar.DAY_OF_MONTH);
            if (d == 1) {
                lunar = (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(c.get(ChineseCalendar.MONTH)) + "月";
            } else {
                lunar = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                        : "" + "初十廿".charAt((d - 1) / 10) + "一二三四五六七八九".charAt((d - 1) % 10);
            }
        }
        return lunar;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
