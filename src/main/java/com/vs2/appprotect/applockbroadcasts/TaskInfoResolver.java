package com.vs2.appprotect.applockbroadcasts;

import android.content.ComponentName;

/**
 * Gives the component name of the running task.
 */
public interface TaskInfoResolver {
	/*
	 * This method resolves the running task info.
	 */
	ComponentName resolveRunningComponentName();
}
