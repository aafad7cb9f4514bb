package com.vs2.appprotect.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vs2.appprotect.fragments.InstalledAppsFrgment;
import com.vs2.appprotect.fragments.SystemAppsFrgment;

/**
 * Two fixed tabs: installed apps, then system apps.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * This must match the cases in getItem, because any other position returns a null fragment.
	 */
	final int PAGE_COUNT = 2;

	/** Constructor of the class */
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/** This method returns the fragment associated with the specified position. */
	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		switch (position) {

		case 0:
			fragment = new InstalledAppsFrgment();
			break;
		case 1:
			fragment = new SystemAppsFrgment();
			break;
		}

		return fragment;
	}

	/** This method returns the number of pages available. */
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
