/*
 * Hosts the app's screens. On creation it loads saved login data, builds a navigation drawer whose
 * entries swap fragments into one content frame, copies the API cookie into the shared WebView
 * cookie store, and runs a first-run tutorial. If the login load fails, the user is sent to
 * LoginActivity instead. Fragments reach shared pieces through the public spiceManager and
 * pullToRefreshAttacher fields and through the noNetwork and requestError toast helpers. An
 * assignment upload is tracked by onHandInStarted, which must return true before the request whose
 * result goes to handInRequestListener is sent.
 */
package com.JalriTro.Android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.JalriTro.Android.POJOs.EClasses;
import com.RSen.Haiku.R;
import com.talsano.SuperActivityToast;
import com.talsano.SuperToast;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.psdev.licensesdialog.LicensesDialogFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MainActivity extends ActionBarActivity{
	/**
	 * Started in onCreate and stopped in onDestroy; fragments read this field instead of creating
	 * their own, so every request shares one service tied to this activity.
	 */
	public SpiceManager spiceManager = new SpiceManager(MyRobospiceService.class);

	private CharSequence mTitle;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private CharSequence mDrawerTitle;
	/**
	 * Set in onCreate after setContentView; each fragment attaches its own pull-to-refresh layout
	 * to this one attacher.
	 */
	public PullToRefreshAttacher pullToRefreshAttacher ;

	@Override
	public void onDestroy() {
		// A non-null progress toast means an upload started through onHandInStarted has not
		// reported back yet, so the user is warned as the activity goes away.
		if (assignmentProgresstoast != null) {
			Toast.makeText(MainActivity.this, "Assignment upload failed, you must stay in the app until the upload has completed...", Toast.LENGTH_LONG).show();
		}
		if(spiceManager.isStarted())
			spiceManager.shouldStop();
		// The tutorial thread loops until it is interrupted, so it is ended here if the tutorial
		// was never dismissed.
		if (showcaseReplayThread != null)
			showcaseReplayThread.interrupt();
		super.onDestroy();

	}

	/**
	 * Non-null only between onHandInStarted returning true and the upload listener's callback; it
	 * also serves as the marker that blocks a second upload from starting.
	 */
	private SuperActivityToast assignmentProgresstoast;

	/**
	 * Returns false and shows nothing while an upload is already in progress; otherwise it shows
	 * an indeterminate progress toast and returns true. The caller should only send the upload
	 * request on true.
	 */
	public boolean onHandInStarted() {
		if (assignmentProgresstoast != null)
			return false;
		assignmentProgresstoast = new SuperActivityToast(this, SuperToast.Type.PROGRESS);
		assignmentProgresstoast.setTextSize(18);
		assignmentProgresstoast.setText("Uploading Assignment... Please do not close this app...");
		assignmentProgresstoast.setIndeterminate(true);
		assignmentProgresstoast.setBackgroundResource(SuperToast.BACKGROUND_BLUETRANSLUCENT);
		assignmentProgresstoast.show();
		return true;
	}

	/**
	 * Both callbacks dismiss and clear the progress toast, so onHandInStarted must have returned
	 * true first; each then reports the result with a red or green toast that lasts 2750 ms.
	 */
	public RequestListener<String> handInRequestListener = new RequestListener<String>() {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			assignmentProgresstoast.dismiss();
			assignmentProgresstoast = null;
			SuperActivityToast toast = new SuperActivityToast(MainActivity.this);
			toast.setText("Assignment Upload Failed");
			toast.setTextSize(18);
			toast.setBackgroundResource(SuperToast.BACKGROUND_REDTRANSLUCENT);
			toast.setDuration(2750);
			toast.show();

		}
		@Override
		public void onRequestSuccess(String result) {
			assignmentProgresstoast.dismiss();
			assignmentProgresstoast = null;
			SuperActivityToast toast = new SuperActivityToast(MainActivity.this);
			toast.setText("Assignment Upload Complete");
			toast.setTextSize(18);
			toast.setBackgroundResource(SuperToast.BACKGROUND_GREENTRANSLUCENT);
			toast.setDuration(2750);
			toast.show();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Started before setupNavigationDrawer, whose selectItem(0) installs fragments that
			// send requests through this manager.
			spiceManager.start(this);
			// Throws Resources.NotFoundException when no saved login exists, which jumps to the
			// catch block before any layout is set; it also runs before setupNavigationDrawer
			// reads HaikuAPI.geteClasses().
			loadLastAuthInformation();
			setContentView(R.layout.activity_main);
			pullToRefreshAttacher = PullToRefreshAttacher.get(this);

			setupNavigationDrawer(savedInstanceState);

			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			// Session cookies are dropped, then the API's browser cookie is set for its domain, so
			// WebView pages opened afterward send that cookie.
			cookieManager.removeSessionCookie();
			cookieManager.setCookie(HaikuAPI.getDomain(), HaikuAPI.getBrowserCookie());
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			
			boolean newUser = prefs.getBoolean("new_user", true);
			
			// On the first run the tutorial is shown, and it opens the drawer when dismissed. On
			// later runs the drawer opens automatically until the user has opened it by hand once;
			// drawerOpenedForUser marks this opening as automatic.
			if (newUser) {
				showShowcaseView();	
			} else if (!prefs.getBoolean("learned_drawer", false)) {
				drawerOpenedForUser = true;
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		} catch(Resources.NotFoundException e) {
			//User is not logged in, so show them the log in activity
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Centres the showcase on the screen (at 540,960 for a 1080x1920 display) with a pull-down
	 * gesture. A background thread replays the gesture every 4 seconds by posting to the main
	 * thread through mHandler.
	 */
	private void showShowcaseView() {
		Display display = getWindowManager().getDefaultDisplay(); 
		final int width = display.getWidth();
		final int height = display.getHeight();
		
		final ShowcaseView sv = ShowcaseView.insertShowcaseView(width/2, height/2, this);

		final Handler mHandler = new Handler();
		final Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				// Interrupting the sleep throws InterruptedException, which the empty catch
				// swallows to end the loop; this is how the hide listener and onDestroy stop the
				// thread.
				try {
					while (true) {
						Thread.sleep(4000);
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								sv.animateGesture(0, -200, 0, 200);
								sv.show();
							}
						});
					}
				} catch (Exception e) {
					
				}
			}

		});

		thread.start();
		// Kept so onDestroy can interrupt the thread if the activity ends while the tutorial is
		// still showing.
		showcaseReplayThread = thread;
		sv.setText("Pull Down to Refresh", "On any screen");
		sv.animateGesture(0, -200, 0, 200);
		sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {

			@Override
			public void onShowcaseViewShow(ShowcaseView showcaseView) {

			}
			
			@Override
			public void onShowcaseViewHide(ShowcaseView showcaseView) {
				// Stops the replay thread, which otherwise loops until the activity is destroyed.
				thread.interrupt();
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				// Clearing new_user makes the next onCreate skip the tutorial and take the
				// learned_drawer branch instead.
				prefs.edit().putBoolean("new_user", false).commit();
				drawerOpenedForUser = true;
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}

		});
		sv.show();
	}

	/**
	 * Replaces whatever is in content_frame. With rememberBack the change is put on the back
	 * stack, so Back restores the previous fragment; without it, the replaced fragment cannot be
	 * returned to with Back.
	 */
	public void setFragment(Fragment newFragment,Boolean rememberBack, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, newFragment, tag);
		if (rememberBack)
			ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Thin wrapper so that onCreate's try block catches the NotFoundException that means no login
	 * is saved.
	 */
	private void loadLastAuthInformation() throws Resources.NotFoundException {
		HaikuAPI.loadAuthInformation(this);
	}

	/* START NAVIGATION DRAWER METHODS */

	private void setupNavigationDrawer(Bundle savedInstanceState) {
		// Both titles start as the activity title. mTitle later follows setTitle, while
		// mDrawerTitle stays fixed and is shown whenever the drawer is open.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// set up the drawer's list view with items and click listener
		mDrawerList.setAdapter(new NavigationDrawerAdapter(this, R.layout.drawer_list_item, HaikuAPI.geteClasses().getItems()));
		// Clicks pass the row position to selectItem, using the same numbering as
		// NavigationDrawerAdapter: 0 is Home, 1 is Calendar, 2 and up are classes.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
				R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open,  /* "open drawer" description for accessibility */
				R.string.drawer_close  /* "close drawer" description for accessibility */
				) {
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				// Invalidating the options menu makes it rebuild for the new drawer state.
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
				drawerOpenedForUser = false;
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
				// Only a drawer opened by the user sets learned_drawer. The flag is cleared after
				// each opening and closing, so the automatic openings (the tutorial's, and onCreate's,
				// which opens at the first layout without this callback) are skipped.
				if (!drawerOpenedForUser) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					prefs.edit().putBoolean("learned_drawer", true).commit();
				}
				drawerOpenedForUser = false;
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only a fresh start selects Home; after recreation the fragment manager restores the
		// fragment that was showing.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/**
	 * True only between an automatic openDrawer call and the next drawer open or close callback.
	 */
	private boolean drawerOpenedForUser = false;

	/**
	 * Null unless the tutorial was shown by this activity instance.
	 */
	private Thread showcaseReplayThread;


	/* The click listner for ListView in the navigation drawer */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Position 0 empties the whole back stack and shows MainFragment without recording it, so Back
	 * from Home does not revisit earlier screens. Position 1 opens the calendar. Any higher
	 * position p opens the first link of class p-2 in a WebView fragment, so row 3 shows the
	 * second class. The drawer is closed afterward in every case.
	 */
	private void selectItem(int position) {
		switch(position) {
		case 0:
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			setFragment(new MainFragment(), false, "Main");
			break;
		case 1:
			setFragment(new CalendarGroupFragment(), true, "Calendar");
			break;
		default:
			EClasses eClasses = HaikuAPI.geteClasses();
			String link = eClasses.getItems().get(position - 2).getLinks().get(0).getHref();
			setFragment(WebsiteFragment.newInstance(link), true, "WebView");
			break;
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so that the drawer-closed callback can put this title back after the drawer title
		// was shown.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/* END NAVIGATION DRAWER METHODS */

	@Override
	protected void onResume() {
		// Cookie syncing runs only while the activity is in the foreground, paired with stopSync
		// in onPause.
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}

	@Override
	protected void onPause() {
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Logout clears stored auth through HaikuAPI and then replaces this activity with the
		// login screen; finish keeps Back from returning here.
		if (item.getItemId() == R.id.logout) {
			HaikuAPI.logout(this);
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}else if(item.getItemId() == R.id.about){
			// Shows the library notices from the raw notices resource in a dialog.
			LicensesDialogFragment fragment = LicensesDialogFragment.newInstance(R.raw.notices, true);
		    fragment.show(getSupportFragmentManager(), null);
		}

		// Unhandled items, as well as the handled logout and about items, still reach the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called by fragments when a request fails for lack of network; shows a red toast for 2750 ms
	 * that points the user to pull-to-refresh.
	 */
	public void noNetwork() {
		SuperActivityToast toast = new SuperActivityToast(this);
		toast.setText("No network connection, pull down to retry...");
		toast.setBackgroundResource(SuperToast.BACKGROUND_REDTRANSLUCENT);
		toast.setDuration(2750);
		toast.show();
	}

	/**
	 * Same red toast as noNetwork, used for any other request failure.
	 */
	public void requestError() {
		SuperActivityToast toast = new SuperActivityToast(this);
		toast.setText("Error with request, pull down to retry...");
		toast.setBackgroundResource(SuperToast.BACKGROUND_REDTRANSLUCENT);
		toast.setDuration(2750);
		toast.show();
	}
}
