/*
 * Checks the pager's pages through AppRun: their count and order, how reloadFragments rebuilds
 * them for a new login state, the links and exercise shortcut on Home, the Welcome buttons, and
 * that Gains and Tips hide their content until logged in, in portrait and landscape.
 */
package com.dorvotia.ergonova;

import static com.dorvotia.ergonova.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorvotia.reminder.ReminderList;
import com.dorvotia.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
	@Test
	public void startShowsHomeAndEveryPageInOrder()
	{
		MainActivity activity = start(false);
		// onCreate replaces the application context that AppRun set with the activity itself.
		assertSame(activity, MainActivity.context);
		assertTrue(current(activity) instanceof Home);

		Class<?>[] order = { Home.class, Welcome.class, Gains.class, TraningsTips.class,
				TrainingsProgram.class, ReminderList.class, Login.class };
		assertEquals(order.length, pager(activity).getAdapter().getCount());
		// Going from the last page down means each index, the first included, is reached by an
		// actual page change.
		for (int i = order.length - 1; i >= 0; i--)
		{
			MainActivity.setPage(i);
			assertTrue(order[i].isInstance(current(activity)));
		}
	}

	@Test
	public void reloadFragmentsRebuildsPagesForTheLoginState()
	{
		MainActivity activity = start(false);
		View before = show(activity, Constants.PAGE_GAINS);
		assertEquals(View.GONE, before.findViewById(R.id.layoutMain).getVisibility());

		// Setting the code alone changes nothing already shown; only the fresh pages that
		// reloadFragments builds read it.
		AppPreferences.setCode("abcd-1234");
		activity.reloadFragments(Constants.PAGE_GAINS);
		Fragment gains = current(activity);
		assertEquals(Constants.PAGE_GAINS, pager(activity).getCurrentItem());
		assertEquals(View.VISIBLE, gains.getView().findViewById(R.id.layoutMain).getVisibility());
		assertEquals(View.GONE, gains.getView().findViewById(R.id.textLogIn).getVisibility());
	}

	@Test
	public void homeOpensLinksAndExercises()
	{
		MainActivity activity = start(false);
		View home = current(activity).getView();
		int[] images = { R.id.ivPersonalHalsa, R.id.ivSpa, R.id.ivPersonalVardOmsorg, R.id.ivLogo };
		String[] links = { "https://chairmaker.example/personalhalsa/oversikt/", "https://chairmaker.example/spa/oversikt/",
				"https://chairmaker.example/vard/oversikt/", "https://chairmaker.example/" };
		// Each image starts an ACTION_VIEW intent for its own link, taken from the activity's
		// started intents in order.
		for (int i = 0; i < images.length; i++)
		{
			home.findViewById(images[i]).performClick();
			Intent browse = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals(links[i], browse.getDataString());
		}

		// Preset to another page, so the assertion proves the exercise image sets the page that a
		// later login returns to.
		Login.pageIndexToLoadAfterLogin = Constants.PAGE_WELCOME;
		home.findViewById(R.id.ivOvningar).performClick();
		assertTrue(current(activity) instanceof TrainingsProgram);
		assertEquals(Constants.PAGE_TRAINING_PROGRAM, Login.pageIndexToLoadAfterLogin);
	}

	@Test
	public void welcomeButtonsShowTheirPages()
	{
		MainActivity activity = start(false);
		int[][] buttons = { { R.id.btnGains, Constants.PAGE_GAINS },
				{ R.id.btnTrainingTips, Constants.PAGE_TRAINING_TIPS },
				{ R.id.btnTrainingsProgram, Constants.PAGE_TRAINING_PROGRAM },
				{ R.id.btnReminder, Constants.PAGE_REMINDER } };
		// Each button is pressed from a freshly shown Welcome page, since the previous click moved
		// the pager away.
		for (int[] button : buttons)
		{
			show(activity, Constants.PAGE_WELCOME).findViewById(button[0]).performClick();
			assertEquals(button[1], pager(activity).getCurrentItem());
		}
	}

	@Test
	public void gainsAndTipsShowContentOnlyWhenLoggedIn()
	{
		MainActivity activity = start(false);
		View gains = show(activity, Constants.PAGE_GAINS);
		assertEquals(View.GONE, gains.findViewById(R.id.layoutMain).getVisibility());
		assertEquals(View.VISIBLE, gains.findViewById(R.id.textLogIn).getVisibility());
		assertEquals(R.drawable.logo_at_bottom, image(gains, R.id.imageBottomLogo));

		// The "+land" qualifier applies to activities started from here on, so the new activity
		// uses landscape resources and the landscape bottom logo.
		RuntimeEnvironment.setQualifiers("+land");
		activity = start(false);
		View tips = show(activity, Constants.PAGE_TRAINING_TIPS);
		assertEquals(View.GONE, tips.findViewById(R.id.layoutMain).getVisibility());
		assertEquals(R.drawable.logo_at_bottom_landscape, image(tips, R.id.imageBottomLogo));

		// Logged in, both pages show their content and hide the login hint and the footer.
		activity = start(true);
		for (int page : new int[] { Constants.PAGE_GAINS, Constants.PAGE_TRAINING_TIPS })
		{
			View view = show(activity, page);
			assertEquals(View.VISIBLE, view.findViewById(R.id.layoutMain).getVisibility());
			assertEquals(View.GONE, view.findViewById(R.id.textLogIn).getVisibility());
			assertEquals(View.GONE, view.findViewById(R.id.layoutFooter).getVisibility());
		}
	}
}
