/*
 * Stand-in for the EPC QR code library (de.muehlencord.epcqr), which no registry here serves.
 * Only the members that the invoice code calls. Collects the values of a SEPA credit transfer and
 * builds the EPC QR payload (version 002, UTF-8, no BIC) from them.
 */
package de.muehlencord.epcqr;

import java.util.Locale;

public class EpcBuilder {

	private String recipient = "";
	private String iban = "";
	private double paymentAmount;
	private String purposeText = "";

	public EpcBuilder withRecipient(String recipient) {
		this.recipient = recipient;
		return this;
	}

	public EpcBuilder withIban(String iban) {
		this.iban = iban;
		return this;
	}

	public EpcBuilder withPaymentAmount(double paymentAmount) {
		this.paymentAmount = paymentAmount;
		return this;
	}

	public EpcBuilder withPurposeText(String purposeText) {
		this.purposeText = purposeText;
		return this;
	}

	/**
	 * The lines of the payload: service tag, version, character set, identification, BIC, name,
	 * IBAN, amount, purpose, structured reference, unstructured remittance text.
	 */
	String build() {
		return String.join("\n", "BCD", "002", "1", "SCT", "", recipient, iban.replace(" ", ""),
				String.format(Locale.ROOT, "EUR%.2f", paymentAmount), "", "", purposeText);
	}
}
