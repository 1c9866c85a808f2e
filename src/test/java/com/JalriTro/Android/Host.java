package com.JalriTro.Android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.JalriTro.Android.Requests.DomainJsonRequest;
import com.RSen.Haiku.R;

import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The host's part, as a phone does it: permissions, the RoboSpice service, and the activity start. */
public class Host {

	/** Also starts the stand-in server, trusts its certificate and points the domain lookup at it. */
	public static SchoolServer setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		MyRobospiceService service = Robolectric.setupService(MyRobospiceService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyRobospiceService.class),
				service.onBind(new Intent(app, MyRobospiceService.class)));
		SchoolServer server = new SchoolServer();
		HttpsURLConnection.setDefaultSSLSocketFactory(SchoolServer.clientContext().getSocketFactory());
		DomainJsonRequest.host = server.address();
		return server;
	}

	/** Signs in on the sign-in screen and returns the activity it ends on. */
	public static Activity signIn(final Activity login, String email, String password) throws Exception {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		return finish(login);
	}

	/** Waits for the activity to finish, then starts the one it started. */
	public static Activity finish(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		return start(shadowOf(activity).getNextStartedActivity());
	}

	/** Launches the activity, then follows each activity it starts while it finishes. */
	public static Activity launch(Class<? extends Activity> activityClass) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	/** Starts the intent's activity as the system does: one that finishes in onCreate goes no further. */
	public static Activity start(Intent intent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		Activity activity = controller.get();
		if (!activity.isFinishing())
			controller.start().postCreate(null).resume().visible();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next != null && activity.isFinishing() ? start(next) : activity;
	}

	/** Waits for a dialog to show and returns the latest. */
	public static AlertDialog dialog() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs the main looper, where RoboSpice answers, until the condition holds or 20 s pass. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
