/*
 * Drives one running program through its language settings in three ordered tests, each starting
 * from the window and language the previous test left. The first test picks the second entry of
 * the start window's language box and checks the start window's captions against the German
 * bundle. It then opens the first company and creates an invoice whose PDF must carry German
 * labels. The second switches to Polish from the main window's language menu, and the third
 * restarts and expects Polish to remain.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The language box of the start window, the language menu of the main window, and a restart. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LanguageTest {

	/**
	 * Pairs of a start-window field name followed by the bundle key of its caption;
	 * assertStartWindowIn reads them two entries at a time, so the array must keep an even length.
	 */
	static final String[] START_LABELS = { "lblCompExist", "ListLabel", "lblLanguage", "LanguageLabel",
			"btn_openCompany", "BtnOpenLabel", "btn_startCompany", "BtnCreateLabel", "btnSelectFile",
			"BtnSelectFromFile", "btnBackup", "btnLabelBackup", "lblCurrentPath", "lblCurrentDir" };

	@BeforeAll
	static void start() throws Exception {
		GuiDriver.newHome();
		GuiDriver.startProgram();
	}

	static void assertStartWindowIn(Locale locale) throws Exception {
		// The expected texts come from the program's own bundle, so for Locale.GERMAN the key
		// "BtnOpenLabel" yields the German caption the open button should now show.
		ResourceBundle b = ResourceBundle.getBundle("lang/langBundle", locale);
		for (int i = 0; i < START_LABELS.length; i += 2) {
			// The fields are labels and buttons of different classes, so getText is called through
			// reflection instead of a shared type.
			Object label = GuiDriver.field(AppFrameEntryPoint.window, START_LABELS[i]);
			assertEquals(b.getString(START_LABELS[i + 1]), label.getClass().getMethod("getText").invoke(label));
		}
		assertEquals(b.getString("checkboxRememberMeLabel"), AppFrameEntryPoint.checkBox_RememberMe.getText());
		assertTrue(AppFrameEntryPoint.window.frame.getTitle().endsWith(b.getString("lblFrameTitleTrialVersion")));
		// The choice must also reach disk: for German the user properties file has to contain
		// "Language=de".
		assertTrue(Files.readString(GuiDriver.appHome().resolve("resourceAppConfig/appUser.properties"))
				.contains("Language=" + locale.getLanguage()));
	}

	/** Clicks without waiting, for buttons that open a modal dialog. */
	static void clickLater(Component root, String text) {
		AbstractButton b = GuiDriver.find(root, AbstractButton.class, x -> text.equals(x.getText()));
		SwingUtilities.invokeLater(b::doClick);
	}

	@Test
	@Order(1)
	void theStartWindowBoxRelabelsAtOnceStoresTheChoiceAndTheMainWindowDialogsAndInvoicesFollow() throws Exception {
		JComboBox<?> box = (JComboBox<?>) GuiDriver.field(AppFrameEntryPoint.window, "comboLanguage");
		// The assertion below requires index 1 to be German, and the captions must change without
		// reopening the window.
		GuiDriver.onEdt(() -> box.setSelectedIndex(1));
		assertStartWindowIn(Locale.GERMAN);

		GuiDriver.onEdt(() -> AppFrameEntryPoint.lst_compList.setSelectedIndex(0));
		// The open button is found by its German caption, which only works because the relabelling
		// above took effect.
		GuiDriver.click(AppFrameEntryPoint.window.frame, "\u00d6ffnen");
		GuiDriver.waitFor(() -> GuiDriver.showing(AppFrameCompanyManager.class) != null);
		assertEquals("Kunden", AppFrameCompanyManager.tabbedPane.getTitleAt(1));
		assertEquals("Einstellungen", AppFrameCompanyManager.frame.getJMenuBar().getMenu(0).getText());
		GuiDriver.click(AppFrameCompanyManager.tCustomer, "Rechnung erstellen");
		assertEquals("Bitte w\u00e4hlen Sie zuerst einen Kunden aus.", GuiDriver.messages.get(GuiDriver.messages.size() - 1));

		// a new invoice through the invoice dialog and the article chooser
		GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(0, 0));
		// The invoice dialog is modal, so a direct click on the event thread would not return
		// until it closed; hence clickLater and the wait below.
		clickLater(AppFrameCompanyManager.tCustomer, "Rechnung erstellen");
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogCreateInvoice.class) != null);
		AppDialogCreateInvoice dialog = GuiDriver.showing(AppDialogCreateInvoice.class);
		// Several buttons in the dialog read "..."; the one at x position 263 is the one the next
		// wait expects to open the article chooser.
		SwingUtilities.invokeLater(GuiDriver.find(dialog, AbstractButton.class, b -> "...".equals(b.getText()) && b.getX() == 263)::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogChooseArticle.class) != null);
		AppDialogChooseArticle chooser = GuiDriver.showing(AppDialogChooseArticle.class);
		GuiDriver.onEdt(() -> ((JTable) GuiDriver.find(chooser, JTable.class, t -> true)).changeSelection(0, 0, false, false));
		GuiDriver.click(chooser, "OK");
		GuiDriver.click(dialog, "Hinzuf\u00fcgen");
		Path folder = Files.createDirectories(GuiDriver.home.resolve("invoices"));
		GuiDriver.files.add(folder.toFile());
		// This click closes the modal dialog and writes the PDF, so it is queued too; the wait
		// below needs both the closed dialog and the file.
		clickLater(dialog, "Erstellen");
		File pdf = folder.resolve("RE-1-001.pdf").toFile();
		GuiDriver.waitFor(() -> !dialog.isShowing() && pdf.exists());
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			String text = new PDFTextStripper().getText(doc);
			// The extracted text is passed as the failure message, so a failure shows what the PDF
			// actually contains.
			assertTrue(text.contains("Rechnungsnr.:") && text.contains("Gesamt inkl. USt.:"), text);
		}
	}

	@Test
	@Order(2)
	void theMainWindowLanguageMenuGoesBackToTheStartWindowInThatLanguage() throws Exception {
		AppFrameEntryPoint before = AppFrameEntryPoint.window;
		// Index 1 of the main window's menu bar must carry the German caption, proving the first
		// test's switch still holds.
		JMenu menu = AppFrameCompanyManager.frame.getJMenuBar().getMenu(1);
		assertEquals("Sprache", menu.getText());
		// The assertions below expect the fourth item to select Polish and to replace the main
		// window with a new start window.
		GuiDriver.onEdt(menu.getItem(3)::doClick);
		// Comparing with the saved reference tells the newly created start window from the old
		// one.
		GuiDriver.waitFor(() -> AppFrameEntryPoint.window != before && AppFrameEntryPoint.window.frame.isShowing());
		assertFalse(AppFrameCompanyManager.frame.isShowing());
		assertEquals(3, ((JComboBox<?>) GuiDriver.field(AppFrameEntryPoint.window, "comboLanguage")).getSelectedIndex());
		assertStartWindowIn(new Locale("pl", "PL"));
	}

	@Test
	@Order(3)
	void aRestartKeepsTheLanguage() throws Exception {
		AppFrameEntryPoint before = AppFrameEntryPoint.window;
		GuiDriver.onEdt(before.frame::dispose);
		// With English as the JVM default, a Polish start window can only come from the stored
		// Language setting.
		Locale.setDefault(Locale.ENGLISH);
		AppFrameEntryPoint.main(new String[0]);
		GuiDriver.waitFor(() -> AppFrameEntryPoint.window != before && AppFrameEntryPoint.window.frame.isShowing());
		assertStartWindowIn(new Locale("pl", "PL"));
		// The program-wide bundle itself, not just the captions, must have been loaded for Polish.
		assertEquals("pl", AppFrameEntryPoint.rsBundle_Language.getLocale().getLanguage());
	}
}
