/*
 * Schedules and cancels the AlarmManager alarm that makes AlarmReceiver post a reminder's
 * notification. Both methods build the same broadcast intent, using the reminder id as request
 * code, data URI and action, so cancelReminder matches the PendingIntent that setupReminder
 * created.
 */
package com.dorvotia.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvotia.db.Reminder;

public class ReminderManager 
{
	public void setupReminder(Context context, Reminder reminder)
	{				
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("alarm.title", reminder.getTitle());
		intent.putExtra("alarm.message", "Dags för återhämtning");				
		// Putting the id in both data and action keeps each reminder's intent distinct when
		// intents are matched.
		intent.setData(Uri.parse("custom://" + reminder.getReminderId())); 
      	intent.setAction(String.valueOf(reminder.getReminderId()));
				
		PendingIntent sender = PendingIntent.getBroadcast(context, reminder.getReminderId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long time = getReminderTime(reminder);
				
		AlarmManager amgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
								
		int repId = reminder.getRepeat();
		
		// 1 = daily, 2 = weekly, 3 = monthly, 4 = yearly, anything else = once
		if(repId == 1) 
		{
			amgr.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, sender);
		}
		else if(repId == 2)
		{
			// 604800000 ms is 7 × 86,400,000 ms, which is one week; month and year use fixed
			// intervals of 30 and 365 days.
			amgr.setRepeating(AlarmManager.RTC_WAKEUP, time, 604800000, sender);
		}
		else if(repId == 3)
		{
			amgr.setRepeating(AlarmManager.RTC_WAKEUP, time, 30L * AlarmManager.INTERVAL_DAY, sender);
		}
		else if(repId == 4)
		{
			amgr.setRepeating(AlarmManager.RTC_WAKEUP, time, 365L * AlarmManager.INTERVAL_DAY, sender);
		}
		else
		{
			amgr.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
	}
	
	private long getReminderTime(Reminder reminder)
	{		
		// This throws if the reminder has no time, so callers must set one first.
		return reminder.getReminderTime().getTime();
	}
	
	public void cancelReminder(Context context, Reminder reminder)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setData(Uri.parse("custom://" + reminder.getReminderId()));
		intent.setAction(String.valueOf(reminder.getReminderId()));
		// Extras are left out because they do not count when PendingIntents are matched.
		PendingIntent sender = PendingIntent.getBroadcast(context, reminder.getReminderId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager amgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);		
		amgr.cancel(sender);
	}
}
