/*
 * Drives the sign-in flow under Robolectric against a SchoolServer that Host.setUp starts before
 * each test and tearDown stops after it. Each test launches MainActivity through Host, which
 * follows it to LoginActivity when no sign-in is saved. The test then fills the email and password
 * fields and clicks the button. After that it either follows the finished login to the next
 * activity or waits on the main looper for the password error. Results are checked through the
 * drawer rows, the session cookie, the URIs the server records and static fields of
 * DomainJsonRequest and HaikuAPI.
 */
package com.JalriTro.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.JalriTro.Android.Requests.DomainJsonRequest;
import com.RSen.Haiku.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds each row with the adapter's getView and no recycled view, so every adapter row is
	 * read whether or not the ListView has laid it out; a student's drawer reads Home, Calendar,
	 * then one row per class.
	 */
	static List<String> drawerRows(Activity main) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			rows.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.text)).getText().toString());
		return rows;
	}

	@Test
	public void withoutSignInTheLauncherShowsLoginAndRefusesEmptyFields() throws Exception {
		Activity activity = Host.launch(MainActivity.class);
		// Host.start follows an activity that finishes in onCreate to the one it started, so with
		// no saved sign-in the launch ends on LoginActivity.
		assertTrue(activity instanceof LoginActivity);

		// DomainJsonRequest.email is static and keeps its value between tests, so it is seeded
		// with a marker; only a click that never reached the lookup leaves it unchanged.
		DomainJsonRequest.email = "unchanged";
		activity.findViewById(R.id.sign_in_button).performClick();

		assertEquals("This field is required.", ((EditText) activity.findViewById(R.id.email)).getError().toString());
		assertEquals("This field is required.", ((EditText) activity.findViewById(R.id.password)).getError().toString());
		// No domain lookup was started, so the progress view stays hidden.
		assertEquals("unchanged", DomainJsonRequest.email);
		assertEquals(View.GONE, activity.findViewById(R.id.login_status).getVisibility());
	}

	@Test
	public void signInWithOneDomainShowsHomeWithTheClasses() throws Exception {
		// signIn clicks the button, then Host.finish idles the main looper for up to 20 s until
		// LoginActivity finishes and starts the activity it launched.
		Activity main = Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");

		assertTrue(main instanceof MainActivity);
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("Main") instanceof MainFragment);
		assertEquals(Arrays.asList("Home", "Calendar", "Algebra I", "World History", "Biology"), drawerRows(main));
		// The cookie must hold exactly one _session_id of word characters scoped to the server,
		// for example "_session_id=ab12; domain=" followed by server.address().
		assertTrue(HaikuAPI.getBrowserCookie().matches("_session_id=\\w+; domain=" + server.address()));
	}

	@Test
	public void signInThroughTheDomainChoice() throws Exception {
		final Activity login = Host.launch(MainActivity.class);
		((EditText) login.findViewById(R.id.email)).setText("teacher@lakeside.example");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.sign_in_button).performClick();
		// This account belongs to two domains, so the click shows a list dialog instead of signing
		// straight in; Host.dialog waits on the main looper for it.
		AlertDialog domains = Host.dialog();

		ListView choices = domains.getListView();
		assertEquals("Lakeside Virtual", choices.getAdapter().getItem(0));
		assertEquals("Northwood Online", choices.getAdapter().getItem(1));
		// Position 0 picks "Lakeside Virtual"; only after the positive button confirms the choice
		// does the login activity finish.
		choices.performItemClick(null, 0, 0);
		domains.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity main = Host.finish(login);

		// Taught classes come first.
		assertEquals(Arrays.asList("Home", "Calendar", "Art Studio", "World History"), drawerRows(main));
	}

	@Test
	public void failuresShowTheIncorrectPasswordError() throws Exception {
		Activity login = Host.launch(MainActivity.class);
		// A wrong password and an unknown address must both end in the same error, and each
		// attempt is fully checked before the next begins.
		attempt(login, "student@northwood.example", "wrong");
		attempt(login, "nobody@nowhere.example", "secret");

		((EditText) login.findViewById(R.id.email)).setText("teacher@lakeside.example");
		login.findViewById(R.id.sign_in_button).performClick();
		// The password field still holds "secret" from the last attempt, so declining the domain
		// choice with the negative button is what must count as a failure here.
		Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFailed(login);
	}

	@Test
	public void aSavedSignInSkipsTheLoginScreen() throws Exception {
		Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
		// A new process starts with nothing in memory.
		ReflectionHelpers.setStaticField(HaikuAPI.class, "eClasses", null);
		ReflectionHelpers.setStaticField(HaikuAPI.class, "user_id", -1);

		// With the in-memory classes and user id cleared, the drawer rows below can only come from
		// the saved sign-in and the server.
		Activity main = Host.launch(MainActivity.class);

		assertTrue(main instanceof MainActivity);
		assertEquals(Arrays.asList("Home", "Calendar", "Algebra I", "World History", "Biology"), drawerRows(main));
	}

	@Test
	public void aPasswordWithQueryCharactersSignsInAndNoUrlCarriesIt() throws Exception {
		// The server's user record takes a password containing &, + and =, which would be split or
		// altered if sent raw in a query string; the sign-in succeeds only if it arrives intact.
		server.user("student@northwood.example").put("password", "a&b+c=d");
		assertTrue(Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "a&b+c=d") instanceof MainActivity);
		// server.uris lists each request URI the server received; none may contain "password", so
		// the password never travels in a URL.
		for (String uri : server.uris)
			assertFalse(uri, uri.contains("password"));
	}

	/**
	 * Types both fields and clicks, then requires the failure before returning, so the fields can
	 * be reused by the next attempt.
	 */
	private static void attempt(Activity login, String email, String password) throws Exception {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		assertFailed(login);
	}

	private static void assertFailed(final Activity login) throws Exception {
		final EditText password = (EditText) login.findViewById(R.id.password);
		// Both conditions must hold, the error set and the progress view gone, so the next attempt
		// starts only after this one has ended; the wait gives up after Host.idleUntil's 20 s.
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return password.getError() != null && login.findViewById(R.id.login_status).getVisibility() == View.GONE;
			}
		}));
		assertEquals("This password is incorrect", password.getError().toString());
		// Clearing the error makes the next assertFailed wait for a fresh error instead of
		// matching this one at once.
		password.setError(null);
	}
}
