/*
 * Holds application-wide values: version parts, contact mail addresses, and a license label that
 * is not final and can be reassigned at run time.
 */
package utils;

public class AppInfo {

	public static final int MAJOR_VER = 1;
	public static final int MINOR_VER = 2;
	public static final String REVISION = "03";
	
	public static final String mailSales = "sales@vendor.example";
	public static final String mailSupport = "support@vendor.example";
	public static final String mailService = "service@vendor.example";
	public static String licenseType = "DEV license";
}
