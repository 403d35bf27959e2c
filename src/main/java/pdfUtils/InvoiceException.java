package pdfUtils;

/**
 * Thrown when an invoice or its preview can't be built or saved.
 */
public class InvoiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvoiceException(Throwable cause) {
		super(cause);
	}

	public InvoiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
