/*
 * Shows one company's master data in a Swing panel and lets the user edit it: name, tax numbers,
 * lead, address, country, bank, phone, mail and web, read from the database file named by
 * Company.active_DBFile, plus two logo previews read from image files in the user's logo folder.
 * The constructor lays out read-only fields, then calls getLogo and updateTab to fill them.
 * editCompData unlocks the fields. saveCompData locks them again, writes them to the database,
 * renames the database file after the company name and moves the shared static paths and logo
 * files onto that new name. Logo files are tied to a company only by a name prefix with "_primary"
 * or "_secondary", which loadLogo, getLogo, the rename step and the trash buttons all rely on.
 */
package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import utils.Constants;
import utils.Utils;

public class tabCompany extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Every text field below is created non-editable in the constructor; editCompData and
	 * saveCompData switch the same 16 fields plus the country combo between editable and locked.
	 */
	private JTextField inp_compName;
	private JTextField inp_compUstID;
	private JTextField inp_compStreet;
	private JTextField inp_compStreetNum;
	private JTextField inp_compCity;
	private JTextField inp_compZip;
	private JTextField inp_compBankname;
	private JTextField inp_compIBAN;
	private JTextField inp_compBIC;
	private JTextField inp_compPhone;
	private JTextField inp_compMail;
	/**
	 * Filled with either the English or the German country array, chosen by the Language property;
	 * updateTab looks stored values up in both arrays and selects by position.
	 */
	private JComboBox<String> combo_compCountry;
	private JButton btnSave;
	private JButton btnEditComp;
	/**
	 * Each logo panel is 250x250 with a 2px border and holds a 240x240 label inset by 5; images
	 * are scaled to the panel size minus 10 so they fit that label.
	 */
	private JPanel panel_primeLogo;
	private JPanel panel_secondLogo;
	private JButton btnLoadLogo;
	private JTextField inp_compSteuernummer;
	private JLabel lblNewLabel_2;
	private JTextField inp_compMobil;
	private JTextField inp_compWeb;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_4;
	private JTextField inp_compLeadFName;
	private JTextField inp_compLeadLName;
	private JLabel lblNewLabel_5;
	/**
	 * Preview labels whose icon is replaced by getLogo and loadLogo and cleared by the trash
	 * buttons.
	 */
	private JLabel lblPrimeLogoImg;
	private JLabel lblSecondLogoImg;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Opens the panel alone in a 1200x578 frame, the same size the constructor gives itself.
		// The constructor reads AppFrameEntryPoint.rsBundle_Language and appProps, so those must
		// be usable first; an exception during construction is only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JFrame frame = new JFrame();
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setContentPane(new tabCompany());
					frame.setSize(1200, 578);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Fills the fields by position from selectAllCompanyData, which must return at least 17
	 * entries in this order: name, VAT id, street, number, zip, city, country, bank, IBAN, BIC,
	 * phone, mail, lead first and last name, tax number, mobile, web. saveCompData passes the same
	 * order to db_updateDataToTableCompany.
	 */
	public void updateTab() {
		ArrayList<String> retVal = new ArrayList<String>();
		DataBaseHandler db = new DataBaseHandler();
		retVal = db.selectAllCompanyData(Company.active_DBFile);
		inp_compName.setText(retVal.get(0));
		inp_compUstID.setText(retVal.get(1));
		inp_compStreet.setText(retVal.get(2));
		inp_compStreetNum.setText(retVal.get(3));
		inp_compZip.setText(retVal.get(4));
		inp_compCity.setText(retVal.get(5));
		
		// The country may have been stored in either language, because saveCompData saves the
		// selected item of whichever list the combo shows. The index found in one array is applied
		// to the combo, so both arrays must list countries at the same positions. For example, a
		// value found at index 3 in the English array selects entry 3 of a German combo. A value
		// in neither array gives -1, which clears the selection.
		List<String> testListEN = Arrays.asList(AppDialogCreateCompany.countries_EN);
		List<String> testListDE = Arrays.asList(AppDialogCreateCompany.countries_DE);
		int idx = -1;
		if(testListEN.contains(retVal.get(6))) idx = testListEN.indexOf(retVal.get(6));
		else idx = testListDE.indexOf(retVal.get(6));
		combo_compCountry.setSelectedIndex(idx);
		
		
		inp_compBankname.setText(retVal.get(7));
		inp_compIBAN.setText(retVal.get(8));
		inp_compBIC.setText(retVal.get(9));
		inp_compPhone.setText(retVal.get(10));
		inp_compMail.setText(retVal.get(11));
		inp_compLeadFName.setText(retVal.get(12));
		inp_compLeadLName.setText(retVal.get(13));
		inp_compSteuernummer.setText(retVal.get(14));
		inp_compMobil.setText(retVal.get(15));
		inp_compWeb.setText(retVal.get(16));
	}

	/**
	 * Enters edit mode: only Save stays clickable and all fields accept input until saveCompData
	 * locks them again.
	 */
	public void editCompData() {
		btnEditComp.setEnabled(false);
		btnSave.setEnabled(true);
		inp_compName.setEditable(true);
		inp_compBankname.setEditable(true);
		inp_compIBAN.setEditable(true);
		inp_compBIC.setEditable(true);
		inp_compPhone.setEditable(true);
		inp_compMail.setEditable(true);
		inp_compStreet.setEditable(true);
		inp_compStreetNum.setEditable(true);
		inp_compZip.setEditable(true);
		inp_compCity.setEditable(true);
		inp_compMobil.setEditable(true);
		inp_compWeb.setEditable(true);
		inp_compSteuernummer.setEditable(true);
		inp_compLeadFName.setEditable(true);
		inp_compLeadLName.setEditable(true);
		combo_compCountry.setEnabled(true);
		inp_compUstID.setEditable(true);

	}

	/**
	 * Locks the form, writes it to the database, then renames the database file to "<company
	 * name>.db" and renames the logo files to match. The update is written to the old file before
	 * the rename is tried, so a failed rename still keeps the new data under the old file name.
	 */
	public void saveCompData(){



		// The fields are locked before anything is written, so they stay locked even if the rename
		// below fails.
		btnEditComp.setEnabled(true);
		btnSave.setEnabled(false);
		inp_compName.setEditable(false);
		inp_compBankname.setEditable(false);
		inp_compIBAN.setEditable(false);
		inp_compBIC.setEditable(false);
		inp_compPhone.setEditable(false);
		inp_compMail.setEditable(false);
		inp_compStreet.setEditable(false);
		inp_compStreetNum.setEditable(false);
		inp_compZip.setEditable(false);
		inp_compCity.setEditable(false);
		combo_compCountry.setEnabled(false);
		inp_compUstID.setEditable(false);
		inp_compMobil.setEditable(false);
		inp_compWeb.setEditable(false);
		inp_compSteuernummer.setEditable(false);
		inp_compLeadFName.setEditable(false);
		inp_compLeadLName.setEditable(false);

		//Perform update in database
		DataBaseHandler db = new DataBaseHandler();
		// The country is saved as the text shown in the current language, not as an index.
		db.db_updateDataToTableCompany(Company.active_DBFile, inp_compName.getText(), inp_compUstID.getText(), inp_compStreet.getText(), inp_compStreetNum.getText(), inp_compZip.getText(), 
				inp_compCity.getText(), combo_compCountry.getSelectedItem().toString(), inp_compBankname.getText(), inp_compIBAN.getText(), inp_compBIC.getText(), inp_compPhone.getText(), 
				inp_compMail.getText(), inp_compLeadFName.getText(), inp_compLeadLName.getText(), inp_compSteuernummer.getText(), inp_compMobil.getText(), inp_compWeb.getText());

		//Update DB File name (compName)
		Path source = Paths.get(Company.active_DBFile);
		try {
			// The target name is taken from the name field as typed. Files.move without
			// REPLACE_EXISTING throws FileAlreadyExistsException when a different file already has
			// that name; the catch below then shows the error and returns before any global path
			// is changed.
			Path newPath = Files.move(source, source.resolveSibling(inp_compName.getText()+".db"));

			//Update global path variable which points to active comany
			Company myComp = new Company();
			// Company, AppFrameEntryPoint.dbPath and the stored "lastCompanyPath" property are all
			// switched to the renamed file as soon as it is moved, so a logo move below that throws
			// leaves them pointing at the file. If the DB move throws, they keep the old path.
			myComp.setActiveCompany(newPath.toAbsolutePath().toString());

			// The renamed path is saved as the "lastCompanyPath" property through storeAppProps,
			// so the path kept in the application properties follows the rename.
			AppFrameEntryPoint.dbPath = newPath.toAbsolutePath().toString();
			AppFrameEntryPoint.appProps.setProperty("lastCompanyPath", AppFrameEntryPoint.dbPath);
			AppFrameEntryPoint.storeAppProps();
			System.out.println("After update: (1)"+Company.active_DBFile+" (2)"+AppFrameEntryPoint.dbPath);

			//Rename Image files. Images whose names start with the old DB file name
			File[] files = Utils.listFiles(Constants.osUsersHomePath+"res/img/logo/");
			// source still holds the old path, so matching uses the old file name. A name that is
			// only longer after the prefix, such as "Old.db_primary2.png", matches too. With no
			// logo folder, listFiles returning null skips renaming.
			if ( files != null) {		      	 
				for (File f: files) {
					//Als sekundar markierte Dateien, haben Namen entsprechend setzen
					if(f.getName().startsWith(source.getFileName().toString()+"_secondary")) {
						String extension = getFileExtension(Paths.get(f.getAbsolutePath()).toString());
						// Keeps the original extension. Example: old "Old.db", new name "New"
						// turns "Old.db_secondary.png" into "New.db_secondary.png".
						Files.move(Paths.get(f.getAbsolutePath()), Paths.get(f.getAbsolutePath()).resolveSibling(inp_compName.getText()+".db_secondary"+extension));
					}
					//Als primar markierte Dateien, haben Namen entsprechend setzen
					else if(f.getName().startsWith(source.getFileName().toString()+"_primary")) {
						String extension = getFileExtension(Paths.get(f.getAbsolutePath()).toString());
						Files.move(Paths.get(f.getAbsolutePath()), Paths.get(f.getAbsolutePath()).resolveSibling(inp_compName.getText()+".db_primary"+extension));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The message shows the localized "file not saved" text followed by the exception
			// message; returning here skips the success dialog, while the database update has
			// already happened.
			JOptionPane.showMessageDialog(this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_FileNotSaved") + e.getMessage());
			return;
		}



		// This text is a fixed English string and does not come from the language bundle.
		JOptionPane.showMessageDialog(this.getRootPane(), "Company data updated!");
	}

	/**
	 * Create the panel.
	 */
	public tabCompany() {
		// The panel uses no layout manager, so every component is placed by absolute bounds within
		// the 1200x578 area. Fields, the combo and Save start disabled; the form is read-only
		// until Edit is pressed.
		this.setBounds(100, 100, 1200, 578);
		setLayout(null);
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyLabel"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 122, 22);
		add(lblNewLabel);

		inp_compName = new JTextField();
		inp_compName.setEditable(false);
		inp_compName.setColumns(10);
		inp_compName.setBounds(215, 13, 300, 22);
		add(inp_compName);

		inp_compUstID = new JTextField();
		inp_compUstID.setEditable(false);
		inp_compUstID.setColumns(10);
		inp_compUstID.setBounds(215, 48, 300, 22);
		add(inp_compUstID);

		JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_UstNum"));
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1.setBounds(10, 52, 195, 14);
		add(lblNewLabel_1);

		JSeparator separator = new JSeparator();
		separator.setBounds(10, 145, 505, 2);
		add(separator);

		JLabel lblNewLabel_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyAddr"));
		lblNewLabel_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1.setBounds(10, 161, 122, 14);
		add(lblNewLabel_1_1);

		inp_compStreet = new JTextField();
		inp_compStreet.setEditable(false);
		inp_compStreet.setColumns(10);
		inp_compStreet.setBounds(215, 158, 220, 20);
		add(inp_compStreet);

		inp_compStreetNum = new JTextField();
		inp_compStreetNum.setEditable(false);
		inp_compStreetNum.setColumns(10);
		inp_compStreetNum.setBounds(445, 158, 69, 20);
		add(inp_compStreetNum);

		inp_compCity = new JTextField();
		inp_compCity.setEditable(false);
		inp_compCity.setColumns(10);
		inp_compCity.setBounds(308, 189, 206, 20);
		add(inp_compCity);

		inp_compZip = new JTextField();
		inp_compZip.setEditable(false);
		inp_compZip.setColumns(10);
		inp_compZip.setBounds(215, 189, 83, 20);
		add(inp_compZip);



		// Any Language value other than "en" or "de" falls back to the English country list.
		if(AppFrameEntryPoint.appProps.getProperty("Language").equals("en")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}else if(AppFrameEntryPoint.appProps.getProperty("Language").equals("de")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);	
		}else { 
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);		
		}
		combo_compCountry.setForeground(new Color(0, 0, 0));
		combo_compCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		combo_compCountry.setEnabled(false);
		combo_compCountry.setBounds(215, 220, 220, 22);
		add(combo_compCountry);

		inp_compBankname = new JTextField();
		inp_compBankname.setEditable(false);
		inp_compBankname.setColumns(10);
		inp_compBankname.setBounds(215, 253, 300, 22);
		add(inp_compBankname);

		JLabel lblNewLabel_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyBank"));
		lblNewLabel_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1.setBounds(10, 256, 122, 14);
		add(lblNewLabel_1_1_1);

		inp_compIBAN = new JTextField();
		inp_compIBAN.setEditable(false);
		inp_compIBAN.setColumns(10);
		inp_compIBAN.setBounds(215, 285, 300, 22);
		add(inp_compIBAN);

		inp_compBIC = new JTextField();
		inp_compBIC.setEditable(false);
		inp_compBIC.setColumns(10);
		inp_compBIC.setBounds(215, 318, 300, 22);
		add(inp_compBIC);

		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 351, 505, 2);
		add(separator_1);

		JLabel lblNewLabel_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyPhone"));
		lblNewLabel_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1.setBounds(10, 364, 122, 14);
		add(lblNewLabel_1_1_1_1);

		JLabel lblNewLabel_1_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMail"));
		lblNewLabel_1_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1_1.setBounds(10, 419, 122, 14);
		add(lblNewLabel_1_1_1_1_1);

		inp_compPhone = new JTextField();
		inp_compPhone.setEditable(false);
		inp_compPhone.setColumns(10);
		inp_compPhone.setBounds(215, 361, 300, 20);
		add(inp_compPhone);

		inp_compMail = new JTextField();
		inp_compMail.setEditable(false);
		inp_compMail.setColumns(10);
		inp_compMail.setBounds(215, 416, 300, 20);
		add(inp_compMail);

		JSeparator separator_1_1 = new JSeparator();
		separator_1_1.setBounds(10, 478, 911, 5);
		add(separator_1_1);

		// Save starts disabled and is only enabled by editCompData.
		btnSave = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BtnSave"));
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveCompData();
			}
		});
		btnSave.setEnabled(false);
		btnSave.setBounds(369, 485, 146, 23);
		add(btnSave);

		// Edit opens the form for changes; the two buttons take turns being enabled.
		btnEditComp = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BtnEdit"));
		btnEditComp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editCompData();

			}
		});
		btnEditComp.setBounds(215, 485, 146, 23);
		add(btnEditComp);

		// The null layout inside the panel lets the 240x240 preview label sit 5px inside the 2px
		// border.
		panel_primeLogo = new JPanel();
		panel_primeLogo.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel_primeLogo.setBounds(566, 11, 250, 250);
		add(panel_primeLogo);
		panel_primeLogo.setLayout(null);

		lblPrimeLogoImg = new JLabel();
		lblPrimeLogoImg.setBounds(5,5,240,240);
		lblPrimeLogoImg.setHorizontalAlignment(SwingConstants.CENTER);
		lblPrimeLogoImg.setVerticalAlignment(SwingConstants.CENTER);
		panel_primeLogo.add(lblPrimeLogoImg);

		// Both load buttons call the same loadLogo, with the logo type choosing the file-name
		// suffix and the preview.
		btnLoadLogo = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BtnLoadLogo"));
		btnLoadLogo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadLogo(Constants.LogoType.PrimaryLogo);

			}
		});
		btnLoadLogo.setBounds(566, 272, 200, 23);
		add(btnLoadLogo);

		inp_compSteuernummer = new JTextField();
		inp_compSteuernummer.setText(null);
		inp_compSteuernummer.setEditable(false);
		inp_compSteuernummer.setColumns(10);
		inp_compSteuernummer.setBounds(215, 81, 300, 22);
		add(inp_compSteuernummer);

		lblNewLabel_2 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanySteuernummer"));
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_2.setBounds(10, 89, 195, 14);
		add(lblNewLabel_2);

		inp_compMobil = new JTextField();
		inp_compMobil.setText(null);
		inp_compMobil.setEditable(false);
		inp_compMobil.setColumns(10);
		inp_compMobil.setBounds(215, 389, 300, 20);
		add(inp_compMobil);

		inp_compWeb = new JTextField();
		inp_compWeb.setText(null);
		inp_compWeb.setEditable(false);
		inp_compWeb.setColumns(10);
		inp_compWeb.setBounds(215, 447, 300, 20);
		add(inp_compWeb);

		lblNewLabel_3 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMobil"));
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_3.setBounds(10, 392, 122, 14);
		add(lblNewLabel_3);

		lblNewLabel_4 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyWeb"));
		lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_4.setBounds(10, 450, 122, 14);
		add(lblNewLabel_4);

		inp_compLeadFName = new JTextField();
		inp_compLeadFName.setText(null);
		inp_compLeadFName.setEditable(false);
		inp_compLeadFName.setColumns(10);
		inp_compLeadFName.setBounds(215, 114, 143, 22);
		add(inp_compLeadFName);

		inp_compLeadLName = new JTextField();
		inp_compLeadLName.setText(null);
		inp_compLeadLName.setEditable(false);
		inp_compLeadLName.setColumns(10);
		inp_compLeadLName.setBounds(371, 114, 143, 22);
		add(inp_compLeadLName);

		lblNewLabel_5 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_Lead"));
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_5.setBounds(10, 120, 195, 14);
		add(lblNewLabel_5);

		panel_secondLogo = new JPanel();
		panel_secondLogo.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		panel_secondLogo.setBounds(826, 11, 250, 250);
		add(panel_secondLogo);
		panel_secondLogo.setLayout(null);

		lblSecondLogoImg = new JLabel();
		lblSecondLogoImg.setBounds(5,5,240,240);
		lblSecondLogoImg.setHorizontalAlignment(SwingConstants.CENTER);
		lblSecondLogoImg.setVerticalAlignment(SwingConstants.CENTER);
		panel_secondLogo.add(lblSecondLogoImg);

		JButton btnLoadSecondaryLogo = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BtnLoadSecondaryLogo"));
		btnLoadSecondaryLogo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadLogo(Constants.LogoType.SecondaryLogo);
			}
		});
		btnLoadSecondaryLogo.setBounds(826, 272, 200, 23);
		add(btnLoadSecondaryLogo);

		// The button has no text; it gets the trash icon loaded at the end of the constructor.
		JButton btn_delPriLogo = new JButton("");
		btn_delPriLogo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Deletes every file in the logo directory whose name starts with this company's
				// prefix plus "_primary", then clears the preview.
				Utils.deleteFileWithContainingName(Constants.osUsersHomePath+"res/img/logo/", Company.getDBFileNameOnly()+"_primary");
				lblPrimeLogoImg.setIcon(null);
				lblPrimeLogoImg.revalidate();
			}
		});
		btn_delPriLogo.setBounds(776, 272, 40, 23);
		add(btn_delPriLogo);

		// Same as the primary delete button but for files with the "_secondary" prefix and the
		// right-hand preview.
		JButton btn_delSecLogo = new JButton("");
		btn_delSecLogo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Utils.deleteFileWithContainingName(Constants.osUsersHomePath+"res/img/logo/", Company.getDBFileNameOnly()+"_secondary");		
				lblSecondLogoImg.setIcon(null);
				lblSecondLogoImg.revalidate();

			}
		});
		btn_delSecLogo.setBounds(1036, 272, 40, 23);
		add(btn_delSecLogo);

		ImageIcon btnicon = null;
		// The trash icon is read from the classpath, scaled to 20x20 and shared by both delete
		// buttons. If the read fails, a dialog shows the message and the buttons stay without
		// icons.
		try (InputStream btnstream = this.getClass().getResourceAsStream("/resources/trash256.png")) {
			btnicon = new ImageIcon(ImageIO.read(btnstream));
			Image image = btnicon.getImage();
			Image newimg = image.getScaledInstance(20, 20,  java.awt.Image.SCALE_SMOOTH);
			btnicon = new ImageIcon(newimg);
			btn_delSecLogo.setIcon(btnicon);
			btn_delPriLogo.setIcon(btnicon);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getRootPane(), e.getMessage());
			e.printStackTrace();
		}



		// getLogo runs before updateTab; both read Company.active_DBFile, so an active company
		// must be set before this panel is built.
		getLogo(); //get logo if exists
		updateTab();


	}

	/**
	 * Scans the logo folder for files of the active company and shows them in the two previews. A
	 * preview is only set when a matching file exists; an icon already shown is never cleared
	 * here.
	 */
	public void getLogo() {
		File[] files = Utils.listFiles(Constants.osUsersHomePath+"res/img/logo/");
		String passedNamePrimaryLogo = null;
		String passedNameSecondaryLogo = null;
		if ( files != null) {		      	 
			for (File f: files) {
				// A file whose name starts with the DB file name plus "_secondary" or "_primary" is
				// taken as a logo, and secondary is tested first. If several files match one slot,
				// the last one listed is shown.
				if(f.getName().startsWith(Paths.get(Company.active_DBFile).getFileName().toString()+"_secondary")) passedNameSecondaryLogo = f.getName();
				else if(f.getName().startsWith(Paths.get(Company.active_DBFile).getFileName().toString()+"_primary")) passedNamePrimaryLogo = f.getName();
			}
		}

		//Fetch and display primary logo
		if(passedNamePrimaryLogo!=null) {
			// Panel sizes are already fixed by setBounds, so the target here is 250-10 = 240
			// pixels in each direction, the size of the preview label. A read error is only
			// printed and leaves the preview unchanged.
			File file = new File(Constants.osUsersHomePath+"res/img/logo/"+passedNamePrimaryLogo);
			if(file.exists()) {
				BufferedImage image;
				try {
					image = ImageIO.read(file);
					Utils ut = new Utils();
					Image scaledImage = ut.getResizedScaledImage(image, panel_primeLogo.getWidth()-10, panel_primeLogo.getHeight()-10);
					lblPrimeLogoImg.setIcon(new ImageIcon(scaledImage));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		//Fetch and display secondary logo
		if(passedNameSecondaryLogo!=null) {
			// Same steps as the primary logo, using the right-hand panel and label.
			File file = new File(Constants.osUsersHomePath+"res/img/logo/"+passedNameSecondaryLogo);
			if(file.exists()) {
				BufferedImage image;
				try {
					image = ImageIO.read(file);
					Utils ut = new Utils();
					Image scaledImage = ut.getResizedScaledImage(image, panel_secondLogo.getWidth()-10, panel_secondLogo.getHeight()-10);
					lblSecondLogoImg.setIcon(new ImageIcon(scaledImage));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Lets the user pick a jpg, jpeg or png file, shows it in the chosen slot and saves it as the
	 * company's logo under a fixed name. Cancelling the chooser changes nothing.
	 */
	public void loadLogo(Constants.LogoType logoType) {
		String extension = null;
		String path = null;
		File outputfile = null;
		JFileChooser fileChooser= new JFileChooser();
		JFileChooser.setDefaultLocale(Locale.getDefault());
		// Turning off the accept-all filter leaves the image filter as the only choice in the
		// dialog.
		fileChooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter extFilterImg = new FileNameExtensionFilter(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_DiagLogoType"),
				"jpg", "jpeg", "png");
		fileChooser.addChoosableFileFilter(extFilterImg);
		Image scaledImage = null;
		BufferedImage image = null;

		//If image has been selected
		int choice = fileChooser.showOpenDialog(null);
		// If the chooser is cancelled, nothing changes.
		if (choice == JFileChooser.APPROVE_OPTION) {
			try {
				// If the canonical path can't be resolved, the error is only printed and path
				// keeps its null value.
				path = fileChooser.getSelectedFile().getCanonicalPath();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {

				// createDirectories creates the logo folder and any missing parents, and does
				// nothing if it already exists.
				Path newPath = Paths.get(Constants.osUsersHomePath+"res/img/logo");
				Files.createDirectories(newPath);
				// Lowercasing lets an upper-case extension match the cases below; for example
				// "Logo.PNG" gives ".png" and the file is saved as the prefix plus "_primary.png".
				extension = getFileExtension(path).toLowerCase();

				//Primary Logo
				if(logoType == Constants.LogoType.PrimaryLogo) {
					// The output name keeps the chosen extension, so a slot can hold a .jpg, .jpeg
					// or .png file; the delete below removes whichever one was there before.
					switch(extension ) {
					case ".jpg" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_primary.jpg");
						break;
					case ".jpeg" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_primary.jpeg");
						break;
					case ".png" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_primary.png");
						break;
					}

					//First, delete existing logo image, if exists
					Utils.deleteFileWithContainingName(Constants.osUsersHomePath+"res/img/logo/", Company.getDBFileNameOnly()+"_primary");

					//Show  image in panel
					image = ImageIO.read(new File(path));
					Utils ut = new Utils();
					// The preview shows a copy scaled to 240x240; the full-size image read from
					// disk is what gets written.
					scaledImage = ut.getResizedScaledImage(image, panel_primeLogo.getWidth()-10, panel_primeLogo.getHeight()-10);
					lblPrimeLogoImg.setIcon(new ImageIcon(scaledImage));

					//Write image to disc	
					try {
						// ImageIO re-encodes the image in the format named by the extension
						// instead of copying the original bytes.
						switch(extension ) {
						case ".jpg" :
							ImageIO.write(image, "jpg", outputfile);
							break;
						case ".jpeg" :
							ImageIO.write(image, "jpeg", outputfile);
							break;
						case ".png" :
							ImageIO.write(image, "png", outputfile);
							break;
						}
					} catch (IOException e) {
						// By this point the old logo file has been deleted and the preview already
						// shows the new image, so after a failed write the slot has no file on
						// disk.
						JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_FileNotSaved") + e.getMessage());
					}
				}

				//Secondary Logo
				else if(logoType == Constants.LogoType.SecondaryLogo) {
					// Same steps as the primary branch, using the "_secondary" suffix and the
					// right-hand panel.
					switch(extension ) {
					case ".jpg" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_secondary.jpg");
						break;
					case ".jpeg" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_secondary.jpeg");
						break;
					case ".png" :
						outputfile = new File(Constants.osUsersHomePath+"res/img/logo/"+Company.getDBFileNameOnly()+"_secondary.png");
						break;
					}

					//First, delete existing logo image, if exists
					Utils.deleteFileWithContainingName(Constants.osUsersHomePath+"res/img/logo/", Company.getDBFileNameOnly()+"_secondary");

					//Show  image in panel
					image = ImageIO.read(new File(path));
					Utils ut = new Utils();
					scaledImage = ut.getResizedScaledImage(image, panel_secondLogo.getWidth()-10, panel_secondLogo.getHeight()-10);
					lblSecondLogoImg.setIcon(new ImageIcon(scaledImage));

					//Write image to disc	
					try {
						// As for the primary logo, the format written matches the lowercase
						// extension.
						switch(extension ) {
						case ".jpg" :
							ImageIO.write(image, "jpg", outputfile);
							break;
						case ".jpeg" :
							ImageIO.write(image, "jpeg", outputfile);
							break;
						case ".png" :
							ImageIO.write(image, "png", outputfile);
							break;
						}
					} catch (IOException e) {
						JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_FileNotSaved") + e.getMessage());
					}
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Returns everything from the last dot in the whole path, including the dot, or an empty
	 * string when there is no dot.
	 */
	private String getFileExtension(String path) {
		int lastIndexOf = path.lastIndexOf(".");
		if (lastIndexOf == -1) {
			return ""; // empty extension
		}
		// Example: "C:\img\logo.v2.PNG" gives ".PNG"; the caller lowercases it where it needs to.
		return path.substring(lastIndexOf);
	}


}
