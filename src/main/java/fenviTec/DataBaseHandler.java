/*
 * Reads and writes the records of an invoicing application in SQLite database files through JDBC.
 * It creates the schema and inserts, updates, deletes and looks up articles, company data,
 * employees, customers, suppliers, invoices with their stored document files, and a key/value
 * attribute table. Each statement runs on a connection opened for it and closed right after by
 * try-with-resources, so no connection or transaction is shared between calls. Most methods build
 * a local jdbc:sqlite: URL from a dbFile argument, but some table creators and the company insert
 * use the static url field, which db_create sets and which therefore has to be set before those
 * run. SQLExceptions are caught inside the methods, so callers get defaults such as empty
 * collections or maps, -1, null or an id of 1 when a statement fails.
 */
package fenviTec;

import gui.AppFrameEntryPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.TableModel;

import utils.Constants;
import utils.Utils;

/**
 * Holds no per-instance state: the only field is static, so every instance shares the same url,
 * and the empty constructor needs no setup.
 */
public class DataBaseHandler {
    
    /**
     * this class handles all database inserts and getters.
     * Within this class, only SQLite Syntax can be used.
     */
    
    public DataBaseHandler(){
        
    }
    
    /**
     * Set by db_create and read by db_createTableCompany, db_createTableEmployee,
     * db_createTableCustomer, db_createTableSupplier, db_insertDataToTableCompany and the
     * isURLKnown branches of the other table creators. Most other methods declare a local url that
     * shadows this field, so assigning that local never changes it.
     */
    public static String url; // database filename (path) in sqllite format
    
    
    /* ***********************************************************************
     * DB Create methods
     * several methods for creating tables in the database
     *************************************************************************/
    
