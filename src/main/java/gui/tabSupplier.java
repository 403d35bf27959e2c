/*
 * A Swing panel for keeping supplier records: a form on the left and a read-only table on the
 * right, filled from the active database file through DataBaseHandler. Selecting a table row
 * copies its columns into the form. The Edit, Add and Delete buttons write the form, or the
 * selected row's ID, back to the database and then reload the table. A search field filters the
 * visible rows through a TableRowSorter, so view row indexes are converted to model indexes before
 * the ID in column 0 is read. The table lives in a static field so that updateTableHeadColor can
 * recolor its header, which requires a panel to have been built first.
 */
package gui;

import company.Company;
import company.Supplier;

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

public class tabSupplier extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField 		 street;
	private JTextField 		 streetnum;
	private JTextField 		 city;
	private JTextField 		 zip;
	private JTextField       firstName;
	private JTextField       lastname;
	private JTextField       phone;
	private JTextField       mail;
	private JTextField       search;
	/**
	 * Static so the static updateTableHeadColor can reach it; each new tabSupplier replaces it,
	 * and the listeners of every instance read this field, so they act on the most recently built
	 * table.
	 */
	private static JTable    table;
	private JComboBox<String> combo_compCountry;
	/**
	 * Created in the constructor over the table's model; the search field's listener replaces its
	 * row filter on every edit.
	 */
	private TableRowSorter<TableModel> rowSorter;
	
	/**
	 * The order of these titles fixes the column indexes the rest of the class reads: 0 ID, 1
	 * company, 2 first name, 3 last name, 4 street, 5 number, 6 zip, 7 city, 8 country, 9 phone,
	 * 10 mail. The model below is created while the vector is still empty, and updateTable passes
	 * the filled vector again with each data load.
	 */
	Vector<String>supplTitles = new Vector<String>();
	DefaultTableModel model = new DefaultTableModel(supplTitles, 0);
	private JTextField compName;

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The constructor reads AppFrameEntryPoint's resource bundle and properties, so these must
		// already be set when the panel is launched on its own.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					JFrame frame = new JFrame();
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setContentPane(new tabSupplier());
					frame.setSize(1200, 578);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void clearEditFields(){
		compName.setText("");
		firstName.setText("");
		lastname.setText("");
		street.setText("");
		streetnum.setText("");
		zip.setText("");
		city.setText("");
		// The combo is editable, so an empty string is accepted as the selection and leaves its
		// editor blank.
		combo_compCountry.setSelectedItem("");
		phone.setText("");
		mail.setText("");
		
	}

	public void updateTab(){
		updateTable();
	}
		
	/**
	 * setDataVector replaces every row and reuses the titles vector as column identifiers, so the
	 * headers survive each reload. Any current selection is dropped with the old rows.
	 */
	public void updateTable(){
		DataBaseHandler db = new DataBaseHandler();
		model.setRowCount(0);
		model.setDataVector(db.selectAllSuppliers(Company.active_DBFile), supplTitles);	
	}
	
	/**
	 * Create the panel.
	 */
	public tabSupplier() {
		
		// Kept as a literal rather than a localized key; the value in this column is the database
		// ID that Edit and Delete parse.
		supplTitles.add("ID");
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_compName"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_fname"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_lname"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_street"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_streetnum"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_zip"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_city"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_country"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phone"));
		supplTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mail"));
		
		setBounds(100, 100, 1200, 578);
		// With no layout manager, every child below needs explicit bounds; they are sized for the
		// 1200 by 578 area set above.
		setLayout(null);
		
		
// -- Firstname ------------------------------------------------------------------------------------------
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_fnameWithDot"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 39, 76, 14);
		add(lblNewLabel);
// -- Lastname ------------------------------------------------------------------------------------------
		JLabel lblLastname = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_lnameWithDot"));
		lblLastname.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLastname.setBounds(10, 64, 76, 14);
		add(lblLastname);
// -- Address -------------------------------------------------------------------------------------------
		JLabel lblAddress = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_AddressWithDot"));
		lblAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAddress.setBounds(10, 104, 122, 14);
		add(lblAddress);
// -- Street --------------------------------------------------------------------------------------------
		street = new JTextField();
		street.setText(null);
		street.setColumns(10);
		street.setBounds(10, 129, 220, 20);
		add(street);
// -- Street number -------------------------------------------------------------------------------------	
		streetnum = new JTextField();
		streetnum.setText(null);
		streetnum.setColumns(10);
		streetnum.setBounds(240, 129, 69, 20);
		add(streetnum);
// -- City ----------------------------------------------------------------------------------------------
		city = new JTextField();
		city.setText(null);
		city.setColumns(10);
		city.setBounds(103, 160, 206, 20);
		add(city);
// -- ZIP -----------------------------------------------------------------------------------------------
		zip = new JTextField();
		zip.setText(null);
		zip.setColumns(10);
		zip.setBounds(10, 160, 83, 20);
		add(zip);	
// -- Country -------------------------------------------------------------------------------------------
		if(AppFrameEntryPoint.appProps.getProperty("Language").equals("en")){
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		} else if(AppFrameEntryPoint.appProps.getProperty("Language").equals("de")){
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_DE);
		} else{
			combo_compCountry = new JComboBox<String>(AppDialogCreateCompany.countries_EN);
		}
		
		// Editable, so a country outside the list can be typed in; getSelectedItem then returns
		// the typed string, and that string is what gets stored.
		combo_compCountry.setEditable(true);
		combo_compCountry.setForeground(Color.BLACK);
		combo_compCountry.setFont(new Font("Tahoma", Font.BOLD, 11));
		combo_compCountry.setBounds(10, 185, 220, 22);
		add(combo_compCountry);
			
