/*
 * Shows three training exercises, each with a play/pause and a stop control backed by its own
 * music service, and gates the content on the log-in state. A play click either starts that
 * exercise's service and stops the other two, or, when the service is already running, saves the
 * player position and stops it; stop clears the saved position. The fragment keeps no play state
 * of its own beyond the button icons. They are re-derived from the system's list of running
 * services each time the view is created, and reset when a local "AudioCompletionEvent" broadcast
 * names an exercise. Two layout areas open web pages.
 */
package com.dorvotia.ergonova;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvotia.utils.AppPreferences;

public class TrainingsProgram extends Fragment implements View.OnClickListener {

	/**
	 * Saved playback positions in milliseconds, as returned by MediaPlayer.getCurrentPosition(),
	 * one per exercise; pause stores the position and stop resets it to 0. Being public and
	 * static, they are reachable without an instance of this fragment.
	 */
	public static int playTimeOne = 0;
	public static int playTimeTwo = 0;
	public static int playTimeThree = 0;
	private ImageView btnPlayOne, btnStopOne, btnPlayTwo, btnStopTwo,
			btnPlayThree, btnStopThree;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.trainings_program,
				container, false);

		// Logged out: the exercise content is hidden and only the bottom logo is shown, with an
		// image chosen for the current orientation. Logged in: the log-in prompt and the footer
		// are hidden instead.
		if (AppPreferences.isLoggedIn() == false) {
			LinearLayout ll = (LinearLayout) rootView
					.findViewById(R.id.layoutMain);
			// hide the main content
			ll.setVisibility(View.GONE);
			ImageView imgBottomLogo = (ImageView) rootView
					.findViewById(R.id.imageBottomLogo);
			int orientation = getActivity().getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				imgBottomLogo.setImageResource(R.drawable.logo_at_bottom);
			} else {
				imgBottomLogo
						.setImageResource(R.drawable.logo_at_bottom_landscape);
			}

		} else {
			final TextView textViewLogIn = (TextView) rootView
					.findViewById(R.id.textLogIn);
			// hide the log-in prompt and the footer
			textViewLogIn.setVisibility(View.GONE);

			LinearLayout llFooter = (LinearLayout) rootView
					.findViewById(R.id.layoutFooter);
			llFooter.setVisibility(View.GONE);
		}

		// Every play button starts with the start icon and every stop button with the stop icon.
		// The checks below then switch a play button to the pause icon where that exercise's
		// service is already running, for example when the view is recreated while music plays.
		btnPlayOne = (ImageView) rootView.findViewById(R.id.buttonPlayOne);
		btnPlayOne.setImageResource(R.drawable.startknapp);
		btnPlayOne.setOnClickListener(this);

		btnStopOne = (ImageView) rootView.findViewById(R.id.buttonStopOne);
		btnStopOne.setImageResource(R.drawable.stoppknapp);
		btnStopOne.setOnClickListener(this);

		btnPlayTwo = (ImageView) rootView.findViewById(R.id.buttonPlayTwo);
		btnPlayTwo.setImageResource(R.drawable.startknapp);
		btnPlayTwo.setOnClickListener(this);

		btnStopTwo = (ImageView) rootView.findViewById(R.id.buttonStopTwo);
		btnStopTwo.setImageResource(R.drawable.stoppknapp);
		btnStopTwo.setOnClickListener(this);

		btnPlayThree = (ImageView) rootView.findViewById(R.id.buttonPlayThree);
		btnPlayThree.setImageResource(R.drawable.startknapp);
		btnPlayThree.setOnClickListener(this);

		btnStopThree = (ImageView) rootView.findViewById(R.id.buttonStopThree);
		btnStopThree.setImageResource(R.drawable.stoppknapp);
		btnStopThree.setOnClickListener(this);

		// Each check is wrapped separately, so a failure in one only leaves that button on its
		// start icon and does not abort the rest of the setup.
		try {
			if (isMusicServiceOneRunning()) {
				btnPlayOne.setImageResource(R.drawable.pausknapp);
			}
		} catch (Exception e) {

		}
		try {
			if (isMusicServiceTwoRunning()) {
				btnPlayTwo.setImageResource(R.drawable.pausknapp);
			}
		} catch (Exception e) {

		}
		try {
			if (isMusicServiceThreeRunning()) {
				btnPlayThree.setImageResource(R.drawable.pausknapp);
			}
		} catch (Exception e) {

		}

		// Lets completion broadcasts reset the play icons; the matching unregister happens in
		// onDestroy.
		LocalBroadcastManager.getInstance(MainActivity.context)
				.registerReceiver(mMessageReceiver,
						new IntentFilter("AudioCompletionEvent"));

		// Both areas share this fragment's click handler, which opens a web page for each.
		RelativeLayout rlBonus = (RelativeLayout) rootView
				.findViewById(R.id.layoutBonus);
		rlBonus.setOnClickListener(this);
		RelativeLayout rlValueApps = (RelativeLayout) rootView
				.findViewById(R.id.layoutBetalAppar);
		rlValueApps.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregister since the fragment is about to be destroyed.
		LocalBroadcastManager.getInstance(MainActivity.context)
				.unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonPlayOne:
			// Toggle: a service that is not running is started; a running one is paused by saving
			// its position and stopping it.
			if (!isMusicServiceOneRunning()) {
				Intent intent = new Intent(MainActivity.context,
						MusicServiceOne.class);
				// From Android O a background app may not start a plain service, so
				// startForegroundService is used; the service must then call startForeground
				// shortly after it starts.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					getActivity().startForegroundService(intent);
				} else {
					getActivity().startService(intent);
				}
				// Gives this exercise the pause icon and stops the other two services, so only one
				// exercise plays at a time.
				playSettingsOne();
			} else {
				// Pause keeps the position in playTimeOne, whereas the stop button sets it back to
				// 0.
				playTimeOne = MusicServiceOne.mediaPlayer.getCurrentPosition();

				btnPlayOne.setImageResource(R.drawable.startknapp);
				getActivity().stopService(
						new Intent(getActivity(), MusicServiceOne.class));
			}
			break;

		case R.id.buttonStopOne:
			// Stop differs from pause only in discarding the saved position; stopService on a
			// service that is not running has no effect.
			playTimeOne = 0;
			btnPlayOne.setImageResource(R.drawable.startknapp);
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceOne.class));
			break;

		case R.id.buttonPlayTwo:
			if (!isMusicServiceTwoRunning()) {
				Intent intent = new Intent(MainActivity.context,
						MusicServiceTwo.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					getActivity().startForegroundService(intent);
				} else {
					getActivity().startService(intent);
				}
				playSettingsTwo();
			} else {
				playTimeTwo = MusicServiceTwo.mediaPlayer.getCurrentPosition();
				btnPlayTwo.setImageResource(R.drawable.startknapp);
				getActivity().stopService(
						new Intent(getActivity(), MusicServiceTwo.class));
			}
			break;

		case R.id.buttonStopTwo:
			playTimeTwo = 0;
			btnPlayTwo.setImageResource(R.drawable.startknapp);
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceTwo.class));
			break;

		case R.id.buttonPlayThree:
			if (!isMusicServiceThreeRunning()) {
				Intent intent = new Intent(MainActivity.context,
						MusicServiceThree.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					getActivity().startForegroundService(intent);
				} else {
					getActivity().startService(intent);
				}
				playSettingsThree();
			} else {
				playTimeThree = MusicServiceThree.mediaPlayer
						.getCurrentPosition();

				btnPlayThree.setImageResource(R.drawable.startknapp);
				getActivity().stopService(
						new Intent(getActivity(), MusicServiceThree.class));
			}
			break;

		case R.id.buttonStopThree:
			playTimeThree = 0;
			btnPlayThree.setImageResource(R.drawable.startknapp);
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceThree.class));
			break;

		// Both links open through Utility.openURL, with this fragment passed in.
		case R.id.layoutBetalAppar:
			Utility.openURL(this,
					"https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
			break;

		case R.id.layoutBonus:
			Utility.openURL(this, "http://www.training.example/bonus-mp3");
			break;
		}

	}

	/**
	 * The chosen exercise gets the pause icon and the other two get the start icon, then the other
	 * two services are stopped. Exceptions from stopService are ignored, so the icon changes above
	 * still stand.
	 */
	private void playSettingsOne() {
		btnPlayThree.setImageResource(R.drawable.startknapp);
		btnPlayTwo.setImageResource(R.drawable.startknapp);
		btnPlayOne.setImageResource(R.drawable.pausknapp);

		try {
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceThree.class));
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceTwo.class));
		} catch (Exception e) {

		}
	}

	/**
	 * Same pattern for exercise two: exercises one and three are reset and stopped.
	 */
	private void playSettingsTwo() {
		btnPlayTwo.setImageResource(R.drawable.pausknapp);
		btnPlayOne.setImageResource(R.drawable.startknapp);
		btnPlayThree.setImageResource(R.drawable.startknapp);
		try {
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceOne.class));
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceThree.class));
		} catch (Exception e) {

		}
	}

	/**
	 * Same pattern for exercise three: exercises one and two are reset and stopped.
	 */
	private void playSettingsThree() {
		btnPlayThree.setImageResource(R.drawable.pausknapp);
		btnPlayTwo.setImageResource(R.drawable.startknapp);
		btnPlayOne.setImageResource(R.drawable.startknapp);
		try {
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceOne.class));
			getActivity().stopService(
					new Intent(getActivity(), MusicServiceTwo.class));
		} catch (Exception e) {

		}
	}

	/**
	 * Scans every running service the system reports (Integer.MAX_VALUE means no limit) and
	 * matches by fully qualified class name. The two methods below do the same for the other
	 * services.
	 */
	private boolean isMusicServiceOneRunning() {
		ActivityManager manager = (ActivityManager) MainActivity.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicServiceOne.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private boolean isMusicServiceTwoRunning() {
		ActivityManager manager = (ActivityManager) MainActivity.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicServiceTwo.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private boolean isMusicServiceThreeRunning() {
		ActivityManager manager = (ActivityManager) MainActivity.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MusicServiceThree.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the play icon of the exercise named by the "exercise.no" extra (1, 2 or 3). A missing
	 * extra reads as 0, and 0 or any other number changes nothing.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			int n = intent.getIntExtra("exercise.no", 0);
			if (n == 1) {
				btnPlayOne.setImageResource(R.drawable.startknapp);
			} else if (n == 2) {
				btnPlayTwo.setImageResource(R.drawable.startknapp);
			} else if (n == 3) {
				btnPlayThree.setImageResource(R.drawable.startknapp);
			}
		}
	};

}
