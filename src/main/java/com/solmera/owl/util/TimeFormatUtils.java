/*
 * Turns second-based times into Chinese display strings. It gives a relative "time ago" label
 * measured against a time stored in AppPrefs, a day/hour/minute duration, and a sized span of
 * hours and minutes or of minutes and seconds. formatTimeAgo feeds formatRelativeTime, which uses
 * formatDaysAgo for day counts.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.AppPrefs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * @Description 时间格式化工具类
 */
public class TimeFormatUtils {

	public static String formatTimeAgo(long date, Context context) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// date is in seconds, so multiplying by 1000 gives the milliseconds that Calendar expects.
		calendar.setTimeInMillis(date * 1000);
		return formatRelativeTime(calendar, context);
	}

	public static String formatDuration(long fullTimeSeconds){
		StringBuilder sb = new StringBuilder();
		// Seconds are dropped. Example: 90061 s is 1 day, 1 hour and 1 minute, giving "1天1小时1分钟".
		// 30 s gives "0分钟", because the minute part is appended even when it is zero.
		int day = (int) (fullTimeSeconds / (3600 * 24));
		int hour = (int) (fullTimeSeconds / 3600 % 24);
		int min = (int) (fullTimeSeconds / 60 % 60);
		if(day > 0){
			sb.append(day).append("天");
		}
		if(hour > 0){
			sb.append(hour).append("小时");
		}
		if(min >= 0){
			sb.append(min).append("分钟");
		}
		return sb.toString();
	}
	
	private static String formatRelativeTime(Calendar calendar, Context context) {
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		// The reference time comes from AppPrefs.getElapsedSeconds rather than Calendar's current
		// time, and it is scaled to milliseconds the same way.
		now.setTimeInMillis(AppPrefs.getElapsedSeconds(context) * 1000L);
		// Fields are compared from the year down to the minute. When a time is exactly one unit
		// back, the next smaller field decides whether a full unit has passed; if it has not, the
		// label uses the smaller unit.
		if (calendar.get(Calendar.YEAR) < (now.get(Calendar.YEAR) - 1)) {
			int yearDiff = (now.get(Calendar.YEAR) - 1) - calendar.get(Calendar.YEAR);
			if(yearDiff > 10){
				return "10年前";
			}
			return yearDiff + "年前";
		} else if (calendar.get(Calendar.YEAR) == (now.get(Calendar.YEAR) - 1)) {
			// Example: day 360 of last year against day 3 now gives 3 + 5 = 8, shown as "一周前".
			int daysAgo = now.get(Calendar.DAY_OF_YEAR) + (365 - calendar.get(Calendar.DAY_OF_YEAR));
			return formatDaysAgo(daysAgo);
		} else if (calendar.get(Calendar.DAY_OF_YEAR) < (now.get(Calendar.DAY_OF_YEAR) - 1)) {
			int daysAgo = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
			return formatDaysAgo(daysAgo);
		} else if (calendar.get(Calendar.DAY_OF_YEAR) == (now.get(Calendar.DAY_OF_YEAR) - 1)) {
			if (calendar.get(Calendar.HOUR_OF_DAY) > now
					.get(Calendar.HOUR_OF_DAY)) {
				// Example: 23:00 yesterday against 01:00 now gives 24 - 23 + 1 = 2, so the label
				// is "2小时前".
				int totalHoursAgo = 24 - calendar.get(Calendar.HOUR_OF_DAY)+ now.get(Calendar.HOUR_OF_DAY);
				return totalHoursAgo + "小时前";
			} else {
				return "昨天";
			}
		} else if (calendar.get(Calendar.HOUR_OF_DAY) < (now
				.get(Calendar.HOUR_OF_DAY) - 1)) {
			int totalHoursAgo = now.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY);
			return totalHoursAgo + "小时前";
		} else if (calendar.get(Calendar.HOUR_OF_DAY) == (now
				.get(Calendar.HOUR_OF_DAY) - 1)) {
			if (calendar.get(Calendar.MINUTE) > now.get(Calendar.MINUTE)) {
				// Example: 10:50 against 11:05 gives 10 + 5 = 15, so the label is "15分钟前".
				int totalMinutesAgo = (60 - calendar.get(Calendar.MINUTE))+ now.get(Calendar.MINUTE);
				return totalMinutesAgo + "分钟前";
			} else {
				return "1小时前";
			}
		} else if (calendar.get(Calendar.MINUTE) < (now.get(Calendar.MINUTE) - 1)) {
			int totalMinutesAgo = now.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);
			return totalMinutesAgo + "分钟前";
		} else if (calendar.get(Calendar.MINUTE) == (now.get(Calendar.MINUTE) - 1)) {
			if (calendar.get(Calendar.SECOND) > now.get(Calendar.SECOND)) {
				return "刚刚";
			} else {
				return "1分钟前";
			}
		} else {
			// Anything not caught above, such as a time within the current minute, shows as just
			// now.
			return "刚刚";
		}
	}

	/**
	 * Counts under 7 show as that many days, and 7 or more collapse to one week.
	 */
	public static String formatDaysAgo(int daysAgo) {
		if (daysAgo < 7)
			return daysAgo + "天前";
		else
			return "一周前";
	}

	public static Spannable formatDurationSpan(long mTime, Context context){
		int second,minute,hour;
		// Hours are not wrapped at 24, so long durations keep counting up in hours.
		hour = mTime >= 3600 ? (int) (mTime / 3600) : 0;
		minute = mTime >= 60 ? (int) (mTime % 3600 / 60) : 0;
		second = mTime >= 1 ? (int) (mTime % 60) : 0;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// With hours, seconds are dropped and the text reads "HH 时MM 分"; otherwise it reads "MM
		// 分SS 秒". Digits get a 48sp size span and unit labels get 15sp. Example: 3725 s gives "01
		// 时02 分", and 125 s gives "02 分05 秒".
		if(hour != 0){
			int start1 = builder.length();
			if(hour < 10)
				builder.append("0" + String.valueOf(hour));
			else
				builder.append(String.valueOf(hour));
			int start2 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(48.0F, context)), start1, start2, 33);
			builder.append(" 时");
			int start3 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(15.0F, context)), start2, start3, 33);
			int start4 = builder.length();
			if(minute < 10)
				builder.append("0" + String.valueOf(minute));
			else
				builder.append(String.valueOf(minute));
			int start5 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(48.0F, context)), start4, start5, 33);
			int start6 = builder.length();
			builder.append(" 分");
			int start7 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(15.0F, context)), start6, start7, 33);
		}
		else{
			int start1 = builder.length();
			if(minute < 10)
				builder.append("0" + String.valueOf(minute));
			else
				builder.append(String.valueOf(minute));
			int start2 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(48.0F, context)), start1, start2, 33);
			int start3 = builder.length();
			builder.append(" 分");
			int start4 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(15.0F, context)), start3, start4, 33);
			int start5 = builder.length();
			if (second < 10) {
				builder.append("0" + String.valueOf(second));
			} else {
				builder.append(String.valueOf(second));
			}
			int start6 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(48.0F, context)), start5, start6, 33);
			int start7 = builder.length();
			builder.append(" 秒");
			int start8 = builder.length();
			builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(15.0F, context)), start7, start8, 33);

		}
		return builder;
	}
}
