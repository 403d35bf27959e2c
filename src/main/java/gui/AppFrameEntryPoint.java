/*
 * Starts the application and runs its start window. main picks a per-OS user data folder into
 * Constants.osUsersHomePath, copies the demo company there, and builds the window on the event
 * thread. Building the window loads or creates the AES key and IV, then loads the app and mail
 * properties and writes them back, then sets the locale and language bundle, and fills the company
 * list. Opening a company from the list, from a file dialog or from the remembered path sets the
 * active company, runs the same table calls on Company.active_DBFile and hands over to
 * AppFrameCompanyManager. Most state is static and shared (appProps, rsBundle_Language, model,
 * textField, window), and storeAppProps rewrites appUser.properties after each settings change.
 */
package gui;

import com.formdev.flatlaf.themes.FlatMacLightLaf;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import utils.AESUtil;
import utils.Backup;
import utils.Constants;
import utils.LicenseManager;
import utils.OsCheck;
import utils.Utils;

/**
 * Start window plus app-wide settings. Its fields are mostly public static so they can be reached
 * without an instance, but most of them are only filled once a window has been constructed.
 */
public class AppFrameEntryPoint {

	//Object fields-----------------------------------------------------------
	public static ResourceBundle rsBundle_Language;
	/**
	 * Filled by loadMailProps from the user's mailConf.properties, or from the bundled default
	 * when that file is absent.
	 */
	public static Properties mailProps;
	/**
	 * Keys read and written here are Language, rememberLastCompany and lastCompanyPath. Holds the
	 * bundled defaults merged with the user's saved values.
	 */
	public static Properties appProps;
	/**
	 * Holds keyObject and ivObject as the strings written by Utils.toString; keyHandler turns them
	 * back into the AES key and IV.
	 */
	public static Properties secProps;
	public static String rootPath;
	public static String appConfigPath;
	/**
	 * Its checked state mirrors the rememberLastCompany property, which main reads on the next
	 * start.
	 */
	public static JCheckBox checkBox_RememberMe;
	DefaultComboBoxModel<String> comboModel;
	
	public String[] languages;
	
	JLabel lblLanguage;
	JButton btn_startCompany;
	JButton btn_openCompany;
	JButton btnSelectFile;
	JButton btnBackup;
	JLabel lblCompExist;

	public JFrame frame;
	JComboBox<String> comboLanguage;
	
	/**
	 * Set by main; the listeners and openCompanyDirectly reach the frame through it, so it must be
	 * assigned before any of them runs.
	 */
	public static AppFrameEntryPoint window;
	/**
	 * Static so that main's runnable can read the entries once the constructor has filled them.
	 */
	static JList<String> lst_compList;
	/**
	 * Cleared and refilled by updateCompanyList from DataBaseHandler.db_checkExistingCompanies.
	 */
	public static DefaultListModel<String> model;
	DataBaseHandler dbHandle;
	JFileChooser fileChooser;
	FileDialog fileDiag;
	/**
	 * Stays null until a database is picked in the file dialog. After that, updateCompanyList
	 * shows its parent folder and openCompanyDirectly no longer applies lastCompanyPath.
	 */
	public static String dbPath = null;
	/**
	 * Index into the language combo box: 0 en, 1 de, 2 hr, 3 pl, the same order as the languages
	 * array.
	 */
	public static int languageIdx = 0;
	public static String OSStr = null;
	private JLabel lblCurrentPath;
	/**
	 * Read-only folder display. Its text is the folder that the list entries are joined to when
	 * building a database path.
	 */
	private static JTextField textField;
	
	/**
	 * Filled only in main's no-argument path, and only when the list has entries; otherwise it is
	 * passed on as null.
	 */
	private static ArrayList<String> companies;
	
	/**
	 * Static, so the demo copy in main runs once per JVM.
	 */
	public static boolean firstRun = true;
	/**
	 * Makes sure the LicenseManager is created only on the first window built in this JVM.
	 */
	public static boolean firstRunExpireMessage = true;

	//-----------------------------------------------------------------------
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		//---Setup OS specific stuff
		
		OsCheck.OSType os = OsCheck.getOperatingSystemType();
		
