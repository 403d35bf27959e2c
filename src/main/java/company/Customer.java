/*
 * Holds one customer's address and contact details. Constructing a Customer also writes those
 * details as a row into the database file named by Company.active_DBFile. Creating one therefore
 * persists it, and an active company must be selected first. getCustomer hands back the same
 * instance.
 */
package company;

import fenviTec.DataBaseHandler;

public class Customer {
	/**
	 * Static, so each new Customer replaces the handler seen by every instance.
	 */
	public static DataBaseHandler compDB;
	
	
	private String custcompany;
	private String firstName;
	private String lastName;
	private String street;
	private String strNum;
	private String zip;
	private String city;
	private String country;
	private String phone;
	private String mail;
	private String prefix;
	
	
	public Customer (String pCustCompany, String pFirstName, String pLastName, String pStreet, String pStrNum,
					String pZip, String pCity, String pCountry, String pPhone, String pMail, String pPrefix) {
		
		compDB = new DataBaseHandler();
		
		custcompany = pCustCompany;
		firstName = pFirstName;
		lastName = pLastName;
		street = pStreet;
		strNum = pStrNum;
		zip = pZip;
		city = pCity;
		country = pCountry;
		phone = pPhone;
		mail = pMail;
		prefix = pPrefix;
		
		// The insert runs only after all fields are assigned, so the stored row matches the
		// object's state.
		compDB.db_insertDataToTableCust(Company.active_DBFile, custcompany, firstName, lastName, street, strNum, zip, city, country, phone, mail, prefix);
		
		
	}

	public Customer getCustomer() {
		
		
		return this;
	}
	
	
}