// -- First name ----------------------------------------------------------------------------------------
		firstName = new JTextField();
		firstName.setText(null);
		firstName.setColumns(10);
		firstName.setBounds(89, 36, 220, 20);
		add(firstName);
// -- Last name - ---------------------------------------------------------------------------------------
		lastname = new JTextField();
		lastname.setText(null);
		lastname.setColumns(10);
		lastname.setBounds(89, 61, 220, 20);
		add(lastname);
// -- Separator1 ----------------------------------------------------------------------------------------
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 87, 299, 6);
		add(separator);
// -- Separator2 ----------------------------------------------------------------------------------------
		JSeparator separator_1 = new JSeparator();
		separator_1.setBounds(10, 218, 299, 6);
		add(separator_1);
// -- Phone ---------------------------------------------------------------------------------------------
		JLabel lblNewLabel_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phoneWithDot"));
		lblNewLabel_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1.setBounds(10, 235, 88, 14);
		add(lblNewLabel_1_1_1_1);
// -- Phone field ---------------------------------------------------------------------------------------
		phone = new JTextField();
		phone.setText(null);
		phone.setColumns(10);
		phone.setBounds(103, 232, 206, 20);
		add(phone);
// -- Mail field ----------------------------------------------------------------------------------------
		mail = new JTextField();
		mail.setText(null);
		mail.setColumns(10);
		mail.setBounds(103, 260, 206, 20);
		add(mail);
// -- mail-label ----------------------------------------------------------------------------------------
		JLabel lblNewLabel_1_1_1_1_1 = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mailWithDot"));
		lblNewLabel_1_1_1_1_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel_1_1_1_1_1.setBounds(10, 263, 88, 14);
		add(lblNewLabel_1_1_1_1_1);
// -- Separator -----------------------------------------------------------------------------------------
		JSeparator separator_1_1_1 = new JSeparator();
		separator_1_1_1.setBounds(10, 291, 299, 2);
		add(separator_1_1_1);
// -- Edit button ---------------------------------------------------------------------------------------
		JButton btnUpdate = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_BtnEdit"));
		btnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, and otherwise a view index.
				// For example, if the filter leaves only model row 4 visible, view row 0 converts
				// to model row 4, and that row's column 0 is parsed as the ID. The value must
				// therefore be numeric text.
				if(table.getSelectedRow()!= -1){
					updateSupplData(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));// 0=ID Zeile
				} else {
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneNoSelected"));
				}
			}
		});
		btnUpdate.setBounds(169, 304, 140, 23);
		add(btnUpdate);
// -- Add button ----------------------------------------------------------------------------------------
		JButton btnAdd = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnAdd"));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The Supplier instance is not kept; updateTable then reloads the rows from the
				// database file.
				new Supplier(compName.getText(), firstName.getText(), lastname.getText(), street.getText(), streetnum.getText(), zip.getText(), city.getText(),
										combo_compCountry.getSelectedItem().toString(), phone.getText(), mail.getText());
				// The localized suffix is appended directly after the last name, so any spacing
				// has to come from the resource string.
				JOptionPane.showMessageDialog(getRootPane(), firstName.getText() + " " + lastname.getText() +AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneAdded"));
				updateTable();
				clearEditFields();
			
			}
		});
		btnAdd.setBounds(10, 304, 140, 23);
		add(btnAdd);	
// -- Separator -----------------------------------------------------------------------------------------
		JSeparator separator_2 = new JSeparator();
		separator_2.setOrientation(SwingConstants.VERTICAL);
		separator_2.setBounds(333, 11, 7, 467);
		add(separator_2);
