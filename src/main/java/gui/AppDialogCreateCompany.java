/*
 * Builds a modal form for a new company's name, tax numbers, lead person, address, country, bank
 * account and contact data. On confirmation it creates a Company, marks its database file as
 * active and replaces the entry frame with the company manager frame. Most validated fields have a
 * document listener that first runs the field's own validate method, which paints the field green
 * or red, and then sets the OK button from allFieldsValid. The focus handlers swap uppercase
 * placeholders in and out, and most validators count a placeholder as no input. The IBAN is
 * checked on focus loss against a web service that fills in the BIC and bank name, and writing the
 * bank name is what carries that result into the OK button.
 */
package gui;

import company.Company;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.json.JSONObject;

import utils.Constants;
import utils.TextFieldValidator;
import utils.Utils;

/**
 * Its validate methods are public, and each one both paints its field and sets okButton. Calling
 * one alone therefore changes the button until the next allFieldsValid call overwrites it.
 */
public class AppDialogCreateCompany extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Text inputs for the company record; most start with an uppercase placeholder such as STREET
	 * that the focus handlers below swap in and out.
	 */
	private JTextField input_CompName;
	private JTextField input_ustID;
	private JTextField input_CompStreet;
	private JTextField input_CompStreetNum;
	private JTextField input_CompZipCode;
	private JTextField input_CompCity;
	private JTextField input_CompBankName;
	private JTextField input_CompIBAN;
	private JTextField input_CompBIC;
	private JTextField input_CompPhone;
	private JTextField input_CompMail;
	private JCheckBox checkboxAutofill;
	/**
	 * Set by every validate method except validateIBAN_BIC; whichever call sets it last decides
	 * whether OK is clickable.
	 */
	private JButton okButton;
	private JComboBox<String> combo_CompCountry;
	/**
	 * Country names in the same index order as countries_DE (index 10 is Germany in both). The
	 * combo shows one of the two lists, and the chosen display string itself is saved, so a German
	 * UI stores the German name.
	 */
	public static final String[] countries_EN = new String[] { "Austria", "Belgium", "Bulgaria", "Croatia",
			"Republic of Cyprus", "Czech Republic", "Denmark", "Estonia", "Finland", "France", "Germany", "Greece",
			"Hungary", "Ireland", "Italy", "Latvia", "Lithuania", "Luxembourg", "Malta", "Netherlands", "Poland",
			"Portugal", "Romania", "Slovakia", "Slovenia", "Spain", "Sweden" };
	/**
	 * 27 entries, aligned by index with countries_EN; a new country must go at the same position
	 * in both arrays.
	 */
	public static final String[] countries_DE = new String[] { "Österreich", "Belgien", "Bulgarien", "Kroatien",
			"Zypern", "Tschechien", "Dänemark", "Estland", "Finnland", "Frankreich", "Deutschland", "Griechenland",
			"Ungarn", "Irland", "Italien", "Lettland", "Litauen", "Luxemburg", "Malta", "Niederlande", "Polen",
			"Portugal", "Rumänien", "Slowakei", "Slowenien", "Spanien", "Schweden" };
	private JTextField input_CompMobile;
	private JTextField input_CompWeb;
	private JTextField input_steuerNum;
	private JTextField input_LeadFName;
	private JTextField input_LeadLName;
	private JLabel lblLead;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Opens the dialog on its own. The constructor reads AppFrameEntryPoint's static language
		// bundle and properties, so those must already be set before it runs.
		try {
			AppDialogCreateCompany dialog = new AppDialogCreateCompany();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Validation Methods
	// ==================
	public boolean validateLeadFName() {
		// Rejects, in order, blank text (isBlank is also true for ""), the FIRSTNAME placeholder
		// and anything off the name pattern. The pattern wants words that start with one uppercase
		// letter (Ü, Ä, Ö allowed) followed only by lowercase letters or ß, joined by a single
		// space or hyphen. "Anna-Lena" and "Anna Lena" pass; "anna", "ANNA" and two words with a
		// double space fail.
		if (input_LeadFName.getText().isBlank() || input_LeadFName.getText().isEmpty()) {
			input_LeadFName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_LeadFName.getText().equals("FIRSTNAME")) {
			input_LeadFName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!input_LeadFName.getText().matches(
				"^([A-ZÜÄÖ][a-züäöß]*(\\s|-))*[A-ZÜÄÖ][a-züäöß]*$")) {
			input_LeadFName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_LeadFName.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Same three checks as validateLeadFName, with LASTNAME as the placeholder.
	 */
	public boolean validateLeadLName() {
		if (input_LeadLName.getText().isBlank() || input_LeadLName.getText().isEmpty()) {
			input_LeadLName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_LeadLName.getText().equals("LASTNAME")) {
			input_LeadLName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!input_LeadLName.getText().matches(
				"^([A-ZÜÄÖ][a-züäöß]*(\\s|-))*[A-ZÜÄÖ][a-züäöß]*$")) {
			input_LeadLName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_LeadLName.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Only blank text and the characters listed below are refused; digits, lowercase letters and
	 * spaces all pass.
	 */
	public boolean validateCompanyName() {
		if (input_CompName.getText().isBlank() || input_CompName.getText().isEmpty()) {
			input_CompName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompName.getText().matches(".*[\\\\/:*?\"<>|].*")) {
			// The name becomes the database file name, so characters that no file name may hold
			// (path separators among them) are refused.
			input_CompName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompName.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Passes when at least one of input_steuerNum and input_ustID is non-blank, and both fields
	 * get the same color, so filling either turns both green. Example: ustID "DE123" with an empty
	 * steuerNum returns true and paints both fields valid.
	 */
	public boolean validateTaxNum() {
		if ((input_steuerNum.getText().isBlank() || input_steuerNum.getText().isEmpty())
				&& (input_ustID.getText().isBlank() || input_ustID.getText().isEmpty())) {
			input_steuerNum.setBackground(Constants.colNotValid);
			input_ustID.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_steuerNum.setBackground(Constants.colValid);
		input_ustID.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Same check as validateTaxNum, painting the two fields in the other order; each field's own
	 * listener calls its own method.
	 */
	public boolean validateUstNum() {
		if ((input_steuerNum.getText().isBlank() || input_steuerNum.getText().isEmpty())
				&& (input_ustID.getText().isBlank() || input_ustID.getText().isEmpty())) {
			input_ustID.setBackground(Constants.colNotValid);
			input_steuerNum.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_ustID.setBackground(Constants.colValid);
		input_steuerNum.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Blank text fails, and otherwise Utils.isValidEmailAddress decides. Unlike the other
	 * placeholder fields, there is no equality check for MAIL, so whether the placeholder fails is
	 * left to that helper.
	 */
	public boolean validateMail() {
		if (input_CompMail.getText().isBlank() || input_CompMail.getText().isEmpty()) {
			input_CompMail.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!Utils.isValidEmailAddress(input_CompMail.getText())) {
			input_CompMail.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompMail.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Uses the same word pattern as the lead names, so a street must be capitalized, letter-only
	 * words: "Hauptstraße" and "Am Markt" pass, while a street name holding digits or a period
	 * fails.
	 */
	public boolean validateStreet() {
		if (input_CompStreet.getText().isBlank() || input_CompStreet.getText().isEmpty()) {
			input_CompStreet.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompStreet.getText().equals("STREET")) {
			input_CompStreet.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!input_CompStreet.getText().matches(
				"^([A-ZÜÄÖ][a-züäöß]*(\\s|-))*[A-ZÜÄÖ][a-züäöß]*$")) {
			input_CompStreet.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompStreet.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Accepts 1 to 4 digits without a leading zero plus at most one letter, matched against the
	 * whole text. "7", "12a" and "1234B" pass; "0", "012", "12345" and "12-14" fail.
	 */
	public boolean validateStreetNum() {
		if (input_CompStreetNum.getText().isBlank() || input_CompStreetNum.getText().isEmpty()) {
			input_CompStreetNum.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompStreetNum.getText().equals("NUM")) {
			input_CompStreetNum.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!input_CompStreetNum.getText().matches("([1-9][0-9]{0,3}([a-z]|[A-Z]){0,1})")) {
			input_CompStreetNum.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompStreetNum.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Accepts 4 to 7 digits, or exactly 4 digits, one whitespace character and two uppercase
	 * letters. "10115" and "1234 AB" pass; "123" and "1234 ab" fail. The pattern's outer group is
	 * optional, so empty text would match it, and only the blank check above rejects empty input.
	 */
	public boolean validateZip() {
		if (input_CompZipCode.getText().isBlank() || input_CompZipCode.getText().isEmpty()) {
			input_CompZipCode.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompZipCode.getText().equals("ZIP CODE")) {
			input_CompZipCode.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (!input_CompZipCode.getText().matches("^(([0-9]{4,7})|([0-9]{4})((\\s){1}([A-Z]{2})))?$")) {
			input_CompZipCode.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompZipCode.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * No pattern here: any non-blank text other than the CITY placeholder passes.
	 */
	public boolean validateCity() {
		if (input_CompCity.getText().isBlank() || input_CompCity.getText().isEmpty()) {
			input_CompCity.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompCity.getText().equals("CITY")) {
			input_CompCity.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompCity.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Index -1 means nothing is selected. The constructor sets -1, so this fails until the user
	 * picks a country.
	 */
	public boolean validateCountryChoice() {
		if (combo_CompCountry.getSelectedIndex() == -1) {
			combo_CompCountry.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		combo_CompCountry.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * Any non-blank text other than BANK NAME passes. With autofill on, the field is read-only, so
	 * it only becomes valid when validateIBAN_BIC writes a bank name from the lookup.
	 */
	public boolean validateBankName() {
		if (input_CompBankName.getText().isBlank() || input_CompBankName.getText().isEmpty()) {
			input_CompBankName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		} else if (input_CompBankName.getText().equals("BANK NAME")) {
			input_CompBankName.setBackground(Constants.colNotValid);
			okButton.setEnabled(false);
			return false;
		}
		input_CompBankName.setBackground(Constants.colValid);
		okButton.setEnabled(true);
		return true;
	}

	/**
	 * With autofill on, sends the IBAN to the service at the ibanServiceUrl property and copies
	 * the returned BIC and bank name into their fields. With autofill off, it paints all three
	 * fields green and accepts whatever is typed. It never sets okButton itself: the bank name
	 * text it writes fires that field's document listener, which reruns validateBankName and
	 * allFieldsValid. It is not part of allFieldsValid, so within this class it runs only on IBAN
	 * focus loss and at construction.
	 */
	public boolean validateIBAN_BIC() {
		JSONObject retObj = null;
		if (checkboxAutofill.isSelected()) {
			// An empty field or the IBAN placeholder sends no request and leaves retObj null,
			// which counts as a failure below.
			if (!input_CompIBAN.getText().isBlank() && !input_CompIBAN.getText().isEmpty()) {
				if (!input_CompIBAN.getText().equals("IBAN")) {
					// The IBAN is URL-encoded (a space as %20), so one typed in groups stays one path part.
					String urlStr = AppFrameEntryPoint.appProps.getProperty("ibanServiceUrl") + "/validate/"
							+ URLEncoder.encode(input_CompIBAN.getText(), StandardCharsets.UTF_8).replace("+", "%20")
							+ "?getBIC=true&validateBankCode=true";
					retObj = Utils.sendHTTPRequestAsObjectReturn(urlStr);
				}
			}
			if (retObj != null) {
				// The response must carry a boolean valid and, when that is true, a bankData
				// object with the string keys bic and name.
				if ((Boolean) retObj.get("valid")) {
					// A valid lookup writes a real bank name, and that field's listener can then
					// enable OK, once every other required field also passes.
					input_CompBIC.setText(((JSONObject) retObj.get("bankData")).getString("bic"));
					input_CompBankName.setText(((JSONObject) retObj.get("bankData")).getString("name"));
					input_CompBankName.setBackground(Constants.colValid);
					input_CompIBAN.setBackground(Constants.colValid);
					input_CompBIC.setBackground(Constants.colValid);
					return true;
				}
				// IBAN reported as not valid
				input_CompBIC.setText("BIC");
				// Writing the BANK NAME placeholder back makes validateBankName fail through the
				// field's listener, so OK stays disabled.
				input_CompBankName.setText("BANK NAME");
				input_CompBankName.setBackground(Constants.colNotValid);
				input_CompIBAN.setBackground(Constants.colNotValid);
				input_CompBIC.setBackground(Constants.colNotValid);
				return false;
			}
			// no IBAN entered or the bank API request failed
			input_CompBIC.setText("BIC");
			input_CompBankName.setText("BANK NAME");
			input_CompBankName.setBackground(Constants.colNotValid);
			input_CompIBAN.setBackground(Constants.colNotValid);
			input_CompBIC.setBackground(Constants.colNotValid);
			return false;
		}
		// autofill is not selected
		input_CompBankName.setBackground(Constants.colValid);
		input_CompIBAN.setBackground(Constants.colValid);
		input_CompBIC.setBackground(Constants.colValid);
		return true;
	}

	/**
	 * Runs the required checks joined by &&, so evaluation stops at the first failure. With an
	 * empty company name only validateCompanyName runs, and later fields keep their previous
	 * colors. The IBAN check and the phone, mobile and web fields are not included. Each validator
	 * called here also sets okButton, so every caller in this class sets the button from this
	 * result right afterwards.
	 */
	public boolean allFieldsValid() {
		if (validateCompanyName() && validateTaxNum() && validateUstNum() && validateMail() && validateLeadFName()
				&& validateLeadLName() && validateStreet() && validateStreetNum() && validateZip() && validateCity()
				&& validateCountryChoice() && validateBankName()) {
			return true;
		}
		return false;
	}

	/** The field's text, or "" while it shows its placeholder. */
	private static String textOrEmpty(JTextField field, String placeholder) {
		// Example: the phone field left at "PHONE NUMBER" yields "", while "030 1234" is returned
		// as typed.
		return field.getText().equals(placeholder) ? "" : field.getText();
	}

	/**
	 * Create the dialog.
	 */
	public AppDialogCreateCompany() {
		// Always on top and application-modal, so the app's other windows take no input while the
		// dialog is open. setLocationRelativeTo(null) then centers it, so only the 482 x 552 size
		// from setBounds is kept.
		setAlwaysOnTop(true);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 482, 552);
		setResizable(false);
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("diag_createCompanyTitle"));
		setLocationRelativeTo(null);
		// Null layout: every component below is placed with absolute setBounds coordinates, so
		// moving one field means adjusting its neighbors' numbers by hand.
		getContentPane().setLayout(null);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBounds(10, 480, 451, 33);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane);
			{
				// okButton is created before any input field, so it already exists when the field
				// listeners and the closing validation calls reach it.
				okButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("labelCreateCompanyTextDiag"));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The arguments follow the Company constructor's parameter order: ustID is
						// second and steuerNum is fifteenth. Reordering the fields here silently
						// swaps values. Optional fields still showing their placeholder are saved
						// empty.
						Company myComp = new Company(input_CompName.getText(), input_ustID.getText(),
								input_CompStreet.getText(), input_CompStreetNum.getText(), input_CompZipCode.getText(),
								input_CompCity.getText(), combo_CompCountry.getSelectedItem().toString(),
								input_CompBankName.getText(), textOrEmpty(input_CompIBAN, "IBAN"), textOrEmpty(input_CompBIC, "BIC"),
								textOrEmpty(input_CompPhone, "PHONE NUMBER"), input_CompMail.getText(), input_LeadFName.getText(),
								input_LeadLName.getText(), input_steuerNum.getText(), textOrEmpty(input_CompMobile, "MOBIL"),
								textOrEmpty(input_CompWeb, "WEB"));
						// Example: a company named "Muster" makes the active database path
						// osUsersHomePath followed by "Muster.db". The characters
						// validateCompanyName refuses keep that name a single file name. This runs
						// before the manager frame is constructed.
						myComp.setActiveCompany(
								Constants.osUsersHomePath + input_CompName.getText() + ".db");
						
						AppDialogCreateCompany.this.dispose();
						// Remove AppFrameEntryPoint and start AppFrameCompanyManager
						AppFrameEntryPoint.window.frame.setVisible(false);
						AppFrameEntryPoint.window.frame.dispose();
						AppFrameCompanyManager cManager = new AppFrameCompanyManager();
						cManager.setVisible(true);
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter triggers OK, which has no effect while the button is disabled.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel only disposes the dialog: no Company is built and the entry frame
						// stays open.
						AppDialogCreateCompany.this.dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		JLabel lblCompName = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyLabel"));
		lblCompName.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCompName.setBounds(10, 11, 128, 14);
		getContentPane().add(lblCompName);

		input_CompName = new JTextField();
		input_CompName.setBounds(211, 8, 250, 20);
		getContentPane().add(input_CompName);
		input_CompName.setColumns(10);
		// Pattern shared by the validated text fields: the field's own check paints it first, then
		// allFieldsValid decides the button.
		input_CompName.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateCompanyName();
				okButton.setEnabled(allFieldsValid());
			}
		});

		JLabel lblTaxNumber = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_UstNum"));
		lblTaxNumber.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTaxNumber.setBounds(10, 42, 128, 14);
		getContentPane().add(lblTaxNumber);

		input_ustID = new JTextField();
		input_ustID.setBounds(211, 39, 134, 20);
		getContentPane().add(input_ustID);
		input_ustID.setColumns(10);
		// Neither this field nor input_steuerNum has a placeholder, and either may stay empty as
		// long as the other is filled.
		input_ustID.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateUstNum();
				okButton.setEnabled(allFieldsValid());
			}
		});

		JSeparator separator = new JSeparator();
		separator.setBounds(10, 98, 435, 2);
		getContentPane().add(separator);

		JLabel lblCompAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyAddr"));
		lblCompAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCompAddress.setBounds(10, 151, 113, 14);
		getContentPane().add(lblCompAddress);

		input_CompStreet = new JTextField();
		// Placeholder handling used by most text fields below: gaining focus clears the
		// placeholder, and leaving the field empty restores it. Both text changes fire the
		// document listener, so a freshly entered field turns red as empty, and a restored
		// placeholder is red again.
		input_CompStreet.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompStreet.getText().equals("STREET")) {
					input_CompStreet.setText("");
					input_CompStreet.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompStreet.getText().equals("")) {
					input_CompStreet.setText("STREET");
					input_CompStreet.setForeground(Color.black);
				}
			}
		});
		input_CompStreet.setForeground(Color.black);
		// The placeholder is set before the document listener is attached, so this text fires no
		// validation; the constructor's closing checks set the color instead.
		input_CompStreet.setText("STREET");
		input_CompStreet.setBounds(165, 148, 194, 20);
		getContentPane().add(input_CompStreet);
		input_CompStreet.setColumns(10);
		input_CompStreet.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateStreet();
				okButton.setEnabled(allFieldsValid());
			}
		});

		input_CompStreetNum = new JTextField();
		input_CompStreetNum.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompStreetNum.getText().equals("NUM")) {
					input_CompStreetNum.setText("");
					input_CompStreetNum.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompStreetNum.getText().equals("")) {
					input_CompStreetNum.setText("NUM");
					input_CompStreetNum.setForeground(Color.black);
				}
			}
		});
		input_CompStreetNum.setForeground(new Color(0, 0, 0));
		input_CompStreetNum.setText("NUM");
		input_CompStreetNum.setBounds(369, 148, 76, 20);
		getContentPane().add(input_CompStreetNum);
		input_CompStreetNum.setColumns(10);
		input_CompStreetNum.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateStreetNum();
				okButton.setEnabled(allFieldsValid());
			}
		});

		input_CompZipCode = new JTextField();
		input_CompZipCode.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompZipCode.getText().equals("ZIP CODE")) {
					input_CompZipCode.setText("");
					input_CompZipCode.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompZipCode.getText().equals("")) {
					input_CompZipCode.setText("ZIP CODE");
					input_CompZipCode.setForeground(Color.black);
				}
			}
		});
		input_CompZipCode.setForeground(new Color(0, 0, 0));
		input_CompZipCode.setText("ZIP CODE");
		input_CompZipCode.setBounds(165, 179, 90, 20);
		getContentPane().add(input_CompZipCode);
		input_CompZipCode.setColumns(10);
		input_CompZipCode.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateZip();
				okButton.setEnabled(allFieldsValid());
			}
		});

		input_CompCity = new JTextField();
		input_CompCity.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompCity.getText().equals("CITY")) {
					input_CompCity.setText("");
					input_CompCity.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompCity.getText().equals("")) {
					input_CompCity.setText("CITY");
					input_CompCity.setForeground(Color.black);
				}
			}
		});
		input_CompCity.setForeground(new Color(0, 0, 0));
		input_CompCity.setText("CITY");
		input_CompCity.setBounds(265, 179, 180, 20);
		getContentPane().add(input_CompCity);
		input_CompCity.setColumns(10);
		input_CompCity.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateCity();
				okButton.setEnabled(allFieldsValid());
			}
		});

		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 245, 435, 2);
		getContentPane().add(separator_1);

		JLabel lblCountry = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_SelCountry"));
		lblCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCountry.setBounds(10, 216, 113, 14);
		getContentPane().add(lblCountry);
		// COMBOBOX COUNTRY
		if (AppFrameEntryPoint.appProps.getProperty("Language").equals("en")) {
			combo_CompCountry = new JComboBox<String>(countries_EN);
		} else if (AppFrameEntryPoint.appProps.getProperty("Language").equals("de")) {
			combo_CompCountry = new JComboBox<String>(countries_DE);
		} else {
			combo_CompCountry = new JComboBox<String>(countries_EN);
		}
		// The listener is attached before the selection is cleared below. Choosing a country
		// reruns the country check and the button state.
		combo_CompCountry.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validateCountryChoice();
				okButton.setEnabled(allFieldsValid());
			}
		});
		// The combo starts with its first entry selected, so clearing the selection here makes
		// validateCountryChoice fail until the user picks a country.
		combo_CompCountry.setSelectedIndex(-1);
		combo_CompCountry.setBounds(165, 212, 194, 22);
		getContentPane().add(combo_CompCountry);

		JLabel lblCompBankingAccount = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BankAccount"));
		lblCompBankingAccount.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCompBankingAccount.setBounds(10, 257, 113, 14);
		getContentPane().add(lblCompBankingAccount);

		input_CompBankName = new JTextField();
		// Read-only and gray while autofill is on, and the checkbox listener unlocks it. Its
		// document listener also reacts to the text that validateIBAN_BIC writes, not only to
		// typing.
		input_CompBankName.setEditable(false);
		input_CompBankName.setForeground(new Color(107, 107, 107));
		input_CompBankName.setText("BANK NAME");
		input_CompBankName.setBounds(148, 288, 276, 20);
		getContentPane().add(input_CompBankName);
		input_CompBankName.setColumns(10);
		input_CompBankName.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateBankName();
				okButton.setEnabled(allFieldsValid());
			}
		});

		input_CompIBAN = new JTextField();
		input_CompIBAN.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompIBAN.getText().equals("IBAN")) {
					input_CompIBAN.setText("");
					input_CompIBAN.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompIBAN.getText().equals("")) {
					input_CompIBAN.setText("IBAN");
					input_CompIBAN.setForeground(Color.black);
				}
			}
		});
		input_CompIBAN.setForeground(new Color(0, 0, 0));
		input_CompIBAN.setText("IBAN");
		input_CompIBAN.setBounds(148, 258, 276, 20);
		getContentPane().add(input_CompIBAN);
		input_CompIBAN.setColumns(10);
		// A second focus listener besides the placeholder one: leaving the IBAN field runs the
		// lookup and then recomputes the button. A field left empty holds either "" or the
		// restored "IBAN", and both send no request.
		input_CompIBAN.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				validateIBAN_BIC();
				okButton.setEnabled(allFieldsValid());
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		input_CompBIC = new JTextField();
		// Read-only like the bank name, with no listener, so it is never validated on its own. It
		// is saved empty while it still shows BIC.
		input_CompBIC.setEditable(false);
		input_CompBIC.setForeground(new Color(107, 107, 107));
		input_CompBIC.setText("BIC");
		input_CompBIC.setBounds(148, 319, 276, 20);
		getContentPane().add(input_CompBIC);
		input_CompBIC.setColumns(10);

		JLabel lblPhoneNumber = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyPhone"));
		lblPhoneNumber.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPhoneNumber.setBounds(10, 353, 113, 14);
		getContentPane().add(lblPhoneNumber);

		JLabel lblEMailAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMail"));
		lblEMailAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEMailAddress.setBounds(10, 409, 113, 14);
		getContentPane().add(lblEMailAddress);

		// Phone, mobile and web are optional: they have light gray placeholders but no document
		// listener, and textOrEmpty saves an untouched placeholder as an empty value.
		input_CompPhone = new JTextField();
		input_CompPhone.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompPhone.getText().equals("PHONE NUMBER")) {
					input_CompPhone.setText("");
					input_CompPhone.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompPhone.getText().equals("")) {
					input_CompPhone.setText("PHONE NUMBER");
					input_CompPhone.setForeground(Color.LIGHT_GRAY);
				}
			}
		});
		input_CompPhone.setText("PHONE NUMBER");
		input_CompPhone.setForeground(Color.LIGHT_GRAY);
		input_CompPhone.setColumns(10);
		input_CompPhone.setBounds(148, 350, 194, 20);
		getContentPane().add(input_CompPhone);

		// The mail placeholder is gray like those of the optional fields, yet this field is
		// required through validateMail.
		input_CompMail = new JTextField();
		input_CompMail.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompMail.getText().equals("MAIL")) {
					input_CompMail.setText("");
					input_CompMail.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompMail.getText().equals("")) {
					input_CompMail.setText("MAIL");
					input_CompMail.setForeground(Color.LIGHT_GRAY);
				}
			}
		});
		input_CompMail.setText("MAIL");
		input_CompMail.setForeground(Color.LIGHT_GRAY);
		input_CompMail.setColumns(10);
		input_CompMail.setBounds(148, 406, 194, 20);
		getContentPane().add(input_CompMail);
		input_CompMail.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateMail();
				okButton.setEnabled(allFieldsValid());
			}
		});

		JLabel lblMobil = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMobil"));
		lblMobil.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblMobil.setBounds(10, 381, 113, 14);
		getContentPane().add(lblMobil);

		JLabel lblWeb = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyWeb"));
		lblWeb.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblWeb.setBounds(10, 437, 113, 14);
		getContentPane().add(lblWeb);

		input_CompMobile = new JTextField();
		input_CompMobile.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompMobile.getText().equals("MOBIL")) {
					input_CompMobile.setText("");
					input_CompMobile.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompMobile.getText().equals("")) {
					input_CompMobile.setText("MOBIL");
					input_CompMobile.setForeground(Color.LIGHT_GRAY);
				}
			}
		});
		input_CompMobile.setText("MOBIL");
		input_CompMobile.setForeground(Color.LIGHT_GRAY);
		input_CompMobile.setColumns(10);
		input_CompMobile.setBounds(148, 378, 194, 20);
		getContentPane().add(input_CompMobile);

		input_CompWeb = new JTextField();
		input_CompWeb.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_CompWeb.getText().equals("WEB")) {
					input_CompWeb.setText("");
					input_CompWeb.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_CompWeb.getText().equals("")) {
					input_CompWeb.setText("WEB");
					input_CompWeb.setForeground(Color.LIGHT_GRAY);
				}
			}
		});
		input_CompWeb.setText("WEB");
		input_CompWeb.setForeground(Color.LIGHT_GRAY);
		input_CompWeb.setColumns(10);
		input_CompWeb.setBounds(148, 434, 194, 20);
		getContentPane().add(input_CompWeb);

		JLabel lblSteuernummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanySteuernummer"));
		lblSteuernummer.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSteuernummer.setBounds(10, 73, 128, 14);
		getContentPane().add(lblSteuernummer);

		// Its listener runs validateTaxNum, which repaints input_ustID too.
		input_steuerNum = new JTextField();
		input_steuerNum.setColumns(10);
		input_steuerNum.setBounds(211, 70, 134, 20);
		getContentPane().add(input_steuerNum);
		input_steuerNum.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateTaxNum();
				okButton.setEnabled(allFieldsValid());
			}
		});

		// Unlike the optional fields, the name placeholders stay black. The text is set before the
		// document listener is attached, so it fires no validation.
		input_LeadFName = new JTextField();
		input_LeadFName.setForeground(Color.BLACK);
		input_LeadFName.setText("FIRSTNAME");
		input_LeadFName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_LeadFName.getText().equals("FIRSTNAME")) {
					input_LeadFName.setText("");
					input_LeadFName.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_LeadFName.getText().equals("")) {
					input_LeadFName.setText("FIRSTNAME");
					input_LeadFName.setForeground(Color.black);
				}
			}
		});
		input_LeadFName.setColumns(10);
		input_LeadFName.setBounds(165, 117, 136, 20);
		getContentPane().add(input_LeadFName);
		input_LeadFName.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateLeadFName();
				okButton.setEnabled(allFieldsValid());
			}
		});

		input_LeadLName = new JTextField();
		input_LeadLName.setForeground(Color.BLACK);
		input_LeadLName.setText("LASTNAME");
		input_LeadLName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (input_LeadLName.getText().equals("LASTNAME")) {
					input_LeadLName.setText("");
					input_LeadLName.setForeground(Color.black);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (input_LeadLName.getText().equals("")) {
					input_LeadLName.setText("LASTNAME");
					input_LeadLName.setForeground(Color.black);
				}
			}
		});
		input_LeadLName.setColumns(10);
		input_LeadLName.setBounds(311, 117, 134, 20);
		getContentPane().add(input_LeadLName);
		input_LeadLName.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				validateLeadLName();
				okButton.setEnabled(allFieldsValid());
			}
		});

		lblLead = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_Lead"));
		lblLead.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLead.setBounds(10, 120, 145, 14);
		getContentPane().add(lblLead);

		JSeparator separator_1_1 = new JSeparator();
		separator_1_1.setBounds(10, 467, 414, 2);
		getContentPane().add(separator_1_1);

		// Starts selected, so the bank name and BIC start read-only and are filled only by the
		// lookup.
		checkboxAutofill = new JCheckBox("autofill");
		checkboxAutofill.setSelected(true);
		checkboxAutofill.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Deselecting unlocks the bank name and BIC and paints all three fields green;
				// selecting locks them and paints them red. Only colors and editability change
				// here: text already in the fields stays, and the button keeps its state until
				// another listener recomputes it. The lookup runs again on the next IBAN focus
				// loss.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					input_CompBankName.setBackground(Constants.colValid);
					input_CompIBAN.setBackground(Constants.colValid);
					input_CompBIC.setBackground(Constants.colValid);
					input_CompBankName.setEditable(true);
					input_CompBIC.setEditable(true);
				} else {
					input_CompBankName.setBackground(Constants.colNotValid);
					input_CompIBAN.setBackground(Constants.colNotValid);
					input_CompBIC.setBackground(Constants.colNotValid);
					input_CompBankName.setEditable(false);
					input_CompBIC.setEditable(false);
				}
			}
		});
		checkboxAutofill.setBounds(10, 298, 97, 23);
		getContentPane().add(checkboxAutofill);

		ImageIcon icon = null;
		// Reads the window icon from a classpath resource; try-with-resources closes the stream
		// after reading.
		try (InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png")) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		setIconImage(icon.getImage());

		// perform initial validation to establish the color for the textFields
		validateCompanyName();
		validateTaxNum();
		validateUstNum();
		validateMail();
		validateLeadFName();
		validateLeadLName();
		validateStreet();
		validateStreetNum();
		validateZip();
		validateCity();
		validateCountryChoice();
		validateBankName();
		// Runs last. With autofill on and the IBAN placeholder in place, it writes the BIC and
		// BANK NAME placeholders, and the bank name's listener then sets the button from
		// allFieldsValid. That call fails on the empty company name, so the dialog opens with OK
		// disabled.
		validateIBAN_BIC();
	}
}
