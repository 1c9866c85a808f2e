package com.JalriTro.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.JalriTro.Android.Requests.DomainJsonRequest;
import com.RSen.Haiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void withoutSignInTheLauncherShowsLoginAndRefusesEmptyFields() throws Exception {
		Host.setUp();
		Activity activity = Host.launch(MainActivity.class);
		assertTrue(activity instanceof LoginActivity);

		DomainJsonRequest.email = "unchanged";
		activity.findViewById(R.id.sign_in_button).performClick();

		assertEquals("This field is required.", ((EditText) activity.findViewById(R.id.email)).getError().toString());
		assertEquals("This field is required.", ((EditText) activity.findViewById(R.id.password)).getError().toString());
		// No domain lookup was started, so the progress view stays hidden.
		assertEquals("unchanged", DomainJsonRequest.email);
		assertEquals(View.GONE, activity.findViewById(R.id.login_status).getVisibility());
	}
}
