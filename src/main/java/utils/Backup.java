/*
 * Makes dated copies of the company database files and reminds the user when none was made
 * recently. backupDB asks for a target folder, copies each named file from the app home folder
 * into a Backup_ subfolder and records the time in the app properties under lastBackupDate.
 * checkBackupExpireDate reads that same property: on the first check it only sets it to now, and
 * later it offers backupDB once two weeks have passed.
 */
package utils;

import gui.AppFrameEntryPoint;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Backup {

	public static void backupDB(Frame parent, String appHomeDir, ArrayList<String> companies) {
		
		String targetDirPath;
		
		if (OsCheck.getOperatingSystemType() == OsCheck.OSType.MacOS) {
			// With this property set, the macOS native dialog selects folders, so getFile returns
			// the chosen folder's name and getDirectory its parent path.
			System.setProperty("apple.awt.fileDialogForDirectories", "true");
			
			FileDialog fd = new FileDialog(parent, AppFrameEntryPoint.rsBundle_Language.getString("nativeMacSaveDIalogTextLabel"), FileDialog.LOAD);
			fd.setDirectory(Utils.getUserHomePath());
			fd.setVisible(true);
			String fileName = fd.getFile();
			System.out.println(fileName);
			if (fileName != null) {
				targetDirPath = fd.getDirectory() + fileName + Utils.getOsFileSeperator();
			} else {
				// A cancelled dialog cancels the backup.
				return;
			}
		} else {
			JFileChooser f = new JFileChooser();
			f.setCurrentDirectory(new File(Utils.getUserHomePath()));
			f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			
			if (f.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				targetDirPath = f.getSelectedFile().toString()+Utils.getOsFileSeperator(); 
			} else {
				// A cancelled dialog cancels the backup.
				return;
			}
		}
		
		System.out.println(appHomeDir);
		System.out.println(targetDirPath);
		System.out.println(companies);
		
		// copy database(s)
		try {
			// The folder is named after today's ISO date, Backup_ followed by yyyy-MM-dd, so
			// several backups on one day share it and REPLACE_EXISTING overwrites the earlier
			// copies.
			if(!Files.exists(Paths.get( targetDirPath+"Backup_"+LocalDate.now() ))) {
				Files.createDirectory(Paths.get( targetDirPath+"Backup_"+LocalDate.now() ));
			}
			
			for (int i=0; i<companies.size(); i++) {
				Files.copy(Paths.get(appHomeDir + Utils.getOsFileSeperator() + companies.get(i)), 
						   Paths.get( targetDirPath+"Backup_"+LocalDate.now() + Utils.getOsFileSeperator() + companies.get(i)), StandardCopyOption.REPLACE_EXISTING);
			}

			// set last backup date
			long latestBackupDate = System.currentTimeMillis();
			// The timestamp is stored once every copy has succeeded. If a copy fails, the date of
			// the previous backup stays recorded.
			AppFrameEntryPoint.appProps.setProperty("lastBackupDate", String.valueOf(latestBackupDate));
			AppFrameEntryPoint.storeAppProps();
			
			JOptionPane.showMessageDialog(parent, AppFrameEntryPoint.rsBundle_Language.getString("DiagInfo_BackupCompleted"));
		} catch (IOException e) {
			// A failed copy is shown instead of the completion dialog.
			JOptionPane.showMessageDialog(parent, AppFrameEntryPoint.rsBundle_Language.getString("DiagInfo_BackupFailed") + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks when last date the data was backupped
	 * 
	 * @param appHomeDir
	 * @param companies
	 */
	public static void checkBackupExpireDate(String appHomeDir, ArrayList<String> companies) {
		
		// first run
		if(AppFrameEntryPoint.appProps.getProperty("firstBackupCheck").equals("false")) {
			// start time
			long startingPoint = System.currentTimeMillis();
			
			// Starting the clock at the first check means the first reminder comes two weeks after
			// that check rather than at once.
			AppFrameEntryPoint.appProps.setProperty("lastBackupDate", String.valueOf(startingPoint));
			AppFrameEntryPoint.appProps.setProperty("firstBackupCheck", "true");
			AppFrameEntryPoint.storeAppProps();
		} else { 
			// estimate time 
			long millisDiff = System.currentTimeMillis() - Long.valueOf(AppFrameEntryPoint.appProps.getProperty("lastBackupDate"));
			
			// The limit is 14 × 86,400,000 = 1,209,600,000 ms; a last backup 15 days ago gives
			// 1,296,000,000 ms and triggers the question.
			if ( millisDiff > Constants.expireDateInMillisBackup ) {
				int reply = JOptionPane.showConfirmDialog(null, 
						AppFrameEntryPoint.rsBundle_Language.getString("lbl_BackupNotify"), 
						null, // title
						JOptionPane.YES_NO_OPTION);
				
				if (reply == JOptionPane.YES_OPTION) {
				  // Called with no parent frame; if the user cancels the folder dialog or a copy
				  // fails, lastBackupDate keeps its old value and the question comes again on the
				  // next check.
				  backupDB(null, appHomeDir, companies);
				}
			}
		}
	}
	
}
