package com.dorvotia.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dorvotia.ergonova.MainActivity;
import com.dorvotia.ergonova.R;

/**
 * Posts a reminder notification when an alarm set by ReminderManager fires. Title and text come
 * from the "alarm.title" and "alarm.message" extras.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	private static String CHANNEL_ID = "300";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, CHANNEL_ID)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher_transparent)
				.setContentTitle(intent.getStringExtra("alarm.title"))
				.setContentText(intent.getStringExtra("alarm.message"))
				.setTicker(intent.getStringExtra("alarm.message"));

		// Creates an explicit intent for an Activity in your app.
		Intent notifyIntent = new Intent(context, MainActivity.class);

		// Sets the Activity to start in a new, empty task.
		final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parents declared for MainActivity, so Back from the opened activity follows
		// that hierarchy.
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(notifyIntent);

		// Request code 0 means all reminders share one PendingIntent, and FLAG_UPDATE_CURRENT
		// refreshes it each time.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationBuilder.setContentIntent(resultPendingIntent);

		final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notificationBuilder.setSound(alarmSound);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		final Notification updateNotification = notificationBuilder.build();

		// The channel must exist before notify on API 26+, or the notification is not shown.
		createNotificationChannel(context);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from the alarm's intent, whose action and data differ per
		// reminder id, so each reminder keeps its own notification and a later firing of the same
		// reminder replaces it.
		notificationManager.notify(intent.filterHashCode(), updateNotification);
	}

	private void createNotificationChannel(Context context) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Repeat calls with the same id keep the existing channel.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Påminnelse", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
