/*
 * Drives the start window's select-from-file button through two ordered tests that share the
 * static db file. The first test copies the demo company database to another folder under a new
 * name, ticks remember-me and opens the copy. It then expects the main window, the active database
 * path and the remembered lastCompanyPath all to point at that copy. The second test deletes the
 * copy and calls main again, and expects the start window instead of the main window.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import company.Company;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OpenFromFileTest {

	/**
	 * Set by test 1 and deleted by test 2, so test 2 can only run after test 1.
	 */
	static File db;

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.startProgram();
	}

	@Test
	@Order(1)
	void aCompanyFileChosenFromFileOpensInTheMainWindow() throws Exception {
		// The label comes from the bundle the window itself uses, so the click matches the
		// button's text in the loaded language.
		String button = AppFrameEntryPoint.rsBundle_Language.getString("BtnSelectFromFile");
		// a cancelled chooser leaves the start window as it was
		GuiDriver.click(AppFrameEntryPoint.window.frame, button);
		assertTrue(AppFrameEntryPoint.window.frame.isShowing());
		assertNull(GuiDriver.showing(AppFrameCompanyManager.class));

		// The copy lives in its own folder under another name, so the main window can only show it
		// by opening the chosen path.
		Path dir = Files.createDirectories(GuiDriver.home.resolve("elsewhere"));
		db = Files.copy(GuiDriver.appHome().resolve("DemoCompany AG.db"), dir.resolve("Branch AG.db")).toFile();
		// Remember-me is ticked before the open, and lastCompanyPath is then expected to hold the
		// chosen path.
		GuiDriver.click(AppFrameEntryPoint.checkBox_RememberMe, AppFrameEntryPoint.checkBox_RememberMe.getText());
		GuiDriver.files.add(db);
		GuiDriver.click(AppFrameEntryPoint.window.frame, button);
		// Waits until a company manager window shows rather than checking right after the click.
		GuiDriver.waitFor(() -> GuiDriver.showing(AppFrameCompanyManager.class) != null);

		assertFalse(AppFrameEntryPoint.window.frame.isShowing());
		assertEquals(db.getCanonicalPath(), Company.active_DBFile);
		assertEquals(db.getCanonicalPath(), AppFrameEntryPoint.appProps.getProperty("lastCompanyPath"));
		// Tab 1 is selected on the EDT before reading; the copy is expected to hold 3 customer
		// rows, as the file it was copied from does.
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tabbedPane.setSelectedIndex(1));
		assertEquals(3, ((JTable) GuiDriver.field(AppFrameCompanyManager.tCustomer, "table")).getRowCount());
	}

	@Test
	@Order(2)
	void aRememberedCompanyWhoseFileIsGoneShowsTheStartWindowOnTheNextStart() throws Exception {
		// Closing the main window and deleting the file leaves a remembered lastCompanyPath that
		// no longer exists.
		GuiDriver.onEdt(AppFrameCompanyManager.frame::dispose);
		Files.delete(db.toPath());
		// a new run starts without an active company
		Company.active_DBFile = null;

		// Calling main again in the same JVM stands for the next start, which must fall back to
		// the start window with no active company.
		AppFrameEntryPoint.main(new String[0]);
		GuiDriver.waitFor(() -> AppFrameEntryPoint.window.frame.isShowing());
		assertNull(GuiDriver.showing(AppFrameCompanyManager.class));
		assertNull(Company.active_DBFile);
	}
}
