/*
 * Builds a modal invoice-creation dialog for the customer selected in tabCustomer.table. The
 * customer and company records are read from the database, positions are collected in a table, and
 * contacts, additional recipients and articles arrive from separate chooser dialogs through static
 * setters. Most edits call previewPDFUpdate, which packs the form into formMap, writes a draft PDF
 * to tempFiles/example.pdf under the user's home path, and starts a short-lived thread that has
 * updatePdfTab render its first page into the preview label. The generate button reuses
 * fillFormData, writes the real PDF, adds the XML part, records the invoice in the database, then
 * disposes the dialog and resets the static recipient state. The constructor must create every
 * field before getRelatedInfos runs, because that call fills them and its prefix change already
 * triggers a preview.
 */
package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

import pdfUtils.InvoiceException;
import pdfUtils.InvoiceGenerator;
import pdfUtils.InvoicePreviewExample;
import pdfUtils.XInvoiceGenerator;

import utils.Constants;
import utils.OsCheck;

/**
 * Every panel here uses a null layout with hard-coded setBounds rectangles, so moving or resizing
 * a control means editing its numbers, and the dialog itself is made non-resizable to keep those
 * coordinates valid.
 */
public class AppDialogCreateInvoice extends JDialog{

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by a new preview generator on every previewPDFUpdate call; nothing else reads it.
	 */
	InvoicePreviewExample invExamplePreview;
	private final JPanel contentPanel = new JPanel();
	private JComboBox<String> combo_compCountry;
	private JTextField firstname;
	private JTextField lastname;
	private JTextField street;
	private JTextField streetnum;
	private JTextField zip;
	private JTextField city;
	private JTextField txtCompany;
	private JTextField invNum;
	private JTextField custID;
	private JButton btnFreeText;
	/**
	 * Recreated on each click of the attachment button, so no filter or directory carries over
	 * between picks.
	 */
	JFileChooser fileChooser;
	/**
	 * Holds the two free-text editors; it opens from the free-text button at a fixed point and
	 * also on a platform popup trigger anywhere on contentPanel through addPopup.
	 */
	JPopupMenu popupMenu;
	/**
	 * Selected: the user picks a folder, the PDF stays there and is opened. Cleared: the PDF is
	 * written under its bare file name, relative to the working directory, and deleted after the
	 * database insert.
	 */
	JCheckBox saveAndShow;
	/**
	 * Passed as the last argument to both the preview and the final generator; toggling it
	 * refreshes the preview.
	 */
	JCheckBox checkQrCode;
	/**
	 * Read only after a successful generate, to decide whether the free texts are written to or
	 * cleared from the application properties.
	 */
	JCheckBox checkboxRememberFreeText;
	/**
	 * Pdf preview
	 * */
	public static JPanel pdfInvPreview;
	/**
	 * Both areas get a three-row limit and a document that refuses inserts beyond
	 * Constants.MAX_CHARS_FREETEXT characters; their text ends up in formMap as preText and
	 * postText.
	 */
	LimitedRowTextArea tArea_PreText;
	LimitedRowTextArea tArea_PostText;
	JScrollPane scrollPane_3;
	//UI Konstanten für rechnungsdaten
	private Calendar cal = Calendar.getInstance();
	/**
	 * Plain containers for the three date pickers, positioned beside their labels.
	 */
	JPanel panelDateInvoice;
	JPanel panelDateDeliver;
	JPanel panelDateToPay;
	/**
	 * Caption texts shared by all three date panels.
	 */
	private Properties propsInvDate;
	/**
	 * These fields are static because the chooser dialogs set them through the static setters.
	 * They are cleared when an invoice is created and when a new dialog is built.
	 */
	private static  String addRecipientID = null;
	/**
	 * The recipient and contact fields below are written only by the static setters and by the
	 * reset after a successful generate; fillFormData copies them into formMap, where they may be
	 * null.
	 */
	private static  String addRecipientComp = null; 
	private static  String addRecipientFullname = null;
	private static  String addRecipientStreetAndNum = null;
	private static  String addRecipientZipCity = null;
	private static  String addContactID = null;
	private static  String addContactMAIL = null;
	private static  String addContactPHONE = null;
	//model datepickers
	private UtilDateModel dateModel_invDate;
	/**
	 * The invoice date model is set to today in getRelatedInfos; the delivery and pay models are
	 * not set in code, so their text starts empty until the user picks a date.
	 */
	private JDatePanelImpl datePanel_invDate;
	private JDatePickerImpl datePicker_invDate;
	
	private UtilDateModel dateModel_deliverDate;
	private JDatePanelImpl datePanel_deliverDate;
	private JDatePickerImpl datePicker_deliverDate;

	private UtilDateModel dateModel_payDate;
	private JDatePanelImpl datePanel_payDate;
	private JDatePickerImpl datePicker_payDate;

	//dataHashMaps
	private HashMap<String,String> custMap;
	/**
	 * compMap is loaded with database id 1 in getRelatedInfos; custMap comes from the selected
	 * customer row; formMap is rebuilt from scratch on each fillFormData call.
	 */
	private HashMap<String,String> compMap;
	private HashMap<String,String> formMap;
	//positionen tabelle CARD 
	private static JTable table;
	/**
	 * These inputs are static so AppDialogCreateInvoice.setSelectedArticle can fill them from the
	 * article chooser; each construction of this dialog replaces them, so the setters act on the
	 * dialog built last.
	 */
	private static JTextField in_selArticle;
	private static  JTextField in_unit;
	private static JTextField in_UnitPrice;
	private static JTextField in_taxRate;
	/**
	 * Written by the quantity listener as quantity times unit price, formatted with two decimals
	 * and a dot separator.
	 */
	private  JTextField in_total;
	/**
	 * The order of these six titles fixes the column indexes: 0 description, 1 quantity, 2 unit, 3
	 * unit price, 4 tax rate, 5 total. addToCard writes in this order and the VAT sums read
	 * columns 4 and 5 by index.
	 */
	Vector<String> positionTitles = new Vector<String>();
	/**
	 * Each row added or removed fires the model listener registered in the constructor, which
	 * refreshes the preview.
	 */
	DefaultTableModel model = new DefaultTableModel(positionTitles, 0);
	private static JTextField in_quantity;
	private JPanel buttonPane;
	/**
	 * Shows the contact chosen through setSelectedContact as "first, last"; any text change
	 * refreshes the preview.
	 */
	private static JTextField  dContact;
	/**
	 * Shows the additional recipient chosen through setSelectedAddRecipient; any text change
	 * refreshes the preview.
	 */
	private static JTextField addRecip;
	/**
	 * Canonical path of the chosen PDF attachment, or empty when none was picked; passed to both
	 * generators as is.
	 */
	private JTextField attachmentPath;
	/**
	 * Folder ending in the OS file separator, or "" when the chooser returned no folder; set only
	 * on the save-and-show path and prepended to the invoice file name.
	 */
	private String invStoragePath = null;
	public String invPrefixPlaceholder = "";
	private JTextField input_prefix;
	/**
	 * Assigned only in main; the macOS folder dialog uses it as its owner window.
	 */
	public static AppDialogCreateInvoice dialog;
	private JTextField input_orderNum;
	JLabel charCountPreText;
	JLabel charCountPostText;
	/**
	 * Displays the rendered preview page as an icon inside scrollPane_3.
	 */
	public static  JLabel lblInvPreview;
	/**
	 * Slider value from 1 to 10; updatePdfTab multiplies the base label size by it. Static, so it
	 * is shared by every instance.
	 */
	public static int zoomFactor = 1;
	/**
	 * Final, assigned once in the constructor from the preview scroll pane: 448 minus 10 gives 438
	 * and 538 minus 10 gives 528.
	 */
	final int invlabelWidth;
	final int invlabelHeight;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The constructor reads the selected row of tabCustomer.table, so a customer row must be
		// selected before this runs; failures are only printed.
		try {
			dialog = new AppDialogCreateInvoice();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the dialog modal and always on top, then loads the customer whose id is column 0 of
	 * the selected customer row, plus company id 1, and copies the customer fields into the
	 * read-only inputs. It also presets the invoice date to today and composes the default invoice
	 * number. It writes input_prefix and invNum, so it must run after both exist; the prefix write
	 * fires the prefix listener, which needs custMap already loaded.
	 */
	private void getRelatedInfos() {
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		DataBaseHandler db = new DataBaseHandler();
		// convertRowIndexToModel maps the selected view row to the model row, so a sorted or
		// filtered customer table still yields the right customer id.
		custMap = db.getCustomerByID(Company.active_DBFile,Integer.valueOf(tabCustomer.table.getModel().getValueAt(tabCustomer.table.convertRowIndexToModel(tabCustomer.table.getSelectedRow()), 0).toString()));
		compMap = db.getCompanyByID(Company.active_DBFile, 1);
		//assignt daten an ui
		input_prefix.setText(custMap.get("prefix"));
		txtCompany.setText(custMap.get("company"));
		firstname.setText(custMap.get("firstname"));
		lastname.setText(custMap.get("lastname"));
		street.setText(custMap.get("street"));
		streetnum.setText(custMap.get("streetNum"));
		zip.setText(custMap.get("zip"));
		city.setText(custMap.get("city"));
		// The country list is not editable, so a country string that is not among the combo's
		// items leaves the current selection unchanged.
		combo_compCountry.setSelectedItem(custMap.get("country"));
		cal.setTime(new Date());
		// Calendar.MONTH is zero-based and is handed to the date model unchanged, together with
		// year and day of month taken from the current time.
		dateModel_invDate.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Marking the model selected makes the picker's text field show the date, which
		// fillFormData later reads as invoiceDate.
		dateModel_invDate.setSelected(true);
		//get invoicenum for default value with offset
		int id = db.getNextInvoiceIDWithOffset(Company.active_DBFile);
		invNum.setText(AppFrameEntryPoint.rsBundle_Language.getString("inNumPraefix") +input_prefix.getText()+ custMap.get("id") + "-00" + id);
		custID.setText(custMap.get("id"));
		
	}
	
	
	/**
	 * Create the dialog.
	 */
	public AppDialogCreateInvoice() {
		// The fixed pixel layout below does not adapt to size changes, hence no resizing.
		this.setResizable(false);
		this.setTitle("FlowIO - "+AppFrameEntryPoint.rsBundle_Language.getString("custButtonCreateInvoice"));
		
		//Positionen tabellen titel füllen für positionen
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscr"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationQuantity"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnit"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPrice"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTax"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationTotal"));
		
