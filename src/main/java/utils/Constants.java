package utils;

import java.awt.Color;

public class Constants {

	// invoice states
	public static final int ShowAll					= 0;
	public static final int Draft 					= 1;
	public static final int SentPayPend 			= 2;
	public static final int SentPayOverdue 			= 3;
	public static final int SentPayed 				= 4;
	public static final int DELETED 				= 5;
	
	// Strings
	public static final String APP_NAME 			= "FlowIO";
	public static final String APP_DB 				= "appDb";
	public static final int MAX_LENGTH_INV_PREFIX 	= 10;
	public static final int MAX_LENGTH_INV_DELIM 	= 2;
	public static final int MAX_CHARS_FREETEXT 		= 320;
	
	// The logo types
	public enum LogoType {PrimaryLogo, SecondaryLogo}
	
	// OS variables
	public static OsCheck.OSType osType 	= OsCheck.OSType.Other;
	/**
	 * LicenseManager builds its database path from this when its class is initialised. It must be
	 * set before then, or the paths become relative.
	 */
	public static String osUsersHomePath 	= "";
	
	// Colors
	public static final Color colNotValid 	= new Color(240, 187, 187);
	public static final Color colValid 		= new Color(184, 252, 205);
	
	// Notification of expired backup date
	public static final long expireDateInMillisBackup 			= 86400000L*14; // two weeks in milli seconds
	public static final long expireDateInMillisLicense_TRIAL90 	= 86400000L*90; // 90 days in milli seconds
	
	// Number offset for database
	// Offset invoice number
	public static final int INV_NUM_OFFSET_ID 			= 1; 
	// Offset licena type
	public static final int LIC_TYPE_ID 				= 2;
	// Offset licena type start date
	public static final int LIC_TYPE_START_DATE_ID 		= 3;
	// Offset licena type expire date
	public static final int LIC_TYPE_EXPIRE_DATE_ID 	= 4;
	// Offset licena type license key
	public static final int LIC_TYPE_LIC_KEY 			= 5;
	// Offset licena type license E-Mail
	public static final int LIC_TYPE_LIC_MAIL 			= 6;

}
