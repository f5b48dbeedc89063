/*
 * Drives the login page against a local PushService, whose address reaches the app through the
 * "ergonova.service" system property. Every test starts logged out on the logout page. The cases
 * cover a login that stores the code, sends the push token and reloads the pages, then a logout.
 * They also cover a refused code, input rejected before any request, an unreachable service, no
 * network, and WSHandler's code validation called on its own. Setup patches the network type names
 * so that the app's network check sees usable networks.
 */
package com.dorvotia.ergonova;

import static com.dorvotia.ergonova.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.CacheDispatcher;
import com.dorvotia.utils.AppPreferences;
import com.dorvotia.utils.WSHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import service.example.PushService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	private PushService service;
	private MainActivity activity;
	private View login;

	@Before
	public void startService() throws Exception
	{
		service = new PushService();
		// start(0) lets the service take a free port and returns it; the URL built from that port
		// is where the app sends its requests.
		System.setProperty("ergonova.service", "http://127.0.0.1:" + service.start(0) + "/push/");
		activity = start(false);
		// Robolectric's networks lack the type names that a device gives them and NetworkHelper reads.
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		login = show(activity, Constants.PAGE_LOGOUT);
	}

	@After
	public void stopService()
	{
		// System properties last for the whole JVM, so clearing this one keeps an address from
		// reaching the next test.
		service.stop();
		System.clearProperty("ergonova.service");
	}

	private void logIn(String name, String code)
	{
		((EditText) login.findViewById(R.id.editName)).setText(name);
		((EditText) login.findViewById(R.id.editCode)).setText(code);
		login.findViewById(R.id.btnLogIn).performClick();
	}

	/** Waits for the dialog that tells the outcome, after the progress dialog. */
	private String dialogMessage() throws InterruptedException
	{
		// The progress dialog is also an AlertDialog, so waiting continues until the outcome
		// dialog has become the latest one.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void validCodeLogsInAndReloadsPagesThenLogsOut() throws Exception
	{
		// MainActivity fetches the token on a background thread; waiting for it makes the login
		// carry a real token, which the later check on service.tokens compares.
		idleUntil(() -> !AppPreferences.getToken().isEmpty());
		// After a successful login the app moves to this page, so Gains is expected as the current
		// item.
		Login.pageIndexToLoadAfterLogin = Constants.PAGE_GAINS;
		logIn("anna@example.com", "abcd-1234");
		idleUntil(AppPreferences::isLoggedIn);

		assertEquals("abcd-1234", AppPreferences.getCode());
		assertEquals(AppPreferences.getToken(), service.tokens.get("anna@example.com"));
		assertEquals(Constants.PAGE_GAINS, pager(activity).getCurrentItem());
		assertEquals(View.VISIBLE, current(activity).getView().findViewById(R.id.layoutMain).getVisibility());

		// Once logged in, the same page hides the name field and turns its button into a logout
		// button.
		login = show(activity, Constants.PAGE_LOGOUT);
		assertEquals(View.GONE, login.findViewById(R.id.editName).getVisibility());
		Button button = login.findViewById(R.id.btnLogIn);
		assertEquals("Logga ut", button.getText().toString());
		// The welcome text moves the pager to the welcome page.
		login.findViewById(R.id.txtWelcome).performClick();
		assertEquals(Constants.PAGE_WELCOME, pager(activity).getCurrentItem());

		// Logout is checked with no wait, so it takes effect at once without a request.
		button.performClick();
		assertFalse(AppPreferences.isLoggedIn());
		assertEquals("Logga in", button.getText().toString());
	}

	@Test
	public void refusedCodeShowsWrongCode() throws Exception
	{
		// The service refuses this code, so the outcome dialog reports a wrong code and no token
		// is stored.
		logIn("anna@example.com", "zzzz-9999");
		assertTrue(dialogMessage().startsWith("Fel kod"));
		assertFalse(AppPreferences.isLoggedIn());
		assertTrue(service.tokens.isEmpty());
	}

	@Test
	public void badInputIsCaughtBeforeAnyRequest()
	{
		// An empty name or an empty code only sets an error on its field; neither reaches the
		// service.
		logIn("", "abcd-1234");
		assertNotNull(((EditText) login.findViewById(R.id.editName)).getError());
		logIn("anna@example.com", "");
		assertNotNull(((EditText) login.findViewById(R.id.editCode)).getError());
		// A code of the wrong shape gets the wrong-code dialog at once, before any idling, and
		// nothing is sent.
		logIn("anna@example.com", "abc-12345");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Fel kod"));
		idle();
		assertTrue(service.tokens.isEmpty());
		assertFalse(AppPreferences.isLoggedIn());
	}

	@Test
	public void failedRequestShowsUnknownError() throws Exception
	{
		// With the service stopped the request fails, which the app reports as an unknown error.
		service.stop();
		logIn("anna@example.com", "abcd-1234");
		assertEquals("Okänt fel.", dialogMessage());
		assertFalse(AppPreferences.isLoggedIn());
	}

	@Test
	public void noNetworkShowsUnknownError() throws Exception
	{
		// With every network marked disconnected the login fails with the same message, and the
		// service records no token.
		for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		logIn("anna@example.com", "abcd-1234");
		assertEquals("Okänt fel.", dialogMessage());
		assertFalse(AppPreferences.isLoggedIn());
		assertTrue(service.tokens.isEmpty());
	}

	@Test
	public void validateCodeReportsTheReply() throws Exception
	{
		AtomicReference<String> reply = new AtomicReference<>();
		// Calls WSHandler directly; the listener only records the validation reply and ignores
		// login replies.
		WSHandler handler = new WSHandler(activity);
		handler.addListener(new WSHandler.WSHandlerListener()
		{
			public void onCodeValidated(String response, Exception error)
			{
				reply.set(response);
			}

			public void onLoginPerformed(String response, Exception error)
			{
			}
		});
		// The local service answers "OK" for this code and "INVALID" for the refused one below.
		handler.validateCode("ergo-2024");
		idleUntil(() -> reply.get() != null);
		assertEquals("OK", reply.get());

		// Later calls reuse the one request queue and its dispatcher threads.
		reply.set(null);
		handler.validateCode("zzzz-9999");
		idleUntil(() -> reply.get() != null);
		assertEquals("INVALID", reply.get());
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count());
	}
}
