package utils;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that checks its field on every change of the text.
 */
public abstract class TextFieldValidator implements DocumentListener {

	public abstract void validateField(DocumentEvent e);

	@Override
	public void insertUpdate(DocumentEvent e) {
		validateField(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		validateField(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		validateField(e);
	}
}
