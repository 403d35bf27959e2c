/*
 * Edits an invoice that is already stored, then writes it back as a new PDF and a new database
 * record. setInvoiceData must run after the constructor: it loads the recipient customer and the
 * issuing company through DataBaseHandler and fills the read-only fields, dates, order number and
 * position table from an XInvoiceReader. The user then changes positions, the contact, the
 * additional recipient, the attachment and the free texts; the chooser dialogs and the public
 * static setters feed the static fields. The generate button builds formMap and totals from the
 * table, writes the PDF with InvoiceGenerator and XInvoiceGenerator, and replaces the record
 * stored under invNumLoaded. Because the table, the article fields and the picked contact and
 * recipient are static, they belong to the dialog built most recently.
 */
package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;
import org.mustangproject.ZUGFeRD.IZUGFeRDExportableItem;

import pdfUtils.InvoiceException;
import pdfUtils.InvoiceGenerator;
import pdfUtils.XInvoiceGenerator;
import pdfUtils.XInvoiceReader;

import utils.Constants;
import utils.OsCheck;
import utils.UtilTypeChecker;
import utils.Utils;

/**
 * Dialog that edits a stored invoice for the customer it names. Positions are collected in a
 * table, then a PDF is generated with InvoiceGenerator, enriched by XInvoiceGenerator and replaces
 * the stored invoice through DataBaseHandler.
 */
public class AppDialogEditInvoice extends JDialog
{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Read-only display of the customer's country, built from the English or German list depending
	 * on the language property.
	 */
	private JComboBox<String> combo_compCountry;
	private JTextField firstname;
	private JTextField lastname;
	private JTextField street;
	private JTextField streetnum;
	private JTextField zip;
	private JTextField city;
	private JTextField txtCompany;
	/**
	 * Not editable; holds the loaded number, or the number rebuilt by the prefix listener each
	 * time the prefix text changes.
	 */
	private JTextField invNum;
	private JTextField custID;
	private JButton btnFreeText;
	/**
	 * A new chooser is built each time the attachment button is pressed.
	 */
	JFileChooser fileChooser;
	/**
	 * Holds the free-text panel. The free-text button shows it, and so does a popup-trigger click
	 * on contentPanel.
	 */
	JPopupMenu popupMenu;
	/**
	 * Selected by default. Selected: the user picks a folder, the PDF stays there and is opened.
	 * Not selected: a file in the working directory is stored and then deleted.
	 */
	JCheckBox saveAndShow;
	/**
	 * Passed as the last argument of InvoiceGenerator.Generate.
	 */
	JCheckBox checkQrCode;
	/**
	 * Read only after a successful generation, to decide whether both free texts are written to
	 * appProps.
	 */
	JCheckBox checkboxRememberFreeText;
	/**
	 * Limited to three rows and to Constants.MAX_CHARS_FREETEXT characters; an empty text goes
	 * into formMap as null.
	 */
	LimitedRowTextArea tArea_PreText;
	LimitedRowTextArea tArea_PostText;
	JPanel panelDateInvoice;
	JPanel panelDateDeliver;
	JPanel panelDateToPay;
	/**
	 * One label set shared by all three date panels.
	 */
	private Properties propsInvDate;
	/**
	 * Holds the contact and additional recipient picked in the chooser dialogs. The static setters
	 * write them, they are read when the invoice is generated, and they are reset after a
	 * generation and when a new dialog is built.
	 */
	private static String addRecipientID = null;
	private static String addRecipientComp = null;
	private static String addRecipientFullname = null;
	private static String addRecipientStreetAndNum = null;
	private static String addRecipientZipCity = null;
	private static String addContactID = null;
	private static String addContactMAIL = null;
	private static String addContactPHONE = null;
	/**
	 * Stays empty unless the loaded invoice has an issue date. At generation the picker's text
	 * field is read, not this model.
	 */
	private UtilDateModel dateModel_invDate;
	private JDatePanelImpl datePanel_invDate;
	private JDatePickerImpl datePicker_invDate;
	private UtilDateModel dateModel_deliverDate;
	private JDatePanelImpl datePanel_deliverDate;
	private JDatePickerImpl datePicker_deliverDate;
	private UtilDateModel dateModel_payDate;
	private JDatePanelImpl datePanel_payDate;
	private JDatePickerImpl datePicker_payDate;
	/**
	 * Customer record keyed by column name ("id", "company", "prefix", ...); it stays null until
	 * setInvoiceData fills it.
	 */
	private HashMap<String, String> custMap;
	/**
	 * The company record with id 1, used as the issuer of the invoice.
	 */
	private HashMap<String, String> compMap;
	/**
	 * Rebuilt on each press of the generate button and handed to both generators and the database
	 * insert.
	 */
	private HashMap<String, String> formMap;
	/**
	 * Static so the static setters and the totals can reach it; each new dialog replaces it.
	 */
	private static JTable table;
	/**
	 * Static like the other article fields, so setSelectedArticle can fill them without an
	 * instance.
	 */
	private static JTextField in_selArticle;
	private static JTextField in_unit;
	private static JTextField in_UnitPrice;
	private static JTextField in_taxRate;
	/**
	 * Written only by the quantity listener; addToCard copies its text into column 5.
	 */
	private JTextField in_total;
	
	//Create a Vector for the table elements
	Vector<String> positionTitles = new Vector<String>();
	
	//Create DefaultTableModel for the JTable with header elements
	DefaultTableModel model = new DefaultTableModel(positionTitles, 0);
	/**
	 * The only editable position field. Each change recomputes in_total.
	 */
	private static JTextField in_quantity;
	private JPanel buttonPane;
	/**
	 * Shows "first, last" of the picked contact; it is cleared when a new dialog is built.
	 */
	private static JTextField dContact;
	private static JTextField addRecip;
	/**
	 * Canonical path of the chosen PDF, or empty when none was chosen; both generators receive it.
	 */
	private JTextField attachmentPath;
	/**
	 * Null until a save-and-show generation sets it to the chosen folder plus "/", or to "" when
	 * no folder is chosen.
	 */
	private String invStoragePath = null;
	public String invPrefixPlaceholder = "";
	/**
	 * Typed invoice prefix; each change rebuilds invNum, and a successful generation stores it on
	 * the customer record.
	 */
	private JTextField input_prefix;
	/**
	 * Set by main and used as the owner of the native macOS folder dialog.
	 */
	public static AppDialogEditInvoice dialog;

