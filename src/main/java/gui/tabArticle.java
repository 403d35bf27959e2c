/*
 * Provides a Swing panel for keeping articles: a table loaded from the active database file, four
 * edit fields with validation, and buttons to add, change and delete an article. Selecting a row
 * copies its description, unit, unit price and tax rate into the edit fields. Each edit re-runs
 * the validators, which colour the fields and switch the add and change buttons. Add builds an
 * Article from the fields, while change and delete call a DataBaseHandler, and each then reloads
 * the whole table through updateTable. The table is held in a static field so the static header
 * colour method can restyle it, and a row sorter supplies case-insensitive text filtering.
 */
package gui;

import company.Article;
import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import utils.Constants;
import utils.TextFieldValidator;

public class tabArticle extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Static so updateTableHeadColor can reach it without an instance; each new tabArticle
	 * replaces it, so that method and the validators act on the table of the most recently built
	 * panel.
	 */
	private static JTable table;
	private JTextField search;
	private JTextField in_artDescr;
	private JTextField in_artUnit;
	private JTextField in_artUnitPrice;
	private JTextField in_artTaxRate;
	private JButton btnAddArticle;
	private JButton btnChangeButton;
	/**
	 * Column names: ID first, then four localized headings added in the constructor; index 0 is
	 * the ID that change and delete read back.
	 */
	Vector<String> articleTitles = new Vector<String>();
	/**
	 * Starts with no rows; rows and headings are loaded only when updateTable runs, which the
	 * constructor doesn't call.
	 */
	DefaultTableModel model = new DefaultTableModel(articleTitles, 0);
	/**
	 * Sorts and filters the view, so view row indexes can differ from model indexes and must go
	 * through convertRowIndexToModel before model values are read.
	 */
	private TableRowSorter<TableModel> rowSorter;

	/**
	 * Replaces all rows with those DataBaseHandler returns for Company.active_DBFile, with
	 * articleTitles passed as the column names on every reload.
	 */
	public void updateTable() {
		DataBaseHandler db = new DataBaseHandler();
		model.setRowCount(0);
		model.setDataVector(db.selectAllArticles(Company.active_DBFile), articleTitles);
	}

	/**
	 * Clearing non-empty fields fires their document listeners, so the fields turn to the invalid
	 * colour and the add button ends disabled.
	 */
	public void clearEditFields() {
		in_artDescr.setText("");
		in_artUnit.setText("");
		in_artUnitPrice.setText("");
		in_artTaxRate.setText("");
	}

	/**
	 * Runs the four checks until one fails. Each check sets the buttons from its own field, so
	 * they end enabled only when all four fields are valid.
	 */
	public boolean areAllFieldsValid() {
		return isArtDescrValid() && isArtUnitValid() && isArtUnitPriceValid() && isArtTaxRateValid();
	}

	public boolean isArtDescrValid() {
		// isBlank is also true for empty text, so a value made only of spaces, such as '   ',
		// counts as invalid.
		if (!in_artDescr.getText().isBlank() && !in_artDescr.getText().isEmpty()) {
			in_artDescr.setBackground(Constants.colValid);
			// Each validator sets the buttons from its own field alone, so the check that runs
			// last decides the button state; the edit fields' listeners end with areAllFieldsValid.
			btnAddArticle.setEnabled(true);
			// if a table row is selected enable the "change" btn too
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		} else {
			in_artDescr.setBackground(Constants.colNotValid);
			btnAddArticle.setEnabled(false);
			// With no row selected the change button is left as it is; the row selection listener
			// sets it once a row is chosen.
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(false);
			}
			return false;
		}
	}

	public boolean isArtUnitValid() {
		// Same rule as the description: any text with a non-whitespace character passes, such as
		// 'kg' or 'pcs'.
		if (!in_artUnit.getText().isBlank() && !in_artUnit.getText().isEmpty()) {
			in_artUnit.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		} else {
			in_artUnit.setBackground(Constants.colNotValid);
			btnAddArticle.setEnabled(false);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(false);
			}
			return false;
		}
	}

	public boolean isArtUnitPriceValid() {
		// Accepts 1 to 10 digits with an optional dot and one or two decimals: '12', '12.5' and
		// '1234567890.99' pass, while '12,50', '12.', '.5' and '12.345' fail.
		if (Pattern.matches("^([0-9]{1,10}(\\.[0-9]{1,2})?)$", in_artUnitPrice.getText())) {
			in_artUnitPrice.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			// if a table row is selected enable the "change" btn too
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		} else {
			in_artUnitPrice.setBackground(Constants.colNotValid);
			btnAddArticle.setEnabled(false);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(false);
			}
			return false;
		}

	}

	public boolean isArtTaxRateValid() {
		// Allows one or two integer digits and up to two decimals, so '19', '7.7', '19.0' and
		// '99.99' pass while '100', '19.' and '19,0' fail.
		if (Pattern.matches("^([0-9]{1,2}(\\.[0-9]{1,2})?)$", in_artTaxRate.getText())) {
			in_artTaxRate.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			// if a table row is selected enable the "change" btn too
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		} else {
			in_artTaxRate.setBackground(Constants.colNotValid);
			btnAddArticle.setEnabled(false);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(false);
			}
			return false;
		}

	}

	/**
	 * Create the panel.
	 */
	public tabArticle() {

		// Init article table vector
		articleTitles.add("ID");
		// The selection listener and the ID lookup read columns by position (0 for the ID, 1 to 4
		// for the edit fields), so the headings are added in that order.
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscr"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnit"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPrice"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTax"));

		setBounds(100, 100, 1184, 578);
		// With a null layout every component is placed only by the absolute bounds given below.
		setLayout(null);

		JSeparator separator = new JSeparator();
		separator.setBounds(21, 104, 1140, 2);
		add(separator);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(21, 157, 1140, 378);
		add(scrollPane);

		// Table
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component returnComp = super.prepareRenderer(renderer, row, column);
				Color alternateColor = new Color(209, 221, 240);
				Color whiteColor = Color.WHITE;
				// Cells already painted with the selection colour keep it; the rest get stripes by
				// view row, so view row 0 is light blue and row 1 white, and the stripes follow
				// the sorted and filtered order.
				if (!returnComp.getBackground().equals(getSelectionBackground())) {
					Color bg = (row % 2 == 0 ? alternateColor : whiteColor);
					returnComp.setBackground(bg);
					bg = null;
				}
				return returnComp;
			}
		};
		// Single selection means getSelectedRow is the only row the buttons and the listener have
		// to handle.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Alle Zeilen abonieren-> mit dem listener wird auf änderungen gehört
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener());
		scrollPane.setViewportView(table);

		// Liest Zeile (Sortier und Filterfunktion)
		rowSorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(rowSorter);


        // Disable editing of jtable cells
        table.setDefaultEditor(Object.class, null);

		// Style the jTable properly
		setTableLayout();

		search = new JTextField();
		search.setBounds(47, 126, 352, 20);
		add(search);
		search.setColumns(10);

		// Filter function
		search.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// Pattern.quote makes the typed text literal and (?i) ignores case; regexFilter
				// without column indexes matches a substring in any column, so 'a.b' finds 'A.B'
				// but not 'axb', and whitespace-only input shows every row.
				String text = search.getText();
				if (text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				} else {
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Same filtering as insertUpdate, so deleting back to empty or whitespace removes
				// the filter.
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

		in_artDescr = new JTextField();
		in_artDescr.setColumns(10);
		in_artDescr.setBounds(21, 35, 352, 20);
		add(in_artDescr);
		in_artDescr.getDocument().addDocumentListener(new TextFieldValidator() {
			@Override
			public void validateField(DocumentEvent e) {
				// The field's own check sets its colour; areAllFieldsValid then sets the buttons,
				// which end decided by the first invalid field in the order description, unit,
				// price, tax, or by the tax check when all pass.
				isArtDescrValid();
				areAllFieldsValid();
			}
		});

		in_artUnit = new JTextField();
		in_artUnit.setColumns(10);
		in_artUnit.setBounds(386, 35, 104, 20);
		add(in_artUnit);
		in_artUnit.getDocument().addDocumentListener(new TextFieldValidator() {
			@Override
			public void validateField(DocumentEvent e) {
				isArtUnitValid();
				areAllFieldsValid();
			}
		});

		in_artUnitPrice = new JTextField();
		in_artUnitPrice.setColumns(10);
		in_artUnitPrice.setBounds(500, 35, 128, 20);
		add(in_artUnitPrice);
		in_artUnitPrice.getDocument().addDocumentListener(new TextFieldValidator() {
			@Override
			public void validateField(DocumentEvent e) {
				isArtUnitPriceValid();
				areAllFieldsValid();
			}
		});

		in_artTaxRate = new JTextField();
		in_artTaxRate.setColumns(10);
		in_artTaxRate.setBounds(638, 35, 66, 20);
		add(in_artTaxRate);
		in_artTaxRate.getDocument().addDocumentListener(new TextFieldValidator() {
			@Override
			public void validateField(DocumentEvent e) {
				isArtTaxRateValid();
				areAllFieldsValid();
			}
		});

		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscrWithDot"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(21, 21, 352, 14);
		add(lblNewLabel);

		JLabel lblUnit = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitWithDot"));
		lblUnit.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblUnit.setBounds(386, 21, 104, 14);
		add(lblUnit);

		JLabel lblUnitPrice = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPriceWithDot"));
		lblUnitPrice.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblUnitPrice.setBounds(500, 21, 128, 14);
		add(lblUnitPrice);

		JLabel lblTaxRate = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTaxWithDot"));
		lblTaxRate.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTaxRate.setBounds(638, 21, 66, 14);
		add(lblTaxRate);


		btnAddArticle = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnAddArticle"));
		btnAddArticle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Price and tax are parsed only when neither contains a comma; text such as '12,5'
				// gets the number-format message instead.
				if (!in_artUnitPrice.getText().contains(",") && !in_artTaxRate.getText().contains(",")) {
					// Built from the four fields, with Float.valueOf turning '12.5' into 12.5f.
					new Article(in_artDescr.getText(), in_artUnit.getText(),
							Float.valueOf(in_artUnitPrice.getText()), Float.valueOf(in_artTaxRate.getText()));

					// Information dialog
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel1") + in_artDescr.getText() + AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel3"));

					// Update table to view new data
					updateTable();
					// Clearing comes after the dialog and the reload because the dialog text reads
					// the description field; it also disables the add button through the field
					// listeners.
					clearEditFields();
				} else {
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("optionPaneNumberformat"));
				}
			}
		});
		btnAddArticle.setBounds(21, 66, 156, 23);
		add(btnAddArticle);

		btnChangeButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnUpdate"));
		btnChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(table.getSelectedRow() != -1) {
					// Maps the selected view row to its model row and reads column 0, the ID, as
					// text and then as an Integer; after filtering, view row 0 may be model row 5,
					// whose ID is passed on.
					updateArticleData(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString())); 
				}else {
					// Information dialog
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneNoSelected2") );
				}
			}
		});
		btnChangeButton.setBounds(187, 66, 156, 23);
		add(btnChangeButton);

		JButton btnDelete = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployee_btnDelete"));
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { // delete button
				// The message uses the description field, which the selection listener filled from
				// the selected row; the ID is read through convertRowIndexToModel, so a sorted or
				// filtered view still deletes the article shown at that row.
				if (table.getSelectedRow() != -1) {

					// Information dialog
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel1") + in_artDescr.getText() + AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel2"));

					// Delete article from DB table
					deleteArticle(Integer.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString()));

					updateTable();
					// Clearing after the reload empties the edit fields that the deleted row had
					// filled.
					clearEditFields();

					
				} else {
					// Information dialog
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneNoSelected"));
				}
			}
		});
		btnDelete.setBounds(1072, 125, 89, 23);
		add(btnDelete);

		JPanel panelLupe = new JPanel();
		panelLupe.setBounds(21, 126, 26, 20);
		panelLupe.setLayout(null);

		// Search icon
		ImageIcon btnicon = null;
		// try-with-resources closes the resource stream; a read failure is only printed.
		try (InputStream inImgLupe = getClass().getResourceAsStream("/resources/Lupe256.png")) {
			btnicon = new ImageIcon(ImageIO.read(inImgLupe));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Image image = btnicon.getImage();
		// Scaled to 20 by 20 pixels to fit the 26 by 20 label beside the search field.
		Image newimg = image.getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH);

		add(panelLupe);
		panelLupe.setLayout(null);

		JLabel imgIconLabel = new JLabel(new ImageIcon(newimg));
		imgIconLabel.setBounds(0, 0, 26, 20);
		panelLupe.add(imgIconLabel);

		
		//init valid states
		isArtDescrValid();
		// These checks run last because they touch the table and both buttons, which must exist by
		// now; with every field still empty each check fails, so the add button starts disabled
		// and the change button, with no row selected, is not touched.
		isArtUnitValid();
		isArtTaxRateValid();
		isArtUnitPriceValid();
	}

	// Delete article from the database
	public void deleteArticle(int id) {
		// A new handler for each call; it is given the active database file and this ID.
		DataBaseHandler db = new DataBaseHandler();
		db.deleteArticle(Company.active_DBFile, id);
	}

	// Update Article data
	public void updateArticleData(int id) {
		// Writes the four edit field values for this ID; Float.valueOf throws
		// NumberFormatException for text such as '12,5' or an empty field, and the reload
		// afterwards reads the rows back from the database.
		DataBaseHandler db = new DataBaseHandler();
		db.db_updateDataToTableArticle(Company.active_DBFile, in_artDescr.getText(), in_artUnit.getText(),
				Float.valueOf(in_artUnitPrice.getText()), Float.valueOf(in_artTaxRate.getText()), id);
		
        // Information dialog
        JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneUpdated"));
        updateTable();
	}

	/**
	 * Entry point for callers that only reloads the table.
	 */
	public void updateTab() {
		updateTable();
	}

	/**
	 * Reads six integer properties for the header background and text colours; a missing or
	 * non-numeric value makes Integer.valueOf throw NumberFormatException, and a component outside
	 * 0 to 255 makes the Color constructor throw IllegalArgumentException. Needs the static table
	 * to be built already.
	 */
	public void setTableLayout() {
		// Retrieve Table head color as rgb from properties
		int[] rgbHeadColor = { Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")), Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B")) };
		// Retrieve font table head color as rgb from properties
		int[] rgbFondColor = { Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")), Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B")) };

		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0], rgbHeadColor[1], rgbHeadColor[2]));
		table.getTableHeader().setForeground(new Color(rgbFondColor[0], rgbFondColor[1], rgbFondColor[2]));

		table.setRowHeight(20);
		// The renderer leaves a cell's colour alone only when it equals getSelectionBackground, so
		// this colour also decides which cells skip the stripes.
		table.setSelectionBackground(new Color(8, 92, 117));
		table.setSelectionForeground(Color.WHITE);
	}

	/**
	 * true sets the header text colour and false the header background, always on the static table
	 * of the last constructed panel.
	 */
	public static void updateTableHeadColor(Color cIn, boolean onlyFondColor) {
		if (onlyFondColor == true) {
			table.getTableHeader().setForeground(cIn);
		} else {
			table.getTableHeader().setBackground(cIn);
		}
	}

	public class RowSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {

			// get only selected row index
			int viewRow = table.getSelectedRow();

			// ignore events while the selection is still adjusting
			if (event.getValueIsAdjusting()) {
				return;
			}

			if (viewRow != -1) {
				int modelRow = table.convertRowIndexToModel(viewRow);
				// Columns 1 to 4 fill description, unit, unit price and tax rate through toString;
				// if the value is a Float, 19.0f becomes '19.0', which the tax pattern accepts.
				in_artDescr.setText(table.getModel().getValueAt(modelRow, 1).toString());
				in_artUnit.setText(table.getModel().getValueAt(modelRow, 2).toString());
				in_artUnitPrice.setText(table.getModel().getValueAt(modelRow, 3).toString());
				in_artTaxRate.setText(table.getModel().getValueAt(modelRow, 4).toString());


				// if row gets selected isXXXXValid could return false which must
				// prevent the "Change"-btn from activation caused by the listeners
				if (isArtDescrValid() && isArtTaxRateValid() && isArtUnitPriceValid() && isArtUnitValid()) {
					btnChangeButton.setEnabled(true);
				} else {
					btnChangeButton.setEnabled(false);
				}
			}
		}
	}
}