		// Every later path is built by plain string concatenation onto osUsersHomePath, so the
		// trailing separator added here is required. Example: with home /home/u on Linux, the
		// result is /home/u/.FlowIO/app/.
		switch (os) {
		case Windows:
			Constants.osType = OsCheck.OSType.Windows;
			Constants.osUsersHomePath = Utils.getUserHomePath()+Utils.getOsFileSeperator()+".FlowIO"+
					Utils.getOsFileSeperator()+"app"+Utils.getOsFileSeperator();
			break;
		case MacOS:
			Constants.osType = OsCheck.OSType.MacOS;
			Constants.osUsersHomePath = Utils.getUserHomePath()+Utils.getOsFileSeperator()+"Library"+
					Utils.getOsFileSeperator()+"Application Support"+Utils.getOsFileSeperator()+"FlowIO"+
					Utils.getOsFileSeperator()+"app"+Utils.getOsFileSeperator();
			break;
		case Linux:
			Constants.osType = OsCheck.OSType.Linux;
			Constants.osUsersHomePath = Utils.getUserHomePath()+Utils.getOsFileSeperator()+".FlowIO"+
					Utils.getOsFileSeperator()+"app"+Utils.getOsFileSeperator();
			break;
		// Only the type is recorded here, and osUsersHomePath is left as it was.
		case Other:
			Constants.osType = OsCheck.OSType.Other;
			break;
		default:
			break;
		}
		
		
		//-----------------------------------------------------------------
		
		//----copy demo company to app directory
		
		if(firstRun) {
			
			// Copies the demo before any window exists. This also creates the osUsersHomePath
			// folder that keyHandler and the property files write into.
			copyDemoFromRes();
			clearOldStuff();
			
			firstRun = false;
		}
		
		// The Swing window is built and shown on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
						
