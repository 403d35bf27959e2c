/*
 * Builds an A4 invoice PDF with PDFBox, either from a Swing table model of real positions or, in
 * layout mode, from built-in sample customer, company and position data. A constructor reads table
 * colors, line thickness and the sender delimiter from the application properties, resets the
 * shared static page and row counters, creates the document with XMP and sRGB output-intent
 * metadata, loads the Roboto fonts into it and precomputes the page count. Generate then adds the
 * first page and draws the logo, address block, invoice box, optional QR code and additional
 * recipient. It then lays out the position rows with page breaks, writes the totals and post text,
 * and saves and closes the document. Page state lives in static fields (YOFFS, rowCount, actPage,
 * totalPages, the fonts), so one instance has to finish Generate before the next constructor
 * resets them. Each page gets its footer when addNewPage creates it, with numOfPages as the
 * printed total.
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

/**
 * Holds one PDDocument plus one page and one open content stream per page; drawing always targets
 * contents[actPage - 1], the stream of the newest page.
 */
public class InvoicePreviewExample {

    /**
     * Quality factor from 0 to 1 handed to JPEGFactory.createFromImage for the header logo, the
     * footer logo and the QR code image.
     */
    final float JPEG_COMPRESSION = 0.85f;
    /**
     * Size of the page and content-stream arrays; addNewPage indexes them with actPage, so adding
     * a 31st page throws ArrayIndexOutOfBoundsException.
     */
    final int MAX_SUPPORTED_PAGES = 30;
    /**
     * Used only by calcTotalPages, as the number of text lines the first page can take before a
     * second page is counted.
     */
    final int POSITIONS_FIRST_PAGE = 23;
    /**
     * Used only by calcTotalPages, as the number of text lines counted for each page after the
     * first.
     */
    final int POSITIONS_PER_PAGE = 44;
    /**
     * Width in points, at font size 8, above which an article description is wrapped over several
     * 15-point rows in addTableRow and counted as extra lines in calcTotalPages.
     */
    final int MAX_ARTICLE_WIDTH = 205;
    /**
     * Width in points given to drawMultiLineText for the pre and post text, so free text wraps
     * once a line grows wider than this.
     */
    final int MAX_FREETEXT_PER_LINE_LENGTH = 490;
    /**
     * The QR image is drawn as an 80 by 80 point square, scaled from the 200 by 200 pixel image
     * genQrCode requests.
     */
    final int QRCODE_HEIGHT = 80;
    final int QRCODE_WIDTH = 80;
    /**
     * Static, so every instance shares the fonts; the constructors first set Helvetica and
     * setCustomFont then replaces them with the embedded Roboto fonts.
     */
    public static PDFont myFont;
    public static PDFont myFont_BOLD;
    /**
     * Baseline y of the table header text on the current page; rows sit at YOFFS - rowCount * 15.
     * It starts at 488 on the first page, drops by 75 when there is a pre text and becomes 792
     * after each page break.
     */
    public static int YOFFS = 488;
    /**
     * Bottom edge of the header cell rectangles, 3 points below the header text baseline;
     * drawInvPositions recalculates it after YOFFS changes.
     */
    public static int YOFFS_TBL_POS_HEADDER = YOFFS - 3;
    /**
     * Number of 15-point rows used on the current page, including extra lines of wrapped articles;
     * reset to 0 at each page break.
     */
    public static int rowCount = 0;
    /**
     * Counts pages actually added; saveInvoice closes exactly this many content streams.
     */
    public static int totalPages = 0;
    /**
     * Page total printed in every footer as "n / total"; it comes from calcTotalPages, not from
     * the pages actually added.
     */
    public static int numOfPages = 0;
    /**
     * Number of pages added so far, which is also the 1-based number of the current page.
     */
    public static int actPage = 0;

    PDDocument document;
    /**
     * Parallel arrays indexed from 0; slot i holds page i + 1 and the stream that draws on it.
     */
    PDPage[] page = new PDPage[MAX_SUPPORTED_PAGES];
    PDPageContentStream[] contents = new PDPageContentStream[MAX_SUPPORTED_PAGES];

    final Color ACCENT_COLOR = new Color(136, 144, 192);

    /**
     * Filled by the caller or by initExampleData; drawSenderAndRecipient and drawInvoiceIdAndDates
     * read keys such as company, firstname, lastname, street, streetNum, zip, city and id.
     */
    HashMap<String, String> customerData;
    /**
     * Company details for the sender line, the footer columns and the QR payment data; missing
     * keys reach equals or showText as null.
     */
    HashMap<String, String> companyData;
    /**
     * Invoice numbers, dates, totals, optional pre and post text, additional recipient and contact
     * fields. Several methods tell null and empty values apart, so which keys exist changes the
     * layout.
     */
    HashMap<String, String> formData;
    /**
     * Only set in layout mode; each entry is name, quantity, unit, single price, net total, VAT
     * percent and gross total.
     */
    ArrayList<String[]> products;
    /**
     * Positions of a real invoice: column 0 description, 1 quantity, 2 unit, 3 single price, 4 VAT
     * percent and 5 net price, as addTableRow reads them.
     */
    TableModel shopingCardData;

    /**
     * Header fill, header text, cell border and rule colors, read from the properties and
     * replaceable through the setters before Generate runs.
     */
    Color propsMainColor, propsFondColor, propsBorderColor, propsLineColor;
    /**
     * Static, so setLineThickness on one instance changes the rule width for all of them.
     */
    public static float propsLineThickness;
    public static String senderDelim;
    /**
     * Static flag that picks the sample-product path in Generate and calcTotalPages; each
     * constructor sets it before anything reads it.
     */
    public static boolean isLayoutExampleVar = false;

    /**
     * Constructor for a real invoice; the maps and table model are kept as given and read while
     * Generate draws.
     */
    public InvoicePreviewExample(HashMap<String, String> custMap,
                                 HashMap<String, String> compMap,
                                 HashMap<String, String> formMap,
                                 TableModel tableData) throws InvoiceException {

        // The flag is static, so it has to be cleared here or a layout instance created earlier
        // would make this one draw sample products.
        isLayoutExampleVar = false;

        // Helvetica is only the starting font. setCustomFont replaces both fonts with Roboto, and
        // calcTotalPages then measures article widths with it.
        myFont_BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        myFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

        // A missing or non-numeric color property makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        int[] rgbHeadColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))
        };
        propsMainColor = new Color(rgbHeadColor[0], rgbHeadColor[1], rgbHeadColor[2]);

