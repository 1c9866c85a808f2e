package com.JalriTro.Android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.RSen.Haiku.R;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.squareup.timessquare.CalendarPickerView;
import com.talsano.SuperActivityToast;
import com.talsano.SuperToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** TodosFragment, page 0 of the home pager, on a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TodosTest {
	private SchoolServer server;
	private ObjectNode user;
	private Activity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		user = server.user("student@northwood.example");
		main = Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ShowcaseView)
				content.getChildAt(i).performClick(); // its gesture replays would run the clock on
		for (Fragment page : ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("Main").getChildFragmentManager().getFragments())
			if (page instanceof TodosFragment)
				list = (ListView) page.getView().findViewById(R.id.list_view);
		// Rows are Homework, Read chapter 4, Chores, Tidy desk; Chores at index 2 means both lists
		// have loaded.
		waitAt(2, "Chores");
	}

	@After
	public void tearDown() {
		SuperActivityToast.cancelAllSuperActivityToasts();
		SuperToast.cancelAllSuperToasts();
		server.stop();
	}

	@Test
	public void listAndAddTodos() throws Exception {
		assertEquals(Arrays.asList("Homework", card("Read chapter 4|Pages 80 to 95", 1), "Chores", card("Tidy desk|Before Friday", 3)), rows());
		main.findViewById(R.id.newTodo).performClick();
		AlertDialog dialog = dialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.list_spinner);
		assertEquals(3, spinner.getCount());
		assertEquals("New List...", spinner.getItemAtPosition(2));
		// card("", 0) gives "\nDue: " plus today's date, so the calendar starts on today.
		assertEquals(card("", 0), "\nDue: " + new SimpleDateFormat("EEE, MMM d").format(((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).getSelectedDate()));
		// An empty title is refused with an error and the dialog stays open.
		done(dialog, "", "");
		assertEquals("This field is required.", ((EditText) dialog.findViewById(R.id.title)).getError().toString());
		assertTrue(dialog.isShowing());
		// Position 1 is Chores, so the new card lands after Tidy desk at row 4: Homework 0, Read
		// 1, Chores 2, Tidy 3, Buy pens 4.
		spinner.setSelection(1);
		done(dialog, "Buy pens", "Blue");
		assertFalse(dialog.isShowing());
		assertTrue(Host.idleUntil(() -> shows("Todo Created Succesfully")));
		waitAt(4, card("Buy pens|Blue", 0));

		// Adding from a list header hides the spinner and its label, and the new card joins that
		// list after Read chapter 4, at row 2.
		row("Homework").findViewById(R.id.addButton).performClick();
		dialog = dialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.list_spinner).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.textView3).getVisibility());
		done(dialog, "Essay", "");
		waitAt(2, card("Essay|", 0));
	}

	@Test
	public void editATodo() throws Exception {
		row("Tidy desk").performClick();
		AlertDialog dialog = dialog();
		assertEquals("Tidy desk", ((EditText) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("Before Friday", ((EditText) dialog.findViewById(R.id.detail)).getText().toString());
		// Position 1 is Chores, the list the card belongs to.
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.list_spinner)).getSelectedItemPosition());
		done(dialog, "Tidy room", "By Friday");
		waitAt(3, card("Tidy room|By Friday", 3));
	}

	@Test
	public void swipeDeletesWhenTheToastGoesUnlessUndone() throws Exception {
		swipe("Read chapter 4");
		assertEquals(Arrays.asList("Homework", "Chores", card("Tidy desk|Before Friday", 3)), rows());
		assertTrue(shows("Todo Deleted"));
		swipe("Tidy desk"); // ends the first toast, which sends its delete
		assertTrue(Host.idleUntil(() -> user.get("todos").size() == 1));
		// This button, shown with the second toast, undoes the second swipe; Tidy desk returns at
		// row 2 and the server keeps it.
		main.findViewById(R.id.button).performClick();
		waitAt(2, card("Tidy desk|Before Friday", 3));

		swipe("Tidy desk");
		// Advancing the main looper's clock by 3.5 s with no undo lets the toast go, and only then
		// does the delete reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertTrue(Host.idleUntil(() -> user.get("todos").size() == 0));
	}

	@Test
	public void newListFromTheSpinner() throws Exception {
		main.findViewById(R.id.newTodo).performClick();
		AlertDialog dialog = dialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.list_spinner);
		spinner.setSelection(2);
		AlertDialog name = dialog();
		assertEquals("New Todo List", shadowOf(name).getTitle());
		// An empty name makes a list "Unnamed", added before "New List..." and selected, so the
		// count goes from 3 to 4.
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> spinner.getCount() == 4));
		assertEquals("Unnamed", spinner.getSelectedItem());
		assertEquals("New List...", spinner.getItemAtPosition(3));
		done(dialog, "Poster", "A3");
		// Rows: Homework 0, Read 1, Chores 2, Tidy 3, Unnamed 4, Poster 5.
		waitAt(5, card("Poster|A3", 0)); // under the new list, the last
	}

	@Test
	public void doneWithNewListStillChosenAsksForTheListAndTextKeepsQueryCharacters() throws Exception {
		main.findViewById(R.id.newTodo).performClick();
		AlertDialog dialog = dialog();
		Spinner spinner = (Spinner) dialog.findViewById(R.id.list_spinner);
		spinner.setSelection(2);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		done(dialog, "Pens & ink", "1+1=2");
		assertTrue(dialog.isShowing());
		assertEquals("New Todo List", shadowOf(dialog()).getTitle());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		spinner.setSelection(0);
		done(dialog, "Pens & ink", "1+1=2");
		// "&", "+" and "=" come back unchanged, the card landing in Homework after Read chapter 4.
		waitAt(2, card("Pens & ink|1+1=2", 0));
	}

	@Test
	public void renameAndDeleteLists() throws Exception {
		row("Homework").findViewById(R.id.editButton).performClick();
		AlertDialog dialog = dialog();
		assertEquals("Rename Todo List", shadowOf(dialog).getTitle());
		// The rename dialog's view is the EditText itself, holding the current name.
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals("Homework", name.getText().toString());
		name.setText("Schoolwork");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitAt(0, "Schoolwork");

		deleteList("Chores");
		assertTrue(Host.idleUntil(() -> shows("Todo List Deleted Successfully")));
		// Only Schoolwork and Read chapter 4 remain.
		assertTrue(Host.idleUntil(() -> rows().size() == 2));
		// Deleted elsewhere, so the server answers 404: handled as deleted.
		user.putArray("todo_lists");
		user.putArray("todos");
		deleteList("Schoolwork");
		waitAt(0, "No Todos!");
	}

	/**
	 * Each dialog() idles first, so the rename dialog's neutral button opens a confirmation whose
	 * positive button deletes.
	 */
	private void deleteList(String title) {
		row(title).findViewById(R.id.editButton).performClick();
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** A todo card's texts, with its due day counted from today. */
	private static String card(String texts, int due) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, due);
		return texts + "\nDue: " + new SimpleDateFormat("EEE, MMM d").format(day.getTime());
	}

	private static String texts(View view) {
		// Prefixes each non-button TextView's text with '|' and appends the texts of VISIBLE
		// children in order, so a header reads "|Homework" and a card reads "|Tidy desk|Before
		// Friday" plus its due line.
		String texts = view instanceof TextView && !(view instanceof Button) ? "|" + ((TextView) view).getText() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
				texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	/**
	 * getChildCount counts only rows the ListView has laid out; substring(1) drops the leading
	 * '|'.
	 */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(texts(list.getChildAt(i)).substring(1));
		return rows;
	}

	/**
	 * Returns the first laid-out row whose texts begin with the title, matching a header or a card
	 * by its title.
	 */
	private View row(String title) {
		for (int i = 0; ; i++)
			if (texts(list.getChildAt(i)).startsWith("|" + title))
				return list.getChildAt(i);
	}

	private void waitAt(int at, String row) throws Exception {
		// rows().size() is checked first so get(at) stays in range; the expected row is the
		// failure message.
		assertTrue(row, Host.idleUntil(() -> rows().size() > at && rows().get(at).equals(row)));
	}

	private boolean shows(String text) {
		// Searches the whole window, so text from views added to the activity, such as the toasts,
		// is found.
		return texts(main.getWindow().getDecorView()).contains("|" + text);
	}

	private static AlertDialog dialog() {
		// One idle lets a posted dialog show; unlike Host.dialog it does not wait for server
		// answers.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void done(AlertDialog dialog, String title, String detail) {
		((EditText) dialog.findViewById(R.id.title)).setText(title);
		((EditText) dialog.findViewById(R.id.detail)).setText(detail);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Drags the row half its 320 px width sideways, then lets its slide-out run. */
	private void swipe(String title) {
		View row = row(title);
		// DOWN at x 10, MOVE at 50, 90 and 130, UP at 170: dx is 160, past a third of 320; y stays
		// 20 px inside the row.
		for (int x = 10; x <= 170; x += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(0, x, x == 10 ? MotionEvent.ACTION_DOWN : x < 170 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, row.getTop() + 20, 0));
		// 200 ms covers the 150 ms slide-out, after which the card is set GONE and reported as
		// swiped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