// -- Search field --------------------------------------------------------------------------------------
		search = new JTextField();
		search.setText(null);
		search.setColumns(10);
		search.setBounds(376, 8, 479, 20);
		add(search);
		// Both insertUpdate and removeUpdate recompute the filter from the whole text, so typing
		// and deleting behave the same way.
		search.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				String text = search.getText();
			
                // Empty or whitespace-only text removes the filter and shows every row again.
                if (text.trim().length() == 0) {
                    rowSorter.setRowFilter(null);
                } else {
                    // Pattern.quote makes the typed text literal, and "(?i)" makes it
                    // case-insensitive. With no column indexes, regexFilter keeps a row if any
                    // cell contains the text. For example, "a.b" matches cells containing "a.b"
                    // but not "axb".
                    rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
                }
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				String text = search.getText();
				
                if (text.trim().length() == 0) {
                    rowSorter.setRowFilter(null);
                } else {
                    rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
                }	
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				throw new UnsupportedOperationException("Not supported yet."); 
			}
		});
		
// -- Table ---------------------------------------------------------------------------------------------
		JScrollPane scrollPane = new JScrollPane();	
		scrollPane.setBounds(350, 36, 808, 225);
		add(scrollPane);
// --------------------------------------------------------------------------------------------------------
		table = new JTable(model){
			private static final long serialVersionUID = 1L;

	        @Override
	        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
	            Component returnComp = super.prepareRenderer(renderer, row, column);
	            Color alternateColor = new Color(209, 221, 240);			//SlateBlue 2 - very light blue
	            Color whiteColor = Color.WHITE;
	            // A cell already painted with the selection color is left alone, so selected rows
	            // keep the petrol color from setTableLayout. Other rows alternate, with even view
	            // rows (0, 2, …) light blue and odd rows white. Since row is a view index, the
	            // stripes follow the sorted and filtered order.
	            if (!returnComp.getBackground().equals(getSelectionBackground())){
	                Color bg = (row % 2 == 0 ? alternateColor : whiteColor);
	                returnComp.setBackground(bg);
	                bg = null;
	            }
	            return returnComp;
	        }
	    };
	    // Single selection guarantees that getSelectedRow identifies exactly one supplier for Edit
	    // and Delete.
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    table.getSelectionModel().addListSelectionListener(new RowSelectionListener());
		scrollPane.setViewportView(table);
		
		
		rowSorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(rowSorter);
		
		// DefaultTableModel reports Object for every column, so a null editor for Object means no
		// cell can enter edit mode; changes go through the form only.
		table.setDefaultEditor(Object.class, null);//table not editable
		
		
// --------------------------------------------------------------------------------------------------------	
		setTableLayout();
