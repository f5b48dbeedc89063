package com.dorvotia.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dorvotia.ergonova.MainActivity;
import com.dorvotia.ergonova.R;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Shows every received downstream message as a notification on its own channel, "400", which is
 * separate from the reminder channel "300".
 */
public class MyGcmListenerService extends GcmListenerService
{
	private static final String TAG = "MyGcmListenerService";
	/**
	 * A fixed id, so each new message replaces the previous notification instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 100;
	private static String CHANNEL_ID = "400";

	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param bundle Data bundle containing message data as key/value pairs.
	 */
	@Override
	public void onMessageReceived(String from, Bundle bundle)
	{
		// The text shown in the notification comes only from the "message" key.
		String message = bundle.getString("message");

		Log.d(TAG, "From: " + from);
		Log.d(TAG, "Message: " + message);

		if (from.startsWith("/topics/"))
		{
			// message received from some topic.
		}
		else
		{
			// normal downstream message.
		}

		// Show a notification indicating to the user that a message was received.
		sendNotification(message);
	}

	private void sendNotification(String message)
	{
		Intent notifyIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(notifyIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all messages and
		// refreshes its extras.
		PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Uri defaultSoundUri  = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID) // Created channel id is needed in Android 8 and over
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher_transparent)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(message)
				.setTicker(message)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(notifyPendingIntent)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.build();

		// On API 26+ a notification posted to a channel that doesn't exist is not shown, so the
		// channel must exist before notify.
		createNotificationChannel();

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Called for every message; creating a channel with an id that already exists keeps the
	 * existing channel.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
