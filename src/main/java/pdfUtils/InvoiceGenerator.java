/*
 * Builds an invoice PDF with PDFBox and writes it to a file, optionally followed by the pages of
 * another PDF. The constructor reads table colours from the application properties, resets the
 * static layout counters, creates the document with XMP metadata and an sRGB output intent, embeds
 * two fonts and estimates the page count. Generate then draws the first page, the positions table
 * and the totals block, and finally saves. Layout runs on shared static state: YOFFS is the top of
 * the current table, rowCount counts the 15-point rows drawn below it, and actPage is the number
 * of pages created, so contents[actPage - 1] is the stream being drawn on. When YOFFS - rowCount *
 * 15 drops below 150, rowCount resets, YOFFS becomes 792 and addNewPage appends a page with its
 * footer; all page streams stay open until saveInvoice closes them.
 */
package pdfUtils;

import company.Company;

import de.muehlencord.epcqr.EpcBuilder;
import de.muehlencord.epcqr.EpcException;
import de.muehlencord.epcqr.ImageFileGenerator;

import gui.AppDialogCreateInvoice;
import gui.AppFrameEntryPoint;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;
import javax.xml.transform.TransformerException;

import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.DublinCoreSchema;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.type.BadFieldValueException;
import org.apache.xmpbox.xml.XmpSerializer;

import utils.Constants;
import utils.Utils;

public class InvoiceGenerator {

    final float JPEG_COMPRESSION = 0.85f; //Compression level of JPEG images in generated PDF document.
    /**
     * Sizes the page and contents arrays. addNewPage writes page[actPage], so creating a 31st page
     * throws ArrayIndexOutOfBoundsException, which is not caught as an IOException.
     */
    final int MAX_SUPPORTED_PAGES = 30; //Number of pre initialized PDF pages! So maximum supported no. of pages ;-)
    final int POSITIONS_FIRST_PAGE = 23; //Maximum positions to be shown on invoice document first page.
	final int POSITIONS_PER_PAGE = 44; //Maximum positions to be shown on following invoice document pages.
    /**
     * Compared with getTextWidth at font size 8, in points. It decides whether an article cell
     * wraps, both when pages are counted and when rows are drawn.
     */
    final int MAX_ARTICLE_WIDTH = 205; //Maximum width of article entry in the positions table
    /**
     * Passed as allowedWidth to drawMultiLineText for the pre and post text, in points at font
     * size 8.
     */
    final int MAX_FREETEXT_PER_LINE_LENGTH = 490; //Maximum width of free text entry areas
    final int QRCODE_HEIGHT = 80; //Height in points of Account/Iban QRCode printed on PDF
    final int QRCODE_WIDTH = 80; //Width in points of Account/Iban QRCode printed on PDF

    /**
     * Static, so every instance shares these fields. The constructor and setCustomFont overwrite
     * them, and every draw method reads them.
     */
    public static PDFont myFont;
    public static PDFont myFont_BOLD;
    /**
     * Baseline of the table header text on the current page. Rows are drawn at YOFFS - rowCount *
     * 15. It starts at 488, drawInvPositions lowers it by 75 when there is pre text, and each page
     * break sets it to 792.
     */
    public static int YOFFS = 488;
    /**
     * Bottom edge of the header cells, 3 points below the header baseline. The initializer runs
     * only once, so drawInvPositions recomputes it every time it changes YOFFS.
     */
    public static int YOFFS_TBL_POS_HEADDER = YOFFS - 3;
    /**
     * Rows drawn below YOFFS on the current page, counting each extra line of a wrapped article.
     * It is reset to 0 at every page break.
     */
    public static int rowCount = 0;
    /**
     * Incremented together with actPage in addNewPage. saveInvoice closes this many content
     * streams.
     */
    public static int totalPages = 0;
    /**
     * Page total estimated by calcTotalPages and printed in every footer as "current /
     * numOfPages".
     */
    public static int numOfPages = 0;
    /**
     * Count of pages created so far, so it is also the 1-based number of the current page;
     * page[actPage - 1] and contents[actPage - 1] belong to it.
     */
    public static int actPage = 0;
    PDDocument document;
    /**
     * Indexed by page number minus one, in step with contents.
     */
    PDPage[] page = new PDPage[MAX_SUPPORTED_PAGES];
    /**
     * One open content stream per created page. Earlier streams stay writable until saveInvoice
     * closes them all.
     */
    PDPageContentStream contents[] = new PDPageContentStream[MAX_SUPPORTED_PAGES];

    final Color ACCENT_COLOR = new Color(136, 144, 192);

    //Map for customer/company/entry data and invoiceTable specific entities.
    HashMap<String, String> customerData;
    HashMap<String, String> companyData;
    HashMap<String, String> formData;
    /**
     * Columns as read here: 0 article name, 1 quantity, 2 article number, 3 printed under the
     * unit-price header, 4 VAT percent, 5 printed under the total-price header and multiplied by
     * the VAT factor in addTableRow.
     */
    TableModel shopingCardData;

    //Line related properties - Loads from configuration Propertiesfile
    Color propsMainColor;
    Color propsFondColor;
    Color propsBorderColor;
    Color propsLineColor;
    float propsLineThickness;

