/*
 * Reads the ZUGFeRD invoice data embedded in a PDF with the Mustang importer. The constructor
 * loads and parses the file once and keeps the resulting Invoice, and each getter then reads one
 * field from it. When the PDF has no attachments or parsing fails, the Invoice stays null and the
 * getters return a fallback instead: an empty string for the number, -1 for the position count,
 * and null for the rest.
 */
package pdfUtils;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPathExpressionException;

import org.mustangproject.Invoice;
import org.mustangproject.TradeParty;
import org.mustangproject.ZUGFeRD.IZUGFeRDExportableItem;
import org.mustangproject.ZUGFeRD.ZUGFeRDInvoiceImporter;

public class XInvoiceReader {

	/**
	 * Stays null unless extraction in the constructor succeeds; every getter checks it before use.
	 */
	private Invoice invoice = null;
	private ZUGFeRDInvoiceImporter zii = null;
	
	public XInvoiceReader(String pdfSrc) {
		zii = new ZUGFeRDInvoiceImporter(pdfSrc);
		
		try {
			// Extraction is tried only when the PDF carries file attachments; XPath or parse
			// errors are printed and leave the invoice null.
			if ( !zii.getFileAttachmentsPDF().isEmpty() ) {
				invoice = zii.extractInvoice();
			} else {
				System.out.println("No XRechnung included in the givven pdf");
			}
			
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	 public String getInvNumber() {
		 String invnum = "";
		 
		 if (invoice != null) {
			 invnum = invoice.getNumber();
		 } else {
			 System.out.println("Invoice object is null!");
		 }
		 
		 return invnum;
	 }
	 
	 /**
	  * Returns -1 rather than 0 when no invoice was read, so callers can tell an invoice with zero
	  * items from a missing one.
	  */
	 public int getNumberOfPositions() {
		 
		 if (invoice != null) {
			 return invoice.getZFItems().length;
		 } else {
			 System.out.println("Invoice object is null!");
			 return -1;
		 }
	 }
	 
	 public IZUGFeRDExportableItem[] getPositions() {
		 
		 if (invoice != null) {
			 return invoice.getZFItems();
		 } else {
			 return null;
		 }
	 }
	 
	 public Date getInvIssueDate() {
		 Date issueDate;
		 
		 if (invoice != null) {
			 issueDate = invoice.getIssueDate();
		 } else {
			 System.out.println("Invoice object is null!");
			 issueDate = null;
		 }
		 
		 return issueDate;
	 }
	 
	 public Date getInvDeliverDate() {
		 Date deliverDate;
		 
		 if (invoice != null) {
			 deliverDate = invoice.getDeliveryDate();
		 } else {
			 System.out.println("Invoice object is null!");
			 deliverDate = null;
		 }
		 
		 return deliverDate;
	 }
	 
	 public Date getInvDueDate() {
		 Date dueDate;
		 
		 if (invoice != null) {
			 dueDate = invoice.getDueDate();
		 } else {
			 System.out.println("Invoice object is null!");
			 dueDate = null;
		 }
		 
		 return dueDate;
	 }
	 
	 public TradeParty getRecipientData() {
		 TradeParty recipient;
		 
		 if (invoice != null) {
			 recipient = invoice.getRecipient();
		 } else {
			 System.out.println("Invoice object is null!");
			 recipient = null;
		 }
		 
		 return recipient;
	 }
	 
	 public String getRecipientID() {
		 String id;
		 
		 if (invoice != null) {
			 id = invoice.getRecipient().getID();
		 } else {
			 System.out.println("Invoice object is null!");
			 id = null;
		 }
		 
		 return id;
	 }
	 
	 public String getOrderNumber() {
		 String orderNumber;
		 
		 if (invoice != null) {
			 orderNumber = invoice.getBuyerOrderReferencedDocumentID();
		 } else {
			 System.out.println("Invoice object is null!");
			 orderNumber = null;
		 }
		 
		 return orderNumber;
	 }
}
