/*
 * Builds one AppInfo per package that PackageManager returns for flag 0, system packages included,
 * in the order given. loadLabel supplies the label and falls back to the package name when there
 * is none.
 */
package com.vs2.appprotect.applockbroadcasts;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every installed app with the label the PackageManager gives it.
 */
public class PackageManagerAppInfoResolver implements AppInfoResolver {
	private final PackageManager packageManager;

	public PackageManagerAppInfoResolver(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	@Override
	public List<AppInfo> resolveAllInstalledAppInfos() {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			appInfos.add(new AppInfo(info.packageName, info.loadLabel(packageManager).toString()));
		}
		return appInfos;
	}
}
