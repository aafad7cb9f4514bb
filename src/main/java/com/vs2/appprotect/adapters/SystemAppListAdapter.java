/*
 * Fills list rows with an app's name, package, icon and a lock checkbox, taken from a list of
 * ApplicationInformation entries. Each bind inflates a row or reuses a recycled one and reads that
 * package's lock state from DatabaseFunctions. It then installs a click listener that locks or
 * unlocks the app through the same DatabaseFunctions calls.
 */
package com.vs2.appprotect.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs2.appprotect.R;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.ApplicationInformation;

import java.util.ArrayList;

public class SystemAppListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<ApplicationInformation> mAppList;

	private Context context;

	public SystemAppListAdapter(Context context,
			ArrayList<ApplicationInformation> entries) {
		this.context = context;
		mAppList = entries;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list or any other failure while reading the size yields a count of zero.
		int entryCount = 0;
		try {
			entryCount = mAppList.size();
		} catch (Exception e) {
		}

		return entryCount;
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when there is none to recycle. Its child views are looked
			// up once and kept in the tag.
			convertView = mInflater.inflate(R.layout.item_app_list, null);

			holder = new ViewHolder();
			holder.textAppName = (TextView) convertView
					.findViewById(R.id.textview_appname);
			holder.textPackageName = (TextView) convertView
					.findViewById(R.id.textview_packagename);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.checkLocker = (CheckBox) convertView
					.findViewById(R.id.check_locker);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textAppName.setText(mAppList.get(position).getApplicationName());
		holder.textPackageName.setText(mAppList.get(position).getPackageName());

		Drawable appIcon = null;
		try {
			// A package missing from the PackageManager throws NameNotFoundException and falls
			// back to the launcher icon below.
			appIcon = context.getPackageManager().getApplicationIcon(
					mAppList.get(position).getPackageName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appIcon != null) {
			holder.icon.setImageDrawable(appIcon);
		} else {
			holder.icon.setImageResource(R.drawable.ic_launcher);
		}

		// The state is set explicitly either way, so a reused row never keeps an earlier entry's
		// tick.
		if (DatabaseFunctions.isApplicationlock(mAppList.get(position)
				.getPackageName())) {
			holder.checkLocker.setChecked(true);
		} else {
			holder.checkLocker.setChecked(false);
		}

		final ViewHolder finalHolder = holder;

		// A fresh listener on each bind captures the current position and discards the one from
		// the row's previous use.
		finalHolder.checkLocker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked means the toggle just turned on, so the app is saved as locked;
				// otherwise its package is deleted from the lock table.
				if (finalHolder.checkLocker.isChecked()) {
					DatabaseFunctions.lockApp(mAppList.get(position)
							.getApplicationName(), mAppList.get(position)
							.getPackageName());
					finalHolder.checkLocker.setChecked(true);
					Log.e("CheckClick", mAppList.get(position).getPackageName()
							+ " : Saved");
				} else {
					DatabaseFunctions.deletePackageFromApplicationLock(mAppList
							.get(position).getPackageName());
					finalHolder.checkLocker.setChecked(false);
					Log.e("CheckClick", mAppList.get(position).getPackageName()
							+ " : Removed");
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView textAppName;
		TextView textPackageName;
		ImageView icon;
		CheckBox checkLocker;
	}
}
