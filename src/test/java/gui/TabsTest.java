/*
 * Checks the add, edit, search and delete buttons of the customer, supplier, employee and article
 * tabs through one shared routine. It adds cases for the supplier country combo, the article input
 * checks and the company tab's save and logo handling. All tests share one demo company opened in
 * @BeforeAll. Each tab test removes the rows it added, and each takes its own starting row count.
 * Rows are found by scanning the text of every cell, and fields by their field names.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import company.Company;

/** Adding, editing, searching and deleting rows in the tabs of the main window. */
class TabsTest {

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.openDemoCompany();
	}

	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	static void type(JPanel tab, String field, String value) throws Exception {
		JTextField f = (JTextField) GuiDriver.field(tab, field);
		GuiDriver.onEdt(() -> f.setText(value));
	}

	/** The view row holding the value, or -1. */
	static int row(JTable table, String value) {
		// Compares String.valueOf of each cell, so numbers match by their text and a null cell
		// matches only "null"; the first matching view row wins.
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < table.getColumnCount(); c++) {
				if (value.equals(String.valueOf(table.getValueAt(r, c)))) {
					return r;
				}
			}
		}
		return -1;
	}

	static void select(JTable table, String value) throws Exception {
		int r = row(table, value);
		// changeSelection with toggle and extend false replaces any selection with that single
		// row.
		GuiDriver.onEdt(() -> table.changeSelection(r, 0, false, false));
	}

	/**
	 * Adds a row from the fields, selects it and edits the first field, finds it by the search text,
	 * then deletes it, each through the tab's buttons. Delete without a selected row only tells so.
	 */
	static void addEditSearchDelete(JPanel tab, String add, String edit, String delete, String noSelection,
			String search, String... fields) throws Exception {
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedComponent(tab));
		JTable table = (JTable) GuiDriver.field(tab, "table");
		// Every step below is checked against before; e.g. with 2 rows the add must give 3 and the
		// final delete 2 again.
		int before = table.getRowCount();
		// Expects no row selected here, so delete must only show the noSelection message and leave
		// the count as it was.
		GuiDriver.click(tab, text(delete));
		assertEquals(text(noSelection), GuiDriver.messages.get(GuiDriver.messages.size() - 1));
		assertEquals(before, table.getRowCount());
		// fields alternates name and value. fields[1] identifies the new row, fields[2] and
		// fields[3] are checked after selecting it, and fields[0] is the field overwritten with
		// Changed.
		for (int i = 0; i < fields.length; i += 2) {
			type(tab, fields[i], fields[i + 1]);
		}
		GuiDriver.click(tab, text(add));
		assertEquals(before + 1, table.getRowCount());
		assertTrue(row(table, fields[1]) >= 0);

		select(table, fields[1]);
		assertEquals(fields[3], ((JTextField) GuiDriver.field(tab, fields[2])).getText());
		type(tab, fields[0], "Changed");
		GuiDriver.click(tab, text(edit));
		// Once edited, the first value must be gone and Changed present; the count of before + 1
		// after the search reset shows the edit added no row.
		assertEquals(-1, row(table, fields[1]));
		assertTrue(row(table, "Changed") >= 0);

		// The search text must match only the new row, e.g. the phone number typed above; clearing
		// it must bring back all rows.
		type(tab, "search", search);
		assertEquals(1, table.getRowCount());
		type(tab, "search", "");
		assertEquals(before + 1, table.getRowCount());

		select(table, "Changed");
		GuiDriver.click(tab, text(delete));
		assertEquals(before, table.getRowCount());
		assertEquals(-1, row(table, "Changed"));
	}

	@Test
	void customerTab() throws Exception {
		addEditSearchDelete(AppFrameCompanyManager.tCustomer, "custButtonAdd", "custButtonEdit", "custButtonDelete",
				"custDescrOptionPane", "+49 228 777", "city", "Bonn", "firstName", "Hans", "lastname", "Meier",
				"custcompany", "Kunde AG", "street", "Ring", "streetnum", "9", "zip", "53111", "phone", "+49 228 777");
	}

	@Test
	void supplierTab() throws Exception {
		tabSupplier tab = AppFrameCompanyManager.tSupplier;
		addEditSearchDelete(tab, "tabEmployee_btnAdd", "tabCompany_BtnEdit",
				"invBtnDeleteArticle", "supplOptionPaneNoSelected", "+49 711 555", "city", "Stuttgart", "compName",
				"Liefer GmbH", "firstName", "Eva", "lastname", "Roth", "zip", "70173", "phone", "+49 711 555");

		// a country typed into the combo, in neither list, is shown again and kept by an edit
		JTable table = (JTable) GuiDriver.field(tab, "table");
		JComboBox<?> country = (JComboBox<?>) GuiDriver.field(tab, "combo_compCountry");
		type(tab, "compName", "Alpen AG");
		GuiDriver.onEdt(() -> country.setSelectedItem("Schweiz"));
		GuiDriver.click(tab, text("tabEmployee_btnAdd"));
		select(table, "Alpen AG");
		assertEquals("Schweiz", country.getSelectedItem());
		GuiDriver.click(tab, text("tabCompany_BtnEdit"));
		// An edit of the unchanged row must keep Schweiz in the table.
		assertTrue(row(table, "Schweiz") >= 0);
		select(table, "Alpen AG");
		// Removes the extra supplier so the shared company keeps its rows.
		GuiDriver.click(tab, text("invBtnDeleteArticle"));
	}

	@Test
	void employeeTab() throws Exception {
		addEditSearchDelete(AppFrameCompanyManager.tEmployee, "tabEmployee_btnAdd", "tabEmployee_btnUpdate",
				"tabEmployee_btnDelete", "empl_diag_delete_noSelected", "+49 30 999", "role", "Driver", "firstName",
				"Otto", "lastname", "Lang", "zip", "10117", "phone", "+49 30 999");
	}

	@Test
	void articleTab() throws Exception {
		tabArticle tab = AppFrameCompanyManager.tArticle;
		// The search changed in lower case must find the description overwritten with Changed, so
		// the article search is expected to ignore case.
		addEditSearchDelete(tab, "invBtnAddArticle", "tabEmployee_btnUpdate",
				"tabEmployee_btnDelete", "articleOptionPaneNoSelected", "changed", "in_artDescr", "Widget",
				"in_artUnit", "box", "in_artUnitPrice", "12.5", "in_artTaxRate", "7");

		// add and update stay off while any field is invalid, whichever field was typed last
		AbstractButton add = (AbstractButton) GuiDriver.field(tab, "btnAddArticle");
		AbstractButton update = (AbstractButton) GuiDriver.field(tab, "btnChangeButton");
		// The price is not typed here, so add must stay off although the field typed last, the
		// description, is valid.
		type(tab, "in_artUnit", "box");
		type(tab, "in_artTaxRate", "7");
		type(tab, "in_artDescr", "Widget");
		assertFalse(add.isEnabled());
		JTable table = (JTable) GuiDriver.field(tab, "table");
		// Loads the existing Consulting row; emptying its price and then editing the description
		// must keep update off.
		select(table, "Consulting");
		type(tab, "in_artUnitPrice", "");
		type(tab, "in_artDescr", "Consulting hours");
		assertFalse(update.isEnabled());
		// Clears selection and fields so the invalid input is not left in the shared tab.
		GuiDriver.onEdt(() -> {
			table.clearSelection();
			tab.clearEditFields();
		});
	}

	@Test
	void companyTabSavesTheEditsAndLoadsAndDeletesALogo() throws Exception {
		tabCompany tab = AppFrameCompanyManager.tCompany;
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedComponent(tab));
		// The company fields must become editable only after edit is clicked.
		GuiDriver.click(tab, text("tabCompany_BtnEdit"));
		assertTrue(((JTextField) GuiDriver.field(tab, "inp_compName")).isEditable());
		type(tab, "inp_compName", "Renamed AG");
		type(tab, "inp_compWeb", "www.renamed.example");
		GuiDriver.click(tab, text("tabCompany_BtnSave"));

		// the file and its logos follow the new name
		Path logos = GuiDriver.appHome().resolve("res/img/logo");
		// Saving a new name must move the database to Renamed AG.db and rename its logos, which
		// are named after the database file plus _primary or _secondary. The active path and
		// lastCompanyPath must follow.
		assertTrue(Files.exists(GuiDriver.appHome().resolve("Renamed AG.db")));
		assertFalse(Files.exists(GuiDriver.appHome().resolve("DemoCompany AG.db")));
		assertTrue(Files.exists(logos.resolve("Renamed AG.db_primary.jpg")));
		assertEquals(GuiDriver.appHome().resolve("Renamed AG.db").toString(), Company.active_DBFile);
		assertEquals(Company.active_DBFile, AppFrameEntryPoint.appProps.getProperty("lastCompanyPath"));
		// Switching to tab 1 and back is expected to reload the tab, so the web address must come
		// from the saved data.
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedIndex(1));
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedIndex(0));
		assertEquals("www.renamed.example", ((JTextField) GuiDriver.field(tab, "inp_compWeb")).getText());

		// an upper-case extension is saved as well
		File png = GuiDriver.home.resolve("logo.PNG").toFile();
		// A 40 by 20 PNG with an upper-case .PNG extension is offered through GuiDriver.files. It
		// must be stored as Renamed AG.db_primary.png in lower case, replacing the .jpg.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		GuiDriver.files.add(png);
		GuiDriver.click(tab, text("tabCompany_BtnLoadLogo"));
		assertTrue(Files.exists(logos.resolve("Renamed AG.db_primary.png")));
		assertFalse(Files.exists(logos.resolve("Renamed AG.db_primary.jpg")));
		JLabel preview = (JLabel) GuiDriver.field(tab, "lblPrimeLogoImg");
		assertNotNull(preview.getIcon());

		// The primary logo's delete button is found as one with an icon and no text. It must
		// remove only the primary file and clear the preview, keeping the secondary logo.
		AbstractButton deletePrimary = GuiDriver.find(tab, AbstractButton.class, b -> b.getText().isEmpty() && b.getIcon() != null);
		GuiDriver.onEdt(deletePrimary::doClick);
		assertFalse(Files.exists(logos.resolve("Renamed AG.db_primary.png")));
		assertTrue(Files.exists(logos.resolve("Renamed AG.db_secondary.jpg")));
		assertNull(preview.getIcon());

		// a logo that can't be renamed leaves the company at its renamed file
		Files.createFile(logos.resolve("Blocked AG.db_secondary.jpg"));
		// Blocked AG.db_secondary.jpg already exists, so the secondary logo's rename finds its
		// target taken. The database must still be renamed, and the active path and
		// lastCompanyPath must name the new file.
		GuiDriver.click(tab, text("tabCompany_BtnEdit"));
		type(tab, "inp_compName", "Blocked AG");
		GuiDriver.click(tab, text("tabCompany_BtnSave"));
		assertTrue(Files.exists(GuiDriver.appHome().resolve("Blocked AG.db")));
		assertEquals(GuiDriver.appHome().resolve("Blocked AG.db").toString(), Company.active_DBFile);
		assertEquals(Company.active_DBFile, AppFrameEntryPoint.appProps.getProperty("lastCompanyPath"));
	}
}
