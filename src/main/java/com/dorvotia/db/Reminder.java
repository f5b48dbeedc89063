package com.dorvotia.db;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the reminder table. Serializable, so it travels as an intent extra. An id of 0 marks
 * a reminder that is not stored yet.
 */
public class Reminder implements Serializable
{
	private int reminderId;
	private String title;
	private Date reminderTime;
	private int repeat;

	public int getReminderId()
	{
		return reminderId;
	}

	public void setReminderId(int reminderId)
	{
		this.reminderId = reminderId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Date getReminderTime()
	{
		return reminderTime;
	}

	public void setReminderTime(Date reminderTime)
	{
		this.reminderTime = reminderTime;
	}

	public int getRepeat()
	{
		return repeat;
	}

	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
	}
}
