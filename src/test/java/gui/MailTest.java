/*
 * Checks the mail settings dialog and invoice sending against a GreenMail server with SMTP and
 * SMTPS listeners and one account, started once after the demo company opens. The ordered tests
 * share the server, the stored mailConf.properties file and the count of received messages. The
 * first test saves an SMTPS setup, the second sends over it, and the third edits the file to plain
 * SMTP. The fourth configures a wrong password and the fifth an empty host.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import company.Company;
import fenviTec.DataBaseHandler;
import utils.AESUtil;

/** Mail configuration and sending an invoice, received by a local GreenMail (SMTPS and SMTP). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailTest {

	static GreenMail server;

	@BeforeAll
	static void start() throws Exception {
		Path home = GuiDriver.newHome();
		// trust GreenMail's self-signed certificate through the JVM's trust store settings
		Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), home.resolve("greenmail.p12"));
		// These JVM-wide settings must be in place before the first SSL connection, so they are
		// set before the server starts and before any send.
		System.setProperty("javax.net.ssl.trustStore", home.resolve("greenmail.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// Dynamic ports avoid clashes; the tests read the actual numbers back through
		// server.getSmtp() and server.getSmtps().
		ServerSetup[] setups = { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.SMTPS.dynamicPort() };
		for (ServerSetup s : setups) {
			s.setServerStartupTimeout(30000);
		}
		server = new GreenMail(setups);
		// The login name "billing" is what configure enters as user, so any other password than
		// this one is refused.
		server.setUser("billing@localhost", "billing", "secret");
		server.start();

		GuiDriver.openDemoCompany();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static String text(String key) {
		// Captions come from the program's current bundle, so the helpers find buttons in
		// whichever language is active.
		return AppFrameEntryPoint.rsBundle_Language.getString(key);
	}

	static JTextField input(Object dialog, String name) {
		try {
			return (JTextField) GuiDriver.field(dialog, name);
		} catch (Exception e) {
			// The checked reflection exception is wrapped so callers, including lambdas, need not
			// handle it.
			throw new RuntimeException(e);
		}
	}

	/** Clicks a button that opens a modal dialog and waits for the dialog. */
	static <T extends java.awt.Window> T open(AbstractButton b, Class<T> type) throws Exception {
		// doClick on a button that opens a modal dialog would block until the dialog closed, so
		// the click is queued and the dialog awaited.
		SwingUtilities.invokeLater(b::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(type) != null);
		return GuiDriver.showing(type);
	}

	static AppDialogMailConfig openConfig() throws Exception {
		// Menu 0 is the settings menu; the mail configuration item is found in its popup by
		// caption.
		return open(GuiDriver.find(AppFrameCompanyManager.frame.getJMenuBar().getMenu(0).getPopupMenu(),
				AbstractButton.class, b -> b.getText().equals(text("lblMailConfig"))), AppDialogMailConfig.class);
	}

	static void configure(String host, int port, String password) throws Exception {
		AppDialogMailConfig d = openConfig();
		GuiDriver.onEdt(() -> {
			input(d, "in_smtpServer").setText(host);
			input(d, "in_smtpPort").setText(String.valueOf(port));
			input(d, "in_userMail").setText("billing");
			input(d, "in_passwordMail").setText(password);
		});
		// OK is what writes the values into mailConf.properties, which the tests then read through
		// stored().
		GuiDriver.click(d, "OK");
	}

	/** A restart as far as the mail settings go: key and settings read anew from their files. */
	static void restart() {
		// Clearing the key and the in-memory properties forces both to come from disk rather than
		// from this run's memory.
		AESUtil.setSecretKey(null);
		AppFrameEntryPoint.mailProps = new Properties();
		AppFrameEntryPoint e = new AppFrameEntryPoint();
		e.keyHandler();
		e.loadMailProps();
	}

	static Properties stored() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(GuiDriver.appHome().resolve("resourceAppConfig/mailConf.properties").toFile())) {
			p.load(in);
		}
		return p;
	}

	/** Send invoice on the customers tab; the mail dialog it opens, or null when a message came instead. */
	static AppDialogMailSender openSender() throws Exception {
		// Clearing first lets the wait react only to a message raised by this click, and lets send
		// read its result at index 0.
		GuiDriver.messages.clear();
		SwingUtilities.invokeLater(GuiDriver.find(AppFrameCompanyManager.tCustomer, AbstractButton.class,
				x -> x.getText().equals(text("invTextLabelSendInvoice")))::doClick);
		GuiDriver.waitFor(() -> GuiDriver.showing(AppDialogMailSender.class) != null || !GuiDriver.messages.isEmpty());
		return GuiDriver.showing(AppDialogMailSender.class);
	}

	/** Fills cc and message, clicks the dialog's send button and returns the message shown. */
	static String send(AppDialogMailSender d) throws Exception {
		GuiDriver.onEdt(() -> {
			// The cc address reaches the server as a second recipient, which is why each
			// successful send adds two received messages.
			input(d, "in_cc").setText("accounts@alpha.example");
			GuiDriver.find(d, JTextArea.class, a -> true).setText("Dear Anna, the invoice is attached.");
		});
		SwingUtilities.invokeLater(GuiDriver.find(d, AbstractButton.class,
				x -> x.getText().equals(text("invTextLabelSendInvoice")))::doClick);
		GuiDriver.waitFor(() -> !GuiDriver.messages.isEmpty() && !d.isShowing());
		return GuiDriver.messages.get(0);
	}

	@Test
	@Order(1)
	void configurationIsSavedWithTheEncryptedPasswordAndShownAgainAfterARestart() throws Exception {
		configure("127.0.0.1", server.getSmtps().getPort(), "secret");
		Properties p = stored();
		assertEquals("127.0.0.1", p.getProperty("smtpHost"));
		assertEquals("billing", p.getProperty("username"));
		assertEquals("true", p.getProperty("ssl.enable"));
		// The stored password must not contain the plain text; the dialog shows it decrypted only
		// after restart reloads the key.
		assertFalse(p.getProperty("password").contains("secret"));

		restart();
		AppDialogMailConfig d = openConfig();
		assertEquals("127.0.0.1", input(d, "in_smtpServer").getText());
		assertEquals(String.valueOf(server.getSmtps().getPort()), input(d, "in_smtpPort").getText());
		assertEquals("billing", input(d, "in_userMail").getText());
		assertEquals("secret", input(d, "in_passwordMail").getText());
		assertTrue(((JCheckBox) GuiDriver.field(d, "chkbox_ssl")).isSelected());
		GuiDriver.click(d, "Cancel");
	}

	@Test
	@Order(2)
	void sendingAnInvoiceDeliversSubjectBodyCcAndThePdfOverSslWithLogin() throws Exception {
		Path f = GuiDriver.home.resolve("INV-7.pdf");
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(f.toFile());
		}
		byte[] pdf = Files.readAllBytes(f);
		DataBaseHandler db = new DataBaseHandler();
		HashMap<String, String> form = new HashMap<>(Map.of("invState", "1", "invoiceNum", "INV-7", "invoiceDate", "2026-12-17",
				"deliverDate", "", "payDate", "", "totalInclVat", "119", "totalExclVat", "100", "totalVat", "19"));
		// The invoice row for customer 1 is inserted straight into the active company's database,
		// pointing at the PDF written above.
		db.insertDataToTableInvoices(Company.active_DBFile, db.getCustomerByID(Company.active_DBFile, 1), null, form, f.toString(), null);
		GuiDriver.onEdt(() -> tabCustomer.table.setRowSelectionInterval(0, 0));
		// Waiting for exactly one invoice row ensures the new invoice is listed before it is
		// selected.
		GuiDriver.waitFor(() -> tabCustomer.tableInv.getRowCount() == 1);
		GuiDriver.onEdt(() -> tabCustomer.tableInv.setRowSelectionInterval(0, 0));

		AppDialogMailSender d = openSender();
		assertEquals("info@democompany.example", input(d, "in_sender").getText());
		assertEquals("anna.schmidt@alpha.example", input(d, "in_recipient").getText());
		// Only the start is fixed: file name, three spaces, "(Size: ", the PDF's byte count, then
		// a space.
		assertTrue(input(d, "in_attachInfo").getText().startsWith("INV-7.pdf   (Size: " + pdf.length + " "));
		assertEquals("Mail was sent successfully! ", send(d));

		// GreenMail keeps one message per recipient, so To and Cc give two; up to 5000 ms are
		// allowed.
		assertTrue(server.waitForIncomingEmail(5000, 2));
		MimeMessage m = server.getReceivedMessages()[0];
		assertEquals("Invoice", m.getSubject());
		assertEquals("info@democompany.example", m.getFrom()[0].toString());
		assertEquals("accounts@alpha.example", m.getHeader("Cc", null));
		MimeMultipart parts = (MimeMultipart) m.getContent();
		// Part 0 is the text body and part 1 the attachment, whose bytes must equal the written
		// PDF.
		assertEquals("Dear Anna, the invoice is attached.", parts.getBodyPart(0).getContent());
		MimeBodyPart att = (MimeBodyPart) parts.getBodyPart(1);
		assertEquals("INV-7.pdf", att.getFileName());
		assertArrayEquals(pdf, att.getInputStream().readAllBytes());
	}

	@Test
	@Order(3)
	void sslEnableFalseIsKeptByTheDialogAndSendsOverPlainSmtp() throws Exception {
		Properties p = stored();
		// Editing the file directly turns SSL off and points at the plain listener, so the dialog
		// must keep a stored false.
		p.setProperty("ssl.enable", "false");
		p.setProperty("smtpPort", String.valueOf(server.getSmtp().getPort()));
		try (FileOutputStream out = new FileOutputStream(GuiDriver.appHome().resolve("resourceAppConfig/mailConf.properties").toFile())) {
			p.store(out, null);
		}
		restart();
		AppDialogMailConfig c = openConfig();
		assertFalse(((JCheckBox) GuiDriver.field(c, "chkbox_ssl")).isSelected());
		GuiDriver.click(c, "OK");
		assertEquals("false", stored().getProperty("ssl.enable"));

		int before = server.getReceivedMessages().length;
		assertEquals("Mail was sent successfully! ", send(openSender()));
		assertEquals(before + 2, server.getReceivedMessages().length);
	}

	@Test
	@Order(4)
	void aWrongPasswordIsRefusedByTheServerAndShown() throws Exception {
		// 535 is the SMTP reply for failed authentication; the shown message must include it and
		// nothing may be delivered.
		configure("127.0.0.1", server.getSmtp().getPort(), "wrong");
		int before = server.getReceivedMessages().length;
		String shown = send(openSender());
		assertTrue(shown.contains("535"), shown);
		assertEquals(before, server.getReceivedMessages().length);
	}

	@Test
	@Order(5)
	void anEmptyHostShowsTheProgramsMessageInsteadOfTheMailDialog() throws Exception {
		configure("", server.getSmtp().getPort(), "secret");
		// With no host, the send button raises a message instead of the dialog, so openSender
		// returns null.
		assertNull(openSender());
		assertEquals("Please setup smtp host configuration under settings menu first..", GuiDriver.messages.get(0));
	}
}
