/*
 * Contract for listing every installed app as AppInfo objects.
 */
package com.vs2.appprotect.applockbroadcasts;

import java.util.List;

public interface AppInfoResolver {
	List<AppInfo> resolveAllInstalledAppInfos();
}
