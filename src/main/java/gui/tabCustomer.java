/*
 * A Swing panel that pairs a customer form with two linked tables: customers on top and that
 * customer's invoices below. Selecting a customer row fills the form through
 * RowSelectionListenerCustList and reloads the invoice table for that customer's ID with the
 * current filter. Clearing the selection reloads it with ID -1. Buttons write through
 * DataBaseHandler against Company.active_DBFile and then refill the models from the database. The
 * tables, invoice model, invTitles and comboBoxFilter are static, so the static methods act on the
 * panel built last and need the constructor to have run first.
 */
package gui;

import company.Company;
import company.Customer;

import fenviTec.DataBaseHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import pdfUtils.XInvoiceReader;

import utils.Constants;

public class tabCustomer extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField street;
	private JTextField streetnum;
	private JTextField city;
	private JTextField zip;
	private JTextField firstName;
	private JTextField lastname;
	private JTextField phone;
	private JTextField mail;
	private JTextField search;
	/**
	 * Static so that updateTableInvoices, updateTableHeadColor and the inner listener classes can
	 * reach it; it is null until a tabCustomer has been constructed.
	 */
	public static JTable table;
	private JComboBox<String> combo_compCountry;
	/**
	 * Sorter and filter for the customer table, created over the model once; because updateTable
	 * only replaces the data of that same model, this sorter stays attached across reloads.
	 */
	private TableRowSorter< TableModel> rowSorter;
    private TableRowSorter< TableModel> rowSorterInv;

	/**
	 * Column order here fixes the model indices the code reads back: 0 is the ID, 1 the company, 2
	 * to 10 first name through mail.
	 */
	Vector<String> custTitles 	= new Vector<String>();
    /**
     * Built while custTitles is still empty; the constructor fills the vector later, and
     * updateTable passes the filled vector to setDataVector, so the headers appear with the first
     * reload.
     */
    DefaultTableModel model 	= new DefaultTableModel(custTitles, 0);
    private JTextField custcompany;
	public static JTable tableInv;
	private JTextField searchInv;
	/**
	 * Invoice column names; index 1 is the invoice number that the show, edit, delete and
	 * double-click handlers read.
	 */
	public static Vector<String> invTitles;
	public static DefaultTableModel modelInv;
	/**
	 * Its selected index is passed as the dataFilter of updateTableInvoices, and indices 0 to 5
	 * map to the Constants states in the item listener below.
	 */
	public static JComboBox<String> comboBoxFilter;
	
	/**
	 * Runs the panel alone in a frame on the event thread; the constructor reads
	 * AppFrameEntryPoint.rsBundle_Language and appProps, so those must be set before this runs.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JFrame frame = new JFrame();
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setContentPane(new tabCustomer());
					frame.setSize(1200, 578);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void clearEditFields() {
		custcompany.setText("");
		firstName.setText("");
		lastname.setText("");
		street.setText("");
		streetnum.setText("");
		zip.setText("");
		city.setText("");
		// For a non-editable combo, selecting an item that is not in its list leaves the current
		// choice unchanged, so the country stays unless the country array holds an empty entry.
		combo_compCountry.setSelectedItem("");
		phone.setText("");
		mail.setText("");
	}
	
	/**
	 * Reloads both tables from the database; the invoice list uses ID -1, the same value passed
	 * elsewhere when no customer is selected, together with the ShowAll state.
	 */
	public void updateTab() {
		updateTable();		
		updateTableInvoices(-1, Constants.ShowAll);
	}
	
	/**
	 * Takes a new handler on each call and replaces every row of the shared model; passing
	 * custTitles again keeps the column headers.
	 */
	public void updateTable () {
		DataBaseHandler db = new DataBaseHandler();
		model.setRowCount(0);		
		model.setDataVector(db.selectAllCustomers(Company.active_DBFile), custTitles);
	}

	/**
	 * Static so that listeners and other code can refresh the invoice list without a panel
	 * reference; dataFilter goes to the query unchanged, and callers pass either the filter
	 * combo's index or a Constants state.
	 */
	public static void updateTableInvoices(int selectedCustID, int dataFilter) {
		DataBaseHandler db = new DataBaseHandler();
		modelInv.setRowCount(0);		
		modelInv.setDataVector(db.selectAllInvoicesByCustomerID(Company.active_DBFile, selectedCustID, dataFilter), invTitles);
	}
	
	/**
	 * Create the panel.
	 */
	public tabCustomer() {
		// Init CustList:
		invTitles = new Vector<String>();
		// The invoice model starts with no columns; invTitles is filled just below and handed to
		// setDataVector when updateTab runs at the end of the constructor.
		modelInv = new DefaultTableModel(invTitles, 0);
		
		// These additions must stay in this order, because RowSelectionListenerCustList reads the
		// model by fixed column index, such as 8 for the country and 10 for the mail address.
		custTitles.add("ID");
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_compName"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_fname"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_lname"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_street"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_streetnum"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_zip"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_city"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_country"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_phone"));
		custTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_mail"));
		
		// Table Invoice to customer:
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_State"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_InvNum"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_RecAddr"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_InvDate"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_PayDateTarget"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_TotalWithVAT"));
		invTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblInvToCustomer_TotalNonVAT"));
				
		
		// With the null layout, every component below is placed in absolute pixels by setBounds,
		// and nothing resizes with the window.
		setBounds(100, 100, 1200, 578);
		setLayout(null);
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_fname"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 48, 76, 14);
		add(lblNewLabel);
		
		JLabel lblLastname = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("cust_tblHead_lname"));
		lblLastname.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLastname.setBounds(10, 73, 76, 14);
		add(lblLastname);
		
		JLabel lblAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("cust_lbl_Adresse"));
		lblAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAddress.setBounds(10, 98, 122, 14);
		add(lblAddress);
		
		street = new JTextField();
		street.setText(null);
		street.setColumns(10);
		street.setBounds(10, 123, 220, 20);
		add(street);
		
		streetnum = new JTextField();
		streetnum.setText(null);
		streetnum.setColumns(10);
		streetnum.setBounds(240, 123, 69, 20);
		add(streetnum);
		
		city = new JTextField();
		city.setText(null);
		city.setColumns(10);
		city.setBounds(103, 154, 206, 20);
		add(city);
		
		zip = new JTextField();
		zip.setText(null);
		zip.setColumns(10);
		zip.setBounds(10, 154, 83, 20);
		add(zip);
		
		// The Language property must be present. "en" and any unknown value use the English
		// country list, and only "de" uses the German one.
		if (AppFrameEntryPoint.appProps.getProperty("Language").equals("en")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		else if (AppFrameEntryPoint.appProps.getProperty("Language").equals("de")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);
		}
		else {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}

		combo_compCountry.setForeground(Color.BLACK);
		combo_compCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		combo_compCountry.setBounds(10, 185, 220, 22);
		add(combo_compCountry);
		
		firstName = new JTextField();
		firstName.setText(null);
		firstName.setColumns(10);
		firstName.setBounds(89, 45, 220, 20);
		add(firstName);
		
		lastname = new JTextField();
		lastname.setText(null);
		lastname.setColumns(10);
		lastname.setBounds(89, 67, 220, 20);
		add(lastname);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 91, 299, 6);
		add(separator);
		
		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 218, 299, 6);
		add(separator_1);
		
		JLabel lblNewLabel_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("cust_lbl_Phone"));
		lblNewLabel_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1.setBounds(10, 235, 89, 14);
		add(lblNewLabel_1_1_1_1);
		
		phone = new JTextField();
		phone.setText(null);
		phone.setColumns(10);
		phone.setBounds(103, 232, 206, 20);
		add(phone);
		
		mail = new JTextField();
		mail.setText(null);
		mail.setColumns(10);
		mail.setBounds(103, 260, 206, 20);
		add(mail);
		
		JLabel lblNewLabel_1_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("cust_lbl_Mail"));
		lblNewLabel_1_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1_1.setBounds(10, 263, 89, 14);
		add(lblNewLabel_1_1_1_1_1);
		
		JSeparator separator_1_1_1 = new JSeparator();
		separator_1_1_1.setBounds(10, 291, 299, 2);
		add(separator_1_1_1);
		
		JButton btnUpdate = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonEdit"));
		btnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() != -1) {		
					// The selected row is a view index, and sorting or filtering can reorder rows;
					// for example, view row 0 may be model row 3, so it is converted before column
					// 0 is read and parsed as the customer ID.
					updateCustData(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));			
				}
				else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("custDescrTextNoCustomerSelected"));
				}
			}
		});
		btnUpdate.setBounds(169, 304, 140, 23);
		add(btnUpdate);
		
		JButton btnAdd = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonAdd"));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds a Customer from the current form text with an empty last argument, then
				// confirms, reloads the customer table from the database and empties the form.
				Customer cust = new Customer(custcompany.getText(),  firstName.getText(), lastname.getText(), 
						street.getText(), streetnum.getText(), zip.getText(), city.getText(), 	
						combo_compCountry.getSelectedItem().toString(), phone.getText(), mail.getText(), "");
				JOptionPane.showMessageDialog(getRootPane(),
			    		firstName.getText()+ " " +lastname.getText() + " added!") ; 
				
				updateTable();
				clearEditFields();
				
				}  
				
		});	
		
		btnAdd.setBounds(20, 304, 140, 23);
		add(btnAdd);
		
		JSeparator separator_2 = new JSeparator();
		separator_2.setOrientation(SwingConstants.VERTICAL);
		separator_2.setBounds(333, 11, 7, 502);
		add(separator_2);
		
		search = new JTextField();
		search.setText(null);
		search.setColumns(10);
		search.setBounds(376, 8, 407, 20);
		add(search);
		// A JTextField's plain document reports typing only through insertUpdate and removeUpdate,
		// so both of those apply the filter to the customer sorter after each keystroke.
		search.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				String text = search.getText();

				if (text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				} else {
					// An empty or whitespace-only search removes the filter so all rows show
					// again. Any other text is taken literally (Pattern.quote) and prefixed with
					// "(?i)" to match case-insensitively against every column.
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}

			public void removeUpdate(DocumentEvent e) {
				String text = search.getText();

				if (text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				} else {
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}

			public void changedUpdate(DocumentEvent e) {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		});
		

		JScrollPane scrollPane = new JScrollPane();		
		scrollPane.setBounds(350, 36, 808, 225);
		add(scrollPane);
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				// Paints alternating stripes by view row: rows 0, 2, 4 get the alternate color and
				// rows 1, 3, 5 white. Cells whose background already equals the selection color
				// are left alone so the marked row stays visible.
				Component returnComp = super.prepareRenderer(renderer, row, column);
				Color alternateColor = new Color(209, 221, 240);
				Color whiteColor = Color.WHITE;
				if (!returnComp.getBackground().equals(getSelectionBackground())) {
					Color bg = (row % 2 == 0 ? alternateColor : whiteColor);
					returnComp.setBackground(bg);
					bg = null;
				}
				return returnComp;
			}
			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

				// Always forces toggle on and extend off, so a click on the selected row deselects
				// it instead of keeping it. The selection listener ignores an empty selection, so
				// this branch is what reloads the invoices with ID -1 for the current filter.
				super.changeSelection(rowIndex, columnIndex, true, false);
				if (table.getSelectedRow() == -1) {
					updateTableInvoices(-1, comboBoxFilter.getSelectedIndex());
				}
			}
		};
		
		// Single selection keeps one customer ID at a time for the form, the edit and delete
		// buttons and the invoice list.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new tabCustomer.RowSelectionListenerCustList());

		scrollPane.setViewportView(table);
		rowSorter = new TableRowSorter<> (table.getModel());
		table.setRowSorter(rowSorter);
		// Editing on cell disabled:
		table.setDefaultEditor(Object.class, null);

		JButton btnDelete = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonDelete"));
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() != -1) {
					// The message uses the name fields, which the selection listener filled from
					// the selected row, and it is shown before the delete runs; the ID for the
					// delete is read from the model, not from the form.
					JOptionPane
							.showMessageDialog(
									getRootPane(),
									AppFrameEntryPoint.rsBundle_Language.getString("custDescrTextCustomer")
											+ " " + 
											firstName.getText() + " " + lastname.getText()
											+ AppFrameEntryPoint.rsBundle_Language.getString("custDescrTextGeloescht") + " !");
					deleteCustomer(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));
					updateTable();
					clearEditFields();
				} else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("custDescrOptionPane"));
				}

			}
		});
		btnDelete.setBounds(169, 333, 140, 23);
		add(btnDelete);

		JButton btnCreateInv = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonCreateInvoice"));
		btnCreateInv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog opens only while a customer row is selected; otherwise the user gets
				// a message.
				if (table.getSelectedRow() != -1) {
					AppDialogCreateInvoice createInv = new AppDialogCreateInvoice();
					createInv.setVisible(true);
				}
				else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("custDescrTextNoCustomerSelected"));
				}
			}
		});
		btnCreateInv.setBounds(985, 7, 173, 23);
		add(btnCreateInv);
		
		JLabel lblNewLabel_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("CompanyLabel"));
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1.setBounds(10, 11, 76, 14);
		add(lblNewLabel_1);
		
		custcompany = new JTextField();
		custcompany.setText(null);
		custcompany.setColumns(10);
		custcompany.setBounds(89, 11, 220, 20);
		add(custcompany);
		
		JSeparator separator_1_1 = new JSeparator();
		separator_1_1.setBounds(350, 274, 808, 6);
		add(separator_1_1);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(350, 322, 808, 146);
		add(scrollPane_1);
		
		tableInv = new JTable(modelInv) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, 
					int row, int column) {
				
				// Same striping rule as the customer table, applied to the invoice rows in view
				// order.
				Component returnComp = super.prepareRenderer(renderer, row, column);
				
				Color alternateColor = new Color(209,221,240);
				Color whiteColor = Color.WHITE;

				if (!returnComp.getBackground().equals(getSelectionBackground())){
					Color bg = (row % 2 == 0 ? alternateColor : whiteColor);
					returnComp.setBackground(bg);
					bg = null;
				}
				return returnComp;
			}
		};
		tableInv.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableInv.getSelectionModel().addListSelectionListener(new tabCustomer.RowSelectionListenerInvList());
		tableInv.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent mouseEvent) {
				// This local table is the clicked component, the invoice table, and it shadows the
				// static customer table field inside this method.
				JTable table =(JTable) mouseEvent.getSource();
				Point point = mouseEvent.getPoint();
				int row = table.rowAtPoint(point);
				// The second press of a double click arrives after the first press has selected
				// the row, so a double click on a row opens its invoice; a press outside any row
				// gives -1 and is ignored.
				if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1 && row != -1) {
					if (tableInv.getSelectedRow() != -1) {
						final DataBaseHandler db = new DataBaseHandler();
						String invNum = tableInv.getModel().getValueAt(
								tableInv.convertRowIndexToModel(tableInv.getSelectedRow()), 1)
								.toString();
				    	// Reads the stored invoice by its number, then opens
				    	// tempFiles/<number>.pdf under Constants.osUsersHomePath. For invoice 1001
				    	// the path is osUsersHomePath + "tempFiles/1001.pdf", and because no
				    	// separator is inserted, osUsersHomePath has to end with one.
				    	db.readBlobInvoiceByID(Company.active_DBFile, invNum);
				    	openPDF(Constants.osUsersHomePath + "tempFiles/" + invNum +".pdf");
					}
					else {
						JOptionPane.showMessageDialog(getRootPane(),
								AppFrameEntryPoint.rsBundle_Language.getString("invDescrTextNoInvoiceSelected"));
					}
				}
			}
		});
		
		scrollPane_1.setViewportView(tableInv);
		// Gives the invoice table its own sorter, which the invoice search field below filters
		// independently of the customer search.
		rowSorterInv = new TableRowSorter<> (tableInv.getModel());
		tableInv.setRowSorter(rowSorterInv);
		tableInv.setDefaultEditor(Object.class, null);
		
		// Init table layout:
		setTableLayout();
		
		searchInv = new JTextField();
		searchInv.setBounds(376, 291, 381, 20);
		add(searchInv);
		searchInv.setColumns(10);
		
		// Same literal, case-insensitive filtering as the customer search, applied to the invoice
		// sorter.
		searchInv.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				String text = searchInv.getText();

				if (text.trim().length() == 0) {
					rowSorterInv.setRowFilter(null);
				} else {
					rowSorterInv.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}

			public void removeUpdate(DocumentEvent e) {
				String text = searchInv.getText();

				if (text.trim().length() == 0) {
					rowSorterInv.setRowFilter(null);
				} else {
					rowSorterInv.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}

			public void changedUpdate(DocumentEvent e) {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		});
		
		JButton btnShowInv = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invTextLabelOpenInvoice"));
		btnShowInv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableInv.getSelectedRow() != -1) {
					final DataBaseHandler db = new DataBaseHandler();
					String invNum = tableInv.getModel().getValueAt(
							tableInv.convertRowIndexToModel(tableInv.getSelectedRow()), 1)
							.toString();
			    	// Same lookup as the double click: column 1 of the model row gives the invoice
			    	// number used both for the database read and for the file name.
			    	db.readBlobInvoiceByID(Company.active_DBFile, invNum);
			    	openPDF(Constants.osUsersHomePath + "tempFiles/" + invNum +".pdf");
				}
				else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("invDescrTextNoInvoiceSelected"));
				}
			}
		});
		btnShowInv.setBounds(350, 479, 127, 23);
		add(btnShowInv);
		
		JButton btnEditInv = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invTextLabelEditInvoice"));
		btnEditInv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableInv.getSelectedRow() != -1) {
					final DataBaseHandler db = new DataBaseHandler();
					String invNum = tableInv.getModel().getValueAt(
							tableInv.convertRowIndexToModel(tableInv.getSelectedRow()), 1)
							.toString();
			    	db.readBlobInvoiceByID(Company.active_DBFile, invNum);
			    	// Parses the PDF that the preceding read is expected to provide, and fills the
			    	// edit dialog with it before the dialog is shown.
			    	XInvoiceReader iReader = new XInvoiceReader(Constants.osUsersHomePath + "tempFiles/" + invNum +".pdf");

			    	if ( tableInv.getSelectedRow() != -1) {
			    		AppDialogEditInvoice editInv = new AppDialogEditInvoice();
			    		editInv.setInvoiceData(iReader);
			    		editInv.setVisible(true);	    		
			    	}
			    	else {
			    		JOptionPane.showMessageDialog(getRootPane(),
								AppFrameEntryPoint.rsBundle_Language.getString("invDescrTextNoInvoiceSelected"));
			    	}
				} else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("invDescrTextNoInvoiceSelected"));
				}
			}
		});
		btnEditInv.setBounds(487, 479, 127, 23);
		add(btnEditInv);
		
		JButton btnSendInv = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invTextLabelSendInvoice"));
		btnSendInv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checks smtpHost, smtpPort, username and password in that order. A check fires
				// only when the key exists and its value is blank (isBlank already covers empty),
				// and the first such key picks the message; for example, host "mail" with port "
				// " shows the port message. When none fires, the mail dialog opens.
				if (AppFrameEntryPoint.mailProps.get("smtpHost") != null &&
						(AppFrameEntryPoint.mailProps.get("smtpHost").toString().isBlank() ||
								AppFrameEntryPoint.mailProps.get("smtpHost").toString().isEmpty())) {
					JOptionPane.showMessageDialog(getRootPane(),
							"Please setup smtp host configuration under settings menu first..");
					
				}				
				else if (AppFrameEntryPoint.mailProps.get("smtpPort") != null && 
						(AppFrameEntryPoint.mailProps.get("smtpPort").toString().isBlank() ||
								AppFrameEntryPoint.mailProps.get("smtpPort").toString().isEmpty())) {
					JOptionPane.showMessageDialog(getRootPane(),
							"Please setup smtp port configuration under settings menu first..");
				}
				else if (AppFrameEntryPoint.mailProps.get("username") != null && 
						(AppFrameEntryPoint.mailProps.get("username").toString().isBlank() ||
								AppFrameEntryPoint.mailProps.get("username").toString().isEmpty())) {
					JOptionPane.showMessageDialog(getRootPane(),
							"Please setup smtp user configuration under settings menu first..");					
				}
				else if (AppFrameEntryPoint.mailProps.get("password") != null && 
						(AppFrameEntryPoint.mailProps.get("password").toString().isBlank() || 
						AppFrameEntryPoint.mailProps.get("password").toString().isEmpty())) {
					JOptionPane.showMessageDialog(getRootPane(),
							"Please setup smtp password configuration under settings menu first..");					
				}
				else {
					AppDialogMailSender mailSender = new AppDialogMailSender();
					mailSender.setVisible(true);
				}
			}
		});
		btnSendInv.setBounds(624, 479, 127, 23);
		add(btnSendInv);
		
		JButton btnDelInv = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invTextLabelDeleteInvoice"));
		btnDelInv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableInv.getSelectedRow() != -1) {
					String invNum = tableInv.getModel().getValueAt(
											tableInv.convertRowIndexToModel(tableInv.getSelectedRow()), 1)
											.toString();
					DataBaseHandler db = new DataBaseHandler();
					// After the delete, the invoice list reloads for the selected customer, or for
					// ID -1 when none is selected, keeping the current filter index.
					db.deleteInvoiceCustomer(Company.active_DBFile, invNum );
					if (table.getSelectionModel().isSelectionEmpty()) {
						updateTableInvoices(-1, comboBoxFilter.getSelectedIndex());
					} else {
						int selCustId = Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()).intValue();
						updateTableInvoices(selCustId, comboBoxFilter.getSelectedIndex());	
					}
				}
				else {
					JOptionPane.showMessageDialog(getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("invDescrTextNoInvoiceSelected"));
				}
			}
		});
		btnDelInv.setBounds(1031, 479, 127, 23);
		add(btnDelInv);
		
		JLabel lblFilter = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("lblFilterTextInvoiceSelection"));
		lblFilter.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter.setBounds(865, 291, 83, 20);
		add(lblFilter);	
        // Six states; their positions 0 to 5 are the indices that the item listener maps to
        // ShowAll, Draft, SentPayPend, SentPayOverdue, SentPayed and DELETED.
        String[] invFilterStates = { 
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceAll"), 
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceDraft"), 
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceSPayPend"), 
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceSPayOverd"),
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceSPayed"),
        		AppFrameEntryPoint.rsBundle_Language.getString("chkboxFilterTextInvoiceDeleted"),
        };

        comboBoxFilter = new JComboBox<String>(invFilterStates);
        comboBoxFilter.setBounds(958, 291, 200, 22);
		add(comboBoxFilter);
		// Runs before the item listener is attached below, so it triggers no reload.
		comboBoxFilter.setSelectedIndex(0);
		
		JPanel panel = new JPanel();
		panel.setBounds(350, 291, 26, 20);
		add(panel);
		panel.setLayout(null);
		
		// Load icon and scaling:
		ImageIcon btnicon = null;
		// Try-with-resources closes the resource stream once the image has been read.
		try (InputStream inImgLupe = getClass().getResourceAsStream("/resources/Lupe256.png")) {
			btnicon = new ImageIcon(ImageIO.read(inImgLupe));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        Image image = btnicon.getImage(); 
        // Scaled once to 20x20 and shared by both magnifier labels, which sit in small panels just
        // left of the two search fields.
        Image newimg = image.getScaledInstance(20, 20,  java.awt.Image.SCALE_SMOOTH);
		
		JLabel lblNewLabel_2 = new JLabel(new ImageIcon(newimg));
		lblNewLabel_2.setBounds(0, 0, 26, 20);
		panel.add(lblNewLabel_2);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(350, 8, 26, 20);
		add(panel_1);
		panel_1.setLayout(null);
		
		JLabel lblNewLabel_3 = new JLabel(new ImageIcon(newimg));
		lblNewLabel_3.setBounds(0, 0, 26, 20);
		panel_1.add(lblNewLabel_3);
		
		// Filter invoices by type:
		comboBoxFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// A JComboBox fires a DESELECTED event for the old item and a SELECTED event for
				// the new one; acting only on SELECTED reloads once per change of choice.
				if(evt.getStateChange() == ItemEvent.SELECTED) {
					if (table.getSelectionModel().isSelectionEmpty()) {
						updateTableInvoices(-1, comboBoxFilter.getSelectedIndex());
					} else {
						int selCustId = Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()).intValue();
						updateTableInvoices(selCustId, comboBoxFilter.getSelectedIndex());	
					}
					// -1 stands for no selected customer, the same convention used by
					// changeSelection and the delete handler.
					int id = table.getSelectionModel().isSelectionEmpty() ? -1 : 
						Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()).intValue();
					
					// Maps the combo position to its state constant; for example, index 3 reloads
					// with Constants.SentPayOverdue for the chosen customer ID.
					switch (comboBoxFilter.getSelectedIndex()) {
					case 0:
						updateTableInvoices(id, Constants.ShowAll);
						break;
					case 1:
						updateTableInvoices(id, Constants.Draft);
						break;
					case 2:
						updateTableInvoices(id, Constants.SentPayPend);
						break;
					case 3:
						updateTableInvoices(id, Constants.SentPayOverdue);
						break;
					case 4:
						updateTableInvoices(id, Constants.SentPayed);
						break;
					case 5:
						updateTableInvoices(id, Constants.DELETED);
						break;
					}
				}
			}});
		
		// Called last, once invTitles is complete and comboBoxFilter exists, so both tables get
		// their headers and rows together.
		updateTab();
	}
	

	/**
	 * Opens the file with the system's default application through java.awt.Desktop. A missing
	 * file or unsupported Desktop is only printed to stdout, and any exception is printed, so
	 * callers never see a failure.
	 */
	public static void openPDF(String  path) {
        try {
            File pdfFile = new File(path);
            if (pdfFile.exists()) {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(pdfFile);
                } else {
                    System.out.println("Awt Desktop is not supported!");
                }                
            } else {
                System.out.println("File is not exists!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	/**
	 * Only removes the row in the database; the delete button reloads the table and clears the
	 * form itself afterwards.
	 */
	public void deleteCustomer(int id) {
		DataBaseHandler db = new DataBaseHandler();
		db.deleteCustomer(Company.active_DBFile, id);
	}
	
	/**
	 * Writes every form field, the country as the combo's selected text, to the customer with this
	 * ID, confirms, and reloads the customer table so the change appears.
	 */
	public void updateCustData(int id) {
		DataBaseHandler db = new DataBaseHandler();
		db.db_updateDataToTableCust(Company.active_DBFile, custcompany.getText(), firstName.getText(), lastname.getText(), street.getText(), streetnum.getText(), zip.getText(), city.getText(), 	
				combo_compCountry.getSelectedItem().toString(), phone.getText(), mail.getText(), id);
		JOptionPane.showMessageDialog(getRootPane(),
				AppFrameEntryPoint.rsBundle_Language.getString("custDescrOptionPaneUpdate"));
		updateTable();
	}
	

	
	/**
	 * The six tblHeadColor and tblFondColor properties must hold integers from 0 to 255.
	 * Integer.valueOf throws NumberFormatException on a missing or non-numeric value, and Color
	 * rejects values outside that range. Head sets the header background and Fond sets the header
	 * text color of both tables.
	 */
	public void setTableLayout() {
		//update Table header in color, style:
		int[] rgbHeadColor = new int[] {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")), 
										Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")), 
										Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))};
		int[] rgbFondColor = new int[] {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")), 
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")), 
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))};

		
		//table = top-table -> customer list:
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1], rgbHeadColor[2]));
		table.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1], rgbFondColor[2]));
		table.setRowHeight(20);
		// Marked row color:
		table.setSelectionBackground(new Color(8,92,117));
		table.setSelectionForeground(Color.WHITE);
		
		//tableInv = bottom-table -> invoices of customer:
		tableInv.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		tableInv.getTableHeader().setOpaque(false);
		tableInv.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1], rgbHeadColor[2]));
		tableInv.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1], rgbFondColor[2]));
		tableInv.setRowHeight(20);
		// Marked row color:
		tableInv.setSelectionBackground(new Color(8,92,117));
		tableInv.setSelectionForeground(Color.WHITE);
		
	};

	/**
	 * Static so it can be called without a panel reference, for instance after a color choice.
	 * true recolors only the header text of both tables and false only their background, so
	 * changing both takes two calls.
	 */
	public static void updateTableHeadColor(Color cIn, boolean onlyFondColor) {
		if (onlyFondColor) {
			table.getTableHeader().setForeground(cIn);
			tableInv.getTableHeader().setForeground(cIn);
		}
		else {
			table.getTableHeader().setBackground(cIn);
			tableInv.getTableHeader().setBackground(cIn);
		}
	}
	
