/*
 * Static date helpers: formatting with a pattern, parsing ISO timestamps, start and end of day,
 * adding days, and relative "time ago" strings. Each call builds its own Calendar or
 * SimpleDateFormat in the default time zone, except parseIsoDate, which uses UTC.
 */
package jp.co.calvotor.nailpri.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

	
	/**
	 * 指定フォーマットでの文字列変換
	 */
	public static String format2(Date date, String pattern){
		// Uses the default locale and time zone, so the same Date can print differently on
		// different devices.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
	
	
	/**
	 * NCMBの日付(ISO 8601, UTC)を変換する。空文字や解析できない文字列は1970/01/01(UTC)を返す
	 */
	public static Date parseIsoDate(String iso){
		// The pattern needs milliseconds and a literal Z. A value without milliseconds fails to
		// parse and returns the epoch.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(iso);
		} catch (ParseException e) {
			return new Date(0);
		}
	}
	
	
	/**
	 * 今日を取得
	 */
	public static Date today(){
		Date date = new Date();
		Calendar cnow = new GregorianCalendar();
		cnow.setTime(date); 
		
		// Clearing every time-of-day field leaves them unset, so getTime resolves them to 0 and
		// returns local midnight.
		cnow.clear(Calendar.AM_PM);
		cnow.clear(Calendar.HOUR);
		cnow.clear(Calendar.HOUR_OF_DAY);
		cnow.clear(Calendar.MINUTE);
		cnow.clear(Calendar.SECOND);
		cnow.clear(Calendar.MILLISECOND);
		return cnow.getTime();
	}
	
	
	public static Date startOfDay(Date date){
		Calendar cnow = new GregorianCalendar();
		cnow.setTime(date); 
		
		cnow.clear(Calendar.AM_PM);
		cnow.clear(Calendar.HOUR);
		cnow.clear(Calendar.HOUR_OF_DAY);
		cnow.clear(Calendar.MINUTE);
		cnow.clear(Calendar.SECOND);
		cnow.clear(Calendar.MILLISECOND);
		return cnow.getTime();
	}
	
	
	public static Date addDays(Date date, int n){
		Calendar cnow = new GregorianCalendar();
		cnow.setTime(date); 
		// Adding to DATE rolls over months and years, e.g. the 31st of January plus 1 is the 1st
		// of February; a negative n goes back.
		cnow.add(Calendar.DATE, n);
		return cnow.getTime();
	}
	
	
	/**
	 * 相対的な文字列を取得
	 */
	public static String toRelativeString(Date date){
		
		long diffMillis = (new Date()).getTime() - date.getTime();
		// Integer division truncates, e.g. 119 minutes gives 1 hour. The limits 1440 and 10080 are
		// one day and one week in minutes.
		long diffMinute = diffMillis / (1000 * 60);
		
		// A date in the future gives a negative difference and lands in this branch, e.g. "-5分前".
		if(diffMinute < 60){
			//1時間未満の場合
			return diffMinute + "分前";
		}else if(diffMinute < 1440){
			//24時間未満の場合
			return (diffMinute/60) + "時間前";
		}else if(diffMinute < 10080){
			//7日間未満の場合
			return (diffMinute/1440) + "日前";
		}else{
			//7日以上の場合
			
			String res="";
			Calendar c = Calendar.getInstance();
			
			c.setTime(date);
			res += String.valueOf(c.get(Calendar.YEAR));
			res += "/";
			// Calendar.MONTH counts from zero, hence +1; fields are not zero-padded, giving forms
			// like year/3/5.
			res += String.valueOf(c.get(Calendar.MONTH) + 1);
			res += "/";
			res += String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			
			return res;
		}
	}
	
	/**
	 * 日付をフォーマットして文字列で返す
	 */
	public static String formatDate(Date date){
		String res="";
		Calendar c = Calendar.getInstance();
		
		c.setTime(date);
		res += String.valueOf(c.get(Calendar.YEAR));
		res += "/";
		res += String.valueOf(c.get(Calendar.MONTH) + 1);
		res += "/";
		res += String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		
		return res;
	}
	

	
	public static Date endOfDay(Date date){
		Calendar cnow = new GregorianCalendar();
		cnow.setTime(date); 
		
		// Milliseconds are kept from the input, so the result is 23:59:59 plus those milliseconds.
		cnow.set(Calendar.HOUR_OF_DAY, 23);
		cnow.set(Calendar.MINUTE, 59);
		cnow.set(Calendar.SECOND, 59);
		return cnow.getTime();
	}

}
