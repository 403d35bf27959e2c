/*
 * Decides the license type and whether it is currently valid, from values kept in an app-specific
 * database. The constructor makes sure the hidden folder and the attributes table exist, then runs
 * checkLicense. That method reads the stored type and, for a trial or basic license, its expiry
 * time, sets the static fields _LICENSE and actualLicenseIsValid, and shows a notice or the
 * activation dialog. With no stored type it writes a 90-day trial with start and end times. The
 * remaining methods build a device fingerprint by hashing a hardware address.
 */
package utils;

import fenviTec.DataBaseHandler;

import gui.AppDialogAppActivation;
import gui.AppFrameEntryPoint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class LicenseManager {

	public enum LICENSE_TYPE {DEVELOPE, TRIAL_90, BASIC, PROFESSIONAL, ENTERPRISE}
	/**
	 * Shared static state read by getLicenseAsString; it stays DEVELOPE until checkLicense or
	 * setLicenseType changes it.
	 */
	public static LICENSE_TYPE _LICENSE = LICENSE_TYPE.DEVELOPE;
	
	/**
	 * checkLicense sets it true for an unexpired trial or basic license and for a newly installed
	 * trial, and false for an expired one; for the other types it keeps its previous value.
	 */
	public static boolean actualLicenseIsValid = false;
	
	/**
	 * Built once when the class is initialized, so Constants.osUsersHomePath must be set before
	 * LicenseManager is first used; a later change does not reach this path.
	 */
	public static String appDBString = Constants.osUsersHomePath + ".appSpec" + Utils.getOsFileSeperator() + "appDb.db";
	
	public LicenseManager() {
		if(!Files.exists(Paths.get( Constants.osUsersHomePath + ".appSpec"))) { // hidden folder
			try {
				Files.createDirectory(Paths.get( Constants.osUsersHomePath + ".appSpec"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		DataBaseHandler db = new DataBaseHandler();
		db.db_create(".appSpec" + Utils.getOsFileSeperator() + "appDb");
		db.db_createTableCompanyAppSpecificValues(false, appDBString);
		
		// check license
		checkLicense();
	}

	// use getLicenseAsString() method to get a specific string
	public static LICENSE_TYPE getLicenseType() {
		return _LICENSE;
	}

	public static void setLicenseType(LICENSE_TYPE ltype) {
		_LICENSE = ltype;
	}
	
	public static String getLicenseAsString() {
		
		String retVal = null;
		
		switch (getLicenseType()) {
		case DEVELOPE:
			retVal = "Developer";
			break;
		case TRIAL_90:
			retVal = "Trial version 90 days";
			break;
		case BASIC:
			retVal = "Basic version";
			break;
		case PROFESSIONAL:
			retVal = "Professional version";
			break;
		case ENTERPRISE:
			retVal = "Enterprise version";
			break;
		default:
			break;
		}
		
		return retVal;
	}
	
	/**
	 * Maps a stored integer back to the enum. Cases 0 to 4 follow the declaration order, so the
	 * ordinal stored by checkLicense comes back as the same type, and reordering the enum would
	 * change what stored numbers mean. Any other value yields null.
	 */
	public static LICENSE_TYPE getLicenseAsENUM(int licTypeInt) {
		
		LICENSE_TYPE retVal = null;
		
		switch (licTypeInt) {
		case 0:
			retVal = LICENSE_TYPE.DEVELOPE;
			break;
		case 1:
			retVal = LICENSE_TYPE.TRIAL_90;
			break;
		case 2:
			retVal = LICENSE_TYPE.BASIC;
			break;
		case 3:
			retVal = LICENSE_TYPE.PROFESSIONAL;
			break;
		case 4:
			retVal = LICENSE_TYPE.ENTERPRISE;
			break;
		default:
			break;
		}
		
		return retVal;
		
	}
	
	public static void checkLicense() {
		
		int result = -1;
		
		DataBaseHandler db = new DataBaseHandler();
		
		// get license property
		result = db.db_getAttributeFromID_AsInteger(appDBString, Constants.LIC_TYPE_ID);
		
		// A result of -1 is taken to mean no license type is stored yet, which leads to the trial
		// setup below.
		if(result != -1) {
			
			LICENSE_TYPE lt = LicenseManager.getLicenseAsENUM(result);
			LicenseManager.setLicenseType(lt);
			
			if(LicenseManager.getLicenseType() == LicenseManager.LICENSE_TYPE.TRIAL_90) {
				
				long current = System.currentTimeMillis();
				long expire = db.db_getAttributeFromID_AsLongInsteadInt(appDBString, Constants.LIC_TYPE_EXPIRE_DATE_ID);
				long estimatedTime = (expire-current);
				
				if (estimatedTime > 0) {
					
					LicenseManager.actualLicenseIsValid = true;
					
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
					// current plus estimatedTime is the stored expiry time itself, so the notice
					// shows the expiry date as day, month, year.
					Date date = new Date(current+estimatedTime);
					
					JOptionPane.showMessageDialog(null, AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneTrialNotifacation")+dateFormat.format(date));
				} else {
					JOptionPane.showMessageDialog(null, AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneTrialExpiredNotifacation"));
					LicenseManager.actualLicenseIsValid = false;
					
					AppDialogAppActivation appActivation = new AppDialogAppActivation();
					appActivation.setVisible(true);
				}
			} else if (getLicenseType() == LICENSE_TYPE.BASIC) {
				long current = System.currentTimeMillis();
				long expire = db.db_getAttributeFromID_AsLongInsteadInt(appDBString, Constants.LIC_TYPE_EXPIRE_DATE_ID);
				long estimatedTime = (expire-current);
				
				if(estimatedTime > 0) {
					actualLicenseIsValid = true;
				} else { // license expired
					JOptionPane.showMessageDialog(null, AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneBasicExpiredNotifacation"));
					actualLicenseIsValid = false;
					
					AppDialogAppActivation appActivation = new AppDialogAppActivation();
					appActivation.setVisible(true);
				}
			}
			
		} else {
			// set license and start and end date to app specific table
			db.db_insertDataToTableAppAttributes(appDBString, Constants.LIC_TYPE_ID, "licenseType", "TRIAL_90", LICENSE_TYPE.TRIAL_90.ordinal(), Float.valueOf(LICENSE_TYPE.TRIAL_90.ordinal()) );
			setLicenseType(LICENSE_TYPE.TRIAL_90);
			
			long start = System.currentTimeMillis();
			// 90 × 86,400,000 ms = 7,776,000,000 ms, more than an int can hold, as are the
			// millisecond times themselves.
			long end = start+Constants.expireDateInMillisLicense_TRIAL90;
			db.db_insertDataToTableAppAttributes_LongInsteadInt(appDBString, Constants.LIC_TYPE_START_DATE_ID, "licenseType_START_DATE", String.valueOf(start), start, Float.valueOf(start));
			db.db_insertDataToTableAppAttributes_LongInsteadInt(appDBString, Constants.LIC_TYPE_EXPIRE_DATE_ID, "licenseType_END_DATE", String.valueOf(end), end, Float.valueOf(end));
			
			JOptionPane.showMessageDialog(null, "You are using a Trial version for 90 days now!");
			
			LicenseManager.actualLicenseIsValid = true;
		}
		
	}
	
	// ************** Experimental ***********************
	
    // Get MAC-address
    public static String getMacAddress() throws UnknownHostException, SocketException {
        // Where the local host resolves to loopback (no hardware address) or to no interface, the
        // first interface that has a hardware address is taken; with none, the address is "".
        InetAddress ipAddress = InetAddress.getLocalHost();
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ipAddress);
        byte[] macAddressBytes = networkInterface == null ? null : networkInterface.getHardwareAddress();
        for (Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces(); macAddressBytes == null && all.hasMoreElements();) {
            macAddressBytes = all.nextElement().getHardwareAddress();
        }
        macAddressBytes = macAddressBytes == null ? new byte[0] : macAddressBytes;
        StringBuilder macAddressBuilder = new StringBuilder();
        
        for (int macAddressByteIndex = 0; macAddressByteIndex < macAddressBytes.length; macAddressByteIndex++) {
            // %02X writes each byte as two uppercase hex digits, with a negative byte taken as
            // unsigned; bytes 0x0A and 0xFF give 0A:FF after the colon step below.
            String macAddressHexByte = String.format("%02X", macAddressBytes[macAddressByteIndex]);
            macAddressBuilder.append(macAddressHexByte);
            
            if (macAddressByteIndex != macAddressBytes.length - 1) {
                macAddressBuilder.append(":");
            }
        }
        
        return macAddressBuilder.toString();
    }

    // Hash-Method 
    public static String hashSHA256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so text outside ASCII can hash
            // differently on other systems; the 32-byte digest becomes 64 lowercase hex
            // characters.
            byte[] hashBytes = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 Algorithm not found.");
        }
    }
    
    public static String getCpuID() {
    	
    	return "";
    }

    // Example with MAC address and OS
    public static void testFingerprint() {
        // Prints the hardware address, the OS name and the SHA-256 hash of both joined by a
        // hyphen; lookup errors are only printed.
        try {
            // 1. MAC Address
            String macAddress = getMacAddress();
            
            // 2. OS
            String osName = System.getProperty("os.name");
            
            // 3. Combine as string
            String fingerprintSource = macAddress + "-" + osName;
            
            // 4. Hash
            String fingerprint = hashSHA256(fingerprintSource);
            
            System.out.println("MAC Address: " + macAddress);
            System.out.println("OS: " + osName);
            System.out.println("Device Fingerprint (SHA-256): " + fingerprint);
            
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hashes the hardware address alone, without the OS name used by testFingerprint; returns null
     * if the address lookup throws.
     */
    public static String getFingerprint() {
    	
    	String retStr = null;
    	
    	try {
			retStr = hashSHA256(getMacAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
    	
    	return retStr;
    }
}
