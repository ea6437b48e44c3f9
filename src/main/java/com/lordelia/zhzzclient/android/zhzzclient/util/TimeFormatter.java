/*
 * Formats a decimal string of epoch milliseconds with one of four fixed date or time patterns in
 * the default time zone.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import java.text.SimpleDateFormat;

public class TimeFormatter {
	
		/**
		 * new Long parses the string, so non-numeric input throws NumberFormatException. Example:
		 * "0" with a UTC default zone gives "1970-01-01 00:00:00".
		 */
		public static String formatDateTime(String time){
	        // A new formatter on each call keeps it unshared, since SimpleDateFormat is not
	        // thread-safe.
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        return simpleDateFormat.format(new Long(time));
	    }
		
		public static String formatHourMinute(String time){
	        // HH is the 24-hour field, so 1:05 pm prints as "13:05".
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	        return simpleDateFormat.format(new Long(time));
	    }
		
		public static String formatDate(String time){
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        return simpleDateFormat.format(new Long(time));
	    }
		
		public static String formatTime(String time){
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
	        return simpleDateFormat.format(new Long(time));
	    }
	
}
