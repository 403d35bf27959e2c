package gui;

import company.Company;

import fenviTec.DataBaseHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Lets the user pick an employee as contact person of the invoice. Built like
 * AppDialogChooseArticle, but read-only: a search field, the table and OK / cancel.
 * OK without a selected row clears the contact; cancel leaves it as it was.
 * AppDialogChooseAddRecip reuses this dialog with other rows and another callback.
 */
public class AppDialogChooseContact extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private final DefaultTableModel model;
	private final JTable table;
	private final TableRowSorter<TableModel> rowSorter;
	private final JTextField search = new JTextField();
	/**
	 * True when an AppDialogEditInvoice opened this chooser, false for AppDialogCreateInvoice.
	 */
	protected final boolean openedByEditInvoice = AppDialogEditInvoice.editDialogShowing();


	/**
	 * Create the dialog.
	 */
	public AppDialogChooseContact() {
		this(AppFrameEntryPoint.rsBundle_Language.getString("titleDialogChooseContact"),
				columnTitles("empl_tblHead_fname", "empl_tblHead_lname", "empl_tblHead_street", "empl_tblHead_streetnum",
						"empl_tblHead_zip", "empl_tblHead_city", "empl_tblHead_country", "empl_tblHead_role",
						"empl_tblHead_phone", "empl_tblHead_mail"),
				new DataBaseHandler().selectAllEmployees(Company.active_DBFile));
	}


	/**
	 * Build the chooser
	 * @param title - dialog title
	 * @param titles - column titles, "ID" first
	 * @param rows - table rows as the DataBaseHandler returns them, id first
	 */
	protected AppDialogChooseContact(String title, Vector<String> titles, Vector<Vector<String>> rows) {
		setResizable(false);
		setAlwaysOnTop(true);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(title);
		setBounds(100, 100, 713, 542);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		// *********************************************************************
		// ************************ search field *******************************
		// *********************************************************************
		JLabel lblSearch = new JLabel(loadIcon("/resources/Lupe256.png", 20));
		lblSearch.setBounds(10, 11, 26, 20);
		contentPanel.add(lblSearch);

		search.setBounds(36, 11, 352, 20);
		contentPanel.add(search);
		search.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { filterTable(); }
			public void removeUpdate(DocumentEvent e) { filterTable(); }
			public void changedUpdate(DocumentEvent e) { filterTable(); }
		});

		// *********************************************************************
		// **************************** Table **********************************
		// *********************************************************************
		model = new DefaultTableModel(rows, titles);
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			// Table cells are colored every second row, the selected row keeps its highlight
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component returnComp = super.prepareRenderer(renderer, row, column);
				if (!returnComp.getBackground().equals(getSelectionBackground())) {
					returnComp.setBackground(row % 2 == 0 ? new Color(209, 221, 240) : Color.WHITE);
				}
				return returnComp;
			}
		};
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// disable editing of all cells
		table.setDefaultEditor(Object.class, null);
		rowSorter = new TableRowSorter<TableModel>(model);
		table.setRowSorter(rowSorter);
		setTableLayout();

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBounds(10, 42, 683, 417);
		contentPanel.add(scrollPane);

		// *********************************************************************
		// ************************** OK / Cancel ******************************
		// *********************************************************************
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			// Without a selected row every value is null, which clears the choice in the invoice.
			String[] values = new String[model.getColumnCount()];
			int viewRow = table.getSelectedRow();
			if (viewRow != -1) {
				int modelRow = table.convertRowIndexToModel(viewRow);
				for (int col = 0; col < values.length; col++) {
					Object value = model.getValueAt(modelRow, col);
					values[col] = value == null ? null : value.toString();
				}
			}
			choose(values);
			dispose();
		});
		buttonPane.add(okButton);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(AppFrameEntryPoint.rsBundle_Language.getString("DiagButtonCancel"));
		cancelButton.addActionListener(e -> dispose());
		buttonPane.add(cancelButton);

		ImageIcon icon = loadIcon("/resources/appImage256.png", 0);
		if (icon != null) {
			setIconImage(icon.getImage());
		}
	}


	/**
	 * Hand the chosen employee to the invoice dialog that opened this chooser
	 * @param v - id, first name, last name, street, number, zip, city, country, role, phone, mail (all null: no choice)
	 */
	protected void choose(String[] v) {
		if (openedByEditInvoice) {
			AppDialogEditInvoice.setSelectedContact(v[0], v[1], v[2], v[10], v[9]);
		} else {
			AppDialogCreateInvoice.setSelectedContact(v[0], v[1], v[2], v[10], v[9]);
		}
	}


	/**
	 * @return "ID" followed by the bundle texts of the given keys
	 */
	protected static Vector<String> columnTitles(String... keys) {
		Vector<String> titles = new Vector<String>();
		titles.add("ID");
		for (String key : keys) {
			titles.add(AppFrameEntryPoint.rsBundle_Language.getString(key));
		}
		return titles;
	}


	/**
	 * Show only rows with a cell containing the search text (case-insensitive)
	 */
	private void filterTable() {
		String text = search.getText().trim();
		rowSorter.setRowFilter(text.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
	}


	/**
	 * @param size - edge length to scale to, 0 keeps the size
	 * @return the image resource as icon, null if it cannot be read
	 */
	private ImageIcon loadIcon(String path, int size) {
		try {
			ImageIcon icon = new ImageIcon(ImageIO.read(getClass().getResourceAsStream(path)));
			return size == 0 ? icon : new ImageIcon(icon.getImage().getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * set table header and table body appearance
	 */
	private void setTableLayout() {
		table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 12));
		table.getTableHeader().setOpaque(false);
		table.getTableHeader().setBackground(propsColor("tblHeadColor"));
		table.getTableHeader().setForeground(propsColor("tblFondColor"));
		table.setRowHeight(20);
		// prepareRenderer compares cell backgrounds against this color to detect selected cells.
		table.setSelectionBackground(new Color(8, 92, 117));
		table.setSelectionForeground(Color.WHITE);
	}


	/**
	 * @param name - property prefix, e.g. "tblHeadColor" for tblHeadColor_R/_G/_B
	 */
	private static Color propsColor(String name) {
		return new Color(
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty(name + "_R")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty(name + "_G")),
				Integer.valueOf(AppFrameEntryPoint.appProps.getProperty(name + "_B")));
	}
}
