/*
 * Models one installed Android app as a mutable record (label, package name, summary, version,
 * launch activity class and two flags) and builds lists of such records from the PackageManager.
 * Each static builder queries the package manager and turns each matching package into a record.
 * The package name is copied into the summary, and both flags start false. getApplicationList goes
 * through the AppInfoResolver that Utility creates. The other builders read PackageInfo directly
 * and also look up each package's launcher activity class. The list builders return null instead
 * of throwing when a step fails, so callers must tell null apart from an empty list.
 */
package com.vs2.appprotect.objects;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vs2.appprotect.applockbroadcasts.AppInfo;
import com.vs2.appprotect.applockbroadcasts.AppInfoResolver;
import com.vs2.appprotect.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * None of the builders below set isSelect or isIndividualSecure to true, so callers change them
 * through the setters.
 */
public class ApplicationInformation {
	private String applicationName;
	private String packageName;
	private String summary;
	private String version;
	private String className;
	private boolean isSelect;
	private boolean isIndividualSecure;
	public static String _Id="id";
	public static String _applicationName="applicationName";
	public static String _packageName="packageName";
	public static String _password="password";
	public static String _className="classname";
	public static String _type="Type";

	public static String _individualSecure="indisecure";


	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public ApplicationInformation(String applicationName, String packageName, String summary,String ver,String classname,boolean isSelect,boolean isindividualsecure ) {
		this.applicationName = applicationName;
		this.packageName = packageName;
		this.summary = summary;
		this.version = ver;
		this.className=classname;
		this.isSelect=isSelect;
		this.isIndividualSecure=isindividualsecure;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isIndividualSecure() {
		return isIndividualSecure;
	}

	public void setIndividualSecure(boolean isIndividualSecure) {
		this.isIndividualSecure = isIndividualSecure;
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Version and class name are left null here. Any exception yields null rather than a partial
	 * list.
	 */
	public static ArrayList<ApplicationInformation> getApplicationList(Context context)
	{
		try
		{
			ArrayList<ApplicationInformation> applicationList=new ArrayList<ApplicationInformation>();
			PackageManager packageManager = Utility.resolvePackageManager(context);

			AppInfoResolver appInfoResolver = Utility.createAppInfoResolver(packageManager);

			for(AppInfo appInfo : appInfoResolver.resolveAllInstalledAppInfos()){
				String packagename=appInfo.getPackageName();
				// String concatenation turns a null label into the text "null" rather than
				// throwing.
				String applicaionName=""+appInfo.getLabel();
				ApplicationInformation application=new ApplicationInformation(applicaionName,packagename,packagename,null,null,false,false);
				applicationList.add(application);
			}
			return applicationList;
		}catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Lists only packages without FLAG_SYSTEM, minus this app itself. It returns an empty list
	 * when the package manager reports no packages.
	 */
	public static ArrayList<ApplicationInformation> getInstalledAppOnly(
			Context context) {
		try {
			ArrayList<ApplicationInformation> applicationList = new ArrayList<ApplicationInformation>();
			PackageManager p = context.getPackageManager();
			List<PackageInfo> appinstall = p
					.getInstalledPackages(PackageManager.GET_PERMISSIONS
							| PackageManager.GET_PROVIDERS);

			if (appinstall != null && appinstall.size() > 0) {
				for (int i = 0; i < appinstall.size(); i++) {
					// Updated system apps keep FLAG_SYSTEM, so they are left out here as well.
					if (isSystemPackage(appinstall.get(i)) == false) {
						String verisonName = appinstall.get(i).versionName;
						String packagename = appinstall.get(i).packageName;
						String applicaionName = p.getApplicationLabel(
								appinstall.get(i).applicationInfo).toString();

						String classname = null;
						// Packages with no launcher activity return a null intent, which leaves
						// classname null in the record.
						Intent launchIntent1 = p
								.getLaunchIntentForPackage(packagename);
						if (launchIntent1 != null) {
							ComponentName componentName = launchIntent1
									.getComponent();
							classname = componentName.getClassName();
						}

						ApplicationInformation application = new ApplicationInformation(
								applicaionName, packagename, packagename,
								verisonName, classname, false, false);

						// Comparing against Globals.MY_APP_PACKAGE_NAME keeps the app from listing
						// itself.
						if (!Globals.MY_APP_PACKAGE_NAME.equals(packagename)) {
							applicationList.add(application);
						}
					}
				}
				return applicationList;
			}

			return applicationList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Bitwise test of FLAG_SYSTEM: flags with that bit set give true, whatever other bits are set.
	 * pkg.applicationInfo must not be null.
	 */
	public static boolean isSystemPackage(PackageInfo pkg) {
		return ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}

	/**
	 * Works in two passes. The first collects package names from ApplicationInfo, and the second
	 * fetches PackageInfo for each name to fill the record.
	 */
	public static ArrayList<ApplicationInformation> getSystemApp(Context context){
		try
		{
			ArrayList<ApplicationInformation> applicationList=new ArrayList<ApplicationInformation>();
			ArrayList<String> systemApp=new ArrayList<String>();
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> apps = pm.getInstalledApplications(0);
			PackageInfo packInfo=null;
			// Collect packages that are not installed under /data/app/
			for (ApplicationInfo app : apps) {
				// Packages marked as updated system apps are skipped before the path check, so
				// they never appear in this list.
				if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					if (!app.sourceDir.startsWith("/data/app/")) {
						String PackageName = app.packageName;
						systemApp.add(PackageName);
					}
				}
			}
			for(int i=0;i<systemApp.size();i++)
			{	
				String applicaionName;
				// Resetting per iteration stops a failed lookup from reusing the previous
				// package's info.
				packInfo=null;
				// A lookup that throws is ignored; packInfo stays null and that package is
				// skipped.
				try
				{
				packInfo=pm.getPackageInfo(systemApp.get(i), 0);
				}catch(Exception ex)
				{
					
				}
				if(packInfo!=null)
				{
					String verisonName=packInfo.versionName;
					String packagename=packInfo.packageName;
					// The package installer gets a fixed label instead of its label from the
					// package manager.
					if("com.android.packageinstaller".equals(packagename))
					{
					 applicaionName="Package installer/Uninstaller";
					}else{
					 applicaionName=pm.getApplicationLabel(packInfo.applicationInfo).toString();
					}
						
					String classname=null;
					Intent launchIntent1 = pm.getLaunchIntentForPackage(packagename);
					if (launchIntent1 != null) {
						ComponentName componentName = launchIntent1
								.getComponent();
						classname = componentName.getClassName();
					}
					
					ApplicationInformation application=new ApplicationInformation(applicaionName,packagename,packagename,verisonName,classname,false,false);
					applicationList.add(application);
				}
			}
			
			return applicationList;
		}catch(Exception e)
		{
			// Logs the exception text before returning null.
			Log.e("getSystemApp Error", ""+e.toString());
			return null;
		}
	}

	/**
	 * Builds one record for the given package name. It returns null both when the package is not
	 * found and on any other error, so callers cannot tell the two apart.
	 */
	public static ApplicationInformation getAppInfoByPackageName(Context context,String packageName){
		try
		{			
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo=null;
			try
			{
				// An unknown package name throws here, and the exception is swallowed. That leaves
				// packInfo null, and the method returns null.
				packInfo=pm.getPackageInfo(packageName, 0);
			}catch(Exception ex){}
				
				if(packInfo!=null)
				{
					String verisonName=packInfo.versionName;
					String packagename=packInfo.packageName;
					
					 String applicaionName=pm.getApplicationLabel(packInfo.applicationInfo).toString();
				
					String classname=null;
					Intent launchIntent1 = pm.getLaunchIntentForPackage(packagename);
				
					if (launchIntent1 != null) {
						ComponentName componentName = launchIntent1
								.getComponent();
						classname = componentName.getClassName();
					}
				
					ApplicationInformation application=new ApplicationInformation(applicaionName,packagename,packagename,verisonName,classname,false,false);				   
					return application;
				}			
			
			return null;
		}catch(Exception e)
		{
			Log.e("getSystemApp Error", ""+e.toString());
			return null;
		}
	}

}
