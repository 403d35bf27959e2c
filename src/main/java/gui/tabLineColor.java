/*
 * Builds the tab where the table line color and the line thickness are picked, and both start from
 * values saved in the application properties. A change in the color chooser or the thickness
 * spinner creates a new InvoicePreviewExample. It fills that object from the static choosers of
 * the font, main, border and line tabs and from the misc tab's delimiter field, then writes
 * example.pdf under tempFiles in the user's home path. A thread then waits 100 ms and renders page
 * one into the preview dialog. Other tabs read the static chooser and spinner, so every tab must
 * exist before any listener fires.
 */
package gui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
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

/**
 * Views des LineColor-Tabs
 *
 */
public class tabLineColor extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static so the other tabs' listeners can read the current line color and thickness when they
	 * rebuild the preview.
	 */
	public static JColorChooser colChoose;
	public static JSpinner spinnerThickness;
	InvoicePreviewExample invExamplePreview;
	
	/**
	 * Stays null until loadInitColor runs; the constructor calls it first so the chooser opens
	 * with the saved color.
	 */
	public static Color initCol = null;
	
	
	/**
	 * Laedt gespeicherte Farbe aus der Property-Datei
	 */
	public static void loadInitColor()
	{
		// Each channel is parsed with Integer.valueOf, so a missing or non-numeric property throws
		// NumberFormatException, and a value outside 0 to 255 makes the Color constructor throw.
		int r = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_R"));
		int g = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_G"));
		int b = Integer.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineColor_B"));
		
		initCol = new Color(r,g,b);
	}
	
	
	/**
	 * Konstruktor
	 * 
	 * @throws InvoiceException
	 */
	public tabLineColor() throws InvoiceException
	{
		loadInitColor();
		
		setBounds(0, 0, 688, 552);
		setLayout(null);
		
		JPanel panelColSettings = new JPanel();
		panelColSettings.setBounds(10, 11, 668, 350);
		add(panelColSettings);
		panelColSettings.setLayout(null);
		
		colChoose = new JColorChooser(initCol);
		colChoose.setBounds(10, 5, 648, 328);
		colChoose.getSelectionModel().addChangeListener(new ChangeListener()
		{
	         @Override
	         public void stateChanged(ChangeEvent e)
	         {
	        	 try
	        	 {
	        		 // A fresh preview object is made for each change; if it cannot be created,
	        		 // the handler returns and the previous example.pdf stays on screen.
	        		 invExamplePreview = new InvoicePreviewExample(true);
	        	 }
	        	 catch (InvoiceException e1)
	        	 {
	        		 e1.printStackTrace();
	        		 return;
	        	 }
	        	 
	        	 invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
	 	    	 invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
	 	    	 invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
	 	    	 invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
	 	    	 // The spinner holds a Double, so it goes through its text form: 1.5 becomes "1.5"
	 	    	 // and then 1.5f.
	 	    	 invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
	 	    	 invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());
	 	    	 
	 	    	 try
	 	    	 {
		 	    	 invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
	 	    	
		 	    	 // Started only when Generate succeeded; the thread waits 100 ms before
		 	    	 // reading the file back, so rendering does not run on the event thread.
		 	    	 Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
		 	    	 previewUpdater.start();
	 	    	 }
	 	    	 catch (InvoiceException e1)
	 	    	 {
	 	    		 e1.printStackTrace();
	 	    	 }
	         }
	     });
		panelColSettings.add(colChoose);
		
		
		JPanel panel = new JPanel();
		panel.setBounds(10, 372, 668, 78);
		add(panel);
		panel.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Line thickness:");
		lblNewLabel.setBounds(10, 11, 142, 14);
		panel.add(lblNewLabel);
		
		// The spinner covers 0 to 2.5 in steps of 0.5, six values in all; the saved thickness is
		// parsed as a Float and widened, and a saved value outside this range makes
		// SpinnerNumberModel throw IllegalArgumentException.
		double min = 0;
		double max = 2.5;
		double value = Float.valueOf(AppFrameEntryPoint.appProps.getProperty("tblLineThickness"));
		double stepSize = 0.5;
		
		SpinnerNumberModel spinmodel = new SpinnerNumberModel(value,min,max,stepSize);
		spinnerThickness = new JSpinner(spinmodel);
		((JSpinner.DefaultEditor) spinnerThickness.getEditor()).getTextField().setEditable(false);
		
		// The editor's text field is made read-only, so only the arrows change the value; each
		// change runs the same rebuild as the chooser listener.
		spinnerThickness.addChangeListener(new ChangeListener()
		{
	         @Override
	         public void stateChanged(ChangeEvent e)
	         {
	        	 try
	 	    	 {
		        	 invExamplePreview = new InvoicePreviewExample(true);
	 	    	 }
			     catch (InvoiceException e1)
			     {
			         e1.printStackTrace();
			         return;
			     }
	 	    	 
	        	 invExamplePreview.setFondCol(tabFontColor.colChoose.getColor());
		    	 invExamplePreview.setMainCol(tabMainColor.colChoose.getColor());
		    	 invExamplePreview.setBorderCol(tabBorderColor.colChoose.getColor());
		    	 invExamplePreview.setLineCol(tabLineColor.colChoose.getColor());
		    	 invExamplePreview.setLineThickness(Float.valueOf(tabLineColor.spinnerThickness.getValue().toString()));
		    	 invExamplePreview.setDelimSender(tabMisc.inp_delimSender.getText());
		    	 
		    	 try
		    	 {
			    	 invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
			    	
	 	    		 Thread previewUpdater = new Thread_PdfUpdater("prevUpd");
	 	    		 previewUpdater.start();
		    	 }
			     catch (InvoiceException e1)
			     {
			         e1.printStackTrace();
			     }
	         }
	    });
		spinnerThickness.setBounds(162, 8, 66, 20);
		panel.add(spinnerThickness);
	}
	
	
	/**
	 * Generiert erste Vorschau
	 * 
	 * @throws InvoiceException
	 */
	public void loadInitialPDF() throws InvoiceException
	{
		// mkdir creates only the last folder, so the home path must already exist for the PDF to
		// be written.
		File dir = new File(Constants.osUsersHomePath + "tempFiles");
		if(!dir.exists()) dir.mkdir();
		
		invExamplePreview = new InvoicePreviewExample(true);
		invExamplePreview.Generate(null, Constants.osUsersHomePath + "tempFiles/example.pdf", true);
		
		updatePdfTab();
	}
	
	/**
	 * Aktualisiert die Vorschau
	 */
	public void updatePdfTab()
	{	    	 
		// Reloads the file that Generate just wrote and renders page 0 at 300 DPI, which is
		// 300/72, about 4.17 pixels per PDF point. It scales the image to the preview label's
		// current size and hands it to the dialog; an IOException is only printed.
		PDDocument inputPDF = null;
    	try
    	{
    		inputPDF = Loader.loadPDF(new File(Constants.osUsersHomePath + "tempFiles/example.pdf"));
    		PDFRenderer pdfRenderer = new PDFRenderer(inputPDF);
    		
    		BufferedImage bim = pdfRenderer.renderImageWithDPI(0, 300, ImageType.RGB);
    		
    		bim = Utils.resizeImage(bim, AppDialogPdfPreview.lbl_pdfPreviewLabel.getWidth(), AppDialogPdfPreview.lbl_pdfPreviewLabel.getHeight());
    		
    		AppDialogPdfPreview.showPreviewImage(bim);
    	}
    	catch (IOException e)
    	{
			e.printStackTrace();
		}
    	finally
    	{
    		// Closing in finally releases the document even when rendering or scaling fails.
    		if(inputPDF != null)
    		{
    			try
    			{
    				inputPDF.close();
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
	}
	
	
	/**
	 * Threadklasse um initiales PDF zu generieren
	 *
	 */
	public class Thread_PdfLoader extends Thread
	{
		public Thread_PdfLoader(String name)
		{
			super(name);
		}
		
		public void run()
		{
			try
			{
				// Waits 100 ms before generating; an interrupt during the wait skips generation
				// entirely.
				sleep(100);
				try
				{
					loadInitialPDF();
				}
				catch (InvoiceException e)
				{
					e.printStackTrace();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Threadklasse um anderung in Vorschau anzuzeigen
	 *
	 */
	public class Thread_PdfUpdater extends Thread
	{
		public Thread_PdfUpdater(String name)
		{
			super(name);
		}
		
		public void run()
		{
			try
			{
				// Waits 100 ms, then re-renders; if interrupted while waiting, the preview is not
				// refreshed.
				sleep(100);
				updatePdfTab();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
