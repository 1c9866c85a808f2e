/*
 * Runs the app once under Robolectric with native graphics. Host.setUp starts the SchoolServer,
 * and MainActivity is launched and followed to the screen it ends on. That screen's decor view is
 * drawn into a bitmap of its own size and written to target/screen.png, then its visible texts are
 * printed depth first.
 */
package com.JalriTro.Android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The start: launches the app as a phone would, saves target/screen.png and prints the texts on
 * the screen. Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		SchoolServer server = Host.setUp();
		Activity activity = Host.launch(MainActivity.class);
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist, so the build must have
		// created it.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", saved to target/screen.png");
		printTexts(screen);
		server.stop();
	}

	private static void printTexts(View view) {
		// Returning here skips the whole subtree, so texts inside a hidden or gone layout are
		// never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint in brackets, so an empty field with hint H prints "
			// [H]"; a field with text prints the text alone.
			System.out.println("  " + text.getText() + (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
