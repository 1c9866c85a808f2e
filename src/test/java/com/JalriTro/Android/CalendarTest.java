/*
 * Robolectric tests of the calendar screen, run against a SchoolServer that Host.setUp starts and
 * that each test stops, with MainActivity already signed in. Each test opens the calendar from the
 * drawer, then checks the week list, hiding classes, pull to refresh, picking another week,
 * failure and offline behaviour, and where a tapped item leads. The rows helper waits for an
 * adapter other than the one passed in, which marks a reload finished, and joins each row's texts
 * into one line. The day and week helpers compute the expected headers and picker dates from
 * today's midnight, so the expectations follow the clock.
 */
package com.JalriTro.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.RSen.Haiku.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private SchoolServer server;
	private MainActivity main;
	/**
	 * A row's joined texts; the item belongs to the class at index 2, which the hide test expects
	 * to be Biology.
	 */
	private static final String CELL_MODEL = "Cell model Bring materials 11:00 AM - 12:00 PM";

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		main = (MainActivity) Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theWeekFromTodayListsEachDaysItemsColouredByClass() throws Exception {
		CalendarFragment calendar = openCalendar();
		// Expected order: a header for each of the seven days from today, each day's items under
		// its header; only days 0 and 1 have items.
		assertEquals(Arrays.asList(day(0), "Worksheet 3 Hand in online 9:00 AM - 10:00 AM", CELL_MODEL,
				day(1), "Museum visit Meet at the gate 1:00 PM - 3:00 PM", day(2), day(3), day(4), day(5), day(6)), rows(calendar, null));
		// Position 1 is the first item row; its colour stripe is the first child of the card's
		// first child, and it must carry the colour of class 0.
		View stripe = ((ViewGroup) ((ViewGroup) card(calendar, 1)).getChildAt(0)).getChildAt(0);
		assertEquals(HaikuAPI.geteClasses().getItems().get(0).getColor(), ((ColorDrawable) stripe.getBackground()).getColor());
	}

	@Test
	public void hiddenClassesAreLeftOutOnDoneAndPullToRefreshReloads() throws Exception {
		CalendarFragment calendar = openCalendar();
		Adapter shown = list(calendar).getAdapter();
		shadowOf(main).clickMenuItem(R.id.hide_classes);
		AlertDialog hide = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Biology", hide.getListView().getAdapter().getItem(2));
		// Checks Biology, item 2, in the multi-choice list; nothing reloads until the positive
		// button is pressed.
		hide.getListView().performItemClick(null, 2, 2);
		hide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(rows(calendar, shown).contains(CELL_MODEL));

		// Unhidden straight in the model, so only a refetch that reads the current flags can bring
		// the row back.
		HaikuAPI.geteClasses().getItems().get(2).setHidden(false);
		shown = list(calendar).getAdapter();
		View ptr = calendar.getView().findViewById(R.id.ptr_layout);
		long t = SystemClock.uptimeMillis();
		// A 350 px drag at one moment: down at y 50, move to y 400, up at y 400, all at x 100.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		assertTrue(rows(calendar, shown).contains(CELL_MODEL));
	}

	@Test
	public void choosingADateShowsTheWeekFromIt() throws Exception {
		CalendarFragment calendar = openCalendar();
		Adapter shown = list(calendar).getAdapter();
		((ViewGroup) fragment("Calendar").getView()).getChildAt(0).performClick();
		ChooseDateFragment choose = (ChooseDateFragment) fragment("ChooseDate");
		assertTrue(choose.getDialog().isShowing());
		CalendarPickerView picker = (CalendarPickerView) choose.getView();
		// selectedDates is private to the picker, so it is read by reflection; it should hold the
		// seven midnights from today.
		assertEquals(week(0), ReflectionHelpers.getField(picker, "selectedDates"));

		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 7);
		// Calls the picker's own date-change listener, as a tap on a day would.
		CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(picker, "dateChangeListener");
		tap.onSelectedDayChange((CalendarView) picker.getChildAt(0), next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DATE));

		assertEquals(week(7), ReflectionHelpers.getField(picker, "selectedDates"));
		// The new list starts at day 7 and holds one item, under day 9.
		assertEquals(Arrays.asList(day(7), day(8), day(9), "Essay draft Two pages 10:00 AM - 11:00 AM", day(10), day(11), day(12), day(13)), rows(calendar, shown));
		// Choosing a date must also remove the dialog.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("ChooseDate"));
	}

	@Test
	public void failuresEndTheSpinnerAndOfflineAnotherWeekShowsNoOtherWeeksCache() throws Exception {
		CalendarFragment calendar = openCalendar();
		List<String> week = rows(calendar, null);
		// Without its calendar state the server fails the request, and onDateChanged then asks
		// again for the current week.
		server.state.remove("calendar"); // the server fails
		calendar.onDateChanged(new Date());
		assertTrue(Host.idleUntil(() -> texts(main.findViewById(android.R.id.content)).contains("Error with request")));
		assertFalse(main.pullToRefreshAttacher.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second later the list is visible again, so the spinner was dropped on failure.
		assertEquals(View.VISIBLE, list(calendar).getVisibility());

		HomeListsTest.network(NetworkInfo.State.DISCONNECTED);
		// Asks offline for the week from day 7, which was never loaded; the list must keep today's
		// week rather than show another week's cache.
		calendar.onDateChanged(midnight(7).getTime());
		assertTrue(Host.idleUntil(() -> texts(main.findViewById(android.R.id.content)).contains("No network connection")));
		// 50 waits of 20 ms, about a second of real time, with the looper run after each, so a
		// late cached answer would have landed before the check.
		for (int i = 0; i < 50; i++) { // time for a cached answer to arrive
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(week, rows(calendar, null));
	}

	@Test
	public void anAssignmentOpensHandInAndOtherItemsTheirClassPage() throws Exception {
		CalendarFragment calendar = openCalendar();
		card(calendar, 1).performClick();
		// Row 1 is Worksheet 3, so the hand-in dialog opens with assignment ID 10.
		assertEquals(10, fragment("Dialog").getArguments().getInt("assignmentID"));

		card(calendar, 4).performClick();
		// Row 4 is the Museum visit, the item under day 1; it is not an assignment, so its class
		// page opens in the WebView fragment.
		assertEquals("https://" + server.address() + "/history", fragment("WebView").getArguments().getString("url"));
	}

	private CalendarFragment openCalendar() throws Exception {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// The CalendarFragment is a child of the host fragment, and both are tagged "Calendar".
		CalendarFragment calendar = (CalendarFragment) fragment("Calendar").getChildFragmentManager().findFragmentByTag("Calendar");
		Host.idleUntil(() -> list(calendar).getAdapter() != null);
		return calendar;
	}

	private Fragment fragment(String tag) throws Exception {
		// Fragment transactions run on the looper, so the tag is polled until the fragment is
		// added.
		Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(CalendarFragment calendar) {
		return (ListView) calendar.getView().findViewById(R.id.list_view);
	}

	private static View card(CalendarFragment calendar, int position) {
		return list(calendar).getAdapter().getView(position, null, list(calendar));
	}

	/** Waits for a new list, then gives each row's texts in one line. */
	private static List<String> rows(final CalendarFragment calendar, final Adapter old) throws Exception {
		// Passing null accepts any first adapter; passing the old one waits for the next load.
		Host.idleUntil(() -> list(calendar).getAdapter() != null && list(calendar).getAdapter() != old);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(calendar).getAdapter().getCount(); i++)
			rows.add(texts(card(calendar, i)).trim().replaceAll("\\s+", " "));
		return rows;
	}

	private static String texts(View view) {
		// Each TextView's text is followed by a space, then its children follow depth-first in
		// order.
		String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += texts(((ViewGroup) view).getChildAt(i));
		return text;
	}

	private static Calendar midnight(int days) {
		Calendar day = Calendar.getInstance();
		// Calendar is lenient by default, so a day past the month's end rolls over: the 31st plus
		// 1 becomes the 1st of the next month.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) + days, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private static String day(int days) {
		// Formatted in the default locale, the same pattern the headers are compared against.
		return new SimpleDateFormat("EEE, MMM d").format(midnight(days).getTime());
	}

	/**
	 * Seven midnights: from, from + 1 and so on up to from + 6.
	 */
	private static List<Date> week(int from) {
		List<Date> days = new ArrayList<Date>();
		for (int i = from; i < from + 7; i++)
			days.add(midnight(i).getTime());
		return days;
	}
}
