/*
 * Shows and changes the invoice number offset, which is kept as an app attribute in the active
 * company's database. On open, the constructor reads the stored offset and shows it together with
 * the next free invoice customer ID as "offset / next ID", with 0 standing in when no offset is
 * stored. The set button checks that the typed text is an integer and accepts it only when it
 * yields a bigger ID than the current offset does. It then asks for confirmation, writes the
 * offset and refreshes that label. One DataBaseHandler made in the constructor serves both the
 * start-up read and the button handler.
 */
package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import utils.Constants;

/*
* Dialog to manipulate prefs for invoices
*/

public class AppDialogInvoiceSettings extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField invNumOffs;
	private JLabel lblActOffset;
	/**
	 * Offset read once at start; -1 marks a missing attribute. The set button handler queries the
	 * database again and does not use this field.
	 */
	private int storedInvNumOffset = -1;

	public static void main(String[] args) {
		try {
			AppDialogInvoiceSettings dialog = new AppDialogInvoiceSettings();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppDialogInvoiceSettings() {
		DataBaseHandler db = new DataBaseHandler();
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("lblInvoiceSettings"));
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblInvoiceIDOffset"));
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 244, 14);
		contentPanel.add(lblNewLabel);

		invNumOffs = new JTextField();
		invNumOffs.setBounds(264, 8, 160, 20);
		contentPanel.add(invNumOffs);
		invNumOffs.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblInvoiceIDOffsetActually"));
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1.setBounds(10, 36, 244, 14);
		contentPanel.add(lblNewLabel_1);

		JButton btnSetOffset = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("lblInvoiceIDSetText"));
		btnSetOffset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Dropped while the message boxes are shown, so the parentless option panes are
				// not held behind this always-on-top dialog; restored at the end of the handler.
				AppDialogInvoiceSettings.this.setAlwaysOnTop(false);
				
				boolean isInteger = false;
				int oldID;
				int testNewID;
				/*
				 * check if entered value is a valid number, simple solution...
				 */
				try {
					@SuppressWarnings("unused")
					Integer test;
					// Blank text skips the parse, so isInteger still becomes true; the blank case
					// is then caught by the emptiness checks below and reported as empty rather
					// than as not an integer.
					if(!invNumOffs.getText().isBlank() && !invNumOffs.getText().isEmpty())
					test = Integer.parseInt(invNumOffs.getText());
					
					isInteger = true;
				}
				/*
				 * entered value is not a valid integer
				 */
				catch (NumberFormatException ex) {
					isInteger = false;
				}
				
				// Three outcomes: a valid integer goes on to the comparison, parse failure shows
				// lblNotAnInteger, and blank or empty text shows lblEmptyOrBlank.
				if (!invNumOffs.getText().isBlank() && !invNumOffs.getText().isEmpty() && isInteger) {
					/*
					 * if a offset exist is database add current offset to next available customer
					 * ID, also add new offset to next available customer id to compare
					 */
					if (db.db_getAttributeFromID_AsInteger(Company.active_DBFile, Constants.INV_NUM_OFFSET_ID) != -1) {
						oldID = db.getNextFreeIDFromInvCustomer(Company.active_DBFile)
								+ db.db_getAttributeFromID_AsInteger(Company.active_DBFile, Constants.INV_NUM_OFFSET_ID);
						testNewID = db.getNextFreeIDFromInvCustomer(Company.active_DBFile)
								+ Integer.valueOf(invNumOffs.getText());
					} else {
						// With no stored offset, 0 is added in place of the -1 marker, so the
						// marker never shifts the ID.
						oldID = db.getNextFreeIDFromInvCustomer(Company.active_DBFile) + 0;
						testNewID = db.getNextFreeIDFromInvCustomer(Company.active_DBFile)
								+ Integer.valueOf(invNumOffs.getText());
					}
					
					/*
					 * only accept a new offset that gives a bigger ID than the current one
					 */
					if (testNewID > oldID) {
						// Both IDs add the same next free ID, so this amounts to new offset >
						// stored offset, or > 0 when none is stored. Equal, smaller or negative
						// offsets get lblNewIDOffsetNotValid.
						int reply = JOptionPane.showConfirmDialog(null,
								AppFrameEntryPoint.rsBundle_Language.getString("lbl_ACK_InvNumOffset"), null,
								JOptionPane.YES_NO_OPTION);

						if (reply == JOptionPane.YES_OPTION) {
							// The same text is stored as string, integer and float under
							// INV_NUM_OFFSET_ID. The conversions succeed because this text already
							// parsed as an int above.
							db.db_insertDataToTableAppAttributes(Company.active_DBFile, Constants.INV_NUM_OFFSET_ID, "invoiceNumberOffset",
									invNumOffs.getText(), Integer.valueOf(invNumOffs.getText()),
									Float.valueOf(invNumOffs.getText()));
							// The label is refreshed from a fresh database read rather than from
							// the typed text.
							lblActOffset.setText(db.db_getAttributeFromID_AsInteger(Company.active_DBFile, Constants.INV_NUM_OFFSET_ID) + " / "
									+ db.getNextFreeIDFromInvCustomer(Company.active_DBFile));
						}
					} else {
						JOptionPane.showMessageDialog(null,
								AppFrameEntryPoint.rsBundle_Language.getString("lblNewIDOffsetNotValid"));
					}
				} else if (!isInteger) {
					JOptionPane.showMessageDialog(null,
							AppFrameEntryPoint.rsBundle_Language.getString("lblNotAnInteger"));
				} else {
					JOptionPane.showMessageDialog(null,
							AppFrameEntryPoint.rsBundle_Language.getString("lblEmptyOrBlank"));
				}
				
				// Restores the always-on-top state on every path through the handler.
				AppDialogInvoiceSettings.this.setAlwaysOnTop(true);
			}
		});
		btnSetOffset.setBounds(264, 65, 160, 23);
		contentPanel.add(btnSetOffset);

		lblActOffset = new JLabel("");
		lblActOffset.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblActOffset.setBounds(264, 36, 160, 14);
		contentPanel.add(lblActOffset);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK only closes; the offset is written solely by the set button after
				// confirmation.
				AppDialogInvoiceSettings.this.dispose();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		/*
		 * At start read used offset, -1 means nothing find, 0 is a offset
		 * doing this to avoid confusion if 0 or null is written
		 */
		storedInvNumOffset = db.db_getAttributeFromID_AsInteger(Company.active_DBFile, Constants.INV_NUM_OFFSET_ID);
		// Same "offset / next free ID" format the set button uses; a missing offset is shown as 0,
		// matching the +0 used there.
		if (storedInvNumOffset != -1) {
			lblActOffset.setText(storedInvNumOffset + " / " + db.getNextFreeIDFromInvCustomer(Company.active_DBFile));
		} else {
			lblActOffset.setText("0" + " / " + db.getNextFreeIDFromInvCustomer(Company.active_DBFile));
		}

		/**
		 * set icon
		 */
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		try (stream) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
	}
}
