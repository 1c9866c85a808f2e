/*
 * Robolectric tests of the Recent Activity and Announcements pages inside the Main fragment's
 * ViewPager, run against a SchoolServer whose feeds are Jackson nodes that the tests edit
 * directly. setUp waits for both lists to load. Each test then checks row texts and class colours,
 * taps that open the hand-in dialog or a class page, pull to refresh, offline and server failures,
 * and hidden classes that persist across a relaunch. rows waits for an adapter other than the one
 * given, which signals that a reload finished. network sets every NetworkInfo's state and is also
 * used by CalendarTest.
 */
package com.JalriTro.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.JalriTro.Android.POJOs.EClass;
import com.RSen.Haiku.R;
import com.talsano.SuperActivityToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
	private static final Class<RecentActivitiesFragment> RECENT = RecentActivitiesFragment.class;
	private static final Class<AnnouncementsFragment> NEWS = AnnouncementsFragment.class;
	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		main = (MainActivity) Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
		// Waits for both lists, so every test starts with both loaded.
		rows(RECENT, null);
		rows(NEWS, null);
	}

	@After
	public void tearDown() {
		SuperActivityToast.cancelAllSuperActivityToasts();
		server.stop();
	}

	@Test
	public void theListsShowEachItemInItsClassAndTapsOpenHandInOrThePage() throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals("Recent Activity", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		// Each row is its non-empty texts joined by '|': class name, then title.
		assertEquals(Arrays.asList("Algebra I|Worksheet 3", "World History|Reading list", "Biology|Cells forum"), rows(RECENT, null));
		assertEquals(Arrays.asList("Quiz on Friday", "Lab goggles needed"), rows(NEWS, null));
		List<EClass> classes = HaikuAPI.geteClasses().getItems();
		// & 0xFFFFFF drops the alpha, so only RGB is compared: 0xFF336699 becomes 0x336699.
		assertEquals(classes.get(1).getColor() & 0xFFFFFF, stripe(RECENT, 1));
		assertEquals(classes.get(2).getColor() & 0xFFFFFF, stripe(NEWS, 1));

		tap(RECENT, 0);
		assertEquals("Hand In: Worksheet 3", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		String site = "https://" + server.address();
		assertEquals(site + "/history/reading-list", openedPage(RECENT, 1));
		// The Cells forum item has no link of its own, so the tap falls back to its class page.
		assertEquals(site + "/biology", openedPage(RECENT, 2)); // no link of its own
		assertEquals(site + "/algebra", openedPage(NEWS, 0));
	}

	@Test
	public void aPullFetchesTheListAgainAndEndsTheIndicator() throws Exception {
		Object before = adapter(RECENT);
		// New items go to class ID 2, which the expected row shows as World History.
		add("recent_activities", 2).putObject("updatable_item").put("title", "Field trip");
		add("announcements", 2).put("detail", "<p>No class Monday</p>");

		pull(RECENT);
		// The indicator is still on right after the pull; rows then waits for the new list, and
		// the indicator must be off by then.
		assertTrue(main.pullToRefreshAttacher.isRefreshing());
		// The new item is appended as the fourth row.
		assertEquals("World History|Field trip", rows(RECENT, before).get(3));
		assertFalse(main.pullToRefreshAttacher.isRefreshing());
		before = adapter(NEWS);
		pull(NEWS);
		assertEquals("No class Monday", rows(NEWS, before).get(2));
	}

	@Test
	public void offlineAPullShowsTheCachedListAndOtherFailuresAnError() throws Exception {
		Object before = adapter(RECENT);
		add("recent_activities", 1).putObject("updatable_item").put("title", "Not fetched");
		// Turns every network off, so the pull must not reach the server.
		network(NetworkInfo.State.DISCONNECTED);

		pull(RECENT);
		assertToast("No network connection, pull down to retry...");
		// The list is rebuilt from the cache, which lacks the item added after the last fetch.
		assertEquals(Arrays.asList("Algebra I|Worksheet 3", "World History|Reading list", "Biology|Cells forum"), rows(RECENT, before));
		assertFalse(main.pullToRefreshAttacher.isRefreshing());

		network(NetworkInfo.State.CONNECTED);
		// Without the announcements state the server fails that request.
		server.state.remove("announcements"); // the server fails
		pull(NEWS);
		assertToast("Error with request, pull down to retry...");
		assertFalse(main.pullToRefreshAttacher.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, list(NEWS).getVisibility()); // the spinner has gone
	}

	@Test
	public void hiddenClassesAreSavedAtOnceAndDoneRefreshesBothLists() throws Exception {
		AlertDialog dialog = hideClassesDialog();
		dialog.getListView().performItemClick(null, 2, 2);
		// A new process, without pressing Done.
		ReflectionHelpers.setStaticField(HaikuAPI.class, "eClasses", null);
		main = (MainActivity) Host.launch(MainActivity.class);
		// Biology's rows are gone from both lists.
		assertEquals(Arrays.asList("Algebra I|Worksheet 3", "World History|Reading list"), rows(RECENT, null));
		assertEquals(Arrays.asList("Quiz on Friday"), rows(NEWS, null));

		// Leaves a page open and returns from it first, so the dialog is used after a back
		// navigation.
		openedPage(RECENT, 1); // back from a page, Done still refreshes the lists shown
		dialog = hideClassesDialog();
		assertEquals("Biology", dialog.getListView().getAdapter().getItem(2));
		// The saved hidden flag shows as a checked item.
		assertTrue(dialog.getListView().isItemChecked(2));
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getListView().performItemClick(null, 1, 1);
		Object recent = adapter(RECENT), announcements = adapter(NEWS);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("No Recent Activity..."), rows(RECENT, recent));
		assertEquals(Arrays.asList("No Announcements..."), rows(NEWS, announcements));
	}

	/** Toasts last 2.75 s of the looper's clock, which the list's animations move on. */
	private void assertToast(final String text) throws Exception {
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(main.findViewById(android.R.id.content)).contains(text);
			}
		}));
	}

	static void network(NetworkInfo.State state) {
		// Read from the application context; every network it lists gets the same state.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(state);
	}

	private ObjectNode add(String feed, int eClassId) {
		// Appends an empty object to the feed's array in server state; the caller fills in the
		// other fields.
		ObjectNode item = ((ArrayNode) server.state.get(feed)).addObject();
		item.put("eclass_id", eClassId);
		return item;
	}

	private AlertDialog hideClassesDialog() {
		shadowOf(main).clickMenuItem(R.id.hide_classes);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private ListView list(Class<?> page) {
		for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag("Main").getChildFragmentManager().getFragments())
			if (page.isInstance(fragment) && fragment.getView() != null)
				return (ListView) fragment.getView().findViewById(R.id.list_view);
		return null;
	}

	private Object adapter(Class<?> page) {
		return list(page).getAdapter();
	}

	/** The rows' texts once the list has an adapter other than the one given. */
	private List<String> rows(final Class<?> page, final Object before) throws Exception {
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Passing null accepts any first adapter; otherwise it waits for a different one.
				return list(page) != null && adapter(page) != null && adapter(page) != before;
			}
		}));
		ListView list = list(page);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private void tap(Class<?> page, int row) throws Exception {
		rows(page, null);
		idle();
		// getChildAt needs rows that are laid out, hence the idle before the tap; the idle after
		// lets the tap's transaction or dialog run.
		list(page).getChildAt(row).performClick();
		idle();
	}

	/** Taps the row, then goes back from the page it opens. */
	private String openedPage(Class<?> page, int row) throws Exception {
		tap(page, row);
		// Read before going back, since back removes the WebView fragment.
		String url = main.getSupportFragmentManager().findFragmentByTag("WebView").getArguments().getString("url");
		main.onBackPressed();
		return url;
	}

	private int stripe(Class<?> page, int row) {
		View card = list(page).getAdapter().getView(row, null, list(page));
		return ((ColorDrawable) ((ViewGroup) ((ViewGroup) card).getChildAt(0)).getChildAt(0).getBackground()).getColor() & 0xFFFFFF;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull(Class<?> page) {
		View layout = (View) list(page).getParent();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().trim();
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			// Empty texts are skipped and the rest are joined by '|': "Algebra I", "" and
			// "Worksheet 3" give "Algebra I|Worksheet 3".
			texts += texts.length() > 0 && text.length() > 0 ? "|" + text : text;
		}
		return texts;
	}
}
