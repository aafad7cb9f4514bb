/*
 * Decides between first run and normal use. onCreate opens the database; with no password set it
 * starts RegisterActivity and finishes. Otherwise it starts AppLockService and shows a two-page
 * ViewPager, and two action bar tabs mirror the pages. A tab click moves the pager and a swipe
 * selects the tab, so each control keeps the other in step. The settings menu item opens
 * SettingsActivity.
 */
package com.vs2.appprotect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.vs2.appprotect.adapters.MyFragmentPagerAdapter;
import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {
	/**
	 * Set by every onCreate and never cleared in this class, so getInstance returns the most
	 * recently created instance, or null before the first one.
	 */
	private static MainActivity mainActivity;
	private ViewPager mViewPager;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		DatabaseFunctions.openDB(MainActivity.this);
		if (!DatabaseFunctions.isPasswordSeted()) {
			startActivity(new Intent(MainActivity.this, RegisterActivity.class));
			finish();
			// Returning before setContentView leaves mViewPager and mActionBar null, so nothing
			// below runs for a first-run launch.
			return;
		}
		startService(new Intent(MainActivity.this, AppLockService.class));
		setContentView(R.layout.activity_main);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
		setActionBar();
	}

	public static MainActivity getInstance() {
		return mainActivity;
	}

	/**
	 * One action bar tab a page, kept in step with the pager.
	 */
	public void setActionBar() {
		// mViewPager must already be set here: adding the first tab selects it, which calls
		// onTabSelected and so setCurrentItem(0).
		mActionBar = getSupportActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab positions double as page indexes (tab 0 is page 0, tab 1 is page 1), so tabs must be
		// added in the pager's page order.
		mActionBar.addTab(mActionBar.newTab().setText(R.string.installed_apps).setTabListener(this));
		mActionBar.addTab(mActionBar.newTab().setText(R.string.system_apps).setTabListener(this));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mActionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
