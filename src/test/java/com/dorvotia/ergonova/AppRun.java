package com.dorvotia.ergonova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvotia.utils.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app as a person would and reads what it shows. */
public class AppRun
{
	public static MainActivity start(boolean loggedIn)
	{
		// AppPreferences keeps its preferences for the whole process, as the app does.
		MainActivity.context = RuntimeEnvironment.getApplication();
		if (loggedIn)
			AppPreferences.setCode("abcd-1234");
		else
			AppPreferences.resetCode();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static ViewPager pager(MainActivity activity)
	{
		return activity.findViewById(R.id.pager);
	}

	/** Moves to the page as the app does and returns its view. */
	public static View show(MainActivity activity, int page)
	{
		MainActivity.setPage(page);
		return current(activity).getView();
	}

	public static Fragment current(MainActivity activity)
	{
		idle();
		ViewPager pager = pager(activity);
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	public static int image(View root, int id)
	{
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads and the UI thread run until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
