package pdfUtils;

import gui.AppDialogCreateInvoice;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.mustangproject.BankDetails;
import org.mustangproject.Contact;
import org.mustangproject.FileAttachment;
import org.mustangproject.Invoice;
import org.mustangproject.Item;
import org.mustangproject.Product;
import org.mustangproject.TradeParty;
import org.mustangproject.ZUGFeRD.IZUGFeRDExporter;
import org.mustangproject.ZUGFeRD.ZUGFeRDExporterFromPDFA;

public class XInvoiceGenerator {

	/**
	 * Every key read below must be present in its map, because values are compared with equals()
	 * and a missing key throws NullPointerException. An empty string means "not set" for the
	 * dates, the VAT ID and the tax number. attachPath may be null or empty to skip the
	 * attachment.
	 */
	public void setInvoice(String pdfPath, HashMap<String, String> customer, HashMap<String, String> company, HashMap<String, String> invForm, TableModel articles, String attachPath) {


		// Date fields must match yyyy-MM-dd. Other text raises ParseException, which is reported
		// in a dialog below.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// The source must be loadable as PDF/A. If loading fails, the method goes straight to
			// the IOException handler and writes nothing.
			IZUGFeRDExporter ze = new ZUGFeRDExporterFromPDFA().load(pdfPath);

			// Hersteller des Tools
			ze.setProducer("FlowIO");
			ze.setCreator(System.getProperty("user.name"));

			Invoice inv = new Invoice();

			if (!invForm.get("payDate").equals("")) {
				inv.setDueDate( formatter.parse(invForm.get("payDate")) ); // Fälligkeit
			}
			
			if (!invForm.get("invoiceDate").equals("")) {
				inv.setIssueDate( formatter.parse(invForm.get("invoiceDate")) ); // Ausstellungsdatum
			}
			
			if (!invForm.get("deliverDate").equals("")) {
				inv.setDeliveryDate( formatter.parse(invForm.get("deliverDate")) ); // Lieferdatum
			}
			
			// Absender
			TradeParty tpSender = new TradeParty(company.get("companyName"),  // Unternehmensname
				company.get("street") + " " + company.get("streetNum"), 	  // Strasse
				company.get("zip"), 										  // PLZ
				company.get("city"), 										  // Stadt
				company.get("country"));									  // Land
			tpSender.addBankDetails(new BankDetails(company.get("iban"), company.get("bic"))); // iban und bic
			
			if (!company.get("ustnum").equals("")) {
				tpSender.addVATID(company.get("ustnum")); // VAT
			}
			
			if (!company.get("taxnum").equals("")) {
				tpSender.addTaxID(company.get("taxnum")); // Steuernummer
			}
			
			inv.setSender(tpSender);

			// Empfänger
			TradeParty tpRecipient = new TradeParty();
			
			// A non-empty company name wins. Otherwise the name is built as "firstname, lastname".
			if (!customer.get("company").equals("")) {
				tpRecipient.setName(customer.get("company"));
			} else {
				tpRecipient.setName( customer.get("firstname") + ", " + customer.get("lastname") );
			}

			tpRecipient.setID(customer.get("id"));
			inv.setBuyerOrderReferencedDocumentID(invForm.get("invOrderNum")); // referenz
			tpRecipient.setStreet( customer.get("street") + " " + customer.get("streetNum"));
			tpRecipient.setZIP(customer.get("zip"));
			tpRecipient.setLocation(customer.get("city"));
			tpRecipient.setCountry(customer.get("country"));
			tpRecipient.setContact(new Contact(customer.get("firstname") + " " + customer.get("lastname"), customer.get("phone"), customer.get("mail")));
			inv.setRecipient(tpRecipient);

			// Rechnungsnummer
			inv.setNumber(invForm.get("invoiceNum"));
			
			int numberOfPositions = articles.getRowCount(); // 0: name, 1: quantity, 2: unit , 3: price, 4: tax
			
			// Einzelpositionen
			for (int rowIndex = 0; rowIndex < numberOfPositions ; rowIndex++) {
				// Cells are parsed from toString(), so a blank or non-numeric cell throws
				// NumberFormatException, which is reported in a dialog below.
				double taxPercentage = Double.valueOf(articles.getValueAt(rowIndex, 4).toString()); // MWSt.
				double unitPrice = Double.valueOf(articles.getValueAt(rowIndex, 3).toString()); // Price pro Einheit
				double quantity = Double.valueOf(articles.getValueAt(rowIndex, 1).toString()); // Quantity
				
				// Every item gets unit code "C62"; the table's unit text (column 2) goes in the product description.
				// BigDecimal.valueOf takes the shortest decimal text of the double, so 0.1 stays 0.1.
				inv.addItem( new Item(new Product(
						articles.getValueAt(rowIndex, 0).toString(),
						articles.getValueAt(rowIndex, 2).toString(),
						"C62",
						BigDecimal.valueOf(taxPercentage)),
						BigDecimal.valueOf(unitPrice),
						BigDecimal.valueOf(quantity)));
			} 
			
			// adds PDF attachments to the zugFeRD file
			if (attachPath != null && !attachPath.equals("")){
				FileAttachment fa = new FileAttachment();
				// The full path, not just the file name, is used as the attachment name.
				fa.setFilename(attachPath);
				fa.setData(Files.readAllBytes(Paths.get(attachPath)));
				ze.attachFile(fa);
			}
			
			ze.setTransaction(inv);
			// The export overwrites the PDF it was loaded from.
			ze.export(pdfPath);
		} catch (IOException e) {
			// The failures are shown on the invoice dialog and the method then returns normally,
			// so callers get no signal.
			JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, e.getMessage());

			e.printStackTrace();
			System.out.println("XInvoiceGenerator: IO Exception!");
		} catch (ParseException | NumberFormatException e) {
			JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, e.getMessage());
			
			e.printStackTrace();
			System.out.println("XInvoiceGenerator: Parse Exception!");
		}
		

	}
}
