/*
 * Edits the SMTP settings held in the static AppFrameEntryPoint.mailProps: host, port, user name,
 * password and the ssl.enable flag. The constructor builds the form and, as its last step, calls
 * loadProperties to fill the fields from mailProps, decrypting the stored password with AESUtil.
 * OK copies the fields back into mailProps, encrypting the password, then persists them through
 * storeMailProps and closes. Cancel closes without touching mailProps.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import utils.AESUtil;

/*
* Setup dialog for SMTP login
*/

public class AppDialogMailConfig extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField in_smtpServer;
	private JTextField in_smtpPort;
	private JTextField in_userMail;

	/**
	 * getPassword returns a char array, which OK turns into a String only to pass it to
	 * AESUtil.encrypt.
	 */
	private JPasswordField in_passwordMail;
	/**
	 * Shows ssl.enable as loaded; see the note where it is created.
	 */
	private JCheckBox chkbox_ssl;

	public static void main(String[] args) {
		try {
			AppDialogMailConfig dialog = new AppDialogMailConfig();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppDialogMailConfig() {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("lblMailConfig"));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		JLabel lblSmtpServer = new JLabel("SMTP Server:");
		lblSmtpServer.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSmtpServer.setBounds(10, 10, 106, 20);
		contentPanel.add(lblSmtpServer);

		in_smtpServer = new JTextField();
		in_smtpServer.setBounds(178, 10, 189, 20);
		contentPanel.add(in_smtpServer);
		in_smtpServer.setColumns(10);

		JLabel lblSmtpPort = new JLabel("SMTP Port:");
		lblSmtpPort.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSmtpPort.setBounds(10, 35, 106, 20);
		contentPanel.add(lblSmtpPort);

		in_smtpPort = new JTextField();
		in_smtpPort.setColumns(10);
		in_smtpPort.setBounds(178, 35, 189, 20);
		contentPanel.add(in_smtpPort);

		JLabel lblUser = new JLabel(
				AppFrameEntryPoint.rsBundle_Language.getString("lblUserMail"));
		lblUser.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblUser.setBounds(10, 60, 106, 20);
		contentPanel.add(lblUser);

		in_userMail = new JTextField();
		in_userMail.setColumns(10);
		in_userMail.setBounds(178, 60, 189, 20);
		contentPanel.add(in_userMail);

		JLabel lblpassword = new JLabel(
				AppFrameEntryPoint.rsBundle_Language.getString("lblPasswordMail"));
		lblpassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblpassword.setBounds(10, 85, 106, 20);
		contentPanel.add(lblpassword);

		in_passwordMail = new JPasswordField();
		in_passwordMail.setBounds(178, 85, 189, 20);
		contentPanel.add(in_passwordMail);

		JLabel lblSSLEnable = new JLabel(
				AppFrameEntryPoint.rsBundle_Language.getString("lblsslCheckBoxMail"));
		lblSSLEnable.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSSLEnable.setBounds(10, 110, 106, 20);
		contentPanel.add(lblSSLEnable);

		chkbox_ssl = new JCheckBox("");
		// The user cannot change this box. loadProperties ticks it as ssl.enable says, so OK saves
		// ssl.enable unchanged.
		chkbox_ssl.setEnabled(false);
		chkbox_ssl.setBounds(178, 110, 97, 23);
		contentPanel.add(chkbox_ssl);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// All values go into the static mailProps first. storeMailProps is called on this
				// instance only after every property is set.
				AppFrameEntryPoint appEntry = new AppFrameEntryPoint();
				
				// Keys must match those read in loadProperties, or values would not round-trip.
				// The port stays plain text and is not checked for being a number.
				AppFrameEntryPoint.mailProps.setProperty("smtpHost",
						in_smtpServer.getText());
				
				AppFrameEntryPoint.mailProps.setProperty("smtpPort",
						in_smtpPort.getText());
				
				AppFrameEntryPoint.mailProps.setProperty("username",
						in_userMail.getText());
				try {
					// If encryption throws, the password key keeps its earlier value while the
					// other keys are still set and stored.
					AppFrameEntryPoint.mailProps.setProperty("password",
							AESUtil.encrypt(new String(in_passwordMail.getPassword())));
				} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException
						| InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e1) {
					e1.printStackTrace();
				}
				
				// Writes "true" or "false" so that Boolean.parseBoolean in loadProperties reads
				// the flag back.
				AppFrameEntryPoint.mailProps.setProperty("ssl.enable",
						chkbox_ssl.isSelected() ? "true" : "false");
				
				// Runs after every setProperty above, so the stored set holds all five keys from
				// this dialog.
				appEntry.storeMailProps();
				AppDialogMailConfig.this.dispose();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		// Discards edits, since only OK writes to mailProps.
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogMailConfig.this.dispose();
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
		
		// Runs after all fields are created, because loadProperties writes into them; calling it
		// earlier would hit null fields.
		loadProperties();
		
	}

	/**
	 * Fill the input fields from the stored mail properties
	 */
	public void loadProperties() {

		// getProperty returns null for a key that was never stored.
		in_smtpServer.setText(AppFrameEntryPoint.mailProps.getProperty("smtpHost"));
		in_smtpPort.setText(AppFrameEntryPoint.mailProps.getProperty("smtpPort"));
		in_userMail.setText(AppFrameEntryPoint.mailProps.getProperty("username"));
		try {
			// The stored value is AES-encrypted text; if decryption throws, the password field
			// stays empty and the other fields are still filled.
			in_passwordMail.setText(AESUtil.decrypt(AppFrameEntryPoint.mailProps.getProperty("password")));
		} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException
				| InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		// Boolean.parseBoolean is true only for "true" in any case, so a missing ssl.enable key
		// leaves the box unticked.
		chkbox_ssl.setSelected(Boolean.parseBoolean(AppFrameEntryPoint.mailProps.getProperty("ssl.enable")));
	}

}
