/*
 * Shows the release notes of one version at a time in a modal dialog. The constructor asks the
 * service for the list of versions (rcommand=1 of the release-notes script) and adds each
 * release_version to a combo box. It then loads the notes of the combo box's selected item.
 * Choosing another version calls loadSelectedReleaseInfo, which fetches that version's record
 * (rcommand=2, version as rinfo) and fills the description and affected-areas text areas. The base
 * URL comes from the manualServiceUrl property and the label texts from AppFrameEntryPoint's
 * language bundle.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

public class AppDialogReleaseNotes extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	public ArrayList<String> versionList = new ArrayList<String>();

	/**
	 * Both areas are filled only by loadSelectedReleaseInfo, from the cDescr and affects fields,
	 * and are read-only for the user.
	 */
	JTextArea textArea_descr;
	JTextArea textArea_affects;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			AppDialogReleaseNotes dialog = new AppDialogReleaseNotes();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AppDialogReleaseNotes() {
		setResizable(false);
		setAlwaysOnTop(true);
		// Application-modal and always on top, so setVisible(true) blocks the caller until OK
		// disposes the dialog.
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 577, 487);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: each component below is positioned by fixed setBounds coordinates.
		contentPanel.setLayout(null);
		setTitle("Release notes");
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblReleaseNotesLabel"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 142, 14);
		contentPanel.add(lblNewLabel);
		
		JComboBox<String> comboBox = new JComboBox<String>();
		comboBox.setBounds(175, 7, 134, 22);
		contentPanel.add(comboBox);
		
		comboBox.addItemListener(new ItemListener() {
		    @Override
		    public void itemStateChanged(ItemEvent e) {        
		        // A change of selection fires one event for the item left and one for the item
		        // chosen. Only SELECTED loads data, so each change sends a single request.
		        if(e.getStateChange()==ItemEvent.SELECTED)
		        {
		        	loadSelectedReleaseInfo(comboBox.getSelectedItem().toString());
		        } 
		    }       
		}); 
		
		JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblReleaseNotesChangeDescr"));
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1.setBounds(10, 71, 142, 14);
		contentPanel.add(lblNewLabel_1);
		
		JScrollPane scrollPane_descr = new JScrollPane();
		scrollPane_descr.setBounds(175, 71, 376, 200);
		contentPanel.add(scrollPane_descr);
		
		textArea_descr = new JTextArea();
		textArea_descr.setEditable(false);
		scrollPane_descr.setViewportView(textArea_descr);
		
		JLabel lblNewLabel_2 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblReleaseNotesAffecting"));
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_2.setBounds(10, 295, 142, 14);
		contentPanel.add(lblNewLabel_2);
		
		JScrollPane scrollPane_affects = new JScrollPane();
		scrollPane_affects.setBounds(175, 295, 376, 109);
		contentPanel.add(scrollPane_affects);
		
		textArea_affects = new JTextArea();
		textArea_affects.setEditable(false);
		scrollPane_affects.setViewportView(textArea_affects);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Enter presses OK and closes the dialog.
		getRootPane().setDefaultButton(okButton);
		
		// Set window icon image
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		// Try-with-resources on the already opened stream closes it after ImageIO has read the
		// icon.
		try (stream) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
		
		JSONArray result = null;
		
		// Load the available versions and put it in the combo box. 
		result = Utils.sendHTTPRequestAsArrayReturn(AppFrameEntryPoint.appProps.getProperty("manualServiceUrl") + "/php/request-release-notes.php?rcommand=1");
		// Only JSONObject elements add a version. They are added in the order the service returns
		// them, and the first one added becomes the combo box's selected item.
		for (Object jsonObject : result) {
        	if (jsonObject instanceof JSONObject) {
        		comboBox.addItem(((JSONObject)jsonObject).getString("release_version"));
        	}
        }
		
		// Load the release note data of the version selected in the combo box
		loadSelectedReleaseInfo(comboBox.getSelectedItem().toString());
	}
	
	/*
	 * Loads the version notes from the selected version.
	 * Requires the current selected version as a string.
	 */
	public void loadSelectedReleaseInfo(String selectedVersion) {
		JSONObject result = null;
		
		// The version string is appended to the query as given, e.g. "2.1" yields ...&rinfo=2.1.
		// The reply is read with org.json getString, which throws JSONException unless cDescr and
		// affects are present as strings.
		result = Utils.sendHTTPRequestAsObjectReturn(AppFrameEntryPoint.appProps.getProperty("manualServiceUrl") + "/php/request-release-notes.php?rcommand=2&rinfo="+selectedVersion);
		
		// Load and set the data
		textArea_descr.setText(result.getString("cDescr"));
		textArea_affects.setText(result.getString("affects"));
	}
}
