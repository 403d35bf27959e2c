/*
 * Holds an employee's name, address, role, phone and mail, and inserts them as one row into the
 * active company's database while it is being constructed.
 */
package company;

import fenviTec.DataBaseHandler;

public class Employee {
	public static DataBaseHandler compDB;
	
	
	private String firstName;
	private String lastName;
	private String street;
	private String strNum;
	private String zip;
	private String city;
	private String country;
	private String role;
	private String phone;
	private String mail;
	
	
	public Employee (String pFirstName, String pLastName, String pStreet, String pStrNum,
					String pZip, String pCity, String pCountry, String pRole, String pPhone, String pMail) {
		
		// The static handler is replaced on every construction and is shared by all instances.
		compDB = new DataBaseHandler();
		
		firstName = pFirstName;
		lastName = pLastName;
		street = pStreet;
		strNum = pStrNum;
		zip = pZip;
		city = pCity;
		country = pCountry;
		role = pRole;
		phone = pPhone;
		mail = pMail;
		
		compDB.db_insertDataToTableEmpl(Company.active_DBFile, firstName, lastName, street, strNum, zip, city, country, role, phone, mail);
		
		
	}
	
	
}
