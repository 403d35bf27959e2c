/*
 * Modal info dialog with a fixed version string and the license text from LicenseManager. It also
 * has three contact labels, each opening the desktop mail client with a prefilled subject. A
 * Release notes button opens a separate dialog. The application image is scaled into a bordered
 * logo panel by getLogo. getLogo runs last in the constructor because it sizes the image from the
 * panel's bounds, which must be set first.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import utils.LicenseManager;

// dialog for showing information and the version of flowIO


public class AppDialogAppInfo extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Kept as a field because getLogo uses its width and height to scale the image.
	 */
	private JPanel panelLogo;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			AppDialogAppInfo dialog = new AppDialogAppInfo();
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AppDialogAppInfo() {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		// APPLICATION_MODAL blocks the other application windows while this dialog is open.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: each component is positioned only by its setBounds call.
		contentPanel.setLayout(null);
		
		
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("appDialogAppInfoTitle"));
		
		
		panelLogo = new JPanel();
		panelLogo.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelLogo.setBounds(320, 11, 104, 95);
		contentPanel.add(panelLogo);
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("appDialogAppInfoVersionLabel"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 84, 14);
		contentPanel.add(lblNewLabel);
		
		JLabel lblLizenzinformation = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("appDialogAppInfoLicenseLabel"));
		lblLizenzinformation.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLizenzinformation.setBounds(10, 50, 93, 14);
		contentPanel.add(lblLizenzinformation);
		
		JLabel lblSupport = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("appDialogAppInfoContactLabel"));
		lblSupport.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblSupport.setBounds(10, 123, 93, 14);
		contentPanel.add(lblSupport);
		
		// The version text is fixed here and does not come from any property or resource.
		JLabel labelVersionField = new JLabel("1.2.03");
		labelVersionField.setBounds(102, 11, 53, 14);
		contentPanel.add(labelVersionField);
		
		JLabel supportLabel = new JLabel("<html><font size=3><a href=#>support@vendor.example</a></font></html>");
		supportLabel.setBounds(102, 123, 208, 14);
		contentPanel.add(supportLabel);
		
		JLabel salesLabel = new JLabel("<html><font size=3><a href=#>sales@vendor.example</a></font></html>");
		salesLabel.setBounds(102, 148, 208, 14);
		contentPanel.add(salesLabel);
		
		JLabel serviceLabel = new JLabel("<html><font size=3><a href=#>service@vendor.example</a></font></html>");
		serviceLabel.setBounds(102, 173, 208, 14);
		contentPanel.add(serviceLabel);
		
		// The license text is read once at construction and is not refreshed while the dialog
		// stays open.
		JLabel licenseLabel = new JLabel(LicenseManager.getLicenseAsString());
		licenseLabel.setBounds(102, 50, 208, 14);
		
		contentPanel.add(licenseLabel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						
						dispose();
						
					}
					
				});
				
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
				
			}
			
		}
		
		// gui icon
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		// Try-with-resources on the existing variable closes the image stream once it has been
		// read.
		try (stream) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
		
		serviceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		serviceLabel.setToolTipText("mailto:service@vendor.example");
		
		
		// link service@..., support@..., sales@... 
		serviceLabel.addMouseListener(new MouseListener() {
			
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
					
					// Opens the default mail client with a subject already filled in; a URI or
					// desktop failure shows nothing to the user.
					Desktop.getDesktop().mail(new URI("mailto:service@vendor.example?subject=Hello"));
					
				} 
				catch (URISyntaxException | IOException e1) {
					
				}
				
			}
			
		});
		
		
		supportLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		supportLabel.setToolTipText("mailto:support@vendor.example");
		
		supportLabel.addMouseListener(new MouseListener() {
			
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
					
					// Same pattern as the service label, addressed to the support contact.
					Desktop.getDesktop().mail(new URI("mailto:support@vendor.example?subject=Hello"));
					
				} 
				catch (URISyntaxException | IOException e1) {
					
				}
				
			}
			
		});
		
		
		salesLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		salesLabel.setToolTipText("mailto:sales@vendor.example");
		
		JButton btnReleaseNotes = new JButton("Release notes");
		btnReleaseNotes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Always-on-top and modality are cleared before showing the release-notes dialog
				// so that dialog can take focus. Nothing restores them, so this dialog stays
				// non-modal afterwards.
				setAlwaysOnTop(false);
				setModal(false);
				
				AppDialogReleaseNotes rnotes = new AppDialogReleaseNotes();
				rnotes.setVisible(true);
			}
		});
		btnReleaseNotes.setBounds(165, 7, 120, 23);
		contentPanel.add(btnReleaseNotes);
		
		salesLabel.addMouseListener(new MouseListener() {
			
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
					
					// Same pattern as the other contact labels, addressed to the sales contact.
					Desktop.getDesktop().mail(new URI("mailto:sales@vendor.example?subject=Hello"));
					
				} 
				catch (URISyntaxException | IOException e1) {
					
				}
				
			}
			
		});
		
		// Called after panelLogo has its bounds, since getLogo depends on that size.
		getLogo();
		
	}
	
	
	/**
	 * Reads the application image again and scales it to the logo panel's size minus 10 pixels in
	 * each dimension. It then adds the result as a label and revalidates so the panel lays out the
	 * new child.
	 */
	public void getLogo() {
		
		// gui logo
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		
		BufferedImage image;
		Image scaledImage;
		JLabel wIcon;
		try (stream) {
			image = ImageIO.read(stream);
			// With the panel at 104 by 95 pixels, the image is scaled smoothly to 94 by 85,
			// leaving a margin inside the border.
			scaledImage = image.getScaledInstance(panelLogo.getWidth()-10, panelLogo.getHeight()-10, Image.SCALE_SMOOTH);
			wIcon = new JLabel(new ImageIcon(scaledImage));
			panelLogo.add(wIcon);
			
			// The label is added after the dialog's components were set up, so a new layout pass
			// is needed for it to appear.
			revalidate();
		} 
		catch (IOException e) { 
			
			
			e.printStackTrace();
		}
		
	}
	
}