    public void db_create(String dbFilename){
        // check if the database exists. If not, it is created
        url = "jdbc:sqlite:" + Utils.deleteSlashInPath(Constants.osUsersHomePath + dbFilename + ".db");
        // Opening the connection is what creates the file: SQLite makes an empty database when the
        // path does not exist yet. No statement is run, and try-with-resources closes the
        // connection right away.
        try (Connection conn = DriverManager.getConnection(url)) {
            if (conn != null) {
                DatabaseMetaData meta = conn.getMetaData();
                System.out.println("The driver name is " + meta.getDriverName());
                // This message is printed whenever the connection opens, whether the file was just
                // created or already existed.
                System.out.println("A new database has been created.");
            }

        } catch (SQLException e) {
            // A failed connection only prints the message. The static url has already been
            // assigned, so later methods that rely on the field still point at this path.
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Inserts one invoice row built from two of the maps and the generated document file. formData
     * supplies invState, invoiceNum, invoiceDate, deliverDate, payDate, totalInclVat, totalExclVat
     * and totalVat, and custData supplies mail and id. compData and tbl are not read here. The
     * file at filenameInv is read whole into a byte array and stored in the invFile BLOB column.
     */
    public void insertDataToTableInvoices(String dbFile, HashMap<String, String> custData,
                                            HashMap<String, String> compData,
                                            HashMap<String, String> formData,
                                            String filenameInv, TableModel tbl){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // The twelve column names and the twelve placeholders line up by position with the setter
        // indices below, so adding a column means changing the list, the VALUES count and the
        // indices together. The payDate column is not listed and stays NULL, and id is left to
        // AUTOINCREMENT.
        String sql = "INSERT INTO invoiceCustomer("
                + "invState,invNum,invRecipientMailAddr,invDate,"
                + "deliverDate,payDateTarget,invFile,invoiceIDCustomerID,"
                + "isPayed, totalWithVAT, totalNonVAT,VAT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            // Integer.valueOf throws NumberFormatException and Double.valueOf throws
            // NullPointerException or NumberFormatException for a missing or non-numeric entry.
            // Those are not caught below, so they reach the caller and nothing is inserted.
            pstmt.setInt(1,Integer.valueOf(formData.get("invState")));    // invState
            // invNum is stored as text exactly as given. readBlobInvoiceByID,
            // deleteInvoiceCustomer and db_deleteInvoiceByNum find rows by this value.
            pstmt.setString(2, formData.get("invoiceNum")); // invNum
            pstmt.setString(3,custData.get("mail")); // invRecipientMailAddr
            pstmt.setString(4, formData.get("invoiceDate")); // invDate
            pstmt.setString(5,formData.get("deliverDate")); // deliverDate
            pstmt.setString(6,formData.get("payDate")); // payDateTarget
            // If the file cannot be read, the IOException is caught below and executeUpdate is
            // never reached, so no row is inserted.
            pstmt.setBytes(7, Utils.convertFileToByteArray(filenameInv));
            // The customer id arrives as a string and is bound as text into the INTEGER column
            // invoiceIDCustomerID. SQLite's integer affinity stores a numeric string such as "7"
            // as the integer 7, which is what selectAllInvoicesByCustomerID compares against its
            // int parameter.
            pstmt.setString(8,custData.get("id")); // invoiceIDCustomerID
            // Each invoice inserted here starts with isPayed 0. The state labels shown in invoice
            // lists come from invState, not from this column.
            pstmt.setInt(9,0); // isPayed
            // Example: totalInclVat "119.00" becomes 119.0. The three totals are parsed
            // independently, and nothing here checks that totalWithVAT equals totalNonVAT plus
            // VAT.
            pstmt.setDouble(10,Double.valueOf(formData.get("totalInclVat")));    // totalWithVAT
            pstmt.setDouble(11,Double.valueOf(formData.get("totalExclVat")));    // totalNonVAT
            pstmt.setDouble(12,Double.valueOf(formData.get("totalVat")));        // VAT
            
            pstmt.executeUpdate();
        } catch (SQLException | IOException e) {
            // Only the message is printed to standard error, and the caller gets no sign of
            // whether the row was written.
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Writes the stored BLOB of the invoice with the given number to a PDF file in a tempFiles
     * folder under the home path. FileOutputStream opens the file without append, so an earlier
     * file with the same name is overwritten.
     */
    public void readBlobInvoiceByID(String dbFile, String invNum){
        // The path is plain concatenation: for invoice number R17 it is the home path value
        // followed by tempFiles/R17.pdf.
        String pdfPath = Constants.osUsersHomePath + "tempFiles/" + invNum + ".pdf";
        // TODO: leere temp falls file exists gelöscht werden ...
        File dir = new File(Constants.osUsersHomePath + "tempFiles");
        // mkdir creates only this last directory level, and its boolean result is not checked. If
        // the folder still does not exist, opening the output stream below throws
        // FileNotFoundException, which the IOException catch prints.
        if(!dir.exists()){
            dir.mkdir();
        }
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT invFile FROM invoiceCustomer WHERE invNum = ?";
        // The output file is opened before any row is read and closed after the last. An invNum
        // that matches no row still leaves an empty file at pdfPath.
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql);
                FileOutputStream fileOutputStream = new FileOutputStream (new File(pdfPath))) {
            
            pstmt.setString(1, invNum);
            // If more than one row has this invNum, the loop below appends each matching BLOB to
            // the same file, one after another.
            ResultSet rs = pstmt.executeQuery();
            
            while (rs.next()) {
                InputStream input = rs.getBinaryStream("invFile"); //getBinaryStream
                // The BLOB is copied in 1024-byte chunks. read returns -1 at the end of the
                // stream, which ends the inner loop, and only the bytesRead count of each chunk is
                // written.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }
            
        } catch (SQLException | IOException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Returns one more than the largest id currently in invoiceCustomer, for example 42 when the
     * highest remaining id is 41. Unlike getNextFreeIDFromInvCustomer it looks only at rows that
     * still exist. After the row with the highest id is deleted, it can therefore return an id
     * that AUTOINCREMENT will not hand out again.
     */
    public int getNextFreeInvoiceID(String dbFile){
        
        int retVal = 0;
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // request the biggest id in table
        String sql = "SELECT id FROM invoiceCustomer WHERE id = (SELECT MAX(id)  FROM invoiceCustomer)";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            // The query yields at most one row, the one whose id equals MAX(id), and only its id
            // column is read.
            retVal = rs.getInt("id");

        } catch (SQLException e) {
            // On an SQLException retVal stays 0, so the method returns 1.
            System.err.println(e.getMessage());
        }
        // retVal contains the id of the last entry, but we just need the next entry
        // so increase retVal by one:
        
        return retVal+1;
    }
    
    /**
     * Creates the invoice table if it is missing. With isURLKnown false the connection goes to
     * dbFile. With isURLKnown true, dbFile is ignored and the static url set by db_create is used,
     * so db_create has to run first in that case. Both branches run the same statement.
     */
    public void db_createTableCustomerInvoices(boolean isURLKnown, String dbFile){
        if (!isURLKnown){
            String urlmod = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
            // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite records the highest id used for
            // this table in sqlite_sequence, which getNextFreeIDFromInvCustomer reads. invState,
            // invNum, invRecipientMailAddr, invDate, invFile and the three totals are NOT NULL, so
            // an insert without any of them fails.
            String sql = "CREATE TABLE IF NOT EXISTS invoiceCustomer ("
                                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "invState INTEGER NOT NULL,"
                                + "invNum text NOT NULL,"
                                + "invRecipientMailAddr text NOT NULL,"
                                + "\tinvDate text NOT NULL,"
                                + "\tdeliverDate text,"
                                + "\tpayDateTarget text,"
                                + "\tpayDate text,"
                                + "\tinvFile BLOB NOT NULL,"
                                + "\tinvoiceIDCustomerID INTEGER,"
                                + "\tisPayed INTEGER,"
                                + "\ttotalWithVAT REAL NOT NULL,"
                                + "\ttotalNonVAT REAL NOT NULL,"
                                + "\tVAT REAL NOT NULL,"
                                + "\tFOREIGN KEY(invoiceIDCustomerID) REFERENCES customer(id)"
                                + ");";
            // IF NOT EXISTS leaves an existing table untouched, so a column added to this
            // statement never reaches a database that already has the table. For custPrefix in
            // customer tables, db_alterTableCustomerPrefix is what adds the column to existing
            // tables.
            try (Connection conn = DriverManager.getConnection(urlmod);
                 Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            } 
        } else {
            // Same statement as the branch above; only the connection target differs.
            String sql = "CREATE TABLE IF NOT EXISTS invoiceCustomer ("
                                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "invState INTEGER NOT NULL,"
                                + "invNum text NOT NULL,"
                                + "invRecipientMailAddr text NOT NULL,"
                                + "\tinvDate text NOT NULL,"
                                + "\tdeliverDate text,"
                                + "\tpayDateTarget text,"
                                + "\tpayDate text,"
                                + "\tinvFile BLOB NOT NULL,"
                                + "\tinvoiceIDCustomerID INTEGER,"
                                + "\tisPayed INTEGER,"
                                + "\ttotalWithVAT REAL NOT NULL,"
                                + "\ttotalNonVAT REAL NOT NULL,"
                                + "\tVAT REAL NOT NULL,"
                                + "\tFOREIGN KEY(invoiceIDCustomerID) REFERENCES customer(id)"
                                + ");";
            // This connection uses the static url field, not dbFile.
            try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Creates compAttr, a key/value table where each row holds one setting by numeric id, with
     * separate columns for text, integer and real values. The branch choice works as in
     * db_createTableCustomerInvoices: isURLKnown true uses the static url and ignores dbFile.
     */
    public void db_createTableCompanyAppSpecificValues(boolean isURLKnown, String dbFile){
        if (!isURLKnown){
            String urlmod = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
            // id is UNIQUE rather than a primary key. That constraint is what lets INSERT OR
            // REPLACE in the attribute insert methods replace the row with the same id. key is NOT
            // NULL, so storing a null key fails and only the message is printed.
            String sql = "CREATE TABLE IF NOT EXISTS compAttr ("
                                + "\tid INTEGER UNIQUE,"
                                + "\tkey text NOT NULL,"
                                + "\tvalueString text,"
                                + "\tvalueInt INTEGER,"
                                + "\tvalueReal REAL"
                                + ");";
            try (Connection conn = DriverManager.getConnection(urlmod);
                 Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            } 
        } else {
            String sql = "CREATE TABLE IF NOT EXISTS compAttr ("
                                + "\tid INTEGER UNIQUE,"
                                + "\tkey text NOT NULL,"
                                + "\tvalueString text,"
                                + "\tvalueInt INTEGER,"
                                + "\tvalueReal REAL"
                                + ");";
            try (Connection conn = DriverManager.getConnection(url);
                 Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Creates the article table, with the same isURLKnown rule as the other table creators.
     */
    public void db_createTableArticles(boolean isURLKnown, String dbFile){
        if (!isURLKnown){ // if url is not known at startup: create table with absolute path
            String urlmod = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
            // unitPrice and taxRate are REAL NOT NULL. The insert and update methods bind them
            // from float parameters, and the getters read them back with getFloat.
            String sql = "CREATE TABLE IF NOT EXISTS articles ("
                                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "\tarticleDescr text NOT NULL,"
                                + "\tunit text NOT NULL,"
                                + "\tunitPrice REAL NOT NULL,"
                                + "\ttaxRate REAL NOT NULL"
                                + ");";
            try (Connection conn = DriverManager.getConnection(urlmod);
                 Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            } 
        } else {
            String sql = "CREATE TABLE IF NOT EXISTS articles ("
                                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "\tarticleDescr text NOT NULL,"
                                + "\tunit text NOT NULL,"
                                + "\tunitPrice REAL NOT NULL,"
                                + "\ttaxRate REAL NOT NULL"
                                + ");";
            try (Connection conn = DriverManager.getConnection(url);
                 Statement stmt = conn.createStatement()) {
                // create a new table
                stmt.execute(sql);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Takes no path and connects through the static url, so db_create must have set it.
     * db_createTableEmployee, db_createTableCustomer and db_createTableSupplier depend on it the
     * same way.
     */
    public void db_createTableCompany(){
        // Only tax number, lead first and last name, mobile and web are nullable. The insert and
        // update methods write all seventeen fields, and a null for any other field makes that
        // statement fail.
        String sql = "CREATE TABLE IF NOT EXISTS companies ("
                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\tcompanyName text NOT NULL,"
                + "\tcompanyUstID text NOT NULL,"
                + "\tcompanyTaxNumber text,"
                + "\tcompanyLeadFName text,"
                + "\tcompanyLeadLName text,"
                + "\tcompanyStreet text NOT NULL,"
                + "\tcompanyStreetNum text NOT NULL,"
                + "\tcompanyZipCode text NOT NULL,"
                + "\tcompanyCity text NOT NULL,"
                + "\tcompanyCountry text NOT NULL,"
                + "\tcompanyBankName text NOT NULL,"
                + "\tcompanyIBAN text NOT NULL,"
                + "\tcompanyBIC text NOT NULL,"
                + "\tcompanyPhone text NOT NULL,"
                + "\tcompanyMobile text,"
                + "\tcompanyMail text NOT NULL,"
                + "\tcompanyWeb text"
                + ");";
        // Errors from the table creators go to standard output, while the insert, update and
        // select methods print to standard error.
        try (Connection conn = DriverManager.getConnection(url);
             Statement stmt = conn.createStatement()) {
            // create a new table
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        } 
    }
    
    /**
     * Creates the employee table through the static url. Every employee column except id is NOT
     * NULL.
     */
    public void db_createTableEmployee(){
        String sql = "CREATE TABLE IF NOT EXISTS employee ("
                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\templFirstname text NOT NULL,"
                + "\templLastname text NOT NULL,"
                + "\templStreet text NOT NULL,"
                + "\templStreetNum text NOT NULL,"
                + "\templZipCode text NOT NULL,"
                + "\templCity text NOT NULL,"
                + "\templCountry text NOT NULL,"
                + "\templRole text NOT NULL,"
                + "\templPhone text NOT NULL,"
                + "\templMail text NOT NULL"
                + ");";
        try (Connection conn = DriverManager.getConnection(url);
             Statement stmt = conn.createStatement()) {
            // create a new table
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Creates the customer table through the static url. Besides id, custCompany and custPrefix
     * are the only columns that may be NULL.
     */
    public void db_createTableCustomer(){
        String sql = "CREATE TABLE IF NOT EXISTS customer ("
                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\tcustCompany text,"
                + "\tcustFirstname text NOT NULL,"
                + "\tcustLastname text NOT NULL,"
                + "\tcustStreet text NOT NULL,"
                + "\tcustStreetNum text NOT NULL,"
                + "\tcustZipCode text NOT NULL,"
                + "\tcustCity text NOT NULL,"
                + "\tcustCountry text NOT NULL,"
                + "\tcustPhone text NOT NULL,"
                + "\tcustMail text NOT NULL,"
                + "\tcustPrefix text"
                + ");";
        try (Connection conn = DriverManager.getConnection(url);
             Statement stmt = conn.createStatement()) {
            // create a new table
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        } 
    }
    
    /**
     * Creates the supplier table through the static url. Unlike custCompany in the customer table,
     * supplCompName is NOT NULL here.
     */
    public void db_createTableSupplier(){
        String sql = "CREATE TABLE IF NOT EXISTS supplier ("
                + "\tid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\tsupplCompName text NOT NULL,"
                + "\tsupplFirstname text NOT NULL,"
                + "\tsupplLastname text NOT NULL,"
                + "\tsupplStreet text NOT NULL,"
                + "\tsupplStreetNum text NOT NULL,"
                + "\tsupplZipCode text NOT NULL,"
                + "\tsupplCity text NOT NULL,"
                + "\tsupplCountry text NOT NULL,"
                + "\tsupplPhone text NOT NULL,"
                + "\tsupplMail text NOT NULL"
                + ");";
        try (Connection conn = DriverManager.getConnection(url);
             Statement stmt = conn.createStatement()) {
            // create a new table
            stmt.execute(sql);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        } 
    }
    
    /* ***********************************************************************
     * DB Insert methods
     * several methods for inserting data into the database
     *************************************************************************/
    public void db_insertDataToTableArticle(String dbFile, String aDescr, String aUnit, 
                                            float aUnitPrice, float aTaxRate){
        
        // Inserts one article and lets AUTOINCREMENT assign its id. Prices arrive as float, so
        // they carry float precision into the REAL columns.
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "INSERT INTO articles(articleDescr,unit,unitPrice,taxRate) VALUES(?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, aDescr);
            pstmt.setString(2, aUnit);
            pstmt.setFloat(3, aUnitPrice);
            pstmt.setFloat(4, aTaxRate);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Writes the company record into the database at the static url; unlike the other inserts it
     * takes no path, so db_create must have set url. The method parameters, the SQL column list
     * and the setter indices all follow the same order, even though the table definition places
     * tax number and lead names elsewhere.
     */
    public void db_insertDataToTableCompany(String cName, String cUstID, String cStreet,
            String cStreetNum, String cZipCode, String cCity, String cCountry, String cBankName,
            String cIBAN, String cBIC, String cPhone, String cMail, String cLeadFName, String cLeadLName,
            String cSteuernum, String cMobile, String cWeb){
        
        // Each call adds a new row with a new id. db_updateDataToTableCompany only changes the row
        // with id 1, which is the id AUTOINCREMENT gives the first row of a new table.
        String sql = "INSERT INTO companies(companyName,companyUstID,companyStreet,companyStreetNum,companyZipCode,companyCity,companyCountry,companyBankName,companyIBAN,companyBIC,companyPhone,companyMail,companyLeadFName,companyLeadLName,companyTaxNumber,companyMobile,companyWeb) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, cName);
            pstmt.setString(2, cUstID);
            pstmt.setString(3, cStreet);
            pstmt.setString(4, cStreetNum);
            pstmt.setString(5, cZipCode);
            pstmt.setString(6, cCity);
            pstmt.setString(7, cCountry);
            pstmt.setString(8, cBankName);
            pstmt.setString(9, cIBAN);
            pstmt.setString(10, cBIC);
            pstmt.setString(11, cPhone);
            pstmt.setString(12, cMail);
            pstmt.setString(13, cLeadFName);
            pstmt.setString(14, cLeadLName);
            // companyTaxNumber is nullable, so a null cSteuernum is stored as NULL without error.
            pstmt.setString(15, cSteuernum); // TODO: testen ...
            pstmt.setString(16, cMobile);
            pstmt.setString(17, cWeb);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Inserts one employee into the database at dbFile. All ten columns are NOT NULL, so a null
     * argument makes SQLite reject the row, and only the message is printed.
     */
    public void db_insertDataToTableEmpl(String dbFile, String fName, String lName, String cStreet,
            String cStreetNum, String cZipCode, String cCity, String cCountry, String cRole, 
            String cPhone, String cMail){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "INSERT INTO employee(emplFirstname,emplLastname,emplStreet,emplStreetNum,emplZipCode,emplCity,emplCountry,emplRole,emplPhone,emplMail) VALUES(?,?,?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, fName);
            pstmt.setString(2, lName);
            pstmt.setString(3, cStreet);
            pstmt.setString(4, cStreetNum);
            pstmt.setString(5, cZipCode);
            pstmt.setString(6, cCity);
            pstmt.setString(7, cCountry);
            pstmt.setString(8, cRole);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Writes one setting as a whole row. valueInt and valueReal are always written, so a caller
     * storing only text must still pass numbers, and they replace the earlier values of that id.
     * Example: storing id 5 with key "x", text "a", 0 and 0f replaces a previous row 5 holding
     * valueInt 1000, leaving valueInt 0.
     */
    public void db_insertDataToTableAppAttributes(String dbFile, int id, String key, String valueAsString, 
                                                    int valueAsInt, float valueAsReal){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile); // insert or replace replaces exsitng entry if same id is used (id is defined UNIQUE in table)
        String sql = "INSERT OR REPLACE INTO compAttr(id, key,valueString,valueInt,valueReal) VALUES(?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
             
            pstmt.setInt(1, id);
            pstmt.setString(2, key);
            pstmt.setString(3, valueAsString);
            pstmt.setInt(4, valueAsInt);
            pstmt.setFloat(5, valueAsReal);
            
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Works like db_insertDataToTableAppAttributes but binds a long into valueInt. SQLite INTEGER
     * values hold up to 64 bits, so a value above Integer.MAX_VALUE, such as 3000000000, fits in
     * the same column and is read back by db_getAttributeFromID_AsLongInsteadInt.
     */
    public void db_insertDataToTableAppAttributes_LongInsteadInt(String dbFile, int id, String key, String valueAsString, 
                                                    long valueAsLong, float valueAsReal){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile); // insert or replace replaces exsitng entry if same id is used (id is defined UNIQUE in table)
        String sql = "INSERT OR REPLACE INTO compAttr(id, key,valueString,valueInt,valueReal) VALUES(?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
             
            pstmt.setInt(1, id);
            pstmt.setString(2, key);
            pstmt.setString(3, valueAsString);
            pstmt.setLong(4, valueAsLong);
            pstmt.setFloat(5, valueAsReal);
            
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Reads valueInt of the setting with id varId. The initial -1 is also returned when the
     * statement fails, for example when compAttr does not exist, so a failure cannot be told apart
     * from a stored -1. getNextInvoiceIDWithOffset treats both as no offset.
     */
    public int db_getAttributeFromID_AsInteger(String dbFile, int varId){
        
        int retVal = -1;
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM compAttr WHERE id = ?";

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, varId);

            ResultSet rs = pstmt.executeQuery();

            // Only the valueInt column is read here. Values written by the long variant are read
            // back by db_getAttributeFromID_AsLongInsteadInt.
            retVal = rs.getInt("valueInt");

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        
        return retVal;
    }
    
    /**
     * Long counterpart of db_getAttributeFromID_AsInteger, reading the same valueInt column and
     * returning -1 on an SQLException.
     */
    public long db_getAttributeFromID_AsLongInsteadInt(String dbFile, int varId){
        
        long retVal = -1;
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM compAttr WHERE id = ?";

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, varId);

            ResultSet rs = pstmt.executeQuery();

            retVal = rs.getLong("valueInt");

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        
        return retVal;
    }
    
    /**
     * Reads valueString of the setting with id varId. It returns null when the statement fails and
     * also when the column holds NULL, so the caller sees the same result in both cases.
     */
    public String db_getAttributeFromID_AsString(String dbFile, int varId){
        
        String retVal = null;
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM compAttr WHERE id = ?";

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, varId);

            ResultSet rs = pstmt.executeQuery();

            retVal = rs.getString("valueString");

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        
        return retVal;
    }
    
    /**
     * Inserts a customer including the prefix. On a customer table created without custPrefix the
     * statement fails, and the SQLException is only printed, so db_alterTableCustomerPrefix has to
     * run first on such a database.
     */
    public void db_insertDataToTableCust(String dbFile, String custcompany, String fName, String lName, 
                                        String cStreet, String cStreetNum, String cZipCode, String cCity, 
                                        String cCountry, String cPhone, String cMail, String cPrefix){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "INSERT INTO customer(custCompany,custFirstname,custLastname,custStreet,custStreetNum,custZipCode,custCity,custCountry,custPhone,custMail,custPrefix) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, custcompany);
            pstmt.setString(2, fName);
            pstmt.setString(3, lName);
            pstmt.setString(4, cStreet);
            pstmt.setString(5, cStreetNum);
            pstmt.setString(6, cZipCode);
            pstmt.setString(7, cCity);
            pstmt.setString(8, cCountry);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.setString(11, cPrefix);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Adds custPrefix to an existing customer table. The empty catch drops every SQLException,
     * including the one SQLite raises when the column already exists, so repeated calls produce no
     * output; any other failure is dropped the same way.
     */
    public void db_alterTableCustomerPrefix(String dbFile){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "ALTER TABLE customer ADD COLUMN custPrefix text";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.executeUpdate();
        } catch (SQLException e) {
            
        }
    }
    
    /**
     * Inserts one supplier. The ten columns map to the ten parameters in the same order, and all
     * of them are NOT NULL.
     */
    public void db_insertDataToTableSuppl(String dbFile, String compName, String fName, String lName,
                                String cStreet, String cStreetNum, String cZipCode, String cCity,
                                String cCountry, String cPhone, String cMail){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "INSERT INTO supplier(supplCompName,supplFirstname,supplLastname,supplStreet,supplStreetNum,supplZipCode,supplCity,supplCountry,supplPhone,supplMail) VALUES(?,?,?,?,?,?,?,?,?,?)";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            
            pstmt.setString(1, compName);
            pstmt.setString(2, fName);
            pstmt.setString(3, lName);
            pstmt.setString(4, cStreet);
            pstmt.setString(5, cStreetNum);
            pstmt.setString(6, cZipCode);
            pstmt.setString(7, cCity);
            pstmt.setString(8, cCountry);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Overwrites all four article fields of the row with the given id. An id that matches no row
     * changes nothing and raises no error, since the row count of executeUpdate is discarded.
     */
    public void db_updateDataToTableArticle(String dbFile, String aDescr, String aUnit,
            float aUnitPrice, float aTaxRate, int id){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "UPDATE articles SET articleDescr = ?, unit = ?, unitPrice = ?, taxRate = ? WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            
            pstmt.setString(1, aDescr);
            pstmt.setString(2, aUnit);
            pstmt.setFloat(3, aUnitPrice);
            pstmt.setFloat(4, aTaxRate);
            pstmt.setInt(5, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Updates the company row with id 1 in the database at dbFile, unlike
     * db_insertDataToTableCompany, which writes through the static url. The SET clause lists web,
     * mobile and tax number in a different order from the method parameters. Setter indices 13 to
     * 15 follow the SET clause, not the parameter list: 13 is cWeb, 14 cMobile and 15 cSteuernum.
     */
    public void db_updateDataToTableCompany(String dbFile, String cName, String cUstID, String cStreet,
            String cStreetNum, String cZipCode, String cCity, String cCountry, String cBankName,
            String cIBAN, String cBIC, String cPhone, String cMail, String cLeadFName, String cLeadLName,
            String cSteuernum, String cMobile, String cWeb){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // mobile first before steuenrnum
        String sql = "UPDATE companies SET "
                + "companyName = ?, "
                + "companyUstID = ?, "
                + "companyStreet = ?,"
                + "companyStreetNum = ?,"
                + "companyZipCode = ?,"
                + "companyCity = ?,"
                + "companyCountry = ?,"
                + "companyBankName = ?,"
                + "companyIBAN = ?,"
                + "companyBIC = ?,"
                + "companyPhone = ?,"
                + "companyMail = ?,"
                + "companyWeb = ?,"
                + "companyMobile = ?,"
                + "companyTaxNumber = ?,"
                + "companyLeadFName = ?,"
                + "companyLeadLName = ? "
                + "WHERE id = ?";
        
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, cName);
            pstmt.setString(2, cUstID);
            pstmt.setString(3, cStreet);
            pstmt.setString(4, cStreetNum);
            pstmt.setString(5, cZipCode);
            pstmt.setString(6, cCity);
            pstmt.setString(7, cCountry);
            pstmt.setString(8, cBankName);
            pstmt.setString(9, cIBAN);
            pstmt.setString(10, cBIC);
            pstmt.setString(11, cPhone);
            pstmt.setString(12, cMail);
            pstmt.setString(13, cWeb);
            pstmt.setString(14, cMobile);       //wie oben
            pstmt.setString(15, cSteuernum);    //wie oben
            pstmt.setString(16, cLeadFName);
            pstmt.setString(17, cLeadLName);
            // If no row with id 1 exists, the update changes nothing and nothing is printed.
            pstmt.setInt(18, 1);                      // currently only 1 entry per organisation is allowed
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Overwrites every employee field of the row with this id; role goes to emplRole at index 8.
     * An id with no match leaves the table unchanged and prints nothing.
     */
    public void db_updateDataToTableEmpl(String dbFile, String fName, String lName, String cStreet,
            String cStreetNum, String cZipCode, String cCity, String cCountry, String role,
            String cPhone, String cMail, int id){
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "UPDATE employee SET "
                + "emplFirstname = ?, "
                + "emplLastname = ?, "
                + "emplStreet = ?,"
                + "emplStreetNum = ?,"
                + "emplZipCode = ?,"
                + "emplCity = ?,"
                + "emplCountry = ?,"
                + "emplRole = ?,"
                + "emplPhone = ?,"
                + "emplMail = ? "
                + "WHERE id = ?";
        
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            
            pstmt.setString(1, fName);
            pstmt.setString(2, lName);
            pstmt.setString(3, cStreet);
            pstmt.setString(4, cStreetNum);
            pstmt.setString(5, cZipCode);
            pstmt.setString(6, cCity);
            pstmt.setString(7, cCountry);
            pstmt.setString(8, role);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.setInt(11, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Updates every customer field except custPrefix, which db_updateDataToTableCustPrefix writes
     * separately, so a caller changing both needs both calls.
     */
    public void db_updateDataToTableCust(String dbFile, String custcompany, String fName, String lName, 
                                         String cStreet, String cStreetNum, String cZipCode, String cCity, 
                                         String cCountry, String cPhone, String cMail, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // custcompany first custFirstname... ... ??? test when KD-setup is ready
        String sql = "UPDATE customer SET "
                + "custCompany = ?, "
                + "custFirstname = ?, "
                + "custLastname = ?, "
                + "custStreet = ?,"
                + "custStreetNum = ?,"
                + "custZipCode = ?,"
                + "custCity = ?,"
                + "custCountry = ?,"
                + "custPhone = ?,"
                + "custMail = ? "
                + "WHERE id = ?";
        
         try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            
            pstmt.setString(1, custcompany);
            pstmt.setString(2, fName);
            pstmt.setString(3, lName);
            pstmt.setString(4, cStreet);
            pstmt.setString(5, cStreetNum);
            pstmt.setString(6, cZipCode);
            pstmt.setString(7, cCity);
            pstmt.setString(8, cCountry);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.setInt(11, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Writes only custPrefix of the customer with this id. The column must exist, which
     * db_alterTableCustomerPrefix ensures for customer tables created without it.
     */
    public void db_updateDataToTableCustPrefix(String dbFile, String customerPrefix, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "UPDATE customer SET "
                + "custPrefix = ? "
                + "WHERE id = ?";
        
         try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            
            pstmt.setString(1, customerPrefix);
            pstmt.setInt(2, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Overwrites all supplier fields of the row with this id, in the same order as
     * db_insertDataToTableSuppl, with the id bound at index 11.
     */
    public void db_updateDataToTableSuppl(String dbFile, String compName, String fName, String lName,
            String cStreet, String cStreetNum, String cZipCode, String cCity, String cCountry,
            String cPhone, String cMail, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "UPDATE supplier SET "
                + "supplCompName = ?, "
                + "supplFirstname = ?, "
                + "supplLastname = ?, "
                + "supplStreet = ?,"
                + "supplStreetNum = ?,"
                + "supplZipCode = ?,"
                + "supplCity = ?,"
                + "supplCountry = ?,"
                + "supplPhone = ?,"
                + "supplMail = ? "
                + "WHERE id = ?";

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)){
            pstmt.setString(1, compName);
            pstmt.setString(2, fName);
            pstmt.setString(3, lName);
            pstmt.setString(4, cStreet);
            pstmt.setString(5, cStreetNum);
            pstmt.setString(6, cZipCode);
            pstmt.setString(7, cCity);
            pstmt.setString(8, cCountry);
            pstmt.setString(9, cPhone);
            pstmt.setString(10, cMail);
            pstmt.setInt(11, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Lists the names, not full paths, of the .db files in one directory chosen from application
     * state. It uses the folder of the selected database if dbPath is set; otherwise the folder of
     * the last company file, if that file exists; otherwise the home path.
     */
    public ArrayList<String> db_checkExistingCompanies(){
        ArrayList<String> listOfCompanies = new ArrayList<>();
        
        Path path = null;
        // if dbPath is null, then last company is used as source for path
        if (AppFrameEntryPoint.dbPath==null){
            // getProperty returns null when lastCompanyPath is missing, and new File(null) throws
            // NullPointerException. This happens outside the try below, so it reaches the caller.
            File lastCompanyFile = new File(AppFrameEntryPoint.appProps.getProperty("lastCompanyPath"));
            if(lastCompanyFile.exists()){
                // Example: a lastCompanyPath of /data/a.db gives the directory /data followed by
                // the OS file separator.
                path = Paths.get(new File(AppFrameEntryPoint.appProps.getProperty("lastCompanyPath")).getParent() + Utils.getOsFileSeperator());
            } else {
                // if db-file does not exist, user home path is used as default
                path = Paths.get(new File(Constants.osUsersHomePath).getAbsolutePath());
            }
        } else {
            // if dbPath is not null use source path directory of selected database file
            path = Paths.get(new File(AppFrameEntryPoint.dbPath).getParent() + Utils.getOsFileSeperator());
        }
        
        try {
            // The glob *.db matches names ending in .db in this directory only, without descending
            // into subfolders. With a.db, b.db and notes.txt present the result holds a.db and
            // b.db, in whatever order the directory stream yields them, which is not sorted.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path, "*.db")) {
                for (Path entry: stream) {
                    listOfCompanies.add(entry.getFileName().toString());
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing directory, prints a stack trace and returns the names
            // collected so far, possibly none.
            e.printStackTrace();
        }
        
        return listOfCompanies;
    }
    
    /**
     * Returns the company fields as one flat list, seventeen strings per company row in SELECT
     * order, not keyed by name. Index 0 is companyName, 1 companyUstID, 14 the tax number and 16
     * the web address. With two company rows, the second starts at index 17. Nullable columns give
     * null entries.
     */
    public ArrayList<String> selectAllCompanyData(String dbFile){
        
        ArrayList<String> listOfValues = new ArrayList<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // get company data from db
        String sql = "SELECT "
                + "companyName,"
                + "companyUstID,"
                + "companyStreet,"
                + "companyStreetNum,"
                + "companyZipCode,"
                + "companyCity,"
                + "companyCountry,"
                + "companyBankName,"
                + "companyIBAN,"
                + "companyBIC,"
                + "companyPhone,"
                + "companyMail,"
                + "companyLeadFName,"
                + "companyLeadLName,"
                + "companyTaxNumber,"
                + "companyMobile,"
                + "companyWeb "
                + "FROM companies";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                listOfValues.add(rs.getString("companyName"));
                listOfValues.add(rs.getString("companyUstID"));
                listOfValues.add(rs.getString("companyStreet"));
                listOfValues.add(rs.getString("companyStreetNum"));
                listOfValues.add(rs.getString("companyZipCode"));
                listOfValues.add(rs.getString("companyCity"));
                listOfValues.add(rs.getString("companyCountry"));
                listOfValues.add(rs.getString("companyBankName"));
                listOfValues.add(rs.getString("companyIBAN"));
                listOfValues.add(rs.getString("companyBIC"));
                listOfValues.add(rs.getString("companyPhone"));
                listOfValues.add(rs.getString("companyMail"));
                listOfValues.add(rs.getString("companyLeadFName"));
                listOfValues.add(rs.getString("companyLeadLName"));
                listOfValues.add(rs.getString("companyTaxNumber"));
                listOfValues.add(rs.getString("companyMobile"));
                listOfValues.add(rs.getString("companyWeb"));
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return listOfValues;
    }
    
    /**
     * Returns every employee as a row of eleven strings, id first and then the columns in table
     * order. There is no ORDER BY, so rows come in the order SQLite returns them.
     */
    public Vector<Vector<String>> selectAllEmployees(String dbFile){
        
        Vector<Vector<String>> allData = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // request all entries of employee
        String sql = "SELECT * FROM employee";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // single entry:
                Vector<String> row = new Vector<>();
                // The id is read as a string so the row can stay a Vector of String. Parsed back
                // to an int, it is the id that getEmployeeByID, db_updateDataToTableEmpl and
                // deleteEmployee expect.
                row.add(rs.getString("id"));
                row.add(rs.getString("emplFirstname"));
                row.add(rs.getString("emplLastname"));
                row.add(rs.getString("emplStreet"));
                row.add(rs.getString("emplStreetNum"));
                row.add(rs.getString("emplZipCode"));
                row.add(rs.getString("emplCity"));
                row.add(rs.getString("emplCountry"));
                row.add(rs.getString("emplRole"));
                row.add(rs.getString("emplPhone"));
                row.add(rs.getString("emplMail"));
                
                allData.add(row);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * Returns one display string per employee: first name, a comma and a space, then last name, as
     * in Firstname, Lastname. No id is included, so two employees with the same names give
     * identical entries.
     */
    public ArrayList<String> selectAllEmployeesNames(String dbFile){
        
        ArrayList<String> allData = new ArrayList<String>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT emplFirstname,emplLastname FROM employee";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)){

            while (rs.next()) {
                String fullname = rs.getString("emplFirstname") + ", " + rs.getString("emplLastname");
                allData.add(fullname);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * returns a list of strings with all customer names in following format:
     * company, firstName, lastName, street streetNumber, zipCode city
     */
    public ArrayList<String> selectAllCustomerNames(String dbFile){
        
        // Each entry is built by string concatenation, and no id is included. custCompany is
        // nullable, and a NULL company appears as the text null at the start of the entry.
        ArrayList<String> allData = new ArrayList<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT "
                + "custCompany,"
                + "custFirstname,"
                + "custLastname,"
                + "custStreet,"
                + "custStreetNum,"
                + "custZipCode,"
                + "custCity "
                + "FROM customer";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)){

            while (rs.next()) {
                String fullname = rs.getString("custCompany") + ", "
                                + rs.getString("custFirstname") + ", "
                                + rs.getString("custLastname") + ", "
                                + rs.getString("custStreet") + " "
                                + rs.getString("custStreetNum") + ", "
                                + rs.getString("custZipCode") + " "
                                + rs.getString("custCity");
                allData.add(fullname);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * Returns articles as five-cell rows: id, description, unit, unit price and tax rate.
     */
    public Vector<Vector<String>> selectAllArticles(String dbFile){
        
        Vector<Vector<String>> allData = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // request all entries of articles
        String sql = "SELECT * FROM articles";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // single entry:
                Vector<String> row = new Vector<>();
                row.add(rs.getString("id"));
                row.add(rs.getString("articleDescr"));
                row.add(rs.getString("unit"));
                // Prices pass through getFloat and String.valueOf, so a stored 7 appears as 7.0
                // and 2.5 stays 2.5 rather than 2.50; the number of decimal places is not fixed.
                row.add(String.valueOf(rs.getFloat("unitPrice")));
                row.add(String.valueOf(rs.getFloat("taxRate")));
                
                allData.add(row);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * Returns all customers as eleven-cell rows, id first. custPrefix is selected by the * but not
     * copied into the row.
     */
    public Vector<Vector<String>> selectAllCustomers(String dbFile){
        
        Vector<Vector<String>> allData = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM customer";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                Vector<String> row = new Vector<>();
                row.add(rs.getString("id"));
                row.add(rs.getString("custCompany"));
                row.add(rs.getString("custFirstname"));
                row.add(rs.getString("custLastname"));
                row.add(rs.getString("custStreet"));
                row.add(rs.getString("custStreetNum"));             
                row.add(rs.getString("custZipCode"));
                row.add(rs.getString("custCity"));
                row.add(rs.getString("custCountry"));
                row.add(rs.getString("custPhone"));
                row.add(rs.getString("custMail"));
                
                allData.add(row);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * Uses the same row layout as selectAllCustomers, limited to customers whose custCompany
     * equals company exactly, including case. A null company compares as custCompany = NULL, which
     * is never true in SQL, so it returns no rows, not even customers without a company.
     */
    public Vector<Vector<String>> selectAllCustomersFromSpecificCompany(String dbFile, String company){
        
        Vector<Vector<String>> allData = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM customer WHERE custCompany = ?";
        
         try (Connection conn = DriverManager.getConnection(url);
                 PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, company);
            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                Vector<String> row = new Vector<String>();
                row.add(rs.getString("id"));
                row.add(rs.getString("custCompany"));
                row.add(rs.getString("custFirstname"));
                row.add(rs.getString("custLastname"));
                row.add(rs.getString("custStreet"));
                row.add(rs.getString("custStreetNum"));             
                row.add(rs.getString("custZipCode"));
                row.add(rs.getString("custCity"));
                row.add(rs.getString("custCountry"));
                row.add(rs.getString("custPhone"));
                row.add(rs.getString("custMail"));

                allData.add(row);
            }
         } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         return  allData;
    }
    
    /**
     * Lists invoices as display rows. custId -1 means all customers; any other value restricts to
     * invoiceIDCustomerID. A filter equal to Constants.ShowAll means every state, deleted ones
     * included; any other value restricts to that invState. Example: custId 7 with a state filter
     * runs the two-placeholder query, with 7 bound first and the state second.
     */
    public Vector<Vector<String>> selectAllInvoicesByCustomerID(String dbFile, int custId, int filter){
        Vector<Vector<String>> invoicesByCustomer = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "";
        // The four SQL variants here and the binding branches below must stay in step: each branch
        // binds exactly the placeholders of the query chosen for the same custId and filter.
        if (custId == -1){
            // get all entries, independend of customer ID
            if (filter == Constants.ShowAll){
                // get all, independed of filter
                sql = "SELECT * FROM invoiceCustomer";
            } else {
                // filter all basedd on filter value
                sql = "SELECT * FROM invoiceCustomer WHERE invState = ?";
            }
        } else {
            // get all entries filtered by customer ID
            if (filter == Constants.ShowAll){
                // get all (independend by filter value)
                sql = "SELECT * FROM invoiceCustomer WHERE invoiceIDCustomerID = ?";
            } else {
                // get all entries from specific customer
                // which could be compared to the current filter value
                sql = "SELECT * FROM invoiceCustomer WHERE invoiceIDCustomerID = ? AND invState = ?";
            }
        }

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            // With custId -1 and ShowAll, the query has no placeholders, so nothing is bound.
            if (custId == -1){
                if(filter == Constants.ShowAll){
                    // get all, independend of filter state and customer ID
                } else {
                    // use filter for query
                    pstmt.setInt(1, filter);
                }
            } else {
                // get all entries for specific customer (filtered by ID)
                if(filter == Constants.ShowAll){
                    // set customer ID for query
                    pstmt.setInt(1, custId);
                } else {
                    // set customer ID and filter state for query
                    pstmt.setInt(1, custId);
                    pstmt.setInt(2, filter);
                }
            }

            ResultSet rs = pstmt.executeQuery();

            while (rs.next()) {
                // single entry:
                Vector<String> row = new Vector<>();
                // String value for states
                switch(rs.getInt("invState")){
                    // The first cell is a localized label chosen from the language bundle by
                    // state; the numeric state itself is not put into the row.
                    case Constants.Draft : row.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColInvStateDraft"));
                    break;
                    case Constants.SentPayPend : row.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColInvStateSent"));
                    break;
                    case Constants.SentPayOverdue : row.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColInvStateOverdue"));
                    break;
                    case Constants.SentPayed : row.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColInvStateCompl"));
                    break;
                    case Constants.DELETED : row.add(AppFrameEntryPoint.rsBundle_Language.getString("tblColInvStateDeleted"));
                    break;
                    // A state matching none of the cases adds no cell, so that row has six cells
                    // and every later value sits one position further left.
                    default :
                }
                row.add(rs.getString("invNum"));
                row.add(rs.getString("invRecipientMailAddr"));
                row.add(rs.getString("invDate"));
                row.add(rs.getString("payDateTarget"));
                // The totals are read with getString, so they show SQLite's text form of the REAL
                // value, such as 119.0, not a formatted amount.
                row.add(rs.getString("totalWithVAT"));
                row.add(rs.getString("totalNonVAT"));

                invoicesByCustomer.add(row);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
                
        return invoicesByCustomer;
    }
    
    /**
     * Returns all suppliers as eleven-cell rows, id first, in the column order of the supplier
     * table.
     */
    public Vector<Vector<String>> selectAllSuppliers(String dbFile){
         Vector<Vector<String>> allData = new Vector<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        // request all entries of suppliers
        String sql = "SELECT * FROM supplier";

        try (Connection conn = DriverManager.getConnection(url);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // single entry:
                Vector<String> row = new Vector<>();
                row.add(rs.getString("id"));
                row.add(rs.getString("supplCompName"));
                row.add(rs.getString("supplFirstname"));
                row.add(rs.getString("supplLastname"));
                row.add(rs.getString("supplStreet"));
                row.add(rs.getString("supplStreetNum"));
                row.add(rs.getString("supplZipCode"));
                row.add(rs.getString("supplCity"));
                row.add(rs.getString("supplCountry"));
                row.add(rs.getString("supplPhone"));
                row.add(rs.getString("supplMail"));
                
                allData.add(row);
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
        return allData;
    }
    
    /**
     * Marks every invoice with this number as deleted by setting invState to Constants.DELETED.
     * The row and its stored file stay in the table, so readBlobInvoiceByID still finds it and
     * selectAllInvoicesByCustomerID still lists it under ShowAll. db_deleteInvoiceByNum is the
     * method that removes rows.
     */
    public void deleteInvoiceCustomer(String dbFile, String invNum){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "UPDATE invoiceCustomer SET "
                    + "invState = ? "
                    + "WHERE invNum = ?";
        
        int state = Constants.DELETED;
        
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setInt(1, state);
            pstmt.setString(2,invNum);
            
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Removes the employee row with this id. An unknown id deletes nothing and prints nothing.
     */
    public void deleteEmployee(String dbFile, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "DELETE FROM employee WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setInt(1, id);
            
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    public void deleteCustomer(String dbFile, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "DELETE FROM customer WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
            PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Removes the article row with this id; invoices keep their stored files regardless.
     */
    public void deleteArticle(String dbFile, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "DELETE FROM articles WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
            PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Removes the supplier row with this id. An unknown id deletes nothing and prints nothing.
     */
    public void deleteSupplier(String dbFile, int id){
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "DELETE FROM supplier WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
            PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Reads one customer into a map keyed id, company, firstname, lastname, street, streetNum,
     * zip, city, country, phone, mail and prefix. The id and mail keys are the ones
     * insertDataToTableInvoices reads from custData. Values are put one by one. If a read fails
     * part-way, for example because the table lacks custPrefix, the returned map holds the keys
     * put before the failure and has no prefix.
     */
    public HashMap<String, String> getCustomerByID(String dbFile, int custId){
        HashMap<String, String> customerMap = new HashMap<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM customer WHERE id = ?";
        
         try (Connection conn = DriverManager.getConnection(url);
                 PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, custId);
            ResultSet rs = pstmt.executeQuery();

            customerMap.put("id",rs.getString("id"));
            customerMap.put("company",rs.getString("custCompany"));
            customerMap.put("firstname",rs.getString("custFirstname"));
            customerMap.put("lastname",rs.getString("custLastname"));
            customerMap.put("street",rs.getString("custStreet"));
            customerMap.put("streetNum",rs.getString("custStreetNum"));
            customerMap.put("zip",rs.getString("custZipCode"));
            customerMap.put("city",rs.getString("custCity"));
            customerMap.put("country",rs.getString("custCountry"));
            customerMap.put("phone",rs.getString("custPhone"));
            customerMap.put("mail",rs.getString("custMail"));
            customerMap.put("prefix",rs.getString("custPrefix"));
         } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         
         return  customerMap;
    }
    
    /**
     * Reads one article into a map keyed id, aDescr, aUnit, aUnitPrice and aTaxRate. The prices
     * become strings through getFloat, as in selectAllArticles. On an SQLException the map may be
     * empty or only partly filled.
     */
    public HashMap<String, String> getArticleByID(String dbFile, int artId){
        HashMap<String, String> articleMap = new HashMap<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM articles WHERE id = ?";
        
         try (Connection conn = DriverManager.getConnection(url);
                 PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, artId);
            ResultSet rs = pstmt.executeQuery();

            articleMap.put("id",rs.getString("id"));
            articleMap.put("aDescr",rs.getString("articleDescr"));
            articleMap.put("aUnit",rs.getString("unit"));
            articleMap.put("aUnitPrice", String.valueOf(rs.getFloat("unitPrice")));
            articleMap.put("aTaxRate",String.valueOf(rs.getFloat("taxRate")));
         } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         
         return  articleMap;
    }
    
    /**
     * Reads one company into a map whose keys, such as ustnum, taxnum and leadFName, differ from
     * the column names. They also differ from the index order of selectAllCompanyData, so callers
     * must follow the layout of whichever method they use.
     */
    public HashMap<String, String> getCompanyByID(String dbFile, int compId){
        HashMap<String, String> companyMap = new HashMap<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT * FROM companies WHERE id = ?";
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, compId);
            ResultSet rs = pstmt.executeQuery();

            companyMap.put("id",rs.getString("id"));
            companyMap.put("companyName",rs.getString("companyName"));
            companyMap.put("ustnum",rs.getString("companyUstID"));
            companyMap.put("street",rs.getString("companyStreet"));
            companyMap.put("streetNum",rs.getString("companyStreetNum"));
            companyMap.put("zip",rs.getString("companyZipCode"));
            companyMap.put("city",rs.getString("companyCity"));
            companyMap.put("country",rs.getString("companyCountry"));
            companyMap.put("bankname",rs.getString("companyBankName"));
            companyMap.put("iban",rs.getString("companyIBAN"));
            companyMap.put("bic",rs.getString("companyBIC"));
            companyMap.put("phone",rs.getString("companyPhone"));
            companyMap.put("mail",rs.getString("companyMail"));
            companyMap.put("leadFName",rs.getString("companyLeadFName"));
            companyMap.put("leadLName",rs.getString("companyLeadLName"));
            companyMap.put("taxnum",rs.getString("companyTaxNumber"));
            companyMap.put("mobile",rs.getString("companyMobile"));
            companyMap.put("web",rs.getString("companyWeb"));
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         return  companyMap;
    }
    
    /**
     * Selects the employee columns by name. The eleven keys match those of getSupplierByID, except
     * that role takes the place of company.
     */
    public HashMap<String, String> getEmployeeByID(String dbFile, int emplId){
        HashMap<String, String> emplMap = new HashMap<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT "
                + "id,"
                + "emplFirstname,"
                + "emplLastname,"
                + "emplStreet,"
                + "emplStreetNum,"
                + "emplZipCode,"
                + "emplCity,"
                + "emplCountry,"
                + "emplRole,"
                + "emplPhone,"
                + "emplMail "
                + "FROM employee "
                + "WHERE id = ?";
        
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, emplId);
            ResultSet rs = pstmt.executeQuery();

            emplMap.put("id",rs.getString("id"));
            emplMap.put("firstname",rs.getString("emplFirstname"));
            emplMap.put("lastname",rs.getString("emplLastname"));
            emplMap.put("street",rs.getString("emplStreet"));
            emplMap.put("streetNum",rs.getString("emplStreetNum"));
            emplMap.put("zip",rs.getString("emplZipCode"));
            emplMap.put("city",rs.getString("emplCity"));
            emplMap.put("country",rs.getString("emplCountry"));
            emplMap.put("role",rs.getString("emplRole"));
            emplMap.put("phone",rs.getString("emplPhone"));
            emplMap.put("mail",rs.getString("emplMail"));

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         return  emplMap;
    }
    
    /**
     * The supplier map uses the same keys as getCustomerByID for the shared fields, with company
     * holding supplCompName, and has no prefix key.
     */
    public HashMap<String, String> getSupplierByID(String dbFile, int supplId){
        HashMap<String, String> supplMap = new HashMap<>();
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT "
                + "id,"
                + "supplCompName,"
                + "supplFirstname,"
                + "supplLastname,"
                + "supplStreet,"
                + "supplStreetNum,"
                + "supplZipCode,"
                + "supplCity,"
                + "supplCountry,"
                + "supplPhone,"
                + "supplMail "
                + "FROM supplier "
                + "WHERE id = ?";

        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            pstmt.setInt(1, supplId);

            ResultSet rs = pstmt.executeQuery();

            supplMap.put("id",rs.getString("id"));
            supplMap.put("company",rs.getString("supplCompName"));
            supplMap.put("firstname",rs.getString("supplFirstname"));
            supplMap.put("lastname",rs.getString("supplLastname"));
            supplMap.put("street",rs.getString("supplStreet"));
            supplMap.put("streetNum",rs.getString("supplStreetNum"));
            supplMap.put("zip",rs.getString("supplZipCode"));
            supplMap.put("city",rs.getString("supplCity"));
            supplMap.put("country",rs.getString("supplCountry"));
            supplMap.put("phone",rs.getString("supplPhone"));
            supplMap.put("mail",rs.getString("supplMail"));

        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         return  supplMap;
    }
    
    /**
     * Returns the value SQLite keeps in sqlite_sequence for invoiceCustomer, plus one. That value
     * is the largest id ever assigned, including rows deleted since. Example: after ids 1 to 5
     * were used and row 5 was deleted, seq is 5 and the result is 6, the id the next insert
     * without an explicit id receives.
     */
    public int getNextFreeIDFromInvCustomer(String dbFile){
        int retID = 0;
        
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "SELECT seq from sqlite_sequence WHERE name = 'invoiceCustomer'";
        
         try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            ResultSet result = pstmt.executeQuery(); 
            // If the query fails, for example when the file has no sqlite_sequence table yet,
            // retID stays 0 and the method returns 1.
            retID = result.getInt("seq");
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
         
        return ++retID;
    }
    
    /**
     * The next free invoice id plus the invoice number offset (attribute INV_NUM_OFFSET_ID). A
     * stored -1 means no offset is set, so the bare next free id is returned.
     */
    public int getNextInvoiceIDWithOffset(String dbFile){
        // Example: an offset attribute of 1000 and a sequence value of 5 give 6 + 1000 = 1006;
        // with the attribute at -1 the result is 6. The attribute and the sequence are each read
        // on their own connection, one after the other.
        int offs = db_getAttributeFromID_AsInteger(dbFile, Constants.INV_NUM_OFFSET_ID);
        // A failed read of the attribute also yields -1, and so it also counts as no offset.
        return getNextFreeIDFromInvCustomer(dbFile) + (offs != -1 ? offs : 0);
    }
    
    /**
     * Removes the stored invoice of that number, so that the edited one is inserted in its place.
     */
    public void db_deleteInvoiceByNum(String dbFile, String invNum){
        // Deletes every row with this invNum, including its stored file, unlike
        // deleteInvoiceCustomer, which only changes the state. An invoice inserted afterwards gets
        // a new id from AUTOINCREMENT, not the deleted one.
        String url = "jdbc:sqlite:" + Utils.deleteSlashInPath(dbFile);
        String sql = "DELETE FROM invoiceCustomer WHERE invNum = ?";
        try (Connection conn = DriverManager.getConnection(url);
                PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, invNum);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }
}
