/*
 * Drives the demo company through the create-invoice dialog, the invoice list, the invoice
 * settings and the design dialog. The written PDFs are checked by text, pixel colour, PDF/A
 * metadata and the embedded XML. The tests run in order on one program run and build on each
 * other: test 1 writes INV-1-001, test 3 opens and deletes it, test 4 stores a number offset that
 * later numbers carry, and test 5 changes the design used by the invoice it writes. Modal dialogs
 * are opened with invokeLater and polled for, and choosers are answered through their table and OK
 * button.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.xmpbox.xml.DomXmpParser;
import org.jdatepicker.impl.UtilDateModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mustangproject.ZUGFeRD.ZUGFeRDInvoiceImporter;

import company.Company;
import fenviTec.DataBaseHandler;
import pdfUtils.InvoiceException;
import pdfUtils.InvoiceGenerator;
import pdfUtils.XInvoiceGenerator;
import utils.Constants;

/** Creating, listing, numbering and designing invoices on the demo company, through the program's dialogs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InvoiceTest {

	/**
	 * The folder answered to every generate chooser; each PDF is expected there as <invoice
	 * number>.pdf.
	 */
	static Path out;

	@BeforeAll
	static void start() throws Exception {
		out = Files.createDirectory(GuiDriver.newHome().resolve("out"));
		GuiDriver.openDemoCompany();
	}

	static String text(String key) {
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	static AbstractButton button(java.awt.Component root, String text) {
		return GuiDriver.find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks a button that opens a modal dialog and waits for the dialog. */
	static <T extends Window> T open(AbstractButton b, Class<T> type) throws Exception {
		// invokeLater, because doClick on a button that opens a modal dialog would block until the
		// dialog closes.
		SwingUtilities.invokeLater(b::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(type) != null);
		return GuiDriver.showing(type);
	}

	static <T extends Window> T menu(String key, Class<T> type) throws Exception {
		// Menu items are looked up in the popup of the first menu of the company manager's menu
		// bar, by localized text.
		return open(button(AppFrameCompanyManager.frame.getJMenuBar().getMenu(0).getPopupMenu(), text(key)), type);
	}

	static AppDialogCreateInvoice openCreate(int customerRow) throws Exception {
		GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(customerRow, customerRow));
		return open(button(AppFrameCompanyManager.tCustomer, text("custButtonCreateInvoice")), AppDialogCreateInvoice.class);
	}

	/** Opens the chooser behind the "..." button at x, selects the row and presses OK, as a user does. */
	static void choose(AppDialogCreateInvoice d, int x, Class<? extends Window> type, int row) throws Exception {
		// The "..." buttons differ only in their x position, which picks the chooser.
		Window c = open(GuiDriver.find(d, AbstractButton.class, b -> "...".equals(b.getText()) && b.getX() == x), type);
		JTable t = GuiDriver.find(c, JTable.class, x2 -> true);
		GuiDriver.onEdt(() -> t.setRowSelectionInterval(row, row));
		GuiDriver.click(c, "OK");
	}

	static void set(Object owner, String field, String value) throws Exception {
		Object f = GuiDriver.field(owner, field);
		GuiDriver.onEdt(() -> ((javax.swing.text.JTextComponent) f).setText(value));
	}

	/** Generate, answering the folder chooser with the out folder; the invoice file written. */
	static Path generate(AppDialogCreateInvoice d) throws Exception {
		GuiDriver.files.add(out.toFile());
		GuiDriver.click(d, text("invBtnGenerateInvoice"));
		// The file name is the dialog's invoice number plus ".pdf", read from its field after the
		// click.
		return out.resolve(((JTextField) GuiDriver.field(d, "invNum")).getText() + ".pdf");
	}

	static String pdfText(Path pdf) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf.toFile())) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** The colour of page 1 at x, y (points from the bottom left), rendered at 288 dpi. */
	static Color pixel(Path pdf, int x, int y) throws Exception {
		try (PDDocument doc = Loader.loadPDF(pdf.toFile())) {
			// Page 0 is rendered at scale 4, i.e. 72 × 4 = 288 dpi, so one point is 4 pixels, and
			// y is flipped against a page height of 842 points; point (250, 418) becomes pixel
			// (1000, 1696).
			return new Color(new PDFRenderer(doc).renderImage(0, 4).getRGB(x * 4, (842 - y) * 4));
		}
	}

	/** Runs the code with the line separator of Windows, as System.lineSeparator() gives it there. */
	@SuppressWarnings("removal")
	static <T> T onWindowsLineSeparator(Callable<T> c) throws Exception {
		// Takes Unsafe's theUnsafe instance by reflection, writes "\r\n" into System's static
		// lineSeparator field at its offset so System.lineSeparator() returns it, and puts the old
		// value back in finally, even when the call throws.
		Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		u.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
		Field ls = System.class.getDeclaredField("lineSeparator");
		String before = System.lineSeparator();
		unsafe.putObject(unsafe.staticFieldBase(ls), unsafe.staticFieldOffset(ls), "\r\n");
		try {
			return c.call();
		} finally {
			unsafe.putObject(unsafe.staticFieldBase(ls), unsafe.staticFieldOffset(ls), before);
		}
	}

	/**
	 * Article name with Polish and Croatian letters, used to check the custom font, the wrapping
	 * and the name in the XML.
	 */
	static final String POLISH = "Usługa sprzątania biura oraz čišćenje prostorija prema dogovoru";

	@Test
	@Order(1)
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void createWritesAPdfAWithTheXmlStoresAndListsIt() throws Exception {
		AppDialogCreateInvoice d = openCreate(0);
		// The first number for customer 1 before any offset is set.
		assertEquals("INV-1-001", ((JTextField) GuiDriver.field(d, "invNum")).getText());
		choose(d, 263, AppDialogChooseArticle.class, 0);
		GuiDriver.click(d, text("invBtnAddArticle"));
		// a wrapped Polish/Croatian article name, handed over as the chooser does, on Windows' line separator:
		// printed in the custom font and wrapped at "\n" only (Roboto here draws a stray U+000D as a blank)
		Path attachment = GuiDriver.home.resolve("terms.pdf");
		// Everything that may read System.lineSeparator, up to and including the save, runs inside
		// the swap.
		Path pdf = onWindowsLineSeparator(() -> {
			// setSelectedArticle hands over the article directly, as the chooser does, without
			// opening the chooser.
			GuiDriver.onEdt(() -> AppDialogCreateInvoice.setSelectedArticle(POLISH, "h", 29.9f, 7f));
			GuiDriver.click(d, text("invBtnAddArticle"));
			GuiDriver.onEdt(() -> AppDialogCreateInvoice.setSelectedArticle("Textbook", "pcs", 29.9f, 7f));
			GuiDriver.click(d, text("invBtnAddArticle"));
			JTable positions = (JTable) GuiDriver.field(AppDialogCreateInvoice.class, "table");
			// Row 2, the third position, is deleted again, leaving the first article and the
			// Polish one.
			GuiDriver.onEdt(() -> positions.setRowSelectionInterval(2, 2));
			GuiDriver.click(d, text("invBtnDeleteArticle"));
			assertEquals(2, positions.getRowCount());
			choose(d, 312, AppDialogChooseContact.class, 0);
			choose(d, 750, AppDialogChooseAddRecip.class, 1);
			set(d, "input_orderNum", "PO-4711");
			set(d, "tArea_PreText", "Thank you for your order.");
			set(d, "tArea_PostText", "Please pay within 14 days.");
			UtilDateModel deliver = (UtilDateModel) GuiDriver.field(d, "dateModel_deliverDate");
			UtilDateModel pay = (UtilDateModel) GuiDriver.field(d, "dateModel_payDate");
			// UtilDateModel counts months from 0, so month 11 is the twelfth; the XML date strings
			// checked below carry month 12.
			GuiDriver.onEdt(() -> { deliver.setDate(2026, 11, 15); deliver.setSelected(true); pay.setDate(2026, 11, 31); pay.setSelected(true); });
			// A one-page blank PDF is saved and queued for the attachment chooser; it must then
			// appear among the embedded files under its full path.
			try (PDDocument doc = new PDDocument()) {
				doc.addPage(new PDPage());
				doc.save(attachment.toFile());
			}
			GuiDriver.files.add(attachment.toFile());
			GuiDriver.click(d, text("attachmentLabelText"));
			// The slider is set to 2, and the wait lasts until the preview icon has the width 876
			// expected at that setting.
			GuiDriver.onEdt(() -> GuiDriver.find(d, JSlider.class, s -> true).setValue(2));
			GuiDriver.waitFor(() -> AppDialogCreateInvoice.lblInvPreview.getIcon() != null && AppDialogCreateInvoice.lblInvPreview.getIcon().getIconWidth() == 876);
			return generate(d);
		});
		// the preview followed the changes
		String preview = pdfText(Path.of(Constants.osUsersHomePath + "tempFiles/example.pdf"));
		assertTrue(preview.contains("PO-4711") && preview.contains("Please pay within 14 days.") && preview.contains("Lisa, Wagner"), preview);
		assertTrue(preview.contains("Usługa sprzątania") && !preview.contains("\r"), preview);

		String printed = pdfText(pdf);
		assertTrue(printed.contains("Usługa sprzątania") && !printed.contains("\r") && printed.contains("Alpha GmbH | Paul Weber"), printed);
		try (PDDocument doc = Loader.loadPDF(pdf.toFile())) {
			// The XMP metadata must declare PDF/A part 3, and an output intent must be present.
			assertEquals(3, new DomXmpParser().parse(doc.getDocumentCatalog().getMetadata().toByteArray()).getPDFAIdentificationSchema().getPart());
			assertFalse(doc.getDocumentCatalog().getOutputIntents().isEmpty());
			assertTrue(doc.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().containsKey(attachment.toString()));
		}
		// The embedded XML is read with the Mustang importer; 95.00 × 1.19 = 113.05 plus 29.90 ×
		// 1.07 = 31.99 gives the 145.04 gross, and 95.00 + 29.90 = 124.90 is the net.
		String xml = new ZUGFeRDInvoiceImporter(pdf.toString()).getUTF8();
		for (String s : new String[] { "<ram:ID>INV-1-001</ram:ID>", "<ram:Name>Consulting</ram:Name>", "<ram:Name>" + POLISH + "</ram:Name>",
				"<ram:BilledQuantity unitCode=\"C62\">1.0000", "<ram:TaxBasisTotalAmount>124.90<", "<ram:GrandTotalAmount>145.04<",
				"<ram:Name>DemoCompany AG</ram:Name>", "<ram:Name>Alpha GmbH</ram:Name>", "<ram:PersonName>Anna Schmidt</ram:PersonName>",
				"<ram:CompleteNumber>+49 89 111111</ram:CompleteNumber>", "<ram:URIID>anna.schmidt@alpha.example</ram:URIID>",
				"<ram:IssuerAssignedID>PO-4711</ram:IssuerAssignedID>", "20261215", "20261231" }) {
			assertTrue(xml.contains(s), s);
		}
		// a position with a blank tax cell: both generators report it, the written invoice stays as it is
		HashMap cust = (HashMap) GuiDriver.field(d, "custMap"), comp = (HashMap) GuiDriver.field(d, "compMap"), form = (HashMap) GuiDriver.field(d, "formMap");
		// One position with an empty tax cell; the column headers are six nulls.
		DefaultTableModel blankTax = new DefaultTableModel(new Object[][] { { "Consulting", "1", "h", "95.0", "", "95.00" } }, new Object[6]);
		byte[] written = Files.readAllBytes(pdf);
		// InvoiceGenerator throws InvoiceException for the blank tax cell.
		assertThrows(InvoiceException.class, () -> new InvoiceGenerator(cust, comp, form, blankTax).Generate(null, out.resolve("blank.pdf").toString(), "", false));
		GuiDriver.messages.clear();
		// XInvoiceGenerator shows one option pane instead, and the PDF already written stays byte
		// for byte the same.
		GuiDriver.onEdt(() -> new XInvoiceGenerator().setInvoice(pdf.toString(), cust, comp, form, blankTax, ""));
		assertEquals(1, GuiDriver.messages.size());
		assertArrayEquals(written, Files.readAllBytes(pdf));
		// stored and listed under the customer, the totals as they were written
		assertEquals(1, tabCustomer.tableInv.getRowCount());
		assertEquals("INV-1-001", tabCustomer.tableInv.getValueAt(0, 1));
		// The list shows the gross as "145.04" and the net as "124.9", without the trailing zero.
		assertEquals("145.04", tabCustomer.tableInv.getValueAt(0, 5));
		assertEquals("124.9", tabCustomer.tableInv.getValueAt(0, 6));
	}

	@Test
	@Order(2)
	void createWithNoCustomerSelectedShowsTheMessage() throws Exception {
		// With no customer selected, the create button must show the message and open no dialog.
		GuiDriver.onEdt(() -> tabCustomer.table.clearSelection());
		GuiDriver.messages.clear();
		GuiDriver.click(AppFrameCompanyManager.tCustomer, text("custButtonCreateInvoice"));
		assertEquals(text("custDescrTextNoCustomerSelected"), GuiDriver.messages.get(0));
		assertTrue(GuiDriver.showing(AppDialogCreateInvoice.class) == null);
	}

	@Test
	@Order(3)
	void listFiltersSearchesOpensAndDeletes() throws Exception {
		JTable list = tabCustomer.tableInv;
		GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(0, 0));
		// Filter entry 1 with customer row 0 lists the one invoice; the search then narrows it,
		// and "inv-1-0" still finds INV-1-001, so the search ignores case.
		GuiDriver.onEdt(() -> tabCustomer.comboBoxFilter.setSelectedIndex(1));
		assertEquals(1, list.getRowCount());
		set(AppFrameCompanyManager.tCustomer, "searchInv", "no such");
		assertEquals(0, list.getRowCount());
		set(AppFrameCompanyManager.tCustomer, "searchInv", "inv-1-0");
		assertEquals(1, list.getRowCount());

		GuiDriver.onEdt(() -> list.setRowSelectionInterval(0, 0));
		GuiDriver.click(AppFrameCompanyManager.tCustomer, text("invTextLabelOpenInvoice"));
		// Open writes the stored invoice to tempFiles with the same bytes as the generated file.
		assertArrayEquals(Files.readAllBytes(out.resolve("INV-1-001.pdf")),
				Files.readAllBytes(Path.of(Constants.osUsersHomePath + "tempFiles/INV-1-001.pdf")));

		// After the delete, filter entry 1 lists nothing, while filter entry 5 still lists
		// INV-1-001.
		GuiDriver.click(AppFrameCompanyManager.tCustomer, text("invTextLabelDeleteInvoice"));
		assertEquals(0, list.getRowCount());
		GuiDriver.onEdt(() -> tabCustomer.comboBoxFilter.setSelectedIndex(5));
		assertEquals(1, list.getRowCount());
		assertEquals("INV-1-001", list.getValueAt(0, 1));
		set(AppFrameCompanyManager.tCustomer, "searchInv", "");
		GuiDriver.onEdt(() -> tabCustomer.comboBoxFilter.setSelectedIndex(0));
	}

	@Test
	@Order(4)
	void aSmallerOffsetIsRefusedALargerOneStoredAndUsedAlsoWhenThePrefixChanges() throws Exception {
		AppDialogInvoiceSettings s = menu("lblInvoiceSettings", AppDialogInvoiceSettings.class);
		set(s, "invNumOffs", "1000");
		// Offset 1000 is accepted; the smaller 500 is then refused with lblNewIDOffsetNotValid,
		// and 1000 stays stored as attribute 1.
		GuiDriver.click(s, text("lblInvoiceIDSetText"));
		set(s, "invNumOffs", "500");
		GuiDriver.messages.clear();
		GuiDriver.click(s, text("lblInvoiceIDSetText"));
		assertEquals(text("lblNewIDOffsetNotValid"), GuiDriver.messages.get(0));
		GuiDriver.click(s, "OK");
		assertEquals(1000, new DataBaseHandler().db_getAttributeFromID_AsInteger(Company.active_DBFile, 1));

		AppDialogCreateInvoice d = openCreate(0);
		JTextField number = (JTextField) GuiDriver.field(d, "invNum");
		// With the offset stored, customer 1's next number is INV-1-001002; a prefix goes in front
		// of the customer ID, giving INV-AB1-001002.
		assertEquals("INV-1-001002", number.getText());
		set(d, "input_prefix", "AB");
		assertEquals("INV-AB1-001002", number.getText());
		// a contact and a recipient picked in a cancelled dialog stay out of the next invoice
		choose(d, 312, AppDialogChooseContact.class, 0);
		choose(d, 750, AppDialogChooseAddRecip.class, 1);
		// The cancelled contact and recipient are checked in test 5 to be absent from the next
		// invoice.
		GuiDriver.click(d, text("DiagButtonCancel"));

		// the invoice dialog for editing builds its number the same way
		GuiDriver.onEdt(() -> tabCustomer.comboBoxFilter.setSelectedIndex(5));
		GuiDriver.onEdt(() -> tabCustomer.tableInv.setRowSelectionInterval(0, 0));
		AppDialogEditInvoice e = open(button(AppFrameCompanyManager.tCustomer, text("invTextLabelEditInvoice")), AppDialogEditInvoice.class);
		set(e, "input_prefix", "CD");
		assertEquals("INV-CD1-001002", ((JTextField) GuiDriver.field(e, "invNum")).getText());
		GuiDriver.onEdt(e::dispose);
		GuiDriver.onEdt(() -> tabCustomer.comboBoxFilter.setSelectedIndex(0));
	}

	@Test
	@Order(5)
	void designChangesThePreviewIsSavedRecoloursTheTablesAndIsUsedByTheNextInvoice() throws Exception {
		AppDialogPdfPreview p = menu("MenuInvoiceDesignLabel", AppDialogPdfPreview.class);
		// The first preview must be rendered before the design controls are changed.
		GuiDriver.waitFor(() -> AppDialogPdfPreview.lbl_pdfPreviewLabel.getIcon() != null);
		// Each change runs on the event thread and onEdt waits for it, so the example PDF read
		// below already reflects all three.
		GuiDriver.onEdt(() -> tabMainColor.colChoose.setColor(new Color(200, 0, 0)));
		GuiDriver.onEdt(() -> tabLineColor.spinnerThickness.setValue(2.0));
		GuiDriver.onEdt(() -> tabMisc.inp_delimSender.setText("//"));
		Path example = Path.of(Constants.osUsersHomePath + "tempFiles/example.pdf");
		String preview = pdfText(example);
		assertEquals(new Color(200, 0, 0), pixel(example, 250, 418)); // the positions table header
		assertEquals(new Color(200, 200, 200), pixel(example, 300, 76)); // the footer rule, now 2 points thick
		// The sender line joins the sender fields with the new delimiter; the example row works
		// out as 5 × 50.00 = 250.00 net and 250.00 × 1.19 = 297.50 gross.
		assertTrue(preview.contains("MyCompany AG // Teststraße 5 // 54321 Posthausen"), preview);
		// the example rows: quantity, unit price, net total, VAT rate, gross total
		assertTrue(preview.contains("5 50.00 250.00 19.0 297.50 €"), preview);

		// OK closes the dialog, stores the design in appProps and the settings file, and recolours
		// the invoice list header.
		GuiDriver.click(p, "OK");
		assertFalse(p.isShowing());
		assertEquals("200", AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R"));
		assertEquals("0", AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G"));
		assertEquals("2.0", AppFrameEntryPoint.appProps.getProperty("tblLineThickness"));
		assertEquals("//", AppFrameEntryPoint.appProps.getProperty("senderDelim"));
		assertTrue(Files.readString(GuiDriver.appHome().resolve("resourceAppConfig/appUser.properties")).contains("senderDelim=//"));
		assertEquals(new Color(200, 0, 0), tabCustomer.tableInv.getTableHeader().getBackground());

		// Customer row 2 gets a one-position invoice built with the new design.
		AppDialogCreateInvoice d = openCreate(2);
		GuiDriver.onEdt(() -> AppDialogCreateInvoice.setSelectedArticle("Consulting", "h", 95f, 19f));
		GuiDriver.click(d, text("invBtnAddArticle"));
		// a folder that is gone: the invoice is not made and the dialog stays open for another try
		GuiDriver.files.add(out.resolve("gone").toFile());
		// The missing folder makes the first click fail with the dialog left open; generate then
		// queues the out folder and writes the invoice.
		GuiDriver.click(d, text("invBtnGenerateInvoice"));
		assertTrue(d.isShowing());
		Path pdf = generate(d);
		// The real company's sender line uses the new delimiter.
		assertTrue(pdfText(pdf).contains("DemoCompany AG // Musterstrasse 12 // 10115 Berlin"));
		// The contact and recipient picked in test 4's cancelled dialog are not printed.
		assertFalse(pdfText(pdf).contains("lisa.wagner") || pdfText(pdf).contains("Paul Weber"), pdfText(pdf));
		assertEquals(new Color(200, 0, 0), pixel(pdf, 250, 490)); // the positions table header
	}

	@Test
	@Order(6)
	void theArticleChooserRefusesAPriceThatIsNoNumberAndThePreviewClosesItsFile() throws Exception {
		AppDialogCreateInvoice d = openCreate(0);
		AppDialogChooseArticle c = open(GuiDriver.find(d, AbstractButton.class, b -> "...".equals(b.getText()) && b.getX() == 263), AppDialogChooseArticle.class);
		JTable articles = GuiDriver.find(c, JTable.class, x -> true);
		GuiDriver.onEdt(() -> articles.setRowSelectionInterval(0, 0));
		// The article price before the failed edits, compared at the end.
		Object price = articles.getValueAt(0, 3);
		GuiDriver.messages.clear();
		// each button is enabled again by the field edited last, here a valid one
		set(c, "in_artUnitPrice", "");
		set(c, "in_artDescr", "Consulting");
		// Adding with an empty price, then editing and pressing OK with the price "ninety", each
		// show optionPaneNumberformat, so three copies are expected.
		GuiDriver.click(c, text("invBtnAddArticle"));
		set(c, "in_artUnitPrice", "ninety");
		set(c, "in_artUnit", "h");
		GuiDriver.click(c, text("custButtonEdit"));
		GuiDriver.click(c, "OK");
		assertEquals(java.util.Collections.nCopies(3, text("optionPaneNumberformat")), GuiDriver.messages);
		// The chooser stays open and the price in the table is unchanged.
		assertTrue(c.isShowing());
		assertEquals(price, articles.getValueAt(0, 3));
		GuiDriver.onEdt(c::dispose);
		// every preview rendered has closed the file it read
		GuiDriver.waitFor(() -> openFiles("example.pdf") == 0);
		GuiDriver.onEdt(d::dispose);
	}

	/** How many files of the name this process holds open. */
	static long openFiles(String name) {
		// Counts the entries of /proc/self/fd whose link target ends with the name, so it works
		// only where /proc exists, as on Linux; a descriptor that vanishes while being read counts
		// as not matching.
		try (java.util.stream.Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.filter(f -> {
				try {
					return Files.readSymbolicLink(f).endsWith(name);
				} catch (java.io.IOException e) {
					return false;
				}
			}).count();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