	/**
	 * True while an edit dialog is showing. Both invoice dialogs are application-modal, so a
	 * chooser built now was opened by the edit dialog, otherwise by AppDialogCreateInvoice.
	 */
	static boolean editDialogShowing() {
		// Checks every window the application has open, so a chooser can ask without holding a
		// reference to this dialog.
		return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof AppDialogEditInvoice && w.isShowing());
	}
	/**
	 * Number of the invoice as loaded. Saving replaces the stored invoice of this number.
	 */
	private String invNumLoaded;
	/**
	 * Free order reference, stored as "invOrderNum"; setInvoiceData fills it only when the invoice
	 * has one.
	 */
	private JTextField input_orderNum;
	/**
	 * Shows "current / maximum" characters; the document listeners and the end of the constructor
	 * keep it current.
	 */
	JLabel charCountPreText;
	JLabel charCountPostText;
		
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Shown this way, without setInvoiceData, every customer and invoice field stays empty.
		try
		{
			dialog = new AppDialogEditInvoice();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//Setter for customer and invoice data
	public void setInvoiceData (XInvoiceReader invData)
	{
		// The dialog stays on top and blocks the application; the chooser buttons drop both before
		// opening a chooser.
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setModalityType(ModalityType.APPLICATION_MODAL);
		DataBaseHandler db = new DataBaseHandler();
		// The customer is the invoice's recipient, so no customer needs to be selected in
		// tabCustomer.table.
		custMap = db.getCustomerByID(Company.active_DBFile, Integer.valueOf(invData.getRecipientID()));
		// The issuer is always the company record with id 1.
		compMap = db.getCompanyByID(Company.active_DBFile, 1);
		txtCompany.setText(custMap.get("company"));
		firstname.setText(custMap.get("firstname"));
		lastname.setText(custMap.get("lastname"));
		street.setText(custMap.get("street"));
		streetnum.setText(custMap.get("streetNum"));
		zip.setText(custMap.get("zip"));
		city.setText(custMap.get("city"));
		// Selected by its text; a country that is not in the list leaves the selection unchanged.
		combo_compCountry.setSelectedItem(custMap.get("country"));
		// The prefix is set before the number, because its listener rebuilds the number.
		input_prefix.setText(custMap.get("prefix"));
		// Setting the prefix has just rebuilt invNum from the next free id, so the loaded number
		// is written back here to show the invoice's own number.
		invNum.setText(invData.getInvNumber());
		// Kept apart from invNum, because the prefix listener can change invNum while this stays
		// the key of the record to replace.
		invNumLoaded = invData.getInvNumber();
		custID.setText(custMap.get("id"));
		// A missing date leaves its picker empty, and the empty picker text is what goes into
		// formMap.
		if(invData.getInvIssueDate()!= null)
		{
			dateModel_invDate.setValue(invData.getInvIssueDate());
		}
		if(invData.getInvDeliverDate()!= null)
		{
			dateModel_deliverDate.setValue(invData.getInvDeliverDate());
		}
		if(invData.getInvDueDate()!= null)
		{
			dateModel_payDate.setValue(invData.getInvDueDate());
		}
	
		if(invData.getOrderNumber()!=null)
		{
			input_orderNum.setText(invData.getOrderNumber());
		}
		// The positions are shown as addToCard writes them; the unit text is in the product description.
		for(IZUGFeRDExportableItem item : invData.getPositions())
		{
			// Each position is turned into the six String columns. Example: quantity 3.000 becomes
			// "3", price 2.5 becomes "2.5", and the total 3 × 2.5 is formatted as "7.50".
			model.addRow(new Object[]{
			item.getProduct().getName(),
			item.getQuantity().stripTrailingZeros().toPlainString(),
			item.getProduct().getDescription(),
			String.valueOf(item.getPrice().floatValue()),
			String.valueOf(item.getProduct().getVATPercent().floatValue()),
			String.format(Locale.ENGLISH, "%1.2f", item.getQuantity().floatValue()*item.getPrice().floatValue())
			});
		}
	}
	
	/**
	 * Create the dialog.
	 */
	public AppDialogEditInvoice()
	{
		
		setResizable(false);
		setTitle("FlowIO - " + AppFrameEntryPoint.rsBundle_Language.getString("custButtonCreateInvoice"));
		// Titles are added in column order to match the rows that addToCard and setInvoiceData
		// build.
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscr"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationQuantity"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnit"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPrice"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTax"));
		positionTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationTotal"));
		setBounds(100, 100, 880, 668);
		// Centres the dialog on the screen; only the size set above takes effect.
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JPanel panelCustomerInfos = new JPanel();
		panelCustomerInfos.setBounds(10, 11, 392, 235);
		panelCustomerInfos.setBorder(new LineBorder(new Color(0, 0, 0)));
		// Null layout: each component's setBounds fixes its place.
		panelCustomerInfos.setLayout(null);
		
		JLabel lblRechnungsempfnger = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invRecipientLabel"));
		lblRechnungsempfnger.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblRechnungsempfnger.setBounds(10, 8, 142, 14);
		panelCustomerInfos.add(lblRechnungsempfnger);
		
		firstname = new JTextField();
		// The customer fields only display the invoice's recipient and are never edited here.
		firstname.setEditable(false);
		firstname.setBounds(10, 79, 142, 20);
		panelCustomerInfos.add(firstname);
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
		
		city = new JTextField();
		city.setEditable(false);
		city.setBounds(103, 166, 206, 20);
		panelCustomerInfos.add(city);
		city.setText(null);
		city.setColumns(10);
		// "en" and any unknown value give the English country list, "de" the German one.
		if(AppFrameEntryPoint.appProps.getProperty("Language").equals("en"))
		{
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		else if(AppFrameEntryPoint.appProps.getProperty("Language").equals("de"))
		{
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);
		}
		else
		{
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		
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
		txtCompany.setText("");
		txtCompany.setColumns(10);
		txtCompany.setBounds(10, 48, 142, 20);
		panelCustomerInfos.add(txtCompany);
		
		JPanel panelInvoiceInfos = new JPanel();
		panelInvoiceInfos.setBounds(412, 11, 440, 235);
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
		
		// Not editable; only the prefix listener and setInvoiceData change the number.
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
		
		propsInvDate = new Properties();
		
		propsInvDate.put("text.today", "Today");
		propsInvDate.put("text.month", "Month");
		propsInvDate.put("text.year", "Year");
		dateModel_invDate = new UtilDateModel();
		datePanel_invDate = new JDatePanelImpl(dateModel_invDate, propsInvDate);
		// Each picker gets its own formatter, so they do not share a SimpleDateFormat.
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
		
		JPanel panel = new JPanel();
		panel.setBounds(8, 265, 842, 316);
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.setLayout(null);
				
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.setBounds(10, 11, 822, 145);
		panel.add(panel_1);
		panel_1.setLayout(null);
		
		// Article fields are read-only and filled only through setSelectedArticle.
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
		in_total.setBounds(717, 56, 95, 20);
		panel_1.add(in_total);
		
		//Set Icon for dialog
		ImageIcon icon = null;
		// The icon comes from the classpath; an IOException is shown to the user and leaves icon
		// null.
		try (InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png"))
		{
			icon = new ImageIcon(ImageIO.read(stream));
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(getRootPane(), e.getMessage());
			e.printStackTrace();
		}
		setIconImage(icon.getImage());
		
		JButton btnNewButton = new JButton("...");
		btnNewButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The dialog drops always-on-top and modality so that the chooser opened next can
				// take focus.
				AppDialogEditInvoice.this.setAlwaysOnTop(false);
				AppDialogEditInvoice.this.setModal(false);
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
		lblNewLabel_3_1.setBounds(717, 40, 95, 14);
		panel_1.add(lblNewLabel_3_1);
		
		JButton btnNewButton_1 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnAddArticle"));
		btnNewButton_1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if(!in_selArticle.getText().isEmpty())
				{
					// Only a quantity that reads as a float or an integer, such as "2" or "1.5",
					// adds the position; an empty field or "abc" shows the quantity message
					// instead.
					if(in_quantity.getText()!="" && !in_quantity.getText().isEmpty() && (UtilTypeChecker.isStringAFloat(in_quantity.getText()) || UtilTypeChecker.isStringAnInteger(in_quantity.getText())))
					{
						AppDialogEditInvoice.this.addToCard();
					}
					else
					{
						JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneQuantity"));
					}
				}
				else
				{
					JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneArticle"));
				}
			}
		});
		btnNewButton_1.setBounds(10, 77, 254, 20);
		panel_1.add(btnNewButton_1);
		
		JSeparator separator_1_1 = new JSeparator();
		separator_1_1.setBounds(10, 102, 802, 2);
		panel_1.add(separator_1_1);
		
		in_quantity = new JTextField();
		in_quantity.setColumns(10);
		in_quantity.setBounds(312, 56, 67, 20);
		panel_1.add(in_quantity);
		// Every edit of the quantity, including setSelectedArticle setting it to "1", recomputes
		// the total.
		in_quantity.getDocument().addDocumentListener(new DocumentListener() 
		{
		   public void changedUpdate(DocumentEvent e) 
		   {
			   calculateTotal();
		   }
		   public void removeUpdate(DocumentEvent e) 
		   {
			   calculateTotal();
		   }
		   public void insertUpdate(DocumentEvent e) 
		   {
			   calculateTotal();
		   }
		   public void calculateTotal()
		   {
			   // The total changes only when both quantity and unit price parse; otherwise
			   // in_total keeps its last value. Example: quantity "3" and unit price "2.5" give
			   // "7.50". Locale.ENGLISH keeps the "." so the totals can parse the value again.
			   if(in_quantity.getText()!="" && !in_quantity.getText().isEmpty() && (UtilTypeChecker.isStringAFloat(in_quantity.getText()) || UtilTypeChecker.isStringAnInteger(in_quantity.getText())) && UtilTypeChecker.isStringAFloat(in_UnitPrice.getText()))
			   {
				   float sum = 0;
				   float quantity = Float.valueOf(in_quantity.getText());   
				   float unitPrice = Float.valueOf(in_UnitPrice.getText());
				   sum = quantity*unitPrice;
				   in_total.setText(String.format(Locale.ENGLISH, "%1.2f", sum));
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
		addRecip.setBounds(546, 8, 230, 20);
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
		lblNewLabel_4_1.setBounds(396, 11, 140, 14);
		panel_1.add(lblNewLabel_4_1);
		
		JButton btnNewButton_3 = new JButton("...");
		// Opens the contact chooser after releasing this dialog's always-on-top and modality.
		btnNewButton_3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AppDialogEditInvoice.this.setAlwaysOnTop(false);
				AppDialogEditInvoice.this.setModal(false);
				AppDialogChooseContact contactDialog = new AppDialogChooseContact();
				contactDialog.setVisible(true);
			}
		});
		btnNewButton_3.setBackground(Color.WHITE);
		btnNewButton_3.setBounds(312, 7, 39, 20);
		panel_1.add(btnNewButton_3);
		
		JButton btnNewButton_3_1 = new JButton("...");
		btnNewButton_3_1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				AppDialogEditInvoice.this.setAlwaysOnTop(false);
				AppDialogEditInvoice.this.setModal(false);
				// The company name is set before the chooser is constructed, so it is in place
				// when the chooser is built.
				AppDialogChooseAddRecip.setCompName(txtCompany.getText());
				AppDialogChooseAddRecip contactDialog = new AppDialogChooseAddRecip();
				contactDialog.setVisible(true);
			}
		});
		btnNewButton_3_1.setBackground(Color.WHITE);
		btnNewButton_3_1.setBounds(773, 7, 39, 20);
		panel_1.add(btnNewButton_3_1);
		
		JSeparator separator_1_1_1 = new JSeparator();
		separator_1_1_1.setBounds(10, 33, 802, 2);
		panel_1.add(separator_1_1_1);
		
		attachmentPath = new JTextField();
		attachmentPath.setEditable(false);
		attachmentPath.setBounds(10, 110, 254, 20);
		panel_1.add(attachmentPath);
		attachmentPath.setColumns(10);
		
		// File choosers and option panes opened from now on use the default locale.
		JFileChooser.setDefaultLocale(Locale.getDefault());
		JOptionPane.setDefaultLocale(Locale.getDefault());
		JButton btnAttachment = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("attachmentLabelText"));	
		// Offers only PDF files because the accept-all filter is switched off. Cancelling keeps
		// the path chosen before.
		btnAttachment.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				String path = null;
				fileChooser = new JFileChooser();
				fileChooser.setAcceptAllFileFilterUsed(false);
				FileNameExtensionFilter extFilterPdf = new FileNameExtensionFilter(AppFrameEntryPoint.rsBundle_Language.getString("OpenFileDiag_Attach"), "pdf");
				fileChooser.addChoosableFileFilter(extFilterPdf);
				int choice = fileChooser.showOpenDialog(null);
				if (choice == JFileChooser.APPROVE_OPTION)
				{
					try
					{
						path = fileChooser.getSelectedFile().getCanonicalPath();
						attachmentPath.setText(path);
					}
					catch (IOException e1)
					{
						JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
						e1.printStackTrace();
					}
				}
			}
		});
		// The attachment icon is scaled to 20 × 13 pixels to fit the button height.
		ImageIcon btnicon = null;
		try (InputStream btnstream = getClass().getResourceAsStream("/resources/attachmentIcon.png"))
		{
			btnicon = new ImageIcon(ImageIO.read(btnstream));
			Image image = btnicon.getImage(); // transform it 
			Image newimg = image.getScaledInstance(20, 13,  java.awt.Image.SCALE_SMOOTH); // scale it the smooth way  
			btnicon = new ImageIcon(newimg);
			btnAttachment.setIcon(btnicon);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(getRootPane(), e.getMessage());
			e.printStackTrace();
		}
		btnAttachment.setBackground(Color.WHITE);
		btnAttachment.setBounds(263, 110, 149, 20);
		panel_1.add(btnAttachment);
		
		btnFreeText = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
		btnFreeText.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Always shown at the fixed point 50, 150 of contentPanel, not at the button.
				popupMenu.show(contentPanel, 50, 150);
			}
		});
		btnFreeText.setBounds(660, 110, 152, 20);	
		panel_1.add(btnFreeText);
		
		JLabel lbl_positions = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsInvPositions"));
		lbl_positions.setFont(new Font("Tahoma", Font.BOLD, 11));
		lbl_positions.setBounds(15, 250, 327, 14);
		
		buttonPane = new JPanel();
		buttonPane.setBounds(10, 592, 842, 33);
		JButton okButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnGenerateInvoice"));
		okButton.setBounds(521, 5, 153, 20);
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Generation needs the invoice's customer and at least one position. Without a
				// customer the dialog is closed after the message.
				if(custMap.get("id")!=null)
				{
					if(table.getRowCount()>0)
					{
						// The wait cursor is reset on both exits of the generation path, at the
						// error return and at the end.
						AppDialogEditInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						DataBaseHandler db = new DataBaseHandler();			
											
						try
						{
							formMap = new HashMap<String, String>();
							formMap.put("invoiceNum", invNum.getText());
							formMap.put("invOrderNum", input_orderNum.getText());
							// An edited invoice is stored again in the Draft state, whatever state
							// it had.
							formMap.put("invState", String.valueOf(Constants.Draft));
							// Dates are passed as the pickers display them, in yyyy-MM-dd form, or
							// "" when a picker is empty.
							formMap.put("invoiceDate", datePicker_invDate.getJFormattedTextField().getText());
							formMap.put("deliverDate", datePicker_deliverDate.getJFormattedTextField().getText());
							formMap.put("payDate", datePicker_payDate.getJFormattedTextField().getText());
							// Example: one row with total 100.00 and tax 19 gives incl 119.00,
							// excl 100.00 and VAT 19.00, each formatted with two decimals.
							float totalInclVat = calcTotalInclVAT();
							float totalExclVat = calcTotalExclVAT();
							formMap.put("totalInclVat", String.format(Locale.ENGLISH, "%1.2f", totalInclVat));
							formMap.put("totalExclVat", String.format(Locale.ENGLISH, "%1.2f", totalExclVat));
							formMap.put("totalVat", String.format(Locale.ENGLISH, "%1.2f", calcVAT(totalInclVat, totalExclVat)));
							// The display texts and the static picks go in together; a value that
							// was never picked is null.
							formMap.put("LRecipient", addRecip.getText());
							formMap.put("Contact", dContact.getText());
							formMap.put("LRecipientID", addRecipientID);
							formMap.put("LRecipientCompany", addRecipientComp);
							formMap.put("LRecipientFullname", addRecipientFullname);
							formMap.put("LRecipientStreetAndNum", addRecipientStreetAndNum);
							formMap.put("LRecipientZipCity", addRecipientZipCity);
							formMap.put("ContactID", addContactID);
							formMap.put("ContactMail", addContactMAIL);
							formMap.put("ContactPhone", addContactPHONE);
							
							// Only a non-empty text is stored, so the generators see null for an
							// unused field.
							if(tArea_PreText.getText()!=null && !tArea_PreText.getText().isEmpty())
							{
								formMap.put("preText", tArea_PreText.getText());
							}
							else
							{
								formMap.put("preText", null);
							}
							
							if(tArea_PostText.getText()!=null && !tArea_PostText.getText().isEmpty())
							{
								formMap.put("postText", tArea_PostText.getText());
							}
							else
							{
								formMap.put("postText", null);
							}
							
							// The generator reads the positions straight from the live table
							// model.
							InvoiceGenerator igen = new InvoiceGenerator(custMap, compMap, formMap, table.getModel());
							if(saveAndShow.isSelected())
							{
								// On macOS the native FileDialog is used, and the
								// apple.awt.fileDialogForDirectories property makes it pick
								// folders. The chosen folder plus "/" becomes invStoragePath.
								// Cancelling leaves it as "", so the PDF lands in the working
								// directory under the invoice number.
								if(OsCheck.getOperatingSystemType() == OsCheck.OSType.MacOS)
								{
									//Native FileChooser on MacOs for SaveDialog
									System.setProperty("apple.awt.fileDialogForDirectories", "true");
									FileDialog fd = new FileDialog(AppDialogEditInvoice.dialog, AppFrameEntryPoint.rsBundle_Language.getString("nativeMacSaveDIalogTextLabel"), FileDialog.LOAD);
							        fd.setDirectory(Utils.getUserHomePath());
							        fd.setVisible(true);
							        String fileName = fd.getFile();
							        System.out.println(fileName);
							        File file = null;
							        if(fileName != null)
							        {
							            // On macOS the chosen folder comes back as directory plus
							            // name, and the "/" appended next makes it a prefix for
							            // the file name.
							            file = new File(fd.getDirectory() + fileName);
							            invStoragePath = file.toString()+"/";
							        }
							        else
							        {
							        	invStoragePath = "";
							        }
								}
								else
								{
									// Only folders can be chosen; the dialog's return value is
									// ignored and getSelectedFile alone decides.
									JFileChooser f = new JFileChooser();
									f.setCurrentDirectory(new File(Utils.getUserHomePath()));
									f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
									f.showSaveDialog(null);
									if(f.getSelectedFile()!=null)
									{
										invStoragePath = f.getSelectedFile().toString()+"/";
									}
									else
									{
										invStoragePath = "";
									}
								}
								
								// Example: folder "/docs" and number N give the file
								// "/docs/N.pdf".
								igen.Generate(null, invStoragePath+invNum.getText()+".pdf", attachmentPath.getText(), checkQrCode.isSelected());
							}
							else
							{
								igen.Generate(null, invNum.getText()+".pdf", attachmentPath.getText(), checkQrCode.isSelected());
							}
						}
						catch (InvoiceException e1)
						{
							JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
							e1.printStackTrace();
							// No invoice was written, so the stored one stays; the dialog stays open.
							AppDialogEditInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							return;
						}
						
						// The bare name, used alone or behind invStoragePath, names the file both
						// generators work on.
						String invfileName = invNum.getText()+".pdf";
				
						XInvoiceGenerator xGen = new XInvoiceGenerator();		
						if(saveAndShow.isSelected())
						{
							// The order matters here. The XInvoice data is written into the PDF at
							// the same path, the file is then opened, and it replaces the stored
							// invoice.
							xGen.setInvoice(invStoragePath+invfileName, custMap, compMap, formMap, table.getModel(), attachmentPath.getText());
							tabCustomer.openPDF(invStoragePath+invfileName);
							// A PDF that could not be written leaves the stored invoice in place.
							if(new File(invStoragePath+invfileName).exists()) db.db_deleteInvoiceByNum(Company.active_DBFile, invNumLoaded);
							// The new record keeps the full path of the PDF in the chosen folder.
							db.insertDataToTableInvoices(Company.active_DBFile, custMap, compMap, formMap, invStoragePath+invfileName, table.getModel());
						}
						else
						{						
							// Without "save and show" the PDF is written under its bare name into
							// the working directory. It replaces the stored invoice and is deleted
							// only after that insert, so the insert still finds the file.
							xGen.setInvoice(invfileName, custMap, compMap, formMap, table.getModel(), attachmentPath.getText());						
							if(new File(invfileName).exists()) db.db_deleteInvoiceByNum(Company.active_DBFile, invNumLoaded);
							db.insertDataToTableInvoices(Company.active_DBFile, custMap, compMap, formMap, invfileName, table.getModel());
							// A failed delete is shown to the user, but the new record is already
							// in place.
							Path fileToDeletePath = Paths.get(invfileName);
							try
							{
								Files.delete(fileToDeletePath);
							}
							catch (IOException e1)
							{
								JOptionPane.showMessageDialog(getRootPane(), e1.getMessage());
								e1.printStackTrace();
							}
							JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("InvCreatedWithoutOpeningAndSaving"));
						}
						// The invoice list is refreshed with the filter currently chosen, for this
						// customer, or for all customers (-1) when none is selected.
						tabCustomer.updateTableInvoices(tabCustomer.table.getSelectedRow()==-1 ? -1 : Integer.valueOf(custMap.get("id")), tabCustomer.comboBoxFilter.getSelectedIndex());			
						// The statics outlive dispose, so they are cleared after it as well.
						dispose();
						// The contact and additional recipient are static and outlive the dialog.
						// They are cleared here so the next invoice starts without them. A cancelled
						// dialog leaves them to the constructor of the next one.
						addContactID = null;
						addContactMAIL = null;
						addContactPHONE = null;
						addRecipientID = null;
						addRecipientComp = null;
						addRecipientFullname = null;
						addRecipientStreetAndNum = null;
						addRecipientZipCity = null;
						// The prefix is saved on the customer record, as the create dialog does,
						// and read back as custMap "prefix".
						db.db_updateDataToTableCustPrefix(Company.active_DBFile, input_prefix.getText(), Integer.valueOf(custMap.get("id")));
						
						// The free texts are stored only when remembering is chosen; otherwise
						// both stored texts are emptied, so a later dialog starts without them.
						if(checkboxRememberFreeText.isSelected())
						{
							AppFrameEntryPoint.appProps.setProperty("rememberCheckBoxFreeText", "true");
							AppFrameEntryPoint.appProps.setProperty("preTextStorage", tArea_PreText.getText());
							AppFrameEntryPoint.appProps.setProperty("postTextStorage", tArea_PostText.getText());
							AppFrameEntryPoint.storeAppProps();
						}
						else
						{
							AppFrameEntryPoint.appProps.setProperty("rememberCheckBoxFreeText", "false");
							AppFrameEntryPoint.appProps.setProperty("preTextStorage", "");
							AppFrameEntryPoint.appProps.setProperty("postTextStorage", "");
							AppFrameEntryPoint.storeAppProps();
						}
						AppDialogEditInvoice.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					else
					{
						JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("NoArticlesInCard"));
					}
				}
				else
				{
					JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("NoCustSelected"));
					dispose();
				}
			}
		});
		buttonPane.setLayout(null);
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Pressing Enter in the dialog starts generation.
		getRootPane().setDefaultButton(okButton);
		{
			JButton cancelButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
			cancelButton.setBounds(679, 5, 153, 20);
			cancelButton.addActionListener(new ActionListener()
			{		
				public void actionPerformed(ActionEvent e)
				{
					// Cancelling only closes the dialog; the stored invoice and the static picks
					// stay as they are.
					dispose();
				}
			});
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}
		
		JLabel lblKundennummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("invLabelsCustID"));
		lblKundennummer.setBounds(10, 177, 122, 14);
		panelInvoiceInfos.add(lblKundennummer);
		lblKundennummer.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Read-only; shows the customer id from custMap.
		custID = new JTextField();
		custID.setBounds(158, 177, 207, 20);
		panelInvoiceInfos.add(custID);
		custID.setEditable(false);
		custID.setText(null);
		custID.setColumns(10);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBackground(new Color(255, 255, 255));
		scrollPane.setBounds(10, 160, 822, 125);
		panel.add(scrollPane);
		
		// Overrides prepareRenderer to give alternate rows a light blue and a white background.
		table = new JTable(model) 
		{
			/**
			 * Striped tables
			 */
			private static final long serialVersionUID = 1L;

			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
			{  
				Component returnComp = super.prepareRenderer(renderer, row, column);  
				Color alternateColor = new Color(209, 221, 240);  
				Color whiteColor = Color.WHITE;  
				// A cell painted in the selection colour keeps it, so the stripes never hide the
				// selected row.
				if (!returnComp.getBackground().equals(getSelectionBackground())) 
				{  
					returnComp.setBackground(row % 2 == 0 ? alternateColor : whiteColor);
				}  
				return returnComp;  
			}  
		};
		// One row at a time, matching the delete button, which removes only the selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(table);
		contentPanel.setLayout(null);
		
		popupMenu = new JPopupMenu();
		popupMenu.setBackground(new Color(226, 226, 226));
		popupMenu.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));
		// A popup-trigger click anywhere on contentPanel opens the same free-text popup.
		addPopup(contentPanel, popupMenu);
		popupMenu.setPopupSize(new Dimension(660, 400));
		popupMenu.setLabel(AppFrameEntryPoint.rsBundle_Language.getString("popupLabelAddFreeTextLabel"));
		popupMenu.setBounds(0, 0, 600, 260);
		
		JPanel panelPopUpMen = new JPanel();
		panelPopUpMen.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));
		panelPopUpMen.setBounds(new Rectangle(0, 0, 700, 0));
		panelPopUpMen.setBackground(new Color(255, 255, 255));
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
		// The limiting document is set first and the listener is added after, so the listener
		// hears the document that is actually used.
		tArea_PreText.setDocument(new JTextFieldLimit(Constants.MAX_CHARS_FREETEXT));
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
		clearField1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Clearing fires the document listener, which resets the counter and the button
				// label.
				tArea_PreText.setText("");
			}
		});
		
		clearField1.setBounds(520, 165, 90, 20);
		
		panelPopUpMen.add(clearField1);
		
		JButton clearField2 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("freeTextPopupClearButtonLbl"));
		clearField2.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				tArea_PostText.setText("");
			}
		});
		
		clearField2.setBounds(520, 320, 90, 20);
		
		panelPopUpMen.add(clearField2);
		
		JButton closePopup = new JButton("X");
		closePopup.setFont(new Font("Tahoma", Font.BOLD, 10));
		closePopup.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Hides the popup; the texts are kept for generation.
				popupMenu.setVisible(false);
			}
		});
		
		closePopup.setBounds(605, 5, 47, 23);
		
		panelPopUpMen.add(closePopup);
		
		checkboxRememberFreeText = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("freeTextPopupRememberCheckboxLbl"));
		checkboxRememberFreeText.setBounds(10, 10, 188, 23);
		panelPopUpMen.add(checkboxRememberFreeText);
		
		// Filled at the end of the constructor and then by the document listeners.
		charCountPostText = new JLabel("");
		charCountPostText.setBounds(10, 323, 60, 14);
		panelPopUpMen.add(charCountPostText);
		
		charCountPreText = new JLabel("");
		charCountPreText.setBounds(10, 168, 60, 14);
		panelPopUpMen.add(charCountPreText);
		contentPanel.add(panelCustomerInfos);
		contentPanel.add(panelInvoiceInfos);
		
		input_prefix = new JTextField();
		input_prefix.addKeyListener(new KeyAdapter() 
		{
			public void keyTyped(KeyEvent evt)
			{
				// At the maximum length every typed key except Delete and Backspace is refused
				// with a message. Example: with the limit reached, typing a letter does nothing,
				// while Backspace still removes one.
				if(input_prefix.getText().length() >= Constants.MAX_LENGTH_INV_PREFIX) // limit textfield to 10 characters
				{
					if (evt.getKeyChar() != KeyEvent.VK_DELETE )
					{
						if(evt.getKeyChar() != KeyEvent.VK_BACK_SPACE)
						{
							JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPanePrefixLimit"));
							evt.consume();
						}
					}
				}
			}
		});
		input_prefix.getDocument().addDocumentListener(new DocumentListener() 
		{
			@Override
			public void changedUpdate(DocumentEvent e) 
			{
			}
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				DataBaseHandler db = new DataBaseHandler();
				int id = db.getNextInvoiceIDWithOffset(Company.active_DBFile);
				// The invoice number is rebuilt from four parts: the bundle prefix, the typed
				// prefix, the customer id, then "-00" and the next free invoice id plus the
				// offset (-1, none, counts as 0), as in AppDialogCreateInvoice. Example:
				// prefix "AB", customer id 7 and next id 12 give the bundle prefix followed by
				// "AB7-0012". The "-00" is fixed text, so id 123 gives "-00123". custMap must
				// already be set by setInvoiceData.
				invNum.setText(AppFrameEntryPoint.rsBundle_Language.getString("inNumPraefix")+input_prefix.getText()+custMap.get("id")+"-00"+id);
			}
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				DataBaseHandler db = new DataBaseHandler();
				int id = db.getNextInvoiceIDWithOffset(Company.active_DBFile);
				// Same rebuild as on removal, so the number follows the prefix as it is typed.
				invNum.setText(AppFrameEntryPoint.rsBundle_Language.getString("inNumPraefix")+input_prefix.getText()+custMap.get("id")+"-00"+id);
			}
		});
		
		input_prefix.setBounds(297, 35, 68, 20);
		panelInvoiceInfos.add(input_prefix);
		input_prefix.setColumns(10);
		
		JLabel lblNewLabel_5 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("prefixLabelText"));
		lblNewLabel_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_5.setBounds(297, 16, 68, 14);
		panelInvoiceInfos.add(lblNewLabel_5);
		
		JLabel lblAuftragsnummer = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("orderReferenceLabel"));
		lblAuftragsnummer.setForeground(new Color(0, 0, 0));
		lblAuftragsnummer.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAuftragsnummer.setBounds(10, 210, 122, 14);
		panelInvoiceInfos.add(lblAuftragsnummer);
		
		input_orderNum = new JTextField();
		input_orderNum.setText(null);
		input_orderNum.setColumns(10);
		input_orderNum.setBounds(158, 207, 207, 20);
		panelInvoiceInfos.add(input_orderNum);
		contentPanel.add(lbl_positions);
		contentPanel.add(buttonPane);
		
		saveAndShow = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("checkBoxSaveAndShow"));
		saveAndShow.setFont(new Font("Tahoma", Font.BOLD, 11));
		saveAndShow.setBounds(6, 5, 159, 23);
		saveAndShow.setSelected(true);
		buttonPane.add(saveAndShow);
		
		checkQrCode = new JCheckBox(AppFrameEntryPoint.rsBundle_Language.getString("checkBoxGenQrLabel"));
		checkQrCode.setSelected(true);
		checkQrCode.setFont(new Font("Tahoma", Font.BOLD, 11));
		checkQrCode.setBounds(183, 5, 140, 23);
		buttonPane.add(checkQrCode);
		contentPanel.add(panel);
		
		JButton btnNewButton_2 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnDeleteArticle"));
		btnNewButton_2.setBounds(679, 290, 153, 20);
		panel.add(btnNewButton_2);
		btnNewButton_2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Removing by the view index is correct only while the table is not sorted or
				// filtered.
				if(table.getSelectedRow()!=-1)
				{
					((DefaultTableModel) table.getModel()).removeRow(table.getSelectedRow());
				}
				else
				{
					JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneArticle"));
				}
			}
		});
		
		// No editor is registered, so cells cannot be edited in place; positions change only
		// through add and delete.
		table.setDefaultEditor(Object.class, null);
		setTableLayout();
		
		// Restores the texts saved by an earlier generation with remembering on, and ticks the
		// checkbox again.
		if(AppFrameEntryPoint.appProps.getProperty("rememberCheckBoxFreeText").equals("true"))
		{
			tArea_PreText.setText(AppFrameEntryPoint.appProps.getProperty("preTextStorage"));
			tArea_PostText.setText(AppFrameEntryPoint.appProps.getProperty("postTextStorage"));
			checkboxRememberFreeText.setSelected(true);
		}
		// When nothing is restored no document event fires, so the counters are set here, for
		// example "0 / " and the maximum.
		charCountPreText.setText(tArea_PreText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
		charCountPostText.setText(tArea_PostText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
		
		// The label depends only on the stored pre text: "add" when it is empty, otherwise
		// "change".
		if(AppFrameEntryPoint.appProps.getProperty("preTextStorage").isEmpty() && AppFrameEntryPoint.appProps.getProperty("preTextStorage").isBlank())
		{
			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
		}
		else
		{
			btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
		}
	}
	
	/**
	 * Appends the six field texts as one row without checking them; the add button checks the
	 * quantity before calling this.
	 */
	public void addToCard()
	{
		DefaultTableModel cardModel = (DefaultTableModel) table.getModel();
		cardModel.addRow(new Object[]{
		in_selArticle.getText(),
		in_quantity.getText(),
		in_unit.getText(),
		in_UnitPrice.getText(),
		in_taxRate.getText(),
		in_total.getText()
		});
	}
	/*
	 * Formats the dates shown by the date pickers
	 */
	public class DateLabelFormatter extends JFormattedTextField.AbstractFormatter
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Four-digit year, month and day joined by "-"; both directions use this pattern.
		 */
		private String datePattern = "yyyy-MM-dd";
		private SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
		@Override
		public Object stringToValue(String text) throws ParseException
		{
			// Returns a Date, while valueToString below expects a Calendar from the picker.
			return dateFormatter.parseObject(text);
		}
		@Override
		public String valueToString(Object value) throws ParseException
		{
			// A picker with no date shows an empty text, which is also what goes into formMap.
			if (value != null)
			{
				Calendar cal = (Calendar) value;
				return dateFormatter.format(cal.getTime());
			}
			return "";
		}
	}
		
	/**
	 * Fills the article fields; the quantity is set last so its listener already sees the new unit
	 * price. Example: unit price 12.5 gives the total "12.50".
	 */
	public static void setSelectedArticle(String artDescr, String artUnit, float artUnitPrice, float artTax)
	{
		in_selArticle.setText(artDescr);
		in_unit.setText(artUnit);
		in_UnitPrice.setText(String.valueOf(artUnitPrice));
		in_taxRate.setText(String.valueOf(artTax));
		in_quantity.setText("1");
	}
	
	/**
	 * A contact counts only when id, first and last name are all given; otherwise the display and
	 * all three contact fields are cleared. Mail and phone may be null.
	 */
	public static void setSelectedContact(String id, String firstName, String lastName, String mail, String phone)
	{	
		if(firstName!=null && lastName!=null && id!=null)
		{
			dContact.setText(firstName+", "+lastName);
			addContactID = id;
			addContactMAIL = mail;
			addContactPHONE = phone;
		}
		else
		{
			dContact.setText("");
			addContactID = null;
			addContactMAIL = null;
			addContactPHONE = null;
		}		
	}
	
	/**
	 * With a non-empty company the display is "company,first,last", otherwise "first,last". The
	 * full name stored for the generators is "first last". A missing id or name clears everything.
	 */
	public static void setSelectedAddRecipient(String id, String firstName, String lastName, String company, String streetAndNum, String zipCity)
	{	
		if(firstName!=null && lastName!=null && id!=null)
		{
			if(company != null && !company.equals(""))
			{
				addRecip.setText(company + "," + firstName+","+lastName);
				addRecipientComp = company;
			}
			else
			{
				addRecipientComp = null;
				addRecip.setText(firstName+","+lastName);
			}
			
			addRecipientID = id;
			addRecipientFullname = firstName + " " + lastName;
			addRecipientStreetAndNum = streetAndNum;
			addRecipientZipCity = zipCity;
		}
		else
		{
			addRecip.setText("");
			addRecipientID = null;
			addRecipientComp = null;
			addRecipientFullname = null;
			addRecipientStreetAndNum = null;
			addRecipientZipCity = null;
		}		
	}
	
	/**
	 * Sums column 5 of every row; an empty table gives 0.
	 */
	public float calcTotalExclVAT()
	{
		float result = 0;
		int numberOfEntries = table.getModel().getRowCount();
		for(int i = 0; i<numberOfEntries; i++)
		{
			float totalVal = Float.valueOf(table.getModel().getValueAt(i, 5).toString());
			result = result + totalVal;
		}	
		return result;
	}
	
	/**
	 * Adds each row's total times (1 + tax/100). Example: total 50.00 at tax 7 adds 53.50.
	 */
	public float calcTotalInclVAT()
	{
		float result = 0;	
		int numberOfEntries = table.getModel().getRowCount();
		for(int i = 0; i<numberOfEntries; i++)
		{
			float vatVal =  Float.valueOf(table.getModel().getValueAt(i, 4).toString());
			float totalVal = Float.valueOf(table.getModel().getValueAt(i, 5).toString());
			result = result + (totalVal *(1+(vatVal/100)));
		}		
		return result;
	}
	
	/**
	 * The VAT is the difference of the two float sums; the caller rounds it to two decimals when
	 * formatting.
	 */
	public float calcVAT(float inclVat, float exclVAT)
	{
		return inclVat - exclVAT;
	}
	
	//Sets header layout of table
	public void setTableLayout()
	{
		//Color-value components of the header background color
		int [] rgbHeadColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))};
		//Color-value components of the header font color
		int [] rgbFondColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))};
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1],rgbHeadColor[2]));
		table.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1],rgbFondColor[2]));
		table.setRowHeight(20);
		table.setSelectionBackground(new Color(8,92,117));
		table.setSelectionForeground(Color.WHITE);
	}
	
	//Shows the popup menu at the mouse position on a popup trigger
	private static void addPopup(Component component, final JPopupMenu popup)
	{
		// Both press and release are checked, because platforms differ in which of them is the
		// popup trigger.
		component.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					showMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					showMenu(e);
				}
			}

			private void showMenu(MouseEvent e)
			{
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}
	
	// limit amount of entered text
	class JTextFieldLimit extends PlainDocument 
	{
		/**
		 * textfield limitation based on number representing chars
		 */
		private static final long serialVersionUID = 1L;
		private int limit;

		JTextFieldLimit(int limit) 
		{
			this.limit = limit;
		}
	 
		JTextFieldLimit(int limit, boolean upper) 
		{
			this.limit = limit;
		}
	
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
		{
			if (str == null)
			{
				return;
			} 
			if ((getLength() + str.length()) <= limit) 
			{
				super.insertString(offset, str, attr);
			}
		}
	}
	
	/**
	 * Keeps the counter current, warns when the text reaches exactly the maximum, and sets the
	 * free-text button to "change" while either text has non-blank content.
	 */
	class MyDocumentListenerPreText implements DocumentListener
	{
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPreText.setText(tArea_PreText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			// Equality, not ≥, so the warning shows only when an edit leaves exactly the maximum
			// number of characters.
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			
			if( (!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty()) || (!tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()))
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
			}
			else
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
			}
		}
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPreText.setText(tArea_PreText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			
			if( (!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty()) || (!tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()))
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
			}
			else
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
			}
		}
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPreText.setText(tArea_PreText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			if(tArea_PreText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
		}
	}
	/**
	 * Same behaviour as the pre-text listener, but it counts the post text; the button label still
	 * depends on both texts.
	 */
	class MyDocumentListenerPostText implements DocumentListener
	{
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPostText.setText(tArea_PostText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			
			if( (!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty()) || (!tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()))
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
			}
			else
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
			}
		}
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPostText.setText(tArea_PostText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}
			
			if( (!tArea_PreText.getText().isBlank() && !tArea_PreText.getText().isEmpty()) || (!tArea_PostText.getText().isBlank() && !tArea_PostText.getText().isEmpty()))
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("changeFreeTextFieldsLabelText"));
			}
			else
			{
				btnFreeText.setText(AppFrameEntryPoint.rsBundle_Language.getString("addFreeTextFieldsLabelText"));
			}
		}
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			AppDialogEditInvoice.this.charCountPostText.setText(tArea_PostText.getText().length() + " / "+ String.valueOf(Constants.MAX_CHARS_FREETEXT));
			
			if(tArea_PostText.getText().length() == Constants.MAX_CHARS_FREETEXT)
			{
				JOptionPane.showMessageDialog(AppDialogEditInvoice.this.getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
			}		
		}
	}
	/**
	 * Refuses typed or pasted text once the line count already exceeds maxRows; a maxRows of 0
	 * turns the check off. The check runs before the insert, so with maxRows 3 a fourth line can
	 * still be started, and only the edits after it are refused. Lines are counted by line breaks,
	 * not by wrapped rows.
	 */
	class LimitedRowTextArea extends JTextArea
	{
		/**
		 * Class to limit amount of rows by replacing or inserting text
		 */
		private static final long serialVersionUID = 1L;
		private int maxRows = 0;
		
		public void setMaxRows(int maxRows) 
		{
			this.maxRows = maxRows;
		}
		public int getMaxRows() 
		{
			return maxRows;
		}
		public void replaceSelection(String content) 
		{
			if (getMaxRows() > 0 && getLineCount() > getMaxRows()) 
			{
				getToolkit().beep();
				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("invOptionPaneFreeTextRowLimit"));
				return;
			}
			super.replaceSelection(content);
		}
	}
}
