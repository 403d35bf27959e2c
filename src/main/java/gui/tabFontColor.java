/*
 * Offers a colour chooser for the invoice font colour, starting from the tblFondColor values in
 * the application properties. Each change builds an example invoice from this colour plus the
 * current values of the main, line and border colour tabs and the misc tab, and writes it to
 * example.pdf. A helper thread then waits briefly, renders the first page of that file, and hands
 * the image to the PDF preview dialog.
 */
package gui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import pdfUtils.InvoiceException;
import pdfUtils.InvoicePreviewExample;

import utils.Constants;
import utils.Utils;

public class tabFontColor extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and static, so code outside this panel can read the chosen font colour.
	 */
	public static JColorChooser colChoose;
	InvoicePreviewExample invExamplePreview;
	/**
	 * Stays null until loadInitColor runs.
	 */
	public static Color initCol = null;

	// get color from last settings
	public static void loadInitColor() {
		// get RGB font color
		int r = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_R"));
		// Each component must parse as an int between 0 and 255, or the Integer or Color call
		// throws.
		int g = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_G"));
		int b = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblFondColor_B"));
		
		// set color from last settings
		initCol = new Color(r, g, b);
	}
	
	// update Preview tab 
	public void updatePdfTab() {
		PDDocument inputPDF = null;
		try {
			// Reads the same file the colour listener writes, under the user's home path.
			inputPDF = Loader.loadPDF(new File(Constants.osUsersHomePath + "tempFiles/example.pdf"));
			PDFRenderer pdfRenderer = new PDFRenderer(inputPDF);
			// Renders page index 0 at 300 DPI, then scales the image down to the preview label's
			// current size.
			BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300, ImageType.RGB);
			bim = Utils.resizeImage(bim, AppDialogPdfPreview.lbl_pdfPreviewLabel.getWidth(), AppDialogPdfPreview.lbl_pdfPreviewLabel.getHeight());
			AppDialogPdfPreview.showPreviewImage(bim);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the document whether rendering succeeded or not.
			if (inputPDF != null) {
				try {
					inputPDF.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Create the panel.
	 * @throws InvoiceException 
	 */
	public tabFontColor() throws InvoiceException {
		loadInitColor(); // populate initCol, order is important here
		setBounds(0, 0, 688, 552);
		setLayout(null);
		
		JPanel panelColSettings = new JPanel();
		panelColSettings.setBounds(10, 11, 668, 350);
		add(panelColSettings);
		panelColSettings.setLayout(null);
		
		colChoose = new JColorChooser(initCol);
		colChoose.setBounds(10, 5, 648, 328);
		
		// EVENT: change in colChoose
		colChoose.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// after changing fond color, the example PDF and its preview are regenerated
				try {
					// A fresh preview object is built for each change; if that fails, nothing is
					// generated for this change.
					invExamplePreview = new InvoicePreviewExample(true);
				} catch (InvoiceException e1) {
					e1.printStackTrace();
					return;
				}
				invExamplePreview.setFondCol(colChoose.getColor());
				// Reads the other tabs' static choosers and fields, so those tabs must exist
				// before a colour change fires.
				invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
				invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
				invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
				// The spinner value goes through its text form to become a float thickness.
				invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
				invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());
				try {
					invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
					// Update Preview Tab
					Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
					previewUpdater.start();
				} catch (InvoiceException e1) {
					e1.printStackTrace();
				}
			}
		});
		panelColSettings.add(colChoose);

	}
	
	/*
	 * Thread for automatic update of PDF Preview Dialog after selected color
	 */
	public class Thread_PdfUpdater extends Thread {
		public Thread_PdfUpdater(String s) {
			super(s);
		}
		public void run() {
			try {
				// Waits 100 ms before rendering; an interrupt during the wait skips that update.
				Thread.sleep(100);
				updatePdfTab();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