        int[] rgbFondColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))
        };
        propsFondColor = new Color(rgbFondColor[0], rgbFondColor[1], rgbFondColor[2]);

        int[] rgbBorderColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_B"))
        };
        propsBorderColor = new Color(rgbBorderColor[0], rgbBorderColor[1], rgbBorderColor[2]);
        int[] rgbLineColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_B"))
        };
        propsLineColor = new Color(rgbLineColor[0], rgbLineColor[1], rgbLineColor[2]);
        // Float.valueOf fails with an exception when the property is missing or not a number.
        propsLineThickness = Float.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineThickness"));

        senderDelim = AppFrameEntryPoint.appProps.getProperty("senderDelim");

        // The page and row counters are static, so they are reset here to stop the state of a
        // previous invoice from leaking into this one.
        rowCount = 0;
        totalPages = 0;
        numOfPages = 0;
        actPage = 0;
        // 488 is the first-page baseline for the table header, below the address and invoice boxes
        // that start at y 530.
        YOFFS = 488;

        // Kept by reference; with isLayoutExampleVar false, initExampleData below writes nothing
        // into them.
        customerData = custMap;
        companyData = compMap;
        formData = formMap;

        shopingCardData = tableData;

        initExampleData(isLayoutExampleVar);

        // The document has to exist before setCustomFont, because the Roboto fonts are loaded into
        // it and registered with it for closing.
        document = new PDDocument();
        addMetaDataXMP(document);

        // A missing Language property makes equals throw NullPointerException; both branches call
        // setCustomFont, so every language gets the same fonts.
        String langUserProp = AppFrameEntryPoint.appProps.getProperty("Language");
        if (langUserProp.equals("hr")) {
            setCustomFont();
        } else {
            setCustomFont();
        }
        // Runs after setCustomFont, so article widths are measured with Roboto, and before
        // Generate, because every footer prints numOfPages.
        numOfPages = calcTotalPages();

    }


    /**
     * Constructor for the layout preview. With true, the empty maps are filled with sample data;
     * with false, shopingCardData stays null and calcTotalPages ends in a NullPointerException.
     */
    public InvoicePreviewExample(boolean isLayout) throws InvoiceException {

        isLayoutExampleVar = isLayout;

        myFont_BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        myFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

        int[] rgbHeadColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblHeadColor_B"))
        };
        propsMainColor = new Color(rgbHeadColor[0], rgbHeadColor[1], rgbHeadColor[2]);

        int[] rgbFondColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"))
        };
        propsFondColor = new Color(rgbFondColor[0], rgbFondColor[1], rgbFondColor[2]);

        int[] rgbBorderColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_B"))
        };
        propsBorderColor = new Color(rgbBorderColor[0], rgbBorderColor[1], rgbBorderColor[2]);
        int[] rgbLineColor = {
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_R")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_G")),
                Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_B"))
        };
        propsLineColor = new Color(rgbLineColor[0], rgbLineColor[1], rgbLineColor[2]);
        propsLineThickness = Float.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineThickness"));

        senderDelim = AppFrameEntryPoint.appProps.getProperty("senderDelim");

        rowCount = 0;
        totalPages = 0;
        numOfPages = 0;
        actPage = 0;
        YOFFS = 488;

        // Fresh maps, because initExampleData writes the sample values straight into these fields.
        customerData = new HashMap<>();
        companyData = new HashMap<>();
        formData = new HashMap<>();

        initExampleData(isLayoutExampleVar);

        document = new PDDocument();
        addMetaDataXMP(document);

        String langUserProp = AppFrameEntryPoint.appProps.getProperty("Language");
        if (langUserProp.equals("hr")) {
            setCustomFont();
        } else {
            setCustomFont();
        }
        numOfPages = calcTotalPages();

    }

    /**
     * Overrides the header fill color read from the properties; it only has an effect when called
     * before Generate.
     */
    public void setMainCol(Color in) {
        this.propsMainColor = in;
    }

    public void setLineCol(Color in) {
        this.propsLineColor = in;
    }

    public void setBorderCol(Color in) {
        this.propsBorderColor = in;
    }

    public void setFondCol(Color in) {
        this.propsFondColor = in;
    }

    /**
     * Writes the static field, so the thickness changes for every instance and not just this one.
     */
    public void setLineThickness(float thickness) {
        this.propsLineThickness = thickness;
    }

    /**
     * Static as well; drawSenderAndRecipient puts this string between the name, street and city
     * parts of the sender line.
     */
    public void setDelimSender(String delim) {
        this.senderDelim = delim;
    }

    /**
     * Fills products and the three maps with fixed sample values when isLayout is true and does
     * nothing otherwise. The sample totals match the positions: nets 250.00 + 180.00 + 194.85 =
     * 624.85, 19% VAT gives 118.72, and the gross total is 743.57.
     */
    public void initExampleData(boolean isLayout) {
        if (isLayout) {
            String[] product_one = {"TestproductOne", "5", "Std", "50.00", "250.00", "19.0", "297.50"};
            String[] product_two = {"TestproductTwo", "3", "To", "60.00", "180.00", "19.0", "214.20"};
            String[] product_thr = {"TestproductThree", "15", "Stk", "12.99", "194.85", "19.0", "231.87"};

            products = new ArrayList<>();
            products.add(product_one);
            products.add(product_two);
            products.add(product_thr);

            String sumWithVat = "743.57";
            String sumExclVat = "624.85";
            String vat = "118.72";

            // The maps must be non-null, which both constructors guarantee before they call this
            // method.
            customerData.put("id", "1");
            customerData.put("company", "Example AG");
            customerData.put("firstname", "Max");
            customerData.put("lastname", "Meyer");
            customerData.put("street", "Beispielstraße");
            customerData.put("streetNum", "123");
            customerData.put("zip", "123456");
            customerData.put("city", "Musterstadt");
            customerData.put("country", "Germany");
            customerData.put("phone", "+49123456789");
            customerData.put("mail", "meyer@example.de");

            companyData.put("id", "1");
            companyData.put("companyName", "MyCompany AG");
            companyData.put("ustnum", "654321");
            companyData.put("street", "Teststraße");
            companyData.put("streetNum", "5");
            companyData.put("zip", "54321");
            companyData.put("city", "Posthausen");
            companyData.put("country", "Germany");
            companyData.put("bankname", "Musterbank");
            companyData.put("iban", "DE12345678910111213");
            companyData.put("bic", "BICOMAT542");
            companyData.put("phone", "+49123789456");
            companyData.put("mail", "info@mycompany.de");
            companyData.put("leadFName", "Peter");
            companyData.put("leadLName", "Boss");
            companyData.put("taxnum", "D589544");
            companyData.put("mobile", "+4917255566556");
            companyData.put("web", "www.mycompany.de");

            formData.put("invoiceNum", "RE001_TEST");
            formData.put("invOrderNum", "ORDER123");  // For client given customer order Number (reference)
            // Stored as the string form of the numeric constant, the same way the other form
            // values are strings.
            formData.put("invState", String.valueOf(Constants.Draft));

            // Dates are plain strings and are printed as they stand by drawInvoiceIdAndDates, with
            // no parsing or formatting.
            formData.put("invoiceDate", "2025-03-20");
            formData.put("deliverDate", "2025-03-20");

            formData.put("payDate", "2025-03-27");

            // Totals are taken as strings, printed by addTotalLine, and totalInclVat is also
            // parsed with Double.valueOf for the QR payment amount.
            formData.put("totalInclVat", sumWithVat);
            formData.put("totalExclVat", sumExclVat);
            formData.put("totalVat", vat);

            // Additional recipient field
            formData.put("LRecipient", "");
            // Empty rather than absent: drawAddRecipient and drawInvoiceIdAndDates test these keys
            // for null, so the sample still draws the recipient block and the contact box, only
            // with blank values.
            formData.put("Contact", "");

            formData.put("LRecipientID", "");
            formData.put("LRecipientCompany", "");
            formData.put("LRecipientFullname", "");
            formData.put("LRecipientStreetAndNum", "");
            formData.put("LRecipientZipCity", "");

            // Direct contact person
            formData.put("ContactID", "");
            formData.put("ContactMail", "");
            formData.put("ContactPhone", "");


            // Non-null pre and post text, even when empty, lower the table by 75 points, add 6
            // lines each to the page estimate and run the post text drawing.
            formData.put("preText", "");
            formData.put("postText", "");
        }
    }

    /**
     * Writes an XMP packet with a Dublin Core title and a PDF/A part 1, conformance B
     * identification, then adds an sRGB ICC output intent to the catalog. A bad field value is
     * rethrown unchecked; other failures are printed or shown in a dialog, and the document goes
     * on without that piece.
     */
    public void addMetaDataXMP(PDDocument doc) {

        XMPMetadata xmp = XMPMetadata.createXMPMetadata();

        try {
            DublinCoreSchema dc = xmp.createAndAddDublinCoreSchema();
            dc.setTitle("Invoice Document");
            PDFAIdentificationSchema id = xmp.createAndAddPDFAIdentificationSchema();

            id.setPart(1);
            id.setConformance("B");
            XmpSerializer serializer = new XmpSerializer();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The true argument asks the serializer for the xpacket wrapper around the XMP data.
            serializer.serialize(xmp, baos, true);
            PDMetadata metadata = new PDMetadata(doc);
            metadata.importXMPMetadata(baos.toByteArray());
            // The catalog keeps the metadata stream, so it is written when the document is saved.
            doc.getDocumentCatalog().setMetadata(metadata);

        } catch (BadFieldValueException e) {
            throw new IllegalArgumentException(e);
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Loaded from the classpath; PDOutputIntent reads this stream to embed the ICC profile in
        // the document.
        InputStream colorProfile = this.getClass().getResourceAsStream("/resources/rgbProfile/sRGB2014.icc");

        PDOutputIntent intent;
        try {
            // The output condition strings name the sRGB space of the embedded profile, with the
            // color registry as the registry name.
            intent = new PDOutputIntent(doc, colorProfile);
            intent.setInfo("sRGB IEC61966-2.1");
            intent.setOutputCondition("sRGB IEC61966-2.1");
            intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
            intent.setRegistryName("http://www.color.org");
            doc.getDocumentCatalog().addOutputIntent(intent);
        } catch (IOException e) {
            // The error is shown in the invoice dialog and printed; the document is still
            // generated without an output intent.
            JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled Roboto files into the user's config folder on first use and loads both
     * fonts from there into the document. When parsing or loading fails, the error is only printed
     * and myFont or myFont_BOLD end up null.
     */
    public void setCustomFont() {

        OTFParser otfParser = new OTFParser();
        OTFParser otfParserBold = new OTFParser();

        PDType0Font font = null;
        PDType0Font fontBold = null;

        try {
            // createDirectories does nothing when the folder already exists, so this is safe to
            // repeat on every run.
            Files.createDirectories(Paths.get(Constants.osUsersHomePath + "resourceAppConfig"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileFontReg = new File(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Regular.ttf");
        File fileFontBol = new File(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Bold.ttf");
        // The copy happens only when the file is missing, because Files.copy without options
        // throws when the target already exists.
        if (!fileFontBol.exists()) {
            try {
                Files.copy(
                        this.getClass().getResourceAsStream("/resources/fonts/Roboto-Bold.ttf"),
                        Paths.get(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Bold.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!fileFontReg.exists()) {
            try {
                Files.copy(
                        this.getClass().getResourceAsStream("/resources/fonts/Roboto-Regular.ttf"),
                        Paths.get(Constants.osUsersHomePath + "resourceAppConfig/Roboto-Regular.ttf"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Parsed from the copied files, not from the classpath stream, so a font file placed
            // in the config folder is what gets embedded.
            TrueTypeFont ttf_RobotoBol = otfParserBold.parse(new RandomAccessReadBufferedFile(fileFontBol));
            TrueTypeFont ttf_RobotoReg = otfParser.parse(new RandomAccessReadBufferedFile(fileFontReg));
            // Passing true embeds only the subset of glyphs that are used. The font files stay
            // open for that until the document is saved; closing the document closes them.
            font = PDType0Font.load(document, ttf_RobotoReg, true);
            fontBold = PDType0Font.load(document, ttf_RobotoBol, true);
            // The document closes these fonts when it is closed, which keeps the files open until
            // saveInvoice or finalize closes it.
            document.registerTrueTypeFontForClosing(ttf_RobotoReg);
            document.registerTrueTypeFontForClosing(ttf_RobotoBol);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Written into the static fields, so every later drawing call, including the width
        // measuring in calcTotalPages, uses these fonts.
        myFont = font;
        myFont_BOLD = fontBold;
    }

    /**
     * Draws the whole invoice and saves it to fileName. addNewPage has to run first, because every
     * draw call writes to contents[actPage - 1]. IOException and NumberFormatException from the
     * drawing, such as an unparsable price or VAT value, are wrapped in InvoiceException.
     */
    public void Generate(HashMap<String, String> data, String fileName, boolean generateQrCode) throws InvoiceException {

        try {

            // Also draws the first page's footer, since addNewPage adds a footer to every page it
            // creates.
            addNewPage();  // First Page added
            drawCompanySignatureLogo(contents[actPage - 1]);
            drawSenderAndRecipient(contents[actPage - 1]);
            drawInvoiceIdAndDates(contents[actPage - 1]);
            if (generateQrCode) {
                // Writes the QR image file and draws it between the address block and the invoice
                // box.
                drawEpcQrCode(contents[actPage - 1]);
            }

            drawAddRecipient(contents[actPage - 1]);

            if (!isLayoutExampleVar) {
                // Real positions come from the table model; layout mode draws the sample products
                // instead.
                drawInvPositions();
            } else {
                drawInvPositionsByLayout();
            }

            // -> Don't add footline here -> done at new page adding!

            // -> Draw Total
            addTotalLine(contents[actPage - 1]);

        } catch (IOException | NumberFormatException e) {
            throw new InvoiceException(e);
        }

        // Runs only after all drawing succeeded; it closes the streams and the document, so an
        // instance can generate only once.
        saveInvoice(fileName);

    }

    /**
     * Draws the additional recipient block at x 40, y 555 (590 minus 35) when either the company
     * or the full name key is present, even with empty values.
     */
    public void drawAddRecipient(PDPageContentStream contents) throws IOException {
        float yOffset = 35;

        if (formData.get("LRecipientCompany") != null || formData.get("LRecipientFullname") != null) {
            contents.beginText();
            contents.setNonStrokingColor(Color.BLACK);
            contents.setFont(myFont_BOLD, 8);
            contents.newLineAtOffset(40, 590 - yOffset);
            contents.setLeading(8f);
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("AdditionalRecipientLabelHead"));
            contents.newLine();
            contents.setFont(myFont, 8);

            // A non-empty company comes first, joined to the full name with " | "; otherwise only
            // the full name is shown.
            if (formData.get("LRecipientCompany") != null && !formData.get("LRecipientCompany").equals("")) {
                contents.showText(formData.get("LRecipientCompany") + " | " + formData.get("LRecipientFullname"));
            } else {
                // No company name set
                contents.showText(formData.get("LRecipientFullname"));
            }
            contents.newLine();
            contents.showText(formData.get("LRecipientStreetAndNum"));
            contents.newLine();
            contents.showText(formData.get("LRecipientZipCity"));
            contents.newLine();
            contents.endText();
        }
    }

    /**
     * Draws the footer of the current page: a rule at y 75, the page number, the footer logo and
     * four gray text columns with company, contact and bank data. The label column at x 225 and
     * the value column at x 270 use the same mobile and web conditions, so each label stays on the
     * line of its value.
     */
    public void drawFootnote(PDPageContentStream contents) throws IOException {

        // Line
        drawLine(contents, 40, 75, 530, 75, propsLineColor, propsLineThickness);

        // Page
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.newLineAtOffset(505, 65);
        // addNewPage increments actPage before it calls this method, so the first page shows "1 /
        // " followed by numOfPages.
        contents.showText(getActualPage() + " / " + numOfPages);
        contents.endText();

        // Sender signature
        drawCompanySignatureLogoFoot(contents);
        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8f);
        contents.newLineAtOffset(100, 55);
        contents.showText(companyData.get("companyName"));
        contents.newLine();
        // The manager's name line is written only when both first and last name are non-empty; a
        // missing key throws NullPointerException on equals.
        if (!companyData.get("leadFName").equals("") && !companyData.get("leadLName").equals("")) {
            contents.showText(companyData.get("leadFName") + " " + companyData.get("leadLName"));
            contents.newLine();
        }
        contents.showText(companyData.get("street") + " " + companyData.get("streetNum"));
        contents.newLine();
        contents.showText(companyData.get("zip") + " " + companyData.get("city"));
        contents.endText();

        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8f);
        contents.newLineAtOffset(225, 55);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phoneWithDot"));
        contents.newLine();
        if (!companyData.get("mobile").equals("")) {
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyMobilWithDot"));
            contents.newLine();
        }
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mailWithDot"));
        if (!companyData.get("web").equals("")) {
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanyWebWithDot"));
        }
        contents.endText();

        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8f);
        contents.newLineAtOffset(270, 55);
        contents.showText(companyData.get("phone"));
        contents.newLine();
        if (!companyData.get("mobile").equals("")) {
            contents.showText(companyData.get("mobile"));
            contents.newLine();
        }
        contents.showText(companyData.get("mail"));
        if (!companyData.get("web").equals("")) {
            contents.newLine();
            contents.showText(companyData.get("web"));
        }
        contents.endText();

        contents.beginText();
        contents.setNonStrokingColor(Color.GRAY);
        contents.setFont(myFont, 8);
        contents.setLeading(8f);
        // Bank column at x 400; the tax number and VAT id lines drop out when their values are
        // empty.
        contents.newLineAtOffset(400, 55);
        contents.showText(companyData.get("bankname"));
        contents.newLine();
        contents.showText("IBAN: " + companyData.get("iban"));
        contents.newLine();
        contents.showText("BIC: " + companyData.get("bic"));
        contents.newLine();
        if (!companyData.get("taxnum").equals("")) {
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("tabCompany_CompanySteuernummerWithDot") + " " + companyData.get("taxnum"));
            contents.newLine();
        }
        if (!companyData.get("ustnum").equals("")) {
            contents.showText("Ust.IdNr.: " + companyData.get("ustnum"));
        }
        contents.endText();

        // Rotated text along the right page border
        int xPos = 565;
        int yPos = 40;
        float titleWidth = myFont.getStringWidth(AppFrameEntryPoint.rsBundle_Language.getString("footerNormPrint")) / 1000;
        contents.beginText();
        Matrix matrix = Matrix.getRotateInstance(Math.toRadians(90), 0, 0);
        matrix.translate(0, -page[actPage - 1].getMediaBox().getWidth());
        contents.setTextMatrix(matrix);
        contents.newLineAtOffset(yPos - titleWidth / 2 - 6, page[actPage - 1].getMediaBox().getWidth() - xPos - titleWidth / 2 - 6);
        contents.setFont(myFont, 6);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("footerNormPrint"));
        contents.endText();
    }

    /**
     * Draws the optional pre text, sets the table start, draws the header and then one row per
     * table model row, starting a new page whenever the next row would end below y 150. It
     * finishes with a rule 5 points under the last row.
     */
    public void drawInvPositions() throws IOException, InvoiceException {

        // =======================
        // Insert Pretext
        // =======================
        if (formData.get("preText") != null) {
            // Each line of a multi-line pre text is wrapped on its own, and y moves down 12 points
            // for every printed line so that the paragraphs do not overlap.
            if (formData.get("preText").contains("\n")) {
                int y = YOFFS;
                String[] splitStr_Multiline = formData.get("preText").split("\n");
                for (int i = 0; i < splitStr_Multiline.length; i++) {
                    // Calc Multiline
                    float fontHeigth = 12;
                    int linesPrinted = 0;
                    linesPrinted = drawMultiLineText(splitStr_Multiline[i],
                            40,
                            y,
                            MAX_FREETEXT_PER_LINE_LENGTH,
                            page[actPage],
                            contents[getActualPage() - 1],
                            myFont,
                            Color.BLACK,
                            8,
                            fontHeigth);

                    y = y - (int) (linesPrinted * fontHeigth);
                }
            } else {
                float fontHeigth = 12;
                drawMultiLineText(formData.get("preText"),
                        40,
                        YOFFS,
                        MAX_FREETEXT_PER_LINE_LENGTH,
                        page[actPage],
                        contents[getActualPage() - 1],
                        myFont,
                        Color.BLACK,
                        8,
                        fontHeigth);
            }

            // The table moves down a fixed 75 points whatever the pre text length, so from 488 to
            // 413 on the first page.
            YOFFS = YOFFS - 75;
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        } else {
            // Without a pre text the table starts at the default 488 again, even if an earlier
            // call had lowered YOFFS.
            YOFFS = 488;
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        }

        addTableHeader(contents[getActualPage() - 1]);

        int numberOfPositions = shopingCardData.getRowCount();
        int rowIndex = 0;
        for (rowIndex = 0; rowIndex < numberOfPositions; rowIndex++) {

            // The description cell gets the unit appended, for example "Consulting / Std". Indexes
            // 4 and 5 keep the table order of VAT percent and net price that addTableRow expects.
            String[] entryData = {
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 0) + " / " + shopingCardData.getValueAt(rowIndex, 2)),      // Description + Unit
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 1)),
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 2)),
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 3)),
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 4)),
                    String.valueOf(shopingCardData.getValueAt(rowIndex, 5))
            };

            // Page break when the bottom margin is reached
            if (YOFFS - rowCount * 15 < 150) {
                rowCount = 0;
                // Rows on later pages start near the top of the 842-point-high A4 page, because
                // there is no header block there.
                YOFFS = 792;
                addNewPage();
            }

            // Add each Row to complete Table list
            addTableRow(contents[getActualPage() - 1], entryData, 0, rowIndex);
        }
        // Closes the table 5 points under the baseline of the last row on whichever page the loop
        // ended.
        drawLine(contents[getActualPage() - 1], 40, YOFFS - rowCount * 15 - 5, 530, YOFFS - rowCount * 15 - 5, propsLineColor, propsLineThickness);

    }

    /**
     * Same layout as drawInvPositions, but the rows come from the sample products list.
     */
    public void drawInvPositionsByLayout() throws IOException, InvoiceException {

        // =======================
        // Insert Pretext
        // =======================
        if (formData.get("preText") != null) {
            if (formData.get("preText").contains("\n")) {
                int y = YOFFS;
                String[] splitStr_Multiline = formData.get("preText").split("\n");
                for (int i = 0; i < splitStr_Multiline.length; i++) {
                    // Calc Multiline
                    float fontHeigth = 12;
                    int linesPrinted = 0;
                    linesPrinted = drawMultiLineText(splitStr_Multiline[i],
                            40,
                            y,
                            MAX_FREETEXT_PER_LINE_LENGTH,
                            page[actPage],
                            contents[getActualPage() - 1],
                            myFont,
                            Color.BLACK,
                            8,
                            fontHeigth);

                    y = y - (int) (linesPrinted * fontHeigth);
                }
            } else {
                float fontHeigth = 12;
                drawMultiLineText(formData.get("preText"),
                        40,
                        YOFFS,
                        MAX_FREETEXT_PER_LINE_LENGTH,
                        page[actPage],
                        contents[getActualPage() - 1],
                        myFont,
                        Color.BLACK,
                        8,
                        fontHeigth);
            }

            YOFFS = YOFFS - 75;
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        } else {
            YOFFS = 488;
            YOFFS_TBL_POS_HEADDER = YOFFS - 3;
        }

        addTableHeader(contents[getActualPage() - 1]);

        int numberOfPositions = products.size();
        int rowIndex = 0;
        for (rowIndex = 0; rowIndex < numberOfPositions; rowIndex++) {

            // products keeps the net total at index 4 and the VAT at index 5, so they are swapped
            // here into the order that addTableRow reads.
            String[] entryData = {
                    products.get(rowIndex)[0] + " / " + products.get(rowIndex)[2],   // Description + Unit
                    products.get(rowIndex)[1],                                      // Quantity
                    products.get(rowIndex)[2],                                      // Unit
                    products.get(rowIndex)[3],                                      // singlePrice
                    products.get(rowIndex)[5],                                      // Vat
                    products.get(rowIndex)[4],                                      // Total price
            };

            // Page break when the bottom margin is reached
            if (YOFFS - rowCount * 15 < 150) {
                rowCount = 0;
                YOFFS = 792;
                addNewPage();
            }

            // Add each Row to complete Table list
            addTableRow(contents[getActualPage() - 1], entryData, 0, rowIndex);
        }
        drawLine(contents[getActualPage() - 1], 40, YOFFS - rowCount * 15 - 5, 530, YOFFS - rowCount * 15 - 5, propsLineColor, propsLineThickness);
    }

    /**
     * Estimates the page count from line counts: each position needs ceil(width / 205) lines and a
     * non-null pre or post text adds 6 lines each. Up to 23 lines give 1 page; otherwise 2 +
     * (lines - 24) / 44 with integer division. So 24 to 67 lines give 2 pages and 68 lines give 3.
     */
    public int calcTotalPages() {
        int retVal = 1;
        int totalLines = 0;

        int numberOfPositions;
        if (isLayoutExampleVar) {
            numberOfPositions = this.products.size();
        } else {
            numberOfPositions = this.shopingCardData.getRowCount();
        }

        int rowIndex;
        for (rowIndex = 0; rowIndex < numberOfPositions; rowIndex++) {
            float tWidth_aricle;

            if (!isLayoutExampleVar) {
                // Uses the current myFont, which is Roboto once the constructors have set it.
                tWidth_aricle = getTextWidth(String.valueOf(shopingCardData.getValueAt(rowIndex, 0)), myFont, 8);
            } else {
                tWidth_aricle = getTextWidth(products.get(rowIndex)[0], myFont, 8);
            }

            // A description narrower than 205 points counts as one line; one of 410.5 points
            // counts as three.
            double linesNeeded = Math.ceil(tWidth_aricle / MAX_ARTICLE_WIDTH);
            totalLines = totalLines + (int) linesNeeded;
        }

        if (formData.get("preText") != null) {
            totalLines = totalLines + 6;
        }

        if (formData.get("postText") != null) {
            totalLines = totalLines + 6;
        }

        // first page holds fewer lines than the following pages
        if (totalLines <= POSITIONS_FIRST_PAGE) {
            retVal = 1;
        } else {
            int pages = 0;

            pages = (totalLines - POSITIONS_FIRST_PAGE - 1) / POSITIONS_PER_PAGE;

            retVal += pages + 1;
        }

        return retVal;
    }

    /**
     * Always returns false.
     */
    public boolean isPageFull() {
        boolean isFull = false;

        return isFull;
    }

    /**
     * Because actPage is incremented right after a page is added, this is both the count of pages
     * so far and the 1-based number of the current page.
     */
    public int getActualPage() {
        return actPage;
    }

    /**
     * Adds an A4 page, opens its content stream and draws its footer right away, so the footer
     * lies under everything drawn on the page later. The counters go up only after the stream
     * opens; on failure the page stays in the document and InvoiceException is thrown.
     */
    public void addNewPage() throws InvoiceException {

        page[actPage] = new PDPage(PDRectangle.A4);
        document.addPage(page[actPage]);

        try {
            contents[actPage] = new PDPageContentStream(document, page[actPage]);
            actPage++;
            totalPages++;
            drawFootnote(contents[actPage - 1]);
        } catch (IOException e) {
            throw new InvoiceException("Failed to initialize PDF Content Stream", e);
        }
    }

    /**
     * Draws the primary logo centered at x 450, y 730, scaled down to fit 160 by 160 points while
     * keeping its aspect ratio. When both sides are too large, the larger excess decides the
     * factor: a 320 by 200 image gives factor 1 - 160 / 320 = 0.5 and is drawn 160 by 100 at x
     * 370, y 680. Without a logo file nothing is drawn.
     */
    public void drawCompanySignatureLogo(PDPageContentStream contents) throws IOException {

        // Invoice signature logo / Company / Headquarter
        String logoPath = getLogoPath(Constants.LogoType.PrimaryLogo);
        int maxHeight = 160;
        int maxWidth = 160;

        double scaleFactor = 0;
        int w = 0;
        int h = 0;
        float diffH = 0;
        float diffW = 0;

        if (logoPath != null) {
            // Converted to a JPEG-compatible image first, because JPEGFactory embeds it as a JPEG.
            final BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(logoPath)));

            if (img.getWidth() > maxWidth) {
                diffW = img.getWidth() - maxWidth;
            }
            if (img.getHeight() > maxHeight) {
                diffH = img.getHeight() - maxHeight;
            }

            //  If x or y are bigger than max -> Scale to defined max pixel
            if ((diffH != 0) && (diffW != 0)) {

                // The factor equals maxWidth / width or maxHeight / height, so the side with the
                // larger excess ends at exactly 160 and the other at 160 or less.
                if (diffH >= diffW) {
                    scaleFactor = 1.0 - ((diffH * 100) / img.getHeight()) / 100;
                    h = (int) (img.getHeight() * scaleFactor);
                    w = (int) (img.getWidth() * scaleFactor);
                } else {
                    scaleFactor = 1.0 - ((diffW * 100) / img.getWidth()) / 100;
                    h = (int) (img.getHeight() * scaleFactor);
                    w = (int) (img.getWidth() * scaleFactor);
                }
            } else if (diffW > 0) {
                scaleFactor = 1.0 - ((diffW * 100) / img.getWidth()) / 100;
                h = (int) (img.getHeight() * scaleFactor);
                w = (int) (img.getWidth() * scaleFactor);
            } else if (diffH > 0) {
                scaleFactor = 1.0 - ((diffH * 100) / img.getHeight()) / 100;
                h = (int) (img.getHeight() * scaleFactor);
                w = (int) (img.getWidth() * scaleFactor);
            } else {
                h = img.getHeight();
                w = img.getWidth();
            }

            // w / 2 and h / 2 are integer divisions, so an odd size shifts the logo half a point
            // off center.
            float xPos = 450 - (w / 2);   // X-Mittelpunkt minus XBreite/2
            float yPos = 730 - (h / 2);   // Y-Mittelpunkt minus Höhe/2

            // JPEG "koppeln"
            PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);

            contents.drawImage(pdImage, xPos, yPos, w, h);
            System.out.println("W:" + w + " H:" + h + " X:" + xPos + " Y:" + yPos);


        }
    }

    /**
     * Same scaling as drawCompanySignatureLogo, but for the secondary logo, with a 55 by 55 point
     * limit, centered at x 67, y 42 in the footer left of the company column.
     */
    public void drawCompanySignatureLogoFoot(PDPageContentStream contents) throws IOException {

        // Invoice signature logo / Company / Headquarter
        int maxHeight = 55;
        int maxWidth = 55;
        String logoPath = getLogoPath(Constants.LogoType.SecondaryLogo);

        double scaleFactor = 0;
        int w = 0;
        int h = 0;
        float diffH = 0;
        float diffW = 0;

        if (logoPath != null) {
            final BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(logoPath)));

            if (img.getWidth() > maxWidth) {
                diffW = img.getWidth() - maxWidth;
            }
            if (img.getHeight() > maxHeight) {
                diffH = img.getHeight() - maxHeight;
            }

            //  If x or y are bigger than max -> Scale to defined max pixel
            if ((diffH != 0) && (diffW != 0)) {

                if (diffH >= diffW) {
                    scaleFactor = 1.0 - ((diffH * 100) / img.getHeight()) / 100;
                    h = (int) (img.getHeight() * scaleFactor);
                    w = (int) (img.getWidth() * scaleFactor);
                } else {
                    scaleFactor = 1.0 - ((diffW * 100) / img.getWidth()) / 100;
                    h = (int) (img.getHeight() * scaleFactor);
                    w = (int) (img.getWidth() * scaleFactor);
                }
            } else if (diffW > 0) {
                scaleFactor = 1.0 - ((diffW * 100) / img.getWidth()) / 100;
                h = (int) (img.getHeight() * scaleFactor);
                w = (int) (img.getWidth() * scaleFactor);
            } else if (diffH > 0) {
                scaleFactor = 1.0 - ((diffH * 100) / img.getHeight()) / 100;
                h = (int) (img.getHeight() * scaleFactor);
                w = (int) (img.getWidth() * scaleFactor);
            } else {
                h = img.getHeight();
                w = img.getWidth();
            }

            float xPos = 67 - (w / 2);   // X-Mittelpunkt minus XBreite/2
            float yPos = 42 - (h / 2);   // Y-Mittelpunkt minus Höhe/2

            // JPEG "koppeln"
            PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);

            contents.drawImage(pdImage, xPos, yPos, w, h);
            System.out.println("W:" + w + " H:" + h + " X:" + xPos + " Y:" + yPos);
        }
    }

    /**
     * Writes the QR image through genQrCode, reads the PNG back and draws it at x 245, y 530 with
     * the caption on its lower edge. The file name has to match the one genQrCode writes, since
     * the image is passed only through that file.
     */
    public void drawEpcQrCode(PDPageContentStream contents) throws IOException {

        genQrCode();

        int offs = 0;

        if (!formData.get("invOrderNum").equals("") && !formData.get("invOrderNum").isEmpty()) {
            // QR code position stays the same with an order number
        }


        // Depends on invoiceNum, so two invoices with the same number share the same temporary
        // image file.
        String qrPath = Constants.osUsersHomePath + "tempFiles/qr_" + formData.get("invoiceNum") + ".png";
        if (qrPath != null) {
            final BufferedImage img = Utils.convertImgToJPEG(ImageIO.read(new File(qrPath)));

            // JPEG "koppeln"
            PDImageXObject pdImage = JPEGFactory.createFromImage(document, img, JPEG_COMPRESSION);
            contents.drawImage(pdImage, 245, 530 + offs, QRCODE_WIDTH, QRCODE_HEIGHT);

            // Little text
            contents.beginText();
            contents.setFont(myFont, 6);
            // Drawn after the image, so the caption sits on top of the bottom edge of the QR code.
            contents.newLineAtOffset(255, 530 + offs);
            contents.showText("SEPA - QR-Code");
            contents.endText();
        }
    }

    /**
     * Writes the QR code image to tempFiles/qr_<invoiceNum>.png under the user's home. An EPC error
     * is thrown on as an IOException, so no stale image of an earlier run is drawn.
     */
    public void genQrCode() throws IOException {

        File dir = new File(Constants.osUsersHomePath + "tempFiles");
        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            EpcBuilder builder = new EpcBuilder();
            builder.withRecipient(companyData.get("companyName"));
            builder.withIban(companyData.get("iban"));
            // An unparsable totalInclVat throws NumberFormatException, which Generate wraps in
            // InvoiceException.
            builder.withPaymentAmount(Double.valueOf(formData.get("totalInclVat")));
            // With the sample data the purpose text reads "Ref.RE001_TEST, 1", the invoice number
            // followed by the customer id.
            builder.withPurposeText("Ref." + formData.get("invoiceNum") + ", " + customerData.get("id"));

            ImageFileGenerator imgGenQr = new ImageFileGenerator();
            imgGenQr.withHeight(200);
            imgGenQr.withWidth(200);
            imgGenQr.withWidth(Constants.osUsersHomePath + "tempFiles/qr_" + formData.get("invoiceNum") + ".png");
            imgGenQr.generate(builder);

        } catch (EpcException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the one-line sender address in 6-point gray at x 40, y 660 and, below it, the
     * recipient in bold 10 point. With a delimiter of "|" the sender line reads "MyCompany AG |
     * Teststraße 5 | 54321 Posthausen".
     */
    public void drawSenderAndRecipient(PDPageContentStream contents) throws IOException {

        // Sender
        contents.beginText();
        contents.setNonStrokingColor(Color.DARK_GRAY);
        contents.setFont(myFont, 6);
        contents.newLineAtOffset(40, 660);
        contents.showText(companyData.get("companyName") + " " + senderDelim
                + " " + companyData.get("street") + " " + companyData.get("streetNum")
                + " " + senderDelim + " " + companyData.get("zip") + " " + companyData.get("city"));

        // Recipient
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 10);
        contents.newLineAtOffset(0, -15);
        // The company line is skipped when empty, so the name line moves up into its place.
        if (!customerData.get("company").equals("")) {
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
     * Draws the filled title box and the outlined details box on the right, then the labels at x
     * 330 and the values at x 420. An order number adds a 10-point line; a non-null ContactID
     * lifts everything 35 points and adds a 35-point contact box at y 530. With both, the title
     * box sits at y 630 and the details box covers y 565 to 630.
     */
    public void drawInvoiceIdAndDates(PDPageContentStream contents) throws IOException {
        float yOffset = 0;
        float yOffsetOrderNum = 0;
        float xStart = 330;

        if (formData.get("ContactID") == null) {
            if (!formData.get("invOrderNum").equals("") && !formData.get("invOrderNum").isEmpty()) {
                yOffsetOrderNum = 10;
                drawRect(contents, xStart, 585 + yOffset + yOffsetOrderNum, 200, 25, propsBorderColor, propsMainColor, true, true);
                drawRect(contents, xStart, 530 + yOffset, 200, 65, propsBorderColor, propsMainColor, true, false);
            } else {
                drawRect(contents, xStart, 585 + yOffset, 200, 25, propsBorderColor, propsMainColor, true, true);
                drawRect(contents, xStart, 530 + yOffset, 200, 55, propsBorderColor, propsMainColor, true, false);
            }
        } else {
            yOffset = 35;
            if (!formData.get("invOrderNum").equals("") && !formData.get("invOrderNum").isEmpty()) {
                yOffsetOrderNum = 10;
                drawRect(contents, xStart, 585 + yOffset + yOffsetOrderNum, 200, 25, propsBorderColor, propsMainColor, true, true);
                drawRect(contents, xStart, 530 + yOffset, 200, 65, propsBorderColor, propsMainColor, true, false);
                drawRect(contents, xStart, 530, 200, yOffset, propsBorderColor, propsMainColor, true, false);
            } else {
                drawRect(contents, xStart, 585 + yOffset, 200, 25, propsBorderColor, propsMainColor, true, true);
                drawRect(contents, xStart, 530 + yOffset, 200, 55, propsBorderColor, propsMainColor, true, false);
                drawRect(contents, xStart, 530, 200, yOffset, propsBorderColor, propsMainColor, true, false);
            }
        }
        // From here the text uses the sum of both shifts, so it follows the boxes whichever branch
        // drew them.
        yOffset = yOffset + yOffsetOrderNum;

        contents.beginText();
        contents.setFont(myFont_BOLD, 20);
        contents.setNonStrokingColor(propsFondColor);           // propsFondColor Header base color
        // The title is drawn in the header text color onto the filled box below it; the leading
        // set afterwards spaces the labels 10 points apart.
        contents.newLineAtOffset(xStart, 590 + yOffset);       // Left Upper box
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceLabel"));
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 8);
        contents.setLeading(10f);
        contents.newLineAtOffset(1, -15);
        // True whenever invOrderNum is non-empty; then the order reference label takes the first
        // row, and the values column below adds its value under the same condition.
        if (!formData.get("invOrderNum").equals("") || !formData.get("invOrderNum").isEmpty()) {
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


        // A 14-point step leaves a gap between the invoice dates and the contact rows, then the
        // leading goes back to 10 to match the values column.
        if (formData.get("ContactID") != null) {
            contents.setLeading(14f);
            contents.newLine();
            contents.setLeading(10f);
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("directContactPDFLabel"));
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_mailWithDot"));  // Mail:
            contents.newLine();
            contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("supl_tblHead_phoneWithDot")); // Phone:
        }

        contents.endText();

        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont, 8);
        contents.setLeading(10f);
        // The values start at 575 + yOffset, the same line as the first label (590 + yOffset -
        // 15), and use the same leading and conditions, so each value is on the line of its label.
        contents.newLineAtOffset(420, 575 + yOffset);
        if (!formData.get("invOrderNum").equals("") || !formData.get("invOrderNum").isEmpty()) {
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

        if (formData.get("ContactID") != null) {
            contents.setLeading(14f);
            contents.newLine();
            contents.setLeading(10f);
            contents.showText(formData.get("Contact"));   // Contact-Name
            contents.newLine();
            contents.showText(formData.get("ContactMail"));  // Contact-Mail
            contents.newLine();
            contents.showText(formData.get("ContactPhone")); // Contact-Phone
        }

        contents.endText();
    }

    // Draw rectangle
    private void drawRect(PDPageContentStream contents, float x, float y, float width, float heigth, Color borderColor, Color fillColor, boolean hasBorder, boolean hasToFill) throws IOException {

        if (hasBorder || hasToFill) {

            if (hasToFill) {
                contents.setNonStrokingColor(fillColor);
            }
            if (hasBorder) {
                contents.setStrokingColor(borderColor);
            }

            contents.addRect(x, y, width, heigth);

            if (hasToFill) {
                contents.fillAndStroke();
            } else if (hasBorder) {
                contents.stroke();
            }
        }
    }

    // -Draw Line
    private void drawLine(PDPageContentStream contents, float startX, float startY, float endX, float endY, Color lineColor, float thickness) throws IOException {

        contents.setLineWidth(thickness);
        contents.setStrokingColor(lineColor);
        contents.moveTo(startX, startY);
        contents.lineTo(endX, endY);
        contents.stroke();

    }

    /**
     * Closes every page's content stream before saving, since PDFBox needs them closed before it
     * writes the page contents, then saves without compression and closes the document. On failure
     * the message is shown in the dialog and InvoiceException is thrown.
     */
    private void saveInvoice(String fileName) throws InvoiceException {
        try {
            // Close all opened contents
            for (int i = 0; i < totalPages; i++) {
                contents[i].close();
            }

            // NO_COMPRESSION, STANDARD_COMPRESSION, MAXIMUM_COMPRESSION
            document.save(fileName, CompressParameters.NO_COMPRESSION);
            document.close();

        } catch (IOException e) {
            JOptionPane.showMessageDialog(AppDialogCreateInvoice.dialog, e.getMessage());
            throw new InvoiceException("Unable to save Invoice", e);
        }
    }

    /**
     * Draws seven filled header cells between x 40 and 530, 15 points high, at
     * YOFFS_TBL_POS_HEADDER, then their labels in one text block. The relative offsets add up to x
     * 41, 67, 277, 327, 377, 427 and 472, which puts each label 1 or 2 points right of its cell's
     * left edge.
     */
    public void addTableHeader(PDPageContentStream contents) throws IOException {
        // -Add Row Headers

        // Col #
        drawRect(contents, 40, YOFFS_TBL_POS_HEADDER, 25, 15, propsBorderColor, propsMainColor, true, true);

        // Article
        drawRect(contents, 65, YOFFS_TBL_POS_HEADDER, 210, 15, propsBorderColor, propsMainColor, true, true);

        // Quantity
        drawRect(contents, 275, YOFFS_TBL_POS_HEADDER, 50, 15, propsBorderColor, propsMainColor, true, true);

        // Single price
        drawRect(contents, 325, YOFFS_TBL_POS_HEADDER, 50, 15, propsBorderColor, propsMainColor, true, true);

        // Price
        drawRect(contents, 375, YOFFS_TBL_POS_HEADDER, 50, 15, propsBorderColor, propsMainColor, true, true);

        // Vat
        drawRect(contents, 425, YOFFS_TBL_POS_HEADDER, 45, 15, propsBorderColor, propsMainColor, true, true);

        // Total
        drawRect(contents, 470, YOFFS_TBL_POS_HEADDER, 60, 15, propsBorderColor, propsMainColor, true, true);

        contents.beginText();
        contents.setNonStrokingColor(propsFondColor);
        contents.setFont(myFont_BOLD, 9);
        contents.newLineAtOffset(41, YOFFS);
        contents.showText("Pos.");

        // Article
        contents.newLineAtOffset(26, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblArticle"));

        // Menge
        contents.newLineAtOffset(210, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblQuantity"));


        // Einzelpreis
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblEPrice"));

        // Preis
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTPrice"));

        // MwSt
        contents.newLineAtOffset(50, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTax"));

        // Gesamt
        contents.newLineAtOffset(45, 0);
        contents.showText(AppFrameEntryPoint.rsBundle_Language.getString("pdfInvoiceTblTotal"));
        // Close everything
        contents.endText();
    }

    /**
     * Writes one position at YOFFS - rowCount * 15, after counting it. It fills the number,
     * quantity, single price, net price, VAT and gross columns first and then jumps back to write
     * the article text. A wrapped article adds rows and can start a new page inside the row; in
     * that case the rest of the text continues on that page.
     */
    public void addTableRow(PDPageContentStream pContents, String[] rowData, int multilineEntry, int posNum) throws IOException, InvoiceException {
        // Counted before drawing, so the first row sits 15 points below the header baseline.
        rowCount++;

        // Add 15 for each added row
        int yOffset = rowCount * 15;    // --> How large the offset to the heading is

        boolean pageBreaked = false;
        PDPageContentStream inContents = pContents;
        // Row y position: header offset YOFFS minus the rows already added (rowCount)

        inContents.beginText();
        inContents.setNonStrokingColor(Color.BLACK);
        inContents.setFont(myFont, 8);
        inContents.newLineAtOffset(41, YOFFS - yOffset);
        // Col#
        inContents.showText(String.valueOf(posNum + 1));

        // Menge
        inContents.newLineAtOffset(236, 0);
        inContents.showText(rowData[1]);

        // Einzelpreis
        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[3]);

        // Price
        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[5]);

        // MwSt
        inContents.newLineAtOffset(50, 0);
        inContents.showText(rowData[4]);

        // Gesamt
        inContents.newLineAtOffset(45, 0);
        // The gross amount is computed here from the net price and VAT percent: 250.00 at 19.0
        // gives 250 * 1.19 = 297.50, printed as "297.50 €". Locale.ENGLISH keeps the decimal point
        // whatever the default locale is.
        float entrySum = Float.valueOf(rowData[5]) * (1 + (Float.valueOf(rowData[4]) / 100));
        inContents.showText(String.format(Locale.ENGLISH, "%1.2f €", entrySum));

        // Col Artikel: Reset left bound to artikel
        inContents.newLineAtOffset(-431, 0);

        // Calculate String width and maybe print into more lines
        float tWidth_aricle = getTextWidth(rowData[0], myFont, 8);

        // Wraps when the measured width is 205 points or more. The character budget per line is
        // the length divided by the needed lines, rounded up: a 60-character text measuring 410
        // points needs 2 lines of up to 30 characters.
        if (!(tWidth_aricle < MAX_ARTICLE_WIDTH)) {

            double linesNeeded = Math.ceil(tWidth_aricle / MAX_ARTICLE_WIDTH);
            double totalStrLength = Math.ceil(rowData[0].length());
            double charsPerStrPart = Math.ceil(totalStrLength / linesNeeded);
            double charsPerStrPart2 = Math.floor(rowData[0].length() / linesNeeded);
            System.out.println("Lines needed for width " + tWidth_aricle + " : ->" + linesNeeded + " | and charsPerLine: ->" + charsPerStrPart + "|" + charsPerStrPart2 + " at StringLength: " + rowData[0].length());
            // Replaces the description in the caller's array with the wrapped text.
            rowData[0] = formatParagraph(rowData[0], (int) charsPerStrPart);

            // Print each part on its own line
            String[] strParts = rowData[0].split("\n");

            inContents.newLineAtOffset(26, 0);  // Set left

            // Word wrapping can give more parts than the width estimate, so the loop runs over the
            // actual number of parts.
            linesNeeded = strParts.length;

            for (int lineIdx = 0; lineIdx < (int) linesNeeded; lineIdx++) {
                if (lineIdx == 0) {
                    inContents.newLineAtOffset(0, 0);
                } else {
                    inContents.newLineAtOffset(0, -15);
                }
                inContents.showText(strParts[lineIdx]);

                // Each extra line takes another row, so the next position and the closing rule
                // move down with it.
                if (lineIdx != 0) {
                    rowCount++;
                }

                // Page break when the bottom margin is reached
                if ((YOFFS - rowCount * 15) < 150) {
                    rowCount = 0;
                    YOFFS = 792;

                    System.out.println("PageBreak due to multiblock!");
                    pageBreaked = true;
                    inContents.endText();
                    addNewPage();
                    // addNewPage has already drawn the footer on the new stream, so only the
                    // continuation text is added here.
                    inContents = contents[actPage - 1];
                    inContents.beginText();
                    inContents.newLineAtOffset(67, YOFFS - rowCount * 15);
                    inContents.setNonStrokingColor(Color.BLACK);
                    inContents.setFont(myFont, 8);
                }
            }
        } else {
            inContents.newLineAtOffset(26, 0);
            inContents.showText(rowData[0]);
        }

        // After a break inContents already points at the new page's stream, so both branches end
        // the text block that is still open.
        if (pageBreaked) {
            contents[actPage - 1].endText();  // Close the text block opened on the new page
        } else {
            inContents.endText();
        }
    }

    /*
        Wraps the words of a text into lines of at most maxWidth characters
     */
    public static String formatParagraph(String text, int maxWidth) {
        // Split the string into words at whitespace
        String[] words = text.split("\\s+");

        StringBuilder pp = new StringBuilder();
        StringBuilder line = new StringBuilder();

        for (String w : words) {
            // The extra 1 counts a separating space even for the first word of a line, so a line
            // of exactly maxWidth characters is reachable only after a first word.
            if (line.length() + w.length() + 1 > maxWidth) {
                if (pp.length() > 0) pp.append("\n");
                pp.append(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(w);
        }

        if (line.length() > 0) {
            if (pp.length() > 0) pp.append("\n");
            pp.append(line);
        }

        return pp.toString();
    }

    /**
     * Writes the net, VAT and gross labels at x 330 and the values at x 470, 20, 35 and 50 points
     * below the last row, then draws a double rule at 55 and 58 points. The values are printed
     * from formData with " €" appended, not summed from the rows. Only the post text is checked
     * against the bottom margin; it starts 25 points below the double rule or at y 792 on a new
     * page.
     */
    public void addTotalLine(PDPageContentStream contents) throws IOException, InvoiceException {

        contents.beginText();
        contents.setNonStrokingColor(Color.BLACK);
        contents.setFont(myFont_BOLD, 10);
        contents.setLeading(15);
        contents.newLineAtOffset(330, YOFFS - rowCount * 15 - 20);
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
        contents.newLineAtOffset(470, YOFFS - rowCount * 15 - 20);
        contents.showText(formData.get("totalExclVat") + " €");

        contents.newLine();
        contents.showText(formData.get("totalVat") + " €");

        contents.newLine();
        contents.showText(formData.get("totalInclVat") + " €");

        contents.endText();

        // Bottom line
        drawLine(contents, 330, YOFFS - rowCount * 15 - 55, 530, YOFFS - rowCount * 15 - 55, propsLineColor, propsLineThickness);

        // Underline
        drawLine(contents, 330, YOFFS - rowCount * 15 - 58, 530, YOFFS - rowCount * 15 - 58, propsLineColor, propsLineThickness);

        // =======================
        // Insert Posttext
        // =======================
        if (formData.get("postText") != null) {
            // Requires the post text start (58 + 25 points below the last row) to stay at or above
            // y 150; with YOFFS 488 and 20 rows that is 488 - 300 - 83 = 105, so the post text
            // moves to a new page.
            if (YOFFS - rowCount * 15 - 58 - 25 < 150) {
                System.out.println("PageBreak needed -> Needed Space: " + (YOFFS - rowCount * 15 - 58 - 15));
                rowCount = 0;
                YOFFS = 792;
                System.out.println("PageBreak due to PostText");
                addNewPage();
                // The parameter is pointed at the new page's stream, so the post text is drawn
                // there.
                contents = this.contents[actPage - 1];

                int y = YOFFS - rowCount * 15;

                // As with the pre text, each paragraph is wrapped on its own and y moves down 12
                // points per printed line.
                if (formData.get("postText").contains("\n")) {
                    String[] splitStr_Multiline = formData.get("postText").split("\n");
                    for (int i = 0; i < splitStr_Multiline.length; i++) {
                        // Calc Multiline
                        float fontHeigth = 12;
                        int linesPrinted = 0;
                        linesPrinted = drawMultiLineText(splitStr_Multiline[i],
                                40,
                                y,
                                MAX_FREETEXT_PER_LINE_LENGTH,
                                page[actPage],
                                contents,
                                myFont,
                                Color.BLACK,
                                8,
                                fontHeigth);

                        y = y - (int) (linesPrinted * fontHeigth);
                    }
                } else {
                    float fontHeigth = 12;
                    drawMultiLineText(formData.get("postText"),
                            40,
                            y,
                            MAX_FREETEXT_PER_LINE_LENGTH,
                            page[actPage],
                            contents,
                            myFont,
                            Color.BLACK,
                            8,
                            fontHeigth);
                }
            } else {
                // Starts 25 points below the double rule on the same page as the totals.
                int y = YOFFS - rowCount * 15 - 58 - 25;

                if (formData.get("postText").contains("\n")) {
                    String[] splitStr_Multiline = formData.get("postText").split("\n");
                    for (int i = 0; i < splitStr_Multiline.length; i++) {
                        // Calc Multiline
                        float fontHeigth = 12;
                        int linesPrinted = 0;
                        linesPrinted = drawMultiLineText(splitStr_Multiline[i],
                                40,
                                y,
                                MAX_FREETEXT_PER_LINE_LENGTH,
                                page[actPage],
                                contents,
                                myFont,
                                Color.BLACK,
                                8,
                                fontHeigth);

                        y = y - (int) (linesPrinted * fontHeigth);
                    }
                } else {
                    float fontHeigth = 12;
                    drawMultiLineText(formData.get("postText"),
                            40,
                            y,
                            MAX_FREETEXT_PER_LINE_LENGTH,
                            page[actPage],
                            contents,
                            myFont,
                            Color.BLACK,
                            8,
                            fontHeigth);
                }
            }
        }

    }

    /**
     * Returns the path of the first logo file whose name starts with the database file name
     * followed by "_primary" or "_secondary". Returns null when the folder is missing or nothing
     * matches.
     */
    private String getLogoPath(Constants.LogoType logotype) {
        String retString = null;
        File[] files = Utils.listFiles(Constants.osUsersHomePath + "res/img/logo/");
        String passedName = null;

        if (files != null) {
            for (final File f : files) {
                if (logotype == Constants.LogoType.PrimaryLogo) {
                    if (f.getName().startsWith(Paths.get(Company.getDBFileNameOnly()).getFileName().toString() + "_primary")) {
                        passedName = f.getName();
                        break;
                    }
                } else if (logotype == Constants.LogoType.SecondaryLogo) {
                    if (f.getName().startsWith(Paths.get(Company.getDBFileNameOnly()).getFileName().toString() + "_secondary")) {
                        passedName = f.getName();
                        break;
                    }
                }
            }
        }

        if (passedName != null) {
            File file = new File(Constants.osUsersHomePath + "res/img/logo/" + passedName);
            if (file.exists()) {
                retString = Constants.osUsersHomePath + "res/img/logo/" + passedName;
            }
        }

        return retString;
    }

    /**
     * Called by the garbage collector before it reclaims the object; it closes the document and
     * with it the registered font files, also when Generate was never called.
     */
    @Override
    public void finalize() throws InvoiceException {
        try {
            document.close();
        } catch (IOException e) {
            throw new InvoiceException(e);
        }
    }

    /**
     * PDFBox gives widths in thousandths of the font size, so the value is divided by 1000 and
     * multiplied by fontSize: 10000 units at size 8 is 80 points. The last character is left out
     * of the measure, and an empty text throws StringIndexOutOfBoundsException, which is not
     * caught.
     */
    public float getTextWidth(String text, PDFont font, int fontSize) {
        float retWidth = 0;

        try {
            retWidth = (font.getStringWidth(text.substring(0, text.length() - 1)) / 1000 * fontSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retWidth;
    }

    // Draw Multiline String over X lines
    private int drawMultiLineText(String text, int x, int y, int allowedWidth, PDPage page,
                                  PDPageContentStream contentStream, PDFont font,
                                  Color fontColor, int fontSize, float lineHeight) throws IOException {

        List<String> lines = new ArrayList<>();
        String line = "";
        // Splitting on single spaces keeps runs of spaces as empty words, which then add extra
        // spaces to the line.
        String[] words = text.split(" ");

        for (String word : words) {
            if (!line.isEmpty())
                line += " ";
            // The separator space is added before measuring, so a word that moves to the next line
            // leaves a trailing space on the finished line. A first word wider than allowedWidth
            // is preceded by an empty line that is counted in the result.
            int size = (int) (fontSize * font.getStringWidth(line + word) / 1000);
            if (size > allowedWidth) {
                lines.add(line);
                line = word;
            } else {
                line += word;
            }
        }
        lines.add(line);

        for (String ln : lines) {
            contentStream.beginText();
            contentStream.setFont(font, fontSize);
            contentStream.setNonStrokingColor(fontColor);
            contentStream.newLineAtOffset(x, y);
            contentStream.showText(ln);
            contentStream.endText();
            y -= lineHeight;
        }
        return lines.size();
    }


}
