/*
 * Asks the ActivityManager for at most one running task, the most recent. A null or empty list
 * yields null, which callers must treat as nothing to check.
 */
package com.vs2.appprotect.applockbroadcasts;

import android.app.ActivityManager;
import android.content.ComponentName;

import java.util.List;

/**
 * Gives the top activity of the task in front, as the ActivityManager reports it.
 */
public class ActivityManagerTaskInfoResolver implements TaskInfoResolver {
	private final ActivityManager activityManager;

	public ActivityManagerTaskInfoResolver(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	@Override
	public ComponentName resolveRunningComponentName() {
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}
}
