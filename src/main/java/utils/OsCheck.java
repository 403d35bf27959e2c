/*
 * Sorts the running operating system into one of four types by substring tests on the lower-cased
 * os.name property.
 */
package utils;

import java.util.Locale;

/**
 * Tells the operating system from the "os.name" system property.
 */
public class OsCheck {

	public enum OSType {Windows, MacOS, Linux, Other}

	public static OSType getOperatingSystemType() {
		
		// A missing property falls back to "other", which matches no test and yields Other.
		String os = System.getProperty("os.name", "other").toLowerCase(Locale.ENGLISH);
		
		if (os.contains("win")) {
			return OSType.Windows;
		} else if (os.contains("mac") || os.contains("darwin")) {
			return OSType.MacOS;
		} else if (os.contains("nux") || os.contains("nix")) {
			return OSType.Linux;
		}
		return OSType.Other;
	}
}