    //Constructor.
    public InvoiceGenerator(HashMap<String, String> custMap, HashMap<String, String> compMap, HashMap<String, String> formMap, TableModel tableData) throws InvoiceException {
        // Helvetica is only the starting font; setCustomFont replaces both below.
        myFont_BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        myFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        // Integer.valueOf throws NumberFormatException when a key is missing or not a number, and
        // the Color constructor throws IllegalArgumentException for a component outside 0 to 255.
        int[] rgbHeadColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
        										Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
        										Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))};
        propsMainColor = new Color(rgbHeadColor[0], rgbHeadColor[1], rgbHeadColor[2]);
        int[] rgbFondColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
														Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
														Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))};
        propsFondColor = new Color(rgbFondColor[0], rgbFondColor[1], rgbFondColor[2]);
        int[] rgbBorderColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_R")),
        												Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_G")),
        												Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_B"))};
        propsBorderColor = new Color(rgbBorderColor[0], rgbBorderColor[1], rgbBorderColor[2]);
        int[] rgbLineColor = {Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_R")),
												Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_G")),
												Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_B"))};
        propsLineColor = new Color(rgbLineColor[0], rgbLineColor[1], rgbLineColor[2]);
        // Line width in points for every drawLine call. A missing key makes this parse throw.
        propsLineThickness = Float.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineThickness"));

		//Init PDF specific variables
        rowCount = 0;
        totalPages = 0;
        numOfPages = 0;
        actPage = 0;
        YOFFS = 488;

        customerData = custMap;
        companyData = compMap;
        formData = formMap;
        shopingCardData = tableData;

		// The document has to exist before setCustomFont, because PDType0Font.load embeds the font
		// into this document.
		document = new PDDocument();
		addMetaDataXMP(document);

        if(AppFrameEntryPoint.appProps.getProperty("Language").equals("hr"))
            setCustomFont();
        else
            setCustomFont();
        // Measured with the font the rows are drawn with, which holds the Polish and Croatian letters.
        numOfPages = calcTotalPages();
    }

	/**
	 * Marks the document as PDF/A-3, conformance level A: it builds an XMP packet with a Dublin
	 * Core title and the PDF/A identification schema, stores it as the catalog metadata, sets PDF
	 * version 1.7, and adds an sRGB output intent from the bundled ICC profile. A
	 * BadFieldValueException becomes an IllegalArgumentException. Transformer and IO errors are
	 * only printed, and the document continues without the metadata.
	 */
	public void addMetaDataXMP(PDDocument doc) {
		XMPMetadata xmp = XMPMetadata.createXMPMetadata();
		try
		{
			DublinCoreSchema dc = xmp.createAndAddDublinCoreSchema();
			dc.setTitle("Invoice Document");

			PDFAIdentificationSchema id = xmp.createAndAddPDFAIdentificationSchema();
			id.setPart(3);
			id.setConformance("A");

			XmpSerializer serializer = new XmpSerializer();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The third argument asks the serializer to wrap the packet in the xpacket header and
			// trailer.
			serializer.serialize(xmp, baos, true);

			PDMetadata metadata = new PDMetadata(doc);
			metadata.importXMPMetadata(baos.toByteArray());
			doc.getDocumentCatalog().setMetadata(metadata);
			doc.setVersion(1.7f);
		}
		catch(BadFieldValueException e)
		{
			throw new IllegalArgumentException(e);
		}
		catch(TransformerException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// The ICC profile is read from the classpath and becomes the document's single output
		// intent. All three identifying strings name the same sRGB standard.
		InputStream colorProfile = this.getClass().getResourceAsStream("/resources/rgbProfile/sRGB2014.icc");
		try
		{
			PDOutputIntent intent = new PDOutputIntent(doc, colorProfile);
			intent.setInfo("sRGB IEC61966-2.1");
			intent.setOutputCondition("sRGB IEC61966-2.1");
			intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
			intent.setRegistryName("http://www.color.org");
			doc.getDocumentCatalog().addOutputIntent(intent);
		}
		catch (IOException e)
		{
			// A failure here is shown to the user and printed, and generation continues without an
			// output intent.
			JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, e.getMessage());
			e.printStackTrace();
		}
	}

    /**
     * Makes embedded fonts available for all text: it creates the resourceAppConfig folder under
     * the user's home path, copies the bundled regular and bold font files into it the first time,
     * parses both files and loads them as subset-embedded Type0 fonts into the document. On any
     * IOException while parsing or loading, the error is printed and both static font fields are
     * set to null.
     */
    public void setCustomFont() {
        OTFParser otfParser = new OTFParser();
        OTFParser otfParserBold = new OTFParser();

        TrueTypeFont ttf_RobotoBol;
        TrueTypeFont ttf_RobotoReg;
        PDType0Font font = null;
        PDType0Font fontBold = null;

        try 
        {
            // createDirectories does nothing when the folder already exists, so this is harmless
            // on later runs.
            Files.createDirectories(Paths.get(Constants.osUsersHomePath + "resourceAppConfig"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        File fileFontReg = new File(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Regular.ttf");
        File fileFontBol = new File(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Bold.ttf");

        // Files.copy throws FileAlreadyExistsException when the target exists, so the copy runs
        // only when the file is missing. A copy that already exists is never refreshed from the
        // bundle.
        if (!fileFontBol.exists())
        {
            try {
                Files.copy(this.getClass().getResourceAsStream("/resources/fonts/Roboto-Bold.ttf"), Paths.get(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Bold.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!fileFontReg.exists())
        {
            try {
                Files.copy(this.getClass().getResourceAsStream("/resources/fonts/Roboto-Regular.ttf"), Paths.get(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Regular.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try 
        {
            ttf_RobotoBol = otfParserBold.parse(new RandomAccessReadBufferedFile(fileFontBol));
            ttf_RobotoReg = otfParser.parse(new RandomAccessReadBufferedFile(fileFontReg));

            // The true argument embeds only the glyphs that are used, which keeps the PDF small.
            font = PDType0Font.load(document, ttf_RobotoReg, true);
            fontBold= PDType0Font.load(document, ttf_RobotoBol, true);
            // The font files stay open for the subset until the document is saved; closing the
            // document closes them.
            document.registerTrueTypeFontForClosing(ttf_RobotoReg);
            document.registerTrueTypeFontForClosing(ttf_RobotoBol);
        } catch (IOException e) {
            e.printStackTrace();
        }

        myFont = font;
        myFont_BOLD = fontBold;       
    }

    //Method generates PDF docuemnt.
    public void Generate(HashMap<String, String> data, String fileName, String PDFaAttachmentFilePath, boolean epcQrGen) throws InvoiceException {

        try {
            // Creates page 1 and its footer; actPage is 1 afterwards, so every index below is 0.
            addNewPage();
			drawCompanySignatureLogo(contents[actPage - 1]);
			drawSenderAndRecipient(contents[actPage - 1]);
			drawInvoiceIdAndDates(contents[actPage - 1]);
            if(epcQrGen)
                drawEpcQrCode(contents[actPage - 1]);
            drawAddRecipient(contents[actPage - 1]);
			drawInvPositions();
			addTotalLine(contents[actPage - 1]);
        } catch (IOException | NumberFormatException ex) {
            throw new InvoiceException(ex);
        }
        // Runs outside the try, since saveInvoice throws its own InvoiceException and shows its
        // own error dialog.
        saveInvoice(fileName, PDFaAttachmentFilePath);
    }

    //Method draws specific -> 'additional recipient' block if flag is be set in user interface.
    public void drawAddRecipient(PDPageContentStream contents) throws IOException {
        float yOffset = 35f;

        // Nothing is drawn unless at least one of the two name keys is present. The street and zip
        // keys are then shown as they are.
        if(formData.get("LRecipientCompany")==null && formData.get("LRecipientFullname")==null)
            return;

        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 8);
        contents.newLineAtOffset(40, 590 - yOffset);
        contents.setLeading(8);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("AdditionalRecipientLabelHead"));
        contents.newLine();
        contents.setFont(myFont, 8);
        // When the company is null or empty only the full name is shown; otherwise the line reads
        // company, a bar, and then the full name.
        if(formData.get("LRecipientCompany")==null||formData.get("LRecipientCompany").equals(""))
            contents.showText(formData.get("LRecipientFullname"));
        else
            contents.showText(formData.get("LRecipientCompany") + " | " + formData.get("LRecipientFullname"));
        contents.newLine();
        contents.showText(formData.get("LRecipientStreetAndNum"));
        contents.newLine();
        contents.showText(formData.get("LRecipientZipCity"));
        contents.newLine();
        contents.endText();
    }

    //Method draws whole bottom block with company specific data to invoice document.
    public void drawFootnote(PDPageContentStream contents) throws IOException {

        drawLine(contents, 40f, 75f, 530f, 75f, propsLineColor, propsLineThickness);

        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.newLineAtOffset(505, 65);
        // addNewPage increments actPage before calling this method, so the first page prints "1 /
        // numOfPages".
        contents.showText(getActualPage() + " / " + numOfPages);
        contents.endText();

        //Draw small logo in footer!
        drawCompanySignatureLogoFoot(contents);

        //Address block
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8);
        contents.newLineAtOffset(100, 55);
        contents.showText(companyData.get("companyName"));
        contents.newLine();
        // The lead name line is printed only when both first and last names are non-empty.
        if(!companyData.get("leadFName").equals("") && !companyData.get("leadLName").equals("")) {
            contents.showText(companyData.get("leadFName")+ " " + companyData.get("leadLName"));
            contents.newLine();
        }
        contents.showText(companyData.get("street") + " " + companyData.get("streetNum"));
        contents.newLine();
        contents.showText(companyData.get("zip") + " " + companyData.get("city"));
        contents.endText();

        //Description of phone/mail data block
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8);
        contents.newLineAtOffset(225, 55);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phoneWithDot"));
        contents.newLine();
        if(!companyData.get("mobile").equals("")) {
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMobilWithDot"));
            contents.newLine();
        }
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mailWithDot"));
        if(!companyData.get("web").equals(""))
        {
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyWebWithDot"));
        }
        contents.endText();

        //Phone/mail data block
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8);
        contents.newLineAtOffset(270, 55);
        contents.showText(companyData.get("phone"));
        contents.newLine();
        if(!companyData.get("mobile").equals("")) {
            contents.showText(companyData.get("mobile"));
            contents.newLine();
        }
        contents.showText(companyData.get("mail") );
        if(!companyData.get("web").equals(""))
        {
            contents.newLine();
            contents.showText(companyData.get("web"));
        }
        contents.endText();

        //Legal block
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8);
        contents.newLineAtOffset(400, 55);
        contents.showText(companyData.get("bankname"));
        contents.newLine();
        contents.showText("IBAN: " + companyData.get("iban"));
        contents.newLine();
        contents.showText("BIC: " + companyData.get("bic") );
        contents.newLine();
        if(!companyData.get("taxnum").equals(""))
        {
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanySteuernummerWithDot") + " " + companyData.get("taxnum"));
            contents.newLine();
        }
        if(!companyData.get("ustnum").equals(""))
        {
            contents.showText("Ust.IdNr.: " + companyData.get("ustnum"));
        }
        contents.endText();

		// Anchor of the rotated footer line, near the right edge and low on the page.
		int xPos = 565;
		int yPos = 40;

		// getStringWidth / 1000 gives the width per point of font size, not the width at the size
		// 6 used below. It is used only to shift the start of the text.
		float titleWidth = myFont.getStringWidth(AppFrameEntryPoint.rsBundle_Language.getString("footerNormPrint")) / 1000;
		contents.beginText();
		//Transfering Text Matrix (Tm)
		Matrix matrix = Matrix.getRotateInstance(Math.toRadians(90), 0, 0);
		matrix.translate(0, -page[actPage-1].getMediaBox().getWidth());
		contents.setTextMatrix(matrix);
		contents.newLineAtOffset(yPos - titleWidth / 2 - 6, page[actPage-1].getMediaBox().getWidth() - xPos - titleWidth / 2 - 6);
		contents.setFont(myFont, 6);
		contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("footerNormPrint"));
		contents.endText();
    }  //drawFootnote()

    //Method draws invoice positions vs free test field!!
    public void drawInvPositions() throws IOException, InvoiceException
	{
        int y;

        if(formData.get("preText")!=null) //Free Text-1
		{
            if(formData.get("preText").contains("\n"))
            {
                y = YOFFS;
                String[] splitStr_Multiline = formData.get("preText").split("\n");
                int linesPrinted = 0;
                for(int i = 0; i < splitStr_Multiline.length; i++)
                {
                    float fontHeigth = 12f;

                    // Calculate and show how many lines writed on PDF.
                    linesPrinted = drawMultiLineText(splitStr_Multiline[i], 40, y, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents[getActualPage() - 1], myFont, Color.BLACK, 8, fontHeigth);
                    y-=( linesPrinted * fontHeigth );
                }
            }
            else
            {
                float fontHeigth = 12f;
                drawMultiLineText(formData.get("preText"), 40, YOFFS, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents[getActualPage() - 1], myFont, Color.BLACK, 8, fontHeigth);
            }

            YOFFS -= 75; //Update YOFFS!
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        }
        else
        {
            YOFFS = 488; //Reset YOFFS to default.
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        }

        // The header is drawn only here, on the current page. Pages added by the loop below carry
        // the footer and rows but no header.
        addTableHeader(contents[getActualPage() - 1]);
		//------------------------------------------------------------------------------------------------------------------------------------

        String[] entryData;

        int numberOfPositions = shopingCardData.getRowCount();
        int rowIndex = 0;
        for (rowIndex = 0; rowIndex < numberOfPositions; rowIndex++)
		{
            // The first element combines name and article number for the article cell. Columns 2
            // and 3 are also copied, and addTableRow prints column 3 but not element 2.
            entryData = new String[]{String.valueOf(shopingCardData.getValueAt(rowIndex, 0) + " / " + shopingCardData.getValueAt(rowIndex, 2)),  //*********Article Name / Article No
                                     String.valueOf(shopingCardData.getValueAt(rowIndex, 1)),
                                     String.valueOf(shopingCardData.getValueAt(rowIndex, 2)),																							//****************Articles No
                                     String.valueOf(shopingCardData.getValueAt(rowIndex, 3)),
                                     String.valueOf(shopingCardData.getValueAt(rowIndex, 4)), 																							//******************Articles VAT
                                     String.valueOf(shopingCardData.getValueAt(rowIndex, 5))};

            // The break test runs before each row, with the rowCount of the rows already drawn. At
            // YOFFS 488 the row at rowCount 22 passes (488 - 330 = 158) and is drawn at 143, and
            // the next test (143 < 150) breaks, so 23 single-line rows fit. At 792, 43 rows fit.
            if((YOFFS - (rowCount * 15)) < 150)
            {
                rowCount = 0;
                YOFFS = 792;
                addNewPage();
            }

            addTableRow(contents[getActualPage() - 1], entryData, 0, rowIndex);
        }
        //Separation line after all positions printeds before the TotalRows.
        drawLine(contents[getActualPage() - 1], 40f, YOFFS - (rowCount * 15) - 5, 530f, YOFFS - (rowCount * 15) - 5, propsLineColor, propsLineThickness);

    } //drawInvPositions()

    //Method for calculate total numOfPages over displayed Invoice Form Data (invoice positions + pre and aft. text)
    public int calcTotalPages()
    {
        int retVal = 1;

        int totalLines = 0;
        int numberOfPositions = shopingCardData.getRowCount();
        int rowIndex = 0;
        for (rowIndex = 0; rowIndex < numberOfPositions; rowIndex++)
        {
            float tWidth_aricle = getTextWidth(shopingCardData.getValueAt(rowIndex, 0) + " / " + shopingCardData.getValueAt(rowIndex, 2), myFont, 8);

            // Example: a cell measured at 410 points needs ceil(410 / 205) = 2 lines. If its text
            // has 60 characters, it is wrapped at 30 characters per line.
            double linesNeeded = Math.ceil(tWidth_aricle / MAX_ARTICLE_WIDTH);
            double totalStrLength = Math.ceil((shopingCardData.getValueAt(rowIndex, 0) + " / " + shopingCardData.getValueAt(rowIndex, 2)).length());
            double charsPerStrPart = Math.ceil( totalStrLength / linesNeeded );

            String tString = formatParagraph(shopingCardData.getValueAt(rowIndex, 0) + " / " + shopingCardData.getValueAt(rowIndex, 2), (int)charsPerStrPart);

            String[] strParts = tString.split("\n");

            totalLines += strParts.length;
        }

        if(formData.get("preText") != null)
            totalLines += 6;

        if(formData.get("postText") != null)
            totalLines += 6;

        if(totalLines < 24) {
            retVal = 1;
        } else
        {
            int pages = 0;
            pages = (totalLines - 24) / POSITIONS_PER_PAGE;
            retVal += ( pages + 1 );
        }

        return retVal;
    }

    /**
     * Returns false in every case.
     */
    public boolean isPageFull() {
        boolean isFull = false;

        return isFull;
    }

    /**
     * Because actPage counts created pages, this is the 1-based number of the page being drawn.
     */
    public int getActualPage() {
        return actPage; //current/last page
    }

    /**
     * Appends a new A4 page at index actPage, opens a content stream for it, increments both
     * counters and draws the footer. The increment has to come before drawFootnote, which reads
     * page[actPage - 1] and prints the page number. The stream stays open for callers, who reach
     * it through contents[actPage - 1].
     */
    public void addNewPage() throws InvoiceException
	{
        page[actPage] = new PDPage(PDRectangle.A4);
        document.addPage(page[actPage]);

		try
		{
			contents[actPage] = new PDPageContentStream(document, page[actPage]);

			actPage++;
			totalPages++;

        	//Draw footer followed by current page
        	drawFootnote(contents[actPage - 1]);
        	
        }
		catch (IOException e)
		{
			throw new InvoiceException("Failed to initialize PDF Content Stream", e);
		}
    }

	/**
	 * Draws the primary logo centred on (450, 730), scaled down to fit 160 by 160 points. When the
	 * image is larger on both axes, the axis with the larger overflow in pixels decides the scale,
	 * which works out to max / size. For example, a 200 by 400 image has overflows 40 and 240, so
	 * the scale is 1 - 240 / 400 = 0.4 and the logo is drawn at 80 by 160. Smaller images keep
	 * their pixel size as points. Without a matching file nothing is drawn.
	 */
	public void drawCompanySignatureLogo(PDPageContentStream contents) throws IOException
	{
		String logoPath;
		int maxHeight = 160;
		int maxWidth = 160;

		logoPath = getLogoPath(Constants.LogoType.PrimaryLogo);

		int w = 0;
		int h = 0;

		double scaleFactor = 0.0;
		float diffH = 0;
		float diffW = 0;

		float xPos = 0;
		float yPos = 0;

		if(logoPath != null)
		{
			BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(logoPath)));

			// diffW and diffH stay 0 when the image fits, which is how the branches below tell
			// which axes overflow.
			if(img.getWidth() > maxWidth)
			{
				diffW = (img.getWidth() - maxWidth);
			}
			if(img.getHeight() > maxHeight)
			{
				diffH = (img.getHeight() - maxHeight);
			}
			
			if(diffH != 0 && diffW != 0)
			{
				if(diffH >= diffW)
				{
					scaleFactor = (1.0 - (float)(diffH * 100 / img.getHeight()) / 100);
					h = (int)((float)img.getHeight() * scaleFactor);
					w = (int)((float)img.getWidth() * scaleFactor);
				}
				else
				{
					scaleFactor = (1.0 - (float)(diffW * 100 / img.getWidth()) / 100);
					h = (int)((float)img.getHeight() * scaleFactor);
					w = (int)((float)img.getWidth() * scaleFactor);
				}
			}
			else if(diffW > 0)
			{
				scaleFactor = (1.0 - (float)(diffW * 100 / img.getWidth()) / 100);
				h = (int)((float)img.getHeight() * scaleFactor);
				w = (int)((float)img.getWidth() * scaleFactor);
			}
			else if(diffH > 0)
			{
				scaleFactor = (1.0 - (float)(diffH * 100 / img.getHeight()) / 100);
				h = (int)((float)img.getHeight() * scaleFactor);
				w = (int)((float)img.getWidth() * scaleFactor);
			}
			else
			{
				h = img.getHeight();
				w = img.getWidth();
			}
			
			// w / 2 and h / 2 are integer divisions, so an odd size puts the logo half a point off
			// centre.
			xPos = 450 - w/2;
			yPos = 730 - h/2;
			
			PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);
			contents.drawImage(pdImage, xPos, yPos, w, h);
			System.out.println("W:" + w + " H:" + h + " X:" + xPos + " Y:" + yPos);
		}
	}

	/**
	 * Same scaling rules as drawCompanySignatureLogo, but for the secondary logo in a 55 by 55
	 * point box centred on (67, 42) inside the footer.
	 */
	public void drawCompanySignatureLogoFoot(PDPageContentStream contents) throws IOException
	{
		int maxHeight = 55;
		int maxWidth = 55;

		String logoPath = getLogoPath(Constants.LogoType.SecondaryLogo);

		int w = 0;
		int h = 0;

		double scaleFactor = 0.0;
		float diffH = 0;
		float diffW = 0;

		float xPos = 0;
		float yPos = 0;

		if(logoPath != null)
		{
			BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(logoPath)));

			if(img.getWidth() > maxWidth)
			{
				diffW = (img.getWidth() - maxWidth);
			}
			if(img.getHeight() > maxHeight)
			{
				diffH = (img.getHeight() - maxHeight);
			}
			
			if(diffH != 0 && diffW != 0)
			{
				if(diffH >= diffW)
				{
					scaleFactor = (1.0 - (float)(diffH * 100 / img.getHeight()) / 100);
					h = (int)((float)img.getHeight() * scaleFactor);
					w = (int)((float)img.getWidth() * scaleFactor);
				}
				else
				{
					scaleFactor = (1.0 - (float)(diffW * 100 / img.getWidth()) / 100);
					h = (int)((float)img.getHeight() * scaleFactor);
					w = (int)((float)img.getWidth() * scaleFactor);
				}
			}
			else if(diffW > 0)
			{
				scaleFactor = (1.0 - (float)(diffW * 100 / img.getWidth()) / 100);
				h = (int)((float)img.getHeight() * scaleFactor);
				w = (int)((float)img.getWidth() * scaleFactor);
			}
			else if(diffH > 0)
			{
				scaleFactor = (1.0 - (float)(diffH * 100 / img.getHeight()) / 100);
				h = (int)((float)img.getHeight() * scaleFactor);
				w = (int)((float)img.getWidth() * scaleFactor);
			}
			else
			{
				h = img.getHeight();
				w = img.getWidth();
			}
			
			xPos = 67 - w/2;
			yPos = 42 - h/2;
			
			PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);
			contents.drawImage(pdImage, xPos, yPos, w, h);
			System.out.println("W:" + w + " H:" + h + " X:" + xPos + " Y:" + yPos); 
		}
	}

	/**
	 * Creates the QR image file through genQrCode, reads it back, and draws it as an 80 by 80
	 * point JPEG at (245, 530). The label baseline is at y 530, the image's bottom edge, and the
	 * label is drawn after the image, so it lies over the image.
	 */
	public void drawEpcQrCode(PDPageContentStream contents) throws IOException
    {
        genQrCode();

        int offs = 0;

        if(!formData.get("invOrderNum").equals(""))
        {
            formData.get("invOrderNum").isEmpty();
        }

		String qrPath = Constants.osUsersHomePath + "tempFiles/qr_" + formData.get("invoiceNum") + ".png";
		
		if(qrPath != null)
		{
			BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(qrPath)));

			PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);
			contents.drawImage(pdImage, 245, 530 + offs, QRCODE_WIDTH, QRCODE_HEIGHT);

			contents.beginText();
			contents.setFont(myFont, 6);
			contents.newLineAtOffset(255, 530 + offs);
			contents.showText("SEPA - QR-Code");
			contents.endText();
		}
    }
	
	/**
	 * Builds the EPC payment payload and renders it to a PNG file under the user's tempFiles
	 * folder. mkdir creates only that last folder level, so the home path itself must already
	 * exist.
	 */
	public void genQrCode() throws IOException
	{
        //Create folder in home directory where to store images! 
        File dir = new File(Constants.osUsersHomePath + "tempFiles");
        if(!dir.exists())
            dir.mkdir();

		// Writes the QR image to tempFiles/qr_<invoiceNum>.png, where drawEpcQrCode reads it back.
		// totalInclVat must parse with Double.valueOf. An EpcException is thrown on as an
		// IOException, so no image left from an earlier run with the same invoice number is drawn.
		try {
			
			// The payload carries the company name as recipient, the company IBAN, the invoice
			// total and a purpose text "Ref." followed by the invoice number and the customer id.
			EpcBuilder builder = new EpcBuilder();  //Prepare EPC content for the QR Code
			builder.withRecipient(companyData.get("companyName"));
			builder.withIban(companyData.get("iban"));

			builder.withPaymentAmount(Double.valueOf(formData.get("totalInclVat")));
			
			builder.withPurposeText("Ref." + formData.get("invoiceNum") + ", " + customerData.get("id"));

			ImageFileGenerator imgGenQr = new ImageFileGenerator();
			
			// The image is rendered at 200 by 200 pixels and scaled to QRCODE_WIDTH by
			// QRCODE_HEIGHT points when it is placed in the PDF.
			imgGenQr.withHeight(200);
			imgGenQr.withWidth(200);
			imgGenQr.withWidth(Constants.osUsersHomePath + "tempFiles/qr_" + formData.get("invoiceNum") + ".png");
			
			imgGenQr.generate(builder);
			
			
		} catch (EpcException e){
			throw new IOException(e);
		}
	}

    /**
     * Draws a 6-point sender line at (40, 660), with its parts joined by the senderDelim property,
     * then the recipient in 10-point bold. The recipient lines are 15 points apart, and each step
     * is relative to the previous one, so an empty company skips its line and the lines below move
     * up.
     */
    public void drawSenderAndRecipient(PDPageContentStream contents) throws IOException
	{
        contents.beginText();
        contents.setNonStrokingColor(Color.DARK_GRAY);
        contents.setFont(myFont, 6);
        contents.newLineAtOffset(40, 660);
		contents.showText(companyData.get("companyName") + " " + AppFrameEntryPoint.appProps.getProperty("senderDelim") + " " + companyData.get("street") + " " + companyData.get("streetNum") + " " + AppFrameEntryPoint.appProps.getProperty("senderDelim") + " " + companyData.get("zip") + " " + companyData.get("city"));
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 10);
        contents.newLineAtOffset(0, -15);
        if(!customerData.get("company").equals("")) {
            contents.showText(customerData.get("company"));
            contents.newLineAtOffset(0, -15);
        }
        contents.showText(customerData.get("firstname") + " " + customerData.get("lastname"));
        contents.newLineAtOffset(0, -15);
        contents.showText(customerData.get("street") + " " + customerData.get("streetNum"));
        contents.newLineAtOffset(0, -15);
        contents.showText(customerData.get("zip") + " " + customerData.get("city"));
        contents.endText();
    }

    /**
     * Draws the header box at x 330 and fills it in. It has a main-colour title bar, a bordered
     * box with labels at x 331 and values at x 420, and, when ContactID is present, an extra
     * 35-point box at the bottom. offs (35 with a contact) and orderOffs (10 with an order number)
     * raise the title bar. For example, with both set, the title bar covers 630 to 655, the data
     * box 565 to 630 and the contact box 530 to 565, and the title text sits at 635.
     */
    public void drawInvoiceIdAndDates(PDPageContentStream contents) throws IOException
	{
        float offs = 0;
        float orderOffs = 0;
        float offsEx = 330;

        if(formData.get("ContactID") != null)
        {
            offs = 35;
            // invOrderNum must be present in formData; a null value throws here. The equals and
            // isEmpty tests are the same check.
            if(!formData.get("invOrderNum").equals("") && !formData.get("invOrderNum").isEmpty())
            {
                orderOffs = 10;
                drawRect(contents, offsEx, 585+offs+orderOffs, 200, 25,propsBorderColor, propsMainColor, true, true);  //Main color rectangle - Contains 'Rechnung'
                drawRect(contents, offsEx, 530+offs, 200, 65, propsBorderColor, propsMainColor, true, false);        //Bigger border rectangle
            }
            else
            {
                drawRect(contents, offsEx, 585+offs, 200, 25,propsBorderColor, propsMainColor, true, true);
                drawRect(contents, offsEx, 530+offs, 200, 55, propsBorderColor, propsMainColor, true, false);
            }
            
            drawRect(contents, offsEx, 530, 200, 35, propsBorderColor, propsMainColor, true, false);
        }
        else
        {
            if(!formData.get("invOrderNum").equals("") && !formData.get("invOrderNum").isEmpty())
            {
                orderOffs = 10;
                drawRect(contents, offsEx, 585+offs + orderOffs, 200, 25,propsBorderColor, propsMainColor, true, true);
                drawRect(contents, offsEx, 530+offs, 200, 65, propsBorderColor, propsMainColor, true, false);  //Increased Height!** - Contains info about order number
            }
            else
            {
                drawRect(contents, offsEx, 585+offs, 200, 25,propsBorderColor, propsMainColor, true, true);
                drawRect(contents, offsEx, 530+offs, 200, 55, propsBorderColor, propsMainColor, true, false);
            }
        }

        // From here on, offs includes the order offset, so both text columns start from the raised
        // title position.
        offs = offs + orderOffs;

        contents.beginText();
        contents.setFont(myFont_BOLD, 20);
        contents.setNonStrokingColor(propsFondColor);
        contents.newLineAtOffset(offsEx, 590+offs);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabel"));
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 8);
        contents.setLeading(10);
        contents.newLineAtOffset(1, -15);

        if(!formData.get("invOrderNum").equals("") || !formData.get("invOrderNum").isEmpty())
        {
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("orderReferenceLabel"));
            contents.newLine();
        }
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabelInvNum"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabelCustNum"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabelInvDate"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabelDeliverDate"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabelCusPayTargetDate"));

        if(formData.get("ContactID") != null)
        {
            // A one-off leading of 14 leaves a 4-point gap before the contact lines. Leading then
            // returns to 10, and the value column repeats this step for step.
            contents.setLeading(14);
            contents.newLine();
            contents.setLeading(10);
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("directContactPDFLabel"));
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mailWithDot"));
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phoneWithDot"));
        }
        contents.endText();


        //Data for order info!
        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont, 8);
        contents.setLeading(10);
        // 575 + offs equals the label baseline, 590 + offs - 15, so the values line up with their
        // labels.
        contents.newLineAtOffset(420, 575+offs);

        if(!formData.get("invOrderNum").equals("") || !formData.get("invOrderNum").isEmpty())
        {
            contents.showText(formData.get("invOrderNum"));
            contents.newLine();
        }

        contents.showText(formData.get("invoiceNum"));
        contents.newLine();
        contents.showText(customerData.get("id"));
        contents.newLine();
        contents.showText(formData.get("invoiceDate"));
        contents.newLine();
        contents.showText(formData.get("deliverDate"));
        contents.newLine();
        contents.showText(formData.get("payDate"));

        if(formData.get("ContactID") != null)
        {
            contents.setLeading(14);
            contents.newLine();
            contents.setLeading(10);
            contents.showText(formData.get("Contact"));
            contents.newLine();
            contents.showText(formData.get("ContactMail"));
            contents.newLine();
            contents.showText(formData.get("ContactPhone"));
        }

        contents.endText();
    }

    //Method draws specific rectangle - Used for invoice header block.
    private void drawRect(PDPageContentStream contents, float x, float y, float width, float heigth, Color borderColor, Color fillColor, boolean hasBorder, boolean hasToFill) throws IOException
    {
        if(hasBorder || hasToFill)
        {
            if(hasToFill)
                contents.setNonStrokingColor(fillColor);
            if(hasBorder)
                contents.setStrokingColor(borderColor);

            contents.addRect(x, y, width, heigth);
            if(hasToFill)
                contents.fillAndStroke();
            else if(hasBorder)
                contents.stroke();
        }
    }

    //Method draws specific line from point x1, y - to point x2 y2.
    private void drawLine(PDPageContentStream contents, float startX, float startY, float endX, float endY, Color lineColor, float thickness) throws IOException
    {
        contents.setLineWidth(thickness);
        contents.setStrokingColor(lineColor);

        contents.moveTo(startX, startY);
        contents.lineTo(endX, endY);
        contents.stroke();
    }

    //Method clean up and save ready invoiceDocument to spefied filePath.
    private void saveInvoice(String filePath, String PDFattachmentPath) throws InvoiceException
    {
        try {
			for (int i = 0; i < totalPages; i++)
			{
				contents[i].close();
			}
            document.save(filePath, CompressParameters.NO_COMPRESSION);
            document.close();

            if (PDFattachmentPath != null && !PDFattachmentPath.equals(""))
            {
            	File invoiceFile = new File(filePath);
            	File attachFile = new File(PDFattachmentPath);
            	
            	PDFMergerUtility PDFmerger = new PDFMergerUtility();
            	
            	PDFmerger.setDestinationFileName(filePath);
            	
            	PDFmerger.addSource(invoiceFile); 
            	PDFmerger.addSource(attachFile); 

            	// The null argument leaves the merge's memory settings at the library default.
            	PDFmerger.mergeDocuments(null);

                System.out.println("Documents merged");
            }

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, ex.getMessage());
            throw new InvoiceException("Unable to save Invoice", ex);
        }
    }

    //Method adds a TABLE Header
    public void addTableHeader(PDPageContentStream contents) throws IOException
	{
        float headWidth = 25;
        drawRect(contents, 40, YOFFS_TBL_POS_HEADDER, headWidth, 15, propsBorderColor, propsMainColor, true, true);  //1st

        headWidth = 210;
        drawRect(contents, 40 + 25, YOFFS_TBL_POS_HEADDER, headWidth, 15,propsBorderColor, propsMainColor, true, true);  //2nd

        headWidth = 50;
        drawRect(contents, 40 + 25 + 210, YOFFS_TBL_POS_HEADDER, headWidth, 15,propsBorderColor, propsMainColor,  true, true);  //3rd

        headWidth = 50;
        drawRect(contents, 40 + 25 + 210 + 50, YOFFS_TBL_POS_HEADDER, headWidth, 15, propsBorderColor, propsMainColor, true, true);  //4th

        headWidth = 50;
        drawRect(contents, 40 + 25 + 210 + 50+50, YOFFS_TBL_POS_HEADDER, headWidth, 15, propsBorderColor, propsMainColor, true, true);  //5th

        headWidth = 45;
        drawRect(contents, 40 + 25 + 210 + 50 + 50 + 50, YOFFS_TBL_POS_HEADDER, headWidth, 15,propsBorderColor, propsMainColor, true, true);  //6th
		
        headWidth = 60;
        drawRect(contents, 40 + 25 + 210 + 50 + 50 + 50 + 45, YOFFS_TBL_POS_HEADDER, headWidth, 15,propsBorderColor, propsMainColor, true, true); //Total 7th

        contents.beginText();
        contents.setNonStrokingColor(propsFondColor);
        contents.setFont(myFont_BOLD, 9);
        contents.newLineAtOffset(41, YOFFS); //Gornja Y koordinata headeda tabele sa zaglavljima

        contents.showText("Pos.");
        contents.newLineAtOffset(26, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblArticle"));
        contents.newLineAtOffset(210, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblQuantity"));
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblEPrice"));
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTPrice"));
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTax"));
        contents.newLineAtOffset(45,0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTotal"));
        contents.endText();
    }

    //Method fill table with invoice POSITIONS -> Add single POSITION entry to the table.
    public void addTableRow(PDPageContentStream pContents, String[] rowData, int multilineEntry, int posNum) throws IOException, InvoiceException
    {
        rowCount++;

        float entrySum;  //Sum of the entry with VAT included

        int yOffset = rowCount * 15;

        boolean pageBreaked = false;
        PDPageContentStream inContents = pContents;

        inContents.beginText();
        inContents.setNonStrokingColor(Color.BLACK);
        inContents.setFont(myFont, 8);
        inContents.newLineAtOffset(41, YOFFS - yOffset);

        inContents.showText(String.valueOf(posNum + 1));
        inContents.newLineAtOffset(236, 0);
        inContents.showText(rowData[1]);   		//Entries quantity

        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[3]);
        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[5]);
        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[4]);    //VAT

        inContents.newLineAtOffset(45, 0); 
        // Column 5 times (1 + VAT / 100); for example, 100 and 19 give 119.00 €. Non-numeric cells
        // throw NumberFormatException, which Generate wraps.
        entrySum = Float.valueOf(rowData[5]) * (1 + Float.valueOf(rowData[4]) / 100);
        // Locale.ENGLISH makes the decimal separator a point, whatever the default locale is.
        inContents.showText(String.format(Locale.ENGLISH, "%1.2f \u20ac", entrySum));   //Entry price included VAT
        inContents.newLineAtOffset(-431, 0);

        float tWidth_aricle = getTextWidth(rowData[0], myFont, 8);

        if(!(tWidth_aricle < MAX_ARTICLE_WIDTH)) {
		    double linesNeeded = Math.ceil(tWidth_aricle / MAX_ARTICLE_WIDTH);
		    double totalStrLength = Math.ceil(rowData[0].length());
		    double charsPerStrPart = Math.ceil( totalStrLength / linesNeeded );
		    double charsPerStrPart2 = Math.floor( rowData[0].length() / linesNeeded );
		    System.out.println("Lines needed for width " + tWidth_aricle + " : ->" + linesNeeded + " | and charsPerLine: ->" + charsPerStrPart + "|" + charsPerStrPart2 + " at StringLength: " + rowData[0].length());

		    rowData[0] = formatParagraph(rowData[0], (int)charsPerStrPart);
		    String[] strParts = rowData[0].split("\n");

			// Moves into the article column. Each later line steps 15 points down from the
			// previous one and counts as an extra row.
			inContents.newLineAtOffset(26, 0);
			linesNeeded = strParts.length;
			for(int lineIdx = 0; lineIdx < (int)linesNeeded; lineIdx++)
			{
				if(lineIdx == 0)
				{
					inContents.newLineAtOffset(0, 0);
				}
				else
				{
					inContents.newLineAtOffset(0, -15);
				}
				inContents.showText(strParts[lineIdx]); //multiline article entry
				if(lineIdx != 0)
				{
					rowCount++;
				}

	            // The break test runs after every article line. On a break the text object on the
	            // old page is closed, the new page's stream takes over, and writing resumes at x
	            // 67, y 792. The next line then steps relatively to 777, and rowCount 1 matches
	            // that position.
	            if((YOFFS - (rowCount * 15)) < 150 )
				{
					rowCount = 0;
					YOFFS = 792;
        			System.out.println("PageBreak due to multiblock!");
					pageBreaked = true;
					inContents.endText();
        			addNewPage();
					inContents = contents[actPage - 1];

					inContents.beginText();	
					inContents.newLineAtOffset(67, YOFFS - (rowCount * 15));

					inContents.setNonStrokingColor(Color.BLACK);
					inContents.setFont(myFont, 8);
				}
			}
        }
        else
        {
            inContents.newLineAtOffset(26, 0);
            inContents.showText(rowData[0]); //!!!!Article Name / Article No!!!
        }

		// After a break, the open text object is on the newest page's stream, so that is the one
		// that must be ended.
		if(pageBreaked)
		{
        	contents[actPage - 1].endText();
		}
		else
		{
			inContents.endText();
		}

    }

	public static String formatParagraph(String text, int maxWidth) {
		// Greedy word wrap by character count. The + 1 counts a separating space, even before the
		// first word, and a word longer than maxWidth gets a line of its own. ("aa bb cc", 6)
		// gives "aa bb" and "cc", joined with "\n", on which the callers split.
		String[] words = text.split("\\s+");

StringBuilder pp = new StringBuilder();
StringBuilder line = new StringBuilder();
for (String w : words) {
    if (line.length() + w.length() + 1 > maxWidth) {
        if (pp.length() > 0)
            pp.append("\n");
        pp.append(line.toString());
        line.setLength(0);
    }
    if (line.length() > 0)
        line.append(' ');
    line.append(w);
}
if (line.length() > 0) {
    if (pp.length() > 0)
        pp.append("\n");
    pp.append(line);
}

return pp.toString();
	}
	
    //Method add last/total table row of invoice document -> Used in bottom right area.
    public void addTotalLine(PDPageContentStream contents) throws IOException, InvoiceException
    {
        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 10);
        contents.setLeading(15);
        contents.newLineAtOffset(330, YOFFS - (rowCount * 15) - 20);


        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTotalPartTotal"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTotalPartVAT"));
        contents.newLine();
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTotalPartTotalIncVat"));
        contents.endText();

        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 9);
        contents.setLeading(15);
        contents.newLineAtOffset(470, YOFFS - (rowCount * 15) - 20);

        contents.showText(formData.get("totalExclVat") + " \u20ac");

        contents.newLine();
        contents.showText(formData.get("totalVat") + " \u20ac");

        contents.newLine();
        contents.showText(formData.get("totalInclVat") + " \u20ac");

        contents.endText();
        drawLine(contents, 330f, YOFFS - (rowCount * 15) - 55, 530f, YOFFS - (rowCount * 15) - 55, propsLineColor, propsLineThickness);
        drawLine(contents, 330f, YOFFS - (rowCount * 15) - 58, 530f, YOFFS - (rowCount * 15) - 58, propsLineColor, propsLineThickness);

        if(formData.get("postText")!=null)
		{
			// Only the post text moves to a new page; the totals block above stays where it was
			// drawn. With YOFFS 488, the text moves once rowCount reaches 18 (488 - 270 - 83 =
			// 135).
			if(YOFFS - (rowCount * 15) - 58 - 25 < 150) //Transferring on next page..
			{
				System.out.println("PageBreak needed -> Needed Space: " + (YOFFS - (rowCount * 15) - 58 - 15));
				rowCount = 0;
				YOFFS = 792;
        		System.out.println("PageBreak due to PostText");
				addNewPage();
				// Rebinds the local parameter to the new page's stream, so the post text below is
				// drawn there, starting at 792.
				contents = this.contents[actPage - 1];
				int y = YOFFS - (rowCount * 15);

				if(formData.get("postText").contains("\n"))
				{
					String[] splitStr_Multiline = formData.get("postText").split("\n");
					int linesPrinted = 0;
					for(int i = 0; i < splitStr_Multiline.length; i++)
					{
						float fontHeigth = 12f;

						// Calculate and show how many lines writed on PDF.
						linesPrinted = drawMultiLineText(splitStr_Multiline[i], 40, y, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents, myFont, Color.BLACK, 8, fontHeigth);
						y-=( linesPrinted * fontHeigth );
					}
				}
				else
				{
					float fontHeigth = 12f;
					drawMultiLineText(formData.get("postText"), 40, y, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents, myFont, Color.BLACK, 8, fontHeigth);
				}
			}
			else
			{
				// On the same page, the post text starts 25 points below the lower total rule.
				int y = YOFFS - (rowCount * 15) - 58 - 25;

				if(formData.get("postText").contains("\n"))
				{
					String[] splitStr_Multiline = formData.get("postText").split("\n");
					int linesPrinted = 0;
					for(int i = 0; i < splitStr_Multiline.length; i++)
					{
						float fontHeigth = 12f;

						// Calculate and show how many lines writed on PDF.
						linesPrinted = drawMultiLineText(splitStr_Multiline[i], 40, y, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents, myFont, Color.BLACK, 8, fontHeigth);
						y-=( linesPrinted * fontHeigth );
					}
				}
				else
				{
					float fontHeigth = 12f;
					drawMultiLineText(formData.get("postText"), 40, y, MAX_FREETEXT_PER_LINE_LENGTH, page[actPage], contents, myFont, Color.BLACK, 8, fontHeigth);
				}
			}
		}
    }

	//Method returns full logo path+file name!
	private String getLogoPath(Constants.LogoType logotype)
	{
		// Returns the first listed file in res/img/logo/ whose name starts with the database file
		// name plus _primary or _secondary. Returns null when none exists, and callers then draw
		// no logo.
		String retString = null;

		File[] files = Utils.listFiles(Constants.osUsersHomePath + "res/img/logo/");
		
		String passedName = null;
		
		if(files != null)
		{
			for (File f : files)
			{
				if(logotype == Constants.LogoType.PrimaryLogo)
				{
					// getFileName keeps only the last element of the database path, so a logo file
					// is matched by that bare name plus the suffix.
					if(f.getName().startsWith(Paths.get(Company.getDBFileNameOnly()).getFileName().toString() + "_primary"))
					{
						passedName = f.getName();
						break;
					}

				}
				else if(logotype == Constants.LogoType.SecondaryLogo)
				{
					if(f.getName().startsWith(Paths.get(Company.getDBFileNameOnly()).getFileName().toString() + "_secondary"))
					{
						passedName = f.getName();
						break;
					}
				}
			}
		}
		
		if(passedName != null)
		{
			//Check passedName with file...
			File file = new File(Constants.osUsersHomePath + "res/img/logo/" + passedName);

			if(file.exists())
				retString =  Constants.osUsersHomePath + "res/img/logo/" + passedName;
		}

		return retString;
	}

    /**
     * Closes the document when this object is finalized. An IOException is rethrown as
     * InvoiceException, but the JVM ignores exceptions thrown from finalize.
     */
    @Override
    public void finalize() throws InvoiceException
    {
        try {
            document.close();
        } catch (IOException ex) {
            throw new InvoiceException(ex);
        }
    }

    /**
     * Converts the font's width, in thousandths of a unit per point of size, to points. For
     * example, 25000 at size 8 gives 200. The substring leaves out the last character, so an empty
     * string throws StringIndexOutOfBoundsException. An IOException is printed and the result is
     * 0.
     */
    public float getTextWidth(String s, PDFont font, int fontSize)
    {
        float retWidth = 0;

        try {
            retWidth = (font.getStringWidth(s.substring(0, s.length() - 1))/1000)*fontSize;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retWidth;
    }

    /**
     * Wraps text on single spaces to lines no wider than allowedWidth points, measured with the
     * real font, and draws each line in its own text object, lineHeight points below the previous
     * one. It returns the line count, which callers multiply by the line height to move y. The
     * page parameter is not read.
     */
    private int drawMultiLineText(String text, int x, int y, int allowedWidth, PDPage page,
    		PDPageContentStream contentStream, PDFont font, Color fontColor, int fontSize, float lineHeight) throws IOException
    {
    	List<String> lines = new ArrayList<String>();

    	//Create one line of text depeding on allowedWidth
    	String myLine = "";
    	String[] words = text.split(" ");
    	for (String word : words)
    	{
    		if(!myLine.isEmpty())
    		{
    			// The space is added before the next word is measured. When the word does not fit,
    			// the stored line keeps this trailing space.
    			myLine += " ";
    		}
    		int size = (int) (fontSize * font.getStringWidth(myLine + word) / 1000);
    		// When the first word alone is too wide, an empty line is stored first, and the word
    		// goes on the next line without being split.
    		if (size > allowedWidth)
    		{
    			lines.add(myLine);
    			myLine = word;
    		}
    		else
    		{
    			myLine += word;
    		}
    	}
    	// The last partial line is always added, so empty text still draws one empty line and
    	// returns 1.
    	lines.add(myLine);
    	
    	// print each line.
    	for (String line : lines)
    	{
    		contentStream.beginText();
    		contentStream.setFont(font, fontSize);
    	    contentStream.setNonStrokingColor(fontColor);
    		contentStream.newLineAtOffset(x, y);
    		contentStream.showText(line);
    		contentStream.endText();
    			
    		y -= lineHeight;
    	}
		return lines.size();
    }
}
