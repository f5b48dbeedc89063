package com.dorvotia.ergonova;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvotia.reminder.ReminderList;
import com.dorvotia.utils.AppPreferences;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Hosts the app's pages in a pager that the user swipes, in the order of the page indices in
 * Constants.
 */
public class MainActivity extends FragmentActivity
{
	/**
	 * Read by the pages and by AppPreferences, so it is set before any page is created.
	 */
	public static Context context;
	private static ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PageAdapter());

		// Login sends this device's push token; asking for it may block, so it runs off the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					AppPreferences.setToken(InstanceID.getInstance(MainActivity.this).getToken(Constants.GCM_SENDER_ID, "GCM"));
				}
				catch (IOException e)
				{
					Log.e(Constants.LOG_TAG, "No push token", e);
				}
			}
		}).start();
	}

	public static void setPage(int index)
	{
		pager.setCurrentItem(index);
	}

	/**
	 * Builds every page anew, so each reads the login state again, then shows the given page.
	 */
	public void reloadFragments(int index)
	{
		pager.setAdapter(new PageAdapter());
		pager.setCurrentItem(index);
	}

	private class PageAdapter extends FragmentStatePagerAdapter
	{
		PageAdapter()
		{
			super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public int getCount()
		{
			return 7;
		}

		@Override
		public Fragment getItem(int position)
		{
			switch (position)
			{
			case Constants.PAGE_HOME:
				return new Home();
			case Constants.PAGE_WELCOME:
				return new Welcome();
			case Constants.PAGE_GAINS:
				return new Gains();
			case Constants.PAGE_TRAINING_TIPS:
				return new TraningsTips();
			case Constants.PAGE_TRAINING_PROGRAM:
				return new TrainingsProgram();
			case Constants.PAGE_REMINDER:
				return new ReminderList();
			default:
				return new Login();
			}
		}
	}
}
