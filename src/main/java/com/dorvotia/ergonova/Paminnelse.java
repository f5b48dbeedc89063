/*
 * Lets the user pick a date and time, then schedules a one-shot wake-up alarm that broadcasts to
 * AlarmReceiver at that moment. The chosen moment lives in static fields shared by the fragment
 * and its two nested picker dialogs. onCreateView seeds them with the current time, the pickers
 * overwrite them and refresh the static text views, and the start button reads them to build the
 * alarm. The month is stored 1-based for display and shifted to 0-based wherever Calendar or
 * DatePickerDialog needs it.
 */
package com.dorvotia.ergonova;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvotia.reminder.AlarmReceiver;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class Paminnelse extends Fragment implements View.OnClickListener {
	private Button buttonStart, buttonTime, buttonDate;
	/**
	 * Static so the nested static picker fragments can write the chosen values back into them;
	 * they point at the views of the most recently created layout.
	 */
	private static TextView textTime, textDate;
	private View view;

	/**
	 * Chosen alarm moment, shared with the picker dialogs; myMonth is 1-based (1 = January).
	 * onCreateView replaces these initial values with the current time before any picker can read
	 * them.
	 */
	static int myYear = 2012;
	static int myMonth = 11;
	static int myDay = 2;
	static int myHour = 10;
	static int myMinute = 30;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.paminnelse, container, false);

		buttonStart = (Button) view.findViewById(R.id.btnWelcome);
		buttonStart.setOnClickListener(this);

		buttonTime = (Button) view.findViewById(R.id.buttonTime);
		buttonTime.setOnClickListener(this);

		buttonDate = (Button) view.findViewById(R.id.buttonDate);
		buttonDate.setOnClickListener(this);

		textTime = (TextView) view.findViewById(R.id.textViewTime);
		textDate = (TextView) view.findViewById(R.id.textViewDate);
		
		// set current date and time
		Calendar m_cal = Calendar.getInstance();
		myHour = m_cal.get(Calendar.HOUR_OF_DAY);
		myMinute = m_cal.get(Calendar.MINUTE);
		myYear = m_cal.get(Calendar.YEAR);
		myMonth = m_cal.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so December arrives as 11 and is stored as 12 to match what
		// the user sees.
		myMonth++;
		myDay = m_cal.get(Calendar.DATE);

		// set current time and date
		textDate.setText(myDay + "/" + myMonth + " " + myYear);
		// Pads single-digit minutes, so 9 h 5 min shows as 9:05 rather than 9:5; hours are not
		// padded.
		if (myMinute < 10) {
			textTime.setText(myHour + ":" + "0" + myMinute);
		} else {
			textTime.setText(myHour + ":" + myMinute);

		}

		return view;

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker is a separate dialog fragment; its result comes back only through the static
		// fields and text views, not through this method.
		case R.id.buttonTime:

			DialogFragment newFragment = new TimePickerFragment();
			newFragment.show(getFragmentManager(), "timePicker");

			break;

		case R.id.buttonDate:

			DialogFragment newFragment2 = new DatePickerFragment();
			newFragment2.show(getFragmentManager(), "datePicker");

			break;
		case R.id.btnWelcome:

			// Same zero-padding rule as the time label, so the confirmation matches what is on
			// screen.
			if (myMinute < 10) {
				Toast.makeText(
						MainActivity.context,
						"Ny påminnelse " + myDay + "/" + myMonth + " " + myYear
								+ " kl " + myHour + ":" + "0" + myMinute,
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(
						MainActivity.context,
						"Ny påminnelse " + myDay + "/" + myMonth + " " + myYear
								+ " kl " + myHour + ":" + myMinute,
						Toast.LENGTH_LONG).show();
			}
			// GregorianCalendar expects a 0-based month, so the stored value is lowered for the
			// call and raised straight back; skipping either step would shift the alarm or the
			// display by one month.
			myMonth--; // 0 - jan
			Calendar calendar = new GregorianCalendar(myYear, myMonth, myDay,
					myHour, myMinute);
			myMonth++; // To display
			// Milliseconds since the epoch, built in the device's default time zone, which is what
			// RTC_WAKEUP expects.
			long when = calendar.getTimeInMillis(); 
		    // Intent to start the AlarmReceiver class when it triggers
		    Intent myIntent = new Intent(MainActivity.context, AlarmReceiver.class);
		    myIntent.putExtra("alarm.message", "Alarm started");
		    // A random request code in 0..1999 keeps each new reminder's PendingIntent distinct,
		    // so earlier alarms normally survive; if two reminders draw the same number, the later
		    // set() replaces the earlier alarm because the intents are otherwise equal.
		    int r = new Random().nextInt(2000);
		   
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(
		    		MainActivity.context, 
		        r, 
		        myIntent, 
		        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		            
		    AlarmManager alarmManager = (AlarmManager) MainActivity.context.getSystemService(MainActivity.context.ALARM_SERVICE);
		    // RTC_WAKEUP wakes the device at the wall-clock time; a moment already in the past
		    // fires immediately.
		    alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
		 		
			break;

		}
	}

	public static class TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Opens at the currently stored time; the 12- or 24-hour style follows the device
			// setting.
			return new TimePickerDialog(getActivity(), this, myHour, myMinute,
					DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int h, int m) {
			// Stores the pick in the shared fields so the start button and a reopened picker both
			// use it.
			myHour = h;
			myMinute = m;

			// Display the chosen time
			if (myMinute < 10) {
				textTime.setText(myHour + ":" + "0" + myMinute);
			} else {
				textTime.setText(myHour + ":" + myMinute);
			}

		}
	}

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the selected date as the default date in the picker

			// the picker counts months from 0
			return new DatePickerDialog(getActivity(), this, myYear, myMonth - 1,
					myDay);
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			// Writes the shared fields; the month is turned back to 1-based so the label and the
			// start button's month-minus-one conversion stay consistent.
			myYear = y;
			myMonth = m;
			myMonth++; // picker months start at 0

			myDay = d;

			// Display the chosen date
			textDate.setText(myDay + "/" + myMonth + " " + myYear);

		}
	}

}
