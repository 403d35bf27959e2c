/*
 * Creates and selects per-company databases through DataBaseHandler. The full constructor creates
 * a database named after the company, adds its tables and inserts one company row. The no-argument
 * constructor only creates a handler. Both replace the static compDB, which every instance shares.
 * The active database path lives in the static active_DBFile, set by setActiveCompany. The static
 * path helpers read it, so setActiveCompany must run before them.
 */
package company;

import fenviTec.DataBaseHandler;

import java.io.File;
import java.nio.file.Paths;

public class Company {
	public static DataBaseHandler compDB;
	public static String active_DBFile;
	
	
	
	public Company(String compName, String compUstID, String compStreetname, String compStreetNum, String compZipCode, String compCity, 
			String compCountry, String compBankName, String compIBAN, String compBIC, String compPhone, String compMail, 
			String compLeadFName, String compLeadLName, String compTaxNum, String compMobile, String compWeb) {
		

		// Every table is created before the insert below, because the company row needs the
		// company table to exist.
		compDB = new DataBaseHandler();
		compDB.db_create(compName);
		compDB.db_createTableCompany();
		compDB.db_createTableEmployee();
		compDB.db_createTableCustomer();
		compDB.db_createTableSupplier();
		compDB.db_createTableArticles(true, null);
		compDB.db_createTableCustomerInvoices(true, null);
		compDB.db_createTableCompanyAppSpecificValues(true, null);
		
		compDB.db_insertDataToTableCompany (
								compName, compUstID, 
								compStreetname, compStreetNum, compZipCode, compCity, 
								compCountry, compBankName, compIBAN, compBIC, compPhone, 
								compMail, compLeadFName, compLeadLName, compTaxNum, 
								compMobile, compWeb
							);
		
	}
	
	public Company() {			//Standardkonstruktor
		
		compDB = new DataBaseHandler();
		
	}
	
	public void setActiveCompany(String selectedCompany) {
		
		active_DBFile = selectedCompany;
		
	}
	
	public String getActiveCompany() {
		
		return active_DBFile;
		
	}
		
	/**
	 * Returns only the last path element, e.g. "/data/shop.db" gives "shop.db".
	 */
	public static String getDBFileNameOnly() {
		
		return Paths.get(new File(Company.active_DBFile).getName()).toString();
	}
	
	/**
	 * Returns the parent directory of the active file, e.g. "/data/shop.db" gives "/data".
	 */
	public static String getPathOfDBFileOnly() {
		
		return Paths.get(new File(Company.active_DBFile).getParent()).toString();
		
	}
		
		
	
}