		// 1318 by 668 pixels holds the three left panels plus the 468-pixel preview panel at x
		// 824; setLocationRelativeTo(null) then centers it on screen.
		setBounds(100, 100, 1318, 668);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JPanel panelCustomerInfos = new JPanel();
		panelCustomerInfos.setBounds(10, 11, 332, 235);
		panelCustomerInfos.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelCustomerInfos.setLayout(null);
		
		JLabel lblRechnungsempfnger = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invRecipientLabel"));
		lblRechnungsempfnger.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRechnungsempfnger.setBounds(10, 8, 142, 14);
		panelCustomerInfos.add(lblRechnungsempfnger);
		
		firstname = new JTextField();
		firstname.setEditable(false);
		firstname.setBounds(10, 79, 142, 20);
		panelCustomerInfos.add(firstname);
		// Setting null clears the field; real values arrive later from getRelatedInfos.
		firstname.setText(null);
		firstname.setColumns(10);
		
		lastname = new JTextField();
		lastname.setEditable(false);
		lastname.setBounds(162, 79, 147, 20);
		panelCustomerInfos.add(lastname);
		lastname.setText(null);
		lastname.setColumns(10);
		
		JLabel lblAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invRecipientAddr"));
		lblAddress.setBounds(10, 110, 122, 14);
		panelCustomerInfos.add(lblAddress);
		lblAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		street = new JTextField();
		street.setEditable(false);
		street.setBounds(10, 135, 220, 20);
		panelCustomerInfos.add(street);
		street.setText(null);
		street.setColumns(10);
		
		streetnum = new JTextField();
		streetnum.setEditable(false);
		streetnum.setBounds(240, 135, 69, 20);
		panelCustomerInfos.add(streetnum);
		streetnum.setText(null);
		streetnum.setColumns(10);
		
		zip = new JTextField();
		zip.setEditable(false);
		zip.setBounds(10, 166, 83, 20);
		panelCustomerInfos.add(zip);
		zip.setText(null);
		zip.setColumns(10);
		
		city= new JTextField();
		city.setEditable(false);
		city.setBounds(103, 166, 206, 20);
		panelCustomerInfos.add(city);
		city.setText(null);
		city.setColumns(10);
		
		// Language "en" or "de" picks the matching country list from AppDialogCreateCompany; any
		// other value falls back to the English list.
		if (AppFrameEntryPoint.appProps.getProperty("Language").equals("en")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		else if(AppFrameEntryPoint.appProps.getProperty("Language").equals("de")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);
		}
		else {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		// Disabled because the country is shown from the customer record and not edited here.
		combo_compCountry.setEnabled(false);
		combo_compCountry.setBounds(10, 197, 220, 22);
		panelCustomerInfos.add(combo_compCountry);
		combo_compCountry.setForeground(Color.BLACK);
		combo_compCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 28, 198, 2);
		panelCustomerInfos.add(separator_1);
		
		txtCompany = new JTextField();
		txtCompany.setEditable(false);
		// This placeholder is overwritten with the customer's company in getRelatedInfos.
		txtCompany.setText("Company<optional>");
		txtCompany.setColumns(10);
		txtCompany.setBounds(10, 48, 142, 20);
		panelCustomerInfos.add(txtCompany);
		
		JPanel panelInvoiceInfos = new JPanel();
		panelInvoiceInfos.setBounds(352, 11, 468, 235);
		panelInvoiceInfos.setBorder(new LineBorder(new Color(0, 0, 0)));
		panelInvoiceInfos.setLayout(null);
		
