/*
 * Runs one exercise track as a foreground service. Each subclass fixes the exercise number and the
 * raw track, and says where the start position is read and where the static player reference is
 * kept. onStartCommand posts the notification, then creates, publishes, seeks and starts the
 * player on the first start only. The completion listener broadcasts the exercise number and stops
 * the service. onDestroy then stops and releases the player and clears the published reference.
 */
package com.dorvotia.ergonova;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Plays one exercise track in the foreground from the position TrainingsProgram saved. When the
 * track ends it sends "AudioCompletionEvent" with the exercise number and stops itself.
 */
public abstract class MusicService extends Service
{
	private static final String CHANNEL_ID = "500";

	/**
	 * Also serves as the foreground notification id, so each exercise has its own notification.
	 */
	private final int exerciseNo;
	private final int track;
	private MediaPlayer player;

	protected MusicService(int exerciseNo, int track)
	{
		this.exerciseNo = exerciseNo;
		this.track = track;
	}

	/** The saved position in milliseconds. */
	protected abstract int getStartPosition();

	/** Publishes the player in the subclass's static field, or null once it is released. */
	protected abstract void setMediaPlayer(MediaPlayer mediaPlayer);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Notification channels exist only from API level 26; on older versions NotificationCompat
		// ignores the channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Övningar", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher_transparent)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("Övning " + exerciseNo)
				.build();
		startForeground(exerciseNo, notification);

		// A repeated start command while a player exists leaves it playing rather than restarting
		// the track.
		if (player == null)
		{
			player = MediaPlayer.create(this, track);
			setMediaPlayer(player);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					Intent event = new Intent("AudioCompletionEvent");
					event.putExtra("exercise.no", exerciseNo);
					LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(event);
					stopSelf();
				}
			});
			// Resumes from the subclass's saved position in milliseconds; for example, 3000 starts
			// three seconds in.
			player.seekTo(getStartPosition());
			player.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
			// Clearing the subclass's static reference lets its readers see that nothing is
			// playing.
			setMediaPlayer(null);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
