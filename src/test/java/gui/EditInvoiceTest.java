/*
 * Edits the demo company's stored invoices through the customer tab's edit dialog and checks what
 * is loaded, printed, stored and listed. The @BeforeAll makes two invoices with the create dialog.
 * The ordered tests build on that state: test 1 replaces the first invoice, test 2 edits it with
 * its customer selected and sets a prefix, test 3 deletes a customer and tries to save that
 * customer's invoice, and test 4 saves into a missing folder. Modal dialogs are opened with
 * invokeLater and polled for, because doClick blocks until a modal dialog closes.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jdatepicker.impl.JDatePickerImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import company.Company;
import fenviTec.DataBaseHandler;
import utils.Constants;

/** Editing a stored invoice from the customers tab: loaded, changed through the choosers, saved over the stored one. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditInvoiceTest {

	static Path out;
	/**
	 * Used to read and change the active company's database directly, without the dialogs.
	 */
	static final DataBaseHandler db = new DataBaseHandler();

	/** Two invoices made by the create dialog: Anna (customer 1) Consulting x3 + Textbook x2, order PO-77; Maria (customer 3) Consulting x1. */
	@BeforeAll
	static void start() throws Exception {
		// Each run gets a new home folder with an out folder inside it that receives every saved
		// PDF.
		out = Files.createDirectory(GuiDriver.newHome().resolve("out"));
		GuiDriver.openDemoCompany();
		// Customer rows 0 and 2 of the customer table: row 0 gets three units of the first
		// article, two of the third and an order number, and row 2 gets one unit of the first
		// article.
		for (int customerRow : new int[] { 0, 2 }) {
			GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(customerRow, customerRow));
			Window d = open(AppFrameCompanyManager.tCustomer, "custButtonCreateInvoice", AppDialogCreateInvoice.class);
			// Row 0 of the article chooser, opened by the "..." button at x 263, becomes the
			// selected article, whose quantity is set before it is added.
			choose(d, 263, AppDialogChooseArticle.class, 0);
			set(AppDialogCreateInvoice.class, "in_quantity", customerRow == 0 ? "3" : "1");
			GuiDriver.click(d, text("invBtnAddArticle"));
			if (customerRow == 0) {
				choose(d, 263, AppDialogChooseArticle.class, 2);
				set(AppDialogCreateInvoice.class, "in_quantity", "2");
				GuiDriver.click(d, text("invBtnAddArticle"));
				set(d, "input_orderNum", "PO-77");
			}
			save(d);
		}
	}

	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	static String field(Object owner, String name) throws Exception {
		return ((JTextComponent) GuiDriver.field(owner, name)).getText();
	}

	static void set(Object owner, String name, String value) throws Exception {
		JTextComponent f = (JTextComponent) GuiDriver.field(owner, name);
		GuiDriver.onEdt(() -> f.setText(value));
	}

	/** Clicks the button that opens a modal window and waits for it. */
	static <T extends Window> T open(java.awt.Component root, String key, Class<T> type) throws Exception {
		// The button is found by the localized text of the key, so this depends on the active
		// language bundle.
		AbstractButton b = GuiDriver.find(root, AbstractButton.class, x -> text(key).equals(x.getText()));
		// invokeLater instead of onEdt: doClick opens a modal window and would block until it
		// closes, so waiting for the click would never return.
		SwingUtilities.invokeLater(b::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(type) != null);
		return GuiDriver.showing(type);
	}

	/** Opens the chooser behind the "..." button at x, selects the row and presses OK. */
	static void choose(Window d, int x, Class<? extends Window> type, int row) throws Exception {
		// The dialog has several "..." buttons, told apart only by their x position, so moving a
		// button in the layout breaks this lookup.
		AbstractButton b = GuiDriver.find(d, AbstractButton.class, y -> "...".equals(y.getText()) && y.getX() == x);
		SwingUtilities.invokeLater(b::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(type) != null);
		Window c = GuiDriver.showing(type);
		// The first table found in the chooser is the one whose row is selected.
		JTable t = GuiDriver.find(c, JTable.class, y -> true);
		GuiDriver.onEdt(() -> t.setRowSelectionInterval(row, row));
		GuiDriver.click(c, "OK");
	}

	/** Generates into the out folder; the file written. */
	static Path save(Window d) throws Exception {
		// The number is read before the click, so the returned path names the file this save
		// writes as out/<number>.pdf.
		String num = field(d, "invNum");
		// Queued for the folder chooser that the generate button opens.
		GuiDriver.files.add(out.toFile());
		GuiDriver.click(d, text("invBtnGenerateInvoice"));
		return out.resolve(num + ".pdf");
	}

	static AppDialogEditInvoice edit(int invoiceRow) throws Exception {
		// The invoice list row must be selected before the edit button is clicked, since the
		// dialog loads the selected invoice.
		GuiDriver.onEdt(() -> tabCustomer.tableInv.setRowSelectionInterval(invoiceRow, invoiceRow));
		return open(AppFrameCompanyManager.tCustomer, "invTextLabelEditInvoice", AppDialogEditInvoice.class);
	}

	/** The row of the invoice list that holds the text in its number or recipient column. */
	static int rowWith(String text) {
		for (int r = 0; r < tabCustomer.tableInv.getRowCount(); r++) {
			// Joins columns 1 and 2 of the list and matches a substring, case-sensitive, returning
			// the first matching row.
			if ((tabCustomer.tableInv.getValueAt(r, 1) + " " + tabCustomer.tableInv.getValueAt(r, 2)).contains(text)) {
				return r;
			}
		}
		// Thrown as AssertionError, so a missing invoice fails the test instead of yielding an
		// invalid row.
		throw new AssertionError("no invoice " + text);
	}

	static String row(JTable t, int r) {
		StringBuilder s = new StringBuilder();
		for (int c = 0; c < t.getColumnCount(); c++) {
			// Cells are joined with "|", with none before the first, e.g.
			// "Consulting|3|h|95.0|19.0|285.00".
			s.append(c == 0 ? "" : "|").append(t.getValueAt(r, c));
		}
		return s.toString();
	}

	static String pdfText(Path pdf) throws Exception {
		// The document is closed by try-with-resources once its text has been extracted.
		try (PDDocument doc = Loader.loadPDF(pdf.toFile())) {
			return new PDFTextStripper().getText(doc);
		}
	}

	@Test
	@Order(1)
	void editWithNoCustomerSelectedLoadsTheInvoiceTakesThePicksAndReplacesIt() throws Exception {
		// the customers tab as it opens: no customer selected, all invoices listed
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tCustomer.updateTab());
		// The first listed number is kept, so the same invoice can be found again after the save.
		String number = (String) tabCustomer.tableInv.getValueAt(0, 1);
		AppDialogEditInvoice d = edit(0);
		// The loaded header fields, joined with "|": customer ID 1 and the order number entered
		// when the invoice was made.
		assertEquals("Alpha GmbH|Anna|Schmidt|" + number + "|1|PO-77", String.join("|", field(d, "txtCompany"), field(d, "firstname"),
				field(d, "lastname"), field(d, "invNum"), field(d, "custID"), field(d, "input_orderNum")));
		assertEquals(LocalDate.now().toString(), ((JDatePickerImpl) GuiDriver.field(d, "datePicker_invDate")).getJFormattedTextField().getText());
		JTable positions = (JTable) GuiDriver.field(AppDialogEditInvoice.class, "table");
		// The positions as created, with net totals to two decimals: 3 × 95.0 = 285.00 and 2 ×
		// 29.9 = 59.80.
		assertEquals("Consulting|3|h|95.0|19.0|285.00", row(positions, 0));
		assertEquals("Textbook|2|pcs|29.9|7.0|59.80", row(positions, 1));

		// Article row 1 is added as a third position, then position row 1 is deleted, so the save
		// keeps the first created position and the new article.
		choose(d, 263, AppDialogChooseArticle.class, 1);
		assertEquals("Software licence", field(d, "in_selArticle"));
		GuiDriver.click(d, text("invBtnAddArticle"));
		GuiDriver.onEdt(() -> positions.setRowSelectionInterval(1, 1));
		GuiDriver.click(d, text("invBtnDeleteArticle"));
		// Row 1 of the contact chooser (x 312) and of the additional-recipient chooser (x 773).
		choose(d, 312, AppDialogChooseContact.class, 1);
		choose(d, 773, AppDialogChooseAddRecip.class, 1);
		assertEquals("Tom, Hoffmann", field(d, "dContact"));
		assertEquals("Alpha GmbH,Paul,Weber", field(d, "addRecip"));
		Path pdf = save(d);

		String printed = pdfText(pdf);
		assertTrue(printed.contains("Consulting / h") && printed.contains("Software licence / pcs") && printed.contains("Tom, Hoffmann") && printed.contains("Alpha GmbH | Paul Weber"), printed);
		assertFalse(printed.contains("Textbook"), printed);
		// listed once, the list still showing every customer's invoices
		assertEquals(2, tabCustomer.tableInv.getRowCount());
		assertEquals(1, db.selectAllInvoicesByCustomerID(Company.active_DBFile, 1, 0).size());
		int r = rowWith(number);
		// Columns 5 and 6 hold gross and net; 285.00 × 1.19 = 339.15 plus 250.00 × 1.19 = 297.50
		// gives 636.65 gross, and 285.00 + 250.00 = 535.0 net.
		assertEquals("636.65|535.0", tabCustomer.tableInv.getValueAt(r, 5) + "|" + tabCustomer.tableInv.getValueAt(r, 6));

		// open and send give the edited PDF
		Path temp = Path.of(Constants.osUsersHomePath + "tempFiles/" + number + ".pdf");
		// Files.delete throws if the temp copy is absent, so it must exist here; removing it makes
		// the open button write it again.
		Files.delete(temp);
		GuiDriver.onEdt(() -> tabCustomer.tableInv.setRowSelectionInterval(r, r));
		GuiDriver.click(AppFrameCompanyManager.tCustomer, text("invTextLabelOpenInvoice"));
		assertArrayEquals(Files.readAllBytes(pdf), Files.readAllBytes(temp));
		Files.delete(temp);
		// Mail settings are set in memory before the send button is clicked; the mail dialog's
		// invFilePath must then hold the same bytes as the edited PDF.
		AppFrameEntryPoint.mailProps.setProperty("smtpHost", "localhost");
		AppFrameEntryPoint.mailProps.setProperty("username", "user");
		AppFrameEntryPoint.mailProps.setProperty("password", "secret");
		AppDialogMailSender mail = open(AppFrameCompanyManager.tCustomer, "invTextLabelSendInvoice", AppDialogMailSender.class);
		assertArrayEquals(Files.readAllBytes(pdf), Files.readAllBytes(Path.of(mail.invFilePath)));
		GuiDriver.onEdt(mail::dispose);
	}

	@Test
	@Order(2)
	void editWithTheCustomerSelectedKeepsTheirListAndStoresThePrefixOnTheCustomer() throws Exception {
		// With customer row 0 selected, the invoice list shows only that customer's invoice, as
		// the later one-row check requires.
		GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(0, 0));
		// a contact and a recipient picked in a cancelled edit stay out of the next one
		AppDialogEditInvoice d = edit(0);
		choose(d, 312, AppDialogChooseContact.class, 1);
		choose(d, 773, AppDialogChooseAddRecip.class, 1);
		GuiDriver.click(d, text("DiagButtonCancel"));
		d = edit(0);
		set(d, "input_prefix", "AB");
		// The number shown in the dialog; after the save the single listed row must carry it.
		String number = field(d, "invNum");
		String printed = pdfText(save(d));
		assertFalse(printed.contains("tom.hoffmann") || printed.contains("Paul Weber"), printed);
		assertEquals(1, tabCustomer.tableInv.getRowCount());
		assertEquals(number, tabCustomer.tableInv.getValueAt(0, 1));
		// The prefix typed into the invoice is stored on customer 1 in the database.
		assertEquals("AB", db.getCustomerByID(Company.active_DBFile, 1).get("prefix"));
		// the next invoice gets a number of its own
		assertFalse(number.endsWith("-00" + db.getNextFreeIDFromInvCustomer(Company.active_DBFile)), number);
		// opened again, the prefix is the customer's and the number stays the invoice's
		d = edit(0);
		// Reopened, the prefix field shows the customer's stored prefix and the number stays the
		// invoice's own.
		assertEquals("AB|" + number, field(d, "input_prefix") + "|" + field(d, "invNum"));
		GuiDriver.click(d, text("DiagButtonCancel"));
	}

	@Test
	@Order(3)
	void savingAnInvoiceWhoseCustomerWasDeletedSaysSoAndKeepsTheStoredInvoice() throws Exception {
		// Customer 3 is deleted straight in the database and the tab is refreshed; the invoice is
		// still listed and can be found by its row text.
		db.deleteCustomer(Company.active_DBFile, 3);
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tCustomer.updateTab());
		int r = rowWith("maria");
		String number = (String) tabCustomer.tableInv.getValueAt(r, 1);
		Path temp = Path.of(Constants.osUsersHomePath + "tempFiles/" + number + ".pdf");
		// readBlobInvoiceByID writes the stored PDF to the temp path read next; those bytes are
		// compared after the failed save.
		db.readBlobInvoiceByID(Company.active_DBFile, number);
		byte[] stored = Files.readAllBytes(temp);
		AppDialogEditInvoice d = edit(r);
		assertEquals("Consulting|1|h|95.0|19.0|95.00", row((JTable) GuiDriver.field(AppDialogEditInvoice.class, "table"), 0));
		GuiDriver.messages.clear();
		GuiDriver.click(d, text("invBtnGenerateInvoice"));
		// The save is refused with NoCustSelected and the edit dialog no longer shows.
		assertEquals(text("NoCustSelected"), GuiDriver.messages.get(0));
		assertNull(GuiDriver.showing(AppDialogEditInvoice.class));
		db.readBlobInvoiceByID(Company.active_DBFile, number);
		// The stored invoice is unchanged byte for byte.
		assertArrayEquals(stored, Files.readAllBytes(temp));
	}

	@Test
	@Order(4)
	void savingIntoAFolderThatIsGoneSaysSoAndKeepsTheStoredInvoice() throws Exception {
		GuiDriver.onEdt(() -> AppFrameCompanyManager.tCustomer.updateTab());
		int rows = tabCustomer.tableInv.getRowCount();
		String number = (String) tabCustomer.tableInv.getValueAt(rowWith("anna"), 1);
		AppDialogEditInvoice d = edit(rowWith("anna"));
		GuiDriver.messages.clear();
		// A subfolder that does not exist is queued for the chooser: the error message names it,
		// the dialog stays open and the list keeps its rows and number.
		GuiDriver.files.add(out.resolve("gone").toFile());
		GuiDriver.click(d, text("invBtnGenerateInvoice"));
		assertTrue(GuiDriver.messages.get(0).contains("gone"), GuiDriver.messages.toString());
		assertTrue(d.isShowing());
		assertEquals(rows, tabCustomer.tableInv.getRowCount());
		assertEquals(number, tabCustomer.tableInv.getValueAt(rowWith(number), 1));
	}
}
