package com.branezo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats server timestamps (epoch seconds).
 */
public class TimeStampUtils {

    /**
     * "1514736000" gives "2018-01-01"; a value that is not a number is returned as is.
     */
    public static String time(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            return seconds;
        }
    }
}