// --------------------------------------------------------------------------------------------------------
		
		
		JButton btnDelete = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnDeleteArticle"));
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The message uses the names currently in the form, which the selection listener
				// filled from the chosen row; the ID itself comes from the table, not the form.
				if(table.getSelectedRow()!= -1){
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneDel1") + firstName.getText() + " " + lastname.getText()
													+AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneDel2"));
					// Deletion happens before the reload, so updateTable shows the table without
					// the removed row, and clearEditFields then empties the form of its values.
					deleteSupplier(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));
					updateTable();
					clearEditFields();
				} else {
    				JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneNoSelected"));
				}
			}
		});
		btnDelete.setBounds(350, 262, 140, 23);
		add(btnDelete);
		
		JLabel lblCompany = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_compNameWithDot"));
		lblCompany.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCompany.setBounds(10, 14, 76, 14);
		add(lblCompany);
		
		compName = new JTextField();
		compName.setText(null);
		compName.setColumns(10);
		compName.setBounds(89, 11, 220, 20);
		add(compName);
		
		JPanel panel = new JPanel();
		panel.setBounds(350, 8, 26, 20);
		add(panel);
		panel.setLayout(null);
		
	    // scale Icon to fit JLabel
	    ImageIcon btnicon = null;
		// try-with-resources closes the classpath stream once ImageIO has read it.
		try (InputStream inImgLupe = getClass().getResourceAsStream("/resources/Lupe256.png")) {
			btnicon = new ImageIcon(ImageIO.read(inImgLupe));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    Image image = btnicon.getImage(); // transform it
	    // The icon is scaled to 20 by 20 so it fits the 26 by 20 label placed beside the search
	    // field.
	    Image newimg = image.getScaledInstance(20, 20,  java.awt.Image.SCALE_SMOOTH); // scale it the smooth way  
	
	    JLabel lblNewLabel_1 = new JLabel(new ImageIcon(newimg));	
		lblNewLabel_1.setBounds(0, 0, 26, 20);
		panel.add(lblNewLabel_1);
	
// --------------------------------------------------------------------------------------------------------
	updateTab();	
	}
	
	
	/**
	 * Removes only the database row; the caller reloads the table afterwards.
	 */
	public void deleteSupplier(int id){
		DataBaseHandler db = new DataBaseHandler();
		db.deleteSupplier(Company.active_DBFile,id);
	}
	
	/**
	 * Writes all ten form values to the record with this ID, shows a confirmation, then reloads so
	 * the table reflects the stored values.
	 */
	public void updateSupplData(int id){
		
		DataBaseHandler db = new DataBaseHandler();
		db.db_updateDataToTableSuppl(Company.active_DBFile, 
				compName.getText(),
				firstName.getText(),
				lastname.getText(),
				street.getText(),
				streetnum.getText(),
				zip.getText(),
				city.getText(),
				combo_compCountry.getSelectedItem().toString(),
				phone.getText(),
				mail.getText(),
				id);
		JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("supplOptionPaneUpdate"));
		 updateTable();
	}
	

	
	
	/**
	 * Applies header colors, row height and selection colors to the table
	 */
	public void setTableLayout(){
		// Six numeric properties are needed. Integer.valueOf fails on a missing or non-numeric
		// value, and the Color constructor below rejects any component outside 0 to 255.
		int[] rgbHeadColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
							  Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
							  Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))};
		
		int[] rgbFondColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
				  			  Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
				  			  Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))};
		
		//Table Header
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0],rgbHeadColor[1],rgbHeadColor[2]));
		// The header text color takes the second property set, while the background takes the
		// first.
		table.getTableHeader().setForeground(new Color(rgbFondColor[0],rgbFondColor[1],rgbFondColor[2]));
		
	
		//Table properties
		table.setRowHeight(20);
		// prepareRenderer compares cell backgrounds against this color to decide which cells to
		// stripe.
		table.setSelectionBackground(new Color(8, 92, 117));		//IndigoDye - deep blue petrol
		table.setSelectionForeground(Color.WHITE);
	}
	
	/**
	 * updates Header Color (like selected Color)
	 * @param cIn new color
	 * @param onlyFondColor true sets the header font color, false the header background
	 */
	public static void updateTableHeadColor(Color cIn, boolean onlyFondColor){
		// true changes only the header text color, and false changes only the header background.
		// The call acts on the static table, so a tabSupplier must have been constructed
		// beforehand.
		if (onlyFondColor == true){
			table.getTableHeader().setForeground(cIn);
		} else {
			table.getTableHeader().setBackground(cIn);
		}
	}
	
	/**
	 * 
	 * Select a Row in the Table and fill Textfields with informations
	 *
	 */
	public class RowSelectionListener implements ListSelectionListener {
	    @Override
	    public void valueChanged(ListSelectionEvent event) {
	        int viewRow = table.getSelectedRow();
	        // Events are skipped while the selection is still adjusting, for example during a
	        // mouse drag, so the form is filled once. A value of -1 occurs when the selection is
	        // cleared, as happens when updateTable replaces the rows.
	        if (!event.getValueIsAdjusting() && viewRow != -1) {
	            int modelRow =
	                table.convertRowIndexToModel(viewRow);
	            
	            // Columns 1 to 10 go to the fields in title order, and toString is called on each
	            // value, so every cell of a selected row must be non-null.
	            compName.setText(table.getModel().getValueAt(modelRow, 1).toString());
	            firstName.setText(table.getModel().getValueAt(modelRow, 2).toString());
	            lastname.setText(table.getModel().getValueAt(modelRow, 3).toString());
	            street.setText(table.getModel().getValueAt(modelRow, 4).toString());
	            streetnum.setText(table.getModel().getValueAt(modelRow, 5).toString());
	            zip.setText(table.getModel().getValueAt(modelRow, 6).toString());
	            city.setText(table.getModel().getValueAt(modelRow, 7).toString());
				//set Country (en- or de-Array)
				List<String> testListEN = Arrays.asList(AppDialogCreateCompany.countries_EN);
				List<String> testListDE = Arrays.asList(AppDialogCreateCompany.countries_DE);
				int idx = -1;
				// The stored country is looked up in the English list first, then the German one.
				// The index is applied to whichever list the combo was built from, so a name
				// stored in the other language selects the entry at the same position. A name in
				// neither list (typed into the editable combo) is shown as it was stored.
				if(testListEN.contains(table.getModel().getValueAt(modelRow, 8).toString())){
					idx = testListEN.indexOf(table.getModel().getValueAt(modelRow, 8).toString());
				} else {
					idx = testListDE.indexOf(table.getModel().getValueAt(modelRow, 8).toString());
				}
	            // An index found in either list selects the combo entry at that same position. For
	            // example, a name at position 3 of the German list selects entry 3 of an
	            // English-built combo.
	            if (idx != -1) combo_compCountry.setSelectedIndex(idx);
	            else combo_compCountry.setSelectedItem(table.getModel().getValueAt(modelRow, 8).toString());
	            // Phone and mail are filled after the country, from columns 9 and 10.
	            phone.setText(table.getModel().getValueAt(modelRow, 9).toString());
	            mail.setText(table.getModel().getValueAt(modelRow, 10).toString());
	       
	            
	        }
	    }
	}




}
