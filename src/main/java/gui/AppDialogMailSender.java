/*
 * Sends the invoice selected in the customer tab's invoice table as a mail attachment. The
 * constructor builds the form and ends by calling getRelatedInfos. That method fills the sender
 * from company record 1 and the recipient and invoice number from the selected row, asks the
 * database handler to read that invoice, and sets the attachment path in the user's temp folder.
 * The send button reloads the mail properties, decrypts the stored SMTP password and hands the
 * sender, recipient, message text, CC and attachment path to Mail.sendMailWithAttachment. It then
 * reports the outcome and closes.
 */
package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.imageio.ImageIO;
import javax.mail.MessagingException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import utils.AESUtil;
import utils.Constants;
import utils.Mail;

public class AppDialogMailSender extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField in_sender;
	private JTextField in_recipient;
	private JTextField in_attachInfo;
	/**
	 * Assigned only by main.
	 */
	public static AppDialogMailSender dialog;
	/**
	 * Set by getRelatedInfos and passed as the attachment path by the send button.
	 */
	String invFilePath = null;
	File invFile = null;
	private JTextField in_cc;

	public static void main(String[] args) {
		try {
			dialog = new AppDialogMailSender();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fill sender, recipient and attachment info for the selected invoice
	 */
	public void getRelatedInfos() {
		// Both table reads convert the selected view row to a model row, so sorting or filtering
		// still picks the right invoice. Column 2 gives the recipient and column 1 the invoice
		// number. A row must be selected before the dialog is built.
		DataBaseHandler db = new DataBaseHandler();

		// get sender mail from database
		HashMap<String, String> compMap = db.getCompanyByID(Company.active_DBFile, 1);
		// A null company map leaves the sender field empty for the user to fill in.
		if (compMap != null) {
			in_sender.setText(compMap.get("mail"));
		}

		// get recipient
		in_recipient.setText(tabCustomer.tableInv.getModel()
				.getValueAt(tabCustomer.tableInv.convertRowIndexToModel(tabCustomer.tableInv.getSelectedRow()), 2)
				.toString());

		// get invoice from db and save as pdf in temp path
		String invNum = tabCustomer.tableInv.getModel()
				.getValueAt(tabCustomer.tableInv.convertRowIndexToModel(tabCustomer.tableInv.getSelectedRow()), 1)
				.toString();
		// The invoice number read above is also used to name the attachment path below.
		db.readBlobInvoiceByID(Company.active_DBFile, invNum);
		// Example: invoice number 1005 gives osUsersHomePath + "tempFiles/1005.pdf".
		invFilePath = Constants.osUsersHomePath + "tempFiles/" + invNum + ".pdf";
		// File.length() returns 0 when no file exists at the path, so the size shown in the
		// attachment field reveals a missing file.
		invFile = new File(invFilePath);
		// update attachment label
		in_attachInfo.setText(invFile.getName() + "   (Size: " + invFile.length() + "  bytes)");
	}

	/**
	 * getRelatedInfos is the last constructor step, because it writes into fields created before
	 * it.
	 */
	public AppDialogMailSender() {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 576, 352);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		JLabel lblNewLabel = new JLabel("From:");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 46, 14);
		contentPanel.add(lblNewLabel);

		JLabel lblTo = new JLabel("To:");
		lblTo.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTo.setBounds(10, 39, 46, 14);
		contentPanel.add(lblTo);

		in_sender = new JTextField();
		in_sender.setBounds(56, 8, 494, 20);
		contentPanel.add(in_sender);
		in_sender.setColumns(10);

		in_recipient = new JTextField();
		in_recipient.setBounds(56, 36, 494, 20);
		contentPanel.add(in_recipient);
		in_recipient.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("Attached invoice:");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1.setBounds(10, 101, 132, 14);
		contentPanel.add(lblNewLabel_1);

		in_attachInfo = new JTextField();
		in_attachInfo.setBounds(151, 98, 399, 20);
		contentPanel.add(in_attachInfo);
		in_attachInfo.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("Additional message:");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_2.setBounds(10, 142, 208, 14);
		contentPanel.add(lblNewLabel_2);

		// Local, read by the send handler as the mail body.
		JTextArea textArea = new JTextArea();
		textArea.setBounds(10, 160, 540, 109);
		contentPanel.add(textArea);

		JLabel lblNewLabel_3 = new JLabel("CC:");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_3.setBounds(10, 64, 46, 14);
		contentPanel.add(lblNewLabel_3);

		in_cc = new JTextField();
		in_cc.setBounds(56, 64, 494, 20);
		contentPanel.add(in_cc);
		in_cc.setColumns(10);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton(
				AppFrameEntryPoint.rsBundle_Language.getString("invTextLabelSendInvoice"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// loadMailProps refreshes the static mailProps before the password is read, so
				// settings saved by the mail config dialog are used.
				AppFrameEntryPoint appEntry = new AppFrameEntryPoint();
				appEntry.loadMailProps();
				
				try {

					// switch mouse cursor to spinner
					AppDialogMailSender.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// call utils.Mail
					Mail.sendMailWithAttachment(in_sender.getText(), 
					in_recipient.getText(),
							"Invoice", textArea.getText(),
							AESUtil.decrypt(AppFrameEntryPoint.mailProps.getProperty("password")),
							invFilePath,
							in_cc.getText());
					
					// put mouse cursor back to default
					AppDialogMailSender.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					// The cursor is reset before this message box so it is not left busy while the
					// user reads the result.
					JOptionPane.showMessageDialog(getRootPane(), "Mail was sent successfully! ");

				} catch (MessagingException | IOException | InvalidKeyException | NoSuchPaddingException
						| NoSuchAlgorithmException | InvalidAlgorithmParameterException | BadPaddingException
						| IllegalBlockSizeException e1) {
					
					// The failure path also resets the cursor, then shows the exception's message.
					AppDialogMailSender.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					
					JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
					e1.printStackTrace();
				}

				// Runs after success or failure alike, so a failed send needs the dialog to be
				// opened again.
				AppDialogMailSender.this.dispose();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(
				AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogMailSender.this.dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);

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

		// get the needed info
		getRelatedInfos();
	}
}
