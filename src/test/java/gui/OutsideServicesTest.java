/*
 * Exercises the program's outside-service requests against a ServiceStandIn HTTP server on a free
 * loopback port, whose URL is written into the user settings before the program starts. Four
 * ordered tests cover the IBAN lookup in the create-company dialog, the operational manual,
 * product activation and the info and release-notes dialogs. Activation is always refused by that
 * server. The later tests open the demo company once through help and then use the main window's
 * Help menu. The server's requests list lets a test read the exact query the program sent.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import fenviTec.DataBaseHandler;
import standin.ServiceStandIn;
import utils.LicenseManager;

/** The licence, IBAN, manual and release-notes requests, against the stand-in on a free local port. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OutsideServicesTest {

	/**
	 * Matches buttons and messages by their text in the language the program loaded.
	 */
	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		// Port 0 lets the system pick a free port, which is read back from the server address to
		// build the URL.
		String url = "http://localhost:" + ServiceStandIn.start(0, Paths.get("stubs/standin")).getAddress().getPort();
		Path user = GuiDriver.appHome().resolve("resourceAppConfig/appUser.properties");
		Files.createDirectories(user.getParent());
		// All three service settings point at the same server, which tells the services apart by
		// path; the file is written before startProgram runs.
		Files.writeString(user, "licenseServerUrl=" + url + "\nibanServiceUrl=" + url + "\nmanualServiceUrl=" + url + "\n");
		GuiDriver.startProgram();
	}

	/** Opens the demo company (once), then the Help menu item, whose dialog is modal. */
	static void help(String key) throws Exception {
		// The main window is opened only on the first call and reused after, which ties tests 2 to
		// 4 to running after one another.
		if (AppFrameCompanyManager.frame == null) {
			GuiDriver.onEdt(() -> AppFrameEntryPoint.lst_compList.setSelectedIndex(0));
			GuiDriver.click(AppFrameEntryPoint.window.frame, text("BtnOpenLabel"));
			GuiDriver.waitFor(() -> AppFrameCompanyManager.frame != null && AppFrameCompanyManager.frame.isShowing());
		}
		// Help is taken as the third menu of the bar, index 2, and its item is found by its
		// localised text.
		JMenu menu = AppFrameCompanyManager.frame.getJMenuBar().getMenu(2);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals(text(key))) {
				// Queued with invokeLater because the dialog is modal, so doClick would not return
				// until it closed; callers wait for the dialog instead.
				SwingUtilities.invokeLater(menu.getItem(i)::doClick);
			}
		}
	}

	/**
	 * Sets the text and then delivers FOCUS_LOST to each focus listener on the EDT without moving
	 * real focus; the lookup is expected to run from these listeners.
	 */
	static void iban(AppDialogCreateCompany d, String iban) throws Exception {
		JTextField field = (JTextField) GuiDriver.field(d, "input_CompIBAN");
		GuiDriver.onEdt(() -> {
			field.setText(iban);
			for (FocusListener l : field.getFocusListeners()) {
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	@Test
	@Order(1)
	void createCompanyValidIbanFillsBicAndBankNameInvalidPutsThePlaceholdersBack() throws Exception {
		// The click is queued and the test waits for the dialog instead of for the click to
		// return.
		SwingUtilities.invokeLater(() -> GuiDriver.find(AppFrameEntryPoint.window.frame, JButton.class, b -> b.getText().equals(text("BtnCreateLabel"))).doClick());
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogCreateCompany.class) != null);
		AppDialogCreateCompany d = GuiDriver.showing(AppDialogCreateCompany.class);
		// Pairs of field name and value, filled so that in the checks below the IBAN is what
		// switches OK on and off.
		String[] fields = {"input_CompName", "Muster GmbH", "input_ustID", "DE123456789", "input_LeadFName", "Anna", "input_LeadLName", "Berg",
				"input_CompStreet", "Hauptstrasse", "input_CompStreetNum", "12", "input_CompZipCode", "50667", "input_CompCity", "Koeln", "input_CompMail", "info@muster.example"};
		for (int i = 0; i < fields.length; i += 2) {
			JTextField f = (JTextField) GuiDriver.field(d, fields[i]);
			String value = fields[i + 1];
			GuiDriver.onEdt(() -> f.setText(value));
		}
		GuiDriver.onEdt(() -> ((JComboBox<?>) GuiDriver.find(d, JComboBox.class, c -> true)).setSelectedIndex(0));
		JTextField bic = (JTextField) GuiDriver.field(d, "input_CompBIC");
		JTextField bank = (JTextField) GuiDriver.field(d, "input_CompBankName");
		JButton ok = (JButton) GuiDriver.field(d, "okButton");

		// A valid IBAN gets BIC and bank name from the server's banks.txt and enables OK. Changing
		// check digit 89 to 88 fails the mod 97 check and puts back the BIC and BANK NAME
		// placeholders with OK off.
		iban(d, "DE89370400440532013000");
		assertEquals("COBADEFFXXX Commerzbank true", bic.getText() + " " + bank.getText() + " " + ok.isEnabled());
		iban(d, "DE88370400440532013000");
		assertEquals("BIC BANK NAME false", bic.getText() + " " + bank.getText() + " " + ok.isEnabled());
		// typed in the usual groups of four
		iban(d, "DE89 3704 0044 0532 0130 00");
		// Written with spaces, the same IBAN must give the same result as without them.
		assertEquals("COBADEFFXXX Commerzbank true", bic.getText() + " " + bank.getText() + " " + ok.isEnabled());

		// a service that can't be reached
		iban(d, "DE89370400440532013000");
		// appProps is changed during the run, so the next lookup is expected to use the new URL.
		// The first call sets the valid result, so the placeholders can only come from the failed
		// request to port 1.
		AppFrameEntryPoint.appProps.setProperty("ibanServiceUrl", "http://localhost:1");
		iban(d, "DE89370400440532013000");
		assertEquals("BIC BANK NAME false", bic.getText() + " " + bank.getText() + " " + ok.isEnabled());
		GuiDriver.click(d, text("DiagButtonCancel"));
	}

	@Test
	@Order(2)
	void operationalManualListsTheChaptersAndShowsTheSelectedOne() throws Exception {
		help("lblOperationalManual");
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogManual.class) != null);
		AppDialogManual d = GuiDriver.showing(AppDialogManual.class);
		assertEquals(3, d.model.getSize());
		assertEquals("1-Getting started", d.model.get(0));
		assertTrue(d.textArea.getText().startsWith("FlowIO keeps each company"));
		// Selecting index 2 must load the third chapter's content into the text area.
		GuiDriver.onEdt(() -> d.list.setSelectedIndex(2));
		assertTrue(d.textArea.getText().startsWith("Select a customer"));
		GuiDriver.click(d, "OK");
	}

	@Test
	@Order(3)
	void productActivationSendsKeyAndMailAndTheRefusalStoresNothing() throws Exception {
		help("MenuProductActivationLabel");
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogAppActivation.class) != null);
		AppDialogAppActivation d = GuiDriver.showing(AppDialogAppActivation.class);
		JTextField key = (JTextField) GuiDriver.field(d, "licKey");
		JTextField mail = (JTextField) GuiDriver.field(d, "mailAddr");
		GuiDriver.onEdt(() -> {
			key.setText("ABCD-1234");
			mail.setText("anna@muster.example");
		});
		// Cleared so that index 0 below is the first message the activation shows.
		GuiDriver.messages.clear();
		GuiDriver.click(d, text("lblButtonActivate"));

		// the fingerprint is sent even where the host name resolves to loopback
		String request = ServiceStandIn.requests.get(ServiceStandIn.requests.size() - 1);
		assertTrue(request.matches("/php/request-lizenz.php\\?lic=ABCD-1234&mail=anna%40muster.example&fprint=[0-9a-f]{64}"), request);
		// The server always answers valid false, so the refusal message must show and the licence
		// must stay TRIAL_90. App attributes 5 and 6 must stay empty and the title must keep the
		// trial suffix.
		assertEquals(text("lblOptionPaneLicNotValid"), GuiDriver.messages.get(0));
		assertEquals(LicenseManager.LICENSE_TYPE.TRIAL_90, LicenseManager.getLicenseType());
		assertNull(new DataBaseHandler().db_getAttributeFromID_AsString(LicenseManager.appDBString, 5));
		assertNull(new DataBaseHandler().db_getAttributeFromID_AsString(LicenseManager.appDBString, 6));
		assertTrue(AppFrameCompanyManager.frame.getTitle().endsWith(text("lblFrameTitleTrialVersion")));
		GuiDriver.click(d, text("DiagButtonCancel"));
	}

	@Test
	@Order(4)
	void infoDialogShowsVersionAndLicenceAndTheReleaseNotes() throws Exception {
		help("appDialogAppInfoTitle");
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogAppInfo.class) != null);
		AppDialogAppInfo info = GuiDriver.showing(AppDialogAppInfo.class);
		// The version and licence type are expected as label texts somewhere in the dialog.
		assertTrue(GuiDriver.findAll(info, JLabel.class).stream().anyMatch(l -> "1.2.03".equals(l.getText())));
		assertTrue(GuiDriver.findAll(info, JLabel.class).stream().anyMatch(l -> "Trial version 90 days".equals(l.getText())));

		// Queued like the Help items, since the info dialog stays open underneath; the test then
		// waits for the notes dialog.
		SwingUtilities.invokeLater(() -> GuiDriver.find(info, JButton.class, b -> b.getText().equals("Release notes")).doClick());
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogReleaseNotes.class) != null);
		AppDialogReleaseNotes notes = GuiDriver.showing(AppDialogReleaseNotes.class);
		JComboBox<?> versions = GuiDriver.find(notes, JComboBox.class, c -> true);
		// The server lists release-notes files by name in reverse order, so the newest, 1.2.03, is
		// selected. Index 1 must show a description mentioning 1.2.02 and the affects text from
		// that file's first line.
		assertEquals(2, versions.getItemCount());
		assertEquals("1.2.03", versions.getSelectedItem());
		GuiDriver.onEdt(() -> versions.setSelectedIndex(1));
		assertTrue(((JTextArea) GuiDriver.field(notes, "textArea_descr")).getText().contains("1.2.02"));
		assertEquals("Company data", ((JTextArea) GuiDriver.field(notes, "textArea_affects")).getText());
		// The notes dialog is closed before the info dialog that opened it.
		GuiDriver.click(notes, "OK");
		GuiDriver.click(info, "OK");
	}
}
