/*
 * Checks two push paths. A GCM receive broadcast leads to MyGcmListenerService posting the message
 * as a notification. WebServiceCallTask calls its delegate in order, with only the method call off
 * the UI thread.
 */
package com.dorvotia.push;

import static com.dorvotia.ergonova.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void pushMessageEndsInNotification()
	{
		start(false);
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits the broadcast to this app's receiver, which starts the
		// listener service.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("from", "1234").putExtra("message", "Dags för en paus"));
		idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyGcmListenerService.class.getName(), started.getComponent().getClassName());
		// Robolectric records but does not run started services, so the service is built and given
		// a start command by hand.
		Robolectric.buildService(MyGcmListenerService.class, started).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 100 and must carry the pushed message and channel
		// "400".
		Notification notification = shadowOf(manager).getNotification(100);
		assertEquals("Dags för en paus", shadowOf(notification).getContentText());
		assertEquals("400", notification.getChannelId());
	}

	@Test
	public void webServiceCallTaskRunsDelegateInOrder() throws InterruptedException
	{
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// Each callback records whether it ran on the main looper's thread.
		final Thread ui = Looper.getMainLooper().getThread();
		new WebServiceCallTask().execute(new WebServiceCallDelegate()
		{
			public void onPreCall()
			{
				calls.add("pre " + (Thread.currentThread() == ui));
			}

			public void onPostCall(Object result)
			{
				calls.add("post " + result + " " + (Thread.currentThread() == ui));
			}

			public void onProgressUpdate(Integer... params)
			{
				calls.add("progress " + params[0] + " " + (Thread.currentThread() == ui));
			}

			public Object onMethodCall(Object... params)
			{
				calls.add("call " + params[0] + " " + (Thread.currentThread() == ui));
				return "svar";
			}
		}, "fråga");
		// idleUntil tries up to 500 times, 10 ms apart, so about five seconds, running the UI
		// thread between tries.
		idleUntil(() -> calls.size() == 4);
		// The background call and the progress report may be recorded in either order.
		assertEquals("pre true", calls.get(0));
		assertTrue(calls.subList(1, 3).containsAll(Arrays.asList("call fråga false", "progress 1 true")));
		// onPostCall runs last on the UI thread and receives the value onMethodCall returned.
		assertEquals("post svar true", calls.get(3));
	}
}
