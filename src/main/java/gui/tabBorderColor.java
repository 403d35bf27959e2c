/*
 * Shows a colour chooser for the invoice border colour, seeded from three border colour
 * properties, and previews the result. Each colour change builds a fresh example invoice from the
 * current choosers of the font, main, line and border tabs, the line thickness spinner and the
 * sender delimiter field. It writes the invoice to tempFiles/example.pdf under the user's home
 * path and starts a thread that waits 100 ms and then renders that file into the preview dialog.
 * The static chooser and initCol are shared with other tabs, and loadInitColor runs before the
 * chooser is created.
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

public class tabBorderColor extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Static so other colour tabs' listeners can read this choice; each newly built panel
	 * reassigns it.
	 */
	public static javax.swing.JColorChooser colChoose; // Fenster für Farbenauswahl
	InvoicePreviewExample invExamplePreview;

	/**
	 * Null until loadInitColor runs.
	 */
	public static Color initCol = null;

	// Load the initial border color from the properties
	public static void loadInitColor() {
		// A missing or non-numeric property makes Integer.valueOf throw NumberFormatException; a
		// component outside 0 to 255 makes the Color constructor throw IllegalArgumentException.
		int r = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_R"));
		int g = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_G"));
		int b = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblBorderColor_B"));
		initCol = new Color(r, g, b);
	}

	/**
	 * Create the panel.
	 * 
	 * @throws InvoiceException
	 */
	public tabBorderColor() throws InvoiceException {
		loadInitColor();
		setBounds(0, 0, 688, 552);
		setLayout(null);

		JPanel panelColSettings = new JPanel();
		panelColSettings.setBounds(10, 11, 668, 350); // (X Wert,Y Wert / Breite, Höhe )
		add(panelColSettings);
		panelColSettings.setLayout(null);

		// Ein Color Picker
		colChoose = new JColorChooser(initCol);
		colChoose.setBounds(10, 5, 648, 328); // Setzt die Größe des Color Picker
		colChoose.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				try {
					// If the example can't be created, this change is dropped and no preview is
					// drawn.
					invExamplePreview = new InvoicePreviewExample(true);
				} catch (InvoiceException e1) {
					e1.printStackTrace();
					return;
				}

				// Reads the static choosers of the other colour tabs, so those tabs need to be
				// constructed before the first colour change.
				invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
				invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
				invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
				invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
				invExamplePreview.setLineThickness(Float.valueOf((tabLineColor.spinnerThickness.getValue()).toString()));
				invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());

				try {
					invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
					// Rendering runs on its own thread after a 100 ms pause, so the listener
					// returns without waiting for it.
					Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
					previewUpdater.start();
				} catch (InvoiceException e1) {
					e1.printStackTrace();
				}

			}
		});
		panelColSettings.add(colChoose);

	}

	public void loadInitialPDF() throws InvoiceException {
		File dir = new File(Constants.osUsersHomePath + "tempFiles");
		if (!dir.exists()) {
			// mkdir creates only this last directory level, so the home path itself has to exist
			// already.
			dir.mkdir();
		}
		this.invExamplePreview = new InvoicePreviewExample(true);
		this.invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
		this.updatePdfTab();
	}

	public void updatePdfTab() {
		PDDocument inputPDF = null;
		try {

			inputPDF = Loader.loadPDF(new File(Constants.osUsersHomePath + "tempFiles/example.pdf"));
			
			PDFRenderer pdfRenderer = new PDFRenderer(inputPDF);

			// Only page index 0 is rendered, at 300 DPI, and then scaled to the preview label's
			// current size.
			BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300, ImageType.RGB);
			//resize image to fit into label (also if it gets bigger/smaller due to window change
			bim = Utils.resizeImage(bim, AppDialogPdfPreview.lbl_pdfPreviewLabel.getWidth(), AppDialogPdfPreview.lbl_pdfPreviewLabel.getHeight());
			
			AppDialogPdfPreview.showPreviewImage(bim);
		
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the document whether rendering succeeded or failed.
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
	 * Waits 100 ms, then generates and shows the initial example; an interrupt during the wait
	 * skips the loading.
	 */
	public class Thread_PdfLoader extends Thread {

		public Thread_PdfLoader(String name) {
			super(name);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				try {
					loadInitialPDF();
				} catch (InvoiceException e) {
					e.printStackTrace();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like Thread_PdfLoader, but it only re-renders the existing example.pdf without generating it
	 * again.
	 */
	public class Thread_PdfUpdater extends Thread {

		public Thread_PdfUpdater(String name) {
			super(name);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				updatePdfTab();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
