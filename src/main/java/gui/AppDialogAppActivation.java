/*
 * Modal dialog that activates a license against a remote server. On opening it shows the current
 * license type and expiry date. It also prefills the key and mail fields from stored app
 * attributes 5 and 6. Activate sends the key, the mail address and the machine fingerprint as an
 * HTTP GET. On a valid reply it stores license type, start date, end date, key and mail as app
 * attributes 2 to 6, updates LicenseManager and refreshes the labels. Clicking the link label
 * opens the purchase page in the default browser.
 */
package gui;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.json.JSONObject;

import utils.LicenseManager;
import utils.Utils;

// this is the dialog which is used for licensing the app 

public class AppDialogAppActivation extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField licKey;
	
	/**
	 * Shown as the clickable link text and opened by the label's mouse listener.
	 */
	String link = "http://vendor.example/product.html#anchor2";		// link for opening webpage, where you can purchase a license
	
	private JTextField mailAddr;
	
	/**
	 * Kept as fields so the Activate handler can refresh them after a successful activation; they
	 * are first filled at the end of the constructor.
	 */
	public JLabel lbl_currentLic;
	public JLabel lbl_expiresAt;

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launcher; the constructor reads its texts from
		// AppFrameEntryPoint.rsBundle_Language, so that bundle must already be loaded.
		try {
			AppDialogAppActivation dialog = new AppDialogAppActivation();
			
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AppDialogAppActivation() {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		// APPLICATION_MODAL blocks input to every other window of the application until this
		// dialog is disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 450, 389);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("MenuProductActivationLabel"));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout every component is placed by its own setBounds, and
		// setResizable(false) keeps those fixed positions valid.
		contentPanel.setLayout(null);
		
		licKey = new JTextField();
		licKey.setFont(new Font("Tahoma", Font.PLAIN, 11));
		licKey.setBounds(10, 249, 414, 20);
		contentPanel.add(licKey);
		licKey.setColumns(10);
		
		JLabel lblLicenseKey = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblLicEnterLicense"));
		lblLicenseKey.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLicenseKey.setHorizontalAlignment(SwingConstants.CENTER);
		lblLicenseKey.setBounds(10, 226, 414, 14);
		contentPanel.add(lblLicenseKey);
		
		JLabel lblGetLicense = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblLicGetLicense"));
		lblGetLicense.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGetLicense.setHorizontalAlignment(SwingConstants.CENTER);
		lblGetLicense.setBounds(10, 11, 414, 20);
		contentPanel.add(lblGetLicense);
		
		// The HTML only makes the text look like a link; the actual click is handled by the mouse
		// listener added below.
		JLabel lblGetLicense_1 = new JLabel("<html><font size=3><a href=#>" + link + "</a></font></html>");
		lblGetLicense_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblGetLicense_1.setBounds(10, 38, 414, 14);
		contentPanel.add(lblGetLicense_1);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// OK only closes the dialog; nothing is stored unless the Activate button
						// succeeded earlier.
						dispose();
						
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						dispose();
						
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		
		// Dialog-Icon
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
		
		lblGetLicense_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblGetLicense_1.setToolTipText("mailto:service@vendor.example");
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 63, 414, 12);
		contentPanel.add(separator);
		
		JLabel lblEnterYourEmail = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblLicMailEnter"));
		lblEnterYourEmail.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEnterYourEmail.setHorizontalAlignment(SwingConstants.CENTER);
		lblEnterYourEmail.setBounds(10, 163, 414, 14);
		contentPanel.add(lblEnterYourEmail);
		
		mailAddr = new JTextField();
		mailAddr.setFont(new Font("Tahoma", Font.PLAIN, 11));
		mailAddr.setColumns(10);
		mailAddr.setBounds(10, 184, 414, 20);
		contentPanel.add(mailAddr);
		
		JButton btnNewButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("lblButtonActivate"));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Always-on-top is dropped while the request runs and the option panes show, so
				// those panes can appear above this dialog; it is restored at the end of the
				// handler.
				setAlwaysOnTop(false);
				
				JSONObject result = null;
				// Builds the request from the "licenseServerUrl" property; key and mail go through
				// encodeParam, while the fingerprint is appended unencoded. A null result skips
				// all messages, so the user sees no feedback in that case.
				result = Utils.sendHTTPRequestAsObjectReturn(AppFrameEntryPoint.appProps.getProperty("licenseServerUrl") + "/php/request-lizenz.php?lic=" + encodeParam(licKey.getText()) + "&mail=" + encodeParam(mailAddr.getText()) + "&fprint=" + LicenseManager.getFingerprint());
				
				if (result != null) {
					
					// The reply's "valid" entry is cast to boolean, so the server must send a JSON
					// boolean there.
					if ((boolean) result.get("valid") == true) {
												
						LicenseManager.actualLicenseIsValid = true;
						
						DataBaseHandler db = new DataBaseHandler();
						// Each successful activation stores BASIC as attribute 2, with its ordinal
						// as both the int and float values, whatever key was entered.
						db.db_insertDataToTableAppAttributes(LicenseManager.appDBString, 2, "licenseType", "BASIC", LicenseManager.LICENSE_TYPE.BASIC.ordinal(), (float)LicenseManager.LICENSE_TYPE.BASIC.ordinal());
						LicenseManager.setLicenseType(LicenseManager.LICENSE_TYPE.BASIC);
						
						// The server's "expireAt" text is parsed as yyyy-MM-dd into epoch
						// milliseconds for the end-date attribute.
						long expireDate = getMillisFromDate(result.get("expireAt").toString());
						
						
						// The start date is now, stored as text, long and float; attribute 4 below
						// holds the end date, which getExpireDate reads.
						db.db_insertDataToTableAppAttributes_LongInsteadInt(LicenseManager.appDBString, 3, "licenseType_START_DATE", String.valueOf(System.currentTimeMillis()), System.currentTimeMillis(), (float)System.currentTimeMillis());
						db.db_insertDataToTableAppAttributes_LongInsteadInt(LicenseManager.appDBString, 4, "licenseType_END_DATE", String.valueOf(getMillisFromDate(result.get("expireAt").toString())), expireDate, (float)expireDate);
						// Key and mail are saved as attributes 5 and 6, which the constructor
						// reads back to prefill the fields next time.
						db.db_insertDataToTableAppAttributes(LicenseManager.appDBString, 5, "licenseType_key", licKey.getText(), 0, 0f);
						db.db_insertDataToTableAppAttributes(LicenseManager.appDBString, 6, "licenseType_mail", mailAddr.getText(), 0, 0f);
						
						
						AppFrameCompanyManager.frame.setTitle("FlowIO");
						// Both labels are refreshed from the values just stored, so getExpireDate
						// already sees the new end date.
						lbl_currentLic.setText(LicenseManager.getLicenseAsString());
						lbl_expiresAt.setText(getExpireDate());
						
						
						JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneLicValid"));
						
					} 
					else {
						
						JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("lblOptionPaneLicNotValid"));
						
					}
					
				}
				
				setAlwaysOnTop(true);
				
			}
		});
		btnNewButton.setBounds(153, 283, 147, 23);
		contentPanel.add(btnNewButton);
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblActualLic"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 73, 147, 14);
		contentPanel.add(lblNewLabel);
		
		JLabel lblExpiresAt = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblActualLicExpires"));
		lblExpiresAt.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblExpiresAt.setBounds(10, 97, 147, 14);
		contentPanel.add(lblExpiresAt);
		
		lbl_currentLic = new JLabel("");
		lbl_currentLic.setBounds(277, 73, 147, 14);
		contentPanel.add(lbl_currentLic);
		
		lbl_expiresAt = new JLabel("");
		lbl_expiresAt.setBounds(277, 97, 147, 14);
		contentPanel.add(lbl_expiresAt);
		
		lblGetLicense_1.addMouseListener(new MouseListener() {
			
			public void mouseReleased(MouseEvent e) {
				
			}
			
			public void mousePressed(MouseEvent e) {
				
			}
			
			public void mouseExited(MouseEvent e) {
				
			}
			
			public void mouseEntered(MouseEvent e) {
				
			}
			
			public void mouseClicked(MouseEvent e) {
				
				try {
					// Opens the link in the default browser; if the URI or the browser call fails,
					// nothing is shown.
					Desktop.getDesktop().browse(new URI(link));
				} 
				catch (URISyntaxException | IOException e1) {
					
				}
				
			}
			
		});
		
		// Initial label values come from the license data already stored.
		lbl_currentLic.setText(LicenseManager.getLicenseAsString());
		lbl_expiresAt.setText(getExpireDate());
		
		
		DataBaseHandler db = new DataBaseHandler();
		
		// A null value means the attribute was never stored, and the field is then left empty.
		String key = db.db_getAttributeFromID_AsString(LicenseManager.appDBString, 5);
		String mail = db.db_getAttributeFromID_AsString(LicenseManager.appDBString, 6);
		if (key != null) {licKey.setText(key);}
		if (mail != null) {mailAddr.setText(mail);}
		
		
		
	}
	
	// encodes a user-entered value for use as a URL query parameter
	private static String encodeParam(String value) {
		try {
			// Form-encodes as UTF-8, e.g. "a b@c" becomes "a+b%40c". Every JVM supports UTF-8, so
			// the raw-value fallback is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Parses a yyyy-MM-dd string in the default time zone and returns the epoch milliseconds at
	 * the start of that day.
	 */
	public long getMillisFromDate(String inDate) { 

		String myDate = inDate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			
			date = sdf.parse(myDate);
			
		} 
		catch (ParseException e) {
			e.printStackTrace();
		}
		long millis = date.getTime();
		
		return millis;
		
	}
	
	/**
	 * Reads the end date from attribute 4 and formats it as "dd MM yyyy" while it lies in the
	 * future. Otherwise it returns the localized expired text, and an end date equal to now
	 * already counts as expired. Because current plus estimatedTime equals expire, the shown date
	 * is exactly the stored end date.
	 */
	public String getExpireDate() {
		
		String retStr = null;
		
		DataBaseHandler db = new DataBaseHandler();
			
		long current = System.currentTimeMillis();
		long expire = db.db_getAttributeFromID_AsLongInsteadInt(LicenseManager.appDBString, 4);
		long estimatedTime = expire - current;
		
		if (estimatedTime > 0) {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
			
			Date date = new Date(current+estimatedTime);
			retStr = dateFormat.format(date);
			
		}
		else {
			retStr = AppFrameEntryPoint.rsBundle_Language.getString("lblLicIsExpired");
		}
		
		return retStr;
		
	}
	
}
