/*
 * Tests the reminder page: adding, editing and removing reminders through ReminderDetails and its
 * time and repeat screens, the alarms set for them, the notification a fired alarm posts, the
 * empty-input and logged-out cases, and Paminnelse's one-shot alarm. Robolectric runs no started
 * activity, so each screen started for a result is built by hand and its result fed back to the
 * screen that started it. Alarms are read from the shadow alarm manager, skipping any whose
 * PendingIntent was cancelled.
 */
package com.dorvotia.reminder;

import static com.dorvotia.ergonova.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvotia.db.DBHandlerReminder;
import com.dorvotia.ergonova.Constants;
import com.dorvotia.ergonova.MainActivity;
import com.dorvotia.ergonova.Paminnelse;
import com.dorvotia.ergonova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest
{
	private MainActivity activity;
	private View page;

	private void open(boolean loggedIn)
	{
		activity = start(loggedIn);
		page = show(activity, Constants.PAGE_REMINDER);
	}

	/** Runs the screen that `from` started for a result, lets `act` use it, and hands its result back. */
	private <T extends Activity> T runStarted(Activity from, Class<T> type, Consumer<T> act)
	{
		// Takes the newest for-result request and fails if the click started a different screen.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), request.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, request).setup().get();
		act.accept(screen);
		// Handing the result back runs the starter's onActivityResult as the system would; idle
		// lets the updates it posts run.
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
		return screen;
	}

	/** Fills in ReminderDetails, opened by a click on `opener`: a null time or a repeat of -1 is left unpicked. */
	private ReminderDetails edit(View opener, String title, GregorianCalendar at, int repeat)
	{
		opener.performClick();
		return runStarted(activity, ReminderDetails.class, details -> {
			((EditText) details.findViewById(R.id.editTitle)).setText(title);
			// A null time skips the time screen, so the reminder is left without a time.
			if (at != null)
			{
				details.findViewById(R.id.layoutDateTime).performClick();
				runStarted(details, ReminderTime.class, time -> {
					((DatePicker) time.findViewById(R.id.datePicker)).updateDate(at.get(GregorianCalendar.YEAR),
							at.get(GregorianCalendar.MONTH), at.get(GregorianCalendar.DAY_OF_MONTH));
					((TimePicker) time.findViewById(R.id.timePicker)).setHour(at.get(GregorianCalendar.HOUR_OF_DAY));
					((TimePicker) time.findViewById(R.id.timePicker)).setMinute(at.get(GregorianCalendar.MINUTE));
					// Saving through the menu item finishes the screen with the picked date and
					// time as its result.
					shadowOf(time).clickMenuItem(R.id.item_save);
				});
			}
			if (repeat >= 0)
			{
				details.findViewById(R.id.layoutRepeat).performClick();
				runStarted(details, ReminderRepeat.class, choice -> {
					ListView options = choice.findViewById(R.id.reminderListView);
					// The position picks the repeat option: 1 leads to a daily alarm and 2 to a
					// weekly one, as the tests below assert.
					options.performItemClick(null, repeat, repeat);
					shadowOf(choice).clickMenuItem(R.id.item_save);
				});
			}
			// When the title or time is missing, saving leaves this screen open and stores
			// nothing.
			shadowOf(details).clickMenuItem(R.id.item_save);
		});
	}

	private ListView list()
	{
		return page.findViewById(R.id.listViewOfReminders);
	}

	private String row(int position)
	{
		// Builds the row view straight from the adapter, so rows are read without laying out the
		// list.
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(R.id.txtReminder)).getText().toString();
	}

	/** The live alarms, one per reminder id. */
	private List<ScheduledAlarm> alarms()
	{
		List<ScheduledAlarm> live = new ArrayList<>();
		// Cancelled alarms stay in the shadow's list, so only those with live PendingIntents
		// count.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (!shadowOf(alarm.operation).isCanceled())
				live.add(alarm);
		return live;
	}

	private Notification onlyNotification()
	{
		List<Notification> all = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Fails unless exactly one notification was posted.
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void addTwoRemindersListsThemWithTheirAlarms() throws Exception
	{
		open(true);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutCaption).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnReminder).getVisibility());
		// With no reminders the list is hidden and the large add button shows; after the first
		// one, the plus image takes over.
		assertEquals(View.GONE, list().getVisibility());

		GregorianCalendar first = new GregorianCalendar(2027, 2, 14, 9, 30);
		GregorianCalendar second = new GregorianCalendar(2027, 5, 1, 15, 5);
		edit(page.findViewById(R.id.btnReminder), "Sträck på dig", first, -1);
		edit(page.findViewById(R.id.imgPlus), "Gå en runda", second, 2);

		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btnReminder).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutPlus).getVisibility());
		assertEquals("Sträck på dig", row(0));
		assertEquals("Gå en runda", row(1));

		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms)
		{
			assertTrue(shadowOf(alarm.operation).isImmutable());
			// Request codes follow reminder ids, the first stored reminder getting 1. No repeat
			// gives interval 0; option 2 gives 604800000 ms, that is 7 × 86 400 000, one week.
			if (shadowOf(alarm.operation).getRequestCode() == 1)
				assertEquals(first.getTimeInMillis() + " 0", alarm.triggerAtTime + " " + alarm.interval);
			else
				assertEquals(second.getTimeInMillis() + " 604800000", alarm.triggerAtTime + " " + alarm.interval);
		}

		// The alarm fires: AlarmReceiver posts the reminder's notification, which opens MainActivity.
		alarms.get(0).operation.send();
		idle();
		Notification notification = onlyNotification();
		// The order of the scheduled alarms is not fixed, so the expected title is chosen by
		// request code.
		String title = shadowOf(alarms.get(0).operation).getRequestCode() == 1 ? "Sträck på dig" : "Gå en runda";
		assertEquals(title, shadowOf(notification).getContentTitle());
		assertEquals("Dags för återhämtning", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntents()[0].getComponent().getClassName());
	}

	@Test
	public void editReSetsTheAlarmAndRemoveCancelsIt()
	{
		open(true);
		edit(page.findViewById(R.id.btnReminder), "Sträck på dig", new GregorianCalendar(2027, 2, 14, 9, 30), -1);
		GregorianCalendar later = new GregorianCalendar(2027, 2, 15, 10, 0);
		// Clicking the row opens details for the stored reminder; saving replaces it, leaving one
		// row and one alarm at the later time, repeated daily.
		edit(list().getAdapter().getView(0, null, list()), "Res dig upp", later, 1);

		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Res dig upp", row(0));
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		assertEquals(later.getTimeInMillis(), alarms.get(0).triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);

		list().getAdapter().getView(0, null, list()).performClick();
		// Removing from the details screen deletes the row and cancels its alarm, which restores
		// the empty state.
		runStarted(activity, ReminderDetails.class, details -> details.findViewById(R.id.btnRemove).performClick());
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnReminder).getVisibility());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void emptyTitleOrNoTimeSavesNothing()
	{
		open(true);
		ReminderDetails noTitle = edit(page.findViewById(R.id.btnReminder), "", new GregorianCalendar(2027, 2, 14, 9, 30), -1);
		ReminderDetails noTime = edit(page.findViewById(R.id.btnReminder), "Sträck på dig", null, -1);
		// Neither screen finished, because saving was refused.
		assertFalse(noTitle.isFinishing());
		assertFalse(noTime.isFinishing());
		// Reads the database directly to confirm that no row was written.
		assertTrue(new DBHandlerReminder(activity).getReminderList().isEmpty());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void loggedOutShowsNoList()
	{
		open(false);
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layoutCaption).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.textLogIn).getVisibility());
		// Logged out, the plus image starts no details screen.
		page.findViewById(R.id.imgPlus).performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void paminnelseSetsOneShotAlarmWithItsMessage() throws Exception
	{
		activity = start(true);
		Paminnelse paminnelse = new Paminnelse();
		// Paminnelse is not a pager page, so it is added to the activity's content view; commitNow
		// creates its view at once.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, paminnelse).commitNow();
		View view = paminnelse.getView();

		view.findViewById(R.id.buttonDate).performClick();
		// Idling lets the click show its dialog before it is read as the latest dialog.
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		view.findViewById(R.id.buttonTime).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker's 0-based month shows 1-based, and minutes are padded to two digits, so 9 and
		// 5 read "9:05".
		assertEquals("15/1 2027", ((TextView) view.findViewById(R.id.textViewDate)).getText().toString());
		assertEquals("9:05", ((TextView) view.findViewById(R.id.textViewTime)).getText().toString());

		view.findViewById(R.id.btnWelcome).performClick();
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(new GregorianCalendar(2027, 0, 15, 9, 5).getTimeInMillis(), alarm.triggerAtTime);
		// Interval 0 marks a one-shot alarm, unlike the repeating reminders.
		assertEquals(0, alarm.interval);
		assertTrue(shadowOf(alarm.operation).isImmutable());
		// Firing the alarm posts a notification with a fixed text and an immutable content intent.
		alarm.operation.send();
		idle();
		assertEquals("Alarm started", shadowOf(onlyNotification()).getContentText());
		assertTrue(shadowOf(onlyNotification().contentIntent).isImmutable());
	}
}
