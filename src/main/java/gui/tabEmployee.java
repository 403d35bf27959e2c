/*
 * Shows the employees stored in the database file named by Company.active_DBFile in a sortable,
 * searchable table, next to a form for editing one employee. Picking a row copies its cells into
 * the form through RowSelectionListener. The Add, Update and Delete buttons act on the form values
 * or on the ID in column 0 of the selected row, and each then reloads the whole table through
 * updateTable. The table field is static and shared with updateTableHeadColor, so the panel must
 * be constructed before that method is called.
 */
package gui;

import company.Company;
import company.Employee;

import fenviTec.DataBaseHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class tabEmployee extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JTextField street;
	private JTextField streetnum;
	private JTextField city;
	private JTextField zip;
	private JTextField firstName;
	private JTextField lastname;
	private JTextField role;
	private JTextField phone;
	private JTextField mail;
	private JTextField search;
	/**
	 * Static, so the static updateTableHeadColor can reach it; every constructor call reassigns
	 * it, and all handlers use the table held here.
	 */
	private static JTable table;
	private JComboBox<String> combo_compCountry;
	/**
	 * Built in the constructor only after the table exists; the search listener filters through
	 * it, and every handler converts view rows back to model rows because of it.
	 */
	private TableRowSorter<TableModel> rowSorter;
	/**
	 * Column titles, with the ID at index 0. Handlers read the ID back from column 0, and
	 * RowSelectionListener reads columns 1 to 10 by position, so this order must match the row
	 * layout returned by selectAllEmployees.
	 */
	Vector<String> emplTitles = new Vector<String>();
	/**
	 * Field initialisers run before the constructor body, so emplTitles is still empty here;
	 * updateTable passes emplTitles again to setDataVector so the columns get the filled titles.
	 */
	DefaultTableModel model = new DefaultTableModel(emplTitles,0);

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs the panel alone in a frame on the event thread; the constructor needs
		// AppFrameEntryPoint's bundle and properties, and if building fails the exception is only
		// printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JFrame frame = new JFrame();
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setContentPane(new tabEmployee());
					frame.setSize(1200, 578);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// clear strings from edit fields
	public void clearEditFields() {
		firstName.setText("");
		lastname.setText("");
		street.setText("");
		streetnum.setText("");
		zip.setText("");
		city.setText("");
		// A non-editable JComboBox ignores an item that is not in its list, so unless the country
		// array holds an empty string the previous country stays selected.
		combo_compCountry.setSelectedItem("");
		role.setText("");
		phone.setText("");
		mail.setText("");
	}
	
	/**
	 * The constructor calls this last, after the row sorter exists, to load the first rows.
	 */
	public void updateTab() {
		updateTable();
	}
	
	// update employees table
	public void updateTable() {
		DataBaseHandler db = new DataBaseHandler();
		// setDataVector replaces both rows and titles; the row sorter stays attached to the same
		// model, so an active search filter applies to the reloaded rows.
		model.setRowCount(0);
		model.setDataVector(db.selectAllEmployees(Company.active_DBFile), emplTitles); 
	}
	
	/**
	 * Create the application.
	 */
	public tabEmployee() {
		// fill vector for heads of table
		emplTitles.add("ID");
		// The same bundle keys label the form fields, so table heads and labels read alike.
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_fname"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_lname"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_street"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_streetnum"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_zip"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_city"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_country"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_role"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_phone"));
		emplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_mail"));
		
		// With a null layout each component keeps the fixed bounds set below; resizing the window
		// moves nothing.
		setBounds(100, 100, 1200, 578);
		setLayout(null);
		
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_fname"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 74, 14);
		add(lblNewLabel);
		
		JLabel lblLastname = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_lname"));
		lblLastname.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLastname.setBounds(10, 36, 74, 14);
		add(lblLastname);
		
		JLabel lblAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_EmplAddr"));
		lblAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAddress.setBounds(10, 78, 122, 14);
		add(lblAddress);
		
		street = new JTextField();
		street.setText(null);
		street.setColumns(10);
		street.setBounds(10, 103, 220, 20);
		add(street);
		
		streetnum = new JTextField();
		streetnum.setText(null);
		streetnum.setColumns(10);
		streetnum.setBounds(240, 103, 69, 20);
		add(streetnum);
		
		city = new JTextField();
		city.setText(null);
		city.setColumns(10);
		city.setBounds(103, 134, 206, 20);
		add(city);
		
		zip = new JTextField();
		zip.setText(null);
		zip.setColumns(10);
		zip.setBounds(10, 134, 83, 20);
		add(zip);
		
		// The Language property picks the country list: "de" gives German names and any other
		// value English. The property must be present, since equals is called on its value.
		if(AppFrameEntryPoint.appProps.getProperty("Language").equals("en")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		} else if(AppFrameEntryPoint.appProps.getProperty("Language").equals("de")) {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);
		} else {
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		combo_compCountry.setForeground(Color.BLACK);
		combo_compCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		combo_compCountry.setBounds(10, 165, 220, 22);
		add(combo_compCountry);
		
		firstName = new JTextField();
		firstName.setText(null);
		firstName.setColumns(10);
		firstName.setBounds(89, 8, 220, 20);
		add(firstName);
		
		lastname = new JTextField();
		lastname.setText(null);
		lastname.setColumns(10);
		lastname.setBounds(89, 33, 220, 20);
		add(lastname);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 61, 299, 6);
		add(separator);
		
		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 198, 299, 6);
		add(separator_1);
		
		role = new JTextField();
		role.setText(null);
		role.setColumns(10);
		role.setBounds(89, 215, 220, 20);
		add(role);
		
		JLabel lblRole = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("empl_tblHead_role"));
		lblRole.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblRole.setBounds(10, 218, 74, 14);
		add(lblRole);
		
		JSeparator separator_1_1 = new JSeparator();
		separator_1_1.setBounds(10, 246, 299, 6);
		add(separator_1_1);
		
		JLabel lblNewLabel_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_EmplPhone"));
		lblNewLabel_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1.setBounds(10, 266, 83, 14);
		add(lblNewLabel_1_1_1_1);
		
		phone = new JTextField();
		phone.setText(null);
		phone.setColumns(10);
		phone.setBounds(103, 263, 206, 20);
		add(phone);
		
		mail = new JTextField();
		mail.setText(null);
		mail.setColumns(10);
		mail.setBounds(103, 291, 206, 20);
		add(mail);
		
		JLabel lblNewLabel_1_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_EmplMail"));
		lblNewLabel_1_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1_1.setBounds(10, 294, 83, 14);
		add(lblNewLabel_1_1_1_1_1);
		
		JSeparator separator_1_1_1 = new JSeparator();
		separator_1_1_1.setBounds(10, 322, 299, 2);
		add(separator_1_1_1);
		
		JButton btnUpdate = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnUpdate"));
		// EVENT: update employee data in database
		btnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No selected row means the click does nothing, with no message.
				if(table.getSelectedRow() != -1) {
					// The view row is turned into a model row because sorting and filtering
					// reorder the view; column 0 holds the ID, parsed through toString.
					updateEmplData(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));
				}
			}
		});
		btnUpdate.setBounds(169, 335, 140, 23);
		add(btnUpdate);
		
		JButton btnAdd = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnAdd"));
		
		// EVENT: add employee to database
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new Employee object is not kept; the table is reloaded from the database
				// afterwards.
				new Employee(firstName.getText(), lastname.getText(), street.getText(), streetnum.getText(), zip.getText(), city.getText(), combo_compCountry.getSelectedItem().toString(), role.getText(), phone.getText(), mail.getText());
				// The dialog is modal, so the table reload and the clearing of the form only
				// happen once the user closes it.
				JOptionPane.showMessageDialog(getParent(), firstName.getText() + " " + lastname.getText() + " " + AppFrameEntryPoint.rsBundle_Language.getString("emplDescrTextAdded"));
				updateTable();
				clearEditFields();
			}
		});
		btnAdd.setBounds(10, 335, 140, 23);
		add(btnAdd);
		
		JSeparator separator_2 = new JSeparator();
		separator_2.setOrientation(SwingConstants.VERTICAL);
		separator_2.setBounds(333, 11, 7, 467);
		add(separator_2);
		
		search = new JTextField();
		search.setText(null);
		search.setColumns(10);
		search.setBounds(376, 8, 479, 20);
		add(search);
		
		// update search while typing
		search.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				String text = search.getText();
				// Blank or whitespace-only text removes the filter and shows every row again.
				if(text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				}else {
					// Pattern.quote makes the typed text literal (a phone number's "+" too), and
					// "(?i)" makes matching case-insensitive. No column indexes are given, so a
					// match in any cell, including the ID, keeps the row.
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				// Deleting characters must rebuild the filter too, or a shorter search would keep
				// the narrower result.
				String text = search.getText();
				if(text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				}else {
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				throw new UnsupportedOperationException("Not supported yet.");
			}
			
		});
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(350, 36, 808, 225);
		add(scrollPane);
		
		// Striping is done per cell at render time; row is the view index, so stripes follow the
		// sorted and filtered order, for example view row 0 light blue and view row 1 white.
		table = new JTable(model){
			private static final long serialVersionUID = 1L;
			public Component prepareRenderer (TableCellRenderer renderer, int row, int column) {
				Component returnComp = super.prepareRenderer(renderer, row, column);
				Color alternateColor = new Color (209,221,240); //colors every other line	
				Color whiteColor = Color.WHITE;
				// Cells already painted with the selection background keep it, so only unselected
				// cells get the stripe colour.
				if (!returnComp.getBackground().equals(getSelectionBackground())){
					Color bg = (row%2 == 0 ? alternateColor : whiteColor);
					returnComp.setBackground(bg);
					bg=null;
				}
				return returnComp;
			}
		};
		// The handlers only read getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the form filled from whatever row is selected.
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener());
		scrollPane.setViewportView(table);
		
		// make table sortable 
		rowSorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(rowSorter);
		// A null editor for Object stops in-place editing, so changes go only through the form and
		// the Update button.
		table.setDefaultEditor(Object.class, null);
		// set table layout
		setTableLayout();
		
		JButton btnDelete = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnDelete"));
		
		// EVENT: remove Employee from database
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(table.getSelectedRow() != -1) {
					// The names in this message come from the form fields, which the selection
					// listener filled from the selected row, and the message appears before the
					// delete runs.
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("emplDescrTextEmployee") + " " + firstName.getText() + " " + lastname.getText() + " " + AppFrameEntryPoint.rsBundle_Language.getString("emplDescrTextDeleted"));
					// The ID comes from model column 0 of the selected row, as in the Update
					// handler.
					deleteEmployee(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));
					updateTable();
					clearEditFields();
				}else {
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("empl_diag_delete_noSelected"));
				}
			}});
		
		btnDelete.setBounds(350, 262, 140, 23);
		add(btnDelete);
		
		// Small panel to the left of the search field that holds the magnifier icon.
		JPanel panel = new JPanel();
		panel.setBounds(350, 8, 26, 20);
		add(panel);
		panel.setLayout(null);
		
		// get symbol "Search"
		ImageIcon btnicon = null;
		// try-with-resources closes the stream once the image has been read.
		try (InputStream inImgLupe = getClass().getResourceAsStream("/resources/Lupe256.png")) {
			btnicon = new ImageIcon(ImageIO.read(inImgLupe));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Image image = btnicon.getImage();
		// Scaled to 20 by 20 so it fits the 26 by 20 label holding it.
		Image newimg = image.getScaledInstance(20, 20,  java.awt.Image.SCALE_SMOOTH);
		
		JLabel lblNewLabel_1 = new JLabel(new ImageIcon(newimg));
		lblNewLabel_1.setBounds(0, 0, 26, 20);
		panel.add(lblNewLabel_1);
		updateTab();
	}
	
	// delete Employee with selected ID
	public void deleteEmployee(int id) {
		DataBaseHandler db = new DataBaseHandler();
		// Removes the row with this ID from the active database file; the caller reloads the
		// table.
		db.deleteEmployee(Company.active_DBFile, id);
	}
	
	// update Employee with selected ID
	public void updateEmplData(int id) {
		DataBaseHandler db = new DataBaseHandler();
		// The country is the text of the combo item, so it is stored in the language of the list
		// shown.
		db.db_updateDataToTableEmpl(Company.active_DBFile, firstName.getText(), lastname.getText(), street.getText(), streetnum.getText(), zip.getText(), city.getText(), combo_compCountry.getSelectedItem().toString(), role.getText(), phone.getText(), mail.getText(), id);
		JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("emplDescrOptionPaneUpdated"));
		// Reloading after the modal dialog shows the saved values; the selection is lost when the
		// rows are replaced.
		updateTable();
	}
	
	
	// set color from last settings
	public void setTableLayout() {
		// get RGB table head color
		int[] rgbHeadColor = new int[] {
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))
		};
		
		// get RGB table fond color
		int[] rgbFondColor = new int[] {
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))
		};
		
		// Header font and colours live on the header itself, not on the columns, so they survive
		// setDataVector rebuilding the columns.
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1],rgbHeadColor[2]));
		table.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1],rgbFondColor[2]));

		table.setRowHeight(20);
		// prepareRenderer compares each cell with this colour to decide whether to stripe it, so
		// selected cells keep it.
		table.setSelectionBackground(new Color(8,92,117));
		table.setSelectionForeground(Color.WHITE);
	}
	
	// Update Table color from color Dialog
	public static void updateTableHeadColor(Color cIn, boolean onlyFondColor) {
		// true sets the header text colour, false its background; both work on the shared static
		// table.
		if(onlyFondColor) {
			table.getTableHeader().setForeground(cIn);
		} else {
			table.getTableHeader().setBackground(cIn);
		}
	}
	
	public class RowSelectionListener implements ListSelectionListener {
		 public void valueChanged(ListSelectionEvent event) {
			 int viewRow = table.getSelectedRow();
	        // Events from a selection still being dragged are skipped, and -1, the value after the
	        // rows are replaced, leaves the form untouched.
	        if (!event.getValueIsAdjusting() && viewRow != -1) {
	            int modelRow = table.convertRowIndexToModel(viewRow);
	            // Cells are read by model column position, 1 for first name up to 10 for mail.
	            firstName.setText(table.getModel().getValueAt(modelRow, 1).toString());
	            lastname.setText(table.getModel().getValueAt(modelRow, 2).toString());
	            street.setText(table.getModel().getValueAt(modelRow, 3).toString());
	            streetnum.setText(table.getModel().getValueAt(modelRow, 4).toString());
	            zip.setText(table.getModel().getValueAt(modelRow, 5).toString());
	            city.setText(table.getModel().getValueAt(modelRow, 6).toString());
	            
	            // get index of selected country
	            List<String> testListEN = Arrays.asList(AppDialogCreateCompany.countries_EN);
	            // A stored country may be in either language, so both arrays are searched. The
	            // index from either one selects the same position in the combo, which holds only
	            // one array, so both arrays must list the countries in the same order.
	            List<String> testListDE = Arrays.asList(AppDialogCreateCompany.countries_DE);
	            int idx = -1;
	            if(testListEN.contains(table.getModel().getValueAt(modelRow, 7).toString())) {
	            	idx = testListEN.indexOf(table.getModel().getValueAt(modelRow, 7).toString());
	            } else {
	            	idx = testListDE.indexOf(table.getModel().getValueAt(modelRow, 7).toString());
	            }
	            
	            // A country found in neither array gives -1, which clears the combo selection.
	            combo_compCountry.setSelectedIndex(idx);
	            role.setText(table.getModel().getValueAt(modelRow, 8).toString());
	            phone.setText(table.getModel().getValueAt(modelRow, 9).toString());
	            mail.setText(table.getModel().getValueAt(modelRow, 10).toString());
	        }
		 }
	}
}
