/*
 * Robolectric tests of MainActivity's drawer, first-run tutorial, about dialog, log out and
 * tutorial replay thread, run against a SchoolServer that each test starts signed in and then
 * stops. Opening a class row must load its page with the browser cookie set and push one
 * back-stack entry that the home row pops. Helpers search the view tree depth-first, draw frames
 * so that the drawer animation advances on the looper clock, and find replay threads by stack
 * frames that belong to MainActivity's nested classes.
 */
package com.JalriTro.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.RSen.Haiku.R;
import com.github.espiandev.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		main = (MainActivity) Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
	}

	@After
	public void tearDown() {
		// A tap ends the tutorial's replay thread.
		if (showcase(main) != null)
			showcase(main).performClick();
		server.stop();
	}

	@Test
	public void aClassRowOpensItsFirstLinkSignedInAndHomeGoesBack() throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Rows 0 and 1 are home and calendar, so row 2 is the first class; its colour swatch must
		// match class 0.
		View row = drawer.getAdapter().getView(2, null, drawer);
		assertEquals(HaikuAPI.geteClasses().getItems().get(0).getColor(), ((ColorDrawable) row.findViewById(R.id.color).getBackground()).getColor());

		drawer.performItemClick(row, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = main.getSupportFragmentManager();
		// The first link of the Algebra class, served by the local server.
		String page = "https://" + server.address() + "/algebra";
		assertEquals(page, shadowOf((WebView) fragments.findFragmentByTag("WebView").getView()).getLastLoadedUrl());
		assertEquals(1, fragments.getBackStackEntryCount());
		// Only the name=value part before the first ';' is compared, since CookieManager returns
		// cookies without attributes.
		assertTrue(CookieManager.getInstance().getCookie(page).contains(HaikuAPI.getBrowserCookie().split(";")[0]));

		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, fragments.getBackStackEntryCount());
		assertTrue(fragments.findFragmentByTag("Main") instanceof MainFragment);
	}

	@Test
	public void theTutorialShowsOnceThenTheDrawerOpensUntilTheUserOpensIt() throws Exception {
		ShowcaseView showcase = showcase(main);
		// Each TextView adds its text and a newline, hence the trailing newline.
		assertEquals("Pull Down to Refresh\nOn any screen\n", texts(showcase));
		assertFalse(drawerOpen(main));
		showcase.performClick();
		// The drawer moves only as frames are drawn, so its state is checked after frames.
		frames(main);
		assertEquals(View.GONE, showcase.getVisibility());
		assertTrue(drawerOpen(main));

		// Later starts open the drawer, with no tutorial, until the user has opened it once.
		MainActivity next = (MainActivity) Host.launch(MainActivity.class);
		// The launch shares the saved preferences, so the tutorial is not shown again.
		assertNull(showcase(next));
		assertTrue(drawerOpen(next));
		// The home item toggles the drawer; the first press closes it and the second opens it,
		// which counts as the user opening it.
		next.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		frames(next);
		assertFalse(drawerOpen(next));
		next.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		frames(next);
		assertTrue(drawerOpen(next));
		// Once the user has opened it, a new launch starts with the drawer closed.
		assertFalse(drawerOpen(Host.launch(MainActivity.class)));
	}

	@Test
	public void aboutShowsTheNotices() throws Exception {
		shadowOf(main).clickMenuItem(R.id.about);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The notices come in through loadDataWithBaseURL on the WebView inside the dialog.
		String notices = shadowOf(find(about.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(notices.contains("RoboSpice") && notices.contains("Jackson"));
	}

	@Test
	public void logOutForgetsTheSignIn() throws Exception {
		// From a loaded home screen: todos, recent activity and announcements have their answers.
		Host.idleUntil(() -> loadedLists(main.findViewById(R.id.content_frame)) == 3);
		shadowOf(main).clickMenuItem(R.id.logout);
		assertTrue(main.isFinishing());
		// Log out finishes this activity and starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Every default preference, the sign-in included, must be gone.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getAll().isEmpty());
		// With no sign-in saved, Host.launch ends up on LoginActivity.
		assertTrue(Host.launch(MainActivity.class) instanceof LoginActivity);
	}

	@Test
	public void destroyingTheActivityEndsTheTutorialsReplay() throws Exception {
		// Taken first, so the replay thread of the activity set up before the test is excluded.
		Set<Thread> others = replays();
		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until some thread that was not in the snapshot appears.
		Host.idleUntil(() -> !others.containsAll(replays()));
		Set<Thread> started = replays();
		started.removeAll(others);
		// Exactly one new thread: the replay of the activity built here.
		assertEquals(1, started.size());
		next.destroy();
		Thread replay = started.iterator().next();
		// Waits at most five seconds for the thread to end after destroy.
		replay.join(5000);
		assertFalse(replay.isAlive());
	}

	/** The threads running the tutorial's gesture replays. */
	private static Set<Thread> replays() {
		Set<Thread> replays = new HashSet<Thread>();
		// Every live thread is checked; any frame from a class named MainActivity$... marks it as
		// a replay.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(MainActivity.class.getName() + "$"))
					replays.add(thread.getKey());
		return replays;
	}

	private static boolean drawerOpen(Activity activity) {
		return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
	}

	/** Draws frames for 0.8 s, as the screen does, which moves the drawer. */
	private static void frames(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// A bitmap the size of the window; drawing into it runs the drawer's animation steps.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 8; i++) {
			// 8 steps of 100 ms make the 0.8 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			screen.draw(canvas);
		}
	}

	private static int loadedLists(View view) {
		// Counts each view with id list_view that has an adapter, over the whole subtree.
		int count = view.getId() == R.id.list_view && ((ListView) view).getAdapter() != null ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			count += loadedLists(((ViewGroup) view).getChildAt(i));
		return count;
	}

	private static ShowcaseView showcase(Activity activity) {
		return find(activity.findViewById(android.R.id.content), ShowcaseView.class);
	}

	private static <T> T find(View view, Class<T> type) {
		T found = type.isInstance(view) ? type.cast(view) : null;
		// Pre-order search that stops at the first match; null when nothing matches.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), type);
		return found;
	}

	private static String texts(View view) {
		String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}
}
