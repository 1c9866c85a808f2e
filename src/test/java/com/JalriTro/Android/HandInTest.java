/*
 * Robolectric tests of the hand-in dialog opened from the first Recent Activity row, run against a
 * SchoolServer that records each hand-in by assignment ID. Files are attached by answering the
 * GET_CONTENT chooser the dialog starts; the positive button uploads the notes and files while
 * SuperActivityToasts report progress. The toasts helper reads those toasts from the content
 * view's direct children. Other tests check that a second upload is refused while one runs, and
 * that an assignment the server lacks ends in a failure toast.
 */
package com.JalriTro.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RSen.Haiku.R;
import com.talsano.SuperActivityToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HandInTest {
	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		main = (MainActivity) Host.signIn(Host.launch(MainActivity.class), "student@northwood.example", "secret");
	}

	@After
	public void tearDown() {
		// Clears the static list of shown activity toasts and their pending timeouts, so none is
		// left registered after the test.
		SuperActivityToast.cancelAllSuperActivityToasts();
		server.stop();
	}

	@Test
	public void handInSendsTheNotesAndAttachedFiles() throws Exception {
		AlertDialog dialog = openFromRecentActivity();
		assertEquals("Hand In: Worksheet 3", shadowOf(dialog).getTitle().toString());
		// One UTF-8 text file and one with negative bytes, to check that both arrive byte for
		// byte.
		attach(dialog, "answers.txt", "x = 4".getBytes("UTF-8"));
		attach(dialog, "graph.bin", new byte[] {0, 1, -2, 127, -128});
		ListView files = (ListView) dialog.findViewById(R.id.files);
		assertEquals("answers.txt", files.getAdapter().getItem(0));
		assertEquals("graph.bin", files.getAdapter().getItem(1));
		((EditText) dialog.findViewById(R.id.notes)).setText("Done, see the graph ü");

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The first toast is the in-progress one, and the dialog closes as the upload starts.
		assertTrue(toasts().get(0).startsWith("Uploading Assignment..."));
		assertFalse(dialog.isShowing());
		// toastIs needs that text to be the only toast, so the upload toast must be gone by then.
		assertTrue(Host.idleUntil(toastIs("Assignment Upload Complete")));
		// Worksheet 3 is assignment 10; get(0) is the first hand-in recorded for it.
		SchoolServer.HandIn handIn = server.handIns.get(10).get(0);
		assertEquals("Done, see the graph ü", handIn.notes);
		// The server keeps the files in the order they were attached.
		assertEquals(Arrays.asList("answers.txt", "graph.bin"), Arrays.asList(handIn.files.keySet().toArray()));
		assertArrayEquals("x = 4".getBytes("UTF-8"), handIn.files.get("answers.txt"));
		assertArrayEquals(new byte[] {0, 1, -2, 127, -128}, handIn.files.get("graph.bin"));
	}

	@Test
	public void aSecondHandInIsRefusedWhileOneUploads() throws Exception {
		AlertDialog first = openFromRecentActivity();
		AlertDialog second = openFromRecentActivity();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The refusal is a platform Toast, not an activity toast, and the second dialog stays
		// open.
		assertEquals("There is already an assignment uploading...", ShadowToast.getTextOfLatestToast());
		assertTrue(second.isShowing());
		assertTrue(Host.idleUntil(toastIs("Assignment Upload Complete")));
		// Only the first upload reached the server.
		assertEquals(1, server.handIns.get(10).size());
		// Once it is done, the next is taken.
		SuperActivityToast.cancelAllSuperActivityToasts();
		// The same dialog is sent again, now that no upload is running.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(toastIs("Assignment Upload Complete")));
		assertEquals(2, server.handIns.get(10).size());
	}

	@Test
	public void anAssignmentTheServerLacksShowsTheFailure() throws Exception {
		// Assignment 99 does not exist on the server, so the upload must fail.
		HandInFragment.newInstance(99, "Lost").show(main.getSupportFragmentManager(), "Dialog");
		AlertDialog dialog = Host.dialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(Host.idleUntil(toastIs("Assignment Upload Failed")));
		// A failed upload records nothing.
		assertTrue(server.handIns.isEmpty());
	}

	private AlertDialog openFromRecentActivity() throws Exception {
		// Recent Activity is the second child fragment of the Main fragment.
		final RecentActivitiesFragment recent = (RecentActivitiesFragment) main.getSupportFragmentManager().findFragmentByTag("Main")
				.getChildFragmentManager().getFragments().get(1);
		final ListView list = (ListView) recent.getView().findViewById(R.id.list_view);
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		}));
		// Clears earlier dialogs so that the dialog returned is the one this tap opens.
		ShadowDialog.reset();
		// Row 0 is the Worksheet 3 assignment.
		list.getAdapter().getView(0, null, list).performClick();
		return Host.dialog();
	}

	/** Picks a file made here in the chooser that Attach File starts. */
	private void attach(AlertDialog dialog, String name, byte[] bytes) throws Exception {
		File file = new File(main.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		dialog.findViewById(R.id.attachFile).performClick();
		// The dialog starts a chooser; the GET_CONTENT intent is inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Delivers the picked file as if the chooser had returned RESULT_OK.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The texts of the activity toasts on show. */
	private List<String> toasts() {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		List<String> texts = new ArrayList<String>();
		// SuperActivityToast.show adds toasts directly to content, so only direct children are
		// searched, and any child without message_textView is skipped.
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView message = (TextView) content.getChildAt(i).findViewById(R.id.message_textView);
			if (message != null)
				texts.add(message.getText().toString());
		}
		return texts;
	}

	private Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True only when exactly one toast is on show and its text matches.
				return toasts().equals(Arrays.asList(text));
			}
		};
	}
}
