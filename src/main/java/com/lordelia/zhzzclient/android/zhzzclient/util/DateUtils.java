/*
 * Static date helpers built on SimpleDateFormat: formatting a Date, parsing strings to a Calendar
 * or to epoch milliseconds, comparing two date strings, naming the weekday in Chinese, and testing
 * whether a string equals today's date. Each call creates its own formatter, so no formatter
 * instance is shared. Parse failures are caught and return a default (false, null, 0, or the
 * current day's weekday) instead of throwing.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关工具
 */
public class DateUtils {

    /**
     * 获取当前时间 精确到秒
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatNow(Date date) {
        // Formats whatever Date is passed, not necessarily the current time.
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按格式返回 date 的时间
     *
     * @param format 慎用 yyyy-mm-dd 月份是MM，不是mm。
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String format) {
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 比较两个时间大小
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param format    格式
     * @return boolean
     */
    public static boolean isStartBeforeEnd(String startTime, String endTime, String format) {
        boolean isBefore = false;
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date st = df.parse(startTime);
            Date et = df.parse(endTime);
            // Returns true when start is at or before end, so equal times count as before;
            // unparsable input returns false.
            if (st.getTime() > et.getTime()) {
                System.out.println("startTime 在endTime前");
            } else if (st.getTime() <= et.getTime()) {
                isBefore = true;
                System.out.println("startTime在endTime后");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * 字符串转化为Calendar
     *
     * @param date 日期字符串
     * @param pattern 慎用 yyyy-mm-dd 月份是MM，不是mm。
     * @return Calendar
     */
    public static Calendar parseToCalendar(String date, String pattern) {
        Calendar calendar = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date d = sdf.parse(date);
            // The Calendar is created only after a successful parse, so a parse failure returns
            // null.
            calendar = Calendar.getInstance();
            calendar.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param date    日期串
     * @param pattern 格式
     * @return long
     */
    public static long parseToMillis(String date, String pattern) {
        long millis = 0;
        // Null, empty or whitespace-only input returns 0 without parsing, and a parse error also
        // returns 0.
        if (date != null && !date.trim().equals("")) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            try {
                Date d = format.parse(date);
                calendar.setTime(d);
                millis = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * 得到中文星期
     *
     * @param s 日期字符串
     * @return String
     */
    public static String getChineseWeekday(String s) {
        String weekday = "星期";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current time, so the current day's weekday is
            // returned.
            cal.setTime(sdf.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one of the seven checks matches, appending one character to the weekday prefix.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            weekday = (weekday + "天");
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            weekday = (weekday + "一");
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            weekday = weekday + "二";
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
            weekday = weekday + "三";
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            weekday = weekday + "四";
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            weekday = weekday + "五";
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            weekday = weekday + "六";
        return weekday;
    }

    /**
     * 判断日期是否为今天
     *
     * @param date    日期串
     * @param pattern 格式
     * @return boolean
     */
    public static boolean isToday( String date, String pattern) {
        boolean sameDay = false;
        SimpleDateFormat simpledateformat = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Formats the current time with the same pattern and compares strings, so precision
            // follows the pattern: with yyyy-MM-dd any time today matches, and with seconds
            // included only that exact second does. A null date throws inside the try and returns
            // false.
            String today = simpledateformat.format(Long.valueOf((new Date()).getTime()));
            if (date.equals(today)) {
                sameDay = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sameDay;
    }

}
