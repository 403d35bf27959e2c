package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pdfUtils.InvoiceException;

/**
 * Main window of the opened company (Company.active_DBFile): one tab each for the company,
 * customers, suppliers, employees and articles, and a menu bar with the settings, language and
 * help entries. The tabs are built once here; their tables are static and read by other dialogs.
 */
public class AppFrameCompanyManager extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The window built last. Dialogs reach it through this field, e.g. to reset the title after
	 * a license activation.
	 */
	public static AppFrameCompanyManager frame;

	public static JTabbedPane tabbedPane;
	public static tabCompany tCompany;
	public static tabCustomer tCustomer;
	public static tabSupplier tSupplier;
	public static tabEmployee tEmployee;
	public static tabArticle tArticle;

	/**
	 * Create the frame.
	 */
	public AppFrameCompanyManager() {
		frame = this;

		// Closing goes only through the confirmation below, as in AppFrameEntryPoint.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 1220, 690);
		// The tabs use absolute positions, so the frame is not resizable.
		setResizable(false);

		// Same title rule as AppFrameEntryPoint. Any other combination keeps the plain "FlowIO".
		setTitle("FlowIO");
		AppFrameEntryPoint.setFrameTitle(this);

		setLocationRelativeTo(null);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				int reply = JOptionPane.showConfirmDialog(null, AppFrameEntryPoint.rsBundle_Language.getString("closingConfirmationLabel"), null, JOptionPane.YES_NO_OPTION);
				if (reply == JOptionPane.YES_OPTION) {
					AppFrameEntryPoint.cleanUpAfterClose();
					e.getWindow().dispose();
					System.exit(0);
				}
			}
		});

		// gui icon
		InputStream stream = getClass().getResourceAsStream("/resources/appImage256.png");
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(ImageIO.read(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setIconImage(icon.getImage());

		//---Menu bar-----------------------------------------------------------

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// Settings menu
		JMenu menuSettings = new JMenu(AppFrameEntryPoint.rsBundle_Language.getString("MenuSettingsLabel"));
		menuBar.add(menuSettings);

		JMenuItem itemMailConfig = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("lblMailConfig"));
		itemMailConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogMailConfig mailConfig = new AppDialogMailConfig();
				mailConfig.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				mailConfig.setVisible(true);
			}
		});
		menuSettings.add(itemMailConfig);

		JMenuItem itemInvoiceSettings = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("lblInvoiceSettings"));
		itemInvoiceSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogInvoiceSettings invSettings = new AppDialogInvoiceSettings();
				invSettings.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				invSettings.setVisible(true);
			}
		});
		menuSettings.add(itemInvoiceSettings);

		JMenuItem itemInvoiceDesign = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("MenuInvoiceDesignLabel"));
		itemInvoiceDesign.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					AppDialogPdfPreview pdfPreview = new AppDialogPdfPreview();
					pdfPreview.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					pdfPreview.setVisible(true);
				} catch (InvoiceException e1) {
					e1.printStackTrace();
				}
			}
		});
		menuSettings.add(itemInvoiceDesign);

		// Language menu. Choosing a language closes this window and goes back to the start
		// window in that language, the start window's own path for a language given in the same
		// run.
		JMenu menuLanguage = new JMenu(AppFrameEntryPoint.rsBundle_Language.getString("MenuLanguageLabel"));
		menuBar.add(menuLanguage);

		JMenuItem itemLanguageEN = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("ComboboxLanguageEN"));
		itemLanguageEN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeLanguage("en");
			}
		});
		menuLanguage.add(itemLanguageEN);

		JMenuItem itemLanguageDE = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("ComboboxLanguageDE"));
		itemLanguageDE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeLanguage("de");
			}
		});
		menuLanguage.add(itemLanguageDE);

		JMenuItem itemLanguageHR = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("ComboboxLanguageHR"));
		itemLanguageHR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeLanguage("hr");
			}
		});
		menuLanguage.add(itemLanguageHR);

		JMenuItem itemLanguagePL = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("ComboboxLanguagePL"));
		itemLanguagePL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeLanguage("pl");
			}
		});
		menuLanguage.add(itemLanguagePL);

		// Help menu
		JMenu menuHelp = new JMenu(AppFrameEntryPoint.rsBundle_Language.getString("MenuHelpLabel"));
		menuBar.add(menuHelp);

		JMenuItem itemManual = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("lblOperationalManual"));
		itemManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogManual manual = new AppDialogManual();
				manual.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				manual.setVisible(true);
			}
		});
		menuHelp.add(itemManual);

		JMenuItem itemActivation = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("MenuProductActivationLabel"));
		itemActivation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogAppActivation activation = new AppDialogAppActivation();
				activation.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				activation.setVisible(true);
			}
		});
		menuHelp.add(itemActivation);

		JMenuItem itemAppInfo = new JMenuItem(AppFrameEntryPoint.rsBundle_Language.getString("appDialogAppInfoTitle"));
		itemAppInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AppDialogAppInfo appInfo = new AppDialogAppInfo();
				appInfo.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				appInfo.setVisible(true);
			}
		});
		menuHelp.add(itemAppInfo);

		//---Tabs---------------------------------------------------------------

		// The content pane uses absolute positions; each tab panel is about 1200 x 578.
		getContentPane().setLayout(null);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(0, 0, 1204, 620);
		getContentPane().add(tabbedPane);

		// Each tab is built once. The panels read Company.active_DBFile, so it has to be set
		// before this frame is built.
		tCompany = new tabCompany();
		tCustomer = new tabCustomer();
		tSupplier = new tabSupplier();
		tEmployee = new tabEmployee();
		tArticle = new tabArticle();

		tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabCompanyLabelHead"), tCompany);
		tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabCustomerLabelHead"), tCustomer);
		tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabSupplierLabelHead"), tSupplier);
		tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabEmployeeLabelHead"), tEmployee);
		tabbedPane.addTab(AppFrameEntryPoint.rsBundle_Language.getString("tabArticleLabelHead"), tArticle);

		// The selected tab reloads its rows from the database. Added after the tabs, so it fires
		// only on a real tab change; the company tab fills itself when it is built.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedComponent() == tCompany) {
					tCompany.updateTab();
				} else if (tabbedPane.getSelectedComponent() == tCustomer) {
					tCustomer.updateTab();
				} else if (tabbedPane.getSelectedComponent() == tSupplier) {
					tSupplier.updateTab();
				} else if (tabbedPane.getSelectedComponent() == tEmployee) {
					tEmployee.updateTab();
				} else if (tabbedPane.getSelectedComponent() == tArticle) {
					tArticle.updateTab();
				}
			}
		});
	}

	/**
	 * Closes this window and shows the start window in the given language ("en", "de", "hr" or
	 * "pl"); AppFrameEntryPoint.main stores the choice.
	 */
	public void changeLanguage(String lang) {
		dispose();
		AppFrameEntryPoint.main(new String[] { lang });
	}
}
