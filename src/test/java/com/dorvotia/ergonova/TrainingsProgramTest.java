/*
 * Plays, pauses, stops and completes exercise tracks on the training program page while logged in.
 * The music services are run by hand, since Robolectric only records that they were started.
 * tracks() gives each raw track a 10 second length, run() builds the started service and lists it
 * as running, and stopped() drains the stop requests the page made.
 */
package com.dorvotia.ergonova;

import static com.dorvotia.ergonova.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TrainingsProgramTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** The media each track plays under Robolectric, which decodes none: 10 seconds long. */
	private void tracks()
	{
		for (int track : new int[] { R.raw.track_one, R.raw.track_two, R.raw.track_three })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + track),
					new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** Runs the service that the page started, as the system would, and marks it running. */
	private <T extends MusicService> ServiceController<T> run(Class<T> service)
	{
		Intent started = shadowOf(app).getNextStartedService();
		// Confirms that the page started the expected service, then builds the service with that
		// same intent.
		assertEquals(service.getName(), started.getComponent().getClassName());
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, service);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(info));
		return Robolectric.buildService(service, started).create().startCommand(0, 1);
	}

	private Set<String> stopped()
	{
		Set<String> names = new HashSet<>();
		// Each call removes one stop request, so a later call returns only the requests made
		// since.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;)
			names.add(i.getComponent().getShortClassName());
		return names;
	}

	@Test
	public void playPauseStopAndCompletion()
	{
		tracks();
		MainActivity activity = start(true);
		View page = show(activity, Constants.PAGE_TRAINING_PROGRAM);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layoutMain).getVisibility());

		// Starting at 3000 ms, the player must report that position once it runs.
		TrainingsProgram.playTimeOne = 3000;
		page.findViewById(R.id.buttonPlayOne).performClick();
		assertEquals(R.drawable.pausknapp, image(page, R.id.buttonPlayOne));
		// Pressing play on track one first stops the other two services.
		assertEquals(Set.of(".MusicServiceTwo", ".MusicServiceThree"), stopped());
		ServiceController<MusicServiceOne> one = run(MusicServiceOne.class);
		assertTrue(MusicServiceOne.mediaPlayer.isPlaying());
		assertEquals(3000, MusicServiceOne.mediaPlayer.getCurrentPosition());

		// Two seconds on the paused clock move the position from 3000 to 5000, and pause saves
		// that value back into playTimeOne.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		page.findViewById(R.id.buttonPlayOne).performClick();
		assertEquals(5000, TrainingsProgram.playTimeOne);
		assertEquals(R.drawable.startknapp, image(page, R.id.buttonPlayOne));
		assertEquals(Set.of(".MusicServiceOne"), stopped());
		// Destroying the service, as the system would after the stop request, releases the player
		// and clears the static reference.
		one.destroy();
		assertNull(MusicServiceOne.mediaPlayer);

		// Stop resets the saved position to 0, so the next play starts at the beginning.
		page.findViewById(R.id.buttonStopOne).performClick();
		assertEquals(0, TrainingsProgram.playTimeOne);

		// Playing track two stops the others; when it ends, its button turns back to start.
		page.findViewById(R.id.buttonPlayTwo).performClick();
		assertEquals(R.drawable.pausknapp, image(page, R.id.buttonPlayTwo));
		run(MusicServiceTwo.class);
		// Idling the full 10 seconds reaches the track's end; the completion broadcast turns the
		// button back to the start image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(R.drawable.startknapp, image(page, R.id.buttonPlayTwo));

		// The bonus layout opens its link in the browser.
		page.findViewById(R.id.layoutBonus).performClick();
		assertEquals("http://www.training.example/bonus-mp3", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
