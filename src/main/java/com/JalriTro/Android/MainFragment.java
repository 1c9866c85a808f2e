/*
 * Shows the home screen's three lists (to-dos, recent activity and announcements), either as
 * swipeable pages with a title indicator or, when the layout has no pager, side by side in three
 * stubs. The recent-activity and announcements fragments are kept in fields so that the
 * hide-classes dialog in the options menu can refresh them once the user changes which classes are
 * hidden.
 */
package com.JalriTro.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.JalriTro.Android.POJOs.EClass;
import com.JalriTro.Android.POJOs.EClasses;
import com.RSen.Haiku.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment{
	private RecentActivitiesFragment recentActivity;
	private AnnouncementsFragment announcements;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.fragment_main, container, false);
		setupViewPagerIfNotTablet(v);

		return v;
	}

	/**
	 * Both fragments are created before the layout check, once: back from the back stack the child
	 * fragment manager still holds them. The same instances then serve either layout and the
	 * refresh calls in the hide-classes dialog.
	 */
	private void setupViewPagerIfNotTablet(View v) {
		if (recentActivity == null) {
			announcements = new AnnouncementsFragment();
			recentActivity = new RecentActivitiesFragment();
		}
		try { 
			ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager); 
			// A limit of 2 keeps both neighbours of the middle page alive, so all three pages stay
			// loaded while swiping.
			pager.setOffscreenPageLimit(2);

			List<Fragment> fragments = getFragments();
			ViewPagerAdapter pageAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments); 
			pager.setAdapter(pageAdapter); 
			// Page 1 is recentActivity, given the order built by getFragments: to-dos, recent
			// activity, announcements.
			pager.setCurrentItem(1);

			TitlePageIndicator titleIndicator = (TitlePageIndicator) v.findViewById(R.id.titles);
			titleIndicator.setViewPager(pager);

		}catch(Exception  e) {
			//Must be a tablet
			Fragment todos = new TodosFragment();

			// Reached when the layout has no viewpager: findViewById returns null, the first call
			// on it throws, and the three stubs are filled instead.
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.announcementsStub, announcements)
			.replace(R.id.recentActivitiesStub, recentActivity)
			.replace(R.id.todosStub, todos)
			.commit();
		}
	}

	private List<Fragment> getFragments(){ 
		List<Fragment> fList = new ArrayList<Fragment>(); 

		fList.add(new TodosFragment());
		fList.add(recentActivity);
		fList.add(announcements);
		return fList; 
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.hide_classes, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.hide_classes) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Hide Classes");
			// The dialog's rows and checkboxes follow the order of eClasses.getItems(), so the
			// index which in the click callback is also an index into that list.
			final EClasses eClasses = HaikuAPI.geteClasses();
			List<String> items = new ArrayList<String>();
			List<Boolean> checked = new ArrayList<Boolean>();
			for (EClass eClass : eClasses.getItems()) {
				items.add(eClass.getName());
				checked.add(eClass.isHidden());
			}
			// Unboxes the hidden flags into the primitive array that the dialog API takes.
			boolean[] checkedArray = new boolean[checked.size()];
			int index = 0;
			for (Boolean hidden : checked)
				checkedArray[index++] = hidden;
			builder.setMultiChoiceItems(items.toArray(new String[items.size()]), checkedArray, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					List<EClass> list = eClasses.getItems();
					EClass eClass = list.get(which);
					eClass.setHidden(isChecked);
					list.set(which, eClass);
					// Each tick is saved at once; nothing waits for Done.
					HaikuAPI.seteClasses(eClasses, getActivity());
				}
			});
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Done reloads both lists while bypassing their cache, so activities of newly
					// hidden classes drop out.
					recentActivity.refresh();
					announcements.refresh();
				}
			});
			builder.show();


		}
		return super.onOptionsItemSelected(item);
	}

}
