/*
 * Supplies the pager with fragments taken by position from a list passed in at construction, and
 * titles taken from a fixed array.
 */
package com.JalriTro.Android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of MainFragment, in the order of its fragment list.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Titles are matched by position, so the fragment list must hold at most three fragments in
	 * this order. A fourth page would throw ArrayIndexOutOfBoundsException in getPageTitle.
	 */
	private static final String[] TITLES = {"Todos", "Recent Activity", "Announcements"};
	private List<Fragment> fragments;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
