/*
 * Tells whether a string parses as a float or an int by trying the parse and catching the format
 * error.
 */
package utils;

public class UtilTypeChecker {

	public static boolean isStringAFloat(String str) {
		try {
			Float.valueOf(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isStringAnInteger(String str) {
		try {
			Integer.valueOf(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