/**
 * An inner, non-static class, so it can write the enclosing panel's form fields. It ignores
 * intermediate adjusting events and empty selections, then copies the selected model row into the
 * form and reloads that customer's invoices.
 */
public class RowSelectionListenerCustList implements ListSelectionListener 
{
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		final int viewRow = table.getSelectedRow();
		
		if (!event.getValueIsAdjusting() && (viewRow != -1)) {
			final int modelRow = 
	    			table.convertRowIndexToModel(viewRow);
			
			final int selCustId = Integer.valueOf(table.getModel().getValueAt(modelRow, 0).toString()).intValue();

			// Only the company column is checked for null; columns 2 to 10 are converted with
			// toString directly, so they must hold values.
			if (table.getModel().getValueAt(modelRow, 1) != null)
				custcompany.setText(table.getModel().getValueAt(modelRow, 1).toString());
				else custcompany.setText("");

			firstName.setText(table.getModel().getValueAt(modelRow, 2).toString());
			lastname.setText(table.getModel().getValueAt(modelRow, 3).toString());
			street.setText(table.getModel().getValueAt(modelRow, 4).toString());
			streetnum.setText(table.getModel().getValueAt(modelRow, 5).toString());
			zip.setText(table.getModel().getValueAt(modelRow, 6).toString());
			city.setText(table.getModel().getValueAt(modelRow, 7).toString());
			
			// ToDo - check language:
			List<String> test_countriesEN = Arrays.asList(AppDialogCreateCompany.countries_EN);
			List<String> test_countriesDE = Arrays.asList(AppDialogCreateCompany.countries_DE);
			int idx = -1;
			// The stored country is looked up first in the English list and then in the German
			// one. The index found is applied to the combo built from whichever list Language
			// chose, so the two arrays are matched position by position. A name found in neither
			// gives -1, which clears the combo's selection.
			if (test_countriesEN.contains(table.getModel().getValueAt(modelRow, 8).toString())) {
				idx =  test_countriesEN.indexOf(table.getModel().getValueAt(modelRow, 8).toString());
			}
			else {
				idx =  test_countriesDE.indexOf(table.getModel().getValueAt(modelRow, 8).toString());
			}
			
			combo_compCountry.setSelectedIndex(idx);
			phone.setText(table.getModel().getValueAt(modelRow, 9).toString());
			mail.setText(table.getModel().getValueAt(modelRow, 10).toString());

			// Keeps the filter the user chose while switching customers.
			updateTableInvoices(selCustId, comboBoxFilter.getSelectedIndex());			
		}
	}
}

/**
 * Registered on the invoice table's selection model; it applies the same settled, non-empty check
 * as the customer listener. The invoice buttons and the double click read tableInv's selection
 * directly when they fire.
 */
public class RowSelectionListenerInvList implements ListSelectionListener 
{
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		final int viewRow = tableInv.getSelectedRow();
		
		if (!event.getValueIsAdjusting() && (viewRow != -1)) {
		}
	}
}
}
