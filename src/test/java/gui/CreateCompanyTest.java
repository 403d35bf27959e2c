/*
 * Opens the create-company dialog from the start window of a freshly started program and fills its
 * private text fields through reflection. It checks that the validity colours and the OK button
 * follow each change. It then checks that OK writes the new database file, opens the company
 * manager on it and closes both the dialog and the start window. The helpers read fields of the
 * dialog held in the static dialog field, so they work only after the test has set it.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import company.Company;
import utils.Constants;

class CreateCompanyTest {

	static AppDialogCreateCompany dialog;

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.startProgram();
	}

	static JTextField field(String name) throws Exception {
		return (JTextField) GuiDriver.field(dialog, name);
	}

	/**
	 * setText runs through GuiDriver.onEdt, which waits until the event thread has finished, so
	 * what the dialog does on the change has happened before the next check reads a colour or the
	 * OK state.
	 */
	static void type(String name, String text) throws Exception {
		JTextField f = field(name);
		GuiDriver.onEdt(() -> f.setText(text));
	}

	@Test
	void theChecksColourTheFieldsAndOkOpensTheNewCompany() throws Exception {
		// the dialog is modal, so it is opened without waiting for it
		AbstractButton create = GuiDriver.find(AppFrameEntryPoint.window.frame, AbstractButton.class,
				b -> AppFrameEntryPoint.rsBundle_Language.getString("BtnCreateLabel").equals(b.getText()));
		// invokeLater, because doClick on a button that opens a modal dialog does not return until
		// the dialog closes.
		SwingUtilities.invokeLater(create::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogCreateCompany.class) != null);
		dialog = GuiDriver.showing(AppDialogCreateCompany.class);
		AbstractButton ok = (AbstractButton) GuiDriver.field(dialog, "okButton");
		// Before any input the name field shows the invalid colour and OK is disabled.
		assertEquals(Constants.colNotValid, field("input_CompName").getBackground());
		assertFalse(ok.isEnabled());

		// without the IBAN service the bank name and BIC are typed by hand
		GuiDriver.onEdt(((AbstractButton) GuiDriver.field(dialog, "checkboxAutofill"))::doClick);
		String[][] input = { { "input_CompName", "Neue Firma GmbH" }, { "input_ustID", "DE123456789" },
				{ "input_LeadFName", "Erika" }, { "input_LeadLName", "Muster" }, { "input_CompStreet", "Lindenweg" },
				{ "input_CompStreetNum", "4" }, { "input_CompZipCode", "10115" }, { "input_CompCity", "Berlin" },
				{ "input_CompIBAN", "DE89370400440532013000" }, { "input_CompBankName", "Testbank" },
				{ "input_CompBIC", "COBADEFFXXX" }, { "input_CompMail", "info@neue.example" } };
		for (String[] in : input) {
			type(in[0], in[1]);
		}
		// Every field now holds a valid value, yet OK stays disabled until a country is chosen.
		assertEquals(Constants.colValid, field("input_CompZipCode").getBackground());
		assertFalse(ok.isEnabled(), "no country chosen");

		JComboBox<?> country = (JComboBox<?>) GuiDriver.field(dialog, "combo_CompCountry");
		// Selecting entry 10 of the country combo is enough to enable OK once every field is
		// valid.
		GuiDriver.onEdt(() -> country.setSelectedIndex(10));
		assertTrue(ok.isEnabled());
		// A two-digit zip code turns its field invalid and disables OK; typing "10115" again
		// enables it, so the check reruns on every change.
		type("input_CompZipCode", "12");
		assertEquals(Constants.colNotValid, field("input_CompZipCode").getBackground());
		assertFalse(ok.isEnabled());
		type("input_CompZipCode", "10115");
		assertTrue(ok.isEnabled());

		GuiDriver.onEdt(ok::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppFrameCompanyManager.class) != null);
		assertFalse(dialog.isDisplayable());
		assertFalse(AppFrameEntryPoint.window.frame.isDisplayable());
		// The new company becomes the active one, stored as its name plus ".db" under the app
		// home.
		assertEquals(GuiDriver.appHome().resolve("Neue Firma GmbH.db").toString(), Company.active_DBFile);
		assertTrue(Files.exists(GuiDriver.appHome().resolve("Neue Firma GmbH.db")));
		assertEquals("Neue Firma GmbH", ((JTextField) GuiDriver.field(AppFrameCompanyManager.tCompany, "inp_compName")).getText());
		// the optional fields left at their placeholders are saved empty
		for (String optional : new String[] { "inp_compPhone", "inp_compMobil", "inp_compWeb" }) {
			assertEquals("", ((JTextField) GuiDriver.field(AppFrameCompanyManager.tCompany, optional)).getText());
		}
	}
}
