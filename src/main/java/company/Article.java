/*
 * Builds an article from description, unit, price and tax, and at once inserts it as a row into
 * the database file Company.active_DBFile.
 */
package company;

import fenviTec.DataBaseHandler;

public class Article {
	public static DataBaseHandler compDB;
	
	
	private String descr;
	private String unit;
	private float price;
	private float tax;
	
	
	public Article (String pDescr, String pUnit, float pPrice, float pTax) {
		
		compDB = new DataBaseHandler();
		
		descr = pDescr;
		unit = pUnit;
		price = pPrice;
		tax = pTax;
		
		compDB.db_insertDataToTableArticle(Company.active_DBFile, descr, unit, price, tax);
		
		
	}
	
	
}
