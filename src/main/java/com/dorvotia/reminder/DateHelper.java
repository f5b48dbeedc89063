package com.dorvotia.reminder;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Splits epoch milliseconds into the fields the pickers take, in local time, and joins the
 * pickers' fields back into milliseconds. Months are 0-based, as DatePicker takes them.
 */
public class DateHelper
{
	private static Calendar calendar(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}

	public static int getYear(long time)
	{
		return calendar(time).get(Calendar.YEAR);
	}

	public static int getMonthOfYear(long time)
	{
		return calendar(time).get(Calendar.MONTH);
	}

	public static int getDayOfMonth(long time)
	{
		return calendar(time).get(Calendar.DAY_OF_MONTH);
	}

	public static int getHourOfDay(long time)
	{
		return calendar(time).get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(long time)
	{
		return calendar(time).get(Calendar.MINUTE);
	}

	public static long getDate(DatePicker datePicker)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return cal.getTimeInMillis();
	}

	public static long getStartOfTheDay(long time)
	{
		Calendar cal = calendar(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * The picked time of day as milliseconds since midnight.
	 */
	public static long getTime(TimePicker timePicker)
	{
		return (timePicker.getCurrentHour() * 60L + timePicker.getCurrentMinute()) * 60000L;
	}
}
