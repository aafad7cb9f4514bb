/*
 * Binds a list of ApplicationInformation entries to list rows that show an app's name, package,
 * icon and a lock checkbox. getView inflates or recycles a row and fills it from the entry at that
 * position. It asks DatabaseFunctions whether that package is locked and sets the checkbox to
 * match. A click on the checkbox then adds the app to or removes it from the lock store through
 * DatabaseFunctions, so the database, not this adapter, holds the lock state.
 */
package com.vs2.appprotect.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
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

public class InstalledAppListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Kept as the caller's own list, not a copy.
	 */
	private ArrayList<ApplicationInformation> mAppList;

	private Context context;

	public InstalledAppListAdapter(Context context,
			ArrayList<ApplicationInformation> entries) {
		this.context = context;
		mAppList = entries;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Any failure reading the size, such as a null list, yields zero rows instead of an
		// exception.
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
		// The row's position doubles as its id.
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to recycle. A recycled row instead returns the
		// holder stored in its tag, which saves repeating the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_app_list, null);

			holder = new ViewHolder();
			holder.textAppName = (TextView) convertView
					.findViewById(R.id.textview_appname);
			holder.textPackageName = (TextView) convertView
					.findViewById(R.id.textview_packagename);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.switchLocker = (SwitchCompat) convertView
					.findViewById(R.id.switchcompat_locker);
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
			// If the package is not installed this throws NameNotFoundException, appIcon stays
			// null and the launcher icon is shown instead.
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

		// Both branches set the state because a recycled row still carries the previous entry's
		// checkbox state.
		if (DatabaseFunctions.isApplicationlock(mAppList.get(position)
				.getPackageName())) {
			holder.checkLocker.setChecked(true);
		} else {
			holder.checkLocker.setChecked(false);
		}

		final ViewHolder finalHolder = holder;

		// The listener is replaced on every bind, so the captured position always matches the
		// entry this row now shows.
		finalHolder.checkLocker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs, so checked here means the
				// user just asked to lock the app.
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

	/**
	 * Caches a row's child views so that later binds skip the lookups.
	 */
	private class ViewHolder {
		TextView textAppName, textPackageName;
		ImageView icon;
		SwitchCompat switchLocker;
		CheckBox checkLocker;
	}
}
