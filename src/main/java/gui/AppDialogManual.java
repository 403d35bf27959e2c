/*
 * Shows the operational manual in a modal dialog. The constructor asks the manual service for the
 * chapter list (rcommand=1) and fills a single-selection list with entries of the form
 * number-title. It then selects the first entry and loads that chapter's text. Choosing another
 * entry calls loadSelectedChapter, which requests that chapter's content (rcommand=2, chapter
 * number as rinfo) and replaces the text area's contents. Both requests build on the
 * manualServiceUrl property, and all label texts come from the language bundle held by
 * AppFrameEntryPoint.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

public class AppDialogManual extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	
	/**
	 * Backing model for the chapter list, filled once in the constructor with entries such as
	 * "3-Setup", where the part before the first hyphen is the chapter number.
	 */
	DefaultListModel<String> model = new DefaultListModel<String>();
	JList<String> list;
	JTextArea textArea;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			AppDialogManual dialog = new AppDialogManual();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AppDialogManual() {
		setResizable(false);
		setAlwaysOnTop(true);
		// Application-modal and always on top, so setVisible(true) blocks the caller until the
		// dialog is disposed, and other windows of the application take no input meanwhile.
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 1043, 507);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: every component below is placed by absolute setBounds values, so moving one
		// means adjusting its coordinates by hand.
		contentPanel.setLayout(null);
		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("lblOperationalManual"));
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblManualChapterLabel"));
		lblNewLabel.setBounds(10, 11, 123, 14);
		contentPanel.add(lblNewLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 36, 243, 388);
		contentPanel.add(scrollPane);
		
		// List of the manual chapters.
		list = new JList<String>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while the selection is still changing, so a
				// finished selection leads to a single chapter request.
				if (!e.getValueIsAdjusting()) {
					// Passes only the text before the first hyphen, e.g. "3-Setup" gives "3",
					// which is the form loadSelectedChapter puts into the URL.
					loadSelectedChapter(list.getSelectedValue().split("-")[0]);
				}
			}
		});
		scrollPane.setViewportView(list);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(263, 36, 754, 388);
		contentPanel.add(scrollPane_1);
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		scrollPane_1.setViewportView(textArea);
		
		JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblManualContentLabel"));
		lblNewLabel_1.setBounds(263, 11, 123, 14);
		contentPanel.add(lblNewLabel_1);
		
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
		// Makes Enter press OK, so the dialog closes from the keyboard.
		getRootPane().setDefaultButton(okButton);
		
		// Set window icon image
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		// Java 9 try-with-resources on an existing effectively final variable closes the resource
		// stream once the image is read.
		try (stream) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
		
		// -----------------------------------------------------------------------------------
		// load the manual and create the list
		
		JSONArray result = null;
		
		// The service answers with a JSON array with one object per chapter.
		result = Utils.sendHTTPRequestAsArrayReturn(AppFrameEntryPoint.appProps.getProperty("manualServiceUrl") + "/php/request-operational-manual.php?rcommand=1");
		
		String chapterNum = "";
		String chapterTitle = "";
		for (Object jsonObject : result) {
        	// Only JSONObject elements add an entry. The chapter is read with getInt and the title
        	// from chapter_titel, so chapter 2 titled "Setup" becomes "2-Setup". Entries keep the
        	// order in which the service returns them.
        	if (jsonObject instanceof JSONObject) {
        		chapterNum = String.valueOf(((JSONObject)jsonObject).getInt("chapter"));
        		chapterTitle = ((JSONObject)jsonObject).get("chapter_titel").toString();
        		model.addElement(chapterNum + "-" + chapterTitle);
        	}
        }
		
		// ----------------------------------------------------------------------------------------
		// Load the first entry (chapter) from the manual
		list.setSelectedIndex(0);
		// Load the data into the text area
		loadSelectedChapter(list.getSelectedValue().split("-")[0]);
	}
	
	/*
	 * Loads the manual chapter content into the text area
	 * Requires the current selected chapter as a string.
	 * Example: selectedChapter = "1".
	 */
	public void loadSelectedChapter(String selectedChapter) {
		JSONObject result = null;
		
		// The chapter number is appended to the query as given, e.g. "3" yields ...&rinfo=3. The
		// content string of the reply then replaces whatever the text area showed before.
		result = Utils.sendHTTPRequestAsObjectReturn(AppFrameEntryPoint.appProps.getProperty("manualServiceUrl") + "/php/request-operational-manual.php?rcommand=2&rinfo="+selectedChapter);
		
		textArea.setText(result.getString("content"));
	}
}
