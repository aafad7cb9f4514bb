/*
 * Holds app-wide constants: server endpoint strings, TRUE and FALSE as 1 and 0, this app's own
 * package name (which ApplicationInformation uses to leave the app out of its list), four distinct
 * password-type codes and a key string.
 */
package com.vs2.appprotect.objects;

public class Globals {

	public static final String SERVER_PATH="http://service.example/api/";
	public static final String REGISTER_URL="http://service.example/api/insertusermaster.php?";
	public static final String CHECK_VERSION_URL="http://service.example/api/getversion.php";
		public static final int TRUE=1;
	public static final int FALSE=0;
	public final static String MY_APP_PACKAGE_NAME="com.vs2.appprotect";
	public final static int COMMON_PASSWORD_TYPE=1;
	public final static int INDIVIDUAL_PASSWORD_TYPE=2;	
	public final static int CHANGE_COMMON_PASSWORD_TYPE=3;
	public final static int CHANGE_INDIVIDUAL_PASSWORD_TYPE=4;
	public final static String PROTECTED_PACKAGE_NAME="protectedpackagename";
	public final static String APP_LINK="market://details?id=com.vs2.applockfree";
}
