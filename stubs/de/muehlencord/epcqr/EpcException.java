/*
 * Stand-in for the EPC QR code library (de.muehlencord.epcqr), which no registry here serves.
 * Only the members that the invoice code calls. Thrown when the QR code can't be built or written.
 */
package de.muehlencord.epcqr;

public class EpcException extends Exception {

	private static final long serialVersionUID = 1L;

	public EpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