						// A first argument is taken as a language code. The constructor saves it
						// as Language, and the window is always shown, so the
						// remember-last-company check is skipped.
						if(args.length > 0){
							
							window = new AppFrameEntryPoint(args[0]);
							window.frame.setVisible(true);	
							window.frame.toFront();
							window.frame.setState(Frame.NORMAL);
							
						}else {
							
							// With null, the constructor takes the language from the stored
							// Language property.
							window = new AppFrameEntryPoint(null);
							
							try {
								// Takes a copy of the list entries for the backup expiry check
								// below.
								if(lst_compList.getModel().getSize()>0) {
									companies = new ArrayList<>();
									for (int i = 0; i < lst_compList.getModel().getSize(); i++) {
										companies.add(lst_compList.getModel().getElementAt(i));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Only the exact text "true" counts as remember-me on.
							if(appProps.getProperty("rememberLastCompany").equals("true")){
								
								// The backup expiry check runs in both branches, before any window
								// is shown.
								Backup.checkBackupExpireDate(textField.getText(), companies);
								
								// If the remembered database file still exists, the start window
								// is never shown and the company opens at once. Otherwise the
								// start window appears.
								File dbFileCheck = new File(appProps.getProperty("lastCompanyPath"));
								if(dbFileCheck.exists()) {
									
									openCompanyDirectly();
									
								}else {
									
									window.frame.setVisible(true);	
									window.frame.toFront();
									window.frame.setState(Frame.NORMAL);
								}
								
								
							}else{
								
								Backup.checkBackupExpireDate(textField.getText(), companies);
								
								window.frame.setVisible(true);	
								window.frame.toFront();
								window.frame.setState(Frame.NORMAL);
								
							}
						}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	
	
	
	
	
	
	/**
	 * Handle the secret and IV keys
	 */
	public void keyHandler() {
		//----Secret key generate
		SecretKey skey = null;
		IvParameterSpec ivSpec = null;
		secProps = new Properties();
		InputStream fIn = null;
	
		
		// The bundled keyStore.properties is used as the base only when no user copy exists yet.
		InputStream fInDefault  = getClass().getResourceAsStream("/resources/sec/keyStore.properties");
		File f = new File(Constants.osUsersHomePath+".resources/sec/keyStore.properties");
		// First run: a 128-bit AES key and a fresh IV are generated and saved to the user folder.
		// Later runs load that saved copy, so the same key and IV are used again.
		if(!f.exists()) {
			
			try {
				secProps.load(fInDefault);
				skey = AESUtil.generateKey(128);
				ivSpec = AESUtil.generateIv();
				
				secProps.setProperty("keyObject",Utils.toString(skey));
				secProps.setProperty("ivObject", Utils.toString(ivSpec.getIV()));
				
				// The sec folder must exist before the output stream is opened.
				Path newPath = Paths.get(Constants.osUsersHomePath+".resources/sec");
				Files.createDirectories(newPath);
				FileOutputStream fOut = null;
				File fStore = new File(Constants.osUsersHomePath+".resources/sec/keyStore.properties");
				// Both branches open the same FileOutputStream, which creates or truncates the
				// file.
				if (fStore.exists()) {
					fOut = new FileOutputStream(Constants.osUsersHomePath+".resources/sec/keyStore.properties");
				} else {
					fStore.createNewFile();
					fOut = new FileOutputStream(Constants.osUsersHomePath+".resources/sec/keyStore.properties");
				}
				secProps.store(fOut ,null);
				
			} catch (IOException | NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}else {
			
			try {
				fIn = new FileInputStream(f);
				secProps.load(fIn);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		//Loading the key parameters into memory
		
		try {
			// Reads back the two values written with Utils.toString and installs them in AESUtil
			// as the active key and IV.
			AESUtil.setSecretKey((SecretKey) Utils.fromString(secProps.getProperty("keyObject")));
			byte[] barr = (byte[]) Utils.fromString(secProps.getProperty("ivObject"));
			IvParameterSpec ivParamNew = new IvParameterSpec(barr);
			AESUtil.setIvParam(ivParamNew);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void clearOldStuff() {
	}
	
	/**
	 * Copies the demo database and its two logo images from the classpath. REPLACE_EXISTING means
	 * each start overwrites the user's copies of these files.
	 */
	public static void copyDemoFromRes() {
		
		try {
			// Creating res/img/logo also creates every parent folder, including osUsersHomePath
			// itself.
			Files.createDirectories(Paths.get(Constants.osUsersHomePath+"res/img/logo/"));
			Files.copy(AppFrameEntryPoint.class.getResourceAsStream("/resources/Demo/DemoCompany AG.db"), Paths.get(Constants.osUsersHomePath+"DemoCompany AG.db"), StandardCopyOption.REPLACE_EXISTING);
			// Logo files are named after the database file plus _primary or _secondary.
			Files.copy(AppFrameEntryPoint.class.getResourceAsStream("/resources/Demo/DemoCompany AG.db_primary.jpg"),Paths.get(Constants.osUsersHomePath+"res/img/logo/DemoCompany AG.db_primary.jpg"), StandardCopyOption.REPLACE_EXISTING);
			Files.copy(AppFrameEntryPoint.class.getResourceAsStream("/resources/Demo/DemoCompany AG.db_secondary.jpg"),Paths.get(Constants.osUsersHomePath+"res/img/logo/DemoCompany AG.db_secondary.jpg"), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Create the application.
	 * @param lang 
	 */

	
	public AppFrameEntryPoint(String lang) {
		// lang is a language code or null; see initialize.
		initialize(lang);
	}
	/**
	 * Builds nothing, so frame and the other UI fields stay null.
	 */
	public AppFrameEntryPoint() {

	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private  void initialize(String lang) {
		// The look and feel is installed before any component is created, so every component picks
		// it up.
		FlatMacLightLaf.setup();
		// Keys are loaded before the properties, and both are done before anything reads the
		// settings.
		keyHandler();
		 
		// Fresh objects are needed because loadAppProps and loadMailProps load into the existing
		// instances.
		appProps = new Properties();
		mailProps = new Properties();
		
		loadAppProps();
		loadMailProps();
		
		
		// The default locale decides which langBundle variant getBundle picks below. An unknown
		// code leaves the locale and languageIdx unchanged.
		if(lang==null) {
			 switch (appProps.getProperty("Language")) {
			 
			 case "en": Locale.setDefault(Locale.ENGLISH); languageIdx = 0; break;
			 case "de": Locale.setDefault(Locale.GERMAN); languageIdx = 1; break;
			 case "hr": Locale.setDefault(new Locale("hr", "HR")); languageIdx = 2; break;
			 case "pl": Locale.setDefault(new Locale("pl", "PL")); languageIdx = 3; break;
			}
		}else {
		
			// An explicit language is saved at once. The store and load round trip then re-merges
			// the bundled defaults.
			switch (lang) {
			 
			 case "en": Locale.setDefault(Locale.ENGLISH); languageIdx = 0; appProps.setProperty("Language", "en"); break;
			 case "de": Locale.setDefault(Locale.GERMAN); languageIdx = 1; appProps.setProperty("Language", "de"); break;
			 case "hr": Locale.setDefault(new Locale("hr", "HR")); languageIdx = 2; appProps.setProperty("Language", "hr"); break;
			 case "pl": Locale.setDefault(new Locale("pl", "PL")); languageIdx = 3; appProps.setProperty("Language", "pl"); break;
			}
			
			storeAppProps();
			loadAppProps();
		}
		// Must come after the locale switch, because getBundle resolves against the default
		// locale.
		rsBundle_Language = ResourceBundle.getBundle("lang/langBundle");
		
		// Runs before setFrameTitle, which reads the license type and validity from
		// LicenseManager.
		if(firstRunExpireMessage) {
			
			
			new LicenseManager();
			firstRunExpireMessage = false;
		}
		
		
		
		// Same order as languageIdx: en, de, hr, pl.
		languages = new String[] { rsBundle_Language.getString("ComboboxLanguageEN"),rsBundle_Language.getString("ComboboxLanguageDE"),rsBundle_Language.getString("ComboboxLanguageHR"),
				rsBundle_Language.getString("ComboboxLanguagePL")};
		
		frame = new JFrame("FlowIO");
		// Closing is handled entirely by the windowClosing listener below.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The size given here is replaced by setSize on the next line, so the window is 570 by
		// 400.
		frame.setBounds(100, 100, 450, 300);
		frame.setSize(570, 400);
		frame.setResizable(false);
		
		setFrameTitle(frame);
		
		
		
		// Centers the window; this must come after the final size is set.
		frame.setLocationRelativeTo(null);
		frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {

            	// Only Yes deletes tempFiles and ends the JVM. No keeps the window open.
            	int reply = JOptionPane.showConfirmDialog(null, rsBundle_Language.getString("closingConfirmationLabel"), null, JOptionPane.YES_NO_OPTION);
                if (reply == JOptionPane.YES_OPTION) {
                	cleanUpAfterClose();
                    e.getWindow().dispose();
                    System.exit(0);
                }
            }
        });
		// The three panels are placed with absolute bounds; GroupLayout is used only inside them.
		frame.getContentPane().setLayout(null);
		
		JPanel pan_btn_startOptions = new JPanel();
		pan_btn_startOptions.setBounds(341, 10, 203, 330);
		
		frame.getContentPane().add(pan_btn_startOptions);
		
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		// try-with-resources closes the icon stream after reading.
		try (stream) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		frame.setIconImage(icon.getImage());

		
		btn_openCompany = new JButton(rsBundle_Language.getString("BtnOpenLabel"));
		btn_openCompany.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The wait cursor is reset only in the no-selection branch; on success the frame
				// is disposed.
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				
				if(!lst_compList.isSelectionEmpty()) {
				
					Company myComp = new Company();
					
					if(dbPath == null) {
						// The database path is the shown folder, a separator and the selected
						// entry. Example: folder D and entry N give D + separator + N.
						myComp.setActiveCompany(textField.getText()+Utils.getOsFileSeperator()+lst_compList.getSelectedValue());
						appProps.setProperty("lastCompanyPath", textField.getText()+Utils.getOsFileSeperator()+lst_compList.getSelectedValue());
					}else {
						myComp.setActiveCompany(textField.getText()+Utils.getOsFileSeperator()+lst_compList.getSelectedValue());
						appProps.setProperty("lastCompanyPath", textField.getText()+Utils.getOsFileSeperator()+lst_compList.getSelectedValue());
					}
					
					// Saved so that the next start can reopen this company when remember-me is on.
					storeAppProps();
					
					// The start window is hidden and disposed before the company manager opens.
					window.frame.setVisible(false);
					
						window.frame.dispose();
						DataBaseHandler db = new DataBaseHandler();
						// These table calls act on Company.active_DBFile, so they must follow
						// setActiveCompany. The same sequence appears for the file chooser and
						// openCompanyDirectly.
						db.db_alterTableCustomerPrefix(Company.active_DBFile);
						db.db_createTableCustomerInvoices(false, Company.active_DBFile);
						db.db_createTableArticles(false, Company.active_DBFile);
						db.db_createTableCompanyAppSpecificValues(false, Company.active_DBFile);
						
						// Created only after the table calls, so the manager sees the updated
						// database.
						AppFrameCompanyManager cManager = new AppFrameCompanyManager();
						cManager.setVisible(true);
						cManager.toFront();
						cManager.setState(Frame.NORMAL);

				
				}else {
					frame.setCursor(Cursor.getDefaultCursor());
					JOptionPane.showMessageDialog(frame, rsBundle_Language.getString("DiagInfo_NoCompSelected"));
				}

				
			}
		});
		btn_openCompany.setPreferredSize(new Dimension(200, 100));
		
		btn_startCompany = new JButton(rsBundle_Language.getString("BtnCreateLabel"));
		// Only opens the create dialog; this listener does not refresh the company list.
		btn_startCompany.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				AppDialogCreateCompany createDiag = new AppDialogCreateCompany();
				createDiag.setVisible(true);
				
			}
		});
		btn_startCompany.setPreferredSize(new Dimension(200, 100));
		
		lblLanguage = new JLabel(rsBundle_Language.getString("LanguageLabel"));
		lblLanguage.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		
		
		comboLanguage = new JComboBox<String>(languages);
		// Preselects the language resolved in the switch above.
		comboLanguage.setSelectedIndex(languageIdx);
		comboLanguage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				
				// Each case sets the locale and then reloads the bundle, in that order, so the
				// bundle matches the new locale.
				switch (comboLanguage.getSelectedIndex()) {
				case 0: Locale.setDefault(Locale.ENGLISH); rsBundle_Language = ResourceBundle.getBundle("lang/langBundle"); 
						appProps.setProperty("Language", "en");
						break;
				case 1: Locale.setDefault(Locale.GERMAN); rsBundle_Language = ResourceBundle.getBundle("lang/langBundle"); 
						appProps.setProperty("Language", "de");
						break;
				case 2: Locale.setDefault(new Locale("hr", "HR")); rsBundle_Language = ResourceBundle.getBundle("lang/langBundle"); 
						appProps.setProperty("Language", "hr");
						break;
				case 3: Locale.setDefault(new Locale("pl", "PL")); rsBundle_Language = ResourceBundle.getBundle("lang/langBundle"); 
						appProps.setProperty("Language", "pl");
						break;
				}
				// Saves the choice, then reloads and re-merges the defaults before the labels are
				// updated.
				AppFrameEntryPoint.storeAppProps();
				loadAppProps();
				// Passes the current index so the refilled combo keeps the same selection.
				updateLanguage_UI(comboLanguage.getSelectedIndex()); 
				
			}
		});
		
		JSeparator separator = new JSeparator();
		GroupLayout gl_pan_btn_startOptions = new GroupLayout(pan_btn_startOptions);
		gl_pan_btn_startOptions.setHorizontalGroup(
			gl_pan_btn_startOptions.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_pan_btn_startOptions.createSequentialGroup()
					.addGap(10)
					.addGroup(gl_pan_btn_startOptions.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_pan_btn_startOptions.createSequentialGroup()
							.addComponent(lblLanguage, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
							.addGap(75))
						.addComponent(comboLanguage, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE))
					.addGap(10))
				.addGroup(gl_pan_btn_startOptions.createSequentialGroup()
					.addContainerGap()
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(gl_pan_btn_startOptions.createSequentialGroup()
					.addContainerGap()
					.addComponent(btn_openCompany, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_pan_btn_startOptions.createSequentialGroup()
					.addContainerGap()
					.addComponent(btn_startCompany, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_pan_btn_startOptions.setVerticalGroup(
			gl_pan_btn_startOptions.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pan_btn_startOptions.createSequentialGroup()
					.addGap(38)
					.addComponent(btn_openCompany, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(btn_startCompany, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(91)
					.addComponent(lblLanguage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(11)
					.addComponent(comboLanguage, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
					.addGap(11))
		);
		pan_btn_startOptions.setLayout(gl_pan_btn_startOptions);
		
		JPanel pan_footer = new JPanel();
		pan_footer.setBounds(0, 351, 784, 10);
		
		frame.getContentPane().add(pan_footer);
		
		JPanel pan_left = new JPanel();
		pan_left.setBounds(0, 10, 331, 341);
		
		frame.getContentPane().add(pan_left);
		
		lblCompExist = new JLabel(rsBundle_Language.getString("ListLabel"));
		lblCompExist.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		
		// Created here, before the updateCompanyList call at the end of initialize fills it.
		model = new DefaultListModel<String>();
		lst_compList = new JList<String>(model);
		lst_compList.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), null));
		
		btnSelectFile = new JButton(rsBundle_Language.getString("BtnSelectFromFile"));
		btnSelectFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				String path = null;
				fileChooser = new JFileChooser();
				// Only .db files can be chosen, because the accept-all filter is turned off.
				fileChooser.setAcceptAllFileFilterUsed(false);
				 FileNameExtensionFilter extFilterImg = new FileNameExtensionFilter(rsBundle_Language.getString("OpenFileDiag_DB_File"), "db");
				 fileChooser.addChoosableFileFilter(extFilterImg);
				 
				 int choice = fileChooser.showOpenDialog(null);
				 
				 if (choice == JFileChooser.APPROVE_OPTION) {
					 
					try {
						// The canonical path becomes both dbPath and lastCompanyPath, so it is
						// remembered for the next start.
						path =fileChooser.getSelectedFile().getCanonicalPath();
						dbPath = path;
						
						appProps.setProperty("lastCompanyPath", path);
						storeAppProps();
						
						Company myComp = new Company();
						myComp.setActiveCompany(path);
						window.frame.setVisible(false);
						DataBaseHandler db = new DataBaseHandler();
						// Same table sequence as the open button, run on the company just made
						// active.
						db.db_alterTableCustomerPrefix(Company.active_DBFile);
						db.db_createTableCustomerInvoices(false, Company.active_DBFile);
						db.db_createTableArticles(false, Company.active_DBFile);
						db.db_createTableCompanyAppSpecificValues(false, Company.active_DBFile);
						AppFrameCompanyManager cManager = new AppFrameCompanyManager();
						cManager.setVisible(true);
						
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
				 }
				
			}
		});
		
		checkBox_RememberMe = new JCheckBox(rsBundle_Language.getString("checkboxRememberMeLabel"));
		checkBox_RememberMe.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Any value other than the exact text "false" starts with the box checked.
		if(appProps.getProperty("rememberLastCompany").equals("false")) {
			checkBox_RememberMe.setSelected(false);
		}else {
			checkBox_RememberMe.setSelected(true);
		}
		
		// Each toggle is written to disk at once through storeAppProps.
		checkBox_RememberMe.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
            	
            	 if (e.getStateChange() == ItemEvent.SELECTED) {
                   
            		 appProps.setProperty("rememberLastCompany", "true");
                   
                } else {
                   
                	appProps.setProperty("rememberLastCompany", "false");
                   
                }
                storeAppProps();
            }
        });
		
		JPanel panel = new JPanel();
		
		//save
		btnBackup = new JButton(rsBundle_Language.getString("btnLabelBackup"));
		btnBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Every company in the list is backed up, not only the selected one, using the
				// folder shown in textField.
				if(lst_compList.getModel().getSize()>0) {
					ArrayList<String> companies = new ArrayList<>();
					for (int i = 0; i < lst_compList.getModel().getSize(); i++) {
						companies.add(lst_compList.getModel().getElementAt(i));
					}
					
					Backup.backupDB(window.frame,textField.getText(), companies);
					
				}else {
					JOptionPane.showMessageDialog(frame, rsBundle_Language.getString("DiagInfo_NoCompAvail"));
				}
				

				
			}
		});
		
		GroupLayout gl_pan_left = new GroupLayout(pan_left);
		gl_pan_left.setHorizontalGroup(
			gl_pan_left.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pan_left.createSequentialGroup()
					.addGroup(gl_pan_left.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_pan_left.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_pan_left.createParallelGroup(Alignment.TRAILING)
								.addComponent(lst_compList, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
								.addComponent(lblCompExist, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)))
						.addGroup(gl_pan_left.createSequentialGroup()
							.addContainerGap()
							.addComponent(checkBox_RememberMe)
							.addPreferredGap(ComponentPlacement.RELATED, 224, Short.MAX_VALUE)))
					.addGap(10))
				.addGroup(gl_pan_left.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnSelectFile, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_pan_left.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_pan_left.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnBackup, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_pan_left.setVerticalGroup(
			gl_pan_left.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pan_left.createSequentialGroup()
					.addGap(11)
					.addComponent(lblCompExist, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE)
					.addGap(11)
					.addComponent(lst_compList, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnSelectFile, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnBackup, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(checkBox_RememberMe)
					.addContainerGap())
		);
		// The path row uses absolute bounds inside its small panel.
		panel.setLayout(null);
		
		lblCurrentPath = new JLabel(rsBundle_Language.getString("lblCurrentDir"));
		lblCurrentPath.setBounds(5, 5, 64, 20);
		panel.add(lblCurrentPath);
		
		textField = new JTextField();
		textField.setFont(new Font("Tahoma", Font.PLAIN, 10));
		String shownDir = null;
		// Shows the folder of the remembered database if that file still exists; otherwise it
		// shows the user data folder.
		File lastCompanyFile = new File(appProps.getProperty("lastCompanyPath"));
		if(lastCompanyFile.exists()) {
			
			shownDir = Paths.get(new File(appProps.getProperty("lastCompanyPath")).getParent()).toString();
		}else {
			shownDir = Paths.get(Constants.osUsersHomePath).toString();			
		}

		textField.setText(shownDir);
		textField.setEditable(false);
		textField.setBounds(79, 5, 222, 20);
		panel.add(textField);
		textField.setColumns(10);
		pan_left.setLayout(gl_pan_left);
		// Runs last because it can write into textField, which must exist by then.
		updateCompanyList();
	}
	
	/**
	 * Needs window to be set, as main does before calling it. The remembered path is applied only
	 * while no file has been picked in this session.
	 */
	public static void openCompanyDirectly() {
		
		Company myComp = new Company();
		
		if(dbPath == null) {
			myComp.setActiveCompany(appProps.getProperty("lastCompanyPath"));
		}
		
		window.frame.setVisible(false);
		
			window.frame.dispose();
			DataBaseHandler db = new DataBaseHandler();
			// Same table sequence as the other open paths, run after the active company has been
			// set.
			db.db_alterTableCustomerPrefix(Company.active_DBFile);
			db.db_createTableCustomerInvoices(false, Company.active_DBFile);
			db.db_createTableArticles(false, Company.active_DBFile);
			db.db_createTableCompanyAppSpecificValues(false, Company.active_DBFile);
			AppFrameCompanyManager cManager = new AppFrameCompanyManager();
			cManager.setVisible(true);
			cManager.toFront();
			cManager.setState(Frame.NORMAL);

}


	/**
	 * Needs model and textField, so it can run only after initialize. Clearing first keeps entries
	 * from being duplicated when the list is refreshed.
	 */
	public static void updateCompanyList() {
		
		DataBaseHandler dbHandle = new DataBaseHandler();
		model.clear();
		for (String s : dbHandle.db_checkExistingCompanies()) {
			model.addElement(s);
		}
		
		if(dbPath != null) {
			// Shows the picked file's folder with a trailing separator. Example: dbPath
			// /data/x/Firm.db shows /data/x/.
			textField.setText(Paths.get(new File(dbPath).getParent()).toString()+Utils.getOsFileSeperator());
		}
		
	}
	
	/**
	 * Relabels every widget from the bundle that is current at the time of the call, so the caller
	 * must reload rsBundle_Language first.
	 */
	public void updateLanguage_UI(int index) {
		
		lblCompExist.setText(rsBundle_Language.getString("ListLabel"));
		lblLanguage.setText(rsBundle_Language.getString("LanguageLabel"));
		btn_openCompany.setText(rsBundle_Language.getString("BtnOpenLabel"));
		btn_startCompany.setText(rsBundle_Language.getString("BtnCreateLabel"));
		btnSelectFile.setText(rsBundle_Language.getString("BtnSelectFromFile"));
		languages = new String[] { rsBundle_Language.getString("ComboboxLanguageEN"),rsBundle_Language.getString("ComboboxLanguageDE"),rsBundle_Language.getString("ComboboxLanguageHR"),
				rsBundle_Language.getString("ComboboxLanguagePL")};
		
		// The model is refilled in the same en, de, hr, pl order so that index still picks the
		// same language.
		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) comboLanguage.getModel();
		model.removeAllElements();
		model.addElement(rsBundle_Language.getString("ComboboxLanguageEN"));
		model.addElement(rsBundle_Language.getString("ComboboxLanguageDE"));
		model.addElement(rsBundle_Language.getString("ComboboxLanguageHR"));
		model.addElement(rsBundle_Language.getString("ComboboxLanguagePL"));
		
		comboLanguage.setSelectedIndex(index);
		
		// Later file and message dialogs use the new default locale.
		JFileChooser.setDefaultLocale(Locale.getDefault());
		JOptionPane.setDefaultLocale(Locale.getDefault());
		
		checkBox_RememberMe.setText(rsBundle_Language.getString("checkboxRememberMeLabel"));
		
		lblCurrentPath.setText(rsBundle_Language.getString("lblCurrentDir"));
		btnBackup.setText(rsBundle_Language.getString("btnLabelBackup"));
		// The title is rebuilt so the license suffix uses the new language.
		setFrameTitle(frame);
		
	}
	
	/**
	 * The title of the start window and of AppFrameCompanyManager.
	 */
	static void setFrameTitle(Frame frame) {
		// Only four license type and validity pairs change the title. For any other license type,
		// the title set earlier stays. Example: TRIAL_90 and valid gives FlowIO plus the
		// trial-version text.
		if(LicenseManager.getLicenseType() == LicenseManager.LICENSE_TYPE.TRIAL_90 && LicenseManager.actualLicenseIsValid) {
			frame.setTitle("FlowIO          "+rsBundle_Language.getString("lblFrameTitleTrialVersion"));
		}else if(LicenseManager.getLicenseType() == LicenseManager.LICENSE_TYPE.TRIAL_90 && !LicenseManager.actualLicenseIsValid) {
			frame.setTitle("FlowIO          "+rsBundle_Language.getString("lblFrameTitleTrialVersionExpired"));
		}else if(LicenseManager.getLicenseType() == LicenseManager.LICENSE_TYPE.BASIC && LicenseManager.actualLicenseIsValid) {
			frame.setTitle("FlowIO");
		}else if(LicenseManager.getLicenseType() == LicenseManager.LICENSE_TYPE.BASIC && !LicenseManager.actualLicenseIsValid) {
			frame.setTitle("FlowIO          "+rsBundle_Language.getString("lblFrameTitleBasicVersionExpired"));
		}
	}
			
	
	
	/**
	 * Loads the defaults from in, then puts the given values on top, so any user key overrides its
	 * default. Returns a new object, which callers must reassign.
	 */
	private Properties checkMergeProps(Properties properties, InputStream in) {
		Properties mergedProperties = new Properties();
		
		Properties defaultProperties = new Properties();
		try {
			defaultProperties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mergedProperties.putAll(defaultProperties);
		mergedProperties.putAll(properties);
		
		return mergedProperties;
	}
	
	/**
	 * Unlike loadAppProps, this does no merge with defaults. The file is always written back, so
	 * on first run the defaults become the user's mailConf.properties.
	 */
	public void loadMailProps() {
		InputStream fIn = null;
		InputStream fIn_default  = getClass().getResourceAsStream("/resourceAppConfig/mailConfDefault.properties");
		File f = new File(Constants.osUsersHomePath+"resourceAppConfig/mailConf.properties");
		if(!f.exists()) {
			
			fIn = fIn_default;
			
			try {
				mailProps.load(fIn);
				fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			
			try {
				fIn = new FileInputStream(f);
				mailProps.load(fIn);
				fIn.close();
				fIn_default.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
		
		storeMailProps();
		
	}
	
	/**
	 * When no user file exists, fIn and fIn_default are the same stream. That stream is then used
	 * up by the first load, so the merge adds nothing, but appProps already holds the defaults.
	 */
	public void loadAppProps() {
		
		InputStream fIn = null;
		InputStream fIn_default  = getClass().getResourceAsStream("/resourceAppConfig/appDefault.properties");
		File f = new File(Constants.osUsersHomePath+"resourceAppConfig/appUser.properties");
		if(!f.exists()) {
			
			fIn = fIn_default;
		}else {
			
			try {
				fIn = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			
		}
		
		try {
			// load adds to the existing appProps; any entries not in the file stay in it.
			appProps.load(fIn);
			appProps = checkMergeProps(appProps, fIn_default);
			fIn.close();
			fIn_default.close();
			// Writing back the merged set adds any default keys that the user file lacks.
			storeAppProps();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}
	
	/**
	 * Writes all of mailProps to mailConf.properties, creating the folder first if it is missing.
	 */
	public void storeMailProps () {
		try {
			Path newPath = Paths.get(Constants.osUsersHomePath+"resourceAppConfig");
			Files.createDirectories(newPath);
			FileOutputStream fOut = null;
			File f = new File(Constants.osUsersHomePath+"resourceAppConfig/mailConf.properties");
			if (f.exists()) {
				fOut = new FileOutputStream(Constants.osUsersHomePath+"resourceAppConfig/mailConf.properties");
			} else {
				f.createNewFile();
				fOut = new FileOutputStream(Constants.osUsersHomePath+"resourceAppConfig/mailConf.properties");
			}
			mailProps.store(fOut, null);
			fOut.close();
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites appUser.properties in full from appProps, so each call saves every setting, not
	 * just the one that changed.
	 */
	public static void storeAppProps() {
		
		try {
			Path newPath = Paths.get(Constants.osUsersHomePath+"resourceAppConfig");
			Files.createDirectories(newPath);
			FileOutputStream fOut = null;
			File f = new File(Constants.osUsersHomePath+"resourceAppConfig/appUser.properties");
			if (f.exists()) {
				fOut = new FileOutputStream(Constants.osUsersHomePath+"resourceAppConfig/appUser.properties");
			} else {
				f.createNewFile();
				fOut = new FileOutputStream(Constants.osUsersHomePath+"resourceAppConfig/appUser.properties");
			}
			appProps.store(fOut, null);
			fOut.close();
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Called from the close confirmation before the JVM exits.
	 */
	public static void cleanUpAfterClose() {
		
		deleteDirectory(new File(Constants.osUsersHomePath+"tempFiles"));
		
	}


	/**
	 * Deletes depth first, because File.delete fails on a folder that is not empty. listFiles
	 * returns null for a plain file or a missing path, which ends the recursion. The result
	 * reflects only whether the top entry was deleted.
	 */
	static boolean deleteDirectory(File directoryToBeDeleted) {
	    File[] allContents = directoryToBeDeleted.listFiles();
	    if (allContents != null) {
	        for (File file : allContents) {
	            deleteDirectory(file);
	        }
	    }
	    return directoryToBeDeleted.delete();
	}


}
