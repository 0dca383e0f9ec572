/*
 * Formats time values as text.
 */
package com.soldedex.startv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil{

    final static String LOG_TAG = DateUtil.class.getSimpleName();

    public static String getCurrentDateTime() {
        // Local current time, year-month-day followed directly by HH:mm:ss.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        return sdFormatter.format(new Date(System.currentTimeMillis()));
    }

    public static String formatTime(long time, int timeZone){
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm");
        // timeZone is offset by 12. 20 gives "GMT+8", 12 gives "GMT+0", and 5 gives "GMT-7"
        // because the negative number carries its own minus sign.
        sdFormatter.setTimeZone(TimeZone.getTimeZone("GMT" + (timeZone < 12 ? "" : "+") + (timeZone - 12)));
        Date date = new Date();
        date.setTime(time);
        return sdFormatter.format(date);
    }

}
