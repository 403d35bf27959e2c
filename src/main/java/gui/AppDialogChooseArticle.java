/*
 * Shows a modal dialog for picking an article for an invoice, and also lets the user add, change
 * and delete the articles stored in the active company database. updateTable loads the article
 * table from the database, and the search field filters it through a row sorter. Selecting a row
 * copies its description, unit, price and tax into the four edit fields. Each edit field is
 * revalidated whenever its text changes, which colors it and toggles the add and change buttons.
 * OK hands the edit field values to the static setSelectedArticle of either the edit or the create
 * invoice dialog, chosen once when this dialog is built, and then disposes.
 */
package gui;

import company.Article;
import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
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

public class AppDialogChooseArticle extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the input controls with a null layout, set in the constructor, so every child needs
	 * explicit bounds.
	 */
	private final JPanel contentPanel = new JPanel();
	private JTextField in_artDescr;
	private JTextField in_artUnit;
	private JTextField in_artUnitPrice;
	private JTextField in_artTaxRate;
	private JTextField search;
	private JButton btnAddArticle;
	private JButton btnChangeButton;
	private JButton okButton;
	/**
	 * Created in the constructor over the table model. The search listeners replace its row
	 * filter, so view row indices can differ from model row indices and must be converted before
	 * reading the model.
	 */
	private TableRowSorter<TableModel> rowSorter;
	
	// Table - Column Titles
	Vector<String> articleTitles = new Vector<String>();
	/**
	 * Starts with no columns because articleTitles is still empty at this point. The localized
	 * titles are added in the constructor and take effect when updateTable passes articleTitles to
	 * setDataVector. Column 0 is titled ID and is read as the article ID; columns 1 to 4 hold
	 * description, unit, unit price and tax rate, matching the indices read by the row listener.
	 */
	DefaultTableModel model = new DefaultTableModel(articleTitles, 0);
	/**
	 * Static, so it refers to the table of the most recently constructed dialog. The static
	 * updateTableHeadColor relies on it, so that method needs a dialog to have been constructed
	 * first.
	 */
	private static JTable table;
	/**
	 * True when an AppDialogEditInvoice opened this chooser, false for AppDialogCreateInvoice.
	 */
	private final boolean openedByEditInvoice = AppDialogEditInvoice.editDialogShowing();


	/**
	 * Fill the article table with data from the database
	 */
	public void updateTable() {
		// DB-Handler for database access
		DataBaseHandler db = new DataBaseHandler();

		// Delete table model, if files was created before.
		model.setRowCount(0);

		// Get data and fill table
		model.setDataVector(db.selectAllArticles(Company.active_DBFile), articleTitles);

	}


	/**
	 * Clear all edit text fields
	 */
	public void clearEditFields() {
		// Each setText fires the field's document listener, so the validators mark the emptied
		// fields invalid, which also disables the add button.
		in_artDescr.setText("");
		in_artUnit.setText("");
		in_artUnitPrice.setText("");
		in_artTaxRate.setText("");
	}


	// *********************************************************************
	// check validity of the input fields
	// *********************************************************************
	/**
	 * Check, if article description is valid or not
	 * 
	 * @return true - field is valid, false - filed not valid
	 */
	public boolean isArtDescrValid() {

		// isBlank already covers the empty string, so the text is valid once it has one
		// non-whitespace character: "  " fails and "Bolt" passes. Like the other three validators,
		// this sets the add button from this field alone, so the button reflects whichever
		// validator ran last. The change button is touched only while a row is selected.
		if (!in_artDescr.getText().isBlank() && !in_artDescr.getText().isEmpty()) {
			// valid text
			in_artDescr.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		} else {
			in_artDescr.setBackground(Constants.colNotValid);
			btnAddArticle.setEnabled(false);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(false);
			}
			return false;
		}

	}


	/**
	 * Check, if article unit is valid or not
	 * 
	 * @return true - field is valid, false - filed not valid
	 */
	public boolean isArtUnitValid() {

		// Same rule as the description: any non-whitespace character makes the unit valid, e.g.
		// "pcs".
		if (!in_artUnit.getText().isBlank() && !in_artUnit.getText().isEmpty()) {
			// valid text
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


	/**
	 * Check, if article unit price is valid or not
	 * 
	 * @return true - field is valid, false - filed not valid
	 */
	public boolean isArtUnitPriceValid() {

		// Accepts 1 to 10 integer digits with an optional dot and one or two decimals. "12",
		// "12.5" and "12.50" match, while "12,50", ".5", "12." and "1.234" do not. Any matching
		// text can be parsed by Float.valueOf, which the add, change and OK handlers depend on.
		if (Pattern.matches("^([0-9]{1,10}(\\.[0-9]{1,2})?)$", in_artUnitPrice.getText())) {
			// Text is valid
			in_artUnitPrice.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		}
		in_artUnitPrice.setBackground(Constants.colNotValid);
		btnAddArticle.setEnabled(false);
		if (table.getSelectedRow() != -1) {
			btnChangeButton.setEnabled(false);
		}
		return false;

	}


	/**
	 * Check, if article tax rate is valid or not
	 * 
	 * @return true - field is valid, false - filed not valid
	 */
	public boolean isArtTaxRateValid() {

		// Accepts one or two integer digits with up to two decimals, so "7", "19" and "7.75" pass
		// while "100" and "19,5" fail; a rate of 100 or more cannot be entered.
		if (Pattern.matches("^([0-9]{1,2}(\\.[0-9]{1,2})?)$", in_artTaxRate.getText())) {
			// Text is valid
			in_artTaxRate.setBackground(Constants.colValid);
			btnAddArticle.setEnabled(true);
			if (table.getSelectedRow() != -1) {
				btnChangeButton.setEnabled(true);
			}
			return true;
		}
		in_artTaxRate.setBackground(Constants.colNotValid);
		btnAddArticle.setEnabled(false);
		if (table.getSelectedRow() != -1) {
			btnChangeButton.setEnabled(false);
		}
		return false;

	}


	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Opens the dialog on its own. The constructor reads AppFrameEntryPoint's language bundle
		// and properties, so these have to be loaded first; any exception is only printed.
		try {
			AppDialogChooseArticle dialog = new AppDialogChooseArticle();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Create the dialog.
	 */
	public AppDialogChooseArticle() {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		// Application modality makes setVisible block the caller until dispose, so the opening
		// invoice dialog continues only after OK, Cancel or closing.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// The titles must be added before updateTable runs at the end of the constructor, because
		// setDataVector takes its column names from this vector.
		articleTitles.add("ID");
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscr"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnit"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPrice"));
		articleTitles.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTax"));

		setTitle(AppFrameEntryPoint.rsBundle_Language.getString("titleDialogChooseArticle"));
		setBounds(100, 100, 713, 542);
		// Centers the dialog on the screen, keeping only the size from setBounds.
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		// *********************************************************************
		// ************************* Description *******************************
		// *********************************************************************
		JLabel lblNewLabel = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleDscrWithDot"));
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNewLabel.setBounds(10, 11, 352, 14);
		contentPanel.add(lblNewLabel);

		in_artDescr = new JTextField();
		in_artDescr.setColumns(10);
		in_artDescr.setBounds(10, 25, 352, 20);
		contentPanel.add(in_artDescr);
		in_artDescr.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				isArtDescrValid();
			}

		});

		// *********************************************************************
		// ************************** Unit *************************************
		// *********************************************************************
		JLabel lblUnit = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitWithDot"));
		lblUnit.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblUnit.setBounds(375, 11, 104, 14);
		contentPanel.add(lblUnit);

		in_artUnit = new JTextField();
		in_artUnit.setColumns(10);
		in_artUnit.setBounds(375, 25, 104, 20);
		contentPanel.add(in_artUnit);
		in_artUnit.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				isArtUnitValid();
			}

		});

		// *********************************************************************
		// ************************** Unit Price *******************************
		// *********************************************************************
		in_artUnitPrice = new JTextField();
		in_artUnitPrice.setColumns(10);
		in_artUnitPrice.setBounds(489, 25, 128, 20);
		contentPanel.add(in_artUnitPrice);
		in_artUnitPrice.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				isArtUnitPriceValid();
			}

		});

		JLabel lblUnitPrice = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleUnitPriceWithDot"));
		lblUnitPrice.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblUnitPrice.setBounds(489, 11, 128, 14);
		contentPanel.add(lblUnitPrice);

		// *********************************************************************
		// ********************** Tax Rate *************************************
		// *********************************************************************
		in_artTaxRate = new JTextField();
		in_artTaxRate.setColumns(10);
		in_artTaxRate.setBounds(627, 25, 66, 20);
		contentPanel.add(in_artTaxRate);
		in_artTaxRate.getDocument().addDocumentListener(new TextFieldValidator() {
			public void validateField(DocumentEvent e) {
				isArtTaxRateValid();
			}

		});

		JLabel lblTaxRate = new JLabel(AppFrameEntryPoint.rsBundle_Language.getString("tblColumnLabelInvCreationArticleTaxWithDot"));
		lblTaxRate.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTaxRate.setBounds(627, 11, 66, 14);
		contentPanel.add(lblTaxRate);

		// *********************************************************************
		// ************************** add new article / update *****************
		// *********************************************************************
		btnAddArticle = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("invBtnAddArticle"));
		btnAddArticle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Float.valueOf throws NumberFormatException on a decimal comma or any other price
				// or tax rate their validators refuse, so such input gets a message here instead.
				if (!in_artUnitPrice.getText().contains(",") &&
						!in_artTaxRate.getText().contains(",") && isArtUnitPriceValid() && isArtTaxRateValid()) {
					// Builds the article from the edit fields. Only price and tax are rechecked in
					// this handler. The table is then reloaded from the database and the fields
					// are emptied.
					new Article(in_artDescr.getText(),
							in_artUnit.getText(),
							Float.valueOf(in_artUnitPrice.getText()),
							Float.valueOf(in_artTaxRate.getText()));
					JOptionPane.showMessageDialog(
							getRootPane(),
							"Article - " + in_artDescr.getText() + AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel3"));

					// Reloading replaces the model's data and column structure, which clears the
					// table selection. Clearing the fields afterwards sets the validators back to
					// invalid.
					updateTable();
					clearEditFields();
				} else {
					// Reached when either number contains a comma or when the price or tax pattern
					// rejects the text.
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("optionPaneNumberformat"));
				}

			}
		});
		btnAddArticle.setBounds(10, 56, 140, 23);
		contentPanel.add(btnAddArticle);

		btnChangeButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonEdit"));
		btnChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The ID is read from model column 0 of the selected row. Example: if the search
				// filter shows only the third model row, view row 0 converts to model row 2, and
				// that row's ID is updated.
				if (table.getSelectedRow() != -1 && isArtUnitPriceValid() && isArtTaxRateValid()) {
					updateArticleData(Integer.valueOf(
							table.getModel().getValueAt(     // get Value of cell, defined by ...
									table.convertRowIndexToModel( // view index has to be converted in model index
											table.getSelectedRow()),
									0).toString()));
				} else if (table.getSelectedRow() != -1) {
					// A selected row with an unparseable price or tax, such as "9,99", gets the
					// number format message instead of reaching Float.valueOf.
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("optionPaneNumberformat"));
				} else {
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneNoSelected2"));
				}

			}
		});
		btnChangeButton.setBounds(160, 56, 140, 23);
		contentPanel.add(btnChangeButton);

		// *********************************************************************
		// ************************** separator ********************************
		// *********************************************************************
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 86, 683, 2);
		contentPanel.add(separator);

		// *********************************************************************
		// ************************ search field *******************************
		// *********************************************************************
		search = new JTextField();
		search.setColumns(10);
		search.setBounds(36, 108, 352, 20);
		contentPanel.add(search);
		search.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {

				String text = search.getText();
				// Empty or whitespace-only search text removes the filter, so every article is
				// shown again.
				if (text.trim().length() == 0) {
					rowSorter.setRowFilter(null);
				} else {
					// The search text is taken literally (Pattern.quote), and "(?i)" makes it match
					// case-insensitively. With no column indices given, a row is shown if any of
					// its columns matches.
					rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
				}

			}

			@Override
			public void removeUpdate(DocumentEvent e) {

				// Same filtering as insertUpdate, so deleting characters widens the filter or
				// resets it.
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

		// *********************************************************************
		// ****************************** Delete *******************************
		// *********************************************************************
		JButton btnNewButton_2 = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("custButtonDelete"));
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (table.getSelectedRow() != -1) {
					// The message uses the description currently in the edit field, which the row
					// listener filled from the selection unless it was edited since. This is an
					// information dialog, not a question, so the article is deleted as soon as it
					// closes.
					JOptionPane.showMessageDialog(
							getRootPane(),
							AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel1")+ in_artDescr.getText() +
							AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneDel2"));

					deleteArticle(Integer.valueOf(
							table.getModel().getValueAt(     	// get Value of cell, defined by ...
									table.convertRowIndexToModel(	// view index has to be converted in model index
											table.getSelectedRow()),
									0).toString()));

					// Reloading clears the selection, and clearing the fields resets the
					// validators to invalid.
					updateTable();
					clearEditFields();
				} else {
					JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneNoSelected"));
				}

			}
		});
		btnNewButton_2.setBounds(577, 107, 116, 23);
		contentPanel.add(btnNewButton_2);

		// *********************************************************************
		// **************************** Table **********************************
		// *********************************************************************
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 139, 683, 320);
		contentPanel.add(scrollPane);

		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			// Table cells are colored every second row
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				// row is a view index, so the stripes follow the visible order even when rows are
				// filtered: view rows 0, 2 and 4 get the light blue, and rows 1, 3 and 5 get
				// white. Cells already painted with the selection background are left alone, so
				// the selected row stays highlighted.
				Component returnComp = super.prepareRenderer(renderer, row, column);
				Color alternateColor = new Color(209, 221, 240);
				Color whiteColor = Color.WHITE;
				if (!returnComp.getBackground().equals(getSelectionBackground())) {
					returnComp.setBackground(row % 2 == 0 ? alternateColor : whiteColor);
				}
				return returnComp;
			}
		};
		// Single selection keeps getSelectedRow unambiguous for the change, delete and OK handlers
		// and for the row listener.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener());
		scrollPane.setViewportView(table);

		// The sorter wraps the same model object the table shows. It keeps working after
		// updateTable because setDataVector changes that object's data rather than replacing the
		// model.
		rowSorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(rowSorter);

		JPanel panel = new JPanel();
		// Holds the magnifier icon to the left of the search field, filling the 26 pixels before
		// the field starts.
		panel.setBounds(10, 108, 26, 20);
		contentPanel.add(panel);
		panel.setLayout(null);


		// Set search image
		ImageIcon btnicon = null;
		try (InputStream inImgLupe = getClass().getResourceAsStream("/resources/Lupe256.png")) {
			btnicon = new ImageIcon(ImageIO.read(inImgLupe));
		} catch (IOException e1) {e1.printStackTrace();}

		Image image = btnicon.getImage(); // transform it 
		// 20 by 20 fits inside the 26 by 20 label that shows the icon.
		Image newimg = image.getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH); // scale it the smooth way  
		
		JLabel lblNewLabel_1 = new JLabel(new ImageIcon(newimg));
		lblNewLabel_1.setBounds(0, 0, 26, 20);
		panel.add(lblNewLabel_1);

		// disable editing of all cells
		table.setDefaultEditor(Object.class, null);

		// set all parameters for table
		setTableLayout();
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// OK needs a selected row. It passes the edit field values rather than the
						// table cells, so a price or tax rate their validators refuse gets a message.
						if (table.getSelectedRow() != - 1 && isArtUnitPriceValid() && isArtTaxRateValid()) {
							// The flag was set when this dialog was constructed, so it reflects
							// which invoice dialog was showing at that moment, not now.
							if (openedByEditInvoice) {
								AppDialogEditInvoice.setSelectedArticle(
										in_artDescr.getText(),
										in_artUnit.getText(),
										Float.valueOf(in_artUnitPrice.getText()),
										Float.valueOf(in_artTaxRate.getText()));
							} else {
								AppDialogCreateInvoice.setSelectedArticle(
										in_artDescr.getText(),
										in_artUnit.getText(),
										Float.valueOf(in_artUnitPrice.getText()),
										Float.valueOf(in_artTaxRate.getText()));
							}
							// Disposing ends the modal wait of the code that called setVisible.
							dispose();
						} else if (table.getSelectedRow() != - 1) {
							JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("optionPaneNumberformat"));
						} else {
							JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneNoSelected2"));
						}
						
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter triggers OK, with the same selection and number checks.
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
		ImageIcon icon = null;
		try (InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png")) {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());

		// verify all text fields
		isArtDescrValid();
		isArtTaxRateValid();
		isArtUnitPriceValid();
		isArtUnitValid();

		// initialise table
		updateTable();

	}

	/**
	 * update article definition
	 * @param Id
	 */
	public void updateArticleData(int Id) {

		DataBaseHandler db = new DataBaseHandler();

		// Float.valueOf needs parseable price and tax texts, so callers validate both first, as
		// the change handler does. The table reload afterwards clears the selection.
		db.db_updateDataToTableArticle(
				Company.active_DBFile,
				in_artDescr.getText(),
				in_artUnit.getText(),
				Float.valueOf(in_artUnitPrice.getText()),
				Float.valueOf(in_artTaxRate.getText()), 
				Id);

		JOptionPane.showMessageDialog(getRootPane(), AppFrameEntryPoint.rsBundle_Language.getString("articleOptionPaneUpdated"));
		updateTable();

	}

	/**
	 * Delete an article
	 * @param id
	 */
	public void deleteArticle( int id) {

		DataBaseHandler db = new DataBaseHandler();

		// Only removes the record from the database; the caller reloads the table itself, as the
		// delete handler does.
		db.deleteArticle(Company.active_DBFile, id);

	}

	/**
	 * set table header and table body appearance
	 */
	public void setTableLayout() {

		// *********************************************************************
		// **************************** table layout ***************************
		// *********************************************************************
		int[] rgbHeadColor = {
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))
		};

		// Each color property must hold an integer from 0 to 255. Integer.valueOf throws
		// NumberFormatException on a missing or non-numeric value, and the Color constructor
		// rejects values outside that range.
		int[] rgbFondColor = {
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))
		};


		// Table TOP Elements
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(new Color(rgbHeadColor[0], rgbHeadColor[1], rgbHeadColor[2]));
		table.getTableHeader().setForeground(new Color(rgbFondColor[0], rgbFondColor[1], rgbFondColor[2]));
		table.setRowHeight(20);
		// prepareRenderer compares each cell's background with this color to keep selected cells
		// from being restriped.
		table.setSelectionBackground(new Color(8, 92, 117));
		table.setSelectionForeground(Color.WHITE);

	}

	/**
	 * Update table head color
	 * @param cIn - color definition of head color
	 * @param onlyFondColor - only font color will be changed
	 */
	public static void updateTableHeadColor(Color cIn, boolean onlyFondColor) {

		// Acts on the static table, so it recolors the header of the most recently constructed
		// dialog. true sets the header text color, false its background.
		if (onlyFondColor) {
			table.getTableHeader().setForeground(cIn);
		} else {
			table.getTableHeader().setBackground(cIn);
		}

	}


	// *********************************************************************
	// ************************* Event handling of table *******************
	// *********************************************************************
	/**
	 * copy the article data of the selected table row into the edit fields
	 * and validate them
	 */
	public class RowSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent event) {

			int viewRow = table.getSelectedRow();

			// Skipping adjusting events avoids copying rows while a mouse drag is still changing
			// the selection. -1 occurs when the selection is cleared, for example by updateTable.
			if (!event.getValueIsAdjusting() && viewRow != -1) {
				// view index has to be converted in model index

				int modelRow = table.convertRowIndexToModel(viewRow);

				// Each setText fires that field's validator, so during this copy the add button
				// follows the last field set, the tax rate.
				in_artDescr.setText(
						table.getModel().getValueAt(modelRow, 1).toString());

				in_artUnit.setText(
						table.getModel().getValueAt(modelRow, 2).toString());

				in_artUnitPrice.setText(
						table.getModel().getValueAt(modelRow, 3).toString());

				in_artTaxRate.setText(
						table.getModel().getValueAt(modelRow, 4).toString());

				// && stops at the first invalid field, so the later validators are not rerun in
				// that case. The change button ends up enabled only when all four pass, which
				// overrides the per-field toggling above.
				if (isArtDescrValid() && isArtTaxRateValid() && isArtUnitPriceValid() && isArtUnitValid()) {
					btnChangeButton.setEnabled(true);
				} else {
					btnChangeButton.setEnabled(false);
				}
			}

		}
	}
}