		JLabel lblRechnungsdaten = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invDetailsData"));
		lblRechnungsdaten.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRechnungsdaten.setBounds(10, 8, 142, 14);
		panelInvoiceInfos.add(lblRechnungsdaten);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 28, 198, 2);
		panelInvoiceInfos.add(separator);
		
		JLabel lblRechnungsnummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invDetailsInvNumber"));
		lblRechnungsnummer.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblRechnungsnummer.setBounds(10, 35, 122, 14);
		panelInvoiceInfos.add(lblRechnungsnummer);
		
		
		JLabel lblRechnungsdatum = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invDetailsInvDate"));
		lblRechnungsdatum.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblRechnungsdatum.setBounds(10, 57, 122, 29);
		panelInvoiceInfos.add(lblRechnungsdatum);
		
		JLabel lblDeliverdate = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invDetailsDeliverDate"));
		lblDeliverdate.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDeliverdate.setBounds(10, 97, 122, 29);
		panelInvoiceInfos.add(lblDeliverdate);
		
		JLabel lblPayDate = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invDetailsPayTargetDate"));
		lblPayDate.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPayDate.setBounds(10, 137, 122, 29);
		panelInvoiceInfos.add(lblPayDate);
		
		
		
		invNum = new JTextField();
		invNum.setEditable(false);
		invNum.setText(null);
		invNum.setColumns(10);
		invNum.setBounds(158, 35, 136, 20);
		panelInvoiceInfos.add(invNum);
		panelDateInvoice = new JPanel();
		panelDateInvoice.setBounds(153, 57, 212, 36);

		panelInvoiceInfos.add(panelDateInvoice);
		panelDateDeliver = new JPanel();
		panelDateDeliver.setBounds(153, 97, 212, 36);
		
		panelInvoiceInfos.add(panelDateDeliver);
		panelDateToPay = new JPanel();
		panelDateToPay.setBounds(153, 137, 212, 33);
		
		panelInvoiceInfos.add(panelDateToPay);
		
		// Captions for the date panel; the same Properties object is passed to all three panels.
		propsInvDate = new Properties();
		propsInvDate.put("text.today", "Today");
        propsInvDate.put("text.month", "Month");
        propsInvDate.put("text.year", "Year");
        
        // Each date gets its own model, panel and picker, so the three dates change independently.
        dateModel_invDate = new UtilDateModel();
        datePanel_invDate = new JDatePanelImpl(dateModel_invDate, propsInvDate);
        // The formatter shows dates as yyyy-MM-dd, and fillFormData copies that text straight into
        // formMap.
        datePicker_invDate = new JDatePickerImpl(datePanel_invDate, new DateLabelFormatter());
        
        dateModel_deliverDate = new UtilDateModel();
        datePanel_deliverDate = new JDatePanelImpl(dateModel_deliverDate, propsInvDate);
        datePicker_deliverDate = new JDatePickerImpl(datePanel_deliverDate, new DateLabelFormatter());
        
        dateModel_payDate = new UtilDateModel();
        datePanel_payDate = new JDatePanelImpl(dateModel_payDate, propsInvDate);
        datePicker_payDate = new JDatePickerImpl(datePanel_payDate, new DateLabelFormatter());
        
        panelDateInvoice.add(datePicker_invDate);
        panelDateDeliver.add(datePicker_deliverDate);
        panelDateToPay.add(datePicker_payDate);
		
		//---------------------------------ARTIKEL CARD UI---------------------------------
		
        JPanel panel = new JPanel();
        panel.setBounds(8, 265, 812, 316);
        panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        panel.setLayout(null);
        
        JPanel panel_1 = new JPanel();
        panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel_1.setBounds(10, 11, 797, 145);
        panel.add(panel_1);
        panel_1.setLayout(null);
        
        in_selArticle = new JTextField();
        in_selArticle.setEditable(false);
        in_selArticle.setBounds(10, 56, 254, 20);
        panel_1.add(in_selArticle);
        in_selArticle.setColumns(10);
        
        in_unit = new JTextField();
        in_unit.setEditable(false);
        in_unit.setColumns(10);
        in_unit.setBounds(389, 56, 78, 20);
        panel_1.add(in_unit);
        
        in_UnitPrice = new JTextField();
        in_UnitPrice.setEditable(false);
        in_UnitPrice.setColumns(10);
        in_UnitPrice.setBounds(494, 56, 84, 20);
        panel_1.add(in_UnitPrice);
        
        in_taxRate = new JTextField();
        in_taxRate.setEditable(false);
        in_taxRate.setColumns(10);
        in_taxRate.setBounds(596, 56, 84, 20);
        panel_1.add(in_taxRate);
        
        in_total = new JTextField();
        in_total.setEditable(false);
        in_total.setColumns(10);
        in_total.setBounds(690, 56, 95, 20);
        panel_1.add(in_total);

        ImageIcon icon = null;
        // Loads the window icon from the classpath resource; a read error is shown in a message
        // box and printed.
        try (InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png")) {
        	icon =  new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getRootPane(), e.getMessage());
			e.printStackTrace();
		}
        this.setIconImage(icon.getImage());
       
        JButton btnNewButton = new JButton("...");
        // Always-on-top and modality are turned off first so the article chooser can come to the
        // front and take input; the chooser hands its choice back through setSelectedArticle.
        btnNewButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
             	AppDialogCreateInvoice.this.setAlwaysOnTop(false);
             	AppDialogCreateInvoice.this.setModal(false);
        		AppDialogChooseArticle articleDialog = new AppDialogChooseArticle();
        		articleDialog.setVisible(true);
        	}
        });
        btnNewButton.setBackground(new Color(255, 255, 255));
        btnNewButton.setBounds(263, 56, 39, 20);
        panel_1.add(btnNewButton);
        
        JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsPos"));
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel.setBounds(10, 40, 292, 14);
        panel_1.add(lblNewLabel);
        
        JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsUnit"));
        lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_1.setBounds(389, 40, 78, 14);
        panel_1.add(lblNewLabel_1);
        
        JLabel lblNewLabel_2 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsUnitPrice"));
        lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_2.setBounds(494, 40, 84, 14);
        panel_1.add(lblNewLabel_2);
        
        JLabel lblNewLabel_3 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsTax"));
        lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_3.setBounds(596, 40, 84, 14);
        panel_1.add(lblNewLabel_3);
        
        JLabel lblNewLabel_3_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsTotal"));
        lblNewLabel_3_1.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_3_1.setBounds(690, 40, 95, 14);
        panel_1.add(lblNewLabel_3_1);
        
        JButton btnNewButton_1 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnAddArticle"));
        // A row is added only when an article was chosen and the quantity is neither blank nor
        // empty and parses as a float or an integer; otherwise a message explains which input is
        // missing.
        btnNewButton_1.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		//artikel ausgewählt, füge artikel hinzu.
        		if(!in_selArticle.getText().isEmpty()) {
        			//überprüfe ob menge der position eine zahl oder ein float ist.
        			if(in_quantity.getText().isBlank() || in_quantity.getText().isEmpty() || !utils.UtilTypeChecker.isStringAFloat(in_quantity.getText()) && !utils.UtilTypeChecker.isStringAnInteger(in_quantity.getText())) {
        				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneQuantity"));
        			}
        			else {
            			// The total column is whatever the quantity listener last put into
            			// in_total.
            			addToCard();
        			}
        		}
        		//kein artikel ausgewählt
        		else {
    				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneArticle"));
        		}
        	}	
        });
        btnNewButton_1.setBounds(10, 77, 254, 20);
        panel_1.add(btnNewButton_1);
        
        JSeparator separator_1_1 = new JSeparator();
        separator_1_1.setBounds(10, 102, 779, 2);
        panel_1.add(separator_1_1);
        
        in_quantity = new JTextField();
        in_quantity.setColumns(10);
        in_quantity.setBounds(312, 56, 67, 20);
        panel_1.add(in_quantity);
        // All three document events recompute the line total, so typing, deleting and replacing
        // the quantity keep in_total current.
        in_quantity.getDocument().addDocumentListener(new DocumentListener() {
        	@Override
        	public void changedUpdate(DocumentEvent e) {
        		calculateTotal();
        	}
        	@Override
        	public void removeUpdate(DocumentEvent e) {
        		calculateTotal();
        	}
        	@Override
        	public void insertUpdate(DocumentEvent e) {
        		calculateTotal();
        	}
        	
        	public void calculateTotal() {
        		// The total changes only when the quantity is numeric and the unit price parses as
        		// a float; otherwise in_total keeps its previous value. Example: quantity "2.5"
        		// and unit price "4.0" give "10.00".
        		if(in_quantity.getText() != "" && !in_quantity.getText().isEmpty() && (utils.UtilTypeChecker.isStringAFloat(in_quantity.getText()) || utils.UtilTypeChecker.isStringAnInteger(in_quantity.getText())) && utils.UtilTypeChecker.isStringAFloat(in_UnitPrice.getText())) {
        			float sum = 0.0f;
        			float quantity = Float.valueOf(in_quantity.getText());
            		float unitPrice  = Float.valueOf(in_UnitPrice.getText());
            		sum = quantity * unitPrice;
        			// Locale.ENGLISH forces a dot decimal separator, which Float.valueOf in
        			// calcTotalExclVAT and calcTotalInclVAT needs when reading this column back.
        			in_total.setText(String.format(Locale.ENGLISH, "%1.2f" , sum));
        		}
        	}
        });
        
        JLabel lblNewLabel_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationQuantity"));
        lblNewLabel_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_1_1.setBounds(312, 40, 67, 14);
        panel_1.add(lblNewLabel_1_1);
        
        DataBaseHandler db = new DataBaseHandler();
        db.selectAllEmployeesNames(Company.active_DBFile);
        
        dContact = new JTextField();
        dContact.setEditable(false);
        dContact.setColumns(10);
        dContact.setBounds(90, 8, 224, 20);
        panel_1.add(dContact);
        
        addRecip = new JTextField();
        addRecip.setEditable(false);
        addRecip.setColumns(10);
        addRecip.setBounds(510, 8, 230, 20);
        panel_1.add(addRecip);
        // A new dialog starts without the contact and recipient picked in an earlier one.
        setSelectedContact(null, null, null, null, null);
        setSelectedAddRecipient(null, null, null, null, null, null);
        
        JLabel lblNewLabel_4 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("CompanyContactCheckboxLabel"));
        lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_4.setBounds(10, 11, 78, 14);
        panel_1.add(lblNewLabel_4);
        
        JLabel lblNewLabel_4_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("AdditionalRecipientCheckboxLabel"));
        lblNewLabel_4_1.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_4_1.setBounds(361, 11, 140, 14);
        panel_1.add(lblNewLabel_4_1);
        
        JButton btnNewButton_3 = new JButton("...");
        // Same pattern as the article chooser: the chooser reports back through
        // setSelectedContact, whose text change refreshes the preview.
        btnNewButton_3.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		AppDialogCreateInvoice.this.setAlwaysOnTop(false);
        		AppDialogCreateInvoice.this.setModal(false);
        		AppDialogChooseContact contactDialog = new AppDialogChooseContact();
            	contactDialog.setVisible(true);
        	}
        });
        btnNewButton_3.setBackground(Color.WHITE);
        btnNewButton_3.setBounds(312, 7, 39, 20);
        panel_1.add(btnNewButton_3);
        
        JButton btnNewButton_3_1 = new JButton("...");
        btnNewButton_3_1.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		AppDialogCreateInvoice.this.setAlwaysOnTop(false);
        		AppDialogCreateInvoice.this.setModal(false);
        		// The current company text is handed to the chooser statically before it is
        		// constructed.
        		AppDialogChooseAddRecip.setCompName(txtCompany.getText());
        		AppDialogChooseAddRecip contactDialog = new AppDialogChooseAddRecip();
            	contactDialog.setVisible(true);
        	}
        });
        btnNewButton_3_1.setBackground(Color.WHITE);
        btnNewButton_3_1.setBounds(750, 8, 39, 20);
        panel_1.add(btnNewButton_3_1);
        
        JSeparator separator_1_1_1 = new JSeparator();
        separator_1_1_1.setBounds(10, 33, 779, 2);
        panel_1.add(separator_1_1_1);
        
        attachmentPath = new JTextField();
        attachmentPath.setEditable(false);
        attachmentPath.setBounds(10, 110, 254, 20);
        panel_1.add(attachmentPath);
        attachmentPath.setColumns(10);
        
        // File choosers and message dialogs created afterwards use the JVM default locale for
        // their built-in texts.
        JFileChooser.setDefaultLocale(Locale.getDefault());
        JOptionPane.setDefaultLocale(Locale.getDefault());
        
        JButton btnAttachment = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("attachmentLabelText"));
        // Opens a PDF-only chooser with no parent window while always-on-top is lifted, so the
        // chooser can appear in front; always-on-top is restored afterwards in every case.
        btnAttachment.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		AppDialogCreateInvoice.this.setAlwaysOnTop(false);
        		String path = null;
        		fileChooser = new JFileChooser ();
				// Without the accept-all filter only the PDF filter is offered.
				fileChooser.setAcceptAllFileFilterUsed(false);
				FileNameExtensionFilter extFilterPdf = new FileNameExtensionFilter (AppFrameEntryPoint.rsBundle_Language.getString("OpenFileDiag_Attach"),"pdf");
				fileChooser.addChoosableFileFilter(extFilterPdf);
				int choice =  fileChooser.showOpenDialog(null);
				if (choice == JFileChooser.APPROVE_OPTION) {
					try {
						// Only an approved choice changes the field; cancelling keeps the previous
						// attachment path.
						path = fileChooser.getSelectedFile().getCanonicalPath();
						attachmentPath.setText(path);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
						e1.printStackTrace();
					}
				}
        		AppDialogCreateInvoice.this.setAlwaysOnTop(true);
        	}
        });
        // The attachment icon is scaled to 20 by 13 pixels to fit the 20-pixel-high button; a read
        // error only loses the icon.
        ImageIcon btnicon = null;
        try (InputStream btnstream = getClass().getResourceAsStream("/resources/attachmentIcon.png")) {
        	btnicon =  new ImageIcon(ImageIO.read(btnstream));
    		Image image = btnicon.getImage();
    		Image newimg = image.getScaledInstance(20, 13,  java.awt.Image.SCALE_SMOOTH); 
    		btnicon = new ImageIcon(newimg);
    		btnAttachment.setIcon(btnicon);
    		
		} catch (IOException e) {
			JOptionPane.showMessageDialog(getRootPane(), e.getMessage());
			e.printStackTrace();
		}
        btnAttachment.setBackground(Color.WHITE);
        btnAttachment.setBounds(263, 110, 149, 20);
        panel_1.add(btnAttachment);
        
        btnFreeText = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
        // Shows the free-text popup at a fixed offset of 50, 150 inside contentPanel.
        btnFreeText.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		popupMenu.show(contentPanel, 50, 150);
        	}
        });
        btnFreeText.setBounds(637, 110, 152, 20);
        panel_1.add(btnFreeText);
        
        JLabel lbl_positions = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsInvPositions"));
        lbl_positions.setFont(new Font("Tahoma", Font.BOLD, 11));
        lbl_positions.setBounds(15, 250, 327, 14);
        
        buttonPane = new JPanel();
        buttonPane.setBounds(10, 592, 812, 33);
        
        JButton okButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnGenerateInvoice"));
        okButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        okButton.setBounds(474, 2, 153, 26);
        // Generates the invoice: a customer row and at least one position are required. On success
        // it writes the PDF, adds the XML part, stores the invoice, refreshes the customer's
        // invoice list, disposes the dialog, clears the static recipient state, saves the prefix
        // and the free-text settings. An InvoiceException stops everything before any file or
        // database change.
        okButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		AppDialogCreateInvoice.this.setAlwaysOnTop(false);
        		//Wenn eine option in der kundentabelle ausgeählt wurde
        		if(tabCustomer.table.getSelectedRow() != -1) {
        			// An empty positions table only shows a message and leaves the dialog open.
        			if(table.getRowCount() > 0) {
        				// The wait cursor is reset to the default at the end of this successful
        				// branch, or when generating fails.
        				AppDialogCreateInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        				DataBaseHandler db = new DataBaseHandler();
        				try {
        					// formMap must reflect the current inputs and totals before the
        					// generator copies them.
        					fillFormData();
        					// The generator receives the live table model, so rows are read at
        					// generation time.
        					InvoiceGenerator igen = new InvoiceGenerator(custMap, compMap, formMap, table.getModel());
        					// The chosen storage folder is needed for the file name, so it is
        					// asked for before Generate runs.
        					if(saveAndShow.isSelected() ) {
        						//mac os
        						if (OsCheck.getOperatingSystemType() == OsCheck.OSType.MacOS) {
        							// This system property makes the native macOS file dialog
        							// select folders instead of files.
        							System.setProperty("apple.awt.fileDialogForDirectories", "true");
        							FileDialog fd = new FileDialog(dialog ,AppFrameEntryPoint.rsBundle_Language.getString("nativeMacSaveDIalogTextLabel"), FileDialog.LOAD);
        							// Starts in the folder used last, falling back to the user's
        							// home when the stored path is blank.
        							if(!AppFrameEntryPoint.appProps.getProperty("lastInvStorePath").isBlank() && !AppFrameEntryPoint.appProps.getProperty("lastInvStorePath").isEmpty()) {
        								fd.setDirectory(AppFrameEntryPoint.appProps.getProperty("lastInvStorePath"));
        							}
        							else {
        								fd.setDirectory(utils.Utils.getUserHomePath());
        							}
        							fd.setVisible(true);
        							String fileName = fd.getFile();
        							System.out.println(fileName);
        							if(fileName != null) {
        								// With folder selection the "file" returned is the chosen
        								// folder itself, so directory plus name plus separator
        								// forms the folder path, e.g. "/Users/u/" + "Invoices"
        								// becomes "/Users/u/Invoices/".
        								invStoragePath = fd.getDirectory()+fileName+utils.Utils.getOsFileSeperator();
        							}
        							else {
        								invStoragePath = "";
        							}
        						}
        						//win os, linux
        						else {
        							// On other systems a Swing chooser restricted to directories
        							// picks the storage folder.
        							JFileChooser f = new JFileChooser();
        							if(!AppFrameEntryPoint.appProps.getProperty("lastInvStorePath").isBlank() && !AppFrameEntryPoint.appProps.getProperty("lastInvStorePath").isEmpty()) {
        								f.setCurrentDirectory(new java.io.File(AppFrameEntryPoint.appProps.getProperty("lastInvStorePath")));
        							}
        							else {
        								f.setCurrentDirectory(new java.io.File(utils.Utils.getUserHomePath())); 
        							}
        							f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        							f.showSaveDialog(null);
        							// The outcome is judged by getSelectedFile rather than by the
        							// dialog's return value.
        							if(f.getSelectedFile() != null) {
        								// Example: a selected folder "C:\Inv" becomes "C:\Inv\" on
        								// Windows, ready to be prefixed to the invoice file name.
        								invStoragePath = f.getSelectedFile().toString()+utils.Utils.getOsFileSeperator();
        							}
        							else {
        								invStoragePath = "";
        							}
        						}
								// The chosen directory is stored as the start directory for the
								// next invoice. When the chooser returns no folder,
								// the path is empty and the file name alone is used.
								AppFrameEntryPoint.appProps.setProperty("lastInvStorePath", invStoragePath);
								// Persists the properties at once so the folder survives even if
								// later steps fail.
								AppFrameEntryPoint.storeAppProps();
								// Example: "/home/u/inv/" plus "RE-AB7-0012" plus ".pdf" yields
								// the full output path.
								igen.Generate(null, invStoragePath+invNum.getText()+".pdf", attachmentPath.getText(), checkQrCode.isSelected());
        					}
        					else {
        						// Without a folder the bare file name resolves against the working
        						// directory; that file is deleted again after the database insert.
        						igen.Generate(null, invNum.getText()+".pdf", attachmentPath.getText(), checkQrCode.isSelected());
        					}
        				} catch (InvoiceException e1) {
        					JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
        					e1.printStackTrace();
        					// No invoice was written, so none is stored; the dialog stays open.
        					AppDialogCreateInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        					AppDialogCreateInvoice.this.setAlwaysOnTop(true);
        					return;
        				}
        				// The same name as used by Generate, recomputed from invNum, so the XML
        				// step and the database see the file that was just written.
        				String invfileName = invNum.getText()+".pdf";
        				//Füge xml Beistz bei. Erzeuge ein XInvoice Dokument.
        				XInvoiceGenerator xGen = new XInvoiceGenerator();
        				// Both branches pass XInvoiceGenerator the exact path Generate wrote to,
        				// so the file must exist there.
        				if(saveAndShow.isSelected() ) {
        					xGen.setInvoice(invStoragePath+invfileName, custMap, compMap, formMap, table.getModel(),attachmentPath.getText());
        					// The finished PDF is opened before the database insert runs.
        					tabCustomer.openPDF(invStoragePath+invfileName);
        					//füge rechnung in die Datenbank ein
	 						db.insertDataToTableInvoices(Company.active_DBFile,custMap, compMap, formMap, invStoragePath+invfileName, table.getModel());
        				}
        				else {
        					// Same XML step on the relative file, followed by the insert with the
        					// relative name.
        					xGen.setInvoice(invfileName, custMap, compMap, formMap, table.getModel(),attachmentPath.getText());
        					//füge rechnung in die Datenbank ein
    	 					db.insertDataToTableInvoices(Company.active_DBFile,custMap, compMap, formMap, invfileName, table.getModel());
        					// The working-directory copy is removed after it was recorded; a
        					// deletion error is only reported and the flow continues.
        					java.nio.file.Path fileToDeletePath = Paths.get(invfileName);
    						try {
    							Files.delete(fileToDeletePath);
    						} catch (IOException e1) {
    							JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
    							e1.printStackTrace();
    						}
        					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("InvCreatedWithoutOpeningAndSaving"));
        				}
        				// Reloads the invoice list for this customer using the filter currently
        				// chosen in the customer tab.
        				tabCustomer.updateTableInvoices(Integer.valueOf(custMap.get("id")),tabCustomer.comboBoxFilter.getSelectedIndex());
        				// dispose does not end this handler, so the resets and property writes
        				// below still run.
        				AppDialogCreateInvoice.this.dispose();
        				//reset additional contacts and recipients on create invoice
        				addContactID = null;
        				// Clearing these statics keeps the next dialog from inheriting this
        				// invoice's contact and recipient.
        				addContactMAIL = null;
        				addContactPHONE= null;
        				addRecipientID = null;
        				addRecipientComp = null; 
        				addRecipientFullname = null;
        				addRecipientStreetAndNum = null;
        				addRecipientZipCity = null;
        				// The prefix typed here is saved to the customer record, so
        				// getRelatedInfos shows it next time.
        				db.db_updateDataToTableCustPrefix(Company.active_DBFile,input_prefix.getText(),Integer.valueOf(custMap.get("id")));
        				// Remembered texts are restored by the constructor of the next dialog;
        				// otherwise both stored texts are cleared.
        				if(checkboxRememberFreeText.isSelected()) {
        					AppFrameEntryPoint.appProps.setProperty("rememberCheckBoxFreeText", "true");
        					AppFrameEntryPoint.appProps.setProperty("preTextStorage",tArea_PreText.getText());
        					AppFrameEntryPoint.appProps.setProperty("postTextStorage",tArea_PostText.getText());
        					AppFrameEntryPoint.storeAppProps();
        				}
        				else {
        					AppFrameEntryPoint.appProps.setProperty("rememberCheckBoxFreeText", "false");
        					AppFrameEntryPoint.appProps.setProperty("preTextStorage","");
        					AppFrameEntryPoint.appProps.setProperty("postTextStorage","");
        					AppFrameEntryPoint.storeAppProps();
        				}
        				AppDialogCreateInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        			}
        			else {
        				// Nothing is generated and the dialog stays open.
        				JOptionPane.showMessageDialog(getRootPane(),AppFrameEntryPoint.rsBundle_Language.getString("NoArticlesInCard"));
        			}
				} 
        		//Kunde wurde nicht in der Tabelle ausgewählt
        		else {
        			JOptionPane.showMessageDialog(getRootPane(),AppFrameEntryPoint.rsBundle_Language.getString("NoCustSelected"));
        			// Without a selected customer the dialog closes after the message.
        			AppDialogCreateInvoice.this.dispose();
        		}
        		// Runs on every path except the InvoiceException return, even after the dialog was
        		// disposed.
        		AppDialogCreateInvoice.this.setAlwaysOnTop(true);
        	}
        });

        buttonPane.setLayout(null);
        okButton.setActionCommand("OK");
        buttonPane.add(okButton);
        // Pressing Enter in the dialog triggers the generate button.
        getRootPane().setDefaultButton(okButton);
        
        JButton cancelButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
        cancelButton.setBounds(637,5,153,20);
        cancelButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		AppDialogCreateInvoice.this.dispose();
        	}
        });
        cancelButton.setActionCommand("Cancel");
        buttonPane.add(cancelButton);
        
        JLabel lblKundennummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsCustID"));
        lblKundennummer.setBounds(10, 177, 122, 14);
        panelInvoiceInfos.add(lblKundennummer);
        lblKundennummer.setFont(new Font("Tahoma", Font.BOLD, 11));
        
        custID = new JTextField();
        custID.setBounds(158, 177, 207, 20);
        panelInvoiceInfos.add(custID);
        custID.setEditable(false);
        custID.setText(null);
        custID.setColumns(10);
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBackground(new Color(255, 255, 255));
        scrollPane.setBounds(10, 160, 797, 125);
        panel.add(scrollPane);
		
		// Rows alternate light blue (209,221,240) on even indexes and white on odd ones; a cell
		// whose background equals the selection color is left alone, so selection stays visible.
		// Example: row 0 is blue, row 1 white.
		table = new JTable(model) {
			/**
			 *  DEFAULT LAYOUT FOR TABLE ROW
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
              Component returnComp = super.prepareRenderer(renderer, row, column);
              Color alternateColor = new Color(209,221,240);
              Color whiteColor = Color.WHITE;
              if (!returnComp.getBackground().equals(getSelectionBackground())){
                  returnComp.setBackground(row % 2 == 0 ? alternateColor : whiteColor);
              }
              return returnComp;
			}
        };
        // Single selection matches the delete button, which removes exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Any structural or value change in the positions refreshes the preview, including
        // addToCard and row deletion.
        model.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				previewPDFUpdate();
			}
        });
        scrollPane.setViewportView(table);
        contentPanel.setLayout(null);
        popupMenu = new JPopupMenu();
        popupMenu.setBackground(new Color(226, 226, 226));
        popupMenu.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));
        // Any popup trigger on contentPanel opens the same free-text popup at the mouse position.
        addPopup(contentPanel,popupMenu);
        // The preferred popup size of 660 by 400 is what gives the inner panel room, since that
        // panel has a null layout.
        popupMenu.setPopupSize(new Dimension(660, 400));
        popupMenu.setLabel(AppFrameEntryPoint.rsBundle_Language.getString("popupLabelAddFreeTextLabel"));
        popupMenu.setBounds(0, 0, 600, 260);
        
        JPanel panelPopUpMen = new JPanel();
        panelPopUpMen.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));
        panelPopUpMen.setBounds(new Rectangle(0, 0, 700, 0));
        panelPopUpMen.setBackground(Color.WHITE);
        popupMenu.add(panelPopUpMen);
        panelPopUpMen.setLayout(null);
        
        JLabel lblNewLabel_6 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("freeText_preTextLabel"));
        lblNewLabel_6.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_6.setBounds(10, 60, 95, 15);
        panelPopUpMen.add(lblNewLabel_6);
        
        JScrollPane scrollPane_1 = new JScrollPane();
        scrollPane_1.setBounds(10, 75, 600, 90);
        panelPopUpMen.add(scrollPane_1);
        
        tArea_PreText = new LimitedRowTextArea();
        tArea_PreText.setMaxRows(3);
        tArea_PreText.setLineWrap(true);
        tArea_PreText.setWrapStyleWord(true);
        // Replacing the document installs the character limit; the listener is attached on the
        // next line because listeners on the old document would no longer fire.
        tArea_PreText.setDocument(new JTextFieldLimit(Constants.MAX_CHARS_FREETEXT));
        // Updates the counter, the free-text button label and the preview on each change of the
        // pre-text.
        tArea_PreText.getDocument().addDocumentListener(new MyDocumentListenerPreText());
        
        scrollPane_1.setViewportView(tArea_PreText);
        tArea_PreText.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        
        JLabel lblNewLabel_7 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("freeText_postTextLabel"));
        lblNewLabel_7.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_7.setBounds(10, 215, 95, 15);
        panelPopUpMen.add(lblNewLabel_7);
        
        JScrollPane scrollPane_2 = new JScrollPane();
        scrollPane_2.setBounds(10, 230, 600, 90);
        panelPopUpMen.add(scrollPane_2);
        
        tArea_PostText = new LimitedRowTextArea();
        tArea_PostText.setMaxRows(3);
        tArea_PostText.setWrapStyleWord(true);
        tArea_PostText.setLineWrap(true);
        tArea_PostText.setDocument(new JTextFieldLimit(Constants.MAX_CHARS_FREETEXT));
        tArea_PostText.getDocument().addDocumentListener(new MyDocumentListenerPostText());
        
        scrollPane_2.setViewportView(tArea_PostText);
        tArea_PostText.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        
        JButton clearField1 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("freeTextPopupClearButtonLbl"));
        clearField1.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Clearing fires removeUpdate, which resets the counter, may switch the button
        		// label back and refreshes the preview.
        		tArea_PreText.setText("");
        	}
        });
        clearField1.setBounds(520, 165, 90, 20);
        panelPopUpMen.add(clearField1);
        
        JButton clearField2 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("freeTextPopupClearButtonLbl"));
        clearField2.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		tArea_PostText.setText("");
        	}
        });
        clearField2.setBounds(520, 320, 90, 20);
        panelPopUpMen.add(clearField2);
        
        JButton closePopup = new JButton("X");
        closePopup.setFont(new Font("Tahoma", Font.BOLD, 10));
        closePopup.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Only hides the popup; the texts stay and are used by later previews and the
        		// invoice.
        		popupMenu.setVisible(false);
        	}
        });
        closePopup.setBounds(605, 5, 47, 23);
        panelPopUpMen.add(closePopup);
        
        checkboxRememberFreeText = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("freeTextPopupRememberCheckboxLbl"));
        checkboxRememberFreeText.setBounds(10, 10, 188, 23);
        panelPopUpMen.add(checkboxRememberFreeText);
        
        charCountPostText = new JLabel("");
        charCountPostText.setBounds(10, 323, 60, 14);
        panelPopUpMen.add(charCountPostText);
        
        charCountPreText = new JLabel("");
        charCountPreText.setBounds(10, 168, 60, 14);
        panelPopUpMen.add(charCountPreText);
        contentPanel.add(panelCustomerInfos);
        contentPanel.add(panelInvoiceInfos);
        
        input_prefix = new JTextField();
        // Once the prefix has Constants.MAX_LENGTH_INV_PREFIX characters, any typed key other than
        // Delete or Backspace is consumed and a message is shown.
        input_prefix.addKeyListener(new KeyAdapter() {
        	public void keyTyped(KeyEvent evt) {
                if(input_prefix.getText().length() >= Constants.MAX_LENGTH_INV_PREFIX && evt.getKeyChar() != KeyEvent.VK_DELETE && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE)
                {
                    JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPanePrefixLimit"));
                    evt.consume();
                }
        	}
        });
        
        // Text changes to the prefix feed the invoice number and preview; changedUpdate is left
        // empty because plain text fields report only attribute changes there.
        input_prefix.getDocument().addDocumentListener(new DocumentListener() {
        	@Override
        	public void removeUpdate(DocumentEvent e) {
        		DataBaseHandler db = new DataBaseHandler();
        		int id = db.getNextInvoiceIDWithOffset(Company.active_DBFile);
        		// Any change to the prefix rebuilds the invoice number from the next free id plus the
        		// offset (-1, none, counts as 0), as getRelatedInfos does, and refreshes the preview.
        		invNum.setText(AppFrameEntryPoint.rsBundle_Language.getString("inNumPraefix") +input_prefix.getText()+ custMap.get("id") + "-00" + id);
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void insertUpdate(DocumentEvent e) {
        		// Same rebuild as removeUpdate, for typed or pasted characters.
        		DataBaseHandler db = new DataBaseHandler();
        		int id = db.getNextInvoiceIDWithOffset(Company.active_DBFile);
        		invNum.setText(AppFrameEntryPoint.rsBundle_Language.getString("inNumPraefix") +input_prefix.getText()+ custMap.get("id") + "-00" + id);
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void changedUpdate(DocumentEvent e) {}
        });
        input_prefix.setBounds(297, 35, 68, 20);
        panelInvoiceInfos.add(input_prefix);
        input_prefix.setColumns(10);
        
        JLabel lblNewLabel_5 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("prefixLabelText"));
        lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblNewLabel_5.setBounds(297, 16, 68, 14);
        panelInvoiceInfos.add(lblNewLabel_5);
        
        JLabel lblAuftragsnummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("orderReferenceLabel"));
        lblAuftragsnummer.setForeground(Color.BLACK);
        lblAuftragsnummer.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblAuftragsnummer.setBounds(10, 210, 122, 14);
        panelInvoiceInfos.add(lblAuftragsnummer);
        
        input_orderNum = new JTextField();
        input_orderNum.setText(null);
        input_orderNum.setColumns(10);
        input_orderNum.setBounds(158, 207, 207, 20);
        // The order reference goes into formMap as invOrderNum, so each edit refreshes the
        // preview.
        input_orderNum.getDocument().addDocumentListener(new DocumentListener() {
        	@Override
        	public void removeUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void insertUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void changedUpdate(DocumentEvent e) {}
        });
        panelInvoiceInfos.add(input_orderNum);
        contentPanel.add(lbl_positions);
        contentPanel.add(buttonPane);
        
        saveAndShow = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("checkBoxSaveAndShow"));
        saveAndShow.setFont(new Font("Tahoma", Font.BOLD, 11));
        saveAndShow.setBounds(6, 5, 195, 23);
        // Save-and-show and the QR code both start enabled.
        saveAndShow.setSelected(true);
        buttonPane.add(saveAndShow);
        
        checkQrCode = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("checkBoxGenQrLabel"));
        checkQrCode.setSelected(true);
        checkQrCode.setFont(new Font("Tahoma", Font.BOLD, 11));
        checkQrCode.setBounds(220, 4, 140, 23);
        buttonPane.add(checkQrCode);

        contentPanel.add(panel);
        
        JButton btnNewButton_2 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnDeleteArticle"));
        //kunden artikel in der tabelle entfernen(löschen)
        btnNewButton_2.setBounds(654, 285, 153, 20);
        panel.add(btnNewButton_2);
        btnNewButton_2.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// No row sorter is set, so the view index from getSelectedRow is also the model
        		// index removeRow needs; removal fires the model listener and refreshes the
        		// preview.
        		if (table.getSelectedRow() != -1) {
            		((DefaultTableModel) table.getModel()).removeRow(table.getSelectedRow());
        		}
        		else {
        			JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneArticle"));
        		}
        	}
        });
        
        //default Zellen Editor
        table.setDefaultEditor(Object.class, null);
        // Header colors come from the application properties.
        setTableLayout();
        // Runs after every input exists; listeners added below are not yet present, so the initial
        // fill does not trigger them.
        getRelatedInfos();
        // From here on, changes to the QR option, dates, contact and recipient each refresh the
        // preview.
        checkQrCode.addItemListener(new ItemListener() {
        	@Override
        	public void itemStateChanged(ItemEvent e) {
        		previewPDFUpdate();
        	}
        });
        datePicker_invDate.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		previewPDFUpdate();
        	}
        });
        // The delivery date listens on its date panel, the other two dates on their pickers.
        datePanel_deliverDate.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		previewPDFUpdate();
        	}
        });
        datePicker_payDate.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		previewPDFUpdate();
        	}
        });
        // setSelectedContact rewrites this field, so choosing or clearing a contact refreshes the
        // preview.
        dContact.getDocument().addDocumentListener(new DocumentListener() {
        	@Override
        	public void removeUpdate(DocumentEvent e) {
        		previewPDFUpdate();	
        	}
        	
        	@Override
        	public void insertUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void changedUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        });
        
        
        // setSelectedAddRecipient rewrites this field, so choosing or clearing a recipient
        // refreshes the preview.
        addRecip.getDocument().addDocumentListener(new DocumentListener() {
        	@Override
        	public void removeUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void insertUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        	
        	@Override
        	public void changedUpdate(DocumentEvent e) {
        		previewPDFUpdate();
        	}
        });
        
        // Restores the free texts saved by the last generate that had the remember box checked;
        // setText fires the area listeners.
        if(AppFrameEntryPoint.appProps.getProperty("rememberCheckBoxFreeText").equals("true")) {
        	tArea_PreText.setText(AppFrameEntryPoint.appProps.getProperty("preTextStorage"));
        	tArea_PostText.setText(AppFrameEntryPoint.appProps.getProperty("postTextStorage"));
        	checkboxRememberFreeText.setSelected(true);
        }
        // Set explicitly because with nothing restored no document event fires, and the counters
        // would stay blank.
        charCountPreText.setText(tArea_PreText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
		charCountPostText.setText(tArea_PostText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
		
		pdfInvPreview = new JPanel();
		pdfInvPreview.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		pdfInvPreview.setBounds(824, 11, 468, 614);
		contentPanel.add(pdfInvPreview);
		pdfInvPreview.setLayout(null);
		
		scrollPane_3 = new JScrollPane();
		scrollPane_3.setBounds(10, 10,448, 538);
		pdfInvPreview.add(scrollPane_3);
		
		lblInvPreview = new JLabel("");
		// Keeping the label 10 pixels smaller than the scroll pane leaves a margin around the page
		// at zoom 1.
		invlabelWidth = scrollPane_3.getWidth()-10;
		invlabelHeight = scrollPane_3.getHeight()-10;
		
		scrollPane_3.setViewportView(lblInvPreview);
		
		// Zoom steps 1 to 10 with tick labels; the value becomes zoomFactor.
		JSlider slider = new JSlider();
		slider.setMinimum(1);
		slider.setMaximum(10);
		slider.setValue(1);
		slider.setToolTipText("Zoom in/out");
		slider.setBounds(135, 559, 200, 44);
		pdfInvPreview.add(slider);
		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		
		JLabel lblNewLabel_8 = new JLabel("Zoom -");
		lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_8.setBounds(79, 566, 46, 14);
		pdfInvPreview.add(lblNewLabel_8);
		
		JLabel lblNewLabel_8_1 = new JLabel("Zoom +");
		lblNewLabel_8_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_8_1.setBounds(345, 566, 46, 14);
		pdfInvPreview.add(lblNewLabel_8_1);
		
		// The button label depends only on the stored pre-text: empty means "add", anything else
		// means "change".
		if(AppFrameEntryPoint.appProps.getProperty("preTextStorage").isEmpty() && AppFrameEntryPoint.appProps.getProperty("preTextStorage").isBlank()) {
			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
		}
		else {
			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
		}
		
		//listener der auf veränderungen im zoomfaktor reagiert und die vorschau der generierten rechnung updated.
		slider.addChangeListener(new ChangeListener() {
			 // Acts only when the user releases the slider, so a drag renders the preview once
			 // instead of on every intermediate value.
			 public void stateChanged(ChangeEvent e) {
		            JSlider source = (JSlider)e.getSource();
		            if (!source.getValueIsAdjusting()) {
		            	zoomFactor = source.getValue();
		                previewPDFUpdate();
		            }
		        }
		});
		// First render once all inputs and listeners exist.
		previewPDFUpdate();
	}
	
	/**
	 * Appends one position from the current inputs as raw strings in title order. The caller has
	 * validated the quantity; unit price and tax come from setSelectedArticle as dot-decimal text
	 * and the total from the quantity listener, so Float.valueOf can parse columns 4 and 5 later.
	 */
	public void addToCard() {
		DefaultTableModel cardModel = (DefaultTableModel) table.getModel();
		cardModel.addRow(new Object[] {
				in_selArticle.getText(),
				in_quantity.getText(),
				in_unit.getText(),
				in_UnitPrice.getText(),
				in_taxRate.getText(),
				in_total.getText()
		});
	}
	
	/**
	 * Converts between date picker values and the yyyy-MM-dd text shown in the pickers; a null
	 * value shows as an empty string, which fillFormData passes on unchanged.
	 */
	public class DateLabelFormatter extends JFormattedTextField.AbstractFormatter {
		private static final long serialVersionUID = 1L;
		private String datePattern = "yyyy-MM-dd";
        private SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
        
        /**
         * Parses text in the yyyy-MM-dd pattern; text that does not match raises ParseException.
         */
        @Override
        public Object stringToValue(String text) throws ParseException {
            return dateFormatter.parseObject(text);
        }
         
        /**
         * Picker values arrive as Calendar objects and are cast before formatting.
         */
        @Override
        public String valueToString(Object value) throws ParseException {
            if (value != null) {
                Calendar cal = (Calendar) value;
                return dateFormatter.format(cal.getTime());
            }
             
            return "";
        }
         
    }
	
	/**
	 * Called by the article chooser. The unit price is set before the quantity, because writing
	 * "1" into the quantity fires the total calculation, which must already see the new price.
	 * Example: price 12.5 gives in_total "12.50".
	 */
	public static void setSelectedArticle(String artDescr, String artUnit, float artUnitPrice, float artTax) {
		in_selArticle.setText(artDescr);
		in_unit.setText(artUnit);
		in_UnitPrice.setText(String.valueOf(artUnitPrice));
		in_taxRate.setText(String.valueOf(artTax));
		in_quantity.setText("1");
	}
	
	/**
	 * A contact counts as chosen only when id, first name and last name are all non-null; mail and
	 * phone may be null. Any missing part clears all three stored values and the text field.
	 * Example: first "A", last "B" shows "A, B".
	 */
	public static void setSelectedContact(String id, String firstName, String lastName, String mail, String phone) {
		if(firstName != null && lastName != null && id!= null) {
			addContactID = id;
			addContactMAIL = mail;
			addContactPHONE = phone;
			dContact.setText(firstName +", "+ lastName);
		}
		else {
			addContactID = null;
			addContactMAIL = null;
			addContactPHONE = null;
			dContact.setText("");
		}
	}
	
	/**
	 * A recipient needs id, first and last name; otherwise every stored recipient value and the
	 * field are cleared. A non-empty company shows "company,first,last", otherwise "first,last";
	 * the full name is stored as "first last".
	 */
	public static void setSelectedAddRecipient(String id, String firstName, String lastName, String company, String streetAndNum, String zipCity) {
		if(firstName != null && lastName != null && id!= null) {
			addRecipientID = id;
			addRecipientFullname = firstName +" "+ lastName;
			addRecipientStreetAndNum = streetAndNum;
			addRecipientZipCity = zipCity;
			if(company != null && !company.equals("")) {
				addRecipientComp = company;
				addRecip.setText(company+","+firstName +"," + lastName);
			}else {
				addRecipientComp = null;
				addRecip.setText(firstName+","+lastName);
			}
		}
		else {
			addRecipientID = null;
			addRecipientComp = null; 
			addRecipientFullname = null;
			addRecipientStreetAndNum = null;
			addRecipientZipCity = null;
			addRecip.setText("");
		}
	}
	


	//calculate total Rechnungsbetrag exkl MwSt
	public float calcTotalExclVAT() {
		// Sums column 5 of every position; an empty table gives 0. Example: totals "10.00" and
		// "2.50" give 12.5.
		float result = 0.0f;
		int numberOfEntries = table.getModel().getRowCount();
		for(int i = 0 ; i<numberOfEntries;i++) {
			float totalVal = Float.valueOf(table.getModel().getValueAt(i, 5).toString());
			result = result +  totalVal ;
		}
		return result;
	}
	
	//calculate total Rechnungsbetrag inkl MwSt
		public float calcTotalInclVAT() {
			// Adds each line total raised by its tax rate in percent from column 4. Example: 10.00
			// at 19.0 gives 11.9, and 2.50 at 7.0 gives 2.675, so the sum is 14.575 before float
			// rounding.
			float result = 0.0f;
			int numberOfEntries = table.getModel().getRowCount();
			for(int i = 0 ; i<numberOfEntries;i++) {
				float vatVal = Float.valueOf(table.getModel().getValueAt(i, 4).toString());
				float totalVal = Float.valueOf(table.getModel().getValueAt(i, 5).toString());
				result = result + (totalVal * (1f+vatVal/100f));
			}
			return result;
		}
		
		//calculate MwSt 
		public float calcVAT(float inclVat, float exclVAT) {
			// With the figures above, 14.575 minus 12.5 leaves about 2.075, which fillFormData
			// formats to two decimals.
			return inclVat - exclVAT;
		}
		
		
	/**
	 * Reads six integer properties for header background and foreground; a non-numeric value makes
	 * Integer.valueOf throw, and a value outside 0 to 255 makes Color throw. Selected rows use a
	 * fixed dark teal with white text, which the striping renderer then leaves untouched.
	 */
	public void setTableLayout() {
		int[] rgbHeadColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))};
		int[] rgbFondColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))};
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
        table.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1],rgbHeadColor[2]));
        table.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1],rgbFondColor[2]));
        table.setRowHeight(20);
        table.setSelectionBackground(new Color(8, 92, 117));
        table.setSelectionForeground(Color.WHITE);
	}
	
	//popup menu
	private static void addPopup(Component component, final JPopupMenu popup) {
        // The popup trigger is tested on both press and release because platforms differ on which
        // of the two reports it.
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }
            private void showMenu(MouseEvent e) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }
	
	/**
	 * Caps the document length: an insert is accepted whole or dropped whole. Example: with limit
	 * 10 and 8 characters present, pasting "abc" would give 11, so nothing is inserted.
	 */
	class JTextFieldLimit extends PlainDocument {

		private static final long serialVersionUID = 1L;
		private int limit;
        JTextFieldLimit(int limit) {
            super();
            this.limit = limit;
        }

        JTextFieldLimit(int limit, boolean upper) {
            super();
            this.limit = limit;
        }

        /**
         * A null insert is ignored; replacements reach this method for the inserted part, so they
         * are capped too.
         */
        public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException 
        {
            if (str == null) {
              return;
            }
            if ((getLength() + str.length()) <= limit) {
              super.insertString(offset, str, attr);
            }
        }
	}
	
	/**
	 * Keeps the pre-text counter current, warns when the text reaches exactly the character limit,
	 * switches the free-text button between add and change depending on whether either area holds
	 * non-blank text, and refreshes the preview. The cap in JTextFieldLimit means the length can
	 * reach the limit but not pass it.
	 */
	class MyDocumentListenerPreText implements DocumentListener{
		@Override
		public void insertUpdate(DocumentEvent e) {
			charCountPreText.setText(tArea_PreText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			if(!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty() || !tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()) {
    			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
        	}
        	else {
        		btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
        	}
			previewPDFUpdate();
		}
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			charCountPreText.setText(tArea_PreText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			if(!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty() || !tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()) {
    			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
        	}
        	else {
        		btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
        	}
			previewPDFUpdate();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			charCountPreText.setText(tArea_PreText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			previewPDFUpdate();
		}
	}
	
	class MyDocumentListenerPostText implements DocumentListener{
		/**
		 * Same handling as the pre-text listener, applied to the post-text counter and limit
		 * check.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			charCountPostText.setText(tArea_PostText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			if(!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty() || !tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()) {
    			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
        	}
        	else {
        		btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
        	}
			previewPDFUpdate();
			}
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			charCountPostText.setText(tArea_PostText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			if(!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty() || !tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()) {
    			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
        	}
        	else {
        		btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
        	}
			previewPDFUpdate();
			}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			charCountPostText.setText(tArea_PostText.getText().length()+" / " +String.valueOf(Constants.MAX_CHARS_FREETEXT));
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT) {
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			previewPDFUpdate();	
		}
	}
	
	/**
	 * Rejects typed or pasted input once the text already has more lines than maxRows; 0 disables
	 * the check. The test runs before the insert, so with three rows allowed an Enter on the third
	 * line still creates a fourth, and the next input is refused with a beep and a message.
	 */
	class LimitedRowTextArea extends JTextArea {
		private static final long serialVersionUID = 1L;
	    private int maxRows = 0;

	    public void setMaxRows(int maxRows) {
	        this.maxRows = maxRows;
	    }

	    public int getMaxRows() {
	        return this.maxRows;
	    }

	    @Override
	    public void replaceSelection(String content) {
	        // getLineCount counts the line breaks in the text; wrapped visual lines are not
	        // counted.
	        if (getMaxRows() > 0 && getLineCount() > getMaxRows()) {
	            getToolkit().beep();
	            JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
	        } else {
	            super.replaceSelection(content);
	        }
	    }
	}
	
	/**
	 * Renders page 0 of the preview PDF at 300 DPI, scales it to the base label size times
	 * zoomFactor and shows it. Example: zoom 2 gives 876 by 1056 pixels. A read error is only
	 * printed and the previous image stays.
	 */
	public void updatePdfTab() {
		try (PDDocument inputPDF = Loader.loadPDF(new File(Constants.osUsersHomePath+"tempFiles/example.pdf"))) {
			PDFRenderer pdfRenderer = new PDFRenderer(inputPDF);
        	BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300,ImageType.RGB);
        	int w = invlabelWidth * zoomFactor;
        	int h = invlabelHeight * zoomFactor;
        	System.out.println(w +" - "+h+" by zoomfactor:"+zoomFactor);
        	bim =  utils.Utils.resizeImage(bim, w, h);
        	lblInvPreview.setIcon(new ImageIcon(bim));
        	lblInvPreview.revalidate();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Started by each previewPDFUpdate call; it touches Swing only through invokeLater, so
	 * rendering and the icon update happen on the event thread.
	 */
	public class Thread_PdfUpdater extends Thread{
		public Thread_PdfUpdater(String name) {
			super(name);
		}
		
		/**
		 * An interrupt before the pause ends skips the render for this update.
		 */
		public void run() {
			try {
				// The preview file is read after a 100 ms pause on the event thread, which also
				// writes it, so it is never read half written and the label is set there.
				Thread.sleep(100);
				javax.swing.SwingUtilities.invokeLater(AppDialogCreateInvoice.this::updatePdfTab);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * True when the positions table has at least one row.
	 */
	public boolean isShopCardValid() {
		if(table.getRowCount() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Creates the example PDF in the tempFiles dir and starts a thread that has it rendered into the preview label.
	 */
	public void previewPDFUpdate() {
		// Runs synchronously on each edit: formMap is rebuilt and the example file rewritten
		// before the render thread starts. An InvoiceException is only printed and no thread
		// starts, so the label keeps the last good image.
		try {
			fillFormData();
			invExamplePreview = new InvoicePreviewExample(custMap, compMap, formMap, table.getModel());
			invExamplePreview.Generate(null, Constants.osUsersHomePath+"tempFiles/example.pdf", checkQrCode.isSelected());
			Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
			previewUpdater.start();
		} catch (InvoiceException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a new map on each call so no value from an earlier call survives; both
	 * previewPDFUpdate and the generate button call this before creating their generator. Totals
	 * are formatted with two decimals and a dot, dates come as the pickers' yyyy-MM-dd text or
	 * empty, and the state is always Constants.Draft.
	 */
	public void fillFormData() {
		//formdaten vom dialog in die hashmap packen
		formMap = new HashMap<>();
		formMap.put("invoiceNum", invNum.getText());
		formMap.put("invOrderNum", input_orderNum.getText());
		formMap.put("invState", String.valueOf(Constants.Draft));
		formMap.put("invoiceDate", datePicker_invDate.getJFormattedTextField().getText());
		formMap.put("deliverDate", datePicker_deliverDate.getJFormattedTextField().getText());
		formMap.put("payDate", datePicker_payDate.getJFormattedTextField().getText());
		float totalInclVat = calcTotalInclVAT();
		float totalExclVat = calcTotalExclVAT();
		//MAP für Rechnungen erstellen, daten für pdf
		formMap.put("totalInclVat", String.format(Locale.ENGLISH, "%1.2f" , totalInclVat));
		formMap.put("totalExclVat", String.format(Locale.ENGLISH, "%1.2f" , totalExclVat));
		formMap.put("totalVat", String.format(Locale.ENGLISH, "%1.2f" , calcVAT(totalInclVat, totalExclVat)));
		formMap.put("LRecipient", addRecip.getText());
		formMap.put("Contact", dContact.getText());
		// The recipient and contact values come from the static fields and are null when nothing
		// was chosen.
		formMap.put("LRecipientID", addRecipientID);
		formMap.put("LRecipientCompany", addRecipientComp);
		formMap.put("LRecipientFullname", addRecipientFullname);
		formMap.put("LRecipientStreetAndNum", addRecipientStreetAndNum);
		formMap.put("LRecipientZipCity", addRecipientZipCity);
		formMap.put("ContactID", addContactID);
		formMap.put("ContactMail", addContactMAIL);
		formMap.put("ContactPhone", addContactPHONE);
		
		//free text fields
		if(tArea_PreText.getText() != null && !tArea_PreText.getText().isEmpty()) {
			formMap.put("preText", tArea_PreText.getText());
		}
		else {
			// An empty pre-text is stored as null instead of "", so the generators receive no text
			// at all.
			formMap.put("preText", null);
		}
		
		if(tArea_PostText.getText() != null && !tArea_PostText.getText().isEmpty()) {
			formMap.put("postText", tArea_PostText.getText());
		}
		else {
			// The post-text follows the same rule: empty becomes null.
			formMap.put("postText", null);
		}
	}
}
