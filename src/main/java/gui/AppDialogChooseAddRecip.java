package gui;

import company.Company;

import fenviTec.DataBaseHandler;

/**
 * Lets the user pick an additional invoice recipient among the customers of one company. The
 * same chooser as AppDialogChooseContact, with customer rows and the recipient callback.
 */
public class AppDialogChooseAddRecip extends AppDialogChooseContact {

	private static final long serialVersionUID = 1L;
	/**
	 * Company whose customers are listed. The invoice dialogs set it before building the chooser.
	 */
	private static String compName = "";


	public static void setCompName(String name) {
		compName = name;
	}


	/**
	 * Create the dialog.
	 */
	public AppDialogChooseAddRecip() {
		super(AppFrameEntryPoint.rsBundle_Language.getString("titleDialogChooseAddRecip") + " - " + compName,
				columnTitles("cust_tblHead_compName", "cust_tblHead_fname", "cust_tblHead_lname", "cust_tblHead_street",
						"cust_tblHead_streetnum", "cust_tblHead_zip", "cust_tblHead_city", "cust_tblHead_country",
						"cust_tblHead_phone", "cust_tblHead_mail"),
				new DataBaseHandler().selectAllCustomersFromSpecificCompany(Company.active_DBFile, compName));
	}


	/**
	 * Hand the chosen customer to the invoice dialog that opened this chooser
	 * @param v - id, company, first name, last name, street, number, zip, city, country, phone, mail (all null: no choice)
	 */
	@Override
	protected void choose(String[] v) {
		String streetAndNum = v[0] == null ? null : v[4] + " " + v[5];
		String zipCity = v[0] == null ? null : v[6] + " " + v[7];
		if (openedByEditInvoice) {
			AppDialogEditInvoice.setSelectedAddRecipient(v[0], v[2], v[3], v[1], streetAndNum, zipCity);
		} else {
			AppDialogCreateInvoice.setSelectedAddRecipient(v[0], v[2], v[3], v[1], streetAndNum, zipCity);
		}
	}
}
