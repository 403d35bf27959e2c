/*
 * Holds a supplier's company name, contact person, address, phone and mail, and writes them as one
 * row into the active company's database from the constructor.
 */
package company;

import fenviTec.DataBaseHandler;

public class Supplier {
	public static DataBaseHandler compDB;
	
	
	private String compName;
	private String firstName;
	private String lastName;
	private String street;
	private String strNum;
	private String zip;
	private String city;
	private String country;
	private String phone;
	private String mail;
	
	
	public Supplier (String pCompName, String pFirstName, String pLastName, String pStreet, String pStrNum,
					String pZip, String pCity, String pCountry, String pPhone, String pMail) {
		
		compDB = new DataBaseHandler();
		
		compName = pCompName;
		firstName = pFirstName;
		lastName = pLastName;
		street = pStreet;
		strNum = pStrNum;
		zip = pZip;
		city = pCity;
		country = pCountry;
		phone = pPhone;
		mail = pMail;
		
		// Each construction calls the insert once, and duplicate values are not checked here, so
		// building two equal suppliers gives two rows.
		compDB.db_insertDataToTableSuppl(Company.active_DBFile, compName, firstName, lastName, street, strNum, zip, city, country, phone, mail);
		
		
	}
	
	
}
